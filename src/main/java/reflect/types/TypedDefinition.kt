package reflect.types

/**
 * Marker subtype of Definition that adds no members.
 */
interface TypedDefinition<R> : Definition<R>
