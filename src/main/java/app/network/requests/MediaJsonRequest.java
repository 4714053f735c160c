/*
 * Extends SessionJsonRequest only to replace its headers with the default session cookie, origin
 * and CSRF headers; construction and parsing stay with the parent.
 */
package app.network.requests;

import com.android.volley.Response;

import java.util.Map;

import org.json.JSONObject;

public class MediaJsonRequest extends SessionJsonRequest {
    public MediaJsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        return RequestHeaders.defaultHeaders();
    }
}
