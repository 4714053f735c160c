package com.ixtatia.ldsso.gui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.legal.DrawableRes
import app.legal.IdRes
import app.legal.model.LegalInfoType
import com.ixtatia.ldsso.service.BroadcastAction
import java.io.IOException

/**
 * Terms of use screen that cannot be left by going back: the user must either accept or see the
 * warning dialog. It registers itself for scroll events so both buttons become active only after
 * the text has been scrolled to the bottom.
 */
class TermsOfUseActivity : LegalInfoActivity(), BottomEventScrollView.ScrollListener {

    companion object {

        private val extraWarningTitleKey = "ExtraWarningTitle"
        private val extraWarningTextKey = "ExtraWarningText"
        private val extraWarningAcceptButtonTextKey = "ExtraWarningAcceptButtonText"
        private val extraTouAcceptButtonTextKey = "ExtraTouAcceptButtonText"
        private val extraTouDenyButtonTextKey = "ExtraTouDenyButtonText"

        /**
         * Starts the activity and injects the mandatory intent extras.
         *
         * @param activity the activity this **Activity** should return its result to
         *
         * @param returnRequestCode Request code value used to receive response
         *
         * @param appIdentifier the identifier of the app to load the legal info for
         *
         * @param legalInfoLanguage the language to load the legal info in
         *
         * @param warningTitle the title text for the warning dialog displayed if TOU denied
         * @param warningText the text of the warning dialog displayed if TOU denied
         * @param warningAcceptButtonText the dismiss button text of the warning dialog displayed if
         * TOU denied
         *
         * @param touAcceptButtonText the button text of the button accepting the TOU
         * @param touDenyButtonText the button text of the button rejecting and showing the warning
         * dialog
         */
        fun start(
            activity: Activity,
            returnRequestCode: Int,
            appIdentifier: String,
            legalInfoLanguage: String,
            warningTitle: String,
            warningText: String,
            warningAcceptButtonText: String,
            touAcceptButtonText: String,
            touDenyButtonText: String
        ) {
            // The first three extras use the same keys the base activity reads in onCreate, so
            // this screen can load its legal info package without any further setup.
            Intent(activity, TermsOfUseActivity::class.java).apply {
                putExtra("ExtraAppIdentifier", appIdentifier)
                putExtra("ExtraLegalInfoLanguage", legalInfoLanguage)
                putExtra("ExtraLegalInfoType", LegalInfoType.TERMS_OF_USE.name)
                putExtra(extraWarningTitleKey, warningTitle)
                putExtra(extraWarningTextKey, warningText)
                putExtra(extraWarningAcceptButtonTextKey, warningAcceptButtonText)
                putExtra(extraTouAcceptButtonTextKey, touAcceptButtonText)
                putExtra(extraTouDenyButtonTextKey, touDenyButtonText)
            }.also {
                // Only acceptance sets a result, so the caller sees RESULT_OK only when the terms
                // were accepted.
                activity.startActivityForResult(it, returnRequestCode)
            }
        }
    }

    private fun setHomeUpEnabled(flag: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(flag)
    }

    private fun showWarningDialog() {
        AlertDialog.Builder(this).apply {
            setTitle(intent.getStringExtra(extraWarningTitleKey))
            setMessage(intent.getStringExtra(extraWarningTextKey))
            setPositiveButton(intent.getStringExtra(extraWarningAcceptButtonTextKey), null)
            // The dialog cannot be cancelled or dismissed by touching outside it, and its positive
            // button has no listener, so closing it only returns to the terms.
            create().apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                show()
            }
        }
    }

    /**
     * Back does not finish the activity; it shows the same warning as the reject button.
     */
    override fun onBackPressed() {
        showWarningDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The up button is turned off so the action bar offers no way out besides the two buttons.
        setHomeUpEnabled(false)

        val scrollView = findViewById<BottomEventScrollView>(IdRes.bottomEventScrollView)
        scrollView.addScrollListener(this)

        findViewById<LinearLayout>(IdRes.llTouButtons).visibility = View.VISIBLE

        findViewById<Button>(IdRes.id_TOUButtonsLayout_Button_Reject).apply {
            text = intent.getStringExtra(extraTouDenyButtonTextKey)
            setOnClickListener {
                showWarningDialog()
            }
        }

        findViewById<Button>(IdRes.id_TOUButtonsLayout_Button_Accept).apply {
            text = intent.getStringExtra(extraTouAcceptButtonTextKey)
            setOnClickListener {
                try {
                    // Consent is recorded with the stored list; an IOException here is ignored,
                    // so a failed write still counts as acceptance.
                    persistenceManager.markConsentGiven(appIdentifier)
                } catch (e: IOException) {
                }
                LocalBroadcastManager.getInstance(this@TermsOfUseActivity)
                    .sendBroadcast(Intent(BroadcastAction.NOTIFICATION_TOU_ACCEPTED.key))
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * The colour is read from a DrawableRes id, which the resource type lint check would flag,
     * hence the suppression.
     */
    @SuppressLint("ResourceType")
    override fun onScrolledToBottom() {
        findViewById<Button>(IdRes.id_TOUButtonsLayout_Button_Accept).apply {
            background = ContextCompat.getDrawable(this@TermsOfUseActivity, DrawableRes.buttonEnabledBackground)
            setTextColor(ContextCompat.getColor(this@TermsOfUseActivity, DrawableRes.buttonEnabledText))
        }

        findViewById<Button>(IdRes.id_TOUButtonsLayout_Button_Reject).apply {
            background = ContextCompat.getDrawable(this@TermsOfUseActivity, DrawableRes.buttonEnabledBackground)
            setTextColor(ContextCompat.getColor(this@TermsOfUseActivity, DrawableRes.buttonEnabledText))
        }

        // Both buttons are enabled only here, once the scroll view reports the bottom.
        findViewById<Button>(IdRes.id_TOUButtonsLayout_Button_Accept).isEnabled = true
        findViewById<Button>(IdRes.id_TOUButtonsLayout_Button_Reject).isEnabled = true
    }

    override fun onDestroy() {
        super.onDestroy()

        // The listener is removed after super.onDestroy, so the scroll view must still be
        // reachable through findViewById at this point.
        findViewById<BottomEventScrollView>(IdRes.bottomEventScrollView).removeScrollListener(this)
    }
}
