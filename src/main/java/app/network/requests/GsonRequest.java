package app.network.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talvazo.mercedesmemedia.network.deserializer.MediaDataDeserializer;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.JsonSyntaxException;

import app.network.model.MediaData;

import json.GsonConfigBuilder;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * {@link Request} implementation which deserializes the response into the provided type.
 */
public class GsonRequest<T> extends Request<T> {

    private final Gson gson;
    private final Response.Listener<T> listener;
    private final Class<T> type;
    private final String password;
    private final String username;

    /**
     * New request with the provided URL whose response is deserialized to T.
     *
     * @param url URL to perform the GET request against.
     * @param type Type to deserialize to.
     * @param listener Success listener.
     * @param errorListener Error listener.
     */
    public GsonRequest(String url,
                       String username,
                       String password,
                       final Class<T> type,
                       final Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);

        this.type = type;
        this.listener = listener;
        this.username = username;
        this.password = password;
        // One converter is built per request. It uses IDENTITY naming, while RealmCachedRequest
        // uses dashed names.
        this.gson = new GsonConfigBuilder()
                .setLimits(16, 128, 8)
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .registerTypeAdapter(MediaData.class, new MediaDataDeserializer(FieldNamingPolicy.IDENTITY))
                .build();
    }

    @Override
    protected void deliverResponse(final T response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Passing false means this request never sends If-Modified-Since.
        return RequestHeaders.authHeaders(username, password, false);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String json;
        try {
            // With no charset in the headers, the body is read as UTF-8, JSON's encoding.
            json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // This result is not written to Realm.
            return Response.success(gson.fromJson(json, type), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // Malformed JSON is caught here and reported as a ParseError.
            return Response.error(new ParseError(e));
        }
    }
}
