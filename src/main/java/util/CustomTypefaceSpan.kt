/*
 * Applies one typeface, loaded once from the fonts/ assets folder when the span is made, to both
 * the measuring and the drawing of the spanned text.
 */
package util

import android.content.Context
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Draws text in a font from the app's fonts/ assets.
 */
class CustomTypefaceSpan(context: Context, fontAsset: String) : MetricAffectingSpan() {

    private val typeface: Typeface = Typeface.createFromAsset(context.assets, "fonts/$fontAsset")

    override fun updateDrawState(paint: TextPaint) {
        paint.typeface = typeface
    }

    /**
     * Measuring with the same typeface keeps widths and line breaks matched to the drawn glyphs.
     */
    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = typeface
    }
}
