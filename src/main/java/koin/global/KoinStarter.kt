package koin.global

import app.di.KoinApplication

object KoinStarter {
    /**
     * Start a Koin Application as StandAlone
     */
    inline fun startKoin(appDeclaration: KoinApplication.() -> Unit): KoinApplication {
        val koinApplication = KoinApplication.init()
        // Registered before the declaration runs, so declaration code can already call
        // KoinGlobal.getInstance().
        KoinGlobal.start(koinApplication)
        koinApplication.appDeclaration()
        // Runs last, after the declaration has added its definitions.
        koinApplication.createEagerInstances()
        return koinApplication
    }
}
