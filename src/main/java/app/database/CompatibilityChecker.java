/*
 * Singleton that sends a version string to the event host's compatibility endpoint with the event
 * credentials and passes the raw MediaData or the Volley error to an optional listener.
 */
package app.database;

import com.android.volley.VolleyError;

import app.api.ApiClient;
import app.api.ApiConfig;
import app.network.model.MediaData;

public class CompatibilityChecker {
	private static final CompatibilityChecker instance = new CompatibilityChecker();

	public static CompatibilityChecker getInstance() {
		return instance;
	}

	public interface CompatibilityListener {
		void onSuccess(final MediaData mediaData);

		void onError(final VolleyError error);
	}

	public void checkCompatibility(final String version, final CompatibilityListener listener) {
		// The version is appended as given, with no URL encoding; "2.1" gives
		// /v1/compatibility?version=2.1.
		String versionString = "/v1/compatibility?version=" + version;

		ApiClient.configure(ApiConfig.getInstance().getEventHost())
				.getLocalized(versionString,
						ApiConfig.getInstance().getEventUser(),
						ApiConfig.getInstance().getEventPassword(),
						false,
						false,
						(dataModel) -> deliverCompatibility(listener, dataModel),
						(error) -> deliverCompatibilityError(listener, error));

	}

	private static void deliverCompatibility(final CompatibilityListener listener, final MediaData data) {
		// A null listener turns both callbacks into no-ops.
		if (listener != null) listener.onSuccess(data);
	}

	private static void deliverCompatibilityError(final CompatibilityListener listener, final VolleyError error) {
		if (listener != null) listener.onError(error);
	}
}
