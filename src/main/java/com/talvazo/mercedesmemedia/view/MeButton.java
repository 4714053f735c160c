/*
 * Button that takes its typeface from a font name set in its layout attributes and removes its
 * state list animator, so no animator changes the button when its state changes.
 */
package com.talvazo.mercedesmemedia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import attrs.FontStyleable;
import app.dialer.TypefaceCache;

public class MeButton extends AppCompatButton {

    public MeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }

    private void applyFont(final Context context, final AttributeSet attrs) {
        // Reads index 0 of the button's styleable set, and the finally block recycles the array
        // even if reading throws. If the attribute is missing, the name stays null and is passed
        // to TypefaceCache unchanged.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, FontStyleable.ME_BUTTON, 0, 0);
        String fontTypeFase = null;

        try {
            fontTypeFase = typedArray.getString(0);
        } finally {
            typedArray.recycle();
        }

        Typeface typeface = TypefaceCache.loadTypeface(fontTypeFase, context);
        setTypeface(typeface);
        setStateListAnimator(null);
    }
}
