package reflect.types

import kotlin.reflect.KCallable

/**
 * Marker subtype of KCallable that adds no members.
 */
interface ValueDefinition<V> : KCallable<V>
