/*
 * Base for one splash image. A subclass loads the picture into the ImageView, then play fades the
 * whole layout in and out and notifies the listener. LoadSplashCallback links the two steps:
 * success starts the animation, and failure calls onFinish at once, so the listener hears back
 * either way.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public abstract class PoolSplashBaseImage implements PoolSplash {
    private ImageView imageView;
    private View layout;

    public interface LoadSplashCallback {
        void onLoadSuccess();

        void onLoadFailed();
    }

    abstract void loadImage(Activity activity, ImageView imageView, LoadSplashCallback loadSplashCallback);

    public PoolSplashBaseImage(View layout, ImageView imageView) {
        this.layout = layout;
        this.imageView = imageView;
    }

    /**
     * Fades in from 0 to 500 ms, holds full opacity, then fades out from 1500 to 2000 ms, so each
     * image lasts 2000 ms. AnimationSet(false) lets each child keep its own interpolator.
     */
    private Animation getAnimation() {
        Animation start = new AlphaAnimation(0.0f, 1.0f);
        start.setInterpolator(new DecelerateInterpolator());
        start.setDuration(500);
        Animation stop = new AlphaAnimation(1.0f, 0.0f);
        stop.setInterpolator(new AccelerateInterpolator());
        stop.setStartOffset(1500);
        stop.setDuration(500);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(start);
        set.addAnimation(stop);
        return set;
    }

    @Override
    public void play(final Activity context, final PoolSplashListener listener) {
        loadImage(context, this.imageView, new LoadSplashCallback() {
            @Override
            public void onLoadSuccess() {
                playSplash(context, listener);
            }

            @Override
            public void onLoadFailed() {
                listener.onFinish();
            }
        });
    }

    public void playSplash(Activity context, final PoolSplashListener listener) {
        Animation animation = getAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                PoolSdkLog.logInfo("splash animation end");
                // The set ends after the fade-out, so onFinish comes about 2000 ms after the
                // start.
                listener.onFinish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                PoolSdkLog.logInfo("splash animation repeat");
            }

            @Override
            public void onAnimationStart(Animation animation) {
                PoolSdkLog.logInfo("splash animation start");
            }
        });
        // The animation runs on the layout, so the black background fades together with the image.
        this.layout.startAnimation(animation);
    }
}
