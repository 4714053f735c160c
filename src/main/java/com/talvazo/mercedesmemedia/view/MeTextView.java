/*
 * Text view that applies the typeface named in its layout attributes, falls back to the corporate
 * sans regular name if reading throws, and widens letter and line spacing for every named font
 * except corporate serif regular.
 */
package com.talvazo.mercedesmemedia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.mbusa.memedia.android.R;

import attrs.FontStyleable;
import app.dialer.TypefaceCache;

public class MeTextView extends AppCompatTextView {

    public MeTextView(Context context) {
        super(context);
        // No attribute set is passed here, so no layout value can name the font.
        applyFont(context, null);
    }

    public MeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }

    private void applyFont(final Context context, final AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, FontStyleable.ME_TEXT_VIEW, 0, 0);
        String fontTypeFase = "";
        try {
            fontTypeFase = typedArray.getString(0);
        } catch (RuntimeException e){
            // This fallback applies only when reading throws; a missing attribute returns null and
            // does not use it.
            fontTypeFase = context.getString(R.string.corporate_sans_regular);
        } finally {
            typedArray.recycle();
        }

        Typeface typeface = TypefaceCache.loadTypeface(fontTypeFase, context);
        setTypeface(typeface);
        // A null name skips the spacing. Otherwise, letters get 0.01 em extra spacing and lines
        // are 1.4 times their normal height, so a 20px line becomes 28px.
        if (fontTypeFase!=null && !fontTypeFase.equalsIgnoreCase(context.getString(R.string.corporate_serif_regular))) {
            setLetterSpacing(0.01f);
            setLineSpacing(0, 1.4f);
        }
    }
}
