/*
 * Static entry points that pass legal-info work on to storage, a background service and two
 * screens, and hold no state of their own. Deleting goes straight to LegalInfoStorage for one app
 * identifier and may throw IOException. Updating hands the caller's local package list to
 * LDSSOService. The two show methods launch activities. The about screen needs only a Context,
 * while terms of use needs an Activity plus a request code, along with caller-supplied texts for
 * its warning and buttons.
 */
package app.legal

import android.app.Activity
import android.content.Context
import app.legal.model.LocalLegalInfoPackage
import legalinfo.LegalInfoStorage
import com.ixtatia.ldsso.gui.InformationAboutActivity
import com.ixtatia.ldsso.gui.TermsOfUseActivity
import com.ixtatia.ldsso.service.LDSSOService
import java.io.IOException

/**
 * Facade to the legal info service and its screens.
 */
class LegalInfoFacade {

    companion object {

        @Throws(IOException::class)
        fun deleteLegalInfo(
            context: Context,
            appIdentifier: String,
        ) {
            LegalInfoStorage(context).delete(appIdentifier)
        }

        @JvmStatic
        fun updateLegalInfoPackages(
            context: Context,
            appIdentifier: String,
            localLegalInfoPackageList: List<LocalLegalInfoPackage>,
        ) {
            // Only asks the service to start with this app identifier and list; nothing is
            // returned to the caller here.
            LDSSOService.startLDSSOService(context, appIdentifier, localLegalInfoPackageList)
        }

        @JvmStatic
        fun showInformationAbout(
            context: Context,
            appIdentifier: String,
            legalInfoLanguage: String,
            title: String,
        ) {
            // The caller supplies the language and title; this method does no lookup or validation
            // of them.
            InformationAboutActivity.launch(context, appIdentifier, legalInfoLanguage, title)
        }

        @JvmStatic
        @Suppress("LongParameterList")
        fun showTermsOfUse(
            activity: Activity,
            requestCode: Int,
            appIdentifier: String,
            legalInfoLanguage: String,
            warningTitle: String,
            warningText: String,
            warningAcceptButtonText: String,
            touAcceptButtonText: String,
            touDenyButtonText: String,
        ) {
            // All nine arguments are passed in the order received, so the parameter order here
            // must match TermsOfUseActivity.start.
            TermsOfUseActivity.start(
                activity,
                requestCode,
                appIdentifier,
                legalInfoLanguage,
                warningTitle,
                warningText,
                warningAcceptButtonText,
                touAcceptButtonText,
                touDenyButtonText,
            )
        }
    }
}
