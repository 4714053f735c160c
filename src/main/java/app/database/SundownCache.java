/*
 * Singleton that fetches a sundown notice as JSON from the event host, parses its title, text and
 * button into a KillswitchContent, and keeps the result together with its fetch time. fetchSundown
 * serves the cached notice for up to ten minutes and fetches again after that. sundown and
 * fetchedAt are shared state that only the response handler writes.
 */
package app.database;

import com.android.volley.VolleyError;

import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiClient;
import app.api.ApiConfig;
import logging.Logger;
import app.network.model.ButtonInfo;
import app.network.model.KillswitchContent;

public class SundownCache {
	private static final SundownCache instance = new SundownCache();

	private Date fetchedAt;
	private KillswitchContent sundown;

	public static SundownCache getInstance() {
		return instance;
	}

	public interface SundownListener {
		void onSuccess(KillswitchContent sundown);

		void onError(VolleyError error);
	}

	private void onSundownResponse(SundownListener listener, JSONObject response) {
		sundown = parseSundown(response);
		// The time is stamped even when parsing returned null; a null notice fails the cache
		// check, so the next call fetches again.
		fetchedAt = new Date();

		// The listener must not be null, because none of these callbacks checks it.
		listener.onSuccess(sundown);
	}

	/**
	 * A missing field logs the exception and yields null, and that null is passed to onSuccess,
	 * not onError.
	 */
	private KillswitchContent parseSundown(final JSONObject jsonObject) {
		try {
			final JSONObject data = jsonObject.getJSONObject("attributes");
			final String title = data.getString("title");
			final String message = data.getString("text");
			final JSONObject buttonJson = data.getJSONObject("button");
			final ButtonInfo button = new ButtonInfo(buttonJson.getString("text"), buttonJson.getString("url"));
			return new KillswitchContent(title, message, button);
		} catch (JSONException e) {
			Logger.logException(e);
		}
		return null;
	}

	private static void onSundownError(SundownListener listener, VolleyError error) {
		listener.onError(error);
	}

	public void fetchSundown(final SundownListener listener) {
		final long timeInterval = 600000; //10 minutes = 600000 ms

		Date now = new Date();
		// A notice fetched within the last ten minutes is delivered from the cache without a
		// network fetch.
		if (sundown != null && fetchedAt != null && now.getTime() - fetchedAt.getTime() <= timeInterval) {
			listener.onSuccess(sundown);
			return;
		}

		final Locale local = Locale.getDefault();
		// Only a German device language gets de-DE; every other language is sent as en-US.
		final String localeString = local.getLanguage().equals(Locale.GERMAN.getLanguage()) ? "de-DE" : "en-US";

		final String url = "/v1/sundown?lang=" + localeString;
		ApiClient.configure(ApiConfig.getInstance().getEventHost())
				.getJson(url, (response) -> onSundownResponse(listener, response), (error) -> onSundownError(listener, error), true);
	}
}
