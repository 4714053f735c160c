/*
 * Creates a Koin application, registers it globally, applies its declaration, then builds its
 * eager instances.
 */
package koin.global

import org.koin.core.KoinApplication

object KoinStarter {
    /**
     * Start a Koin Application as StandAlone
     */
    inline fun startKoin(appDeclaration: KoinApplication.() -> Unit): KoinApplication {
        val koinApplication = KoinApplication.create()
        // Registering first makes a second start throw before any of its declaration runs.
        KoinGlobal.start(koinApplication)
        koinApplication.appDeclaration()
        koinApplication.createEagerInstances()
        return koinApplication
    }
}
