/*
 * Adapts an error callback to OneArgFunction, forwarding each exception to it unchanged.
 */
package status

import functions.OneArgFunction

internal class StatusErrorHandler(
    private val onError: OneArgFunction<in Exception, Unit>
) : functions.OneArgFunction<Exception, Unit> {

    override fun invoke(it: Exception) {
        onError.invoke(it)
    }
}
