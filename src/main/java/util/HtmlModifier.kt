package util

/**
 * Prepares legal documents for a WebView and for the export.
 */
class HtmlModifier(private val htmlAnalyzer: HtmlAnalyzer) {

    /** Drops the links that the overview shows as buttons. */
    fun prepareHtml(html: String): String {
        var prepared = html
        for (link in htmlAnalyzer.extractLegalLinks(html)) {
            if (!htmlAnalyzer.isExcludedLink(link.link, link.linkText)) {
                // replace drops every copy of the same tag text. Excluded links stay in the
                // document.
                prepared = prepared.replace(link.htmlTag, "")
            }
        }
        return prepared
    }

    /** Keeps images within the given width. */
    fun scaleImages(html: String, maxWidth: Int): String {
        // Example: <img src=...> becomes <img style="max-width:320px;height:auto" src=...>.
        return html.replace(Regex("<img\\b", RegexOption.IGNORE_CASE), "<img style=\"max-width:${maxWidth}px;height:auto\"")
    }

    fun wrapInDocument(html: String): String {
        return "<html><head><meta charset=\"utf-8\"></head><body>$html</body></html>"
    }

    /** Adds a stylesheet to a whole document. */
    fun modify(html: String, css: String): String {
        // Only a literal <head> without attributes matches. Without one, the html comes back
        // unchanged.
        return html.replaceFirst("<head>", "<head><style>$css</style>")
    }

    /** The given documents as one whole document. */
    fun process(html: String): String {
        // Images are capped at 320 px before wrapping.
        return wrapInDocument(scaleImages(html, 320))
    }
}
