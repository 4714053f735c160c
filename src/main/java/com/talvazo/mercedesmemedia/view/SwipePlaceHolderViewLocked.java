/*
 * Swipe stack that can be locked so its cards can no longer be dragged; once locked, it intercepts
 * touches and calls performClick on the event picture view of its first child. It also stores the
 * callback that cards use to report a swipe and declares the listener cards use for taps.
 */
package com.talvazo.mercedesmemedia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mbusa.memedia.android.R;
import com.mindorks.placeholderview.SwipePlaceHolderView;

import java.util.List;

public class SwipePlaceHolderViewLocked extends SwipePlaceHolderView {

    private SwipeCallback swipeCallback;
    private boolean locked;

    public interface CardClickListener{
        void onCardClick(String eventId, List<String> attendeeIds);
    }

    public interface SwipeCallback {
        void onSwiped(int position);
    }

    public SwipePlaceHolderViewLocked(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeCallback getSwipeCallback() {
        return swipeCallback;
    }

    public void setSwipeCallback(SwipeCallback swipeCallback) {
        this.swipeCallback = swipeCallback;
    }

    /**
     * No method here sets the flag back to false, so a lock lasts for the life of this view.
     */
    public void lock(){
        locked = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While unlocked, the library's own swipe handling decides.
        if (!locked) return super.onInterceptTouchEvent(ev);
        if(getChildAt(0) != null && getChildAt(0).findViewById(R.id.iv_swipe_card_event_picture) != null)
            getChildAt(0).findViewById(R.id.iv_swipe_card_event_picture).performClick();
        // Returning true takes the gesture from the children, so a card cannot be dragged; the
        // click on the picture stands in for a tap.
        return true;
    }

}
