/*
 * A Volley JsonObjectRequest that sends a JSONObject body and parses a JSONObject reply; it
 * changes only the headers, using the session cookie, origin and CSRF headers from defaultHeaders.
 */
package app.network.requests;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

public class MediaJsonObjectRequest extends JsonObjectRequest {

    public MediaJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        return RequestHeaders.defaultHeaders();
    }
}
