package app.presenter

import app.feed.FavoriteRepository
import app.feed.MagazineFeedRepository
import com.talvazo.mercedesmemedia.dao.model.PreMediaCount
import io.reactivex.Single

/**
 * The profile's counts of the user's content: the stored favourites ("my content") and the
 * pre-media counts the content API sends; clear drops the user's favourites at logout.
 */
class PreMediaPresenter(
    private val magazineFeedRepository: MagazineFeedRepository,
    private val favoriteRepository: FavoriteRepository
) {
    /**
     * Counts the favourites the subject already holds; before any value arrives it gives 0.
     */
    fun getMyContentCount(): Int = favoriteRepository.favoritesSubject.value?.size ?: 0

    /**
     * Nothing is cached; each call returns the repository's Single anew.
     */
    fun fetchPreMediaCount(): Single<PreMediaCount> = magazineFeedRepository.getPreMediaCount()

    fun clear() = favoriteRepository.clearFavorites()
}
