package attrs;

import com.mbusa.memedia.android.R;

/**
 * Styleable arrays of the font-aware views. Each holds one attribute, app:font, whose value is the
 * asset path of the font (see res/values/attrs.xml); index 0 is that attribute.
 */
public final class FontStyleable {
    /**
     * Passed to obtainStyledAttributes when a font-aware view reads its XML attributes.
     */
    public static final int[] ME_BUTTON = R.styleable.MeButton;
    public static final int[] ME_TEXT_VIEW = R.styleable.MeTextView;
    public static final int[] ME_EDIT_TEXT_VIEW = R.styleable.MeEditTextView;

    private FontStyleable() {
    }
}
