/*
 * Calls the user API for user info, CSRF tokens and an opt-in flag, and copies the results into
 * Preferences and the application object. fetchUserInfo parses the response data into a Resource
 * and sets or clears the application's account. updateUserInfo parses a patch response the same
 * way but leaves the account alone. fetchOptInStatus stores a returned opt-in id, and sendOptIn
 * later sends a delete with that id and resets the stored opt-in whether the call succeeds or
 * fails.
 */
package app.database;

import android.content.Context;

import com.android.volley.VolleyError;
import com.talvazo.mercedesmemedia.MeMediaApplication;
import com.talvazo.mercedesmemedia.network.deserializer.RealmMapDeserializer;
import com.talvazo.mercedesmemedia.network.deserializer.RealmMapSerializer;

import app.api.ApiClient;
import app.api.ApiConfig;
import json.GsonConfigBuilder;
import app.network.model.KeyValue;
import app.network.model.Resource;
import preferences.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding the user API calls and the stored CSRF token; every request goes to the user
 * API host.
 */
public class UserService {
	private static final UserService instance = new UserService();

	public static UserService getInstance() {
		return instance;
	}

	public void sendOptIn(final Context context) {
		String optInId = Preferences.getOptInId(context);
		// Does nothing when no opt-in id is stored; id "abc" gives the path gmc-opt-in?id=abc.
		if (!optInId.isEmpty()) {
			final String url = String.format("gmc-opt-in?id=%s", optInId);
			ApiClient.configure(ApiConfig.getInstance().getUserApiHost())
					.deleteJson(url, null, (response) -> onOptInResponse(context, response), (error) -> onOptInError(context, error));
		}
	}

	private static void onOptInResponse(final Context context, final JSONObject jsonObject) {
		// Success and error both reset the stored opt-in, so the local result is the same either
		// way.
		Preferences.resetOptIn(context);
	}

	private static void onOptInError(final Context context, VolleyError volleyError) {
		Preferences.resetOptIn(context);
	}

	public void updateUserInfo(final JSONObject userInfo, final UserInfoListener listener) {
		ApiClient.configure(ApiConfig.getInstance().getUserApiHost())
				.patchJson("userinfo", userInfo, (response) -> deliverUserInfo(listener, response), (error) -> {
					deliverUserInfoError(listener, error);
				}, true);
	}

	//region userinfo
	private static void deliverUserInfo(final UserInfoListener listener, final JSONObject jsonObject) {
		// Dates are read with the pattern yyyy-MM-dd'T'HH:mm:ssZ, and KeyValue gets a custom
		// serializer and deserializer. handleUserInfoResponse repeats the same setup, so any
		// change must be made in both places.
		final GsonConfigBuilder gsonBuilder = new GsonConfigBuilder().setLimits(16, 128, 8).setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
				.registerTypeAdapter(KeyValue.class, new RealmMapSerializer())
				.registerTypeAdapter(KeyValue.class, new RealmMapDeserializer());
		try {
			final Resource userResource = gsonBuilder.build().fromJson(jsonObject.getJSONObject("data").toString(), Resource.class);
			//no error
			if (listener != null) {
				listener.onSuccess(userResource);
			}

		} catch (JSONException e) {
			// A response without a "data" object is reported through onError.
			if (listener != null) listener.onError(new VolleyError(e.getCause()));
		}
	}

	private static void deliverUserInfoError(final UserInfoListener listener, VolleyError volleyError) {
		if (listener != null) listener.onError(volleyError);
	}

	public interface UserInfoListener {
		void onSuccess(final Resource resource);

		void onError(VolleyError volleyError);
	}
	//endregion

	//region token
	private static void deliverCsrfToken(final CsrfTokenListener listener, final String token) {
		// Unlike the user-info callbacks, the token and opt-in callbacks call the listener with no
		// null check, so the listener must not be null.
		listener.onSuccess(token);
	}

	private static void deliverCsrfError(final CsrfTokenListener listener, VolleyError error) {
		listener.onError(error);
	}

	public interface CsrfTokenListener {
		void onSuccess(final String token);

		void onError(VolleyError volleyError);
	}

	public void setCsrfToken(final String token) {
		Preferences.setCsrfToken(MeMediaApplication.getAppContext(), token);
	}

	/**
	 * Never returns null: an unset token is an empty string.
	 */
	public String getCsrfToken() {
		return Preferences.getCsrfToken(MeMediaApplication.getAppContext(), "");
	}

	public void requestCsrfToken(final CsrfTokenListener listener) {
		ApiClient.configure(ApiConfig.getInstance().getUserApiHost())
				.getString("csrf-token", (token) -> deliverCsrfToken(listener, token), (error) -> deliverCsrfError(listener, error), true);
	}
	//endregion

	//region userinfo
	private static void handleUserInfoResponse(final Context context, final UserListener listener, final JSONObject jsonObject) {
		final GsonConfigBuilder gsonBuilder = new GsonConfigBuilder().setLimits(16, 128, 8).setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
				.registerTypeAdapter(KeyValue.class, new RealmMapSerializer())
				.registerTypeAdapter(KeyValue.class, new RealmMapDeserializer());
		try {
			// Only the response's "data" object is parsed. A null resource, or one without
			// attributes, clears the account but still reports success with that value.
			final Resource userResource = gsonBuilder.build().fromJson(jsonObject.getJSONObject("data").toString(), Resource.class);

			if (userResource == null || userResource.getAttributes() == null) {
				if (context != null && context.getApplicationContext() != null) {
					final MeMediaApplication app = (MeMediaApplication) context.getApplicationContext();
					app.setAccount(null);
				}
			} else {
				// The uid is stored in Preferences before the resource becomes the application's
				// account.
				Preferences.setCiamUid(context, userResource.getAttributes().getCiamUid());

				//store resource in application
				if (context != null && context.getApplicationContext() != null) {
					final MeMediaApplication app = (MeMediaApplication) context.getApplicationContext();
					app.setAccount(userResource);
				}
			}

			//no error
			if (listener != null) {
				listener.onSuccess(userResource);
			}

		} catch (JSONException e) {
			// A parse failure, like a network error, clears the account before the listener is
			// told, so a failed fetch leaves no account set.
			if (context != null && context.getApplicationContext() != null) {
				final MeMediaApplication app = (MeMediaApplication) context.getApplicationContext();
				app.setAccount(null);
			}
			if (listener != null) listener.onError(new VolleyError(e.getCause()));
		}
	}

	private static void handleUserInfoError(final Context context, final UserListener listener, VolleyError volleyError) {
		if (context != null && context.getApplicationContext() != null) {
			final MeMediaApplication app = (MeMediaApplication) context.getApplicationContext();
			app.setAccount(null);
		}
		if (listener != null) listener.onError(volleyError);
	}

	public interface UserListener {
		void onSuccess(final Resource resource);

		void onError(final VolleyError volleyError);
	}

	public void fetchUserInfo(final Context context, final UserListener listener) {
		ApiClient.configure(ApiConfig.getInstance().getUserApiHost()).getJson("userinfo", (response) -> {
			handleUserInfoResponse(context, listener, response);
		}, (error) -> {
			handleUserInfoError(context, listener, error);
		}, true);
	}
	//endregion

	//region opt in
	private static void handleOptInStatus(final Context context, final OptInListener listener, final String optInId) {
		// An empty id means not opted in; a non-empty id is stored for sendOptIn before onOptedIn
		// fires.
		if (!optInId.isEmpty()) {
			Preferences.storeOptInId(context, optInId);
			listener.onOptedIn();
		} else {
			listener.onNotOptedIn();
		}
	}

	private static void handleOptInError(final OptInListener listener, VolleyError volleyError) {
		// A failed status request counts as not opted in, and nothing is stored.
		listener.onNotOptedIn();
	}

	public interface OptInListener {
		void onOptedIn();

		void onNotOptedIn();
	}

	public boolean isOptedIn(final Context context) {
		// Reads only the stored flag and makes no request.
		return Preferences.isOptedIn(context);
	}

	public void fetchOptInStatus(final Context context, final OptInListener listener) {
		// Posts to gmc-opt-in and treats the string body of the reply as the opt-in id.
		ApiClient.configure(ApiConfig.getInstance().getUserApiHost()).postString("gmc-opt-in", (optInId) -> {
			handleOptInStatus(context, listener, optInId);
		}, (error) -> {
			handleOptInError(listener, error);
		});
	}
	//endregion
}
