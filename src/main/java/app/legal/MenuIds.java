package app.legal;

import com.mbusa.memedia.android.R;

/** Options menu of the legal screens (a menu resource). */
public final class MenuIds {
    /**
     * Inflated by BaseLegalInfoActivity in onCreateOptionsMenu.
     */
    public static final int legal_info_menu = R.menu.legal_info_menu;

    private MenuIds() {
    }
}
