/*
 * Builds the HTTP header maps that the request classes return from getHeaders. defaultHeaders
 * sends the stored session cookie with the origin and CSRF token; authHeaders adds Basic
 * credentials and an optional If-Modified-Since date. Both read tokens from preferences on every
 * call and finish by merging in the app and device headers from commonHeaders.
 */
package app.network.requests;

import android.os.Build;
import android.util.Base64;

import app.api.ApiConfig;

import com.talvazo.mercedesmemedia.MeMediaApplication;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import preferences.Preferences;

final class RequestHeaders {

    private static String formatHttpDate(long timestamp) {
        return createDateFormat().format(new Date(timestamp));
    }

    static Map<String, String> defaultHeaders() {
        Map<String, String> headers = new HashMap<>();

        // An unset token falls back to an empty string, and unlike in authHeaders the Cookie
        // header is still sent, holding just the prefix.
        final String session = Preferences.getSessionToken(MeMediaApplication.getContext(), "");
        headers.put("Cookie", ApiConfig.getInstance().getSessionCookiePrefix() + session);

        final String origin = ApiConfig.getInstance().getEventWeb();
        final String csrf = Preferences.getCsrfToken(MeMediaApplication.getContext(), "");

        headers.put("Origin", origin);
        headers.put("X-MEMEDIA-CSRF-TOKEN", csrf);
        headers.put("Content-Type", "application/json");
        headers.putAll(commonHeaders());

        return headers;
    }

    static Map<String, String> authHeaders(String username, String password, boolean useIfModSince) {
        Map<String, String> headers = new HashMap<>();

        // Credentials are added only when both are non-empty; equalsIgnoreCase("") is the same
        // test as isEmpty. Example: "user" and "pw" give "user:pw", which is encoded as
        // "dXNlcjpwdw==".
        if (username != null && !username.equalsIgnoreCase("") &&
                password != null && !password.equalsIgnoreCase("")) {
            final String creds = username + ":" + password;
            // NO_WRAP stops Base64 from inserting line breaks, which would split the header value.
            headers.put("Authorization", "Basic " +
                    Base64.encodeToString((creds.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
        }

        final String sessionCookie = Preferences.getSessionToken(MeMediaApplication.getContext(), "");

        if (!sessionCookie.isEmpty()) {
            headers.put("Cookie", ApiConfig.getInstance().getSessionCookiePrefix() + sessionCookie);
        }

        headers.put("Content-Type", "application/json");

        if (useIfModSince) {
            // The value is the current time, formatted by createDateFormat.
            headers.put("If-Modified-Since", formatHttpDate(System.currentTimeMillis()));
        }

        // These are merged last, so they would replace any key of the same name set above.
        headers.putAll(commonHeaders());

        return headers;
    }

    private static Map<String, String> commonHeaders() {
        Map<String, String> commonHeaders = new HashMap<>();

        commonHeaders.put("X-MeMedia-App-Version", "2.0.0");
        commonHeaders.put("X-MeMedia-App-BundleIdentifier", "com.example.app.android");
        commonHeaders.put("X-MeMedia-App-BuildNumber", String.valueOf(47));
        commonHeaders.put("X-MeMedia-App-OS", "Android");
        commonHeaders.put("X-MeMedia-App-OSVersion", String.valueOf(Build.VERSION.SDK_INT));
        commonHeaders.put("X-MeMedia-App-Language", Locale.getDefault().toLanguageTag());

        return commonHeaders;
    }

    private static SimpleDateFormat createDateFormat() {
        // <day-name>, <day> <month> <year> <hour>:<minute>:<second> GMT
        // Sun, 06 Nov 1994 08:49:37 GMT
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }
}
