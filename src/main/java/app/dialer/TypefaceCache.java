/*
 * Caches typefaces loaded from assets in a static map keyed by asset name, so each font file is
 * read once per process.
 */
package app.dialer;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public final class TypefaceCache {
    private static Map<String, Typeface> typefaces = new HashMap<>();

    public static Typeface loadTypeface(String assetName, Context context) {
        Typeface typeface = typefaces.get(assetName);
        // A failed load returns null and is not cached, so the next call for that name tries the
        // asset again.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetName);
            } catch (RuntimeException e) {
                return null;
            }
            typefaces.put(assetName, typeface);
        }
        return typeface;
    }
}
