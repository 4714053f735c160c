package app.config

import java.util.concurrent.ConcurrentHashMap

/**
 * Defaults to a ConcurrentHashMap, which also rejects null keys and values.
 */
data class Properties(private val data: MutableMap<String, Any> = ConcurrentHashMap()) {
    // region properties
    /** Puts a new object into the properties map; null values are rejected.  */
    fun <T> put(key: String, o: T) {
        // A null value fails this cast before reaching the map.
        this.data[key] = o as Any
    }
    // endregion
}
