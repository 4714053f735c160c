/*
 * Builds resized image URLs through a Thumbor client made from the base URL and key in ApiConfig.
 */
package app.database;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.api.ApiConfig;
import logging.Logger;
import com.squareup.pollexor.Thumbor;

public class ThumborUrlBuilder {
	private static final ThumborUrlBuilder instance = new ThumborUrlBuilder();

	public static ThumborUrlBuilder getInstance() {
		// Each call rebuilds the static client from the current config, so buildUrl and
		// buildResizedUrl need getInstance to have run first.
		thumbor = Thumbor.create(ApiConfig.getInstance().getThumborBaseUrl(), ApiConfig.getInstance().getThumborApiKey());
		return instance;
	}

	private static Thumbor thumbor;

	public String buildUrl(final String originalUrl, final int width) {
		return buildResizedUrl(originalUrl, width, 0);
	}

	public String buildResizedUrl(final String originalUrl, final int width, final int height) {
		String result = "";

		if (originalUrl != null) {
			try {
				final String encodingType = "utf-8";

				final String encodedUrl = URLEncoder.encode(originalUrl, encodingType);

				// The result is an empty string for a null URL, a width of zero or less, or an
				// encoding failure. A height of 0, as buildUrl passes, goes through unchanged.
				if (encodedUrl != null && encodedUrl.length() > 0 && width > 0) {
					result = thumbor.buildImage(encodedUrl).resize(width, height).toUrl();
				}
			} catch (UnsupportedEncodingException e) {
				Logger.logException(e, "Error encoding Thumbor URL.");
			}
		}

		return result;
	}
}
