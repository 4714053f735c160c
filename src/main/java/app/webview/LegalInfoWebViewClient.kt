/*
 * Intercepts link navigation in a WebView. Links whose text names a legal information type open in
 * LegalInfoActivity with the stored app identifier and language. Every other link goes to the
 * system as an ACTION_VIEW intent.
 */
package app.webview

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import app.legalinfo.findLegalInfoType
import com.ixtatia.ldsso.gui.LegalInfoActivity

class LegalInfoWebViewClient(
    private val context: Context,
    private val appIdentifier: String,
    private val legalInfoLanguage: String
) : WebViewClient() {

    /**
     * Returns true on both branches, so the WebView never loads an intercepted link itself.
     */
    private fun openLegalInfo(uri: Uri): Boolean {
        val legalInfoType = findLegalInfoType(uri)
        if (legalInfoType != null) {
            LegalInfoActivity.launch(context, appIdentifier, legalInfoLanguage, legalInfoType)
        } else {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = uri
                context.startActivity(intent)
            } catch (e: Exception) {
                // Starting the intent can fail, for example when no activity handles the URI. The
                // exception message is then shown as a short toast instead.
                Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
            }
        }
        return true
    }

    @TargetApi(Build.VERSION_CODES.O)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request returns false, which lets the WebView load as usual.
        return if (request != null) {
            val uri: Uri = request.url
            openLegalInfo(uri)
        } else false
    }

    /**
     * String-URL variant of the callback; it parses the URL and applies the same routing.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val uri = Uri.parse(url)
        return openLegalInfo(uri)
    }

}
