package app.viewmodel

import app.config.ViewModelBuilder

/**
 * Flags the built instance as a view model under the property key "isViewModel".
 */
fun ViewModelBuilder<*>.setIsViewModel() {
    properties().set("isViewModel", true)
}
