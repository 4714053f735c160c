package app.magazine.feed

import app.dialer.PermissionViewModel
import app.feed.FavoriteRepository
import app.feed.MagazineFeedRepository
import com.talvazo.mercedesmemedia.api.model.Favorite
import com.talvazo.mercedesmemedia.api.model.FavoriteAttributes
import com.talvazo.mercedesmemedia.dao.model.MagazineFeedItem
import logging.Logger
import lists.ListUtils
import java.util.Date

class MagazineFeedViewModel(
    private val feedRepository: MagazineFeedRepository,
    private val userRepository: FavoriteRepository
) : PermissionViewModel() {

    // BehaviorSubject holding the latest feed items
    val feedsSubject: s8.a_2<List<MagazineFeedItem>> = s8.a_2.x<List<MagazineFeedItem>>()

    /**
     * Load magazine feeds with favorites applied
     */
    fun loadFeeds(feedUrl: String?) {
        // A null feedUrl is passed straight to the repository.
        val feedsMaybe = feedRepository.getMagazineFeed(feedUrl)
        val favoritesFlowable = userRepository.getFavoritesSubject()

        // Combines the feed with favorites so that a later favorites change re-marks the feed
        // items.
        val disposable = y7.j_2.g(
            feedsMaybe.l(),
            favoritesFlowable.o(EmptyFavoritesMapper),
            d8.b_2<List<MagazineFeedItem>, Map<String, Favorite>, List<MagazineFeedItem>> { feeds, favoritesMap ->
                applyFavorites(feeds, favoritesMap)
            }
        ).u(r8.a_2.a())
            .r(
                { feedsSubject.e(it) },
                Logger::e
            )

        // Each call adds new subscriptions, so calling loadFeeds again stacks them.
        addListener(disposable)

        // Refreshes favorites from the backend; the combined stream above picks up the result
        // through the subject.
        val fetchDisposable = userRepository.fetchFavorites2()
            .n(r8.a_2.a())
            .l(
                EmptyCompletionAction,
                Logger::e
            )

        addListener(fetchDisposable)
    }

    /**
     * Apply favorite status to feed items
     */
    private fun applyFavorites(
        feeds: List<MagazineFeedItem>,
        favoritesMap: Map<String, Favorite>
    ): List<MagazineFeedItem> {
        // An empty map leaves every isFavorite flag as loaded, so an unfavorited last item may
        // stay marked.
        return if (favoritesMap.isEmpty()) {
            feeds
        } else {
            val updatedFeeds = ListUtils.toList(feeds.map { feed ->
                feed.copy(isFavorite = favoritesMap.containsKey(feed.articleId))
            })
            updatedFeeds
        }
    }

    /**
     * Add article to favorites
     */
    fun addFavorite(item: MagazineFeedItem): y7.b_2 {
        // Without an articleId this completes immediately and nothing is stored.
        val articleId = item.articleId ?: return y7.b_2.e()

        val type = if (item.externalLink != null) "externalLink" else "articles"
        val attributes = FavoriteAttributes(
            addedAt = Date(),
            publishedAt = Date(),
            typeIndex = 5L
        )
        val favorite = Favorite(
            id = articleId,
            type = type,
            attributes = attributes
        )

        return userRepository.addFavorite(favorite)
    }

    /**
     * Remove article from favorites
     */
    fun removeFavorite(item: MagazineFeedItem): y7.b_2 {
        // Without an articleId this completes immediately and nothing is removed.
        val articleId = item.articleId ?: return y7.b_2.e()
        return userRepository.removeFavorite(articleId)
    }

}
