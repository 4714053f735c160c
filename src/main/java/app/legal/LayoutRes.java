/*
 * Layout resource ids of the legal info and information-about screens, held as constants in a
 * class that cannot be instantiated.
 */
package app.legal;

import com.mbusa.memedia.android.R;

/** Layouts of the legal screens. */
public final class LayoutRes {
    public static final int legalInfoLayout = R.layout.legal_info_layout;
    public static final int informationAboutLayout = R.layout.information_about_layout;

    private LayoutRes() {
    }
}
