package di

import android.os.Build
import com.talvazo.mercedesmemedia.MeMediaApplication
import com.talvazo.mercedesmemedia.api.model.BuildNetworkConfig
import o9.d0_2
import o9.w_2
import preferences.Preferences
import java.util.Locale

/**
 * Adds the app, authorization, session and CSRF headers to every request.
 */
internal class HeaderInterceptor(private val config: BuildNetworkConfig) : w_2 {
    override fun a(chain: w_2.a_2): d0_2 {
        // These app headers are set on every request, for all three API services, since they share
        // one client.
        val builder = chain.b().i()
            .c("Content-Type", "application/json")
            .c("X-MeMedia-App-Version", "2.0.0")
            .c("X-MeMedia-App-BundleIdentifier", "org.example.pressapp")
            .c("X-MeMedia-App-BuildNumber", 47.toString())
            .c("X-MeMedia-App-OS", "Android")
            .c("X-MeMedia-App-OSVersion", Build.VERSION.SDK_INT.toString())
            .c(
                "X-MeMedia-App-Language",
                Locale.getDefault().toLanguageTag()
            )

        // Basic auth comes from the content API config but is applied to all services using this
        // client.
        config.contentApi.basicAuth?.let {
            builder.c("Authorization", it.token)
        }

        // An empty default means no Cookie header when there is no stored session.
        val authenticationToken =
            Preferences.getSessionToken(MeMediaApplication.getInstance(), "")
        // Example: prefix "session=" and token "abc" give the header "session=abc".
        if (authenticationToken.isNotEmpty()) {
            builder.c("Cookie", config.sessionCookiePrefix + authenticationToken)
        }

        // The Origin header is sent only together with the CSRF token; neither is added without a
        // stored token.
        val csrfToken = Preferences.getCsrfToken(MeMediaApplication.getInstance(), "")
        if (csrfToken.isNotEmpty()) {
            builder.c("Origin", config.eventApi.web)
            builder.c("X-MEMEDIA-CSRF-TOKEN", csrfToken)
        }
        // Preferences are read on each request, so a new session or token applies without
        // rebuilding the client.
        return chain.a(builder.a())
    }
}
