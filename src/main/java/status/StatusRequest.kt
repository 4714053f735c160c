package status

import android.net.Uri

/** One GET of the legal documents service with its connect and read timeouts in milliseconds. */
internal class StatusRequest(val uri: Uri, val connectTimeout: Int, val readTimeout: Int)
