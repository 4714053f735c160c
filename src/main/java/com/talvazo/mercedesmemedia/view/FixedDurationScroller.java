package com.talvazo.mercedesmemedia.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that always takes the same fixed time, regardless of the distance to scroll.
 */
public class FixedDurationScroller extends Scroller {

    FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy,
                            int duration) {

        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, 800);
    }
}
