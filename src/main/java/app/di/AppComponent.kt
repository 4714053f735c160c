package app.di

import koin.global.KoinGlobal

/**
 * The default getter throws IllegalStateException until KoinGlobal.start has run.
 */
interface AppComponent {
    /**
     * The container of the globally started application
     */
    val koinApplication: AppContainer
        get() = KoinGlobal.getInstance().container
}
