/*
 * Package-private fade helpers. Each method runs a 500 ms AlphaAnimation and sets the view's
 * visibility when it ends; fadeOutThen also passes the end to a callback. The visibility change is
 * what keeps the result: an AlphaAnimation without fill-after leaves the view's own alpha
 * unchanged once it finishes.
 */
package com.talvazo.mercedesmemedia.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class ViewFadeHelper {

    /**
     * The view becomes VISIBLE only after the fade has ended.
     */
    static void fadeIn(final View view) {

        AlphaAnimation animIn = new AlphaAnimation(0.0f, 1.0f);
        animIn.setDuration(500);

        animIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animIn);
    }

    /**
     * INVISIBLE keeps the view's layout space, unlike GONE.
     */
    static void fadeOut(final View view) {

        AlphaAnimation animOut = new AlphaAnimation(1.0f, 0.0f);
        animOut.setDuration(500);

        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animOut);
    }

    /**
     * Same fade as fadeOut. listener runs after the view is set INVISIBLE and must not be null.
     */
    static void fadeOutThen(final View view, final OnFadeEndListener listener) {

        AlphaAnimation animOut = new AlphaAnimation(1.0f, 0.0f);
        animOut.setDuration(500);

        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
                listener.onFadeEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animOut);
    }

    /**
     * Callback that fadeOutThen fires when its fade-out ends.
     */
    public interface OnFadeEndListener {
        void onFadeEnd(Animation animation);
    }

}
