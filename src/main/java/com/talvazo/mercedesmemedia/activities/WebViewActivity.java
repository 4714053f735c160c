/*
 * Shows a remote page or a bundled HTML asset in a WebView and watches it for the site's login and
 * logout actions. onCreate configures the view, its page and window clients and a download
 * listener. It then reads the target from the launching bundle and builds an error layout whose
 * retry button reloads. When the login action loads, cookies are scanned for the session cookie,
 * its value is stored as the session token and a CSRF token is requested. On logout, the activity
 * sets result code 222 and finishes. The WebView stays transparent until a page finishes, then
 * fades in as the loading animation fades out.
 */
package com.talvazo.mercedesmemedia.activities;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.talvazo.mercedesmemedia.util.LoadingAnimationUtils;
import com.mbusa.memedia.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import app.api.ApiConfig;
import app.database.UserService;
import app.dialer.NetworkUtils;

import logging.Logger;

import legal.LegalNavigator;

import preferences.Preferences;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    /**
     * Set once in onCreate from argUrl, or built from argHtml; loadPage and the toolbar title both
     * read it.
     */
    private String url;
    private Context context;
    private LottieAnimationView loadingAnimation;
    /**
     * Set by a main-frame load error or an offline check and cleared by loadPage; revealWebView
     * hides the error layout only while it is false.
     */
    private boolean hasError;
    private RelativeLayout errorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);

        context = this;

        loadingAnimation = findViewById(R.id.animation_loading);
        if (loadingAnimation != null) {
            loadingAnimation.setVisibility(View.INVISIBLE);
        }

        webView = findViewById(R.id.webview_user);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With multiple windows supported, a page's request for a new window reaches
        // onCreateWindow in the chrome client instead of loading in place.
        webView.getSettings().setSupportMultipleWindows(true);
        // Kept invisible until revealWebView fades it in after a page has finished.
        webView.setAlpha(0f);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                // Called for every resource the page loads. When the login action URL appears, the
                // cookies stored for it are handed to processCookies, which finishes the activity
                // once any cookies exist.
                if (url.contains("media.automaker.example/?action=login")) {
                    loadingAnimation.setVisibility(View.VISIBLE);
                    LoadingAnimationUtils.playLoadingAnimation(loadingAnimation, "AnimationDark");

                    CookieManager manager = CookieManager.getInstance();
                    String cookies = manager.getCookie(url);

                    processCookies(cookies);

                } else if (url.contains("media.automaker.example/?action=logout")) {
                    loadingAnimation.setVisibility(View.VISIBLE);
                    LoadingAnimationUtils.playLoadingAnimation(loadingAnimation, "AnimationDark");
                    Intent resultIntent = new Intent();
                    // Result code 222 with an empty intent tells the caller that the user logged
                    // out.
                    setResult(222, resultIntent);

                    finishWithAnimation();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Bundled file pages get the white stylesheet injected; remote pages instead
                // trigger a connectivity check that can show the error layout.
                if (url.startsWith("file:")) {
                    injectCss(webView);
                } else {
                    checkConnectivity();
                }

                // Waits 250 ms after the page finishes before fading it in.
                webView.postDelayed(this::revealWebView, 250);

                super.onPageFinished(webView, url);
            }

            private void revealWebView() {
                webView.animate().alpha(1f);

                // errorLayout is assigned later in onCreate, but this runs from a callback posted
                // after a page finishes, after onCreate has returned.
                if (!hasError) {
                    errorLayout.setVisibility(View.GONE);
                }

                if (loadingAnimation != null && loadingAnimation.isAnimating()) {
                    LoadingAnimationUtils.fadeOutIfPlaying(loadingAnimation);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the main page shows the error screen; failed images or scripts
                // inside a page are ignored.
                if (request.isForMainFrame()) {
                    errorLayout.setVisibility(View.VISIBLE);
                    hasError = true;
                }

                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String uriString = request.getUrl().toString();

                // mailto and tel links go to the system's mail and dialer apps; returning true
                // stops the WebView from trying to load them.
                if (uriString.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uriString));
                    startActivity(intent);
                    return true;
                }

                if(uriString.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uriString));
                    startActivity(intent);
                    return true;
                }

                // A PDF link is wrapped in the Google Docs embedded viewer unless it already
                // points there, and history is cleared before loading.
                if(uriString.endsWith(".pdf")) {
                    String url = uriString;

                    if (!uriString.contains("docs.google.com")) {
                        url = "https://docs.google.com/viewer?embedded=true&url=" + uriString;
                    }

                    webView.clearHistory();
                    webView.loadUrl(url);
                    return false;
                }

                webView.loadUrl(uriString);
                return false;
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The page's new window is given a child WebView through the transport message;
                // sending the message completes the handoff so the page's window loads into that
                // view.
                WebView newWebView = new WebView(WebViewActivity.this);
                view.addView(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                newWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        String uriString = request.getUrl().toString();

                        // URLs containing login, authorize or blank stay in the child view. A PDF
                        // or any other URL opens in a new WebViewActivity instead. For example, a
                        // link ending in .pdf opens a Docs-viewer URL in a new activity, while an
                        // authorize URL loads in the child.
                        if (uriString.contains("login") || uriString.contains("authorize") || uriString.contains("blank") || uriString.endsWith(".pdf")) {
                            if (uriString.endsWith(".pdf")) {
                                if (!uriString.contains("docs.google.com")) {
                                    uriString = "https://docs.google.com/viewer?embedded=true&url=" + uriString;
                                }

                                Bundle bundle = new Bundle();
                                bundle.putString("argUrl", uriString);

                                WebViewActivity.this.startActivityWithExtras(WebViewActivity.class, bundle);

                                return true;
                            }

                            return false;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("argUrl", uriString);
                        WebViewActivity.this.startActivityWithExtras(WebViewActivity.class, bundle);

                        return true;
                    }
                });

                return true;
            }
        });

        // Every download is forwarded, but handleDownload acts only on PDFs.
        webView.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimetype, contentLength)
                -> handleDownload(downloadUrl, userAgent, contentDisposition, mimetype, contentLength));

        // The target arrives in the bundle under bundle_extra. argUrl wins when both keys are
        // present; an argHtml value is treated as a file name inside the app's assets.
        if (getIntent() != null && getIntent().hasExtra("bundle_extra")) {
            Bundle bundle = getIntent().getBundleExtra("bundle_extra");

            if (bundle.containsKey("argUrl")) {
                url = bundle.getString("argUrl");
                loadPage();
            } else if (bundle.containsKey("argHtml")) {
                String html = bundle.getString("argHtml");
                url = "file:///android_asset/" + html;
                loadPage();
            }
        }

        Uri uri = Uri.parse(url);
        // The toolbar shows only the host part of the URL.
        String title = uri != null ? uri.getHost() : "";

        setToolbarTitle(title);

        // The error layout from the base activity is styled white with side-margin padding; its
        // button retries through loadPage.
        errorLayout = showErrorLayout(R.string.feed_error_text, R.color.colorPrimary, R.drawable.alert_grey_big);
        errorLayout.setBackgroundColor(Color.WHITE);
        int padding = getResources().getDimensionPixelOffset(R.dimen.message_screen_margin_side);
        errorLayout.setPadding(padding, padding, padding, padding);

        RelativeLayout retryButton = errorLayout.findViewById(R.id.button_error);
        retryButton.setOnClickListener(this::onRetryClicked);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates into the toolbar's menu view provided by the base activity rather than into the
        // menu passed in.
        getMenuInflater().inflate(R.menu.profile_menu_inverted, getMenuView().getMenu());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_close:
                finishWithTransition();

                return true;
            case R.id.action_legal:
                LegalNavigator.open(this);

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void processCookies(String cookies) {
        if (cookies != null) {
            // The cookie string is split on semicolons and each piece, leading space included, is
            // checked for the session cookie. A string without a semicolon is checked as a single
            // cookie.
            if (cookies.contains(";")) {
                String[] cookie = cookies.split(";");
                for (String c : cookie) {
                    handleLoginCookie(c);
                }
            } else {
                handleLoginCookie(cookies);
            }

            // Finishes once any cookies were present, whether or not a session cookie was among
            // them.
            finishWithAnimation();
        }
    }

    private void finishWithAnimation() {
        // While the animation runs, finishing waits until fadeOutAndCancel cancels it; the
        // listener removes itself so a later cancel does not call finish again.
        if (loadingAnimation != null && loadingAnimation.isAnimating()) {
            LoadingAnimationUtils.fadeOutAndCancel(loadingAnimation, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    loadingAnimation.removeAnimatorListener(this);
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } else {
            finish();
        }
    }

    private void injectCss(WebView webView) {
        try {
            InputStream inputStream = getAssets().open("css/style_white.css");
            byte[] buffer;
            try {
                // The whole stylesheet is read into one buffer sized by available().
                buffer = new byte[inputStream.available()];
                //noinspection ResultOfMethodCallIgnored
                inputStream.read(buffer);
            } finally {
                inputStream.close();
            }

            // NO_WRAP keeps the Base64 text on one line, because a newline would break the quoted
            // JavaScript string it is placed in.
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            // A javascript URL runs in the current page and appends a style element, decoded in
            // the page with atob, to the document head.
            webView.loadUrl("javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var style = document.createElement('style');" +
                    "style.type = 'text/css';" +
                    // Let the browser base64-decode the stylesheet
                    "style.innerHTML = window.atob('" + encoded + "');" +
                    "parent.appendChild(style)" +
                    "})()");
        } catch (IOException e) {
            Logger.logError("Error injecting CSS: %s", e.getLocalizedMessage());
        }
    }

    private void handleDownload(String downloadUrl, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Only PDF downloads are handled; they open in the Google Docs viewer in this WebView, and
        // other MIME types are ignored.
        if ("application/pdf".equals(mimeType)) {
            String pdfUrl = downloadUrl;

            if (!pdfUrl.contains("docs.google.com")) {
                pdfUrl = "https://docs.google.com/viewer?embedded=true&url=" + pdfUrl;
            }

            webView.clearHistory();
            webView.loadUrl(pdfUrl);
        }
    }

    private void onRetryClicked(View view) {
        loadPage();
    }

    private void loadPage() {
        loadingAnimation.setVisibility(View.VISIBLE);
        LoadingAnimationUtils.playLoadingAnimation(loadingAnimation, "AnimationDark");

        // Cleared before each load so a retry that succeeds lets revealWebView hide the error
        // screen.
        hasError = false;

        // Event-registration pages need the user's session. The session cookie is set for the
        // event web host before loading, and the path gets an Android suffix plus a language tag.
        if (url.contains("event-registration/")) {
            try {
                CookieManager manager = CookieManager.getInstance();
                manager.setAcceptThirdPartyCookies(webView, true);
                manager.setAcceptCookie(true);

                String sessionToken = Preferences.getSessionToken(context, "");

                URL eventWebUrl = new URL(ApiConfig.getInstance().getEventWeb());
                String host = eventWebUrl.getHost();

                String cookie = ApiConfig.getInstance().getSessionCookiePrefix() + sessionToken;
                cookie += "; secure ";
                // The leading dot lets the cookie apply across the host's subdomains; flush
                // persists it before the page request goes out.
                manager.setCookie("." + host, cookie);
                manager.flush();

                // The language is de-DE only for the country DE; any other country, for example
                // AT, gets en-US.
                String key = "en-US";
                String ctry = Locale.getDefault().getCountry();
                if (ctry.equalsIgnoreCase("DE")) {
                    key = "de-DE";
                }

                webView.loadUrl(url + "/android?lang=" + key);
            } catch (MalformedURLException e) {
                Logger.logError("MalformedURLException: " + e.getLocalizedMessage());
            }
        } else {
            webView.loadUrl(url);
        }
    }

    private void checkConnectivity() {
        boolean online = NetworkUtils.isOnline(this);

        if (!online) {
            errorLayout.setVisibility(View.VISIBLE);
            hasError = true;
        }
    }

    private void handleLoginCookie(String cookie) {
        if (cookie.contains(ApiConfig.getInstance().getSessionCookiePrefix())) {
            // Splitting with a limit of 2 keeps everything after the first equals sign as the
            // value, so a value such as abc== stays whole.
            String[] nameAndValue = cookie.split("=", 2);
            if (!nameAndValue[1].isEmpty()) {
                // The token is stored before the CSRF request so that request can use the new
                // session. The CSRF result is kept in UserService, and a failure is only logged.
                Preferences.setSessionToken(context, nameAndValue[1]);
                UserService.getInstance().requestCsrfToken(new UserService.CsrfTokenListener() {
                    @Override
                    public void onSuccess(String token) {
                        UserService.getInstance().setCsrfToken(token);
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        Logger.logError("CSRF token request failed: %s", volleyError.toString());
                    }
                });

                // Hides the page so the post-login page is not seen while the activity finishes.
                webView.setVisibility(View.INVISIBLE);
                finishWithAnimation();
            }
        }
    }
}
