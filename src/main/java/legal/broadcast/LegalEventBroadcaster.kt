/*
 * Sends loading, update-check and package-list events as app-local broadcasts through the given
 * LocalBroadcastManager, each one an Intent whose action is a BroadcastAction key.
 */
package legal.broadcast

import android.content.Intent
import android.os.Parcelable
import app.legal.model.LegalInfoPackageList
import com.ixtatia.ldsso.service.BroadcastAction
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class LegalEventBroadcaster(private val localBroadcastManager: LocalBroadcastManager) {

    fun broadcastShowLoading() {
        Intent(BroadcastAction.NOTIFICATION_SHOW_LOADING_SCREEN.key).also {
            localBroadcastManager.sendBroadcast(it)
        }
    }

    fun broadcastHideLoading() {
        Intent(BroadcastAction.NOTIFICATION_HIDE_LOADING_SCREEN.key).also {
            localBroadcastManager.sendBroadcast(it)
        }
    }

    fun broadcastUpdateCheckCompleted(acceptanceRequired: Boolean) {
        Intent(BroadcastAction.NOTIFICATION_UPDATE_CHECK_COMPLETED.key).also {
            // The flag travels as a boolean extra, so receivers must read it back with this same
            // key.
            it.putExtra(BroadcastAction.EXTRA_ACCEPTANCE_REQUIRED.key, acceptanceRequired)
            localBroadcastManager.sendBroadcast(it)
        }
    }

    fun broadcastLegalInfoPackageList(legalInfoPackageList: LegalInfoPackageList) {
        Intent(BroadcastAction.NOTIFICATION_LEGAL_INFO_PACKAGE_LIST_FETCHED.key).also {
            // The cast selects the Parcelable putExtra overload, and it throws ClassCastException
            // if the list object does not implement Parcelable.
            it.putExtra(BroadcastAction.EXTRA_LEGAL_INFO_PACKAGE_LIST.key, legalInfoPackageList as Parcelable)
            localBroadcastManager.sendBroadcast(it)
        }
    }
}
