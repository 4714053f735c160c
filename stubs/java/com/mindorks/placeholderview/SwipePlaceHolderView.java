// Small replacement, written for this project, of the unserved com.mindorks.placeholderview library:
// a stack of swipeable cards. Each card is a plain object whose class names its layout (@Layout),
// the views to bind into its fields (@View), its click handlers (@Click), the method to run once
// bound (@Resolve) and the methods to run when it is swiped right (@SwipeIn) or left (@SwipeOut)
// or while it is dragged (@SwipeInState, @SwipeOutState, @SwipeCancelState).
package com.mindorks.placeholderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.mindorks.placeholderview.annotations.Click;
import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.Resolve;
import com.mindorks.placeholderview.annotations.swipe.SwipeCancelState;
import com.mindorks.placeholderview.annotations.swipe.SwipeIn;
import com.mindorks.placeholderview.annotations.swipe.SwipeInState;
import com.mindorks.placeholderview.annotations.swipe.SwipeOut;
import com.mindorks.placeholderview.annotations.swipe.SwipeOutState;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Child 0 is the top card; cards added later go below it. */
public class SwipePlaceHolderView extends FrameLayout {
    private final int touchSlop;
    private float downX;
    private Class<? extends Annotation> dragState = SwipeCancelState.class;

    public SwipePlaceHolderView(Context context) {
        this(context, null);
    }

    public SwipePlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setChildrenDrawingOrderEnabled(true);
    }

    /** Inflates the card's layout below the cards already shown and binds the card to it. */
    public SwipePlaceHolderView addView(Object card) {
        View view = LayoutInflater.from(getContext()).inflate(card.getClass().getAnnotation(Layout.class).value(), this, false);
        view.setTag(card);
        try {
            for (Field field : card.getClass().getDeclaredFields()) {
                com.mindorks.placeholderview.annotations.View bind = field.getAnnotation(com.mindorks.placeholderview.annotations.View.class);
                if (bind != null) {
                    field.setAccessible(true);
                    field.set(card, view.findViewById(bind.value()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        for (Method method : card.getClass().getDeclaredMethods()) {
            Click click = method.getAnnotation(Click.class);
            if (click != null) {
                view.findViewById(click.value()).setOnClickListener(v -> invoke(card, method));
            }
        }
        addView(view);
        call(card, Resolve.class);
        return this;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return childCount - 1 - drawingPosition;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View top = getChildAt(0);
        if (top == null) {
            return false;
        }
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(dx);
                Class<? extends Annotation> state = Math.abs(dx) < getWidth() / 3f ? SwipeCancelState.class
                        : dx > 0 ? SwipeInState.class : SwipeOutState.class;
                if (state != dragState) {
                    dragState = state;
                    call(top.getTag(), state);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragState = SwipeCancelState.class;
                if (Math.abs(dx) < getWidth() / 3f) {
                    top.setTranslationX(0);
                    call(top.getTag(), SwipeCancelState.class);
                } else {
                    removeView(top);
                    call(top.getTag(), dx > 0 ? SwipeIn.class : SwipeOut.class);
                }
                return true;
            default:
                return false;
        }
    }

    private static void call(Object card, Class<? extends Annotation> annotation) {
        for (Method method : card.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(annotation)) {
                invoke(card, method);
            }
        }
    }

    private static void invoke(Object card, Method method) {
        try {
            method.setAccessible(true);
            method.invoke(card);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }
}
