/*
 * Keeps the user's favourites as a map from id to Favorite in a BehaviorSubject and reconciles
 * three copies of them: the server's list, a JSON string in a Realm FavouriteElement, and a JSON
 * list in preferences. fetchFavorites merges the Realm and preferences copies, merges the server
 * list with that result, publishes the map, saves it to preferences and empties Realm. Adding and
 * removing go through updateFavorites, which edits and publishes the map, saves it to preferences,
 * patches the server and, on success, clears preferences and fetches again. isFavourite and
 * similar reads depend on the subject having a value, so they trigger a fetch when it has none.
 */
package app.feed

import android.content.Context
import api.UserInfoApi
import app.database.RealmProvider
import preferences.Preferences
import app.network.model.FavouriteElement
import app.network.model.Resource
import com.talvazo.mercedesmemedia.api.model.Favorite
import com.talvazo.mercedesmemedia.api.model.FavoriteAttributes
import com.talvazo.mercedesmemedia.api.model.FavouriteContext
import com.talvazo.mercedesmemedia.api.model.FavouriteRelationship
import com.talvazo.mercedesmemedia.api.model.UserInfo
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import java.util.Date
import java.util.LinkedHashMap
import java.util.Optional
import java.util.concurrent.Callable
import timber.log.Timber

class FavoriteRepository(private val userApiService: UserInfoApi, private val moshi: Moshi, private val applicationContext: Context) {

    /**
     * Holds no value until the first fetch or update, and hasValue() is used to decide whether a
     * fetch must run first.
     */
    val favoritesSubject: BehaviorSubject<Map<String, Favorite>>
    /**
     * Holds an empty Optional after clearFavorites, so subscribers can tell a signed-out state
     * from a missing value.
     */
    val userInfoSubject: BehaviorSubject<Optional<UserInfo>>

    init {
        favoritesSubject = BehaviorSubject.create()
        userInfoSubject = BehaviorSubject.create()
    }

    object LocalFavoritesStore {
        /**
         * Returns the JSON of the first FavouriteElement, or an empty string when there is none,
         * and parseFavorites turns an empty string into an empty list.
         */
        fun readFavoritesJson(): String {
            val realm = RealmProvider.getRealmInstance()
            val favouriteElement = realm.where(FavouriteElement::class.java).findFirst()
            if (favouriteElement?.favJSONString != null) {
                return try {
                    favouriteElement.favJSONString
                } catch (ex: RuntimeException) {
                    Timber.w("RuntimeException: %s", ex.localizedMessage)
                    ""
                }
            }
            return ""
        }

        /**
         * Deletes every FavouriteElement row in one transaction; fetchFavorites calls this only
         * after the merged list has been written to preferences.
         */
        fun clearRealmFavorites() {
            val realm = RealmProvider.getRealmInstance()
            realm.beginTransaction()
            realm.delete(FavouriteElement::class.java)
            realm.commitTransaction()
        }
    }

    enum class FavoriteAction {
        ADD,
        DELETE
    }

    /**
     * Any RuntimeException from reading or parsing becomes an empty list, so a bad Realm copy
     * cannot fail a fetch.
     */
    private fun loadFavoritesFromDb(): List<Favorite> {
        return try {
            val json = LocalFavoritesStore.readFavoritesJson()
            parseFavorites(json)
        } catch (ex: RuntimeException) {
            emptyList()
        }
    }

    private fun readFavoritesFromPrefs(): Collection<Favorite> {
        // When the key is missing, the default "[]" parses to an empty list.
        val favsJson = Preferences.getString(applicationContext, "PREF_FAVORITES", "[]")
        return parseFavorites(favsJson)
    }

    private fun writeFavoritesToPrefs(favs: List<Favorite>) {
        Preferences.putString(applicationContext, "PREF_FAVORITES", serializeFavorites(favs))
    }

    private fun clearPreferences() {
        Preferences.remove(applicationContext, "PREF_FAVORITES")
    }

    private fun parseFavorites(json: String): List<Favorite> {
        // A blank string returns an empty list without reaching the adapter, and a JSON null also
        // ends as an empty list.
        if (json.isBlank()) {
            return emptyList()
        }
        val type = Types.newParameterizedType(List::class.java, Favorite::class.java)
        val jsonAdapter = moshi.adapter<List<Favorite>>(type)
        return jsonAdapter.fromJson(json) ?: emptyList()
    }

    private fun serializeFavorites(favourites: List<Favorite>): String {
        val type = Types.newParameterizedType(List::class.java, Favorite::class.java)
        val jsonAdapter = moshi.adapter<List<Favorite>>(type)
        return jsonAdapter.toJson(favourites)
    }

    private fun retrieveFavoritesFromAPI(): Single<List<Favorite>> {
        // Server errors turn into an empty list, so a fetch still publishes the locally stored
        // favourites.
        return userApiService.getUserInfo()
            .map { it.favourites ?: emptyList() }
            .onErrorResumeNext { Single.just(emptyList()) }

    }

    private fun patchFavorites(favorites: List<Favorite>): Completable {
        return userApiService.updateFavorites(favorites)
            .doOnError(Timber::e)
    }

    // Applies the change locally, stores it, sends it to the API and then reloads the merged state.
    private fun updateFavorites(favorite: Favorite, action: FavoriteAction): Completable {
        // Loading first makes the edit apply to the full set rather than to an empty map.
        var fetchFirst = if (favoritesSubject.hasValue()) {
            Completable.complete()
        } else {
            fetchFavorites()
        }
        // The Callable runs only after fetchFirst completes, so it reads the loaded map.
        return fetchFirst.toSingle(Callable<Map<String, Favorite>> {
            val favorites = favoritesSubject.value?.toMutableMap() ?: mutableMapOf()
            when (action) {
                FavoriteRepository.FavoriteAction.ADD -> {
                    // ADD replaces any entry with the same id.
                    favorites[favorite.id] = favorite
                }
                FavoriteRepository.FavoriteAction.DELETE -> {
                    favorites.remove(favorite.id)
                }
            }
            // Publishes an immutable copy before any network call, so observers see the change at
            // once. The list is then written to preferences before the patch. If the patch fails,
            // the later steps are skipped and the list stays in preferences for the next
            // fetchFavorites to merge back. On success, preferences are cleared and a fresh fetch
            // replaces the map.
            val newFavoritesMap = favorites.toMap()
            favoritesSubject.onNext(newFavoritesMap)
            newFavoritesMap
        }).map { it.values.toList() }
            .doOnSuccess { x -> writeFavoritesToPrefs(x) }
            .flatMapCompletable { x -> patchFavorites(x) }
            .doOnComplete { clearPreferences() }
            .andThen(fetchFavorites())
            .doOnError { t -> Timber.e(t) }
    }

    fun addFavorite(favorite: Favorite): Completable {
        return updateFavorites(favorite, FavoriteAction.ADD)
    }

    private fun createFavorite(favoriteId: String): Favorite {
        // Only the id matters here, because DELETE removes by id alone.
        return Favorite(favoriteId, "", FavoriteAttributes(Date(), Date()))
    }

    // An entry of favListTwo replaces an existing one only when it was added later.
    fun mergeFavorites(favListOne: Collection<Favorite>, favListTwo: Collection<Favorite>): Map<String, Favorite> {
        // Keeps insertion order: favListOne entries first, then ids found only in favListTwo. For
        // example, if "a" was added at 10:00 in favListOne and at 11:00 in favListTwo, the 11:00
        // entry wins. With equal times, favListOne's entry stays.
        val map = LinkedHashMap<String, Favorite>()
        for (fav in favListOne) {
            map[fav.id] = fav
        }
        for (fav in favListTwo) {
            if (map.containsKey(fav.id)) {
                val newDate = fav.attributes.addedAt
                val currentDate = map[fav.id]?.attributes?.addedAt
                if (newDate.after(currentDate)) {
                    map[fav.id] = fav
                }
            } else {
                map[fav.id] = fav
            }
        }
        return map.toMap()
    }

    fun removeFavorite(favoriteId: String): Completable {
        return updateFavorites(createFavorite(favoriteId), FavoriteAction.DELETE);
    }

    fun fetchFavorites(): Completable {
        return retrieveFavoritesFromAPI().map { apiData ->
            val localFavorites = mergeFavorites(loadFavoritesFromDb(), readFavoritesFromPrefs()).values
            mergeFavorites(apiData, localFavorites)
        }.doOnSuccess({ favs ->
            favoritesSubject.onNext(favs)
            // Moves the merged state into preferences before Realm is emptied, so the Realm copy
            // is read only once.
            writeFavoritesToPrefs(favs.values.toList())
            LocalFavoritesStore.clearRealmFavorites()
        }).ignoreElement()
    }

    fun fetchUserInfo(): Completable {
        // Unlike retrieveFavoritesFromAPI, errors here are passed on to the subscriber.
        return userApiService.getUserInfo()
            .doOnSuccess { x -> userInfoSubject.onNext(Optional.of(x)) }
            .ignoreElement()
    }

    /**
     * Stores a favourite for a content resource (an article, or a media item with the article it
     * came from as its context).
     */
    @JvmOverloads
    fun addFavorite(media: Resource, articleId: String? = null, mediaType: String? = null): Completable {
        // A context is built only when articleId is given, pointing at that article with the type
        // "articles".
        val context = articleId?.let { FavouriteRelationship(FavouriteContext(it, "articles", emptyList())) }
        val attributes = FavoriteAttributes(Date(), Date(), mediaType = mediaType, title = media.attributes?.title)
        // A null typeString falls back to "articles".
        return addFavorite(Favorite(media.id, media.typeString ?: "articles", attributes, context))
    }

    /**
     * Follows the stored favourites, loading them first when nothing has been fetched yet; the
     * article id wins over the resource's own id.
     */
    fun isFavourite(resource: Resource?, articleId: String?): Observable<Boolean> {
        // With both arguments null, the id is null and every emission is false.
        val id = articleId ?: resource?.id
        val fetchFirst = if (favoritesSubject.hasValue()) Completable.complete() else fetchFavorites()
        // Emits again on each later change of the map, not only once.
        return fetchFirst.andThen(favoritesSubject.map { id != null && it.containsKey(id) })
    }

    /**
     * Synchronous read that returns false before the first load.
     */
    fun isFavorite(id: String): Boolean = favoritesSubject.value?.containsKey(id) ?: false

    fun getFavorite(id: String): Favorite? = favoritesSubject.value?.get(id)

    fun clearFavorites() {
        // Clears only the preferences copy and the subjects, and a later fetch can still merge the
        // Realm copy back.
        clearPreferences()
        favoritesSubject.onNext(emptyMap<String, Favorite>())
        userInfoSubject.onNext(Optional.empty())
    }


}
