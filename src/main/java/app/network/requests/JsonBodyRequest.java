/*
 * Abstract base for requests whose body is a JSON string. It encodes the stored string as UTF-8
 * for Volley, labels it application/json and passes parsed results to the listener, leaving
 * parseNetworkResponse to subclasses.
 */
package app.network.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.UnsupportedEncodingException;

/**
 * Base request that sends a JSON string as its body.
 */
public abstract class JsonBodyRequest<T> extends Request<T> {

    private final Response.Listener<T> listener;
    private final String body;

    /**
     * Basic Body Request.
     */
    JsonBodyRequest(int method, String url, String body, Response.Listener<T> listener,
                    Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.body = body;
    }

    @Override
    protected void deliverResponse(final T response) {
        listener.onResponse(response);
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body yields null, which Volley treats as a request with no body. Every Java
            // platform must support UTF-8, so the catch below only logs and sends no body.
            return this.body == null ? null : this.body.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    this.body, "utf-8");
            return null;
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}
