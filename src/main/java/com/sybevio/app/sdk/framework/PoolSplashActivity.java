/*
 * Abstract full-screen splash screen that plays every image in the poolsdk_splash assets folder in
 * turn, then calls onSplashStop, which a subclass implements. onCreate builds a black layout
 * holding one center-cropped ImageView. It queues one PoolSplashAsset per listed file, all sharing
 * that layout and view. onResume hands the queue to PoolSplashSequence.play with a listener that
 * ends in onSplashStop.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import java.io.IOException;

public abstract class PoolSplashActivity extends Activity {
    private PoolSplashSequence sequence;
    private RelativeLayout layout;
    private ImageView imageView;

    public PoolSplashActivity() {
        this.sequence = new PoolSplashSequence();
    }

    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, which comes last in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.layout = new RelativeLayout(this);
        this.layout.setBackgroundColor(Color.BLACK);
        this.layout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.imageView = new ImageView(this);
        this.imageView.setScaleType(ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(imageView, imageParams);
        // Starts empty, so a failed listing queues no splashes instead of leaving the array null.
        String[] assetsPaths = new String[0];
        try {
            assetsPaths = getAssets().list("poolsdk_splash");
        } catch (IOException e) {
            PoolSdkLog.logError("load assets splash error", e);
        }
        PoolSdkLog.logInfo("assetsPaths size " + assetsPaths.length);
        for (int i = 0; i < assetsPaths.length; i++) {
            // list returns bare file names, so the folder prefix is added back to form an asset
            // path.
            this.sequence.addSplash(new PoolSplashAsset(layout, imageView, "poolsdk_splash/" + assetsPaths[i]));
        }
        setContentView(this.layout, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // play is called again on each resume, not only on the first start.
        this.sequence.play(this, new PoolSplashListener() {
            @Override
            public void onFinish() {
                PoolSplashActivity.this.onSplashStop();
            }
        });
    }
}
