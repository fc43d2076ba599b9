/*
 * Shows a full-window image slideshow over an activity, then hands control back through a
 * listener. showSplashView lists the images in the poolsdk_splash assets folder and shows the
 * first one in an ImageView inside an overlay added to the activity's WindowManager. A main-looper
 * Handler then moves to the next image every two seconds. The count field holds how many images
 * remain, and the assetPaths field keeps the listed names for the handler's callbacks. When count
 * reaches zero the overlay is removed and onFinish is called.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * 启动页功能
 */
public class PoolSplashView {
    /**
     * Overlay window parameters: full width and height from the top-left corner, a translucent
     * format so the transparent background shows through, and not focusable so the overlay window
     * does not take key input.
     */
    private ViewGroup.LayoutParams createWMParames() {
        final WindowManager.LayoutParams mWMParames = new WindowManager.LayoutParams();
        mWMParames.format = PixelFormat.TRANSLUCENT;
        mWMParames.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mWMParames.gravity = Gravity.LEFT | Gravity.TOP;
        mWMParames.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWMParames.height = WindowManager.LayoutParams.MATCH_PARENT;
        mWMParames.x = 0;
        return mWMParames;
    }

    private int count = 0;
    private String[] assetPaths = new String[] {};

    public void showSplashView(final Activity activity, final PoolSplashListener poolSplashListener) {
        count = 0;
        final RelativeLayout rl = new RelativeLayout(activity);
        rl.setBackgroundColor(Color.TRANSPARENT);
        final ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rl.addView(imageView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        // If listing fails, assetPaths keeps whatever value it held before, which starts as an
        // empty array.
        try {
            assetPaths = activity.getAssets().list("poolsdk_splash");
        } catch (final IOException e) {
            PoolSdkLog.logError("load assets splash error", e);
        }
        PoolSdkLog.logInfo("assetsPaths size " + assetPaths.length);
        // Leaves count equal to the number of splash images; with three images, count becomes 3.
        while (count < assetPaths.length) {
            count++;
        }
        // The first image is set before the overlay is added, so it is visible as soon as the
        // overlay appears; the handler shows the rest.
        if (assetPaths.length > 0) {
            try (InputStream in = activity.getAssets().open("poolsdk_splash/" + assetPaths[0])) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                imageView.setImageBitmap(bitmap);
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }

        final WindowManager windowManager = activity.getWindowManager();
        if (activity == null || activity.isFinishing()) {
            return;
        } else {
            windowManager.addView(rl, createWMParames());
        }

        final Handler handler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                // Each message lowers count by one and shows the entry at index length - count.
                // With three images: at 2 s count is 2 and entry 1 shows, at 4 s count is 1 and
                // entry 2 shows, at 6 s count is 0 and the overlay closes, so each image stays for
                // two seconds.
                --count;
                if (count > 0) {
                    try (InputStream in = activity.getAssets().open("poolsdk_splash/"
                            + assetPaths[assetPaths.length - count])) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);

                        imageView.setImageBitmap(bitmap);
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                    sendEmptyMessageDelayed(count, 2000);
                } else {
                    windowManager.removeView(rl);
                    poolSplashListener.onFinish();
                }
            }
        };

        // With no images, the overlay is added and then removed at once, and onFinish still runs,
        // so the listener is always called once the overlay is up.
        if (count > 0) {
            handler.sendEmptyMessageDelayed(count, 2000);
        } else {
            windowManager.removeView(rl);
            poolSplashListener.onFinish();
        }
    }

}
