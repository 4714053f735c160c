package app.legal;

import com.mbusa.memedia.android.R;

/** Text colour of the link buttons on the information-about screen. */
public final class ColorRes {
    /**
     * A colour resource id, resolved against a Context before use.
     */
    public static final int buttonTextColor = R.color.buttonTextColor;

    private ColorRes() {
    }
}
