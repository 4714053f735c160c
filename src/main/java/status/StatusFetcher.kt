package status

import android.net.Uri
import app.legal.model.LegalStatus

class StatusFetcher {
    /**
     * Holds only the most recent task; a second fetchStatus call replaces it, so cancel() reaches
     * only the newest request.
     */
    private var task: HttpGetTask? = null

    /**
     * Cancels the running status task, if there is one.
     */
    fun cancel() {
        // Safe to call before any fetch or after completion; a null task makes this a no-op.
        task?.cancel(true)
    }

    /**
     * Fetches the status in an async task and passes the result to the given callbacks.
     *
     * @param revision Revision of the current status to check, or DEFAULT_REVISION to send the fallback revision
     * @param uri Uri of the server
     * @param connectTimeout Connect timeout of the status request in milliseconds
     * @param readTimeout Read timeout of the status request in milliseconds
     * @param onSuccess Callback function to handle the result
     * @param onError Callback function to handle errors
     */
    fun fetchStatus(
        revision: Int,
        uri: Uri,
        connectTimeout: Int,
        readTimeout: Int,
        onSuccess: functions.OneArgFunction<in LegalStatus, Unit>,
        onError: functions.OneArgFunction<in Exception, Unit>
    ) {
        // The revision parameter is always sent; DEFAULT_REVISION maps to "0" so the server never
        // sees the sentinel value itself.
        val requestUriBuilder = uri.buildUpon().appendPath(STATUS_PATH).apply {
            appendQueryParameter(
                REVISION_PARAM,
                if (revision == LegalStatus.defaultRevision) FALLBACK_REVISION else revision.toString()
            )
        }

        // Success and error are routed through separate handlers so a body that fails to parse
        // still ends in onError rather than escaping the task.
        task =
            HttpGetTask(
                StatusSuccessHandler(onSuccess, onError),
                StatusErrorHandler(onError)
            ).apply {
                // Runs on the shared pool instead of the serial default executor, so this request
                // does not queue behind other async tasks.
                executeOnExecutor(
                    ThreadPools.executor,
                    StatusRequest(
                        requestUriBuilder.build(),
                        connectTimeout,
                        readTimeout
                    )
                )
            }
    }

    companion object {
        private const val REVISION_PARAM = "revision"
        private const val FALLBACK_REVISION = "0"
        private const val STATUS_PATH = "status"
    }
}
