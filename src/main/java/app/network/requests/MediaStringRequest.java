/*
 * A Volley StringRequest that delivers its reply as text; it differs only in sending the default
 * session cookie, origin and CSRF headers.
 */
package app.network.requests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class MediaStringRequest extends StringRequest {
    public MediaStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        return RequestHeaders.defaultHeaders();
    }
}
