/*
 * Builds the packages URI and runs one HttpGetTask on the shared pool. The JSON body becomes a
 * LegalInfoPackageList for the given status. Both callbacks run on the main thread through the
 * task's onPostExecute, and a parse failure goes to onError like a network failure.
 */
package status

import android.net.Uri
import app.legal.model.LegalInfo
import app.legal.model.LegalInfoPackage
import app.legal.model.LegalInfoPackageList
import app.legal.model.LegalInfoType
import app.legal.model.LegalStatus
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Downloads the legal info packages of the given languages (GET <base>/packages?languages=..)
 * for the given status.
 */
class LegalInfoPackageListDownloader {
    /**
     * Only the latest task is kept, so cancel() stops only the most recent download.
     */
    private var task: HttpGetTask? = null

    fun cancel() {
        task?.cancel(true)
    }

    fun download(
        legalStatus: LegalStatus,
        uri: Uri,
        legalInfoLanguageList: List<String>,
        connectTimeout: Int,
        readWriteTimeout: Int,
        onSuccess: (LegalInfoPackageList) -> Unit,
        onError: (Exception) -> Unit
    ) {
        // For languages ["en", "de"] the query value is "en,de", with the comma encoded by
        // appendQueryParameter.
        val requestUri = uri.buildUpon().appendPath("packages")
            .appendQueryParameter("languages", legalInfoLanguageList.joinToString(",")).build()
        task = HttpGetTask({ json ->
            try {
                // A null body makes json!! throw. The catch below passes that to onError as well.
                onSuccess(LegalInfoPackageList(legalStatus, parse(json!!)))
            } catch (e: Exception) {
                // a body that is no package list (JSON or date) is an error, not a crash
                onError(e)
            }
        }, { onError(it) }).apply {
            // The task runs on the shared cached pool, so downloads run in parallel instead of on
            // AsyncTask's serial executor.
            executeOnExecutor(ThreadPools.executor, StatusRequest(requestUri, connectTimeout, readWriteTimeout))
        }
    }

    @Throws(JSONException::class)
    private fun parse(json: String): List<LegalInfoPackage> {
        // A body without a "packages" array throws JSONException, which reaches onError.
        val packages = JSONObject(json).getJSONArray("packages")
        // Z expects a numeric offset such as +0100. A date in another form makes parse throw
        // ParseException, which reaches onError. The format is created per call, so it is never
        // shared between threads.
        val dates = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
        return (0 until packages.length()).map { i ->
            val documents = packages.getJSONObject(i).getJSONObject("documents")
            // Each document type is read by its enum name, in declaration order. A missing
            // document throws JSONException.
            val legalInfos = LegalInfoType.values().map {
                val document = documents.getJSONObject(it.name)
                LegalInfo(document.getString("html"), dates.parse(document.getString("lastModifiedAt"))!!)
            }
            // Documents are passed by position, so this relies on the same seven-constant
            // LegalInfoType order as LegalInfoCopier.
            LegalInfoPackage(packages.getJSONObject(i).getString("language"), legalInfos[0], legalInfos[1],
                legalInfos[2], legalInfos[3], legalInfos[4], legalInfos[5], legalInfos[6])
        }
    }
}
