package util

import android.text.Html
import app.legal.model.LegalLink

/**
 * Finds the links of a legal document: each anchor's target, its text and the whole tag.
 */
class HtmlAnalyzer {

    fun extractLegalLinks(html: String): List<LegalLink> {
        return ANCHOR.findAll(html).map {
            // Group 1 is the href and group 2 the anchor's inner HTML, rendered to plain text.
            // htmlTag is the whole match, so it can be removed verbatim.
            LegalLink(it.groupValues[1].trim(), Html.fromHtml(it.groupValues[2], Html.FROM_HTML_MODE_LEGACY).toString().trim(), it.value)
        }.toList()
    }

    /** Links without a target or text, and anchors within the page, get no button. */
    fun isExcludedLink(link: String, text: String): Boolean {
        return link.isEmpty() || link.startsWith("#") || text.isEmpty()
    }

    private companion object {
        /**
         * The lazy (.*?) ends at the first </a>. DOT_MATCHES_ALL lets an anchor span lines.
         */
        val ANCHOR = Regex("<a\\s[^>]*href\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>(.*?)</a>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
    }
}
