/*
 * Rebuilds every outgoing OkHttp request with fixed app and device headers, then adds credentials
 * looked up per request. Basic auth comes from the network config, and the session cookie and CSRF
 * token come from stored preferences.
 */
package di

import android.os.Build
import com.talvazo.mercedesmemedia.MeMediaApplication
import com.talvazo.mercedesmemedia.api.model.BuildNetworkConfig
import okhttp3.Interceptor
import okhttp3.Response
import preferences.Preferences
import java.util.Locale

/**
 * Adds the app, authorization, session and CSRF headers to every request.
 */
internal class HeaderInterceptor(private val config: BuildNetworkConfig) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
            .header("Content-Type", "application/json")
            .header("X-MeMedia-App-Version", "2.0.0")
            .header("X-MeMedia-App-BundleIdentifier", "org.example.pressapp")
            .header("X-MeMedia-App-BuildNumber", "47")
            .header("X-MeMedia-App-OS", "Android")
            .header("X-MeMedia-App-OSVersion", Build.VERSION.SDK_INT.toString())
            .header(
                "X-MeMedia-App-Language",
                Locale.getDefault().toLanguageTag()
            )

        config.contentApi.basicAuth?.let {
            builder.header("Authorization", it.getToken())
        }

        // Read on each request, so a new or cleared session applies to the next call without
        // rebuilding the client. An empty result means no token, and the header is skipped.
        val authenticationToken =
            Preferences.getSessionToken(MeMediaApplication.getInstance(), "")
        if (authenticationToken.isNotEmpty()) {
            // header() replaces any Cookie already on the request with the prefix followed by the
            // token.
            builder.header("Cookie", config.sessionCookiePrefix + authenticationToken)
        }

        val csrfToken = Preferences.getCsrfToken(MeMediaApplication.getInstance(), "")
        // Origin and the CSRF header are sent together, only when a CSRF token is stored.
        if (csrfToken.isNotEmpty()) {
            builder.header("Origin", config.eventApi.web)
            builder.header("X-MEMEDIA-CSRF-TOKEN", csrfToken)
        }
        return chain.proceed(builder.build())
    }
}
