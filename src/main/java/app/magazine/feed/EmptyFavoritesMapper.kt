package app.magazine.feed

import com.talvazo.mercedesmemedia.api.model.Favorite

// Falls back to no favorites when loading them fails
object EmptyFavoritesMapper : io.reactivex.functions.Function<Throwable, Map<String, Favorite>> {
    /**
     * Failure yields an empty map, so feeds still display unmarked.
     */
    override fun apply(it: Throwable): Map<String, Favorite> {
        return emptyMap()
    }
}
