/*
 * A LinearLayoutManager that compares each requested vertical scroll distance with what the parent
 * actually scrolled. It reports the difference to an OverscrollListener as hitting the bottom or
 * top end, or otherwise as an ordinary scroll.
 */
package com.talvazo.mercedesmemedia.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerOverscroll extends LinearLayoutManager {

    private OverscrollListener listener;

    public LinearLayoutManagerOverscroll(Context context, OverscrollListener listener) {
        super(context);
        this.listener = listener;
    }
    // Reports overscroll past either end, or the scrolled distance otherwise
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy,recycler,state);
        // With dy = 30 and only 10 px scrolled, the difference is 20, reported as bottom
        // overscroll. With dy = -30 and -10 scrolled, it is -20, reported as top. A fully consumed
        // dy, including 0, goes to onScrolled.
        int overscroll = dy - scrolled;

        if(overscroll>0) {
            if (listener!=null)listener.onOverscrollBottom();
        } else if (overscroll<0){
            if (listener!=null)listener.onOverscrollTop();
        } else {
            if (listener!=null)listener.onScrolled(dy);
        }

        return scrolled;
    }

    /**
     * Leaves the listener null, so scrolling works normally but nothing is reported.
     */
    public LinearLayoutManagerOverscroll(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public interface OverscrollListener {
        void onOverscrollTop();
        void onOverscrollBottom();
        void onScrolled(int scrollDistance);
    }
}
