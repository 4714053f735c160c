package app.magazine.feed

import app.dialer.BaseViewModel
import app.feed.FavoriteRepository
import app.feed.MagazineFeedRepository
import com.talvazo.mercedesmemedia.api.model.Favorite
import com.talvazo.mercedesmemedia.api.model.FavoriteAttributes
import com.talvazo.mercedesmemedia.dao.model.MagazineFeedItem
import logging.Logger
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Date

class MagazineFeedViewModel(
    private val feedRepository: MagazineFeedRepository,
    private val userRepository: FavoriteRepository
) : BaseViewModel() {

    // BehaviorSubject holding the latest feed items; a failed load ends it with the error, and the
    // next load starts a new one
    var feedsSubject: BehaviorSubject<List<MagazineFeedItem>> = BehaviorSubject.create<List<MagazineFeedItem>>()
        private set

    /**
     * Load magazine feeds with favorites applied
     */
    fun loadFeeds(feedUrl: String?) {
        if (feedsSubject.hasThrowable()) {
            feedsSubject = BehaviorSubject.create()
        }
        val feeds = feedsSubject
        // A null feedUrl is passed straight to the repository.
        val feedsMaybe = feedRepository.getMagazineFeed(feedUrl)
        val favoritesFlowable = userRepository.favoritesSubject

        // Combines the feed with favorites so that a later favorites change re-marks the feed
        // items.
        val disposable = Observable.combineLatest(
            feedsMaybe.toObservable(),
            favoritesFlowable.onErrorReturn(EmptyFavoritesMapper),
            BiFunction<List<MagazineFeedItem>, Map<String, Favorite>, List<MagazineFeedItem>> { feeds, favoritesMap ->
                applyFavorites(feeds, favoritesMap)
            }
        ).subscribeOn(Schedulers.io())
            .subscribe(
                { feeds.onNext(it) },
                // the error reaches the screen through the subject (error view, spinner stops)
                { feeds.onError(it) }
            )

        // Each call adds new subscriptions, so calling loadFeeds again stacks them.
        addDisposable(disposable)

        // Refreshes favorites from the backend; the combined stream above picks up the result
        // through the subject.
        val fetchDisposable = userRepository.fetchFavorites()
            .subscribeOn(Schedulers.io())
            .subscribe(
                EmptyCompletionAction,
                Logger::e
            )

        addDisposable(fetchDisposable)
    }

    /**
     * Apply favorite status to feed items
     */
    private fun applyFavorites(
        feeds: List<MagazineFeedItem>,
        favoritesMap: Map<String, Favorite>
    ): List<MagazineFeedItem> {
        // An empty map leaves every isFavorite flag as loaded: the repository loads them unmarked.
        return if (favoritesMap.isEmpty()) {
            feeds
        } else {
            val updatedFeeds = (feeds.map { feed ->
                feed.copy(isFavorite = favoritesMap.containsKey(feed.articleId))
            })
            updatedFeeds
        }
    }

    /**
     * Add article to favorites
     */
    fun addFavorite(item: MagazineFeedItem): Completable {
        // Without an articleId this completes immediately and nothing is stored.
        val articleId = item.articleId ?: return Completable.complete()

        val type = if (item.externalLink != null) "externalLink" else "articles"
        val attributes = FavoriteAttributes(
            addedAt = Date(),
            updatedAt = Date(),
            sortIndex = 5L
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
    fun removeFavorite(item: MagazineFeedItem): Completable {
        // Without an articleId this completes immediately and nothing is removed.
        val articleId = item.articleId ?: return Completable.complete()
        return userRepository.removeFavorite(articleId)
    }

}
