package app.di

import koin.global.KoinGlobal
import org.koin.core.Koin

/**
 * The default getter throws IllegalStateException until KoinGlobal.start has run.
 */
interface AppComponent {
    /**
     * The container of the globally started application
     */
    val koin: Koin
        get() = KoinGlobal.getInstance().koin
}
