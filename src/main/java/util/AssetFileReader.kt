package util

import android.content.Context
import java.io.IOException
import java.nio.charset.Charset

/**
 * Reads a text file from the app's assets in the given character set.
 */
class AssetFileReader(private val context: Context, private val charsetName: String) {

    @Throws(IOException::class)
    fun read(path: String): String {
        // use closes the asset stream even if decoding fails. An unknown charset name throws once
        // the asset is open.
        return context.assets.open(path).use { String(it.readBytes(), Charset.forName(charsetName)) }
    }
}
