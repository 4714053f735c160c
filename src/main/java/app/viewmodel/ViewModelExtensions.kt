package app.viewmodel

import org.koin.core.definition.BeanDefinition

/**
 * Flags the built instance as a view model under the property key "isViewModel".
 */
fun BeanDefinition<*>.setIsViewModel() {
    properties.set("isViewModel", true)
}
