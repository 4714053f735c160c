package legal;

import android.app.Activity;

import com.mbusa.memedia.android.R;

import java.util.Locale;

import app.api.ApiConfig;
import app.legal.LegalInfoFacade;

/**
 * Opens the legal documents overview for the app's identifier and language.
 */
public final class LegalNavigator {

    private LegalNavigator() {
    }

    public static void open(Activity activity) {
        LegalInfoFacade.showInformationAbout(activity, ApiConfig.getInstance().getLdssAppId(), language(),
                activity.getString(R.string.legal_title));
    }

    /** Asks for consent to the terms of use; the screen returns RESULT_OK once they are accepted. */
    public static void openTermsOfUse(Activity activity, int requestCode) {
        // The answer comes to the activity's onActivityResult with this requestCode.
        LegalInfoFacade.showTermsOfUse(activity, requestCode, ApiConfig.getInstance().getLdssAppId(), language(),
                activity.getString(R.string.tou_warning_title), activity.getString(R.string.tou_warning_text),
                activity.getString(R.string.tou_warning_ok), activity.getString(R.string.tou_accept),
                activity.getString(R.string.tou_deny));
    }

    /** The name WebViewActivity calls it by. */
    public static void openLegal(Activity activity) {
        open(activity);
    }

    /** The legal documents' language: German on German devices, English elsewhere. */
    static String language() {
        // Read at each call, so a change of device language shows at the next opening; "fr" gives
        // "en".
        return Locale.getDefault().getLanguage().equals("de") ? "de" : "en";
    }
}
