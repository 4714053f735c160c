/*
 * Resolves the Koin container for an Android component: its own if it is a KoinComponent, else the
 * global one.
 */
package app.koin

import android.content.ComponentCallbacks
import org.koin.core.Koin
import org.koin.core.KoinComponent
import org.koin.core.context.GlobalContext

/**
 * The smart cast makes this call the KoinComponent member rather than recursing into this
 * extension.
 */
fun ComponentCallbacks.getKoin(): Koin =
    when (this) {
        is KoinComponent -> this.getKoin()
        else -> GlobalContext.get().koin
    }
