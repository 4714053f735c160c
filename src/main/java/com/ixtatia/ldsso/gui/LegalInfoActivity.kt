/*
 * Shows one legal page, chosen by the LegalInfoType name passed in the intent, in a WebView whose
 * link handling is given to LegalInfoWebViewClient. onCreate must assign legalInfoType before
 * calling showMatchingLegalInfo, because that method compares links against it. The action bar
 * title comes from the link text of the matching entry in the "information about" page. The Home
 * button closes the activity.
 */
package com.ixtatia.ldsso.gui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import app.legal.model.LegalInfoType
import app.legal.IdRes
import app.legal.LayoutRes
import app.webview.LegalInfoWebViewClient

open class LegalInfoActivity : BaseLegalInfoActivity() {

    /**
     * Set in onCreate from the intent's type name; reading it before that throws.
     */
    lateinit var legalInfoType : LegalInfoType


    /**
     * Every link in the "information about" page with the same type sets the title. The last match
     * therefore wins, and with no match the title stays unchanged.
     */
    private fun showMatchingLegalInfo(intent: Intent?) {
        if(intent == null || intent.extras == null)
            return

        val legalInfo = legalInfoPackage.getLegalInfo(LegalInfoType.INFORMATION_ABOUT)

        val links = htmlAnalyzer.extractLegalLinks(legalInfo.htmlContent)

        for(link in links) {
            val legalInfoTypeOfLink = link.legalInfoType ?: continue

            if(legalInfoTypeOfLink == legalInfoType)
                setActionBarTitle(link.linkText)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutRes.legalInfoLayout)

        val legalInfoTypeString = intent.getStringExtra("ExtraLegalInfoType")
        // Reverses the name written by launch; an unknown name makes valueOf throw.
        legalInfoType = LegalInfoType.valueOf(legalInfoTypeString)

        val webView = findViewById<WebView>(IdRes.legalInfoWebView)
        webView.setBackgroundColor(Color.TRANSPARENT)

        webView.webViewClient = LegalInfoWebViewClient(this,
            appIdentifier, legalInfoPackage.legalInfoLanguage)

        showMatchingLegalInfo(intent)

        val legalInfo = legalInfoPackage.getLegalInfo(legalInfoType)

        val style = htmlGenerator.readAsset("style.css")
        val documentString = style + legalInfo.htmlContent

        val scaledDocumentString = htmlModifier.scaleImages(documentString, 320)
        val wrappedString = htmlModifier.wrapInDocument(scaledDocumentString)

        webView.loadDataWithBaseURL("file:///android_asset/", wrappedString, "text/html", "UTF-8", null)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar Home/Up button finishes this activity, returning to whatever launched it.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }


    companion object LegalInfoLauncher {

        fun launch(context: Context, appIdentifier : String, legalInfoLanguage: String, legalInfoType: LegalInfoType) {
            val intent = Intent(context, LegalInfoActivity::class.java)
            intent.putExtra("ExtraAppIdentifier", appIdentifier)
            intent.putExtra("ExtraLegalInfoLanguage", legalInfoLanguage)
            // Sent as the enum name because onCreate rebuilds the value with valueOf.
            intent.putExtra("ExtraLegalInfoType", legalInfoType.name)
            context.startActivity(intent)
        }

    }

}
