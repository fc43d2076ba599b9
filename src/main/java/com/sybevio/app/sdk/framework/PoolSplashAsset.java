/*
 * A splash image read from an app asset. The bitmap is decoded off the UI thread with AsyncTask,
 * and onPostExecute, on the UI thread, sets it on the shared ImageView. It then tells the base
 * class's callback to run the fade, or to end this splash at once.
 */
package com.sybevio.app.sdk.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class PoolSplashAsset extends PoolSplashBaseImage {
    private String assetPath;

    public PoolSplashAsset(View layout, ImageView imageView, String assetPath) {
        super(layout, imageView);
        this.assetPath = assetPath;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    void loadImage(final Activity context, final ImageView imageView, final LoadSplashCallback callback) {
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Bitmap doInBackground(Object... params) {
                Bitmap bitmap = null;
                // try-with-resources closes the stream. decodeStream returns null for data it
                // cannot decode, which also leads to onLoadFailed.
                try (InputStream in = context.getAssets().open(assetPath)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    PoolSdkLog.logError("load asset splash failed : " + assetPath, e);
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Object object) {
                // A null result covers both a missing asset and an undecodable image.
                if (object == null) {
                    callback.onLoadFailed();
                } else {
                    imageView.setImageBitmap((Bitmap) object);
                    callback.onLoadSuccess();
                }
            }
        }.execute(this.assetPath);
    }
}
