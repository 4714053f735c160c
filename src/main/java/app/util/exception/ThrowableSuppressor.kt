package app.util.exception

import app.util.platform.PlatformSupport

/**
 * Delegates to the platform's own suppressed-exception list, so the exception stays attached to
 * the cause's stack trace output.
 */
open class ThrowableSuppressor : PlatformSupport() {

    override fun suppress(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
