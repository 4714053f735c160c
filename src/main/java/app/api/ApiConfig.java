/*
 * Loads the app's service endpoints and credentials once, from an encrypted JSON asset, into a
 * process-wide singleton. The static initializer builds the instance. Its constructor reads the
 * asset, passes it through decrypt and copies values from the production object into fields. The
 * getters return those fields unchanged, except getArticlesUrl and getLdssAppId, which combine or
 * choose between them. Parsing failures are logged, not thrown, so callers can receive null for
 * any field the parse did not reach.
 */
package app.api;

import android.util.Base64;

import com.talvazo.mercedesmemedia.MeMediaApplication;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialer.AesUtils;
import logging.Logger;

public final class ApiConfig {
    /**
     * Built during class initialization, so the first use of the class triggers the asset read on
     * whatever thread makes it.
     */
    private static final ApiConfig INSTANCE;
    private String contentBase;
    private String contentHost;
    private String contentPassword;
    private String contentUser;
    private String eventBase;
    private String eventHost;
    private String eventPassword;
    private String eventPublic;
    private String eventUser;
    private String eventWeb;
    private String magazinesHome;
    private String articlesHome;
    private String sessionCookiePrefix;
    private String userApiHost;
    private String thumborApiKey;
    private String thumborBaseUrl;
    private String ldssBase;
    private String ldssUsAppId;
    private String ldssOtherAppId;

    public String getArticlesUrl() {
        // Joins the content base and the articles home path with no separator. If either part is
        // missing from the asset, the result starts or ends with the text "null".
        return contentBase + articlesHome;
    }

    static {
        INSTANCE = new ApiConfig();
    }

    private ApiConfig() {
        // Credentials start as empty strings, so a config without a basicAuth block yields ""
        // rather than null to the request classes.
        this.eventUser = "";
        this.eventPassword = "";
        this.contentUser = "";
        this.contentPassword = "";
        InputStream ims = null;
        try {
            ims = MeMediaApplication.getAppContext().getAssets().open("credentials_enc.json");
            // Sizes the buffer from available() and reads once. An empty asset skips parsing
            // entirely and leaves every URL field null.
            byte[] buffer = new byte[ims.available()];
            if (ims.read(buffer) > 0) {
                String json = decrypt(new String(buffer, StandardCharsets.UTF_8));
                JSONObject creds = new JSONObject(json).getJSONObject("production");
                JSONObject event = creds.getJSONObject("eventApi");
                this.eventHost = event.getString("host");
                this.eventBase = event.getString("base");
                this.eventPublic = event.getString("public");
                // basicAuth is optional, but once it is present both user and password are
                // required.
                if (event.has("basicAuth")) {
                    JSONObject eAuth = event.getJSONObject("basicAuth");
                    this.eventUser = eAuth.getString("user");
                    this.eventPassword = eAuth.getString("password");
                }
                this.eventWeb = event.getString("web");
                JSONObject content = creds.getJSONObject("contentApi");
                this.contentHost = content.getString("host");
                this.contentBase = content.getString("base");
                if (content.has("basicAuth")) {
                    JSONObject cAuth = content.getJSONObject("basicAuth");
                    this.contentUser = cAuth.getString("user");
                    this.contentPassword = cAuth.getString("password");
                }
                // Fields are set in reading order, so a missing key stops the parse with the
                // earlier fields filled and the later ones null. For example, a missing thumbor
                // block also leaves sessionCookiePrefix null.
                this.magazinesHome = content.getJSONObject("magazines").getString("home");
                this.articlesHome = content.getJSONObject("articles").getString("home");
                this.userApiHost = creds.getJSONObject("userApi").getString("host");
                JSONObject ldss = creds.getJSONObject("ldss");
                // A missing ldss key throws JSONException and stops the parse at this point.
                this.ldssBase = ldss.getString("base");
                JSONObject lus = ldss.getJSONObject("us");
                this.ldssUsAppId = lus.getString("appId");
                // The value is not kept, but getString throws if appSupport is absent, so the key
                // must exist.
                lus.getString("appSupport");
                JSONObject lother = ldss.getJSONObject("other");
                this.ldssOtherAppId = lother.getString("appId");
                lother.getString("appSupport");
                JSONObject thumbor = creds.getJSONObject("thumbor");
                this.thumborBaseUrl = thumbor.getString("baseUrl");
                this.thumborApiKey = thumbor.getString("apiKey");
                this.sessionCookiePrefix = creds.getString("sessionCookiePrefix");
            }
        } catch (IOException | JSONException e) {
            Logger.error("getURLFromAssets Error: %s", e.getLocalizedMessage());
        } finally {
            if (ims != null) {
                try {
                    ims.close();
                } catch (IOException e2) {
                    Logger.error("Error closing the stream");
                }
            }
        }
        // These checks only log, and the instance is still published with null fields.
        if (this.eventHost == null || this.eventBase == null) {
            Logger.error("ERROR: EVENT URLs are NULL. API requests are not going to work");
        }
        if (this.contentHost == null || this.contentBase == null || this.magazinesHome == null) {
            Logger.error("ERROR: FEED URLs are NULL. API requests are not going to work");
        }
    }

    private String decrypt(String encryptedData) {
        // The asset is Base64 text. It is decoded and then decrypted with AesUtils, and the
        // result is read as UTF-8 JSON.
        byte[] decryptedData = AesUtils.crypt(Base64.decode("2DLq/cazGfhTb/Kb8Tftgw==", Base64.DEFAULT), Base64.decode(encryptedData, Base64.DEFAULT), Cipher.DECRYPT_MODE);
        return new String(decryptedData, StandardCharsets.UTF_8);
    }

    public static ApiConfig getInstance() {
        return INSTANCE;
    }

    public String getContentBase() {
        return this.contentBase;
    }

    public String getEventBase() {
        return this.eventBase;
    }

    public String getEventHost() {
        return this.eventHost;
    }

    public String getEventWeb() {
        return this.eventWeb;
    }

    public String getContentHost() {
        return this.contentHost;
    }

    public String getUserApiHost() {
        return this.userApiHost;
    }

    public String getContentPassword() {
        return this.contentPassword;
    }

    public String getEventPassword() {
        return this.eventPassword;
    }

    public String getEventPublic() {
        return this.eventPublic;
    }

    public String getSessionCookiePrefix() {
        return this.sessionCookiePrefix;
    }

    public String getThumborApiKey() {
        return this.thumborApiKey;
    }

    public String getThumborBaseUrl() {
        return this.thumborBaseUrl;
    }

    public String getContentUser() {
        return this.contentUser;
    }

    public String getEventUser() {
        return this.eventUser;
    }

    /** Base URI of the legal documents service. */
    public String getLdssBase() {
        return this.ldssBase;
    }

    /** The legal documents' app identifier: the US one in the US, the other one elsewhere. */
    public String getLdssAppId() {
        // Read on every call, so a change of default locale takes effect at once. The match
        // ignores case, and any country other than US, such as CA, gets the other id.
        return java.util.Locale.getDefault().getCountry().equalsIgnoreCase("US") ? this.ldssUsAppId : this.ldssOtherAppId;
    }
}
