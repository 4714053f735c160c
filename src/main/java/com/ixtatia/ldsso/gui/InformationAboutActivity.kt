/*
 * Shows the "information about" legal page in a WebView, with one button below it for each link
 * found in that page's HTML. Buttons get sequential ids. Two maps record, for each id, either the
 * legal page type it opens inside the app or the raw link it sends to another app. onCreate builds
 * the page and the buttons, and onClick resolves the clicked id through those maps. The
 * companion's launch puts the app identifier, language and title into the intent that onCreate and
 * the base class read back.
 */
package com.ixtatia.ldsso.gui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.legal.model.LegalInfoType
import app.legal.model.LegalLink
import app.legal.ColorRes
import app.legal.DrawableRes
import app.legal.IdRes
import app.legal.LayoutRes

class InformationAboutActivity : BaseLegalInfoActivity(), View.OnClickListener {

    /**
     * Ids of buttons whose link maps to a legal page type; createButtons puts each id into this
     * map or into linkByButtonId, never both.
     */
    private val legalInfoByButtonId = HashMap<Int, LegalInfoType>()
    /**
     * Ids of buttons whose link has no legal page type, so they are opened through an ACTION_VIEW
     * intent.
     */
    private val linkByButtonId = HashMap<Int, LegalLink>()
    /**
     * Created on the first call to findViewCached.
     */
    private var viewCache : HashMap<Int, View>? = null


    private fun addButtons(buttonsLayout : LinearLayout, htmlString : String) {

        val buttons = createButtons(htmlString)

        for(button in buttons) {
            styleButton(button)
            button.setOnClickListener(this)
            buttonsLayout.addView(button)
        }

    }


    private fun getLinkForButton(buttonId : Int) : LegalLink? {
        if(linkByButtonId.containsKey(buttonId))
            return linkByButtonId[buttonId]

        return null
    }


    private fun getLegalInfoForButton(buttonId : Int) : LegalInfoType? {
        if(legalInfoByButtonId.containsKey(buttonId))
            return legalInfoByButtonId[buttonId]

        return null
    }


    /**
     * Looks up a view once per resource id, and later calls for the same id are answered from the
     * cache.
     */
    fun findViewCached(resourceId: Int) : View? {
        if(viewCache == null)
            viewCache = HashMap()

        var view = viewCache!![resourceId]

        if(view == null) {
            view = findViewById(resourceId)
            viewCache!![resourceId] = view
        }

        return view
    }


    /**
     * Ids count up from zero over the links that are not excluded. With links A (typed), B
     * (excluded) and C (untyped), A gets id 0 in the type map and C gets id 1 in the link map.
     * Both maps are cleared first, so a later call replaces all earlier mappings.
     */
    private fun createButtons(htmlString: String) : ArrayList<Button> {

        val buttons = ArrayList<Button>()

        val legalLinks = htmlAnalyzer.extractLegalLinks(htmlString)

        var id = 0
        legalInfoByButtonId.clear()
        linkByButtonId.clear()

        for(legalLink in legalLinks) {
            if(htmlAnalyzer.isExcludedLink(legalLink.link, legalLink.linkText))
                continue
            
            val legalInfoType = legalLink.legalInfoType
            if(legalInfoType != null)
                legalInfoByButtonId[id] = legalInfoType
            else
                linkByButtonId[id] = legalLink

            val b = Button(this)
            b.id = id
            b.text = legalLink.linkText

            buttons.add(b)

            id++
        }

        return buttons
    }


    private fun styleButton(button: Button?) {
        button?.background = ContextCompat.getDrawable(this, DrawableRes.buttonBackground)
        button?.setTextColor(ContextCompat.getColor(this, ColorRes.buttonTextColor))

        // If the font asset cannot be loaded, the button keeps its default typeface.
        try {
            val font = Typeface.createFromAsset(assets, "fonts/DaimlerCS_Regular_App.ttf")
            button?.typeface = font
        } catch (ex : Exception) {}

        button?.gravity = Gravity.START
        // Clearing the transformation method shows the link text exactly as written, without any
        // all-caps transformation the button style may apply.
        button?.transformationMethod = null
    }


    /**
     * An id with a legal page type opens that page in LegalInfoActivity. Otherwise the link goes
     * to any app that handles ACTION_VIEW, and an id found in neither map does nothing.
     */
    override fun onClick(v: View) {
        val legalInfoType = getLegalInfoForButton(v.id)

        if(legalInfoType != null) {
            LegalInfoActivity.launch(this, appIdentifier,
                legalInfoLanguage, legalInfoType)
        } else {
            val legalLink = getLinkForButton(v.id) ?: return

            try {
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = Uri.parse(legalLink.link)
                startActivity(browserIntent)
            }
            catch (ex : Exception) {
                Toast.makeText(this, ex.message, Toast.LENGTH_SHORT).show()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutRes.informationAboutLayout)

        val extraTitle = intent.getStringExtra(extraTitleKey)
        setActionBarTitle(extraTitle)

        val legalInfo = legalInfoPackage.informationAbout

        // The stylesheet is prepended to the prepared content, images are scaled using 320, and
        // then the whole string is wrapped as a complete document.
        var htmlString = htmlGenerator.readAsset("style.css") + htmlModifier.prepareHtml(legalInfo.htmlContent)
        htmlString = htmlModifier.scaleImages(htmlString, 320)
        htmlString = htmlModifier.wrapInDocument(htmlString)

        val webView = findViewById<WebView>(IdRes.informationAboutWebView)
        webView.setBackgroundColor(Color.TRANSPARENT)

        // With the asset base URL, relative references in the HTML, such as images, resolve
        // against the app's assets.
        webView.loadDataWithBaseURL("file:///android_asset/", htmlString, "text/html", "UTF-8", null)

        val buttonsLayout = findViewCached(IdRes.id_OverviewActivity_LinearLayout) as LinearLayout
        // The buttons are built from the unmodified HTML content, not from the prepared string
        // shown in the WebView.
        addButtons(buttonsLayout, legalInfo.htmlContent)
    }


    /**
     * The extras written here are read back by onCreate and by the base class.
     */
    companion object InformationAboutLauncher {
        private var extraTitleKey = "ExtraTitle"

        fun launch(context: Context, appIdentifier : String, legalInfoLanguage: String, title: String) {
            val intent = Intent(context, InformationAboutActivity::class.java)
            intent.putExtra(BaseLegalInfoActivity.appIdentifierExtraKey, appIdentifier)
            intent.putExtra(BaseLegalInfoActivity.legalInfoLanguageExtraKey, legalInfoLanguage)
            intent.putExtra(extraTitleKey, title)
            context.startActivity(intent)
        }

    }
}
