package com.ixtatia.ldsso.service

import android.app.IntentService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import files.AssetFileReader
import files.LegalInfoCopier
import files.LocalLegalInfoFiles
import app.legal.model.LegalInfoPackage
import app.legal.model.LegalInfoPackageList
import app.legal.model.LegalStatus
import app.legal.model.LocalLegalInfoPackage
import status.LegalStatusCache
import status.StatusFetcher
import storage.LegalInfoStorage
import update.LegalInfoNotifier
import update.LegalInfoUpdater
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

        val appIdentifier = intent.getStringExtra(EXTRA_APP_IDENTIFIER)

        // appIdentifier becomes the last path segment of the delivery URI.
        val baseUri = Uri.parse("https://legal-docs.example/ldsso/delivery/rest")
                .buildUpon()
                .appendPath(appIdentifier)
                .build()

        val localLegalInfoPackageList = intent.getParcelableArrayListExtra<LocalLegalInfoPackage>(EXTRA_LOCAL_LEGAL_INFO_PACKAGE_LIST)
        val localLegalFileNames = LocalLegalInfoFiles.toFileNames(localLegalInfoPackageList)

        val localLegalInfoNotifier = LegalInfoNotifier(LocalBroadcastManager.getInstance(this))
        val legalInfoStorage = LegalInfoStorage(this)
        val assetFileReader = AssetFileReader(this, "UTF-8")
        val statusFetcher = StatusFetcher()
        val legalStatusCache = LegalStatusCache()

        val legalInfoUpdater = LegalInfoUpdater(baseUri, appIdentifier, localLegalFileNames,
                legalInfoStorage, statusFetcher, legalStatusCache)
        // Status is reset before loading, so every run starts from a cleared status for this app
        // identifier.
        legalInfoStorage.resetStatus(appIdentifier)
        try {
            localLegalInfoNotifier.showLoadingScreen()
            // The flag sent is the negation of isConsentNeeded read from storage; if load throws
            // IOException or ClassNotFoundException, the fallback branches below run instead.
            localLegalInfoNotifier.setAcceptanceRequired(!legalInfoStorage.load(appIdentifier).legalStatus.isConsentNeeded)
            localLegalInfoNotifier.notifyUpdateCheckCompleted()
            // Stored data loaded, so this update uses the long limits 40000 and 80000; a failure
            // is only logged because the stored packages stay in place.
            legalInfoUpdater.update(40000, 80000,
                    { packageList ->
                        if (packageList != null) {
                            localLegalInfoNotifier.sendPackageListFetched(packageList)
                        }
                    }, { error ->
                Log.d(TAG, "Update failed: " + error.message)
            })
        } catch (error: IOException) {
            // No readable stored data, so the retry uses the short limits 1000 and 2000 and falls
            // back to the bundled packages when it fails.
            legalInfoUpdater.update(1000, 2000,
                    { packageList ->
                        if (packageList != null) {
                            // Status is reset again before acceptance is required, so the freshly
                            // fetched list is shown with a cleared consent state.
                            legalInfoStorage.resetStatus(appIdentifier)
                            localLegalInfoNotifier.setAcceptanceRequired(true)
                            localLegalInfoNotifier.notifyUpdateCheckCompleted()
                            localLegalInfoNotifier.sendPackageListFetched(packageList)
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
                    legalInfoStorage.save(appIdentifier, legalInfoPackageList)
                } catch (ioException: IOException) {
                    // Any unreadable bundled file stops the fallback here; the notifications below
                    // are then never sent.
                    throw IllegalStateException("Some local legal files are not readable")
                }
                legalInfoStorage.resetStatus(appIdentifier)
                localLegalInfoNotifier.setAcceptanceRequired(true)
                localLegalInfoNotifier.notifyUpdateCheckCompleted()
                // Both the notifier and the updater report completion, so listeners on either side
                // see the check end after the fallback.
                legalInfoUpdater.notifyUpdateCheckCompleted()
            })
        } catch (error: ClassNotFoundException) {
            // Same recovery as the IOException branch, for stored data whose classes cannot be
            // resolved.
            legalInfoUpdater.update(1000, 2000,
                    { packageList ->
                        if (packageList != null) {
                            legalInfoStorage.resetStatus(appIdentifier)
                            localLegalInfoNotifier.setAcceptanceRequired(true)
                            localLegalInfoNotifier.notifyUpdateCheckCompleted()
                            localLegalInfoNotifier.sendPackageListFetched(packageList)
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
                    legalInfoStorage.save(appIdentifier, legalInfoPackageList)
                } catch (ioException: IOException) {
                    throw IllegalStateException("Some local legal files are not readable")
                }
                legalInfoStorage.resetStatus(appIdentifier)
                localLegalInfoNotifier.setAcceptanceRequired(true)
                localLegalInfoNotifier.notifyUpdateCheckCompleted()
                legalInfoUpdater.notifyUpdateCheckCompleted()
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
        private fun copyLocalLegalFiles(assetFileReader: AssetFileReader, localLegalInfoPackageList: List<LocalLegalInfoPackage>) {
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
            copyLocalLegalFiles(assetFileReader, localLegalInfoPackageList)

            val intent = Intent(context, LDSSOService::class.java)
            intent.putExtra(EXTRA_APP_IDENTIFIER, appIdentifier)
            // Copied into an ArrayList because putParcelableArrayListExtra takes only that type.
            intent.putParcelableArrayListExtra(EXTRA_LOCAL_LEGAL_INFO_PACKAGE_LIST, ArrayList(localLegalInfoPackageList))
            // Returns null when the service cannot be found, as the doc above states.
            return context.startService(intent)
        }
    }
}
