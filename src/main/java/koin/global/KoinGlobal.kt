package koin.global

import org.koin.core.KoinApplication
import org.koin.core.error.KoinAppAlreadyStartedException

object KoinGlobal {
    private var instance: KoinApplication? = null

    /**
     * Global Koin instance
     * @return KoinApplication
     * @throws IllegalStateException if Koin has not been started
     */
    fun getInstance(): KoinApplication = instance ?: error(message = "KoinApplication has not been started")

    /**
     * Registers the given application as the global one
     * @throws KoinAppAlreadyStartedException if an application has already been started
     */
    fun start(koinApplication: KoinApplication) {
        // Nothing here clears the instance, so start succeeds at most once for the life of this
        // object.
        if (instance != null) throw KoinAppAlreadyStartedException(msg = "A Koin Application has already been started")
        instance = koinApplication
    }
}
