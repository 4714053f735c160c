package app.legal;

import com.mbusa.memedia.android.R;

/**
 * Button looks of the legal screens. buttonEnabledText is a colour: TermsOfUseActivity reads it
 * from this holder with ContextCompat.getColor.
 */
public final class DrawableRes {
    /**
     * Drawable resource ids; buttonEnabledText below is a colour id instead.
     */
    public static final int buttonBackground = R.drawable.button_background;
    public static final int buttonEnabledBackground = R.drawable.button_enabled_background;
    public static final int buttonEnabledText = R.color.buttonEnabledText;

    private DrawableRes() {
    }
}
