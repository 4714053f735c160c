package util

import com.talvazo.mercedesmemedia.MeMediaApplication

/**
 * Builds HTML pieces from the app's assets; it has no Context of its own, so it reads through the
 * application's.
 */
class HtmlGenerator {

    /** The stylesheet asset as a style element to put in front of a document's HTML. */
    fun readAsset(name: String): String {
        // Reads the whole asset as UTF-8 on every call.
        return "<style>" + AssetFileReader(MeMediaApplication.getAppContext(), "UTF-8").read(name) + "</style>"
    }
}
