/*
 * Volley retry policy that stops at once on an HTTP 401 and otherwise retries as
 * DefaultRetryPolicy does.
 */
package app.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;

public class AuthRetryPolicy extends DefaultRetryPolicy {
    AuthRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        // timeouts and connection errors carry no response
        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
            throw error;
        }
        super.retry(error);
    }
}
