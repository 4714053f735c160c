/*
 * Checks whether the stored legal-info package list is out of date and, if so, downloads and
 * stores a new one. fetchLegalInfo reads the cached revision, asks the status fetcher for the
 * current legal status and compares the two revisions. A newer remote revision starts the
 * package-list download, and its result is written to storage before onSuccess receives it. The
 * second request gets only what the time budget derived from the original timeouts allows.
 */
package legal.broadcast

import android.net.Uri
import app.legal.model.LegalInfoPackageList
import app.legal.model.LegalStatus
import legalinfo.LegalInfoStorage
import status.LegalInfoPackageListDownloader
import status.StatusFetcher
import timeout.TimeoutBackoff
import java.io.IOException
import java.util.concurrent.TimeoutException

class LegalInfoRepository(private val baseUri: Uri,
                          private val appIdentifier: String,
                          private val legalInfoLanguageList: List<String>,
                          private val persistenceManager: LegalInfoStorage,
                          private val legalStatusDownloader: StatusFetcher,
                          private val legalInfoPackageListDownloader: LegalInfoPackageListDownloader) {

    private fun downloadPackageList(legalStatus: LegalStatus, connectTimeout: Int, readWriteTimeout: Int, success: (LegalInfoPackageList) -> Unit, error: (Exception) -> Unit) {
        legalInfoPackageListDownloader.download(legalStatus, baseUri, legalInfoLanguageList, connectTimeout, readWriteTimeout,
            { legalInfoPackageList ->
                persistPackageList(legalInfoPackageList, success, error)
            },
            { error.invoke(it) })
    }

    /**
     * Falls back to LegalStatus.defaultRevision when the stored list cannot be read or
     * deserialized, so with no usable cache any remote revision above the default counts as newer.
     */
    private fun readStoredVersion(): Int {
        var currentVersion = LegalStatus.defaultRevision
        try {
            currentVersion = persistenceManager.readPackageList(appIdentifier).legalStatus.revision
        } catch (e: IOException) {
        } catch (e: ClassNotFoundException) {
        }
        return currentVersion
    }

    private fun persistPackageList(legalInfoPackageList: LegalInfoPackageList, success: (LegalInfoPackageList) -> Unit, error: (Exception) -> Unit) {
        try {
            persistenceManager.writePackageList(appIdentifier, legalInfoPackageList)
            // Success is reported only after the write completes; an IOException from the write
            // goes to error instead.
            success.invoke(legalInfoPackageList)
        } catch (e: IOException) {
            error.invoke(e)
        }
    }

    fun cancelAll() {
        legalStatusDownloader.cancel()
        legalInfoPackageListDownloader.cancel()
    }

    fun fetchLegalInfo(connectTimeout: Int, readWriteTimeout: Int,
                       onSuccess: (legalInfoPackageList: LegalInfoPackageList?) -> Unit,
                       onError: (Exception) -> Unit) {

        val startTimestamp = System.currentTimeMillis().toInt()

        val currentVersionOfCache = readStoredVersion()

        legalStatusDownloader.fetchStatus(currentVersionOfCache, baseUri, connectTimeout, readWriteTimeout, { legalStatus ->
            try {
                val totalTimeout = TimeoutBackoff.calculate(startTimestamp, connectTimeout + readWriteTimeout)

                // The remaining budget is split in the ratio of the original timeouts. For
                // example, 5000 connect and 15000 read/write with 8000 left gives 2000 and 6000.
                val packageListConnectTimeout = (totalTimeout * (connectTimeout.toDouble() / (connectTimeout + readWriteTimeout))).toInt()
                val packageListReadWriteTimeout = (totalTimeout * (readWriteTimeout.toDouble() / (connectTimeout + readWriteTimeout))).toInt()

                if (currentVersionOfCache < legalStatus.revision) {
                    downloadPackageList(legalStatus, packageListConnectTimeout, packageListReadWriteTimeout, onSuccess, onError)
                } else {
                    // Null tells the caller that the cached list is current and nothing was
                    // downloaded.
                    onSuccess.invoke(null)
                }
            } catch (e: TimeoutException) {
                onError.invoke(e)
            }
        }
        ) { onError.invoke(it) }
    }
}
