/*
 * Edit text that applies the typeface named in its layout attributes and then forces single-line
 * input.
 */
package com.talvazo.mercedesmemedia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import attrs.FontStyleable;
import app.dialer.TypefaceCache;

public class MeEditTextView extends AppCompatEditText {
    public MeEditTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }

    private void applyFont(final Context context, final AttributeSet attrs) {
        // Reads index 0 of the edit text's styleable set, and the finally block recycles the array
        // even if reading throws. A missing attribute leaves the name null.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, FontStyleable.ME_EDIT_TEXT_VIEW, 0, 0);
        String fontTypeFase = null;

        try {
            fontTypeFase = typedArray.getString(0);
        } finally {
            typedArray.recycle();
        }

        Typeface typeface = TypefaceCache.loadTypeface(fontTypeFase, context);
        setTypeface(typeface);
        // Because this runs after the base constructor has applied the XML attributes, single-line
        // mode overrides any multi-line setting in the layout.
        setSingleLine();
    }
}
