/*
 * Singleton that fetches one article teaser from the content host and hands its first resource
 * back to the caller with the list position it was asked for, so that replies which arrive out of
 * order can still be matched to their slot.
 */
package app.database;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.api.ApiClient;
import app.api.ApiConfig;
import logging.Logger;
import app.network.model.MediaData;
import app.network.model.Resource;

import java.util.Locale;

public class ArticleTeaserLoader {
	private static final ArticleTeaserLoader instance = new ArticleTeaserLoader();

	public static ArticleTeaserLoader getInstance() {
		return instance;
	}

	public interface TeaserListener {
		void onTeaserLoaded(final Resource resource, int position);

		void onError(VolleyError volleyError);
	}

	/**
	 * Joins type and id into one request path; type "t" and id "7" give "t/7", which fetchTeaser
	 * uses as the request path.
	 */
	public void loadTeaser(final String sourceType, final String sourceId, final int position, final TeaserListener listener) {
		final String articleSlug = sourceType + "/" + sourceId;

		fetchTeaser(articleSlug, listener, position);
	}

	private void fetchTeaser(final String id, final TeaserListener listener, final int position) {
		// Underscores become hyphens, so a default locale of de_DE is sent as lang=de-DE.
		final String locale = Locale.getDefault().toString().replace("_", "-");
		final String url = id + "?lang=" + locale;

		ApiClient.configure(ApiConfig.getInstance().getContentHost())
				.fetchArticle(ApiClient.ArticleRequestType.GSON_REQUEST_ARTICLE_TEASER, url, new Response.Listener<MediaData>() {
					@Override
					public void onResponse(final MediaData response) {
						if (listener != null) {
							// Only the first resource of the response data reaches the listener,
							// and the position is passed back unchanged.
							listener.onTeaserLoaded(response.getData().first(), position);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(final VolleyError error) {
						Logger.error("Error getting favourites object: %s", error.getMessage());
						if (listener != null) {
							listener.onError(error);
						}
					}
				});

	}
}
