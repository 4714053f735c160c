/*
 * Listens on a LocalBroadcastManager for legal-info notifications and turns each one into a call
 * to an open hook that subclasses override. register() subscribes to a fixed set of actions and
 * unregister() removes the subscription, with isRegistered reflecting whichever ran last.
 * onReceive matches the action, unpacks any extras and dispatches. Each hook's default
 * implementation throws, so a subclass must override every hook whose action it can receive.
 */
package app.legal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.legal.model.LegalInfoPackageList
import com.ixtatia.ldsso.service.BroadcastAction

open class LegalInfoReceiver(
    private val localBroadcastManager: LocalBroadcastManager,
) : BroadcastReceiver() {

    /**
     * Changed only by register and unregister, so it reflects the most recent of those two calls.
     */
    var isRegistered = false
        private set

    fun register() {
        val filter =
            IntentFilter().apply {
                addAction(BroadcastAction.NOTIFICATION_LEGAL_INFO_PACKAGE_LIST_FETCHED.key)
                addAction(BroadcastAction.NOTIFICATION_UPDATE_CHECK_COMPLETED.key)
                addAction(BroadcastAction.NOTIFICATION_SHOW_LOADING_SCREEN.key)
                addAction(BroadcastAction.NOTIFICATION_HIDE_LOADING_SCREEN.key)
                addAction(BroadcastAction.NOTIFICATION_TOU_ACCEPTED.key)
            }

        // Registration is local to the app's process through LocalBroadcastManager, not
        // system-wide.
        localBroadcastManager.registerReceiver(this, filter)
        isRegistered = true
    }

    fun unregister() {
        localBroadcastManager.unregisterReceiver(this)
        isRegistered = false
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // A missing intent or action ends handling without calling any hook.
        if (intent == null || intent.action == null) return

        // compareTo(...) == 0 is an exact, case-sensitive string match; actions are checked in
        // order and the first match wins.
        if (intent.action?.compareTo(BroadcastAction.NOTIFICATION_LEGAL_INFO_PACKAGE_LIST_FETCHED.key) == 0) {
            // May be null if the sender omitted the extra.
            val legalInfoPackageList = intent.getParcelableExtra<LegalInfoPackageList>(BroadcastAction.EXTRA_LEGAL_INFO_PACKAGE_LIST.key)
            onLegalInfoPackageListFetched(legalInfoPackageList)
        } else if (intent.action?.compareTo(BroadcastAction.NOTIFICATION_UPDATE_CHECK_COMPLETED.key) == 0) {
            // An absent extra defaults to true, so a missing flag is treated as acceptance being
            // required.
            val acceptanceRequired = intent.getBooleanExtra(BroadcastAction.EXTRA_ACCEPTANCE_REQUIRED.key, true)
            onUpdateCheckCompleted(acceptanceRequired)
        } else if (intent.action?.compareTo(BroadcastAction.NOTIFICATION_SHOW_LOADING_SCREEN.key) == 0) {
            showLoadingScreen()
        } else if (intent.action?.compareTo(BroadcastAction.NOTIFICATION_HIDE_LOADING_SCREEN.key) == 0) {
            hideLoadingScreen()
        }
    }

    /**
     * Throws NullPointerException by default, so receiving this action without an override crashes
     * inside onReceive.
     */
    open fun hideLoadingScreen() {
        throw NullPointerException()
    }

    /**
     * Throws unless overridden, like every other hook here.
     */
    open fun showLoadingScreen() {
        throw NullPointerException()
    }

    open fun onUpdateCheckCompleted(acceptanceRequired: Boolean) {
        throw NullPointerException()
    }

    /**
     * Receives null when the intent carried no package-list extra.
     */
    open fun onLegalInfoPackageListFetched(legalInfoPackageList: LegalInfoPackageList?) {
        throw NullPointerException()
    }
}
