/*
 * Sends HTTP calls to one configured server through a single Volley request queue. configure
 * stores the base URL in a static field and returns the one shared instance. Each request method
 * then joins that base with an endpoint and picks a request class from its flags. It applies the
 * same retry policy, turns caching off and queues the request, so results and failures arrive only
 * through the supplied listeners. configure must run before any request, since the URL is read
 * when the request is built.
 */
package app.api;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talvazo.mercedesmemedia.MeMediaApplication;

import java.util.Locale;

import org.json.JSONObject;

import app.network.model.MediaData;

import app.network.requests.GsonRequest;
import app.network.requests.MediaJsonObjectRequest;
import app.network.requests.MediaJsonRequest;
import app.network.requests.MediaStringRequest;
import app.network.requests.RealmCachedRequest;
import app.network.requests.RealmJsonRequest;
import app.network.requests.SessionJsonRequest;

public final class ApiClient {
    /**
     * Static and shared by every call. A later configure call changes the URL for requests built
     * after it, but not for ones already queued.
     */
    private static String baseUrl;
    private static final ApiClient INSTANCE = new ApiClient();
    /**
     * Created with the application context when the class loads, so the queue lives as long as the
     * static instance.
     */
    private final RequestQueue requestQueue = Volley.newRequestQueue(MeMediaApplication.getAppContext());

    public enum ArticleRequestType {
        GSON_REQUEST_ARTICLE_TEASER
    }

    private ApiClient() {
        this.requestQueue.start();
    }

    /**
     * Plain concatenation with no separator: base "a/" and endpoint "b" give "a/b". An unset base
     * gives the text "null" followed by the endpoint.
     */
    private String buildUrl(String endpoint) {
        return baseUrl + endpoint;
    }

    public static ApiClient configure(String baseUrl) {
        ApiClient.baseUrl = baseUrl;
        return INSTANCE;
    }

    public void deleteJson(String endpoint, JSONObject body, Listener<JSONObject> successHandler, ErrorListener errorHandler) {
        // DELETE requests always go through the media JSON request.
        Request<JSONObject> request = new MediaJsonObjectRequest(Request.Method.DELETE, buildUrl(endpoint), body, successHandler, errorHandler);
        // The timeout starts at 100 s and, with multiplier 1.0, doubles on each of at most 2
        // retries (100 s, 200 s, 400 s). A 401 ends the request at once; see AuthRetryPolicy.
        request.setRetryPolicy(new AuthRetryPolicy(100000, 2, 1.0f));
        // Turns off Volley's response cache for this request, so every call goes to the network.
        request.setShouldCache(false);
        this.requestQueue.add(request);
    }

    public void getJson(String endpoint, Listener<JSONObject> successHandler, ErrorListener errorHandler, boolean isMediaRequest) {
        // A plain JsonObjectRequest is the default. The media flag swaps it for
        // MediaJsonObjectRequest before any settings are applied, so the discarded object never
        // reaches the queue.
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, buildUrl(endpoint), null, successHandler, errorHandler);
        if (isMediaRequest) {
            request = new MediaJsonObjectRequest(Request.Method.GET, buildUrl(endpoint), null, successHandler, errorHandler);
        }
        request.setRetryPolicy(new AuthRetryPolicy(100000, 2, 1.0f));
        request.setShouldCache(false);
        this.requestQueue.add(request);
    }

    public void getLocalized(String endpoint, String username, String password, boolean ifModifiedSince, boolean useToc, Listener<MediaData> successHandler, ErrorListener errorHandler) {
        String url = buildUrl(endpoint);
        // Only a default locale whose country is DE, in any case, asks for German. Every other
        // country, such as AT or US, gets en-US.
        String language = Locale.getDefault().getCountry().equalsIgnoreCase("DE") ? "de-DE" : "en-US";
        // Adds lang as an encoded query parameter and keeps any query already in the endpoint, so
        // a URL ending in ?x=1 ends in ?x=1&lang=de-DE.
        url = Uri.parse(url).buildUpon().appendQueryParameter("lang", language).build().toString();
        Request<MediaData> request = new RealmCachedRequest(url, username, password, ifModifiedSince, useToc, successHandler, errorHandler);
        request.setRetryPolicy(new AuthRetryPolicy(100000, 2, 1.0f));
        request.setShouldCache(false);
        this.requestQueue.add(request);
    }

    public void fetchArticle(ArticleRequestType type, String endpoint, Listener listener, ErrorListener errorListener) {
        Request articleRequest;
        // The enum has one constant, so only a null type reaches the else branch. That branch
        // sends a GsonRequest parsed as MediaData with the event credentials instead of the
        // content ones.
        if (type == ArticleRequestType.GSON_REQUEST_ARTICLE_TEASER) {
            articleRequest = new RealmJsonRequest(buildUrl(endpoint), ApiConfig.getInstance().getContentUser(), ApiConfig.getInstance().getContentPassword(), null, listener, errorListener);
        } else {
            articleRequest = new GsonRequest(buildUrl(endpoint), ApiConfig.getInstance().getEventUser(), ApiConfig.getInstance().getEventPassword(), MediaData.class, listener, errorListener);
        }
        articleRequest.setRetryPolicy(new AuthRetryPolicy(100000, 2, 1.0f));
        articleRequest.setShouldCache(false);
        this.requestQueue.add(articleRequest);
    }

    public void getString(String endpoint, Listener<String> successHandler, ErrorListener errorHandler, boolean isMediaRequest) {
        Request<String> request = new StringRequest(Request.Method.GET, buildUrl(endpoint), successHandler, errorHandler);
        if (isMediaRequest) {
            request = new MediaStringRequest(Request.Method.GET, buildUrl(endpoint), successHandler, errorHandler);
        }
        request.setRetryPolicy(new AuthRetryPolicy(100000, 2, 1.0f));
        request.setShouldCache(false);
        this.requestQueue.add(request);
    }

    public void patchJson(String endpoint, JSONObject body, Listener<JSONObject> successHandler, ErrorListener errorHandler, boolean isMediaRequest) {
        // Without the media flag the request goes through SessionJsonRequest.
        Request<JSONObject> request = new SessionJsonRequest(Request.Method.PATCH, buildUrl(endpoint), body, successHandler, errorHandler);
        if (isMediaRequest) {
            request = new MediaJsonRequest(Request.Method.PATCH, buildUrl(endpoint), body, successHandler, errorHandler);
        }
        request.setRetryPolicy(new AuthRetryPolicy(100000, 2, 1.0f));
        request.setShouldCache(false);
        this.requestQueue.add(request);
    }

    public void postString(String endpoint, Listener<String> successHandler, ErrorListener errorHandler) {
        Request<String> request = new MediaStringRequest(Request.Method.POST, buildUrl(endpoint), successHandler, errorHandler);
        request.setRetryPolicy(new AuthRetryPolicy(100000, 2, 1.0f));
        request.setShouldCache(false);
        this.requestQueue.add(request);
    }
}
