package app.di

import instance.InstanceContext
import parameters.ParametersHolder
import reflect.types.ReflectClass
import registry.KoinConfig
import registry.ScopeRegistry
import scope.Scope

class AppContainer {
    val registry: ScopeRegistry = ScopeRegistry()

    init {
        // the created instance is not kept
        KoinConfig()
    }

    /**
     * Initialized after registry because properties and init blocks run top to bottom. The scope
     * receives this container before rootScope itself is assigned.
     */
    val rootScope: Scope = Scope("-Root-", true, this)

    /**
     * Closes the root scope
     */
    fun close() {
        rootScope.close()
    }

    /**
     * Removes the scope with the given id from the registry
     */
    fun removeScope(scopeId: String) {
        registry.removeScope(scopeId)
    }

    fun <T : Any> resolve(

            clazz: ReflectClass<*>,
            parameters: ParametersHolder?,
            ctx: (() -> InstanceContext)?): T {
        return rootScope.resolve(clazz, parameters, ctx)
    }
}
