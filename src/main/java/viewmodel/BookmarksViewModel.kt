package viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import app.feed.FavoriteRepository
import com.talvazo.mercedesmemedia.api.model.Favorite
import io.reactivex.Completable
import io.reactivex.Observable
import preferences.Preferences

/**
 * The bookmarks screen's model over the favourites store: each load fetches the merged
 * favourites (user API, database and preferences) and hands on the map once.
 */
class BookmarksViewModel(
    private val favoriteRepository: FavoriteRepository,
    private val context: Context
) : ViewModel() {

    fun getFavorites(): Observable<Map<String, Favorite>> {
        // andThen subscribes to the subject only once the fetch has completed, and take(1) ends
        // the stream after one map. A failed fetch gives an error and no map.
        return favoriteRepository.fetchFavorites()
            .andThen(favoriteRepository.favoritesSubject.take(1))
    }

    fun removeFavorite(id: String): Completable {
        return favoriteRepository.removeFavorite(id)
    }

    /** A session captured from the login page (the cookie the user API takes). */
    fun isLoggedIn(): Boolean {
        // The "" default makes a missing token read as logged out.
        return Preferences.getSessionToken(context, "").isNotEmpty()
    }
}
