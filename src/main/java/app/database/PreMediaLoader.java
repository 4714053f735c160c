/*
 * Singleton that fetches content from the content host in two ways: a single article teaser by id,
 * and a pre-media entry with its article and nested sections, teasers and media, pulled in through
 * an include list. Both requests send the default locale as a hyphenated lang parameter and use
 * the article-teaser request type. Both pass the MediaData or the error to an optional listener.
 */
package app.database;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Locale;

import app.api.ApiClient;
import app.api.ApiConfig;
import app.network.model.MediaData;
import app.network.model.Resource;

public class PreMediaLoader {
	private static final PreMediaLoader instance = new PreMediaLoader();

	public static PreMediaLoader getInstance() {
		return instance;
	}

	public interface PreMediaListener {
		void onSuccess(final MediaData mediaData);

		void onError(final VolleyError error);
	}

	//region article-teaser
	private static void deliverPreMedia(final PreMediaListener listener, final MediaData dataModel) {
		if (listener != null) {
			listener.onSuccess(dataModel);
		}
	}

	private static void deliverPreMediaError(final PreMediaListener listener, final VolleyError error) {
		if (listener != null) {
			listener.onError(error);
		}
	}

	public void fetchArticleTeaser(final Resource resource, final String resourceId, final PreMediaListener listener) {
		final String locale = Locale.getDefault().toString().replace("_", "-");

		// An explicit resourceId wins, and the resource's own id is used only when resourceId is
		// null. If both are null, id stays null and the path contains the text "null".
		final String id = resourceId == null && resource != null && resource.getId() != null ? resource.getId() : resourceId;
		// For id "9" and locale en-US this gives the articles URL followed by /9?lang=en-US.
		final String url = ApiConfig.getInstance().getArticlesUrl() + "/" + id + "?lang=" + locale;

		ApiClient.configure(ApiConfig.getInstance().getContentHost())
				.fetchArticle(ApiClient.ArticleRequestType.GSON_REQUEST_ARTICLE_TEASER, url, (Response.Listener<MediaData>) (dataModel) -> deliverPreMedia(listener, dataModel),
						(error) -> deliverPreMediaError(listener, error));
	}
	//endregion

	//region pre-media
	private static void deliverPreMediaResponse(final PreMediaListener listener, MediaData dataModel) {
		if (listener != null) {
			listener.onSuccess(dataModel);
		}
	}

	private static void deliverPreMediaResponseError(final PreMediaListener listener, VolleyError volleyError) {
		if (listener != null) {
			listener.onError(volleyError);
		}
	}

	public void fetchPreMedia(final String preMediaId, final PreMediaListener listener) {
		final String locale = Locale.getDefault().toString().replace("_", "-");

		// The include list requests, in one response, the article with its sections, fuel labels
		// and contact people, plus each section teaser with its audios, documents, images, videos,
		// and contact people with their images.
		final String url = "/v1/pre-media/" + preMediaId + "?lang=" + locale +
				"&include=" +
				"article," +
				"article.sections," +
				"article.fuel-labels," + "article.sections," +
				"article.contact-people," +
				"article.sections.teasers," +
				"article.sections.teasers.audios," +
				"article.sections.teasers.documents," +
				"article.sections.teasers.images," +
				"article.sections.teasers.videos," +
				"article.sections.teasers.contact-people," +
				"article.sections.teasers.contact-people.image";

		ApiClient.configure(ApiConfig.getInstance().getContentHost())
				.fetchArticle(ApiClient.ArticleRequestType.GSON_REQUEST_ARTICLE_TEASER, url, (Response.Listener<MediaData>) (dataModel) ->
						deliverPreMediaResponse(listener, dataModel),
						(error) -> deliverPreMediaResponseError(listener, error));

	}
	//endregion
}
