/*
 * Loads the production network configuration on first request. An asset file is read,
 * Base64-decoded and decrypted through AesUtils.crypt with a fixed Base64 key. Gson then parses
 * the text into NetworkConfig, and its production entry is cached and returned.
 */
package app.network

import android.content.Context
import android.util.Base64
import app.dialer.AesUtils
import com.talvazo.mercedesmemedia.api.model.BuildNetworkConfig
import com.talvazo.mercedesmemedia.api.model.NetworkConfig
import com.google.gson.Gson
import logging.Logger
import java.io.IOException
import java.io.InputStream
import javax.crypto.Cipher

class NetworkConfigProvider(private val context: Context) {
    /**
     * Initialised on the first getNetworkConfig call. A null file read, a null parse result or a
     * null production entry throws. Kotlin's lazy does not cache that failure and runs the
     * initialiser again on the next access.
     */
    private val config: Lazy<BuildNetworkConfig> = lazy {
        val content = readCredentialsFile()
        content?.let { Gson().fromJson(it, NetworkConfig::class.java)?.production } ?: throw Exception("Network config could not be read and parsed from json file")
    }

    private fun decryptValue(encryptedValue: String): String {
        val key = "2DLq/cazGfhTb/Kb8Tftgw=="
        val decrypted = AesUtils.crypt(
            Base64.decode(key, Base64.DEFAULT),
            Base64.decode(encryptedValue, Base64.DEFAULT),
            Cipher.DECRYPT_MODE
        )
        // Kotlin's String(ByteArray) decodes the decrypted bytes as UTF-8.
        return String(decrypted)
    }

    private fun readCredentialsFile(): String? {
        var stream: InputStream? = null
        try {
            stream = context.assets.open("credentials_enc.json")
            // The buffer is sized from available() and filled by a single read. A read of zero or
            // -1 bytes skips decryption and ends in a null result.
            val size = stream.available()
            val buffer = ByteArray(size)
            val bytesRead = stream.read(buffer)
            if (bytesRead > 0) return decryptValue(String(buffer))
        } catch (e: IOException) {
            // I/O failures are only logged and fall through to return null, which makes the lazy
            // initialiser throw.
            Logger.log("getURLFromAssets Error: %s", e.localizedMessage)
        } finally {
            try {
                stream?.close()
            } catch (e: IOException) {
                Logger.log("Error closing the stream")
            }
        }
        return null
    }

    fun getNetworkConfig(): BuildNetworkConfig {
        return config.value
    }
}
