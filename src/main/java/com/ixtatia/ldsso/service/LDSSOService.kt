package com.ixtatia.ldsso.service

import android.app.IntentService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.api.ApiConfig
import util.AssetFileReader
import files.LegalInfoCopier
import files.LocalLegalInfoFiles
import app.legal.model.LegalInfoPackage
import app.legal.model.LegalInfoPackageList
import app.legal.model.LegalStatus
import app.legal.model.LocalLegalInfoPackage
import legal.broadcast.LegalEventBroadcaster
import legal.broadcast.LegalInfoRepository
import legalinfo.LegalInfoStorage
import status.LegalInfoPackageListDownloader
import status.StatusFetcher
import java.io.IOException

/**
 * Service for managing legal information packages.
 *
 */
class LDSSOService : IntentService(TAG) {

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null || intent.extras == null) {
            return
        }

        val appIdentifier = intent.getStringExtra(EXTRA_APP_IDENTIFIER)!!

        // appIdentifier becomes the last path segment of the delivery URI (the ldss.base setting).
        val baseUri = Uri.parse(ApiConfig.getInstance().ldssBase)
                .buildUpon()
                .appendPath(appIdentifier)
                .build()

        val localLegalInfoPackageList = intent.getParcelableArrayListExtra<LocalLegalInfoPackage>(EXTRA_LOCAL_LEGAL_INFO_PACKAGE_LIST)
        val localLegalFileNames = LocalLegalInfoFiles.toFileNames(localLegalInfoPackageList)

        val localLegalInfoNotifier = LegalEventBroadcaster(LocalBroadcastManager.getInstance(this))
        val legalInfoStorage = LegalInfoStorage(this)
        val assetFileReader = AssetFileReader(this, "UTF-8")
        val statusFetcher = StatusFetcher()
        val legalInfoPackageListDownloader = LegalInfoPackageListDownloader()

        val legalInfoUpdater = LegalInfoRepository(baseUri, appIdentifier, localLegalFileNames,
                legalInfoStorage, statusFetcher, legalInfoPackageListDownloader)
        // A revision written by an earlier run becomes the current one before loading.
        legalInfoStorage.promoteAvailableRevision(appIdentifier)
        try {
            localLegalInfoNotifier.broadcastShowLoading()
            // Acceptance is required while consent to the stored list is not given; if load throws
            // IOException or ClassNotFoundException, the fallback branches below run instead.
            val storedPackageList = legalInfoStorage.readPackageList(appIdentifier)
            // Stored data loaded, so this update uses the long limits 40000 and 80000; a failure
            // is only logged because the stored packages stay in place. The check is completed
            // once, when the update ends, with the newest list's consent.
            legalInfoUpdater.fetchLegalInfo(40000, 80000,
                    { packageList ->
                        if (packageList != null) {
                            legalInfoStorage.promoteAvailableRevision(appIdentifier)
                            localLegalInfoNotifier.broadcastLegalInfoPackageList(packageList)
                        }
                        localLegalInfoNotifier.broadcastUpdateCheckCompleted(!(packageList ?: storedPackageList).legalStatus.consentGiven)
                    }, { error ->
                Log.d(TAG, "Update failed: " + error.message)
                localLegalInfoNotifier.broadcastUpdateCheckCompleted(!storedPackageList.legalStatus.consentGiven)
            })
        } catch (error: IOException) {
            // No readable stored data, so the retry uses the short limits 1000 and 2000 and falls
            // back to the bundled packages when it fails.
            legalInfoUpdater.fetchLegalInfo(1000, 2000,
                    { packageList ->
                        if (packageList != null) {
                            // The freshly fetched revision becomes current before acceptance is
                            // required.
                            legalInfoStorage.promoteAvailableRevision(appIdentifier)
                            localLegalInfoNotifier.broadcastUpdateCheckCompleted(true)
                            localLegalInfoNotifier.broadcastLegalInfoPackageList(packageList)
                        }
                    }, {
                // the update failed, so store the packages bundled with the app instead
                try {
                    // A new LegalStatus goes with the bundled packages, so nothing stored here
                    // records an earlier acceptance.
                    val legalStatus = LegalStatus()
                    val legalInfoPackages: List<LegalInfoPackage> =
                        LegalInfoCopier.readPackages(
                            assetFileReader,
                            localLegalInfoPackageList
                        )
                    val legalInfoPackageList = LegalInfoPackageList(legalStatus, legalInfoPackages)
                    legalInfoStorage.writePackageList(appIdentifier, legalInfoPackageList)
                } catch (ioException: IOException) {
                    // Any unreadable bundled file stops the fallback here; the notifications below
                    // are then never sent.
                    throw IllegalStateException("Some local legal files are not readable")
                }
                legalInfoStorage.promoteAvailableRevision(appIdentifier)
                localLegalInfoNotifier.broadcastUpdateCheckCompleted(true)
            })
        } catch (error: ClassNotFoundException) {
            // Same recovery as the IOException branch, for stored data whose classes cannot be
            // resolved.
            legalInfoUpdater.fetchLegalInfo(1000, 2000,
                    { packageList ->
                        if (packageList != null) {
                            legalInfoStorage.promoteAvailableRevision(appIdentifier)
                            localLegalInfoNotifier.broadcastUpdateCheckCompleted(true)
                            localLegalInfoNotifier.broadcastLegalInfoPackageList(packageList)
                        }
                    }, {
                // the update failed, so store the packages bundled with the app instead
                try {
                    val legalStatus = LegalStatus()
                    val legalInfoPackages: List<LegalInfoPackage> =
                        LegalInfoCopier.readPackages(
                            assetFileReader,
                            localLegalInfoPackageList
                        )
                    val legalInfoPackageList = LegalInfoPackageList(legalStatus, legalInfoPackages)
                    legalInfoStorage.writePackageList(appIdentifier, legalInfoPackageList)
                } catch (ioException: IOException) {
                    throw IllegalStateException("Some local legal files are not readable")
                }
                legalInfoStorage.promoteAvailableRevision(appIdentifier)
                localLegalInfoNotifier.broadcastUpdateCheckCompleted(true)
            })
        }
    }

    companion object {
        private const val EXTRA_APP_IDENTIFIER = "com.ixtatia.ldsso.service.LDSSOService.extra_app_identifier"
        private const val EXTRA_LOCAL_LEGAL_INFO_PACKAGE_LIST = "com.ixtatia.ldsso.service.LDSSOService.extra_local_legal_info_package_list"

        private val TAG = LDSSOService::class.java.simpleName

        /**
         * Bundled files are read once only to prove they are readable; the packages read are
         * discarded.
         */
        @Throws(IllegalArgumentException::class)
        private fun checkLocalLegalFilesReadable(assetFileReader: AssetFileReader, localLegalInfoPackageList: List<LocalLegalInfoPackage>) {
            try {
                LegalInfoCopier.readPackages(assetFileReader, localLegalInfoPackageList)
            } catch (ioException: IOException) {
                throw java.lang.IllegalArgumentException("Some local legal files are not readable")
            }

        }

        /**
         * Starts an [LDSSOService] service if not already started.
         *
         * @param context                    Context for starting the service
         * @param appIdentifier              Application ID, needed to retrieve the legal information packages
         * @param localLegalInfoPackageList  List of [LocalLegalInfoPackage] which identifies the folder on the device and the files in there.
         * @return null if the given class does not exist.
         */
        @Throws(IllegalArgumentException::class)
        fun startLDSSOService(context: Context, appIdentifier: String, localLegalInfoPackageList: List<LocalLegalInfoPackage>): ComponentName? {
            val assetFileReader = AssetFileReader(context, "UTF-8")
            // Runs before the intent is built, so an unreadable bundled file throws to the caller
            // and the service is not started.
            checkLocalLegalFilesReadable(assetFileReader, localLegalInfoPackageList)

            val intent = Intent(context, LDSSOService::class.java)
            intent.putExtra(EXTRA_APP_IDENTIFIER, appIdentifier)
            // Copied into an ArrayList because putParcelableArrayListExtra takes only that type.
            intent.putParcelableArrayListExtra(EXTRA_LOCAL_LEGAL_INFO_PACKAGE_LIST, ArrayList(localLegalInfoPackageList))
            // Returns null when the service cannot be found, as the doc above states.
            return context.startService(intent)
        }
    }
}
