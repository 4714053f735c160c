/*
 * Gathers the view and menu ids the legal screens use as constants copied from the generated R
 * ids, so those screens can refer to them through one class. The private constructor keeps the
 * class from being instantiated.
 */
package app.legal;

import com.mbusa.memedia.android.R;

/** View and menu ids of the legal screens. */
public final class IdRes {
    public static final int bottomEventScrollView = R.id.bottomEventScrollView;
    public static final int llTouButtons = R.id.llTouButtons;
    public static final int id_TOUButtonsLayout_Button_Accept = R.id.id_TOUButtonsLayout_Button_Accept;
    public static final int id_TOUButtonsLayout_Button_Reject = R.id.id_TOUButtonsLayout_Button_Reject;
    public static final int legalInfoWebView = R.id.legalInfoWebView;
    public static final int informationAboutWebView = R.id.informationAboutWebView;
    public static final int id_OverviewActivity_LinearLayout = R.id.id_OverviewActivity_LinearLayout;
    public static final int action_share = R.id.action_share;

    private IdRes() {
    }
}
