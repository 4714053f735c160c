/*
 * Fetches JSON with GET, checks that it parses as a JSON object, converts it to MediaData with
 * Gson and stores it in Realm under a key taken from the request URL, then delivers it. All
 * parsing and the database write happen in parseNetworkResponse, so the listener receives an
 * object that is already saved. JSON, charset and URL errors are logged and turned into a
 * VolleyError.
 */
package app.network.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.talvazo.mercedesmemedia.network.deserializer.MediaDataDeserializer;
import com.google.gson.FieldNamingPolicy;

import app.database.RealmProvider;
import app.network.model.MediaData;

import logging.Logger;

import json.GsonConfigBuilder;
import com.google.gson.Gson;

import io.realm.Realm;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealmJsonRequest extends JsonRequest<MediaData> {

    private final String username;
    private final String password;
    /**
     * Kept to derive the cache key in parseNetworkResponse.
     */
    private final String url;
    private final Response.Listener<MediaData> listener;

    public RealmJsonRequest(String url, String username, String password, JsonRequest request,
                            Response.Listener<MediaData> listener, Response.ErrorListener errorListener) {
        // The body is the toString of the given request object; when that object is null, no body
        // is sent.
        super(Method.GET, url, (request == null) ? null : request.toString(), listener,
                errorListener);

        this.username = username;
        this.password = password;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(final MediaData response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() {
        return RequestHeaders.authHeaders(username, password, false);
    }

    @Override
    protected Response<MediaData> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonResponse = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // Parsing into a JSONObject first makes a body that is not a JSON object fail with a
            // JSONException, which is caught below; Gson then reads the re-serialised text.
            JSONObject json = new JSONObject(jsonResponse);

            final Gson gson = new GsonConfigBuilder()
                    .setLimits(16, 128, 8)
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                    .registerTypeAdapter(MediaData.class, new MediaDataDeserializer(FieldNamingPolicy.IDENTITY))
                    .build();

            if (response.statusCode != 304) {
                MediaData m = gson.fromJson(json.toString(), MediaData.class);

                // The last path segment of the URL is the cache key
                String[] urlBreakdown = new URL(url).getPath().split("/");

                // Example: the path "/api/media/abc" splits into "", "api", "media", "abc" and
                // gives the key "abc". split drops trailing empty strings, so "/api/media/abc/"
                // also gives "abc".
                m.setPrimKey(urlBreakdown[urlBreakdown.length - 1]);

                final MediaData mediaData = m;

                RealmProvider.getRealmInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // copyToRealmOrUpdate overwrites an existing row with the same key, so
                        // each URL keeps one cached copy.
                        realm.copyToRealmOrUpdate(mediaData);
                    }
                });

                return Response.success(m, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.success(null,HttpHeaderParser.parseCacheHeaders(response));
            }

        } catch (JSONException | UnsupportedEncodingException | MalformedURLException e) {
            Logger.error("JSON Exception: %s", e.getLocalizedMessage());
            return Response.error(new VolleyError(e.getCause()));
        }
    }
}
