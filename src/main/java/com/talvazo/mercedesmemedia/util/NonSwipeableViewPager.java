/*
 * A SmoothViewPager that neither intercepts nor consumes touch events. Swiping therefore never
 * changes the page, pages change only through code, and child views still receive their touches.
 */
package com.talvazo.mercedesmemedia.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talvazo.mercedesmemedia.view.SmoothViewPager;

public class NonSwipeableViewPager extends SmoothViewPager {

    public NonSwipeableViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
        replaceScroller();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
