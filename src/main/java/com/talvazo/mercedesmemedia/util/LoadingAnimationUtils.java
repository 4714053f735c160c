/*
 * Runs loading visuals: a fade-in layout animation for RecyclerView items and a looping Lottie
 * spinner. playLoadingAnimation starts the spinner. The fade methods stop or hide it through
 * ViewFadeHelper, whose 500 ms fade ends by setting the view INVISIBLE.
 */
package com.talvazo.mercedesmemedia.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.mbusa.memedia.android.R;

public final class LoadingAnimationUtils {

    /**
     * Loads layout_animation_fade_in from resources and applies it to the list's children.
     */
    public static void runFadeInLayoutAnimation(final RecyclerView recyclerView) {

        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fade_in);
        runLayoutAnimation(recyclerView, controller);
    }

    /**
     * The controller is set first, the adapter is refreshed, and then scheduleLayoutAnimation
     * makes the animation run on the next layout pass. Without an adapter only the scheduling
     * happens.
     */
    private static void runLayoutAnimation(final RecyclerView recyclerView, final LayoutAnimationController controller) {

        recyclerView.setLayoutAnimation(controller);

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Shows the spinner and loops it forever, resetting the speed to 1 each time. A skin equal to
     * "AnimationLight" in any case selects the light asset, and any other non-null skin selects
     * the dark one. A null skin or view does nothing.
     */
    public static void playLoadingAnimation(final LottieAnimationView lottieAnimationView, final String skin) {
        if (skin != null && lottieAnimationView != null) {
            lottieAnimationView.setVisibility(View.VISIBLE);
            lottieAnimationView.setSpeed(1);

            if ("AnimationLight".equalsIgnoreCase(skin)) {
                lottieAnimationView.setAnimation("loading_light.json");
            } else {
                lottieAnimationView.setAnimation("loading_dark.json");
            }

            lottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
            lottieAnimationView.playAnimation();
        }
    }

    /**
     * The Lottie loop is cancelled and its repeat count cleared only after the fade ends. listener
     * is attached to the Lottie animator right away, so it is in place before that cancel runs.
     */
    public static void fadeOutAndCancel(final LottieAnimationView lottieAnimationView, final Animator.AnimatorListener listener) {

        ViewFadeHelper.fadeOutThen(lottieAnimationView, new ViewFadeHelper.OnFadeEndListener() {
            @Override
            public void onFadeEnd(Animation animation) {
                lottieAnimationView.cancelAnimation();
                lottieAnimationView.setRepeatCount(0);
            }
        });

        lottieAnimationView.addAnimatorListener(listener);
    }

    /**
     * Fades only while the spinner is running; otherwise the view is left as it is.
     */
    public static void fadeOutIfPlaying(final LottieAnimationView lottieAnimationView) {
        if (lottieAnimationView.isAnimating()) {
            ViewFadeHelper.fadeOut(lottieAnimationView);
        }
    }

    public static void fadeOutView(final LottieAnimationView lottieAnimationView) {
        ViewFadeHelper.fadeOut(lottieAnimationView);
    }

}
