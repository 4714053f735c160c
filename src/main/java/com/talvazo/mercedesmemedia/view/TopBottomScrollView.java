/*
 * Scroll view that reports each scroll change to a listener as one of three events: bottom
 * reached, top reached, or an ordinary scroll with the new and old offsets.
 */
package com.talvazo.mercedesmemedia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class TopBottomScrollView extends ScrollView {

    private ReachedListener reachedListener;

    public interface ReachedListener {
        void onBottomReached();

        void onTopReached();

        void onScrolled(int l, int t, int oldl, int oldt);
    }

    public TopBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        // The bottom test is the last child's bottom minus the view height and scroll offset; a
        // bottom of 2000, height 800 and scroll 1200 give 0. Only an exact 0 counts, and the
        // bottom test runs before the top test.
        if ((getChildAt(getChildCount() - 1).getBottom() - (getHeight() + getScrollY())) == 0
                && reachedListener != null) {
            reachedListener.onBottomReached();

        } else if (getScrollY() == 0 && reachedListener != null) {
            reachedListener.onTopReached();

        } else if (reachedListener != null) {
            reachedListener.onScrolled(l, t, oldl, oldt);
        }

        // The base handler runs after the listener has been told.
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setReachedListener(ReachedListener reachedListener) {
        this.reachedListener = reachedListener;
    }
}
