package reflect.types

/**
 * A value definition that can be read from a given instance
 */
interface PropertyDefinition<T, V> : ValueDefinition<V>, (T) -> V {

    fun asDefinition(): PropertyDefinitionBase<T, V>
    /**
     * The operator form allows reading a value as definition[instance].
     */
    operator fun get(instance: T): V

    interface PropertyDefinitionBase<T, V> : TypedDefinition<V>, (T) -> V
}
