/*
 * View pager whose page changes all run for the same fixed time; it uses reflection to replace the
 * pager's private scroller with a FixedDurationScroller.
 */
package com.talvazo.mercedesmemedia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import logging.Logger;

import java.lang.reflect.Field;

public class SmoothViewPager extends ViewPager {

    public SmoothViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        replaceScroller();
    }

    public final void replaceScroller() {
        try {
            // Finds the private scroller field and the static interpolator field by name, and
            // reads the static one with a null target so the new scroller keeps the pager's
            // easing.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(getContext(),
                    (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (NoSuchFieldException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
            // If a field name is not found or access fails, the error is logged and the pager
            // keeps its own scroller with its normal timing.
            Logger.error(e);
        }
    }
}
