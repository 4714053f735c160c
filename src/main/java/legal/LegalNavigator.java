package legal;

import android.app.Activity;

/**
 * Opens the legal documents overview.
 */
public final class LegalNavigator {

    private LegalNavigator() {
    }

    public static void open(Activity activity) {
        // Completed with the legal documents screens.
    }
}
