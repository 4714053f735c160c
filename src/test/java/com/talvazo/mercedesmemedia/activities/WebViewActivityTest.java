package com.talvazo.mercedesmemedia.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mbusa.memedia.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.api.ApiConfig;
import preferences.Preferences;
import testsupport.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric's WebView loads no pages, so each test plays the browser: it asks the stand-in's
 * pages itself and hands the WebView's callbacks what a browser would see.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Its server answers the HTTP requests sent by request() and holds the session store that the
     * tests inspect.
     */
    @Rule
    public StandIn standIn = new StandIn();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theLoginLandingStoresTheSessionCookieAndFetchesItsCsrfToken() throws IOException {
        String loginUrl = ApiConfig.getInstance().getUserApiHost() + "login-user";
        WebViewActivity activity = open(loginUrl);
        WebView webView = activity.findViewById(R.id.webview_user);
        assertEquals(loginUrl, shadowOf(webView).getLastLoadedUrl());

        // The form body is URL-encoded as a browser would send it, so the "@" of the address
        // travels as %40.
        HttpURLConnection login = request(loginUrl, null, "email=jane.doe%40example.com&password=jane-password");
        assertEquals(302, login.getResponseCode());
        String landing = login.getHeaderField("Location");
        // The test does the browser's part by storing the redirect's Set-Cookie for the landing
        // URL before the activity sees that URL load.
        CookieManager.getInstance().setCookie(landing, login.getHeaderField("Set-Cookie"));
        client(activity).onLoadResource(webView, landing);
        idle();

        String session = Preferences.getSessionToken(context, "");
        assertFalse(session.isEmpty());
        // The stored token is exactly the cookie value between "memedia_session=" and its first
        // ";".
        assertTrue(login.getHeaderField("Set-Cookie").startsWith("memedia_session=" + session + ";"));
        assertTrue(activity.isFinishing());
        String csrf = standIn.server.store().get("sessions", session).getAsJsonObject("attributes").get("csrf-token").getAsString();
        // The CSRF token is fetched after the activity finishes, so the test polls until the
        // stored token equals the csrf-token attribute the server keeps for that session.
        StandIn.await(() -> csrf.equals(Preferences.getCsrfToken(context, "")));
    }

    @Test
    public void aSessionValueWithEqualsSignsIsStoredWholeAndAnEmptyOneNotAtAll() {
        // The landing URL only has to be one the activity treats as the login landing; no request
        // is made to it here.
        String landing = ApiConfig.getInstance().getUserApiHost() + "media.automaker.example/?action=login";
        WebViewActivity empty = open(ApiConfig.getInstance().getUserApiHost() + "login-user");
        CookieManager.getInstance().setCookie(landing, "memedia_session=");
        client(empty).onLoadResource(empty.findViewById(R.id.webview_user), landing);
        // An empty cookie value leaves the token at the "" default given to getSessionToken.
        assertEquals("", Preferences.getSessionToken(context, ""));

        WebViewActivity activity = open(ApiConfig.getInstance().getUserApiHost() + "login-user");
        // The value ends in "=" signs, so splitting the cookie on every "=" would cut them off;
        // the assert below expects "c2Vzc2lvbg==" kept whole.
        CookieManager.getInstance().setCookie(landing, "memedia_session=c2Vzc2lvbg==");
        client(activity).onLoadResource(activity.findViewById(R.id.webview_user), landing);
        assertEquals("c2Vzc2lvbg==", Preferences.getSessionToken(context, ""));
    }

    @Test
    public void theLogoutLandingFinishesWithResult222() throws IOException {
        // The session is stored first, as it would be after a login.
        Preferences.setSessionToken(context, "stand-in-session-john");
        String logoutUrl = ApiConfig.getInstance().getUserApiHost() + "logout-user";
        WebViewActivity activity = open(logoutUrl);

        // The browser would send the session cookie with the logout request; the server answers
        // with a 302 whose Location is the logout landing.
        HttpURLConnection logout = request(logoutUrl, "memedia_session=stand-in-session-john", null);
        assertEquals(302, logout.getResponseCode());
        client(activity).onLoadResource(activity.findViewById(R.id.webview_user), logout.getHeaderField("Location"));
        idle();

        // Reaching the logout landing makes the activity finish with result code 222, and the
        // server no longer knows the session.
        assertEquals(222, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertNull(standIn.server.store().get("sessions", "stand-in-session-john"));
    }

    @Test
    public void anEventRegistrationPageGetsTheSessionCookieAndTheAndroidPath() throws IOException {
        Preferences.setSessionToken(context, "stand-in-session-jane");
        String url = ApiConfig.getInstance().getEventWeb() + "event-registration/reg-1";
        WebViewActivity activity = open(url);

        // The activity loads the event registration URL with "/android?lang=en-US" appended, so
        // ".../event-registration/reg-1" becomes
        // ".../event-registration/reg-1/android?lang=en-US".
        String loaded = shadowOf((WebView) activity.findViewById(R.id.webview_user)).getLastLoadedUrl();
        assertEquals(url + "/android?lang=en-US", loaded);
        // The cookie is marked secure, so a browser hands it only to https pages; the stand-in
        // serves http, so the test passes it on.
        String cookie = CookieManager.getInstance().getCookie("https://" + new URL(url).getHost() + "/");
        assertEquals("memedia_session=stand-in-session-jane", cookie);
        assertEquals(200, request(loaded, cookie, null).getResponseCode());
    }

    @Test
    public void anEventRegistrationPageOfAnotherHostGetsNoSessionCookie() {
        Preferences.setSessionToken(context, "stand-in-session-jane");
        // The host differs from the event web host, so the activity must not set the session
        // cookie for it.
        open("https://other.example/event-registration/reg-1");

        // getCookie gives null because no cookie at all is stored for this host.
        assertNull(CookieManager.getInstance().getCookie("https://other.example/"));
    }

    @Test
    public void offlineThePageShowsTheErrorAndRetryLoadsItAgain() {
        String url = ApiConfig.getInstance().getUserApiHost() + "register-user";
        WebViewActivity activity = open(url);
        WebView webView = activity.findViewById(R.id.webview_user);
        View errorLayout = activity.findViewById(R.id.error_layout);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A fresh NetworkCapabilities has no transport type, which the activity takes as having no
        // connection.
        NetworkCapabilities offline = ShadowNetworkCapabilities.newInstance();
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), offline);

        // The page has failed or loaded offline only once onPageFinished is called; until then the
        // error layout is not checked.
        client(activity).onPageFinished(webView, url);
        idle();
        assertEquals(View.VISIBLE, errorLayout.getVisibility());

        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Adding the Wi-Fi transport makes the same active network count as connected before retry
        // is pressed.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        activity.findViewById(R.id.button_error).performClick();
        // Retry reloads the original URL, not an error page.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        client(activity).onPageFinished(webView, url);
        idle();
        assertEquals(View.GONE, errorLayout.getVisibility());
    }

    @Test
    public void aFailedImageOfTheLoadedPageLeavesThePageShown() {
        String url = ApiConfig.getInstance().getUserApiHost() + "register-user";
        WebViewActivity activity = open(url);
        WebView webView = activity.findViewById(R.id.webview_user);

        // isForMainFrame is false here, so the request is for a sub-resource of the page. The
        // WebResourceError argument is given as null; only the request is relevant to the check.
        client(activity).onReceivedError(webView, link(ApiConfig.getInstance().getEventWeb() + "missing.png", false), null);
        client(activity).onPageFinished(webView, url);
        idle();
        // A failed sub-resource is not treated as a failed page, so the error layout stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.error_layout).getVisibility());
    }

    @Test
    public void mailAndPhoneLinksLeaveTheBrowserAndPdfsOpenInTheViewer() {
        WebViewActivity activity = open(ApiConfig.getInstance().getUserApiHost() + "login-user");
        WebView webView = activity.findViewById(R.id.webview_user);
        WebViewClient client = client(activity);

        // Returning true means the WebView does not load the link; instead the activity starts
        // ACTION_SENDTO for mailto and ACTION_DIAL for tel.
        assertTrue(client.shouldOverrideUrlLoading(webView, link("mailto:press@example.com")));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(webView, link("tel:+4420555")));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());

        String pdf = ApiConfig.getInstance().getEventWeb() + "docs/press-kit.pdf";
        // A PDF is not overridden. The WebView loads the Google Docs viewer with the PDF's address
        // appended unencoded after "url=", and no other activity is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, link(pdf)));
        assertEquals("https://docs.google.com/viewer?embedded=true&url=" + pdf, shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * setup() takes the activity through create, start and resume, so the WebView has already been
     * given its client and its first URL when this returns.
     */
    private static WebViewActivity open(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("argUrl", url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("bundle_extra", bundle);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /**
     * The client is read back from the WebView's shadow, so tests call the very instance the
     * activity installed.
     */
    private static WebViewClient client(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview_user)).getWebViewClient();
    }

    /**
     * Most links are main-frame navigations; only the failed-image test needs the other case.
     */
    private static android.webkit.WebResourceRequest link(String url) {
        return link(url, true);
    }

    /**
     * A minimal request with fixed answers: a GET with a gesture, not a redirect, and carrying no
     * headers. Only the URL and the main-frame flag change between calls.
     */
    private static android.webkit.WebResourceRequest link(String url, boolean mainFrame) {
        android.net.Uri uri = android.net.Uri.parse(url);
        return new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }

    /** What the browser sends: a GET, or a form POST when a body is given; redirects not followed. */
    private static HttpURLConnection request(String url, String cookie, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302 itself, with its Location and Set-Cookie headers,
        // reaches the test.
        connection.setInstanceFollowRedirects(false);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        // A body turns the request into a form POST; without one it stays a GET.
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The response is read only when the caller asks for it, for example through
        // getResponseCode().
        return connection;
    }

    /**
     * Moves the main looper's clock on two seconds and runs every task due by then, delayed posts
     * included.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
