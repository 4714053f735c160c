/*
 * Loads one stored legal-info package for the activity and offers a share action that exports it
 * as an HTML file. onCreate first builds the helper objects, then reads the app identifier and
 * language extras and uses the storage helper to find the package whose language matches. Any
 * lookup failure stops creation with an IllegalStateException. The share menu item writes modified
 * HTML to private storage and hands it to other apps through a FileProvider content URI.
 */
package com.ixtatia.ldsso.gui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import app.legal.IdRes
import app.legal.MenuIds
import app.legal.StringIds
import app.legal.model.LegalInfoPackage
import legalinfo.LegalInfoStorage
import util.AssetFileReader
import util.CustomTypefaceSpan
import util.HtmlAnalyzer
import util.HtmlGenerator
import util.HtmlModifier
import java.io.File
import java.io.IOException

/**
 * Base class for all Activities that need to access **LegalInfo**. Performs basic setup
 * functions and reads the mandatory intent extras required by **BaseLegalInfoActivity**.
 */
open class BaseLegalInfoActivity : AppCompatActivity() {

    /**
     * An identifier of the app loading the **LegalInfo**.
     */
    protected lateinit var appIdentifier: String

    /**
     * A string describing the language of the **LegalInfo** or Terms Of Use.
     */
    protected lateinit var legalInfoLanguage: String

    /**
     * Access to the **LegalInfo** or **Terms of Use instance**.
     */
    protected lateinit var legalInfoPackage: LegalInfoPackage

    /**
     * Objects generating HTML strings.
     */
    protected lateinit var htmlGenerator: HtmlGenerator

    /**
     * Objects analyzing HTML strings.
     */
    protected lateinit var htmlAnalyzer: HtmlAnalyzer

    /**
     * Objects modifying HTML strings.
     */
    protected lateinit var htmlModifier: HtmlModifier

    /**
     * Both extras are mandatory: a missing one makes the !! throw. Lookup failures of either kind
     * become IllegalStateException, so the activity cannot start without a matching package.
     */
    private fun readIntentExtras(intent: Intent) {
        appIdentifier = intent.getStringExtra(appIdentifierExtraKey)!!
        legalInfoLanguage = intent.getStringExtra(legalInfoLanguageExtraKey)!!

        try {
            legalInfoPackage = findLegalInfoPackage()
        } catch (e: IOException) {
            throw IllegalStateException("No LegalInfoPackage available")
        } catch (e: ClassNotFoundException) {
            throw IllegalStateException("No LegalInfoPackage available")
        }
    }

    /**
     * Returns the first package whose language equals legalInfoLanguage exactly. For example, with
     * stored languages "en" and "de" and a requested "de", the second package is returned; with no
     * match an IOException is thrown.
     */
    @Throws(IOException::class)
    private fun findLegalInfoPackage(): LegalInfoPackage {
        persistenceManager.readPackageList(appIdentifier).legalInfoPackageList.let { packages ->
            for (pkg in packages) {
                if (pkg.legalInfoLanguage == legalInfoLanguage) {
                    return pkg
                }
            }

            throw IOException("LegalInfoPackage not found!")
        }
    }

    /**
     * Set in initComponents, which must run before readIntentExtras because the package lookup
     * reads through it.
     */
    lateinit var persistenceManager: LegalInfoStorage
    lateinit var assetFileReader: AssetFileReader

    private fun initComponents() {
        assetFileReader = AssetFileReader(this, "UTF-8")
        htmlGenerator = HtmlGenerator()
        htmlAnalyzer = HtmlAnalyzer()
        htmlModifier = HtmlModifier(htmlAnalyzer)
        persistenceManager = LegalInfoStorage(this)
    }

    /**
     * Performs a share intent for a HTML file of the stored **LegalInfo** or **TermsOfUse**.
     */
    private fun exportAndShare() {
        try {
            val fileName = getString(StringIds.export_file_name)
            // MODE_PRIVATE replaces any earlier export with the same name, so each share writes a
            // fresh file.
            val fos = openFileOutput(fileName, Context.MODE_PRIVATE)
            // The HTML is derived from the package checksum together with the export stylesheet
            // read from assets.
            val modifiedHtml = htmlModifier.modify(legalInfoPackage.checksum, assetFileReader.read("css/export_style.css"))
            fos.write(modifiedHtml.toByteArray())
            fos.close()

            // Rebuilds the path under filesDir where openFileOutput just wrote, so the URI points
            // at the new file.
            val path = this.filesDir.absolutePath + "/" + fileName
            val file = File(path)
            // The authority is the application package name, and a FileProvider declared with that
            // authority is needed to resolve it.
            val uri = FileProvider.getUriForFile(this, applicationContext.packageName, file)
            Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_STREAM, uri)
                type = "text/html"
                // These grants let the receiving app open the content URI without its own storage
                // access.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            }.also { intent ->
                startActivity(Intent.createChooser(intent, ""))
            }
        } catch (e: ClassNotFoundException) {
            // On failure the error is only printed and no chooser is shown.
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    protected fun setActionBarTitle(title: String) {
        supportActionBar?.let {
            val s = SpannableString(title)
            val typeface = CustomTypefaceSpan(this, "DaimlerCS_Regular_App.ttf")
            // The span runs from 0 to the full length, so the whole title uses the custom
            // typeface.
            s.setSpan(typeface, 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.title = s
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /* Initialize BaseLegalInfoActivity properties */
        initComponents()

        // read in mandatory extras
        readIntentExtras(intent)

    }

    companion object {
        val appIdentifierExtraKey = "ExtraAppIdentifier"
        val legalInfoLanguageExtraKey = "ExtraLegalInfoLanguage"
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuIds.legal_info_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the share item is handled here; every other item falls through to the default
        // handling.
        return if (item.itemId == IdRes.action_share) {
            exportAndShare()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
