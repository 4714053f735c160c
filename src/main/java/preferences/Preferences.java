/*
 * Static access to one private SharedPreferences file. Generic getters and putters take any key,
 * with overloads in both argument orders that delegate to the same calls. Named accessors fix the
 * keys for a stored value, the session and CSRF tokens, the opt-in id, the ciam uid and the
 * logged-in string. Every write uses apply, so it reaches memory at once and disk in the
 * background. clear removes only the session and identity keys.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvazo.mercedesmemedia.MeMediaApplication;

/**
 * The app's one SharedPreferences store: consents, onboarding, session, opt-in and user keys.
 */
public final class Preferences {
    /**
     * Renaming the file starts from an empty store and leaves the old values behind.
     */
    private static final String FILE = "MeMediaPreferences";
    /**
     * These strings are the stored key names. Renaming one loses whatever was saved under the old
     * name.
     */
    private static final String KEY_VALUE = "prefValue";
    private static final String KEY_SESSION = "prefSessionToken";
    private static final String KEY_CSRF = "prefCsrfToken";
    private static final String KEY_OPT_IN = "prefOptInId";
    private static final String KEY_CIAM_UID = "prefCiamUid";
    private static final String KEY_LOGGED_IN = "prefLoggedIn";

    private Preferences() {
    }

    /**
     * Android caches SharedPreferences by name, so fetching the store on every call returns the
     * same instance.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    /**
     * Reversed argument order with a default of false, so an unset key reads as false.
     */
    public static boolean getBoolean(String key, Context context) {
        return getBoolean(context, key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(String key, boolean value, Context context) {
        putBoolean(context, key, value);
    }

    public static void savePreference(String key, boolean value, Context context) {
        putBoolean(context, key, value);
    }

    public static void setPermissionGranted(String permission, boolean granted, Context context) {
        putBoolean(context, permission, granted);
    }

    /**
     * contains() counts any stored value, so a saved false counts as set. getBoolean cannot tell a
     * saved false from an unset key.
     */
    public static boolean isPreferenceSet(String key, Context context) {
        return prefs(context).contains(key);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static String getValue(Context context, String defaultValue) {
        return getString(context, KEY_VALUE, defaultValue);
    }

    public static void setValue(Context context, String value) {
        putString(context, KEY_VALUE, value);
    }

    public static String getSessionToken(Context context, String defaultValue) {
        return getString(context, KEY_SESSION, defaultValue);
    }

    public static void setSessionToken(Context context, String token) {
        putString(context, KEY_SESSION, token);
    }

    public static String getCsrfToken(Context context, String defaultValue) {
        return getString(context, KEY_CSRF, defaultValue);
    }

    public static void setCsrfToken(Context context, String token) {
        putString(context, KEY_CSRF, token);
    }

    /**
     * The empty-string default means this never returns null. Storing a null id removes the key,
     * so the default comes back.
     */
    public static String getOptInId(Context context) {
        return getString(context, KEY_OPT_IN, "");
    }

    public static void storeOptInId(Context context, String optInId) {
        putString(context, KEY_OPT_IN, optInId);
    }

    /**
     * Opted in means a non-empty id, so storing "" counts as not opted in.
     */
    public static boolean isOptedIn(Context context) {
        return !getOptInId(context).isEmpty();
    }

    public static void resetOptIn(Context context) {
        remove(context, KEY_OPT_IN);
    }

    public static void setCiamUid(Context context, String ciamUid) {
        putString(context, KEY_CIAM_UID, ciamUid);
    }

    /**
     * The flag is stored as a string. Reading this key with getBoolean would throw
     * ClassCastException.
     */
    public static void setLoggedIn(Context context, String loggedIn) {
        putString(context, KEY_LOGGED_IN, loggedIn);
    }

    /** Logout: drops the user's session and identity; consents and onboarding stay. */
    public static void clear() {
        // Uses the application context, so no caller context is needed. All five removals share
        // one editor and one apply, so they are applied together.
        prefs(MeMediaApplication.getAppContext()).edit()
                .remove(KEY_SESSION).remove(KEY_CSRF).remove(KEY_OPT_IN)
                .remove(KEY_CIAM_UID).remove(KEY_LOGGED_IN).apply();
    }
}
