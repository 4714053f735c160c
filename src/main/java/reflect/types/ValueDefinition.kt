package reflect.types

/**
 * Marker subtype of Definition that adds no members.
 */
interface ValueDefinition<V> : Definition<V>
