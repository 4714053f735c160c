package status

import android.os.AsyncTask
import functions.OneArgFunction
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The async task of the legal documents service: GETs the request's URI in the background and
 * hands the body to onSuccess, or the failure (also any status other than 200) to onError, on the
 * main thread.
 */
@Suppress("DEPRECATION")
internal class HttpGetTask(
    private val onSuccess: OneArgFunction<String?, Unit>,
    private val onError: OneArgFunction<Exception, Unit>
) : AsyncTask<StatusRequest, Void, Any?>() {

    /**
     * Only the first request is fetched; any further ones are ignored.
     */
    override fun doInBackground(vararg requests: StatusRequest): Any? {
        val request = requests[0]
        return try {
            // openConnection does not connect yet, so the timeouts set next still apply.
            val connection = URL(request.uri.toString()).openConnection() as HttpURLConnection
            connection.connectTimeout = request.connectTimeout
            connection.readTimeout = request.readTimeout
            try {
                // responseCode connects and reads the status. Any other code, even another 2xx,
                // fails the request.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    throw IOException("HTTP " + connection.responseCode + " for " + request.uri)
                }
                connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
            } finally {
                // In finally, so the connection is released after a body or a failure alike.
                connection.disconnect()
            }
        } catch (e: Exception) {
            // Returned rather than thrown, so that onPostExecute hands it to onError on the main
            // thread.
            e
        }
    }

    override fun onPostExecute(result: Any?) {
        // The result is either the body or the exception. A cancelled task gets onCancelled
        // instead, so neither callback runs.
        if (result is Exception) onError.invoke(result) else onSuccess.invoke(result as String?)
    }
}
