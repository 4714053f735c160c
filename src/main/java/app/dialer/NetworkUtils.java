/*
 * Reports whether the active network offers a cellular, Wi-Fi or VPN transport, read from
 * ConnectivityManager's capabilities for that network.
 */
package app.dialer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public final class NetworkUtils {

    public static boolean isOnline(Context context) {
        boolean result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkCapabilities capabilities =
                    connectivityManager.getNetworkCapabilities(
                            connectivityManager.getActiveNetwork());
            // No active network gives null capabilities and false, and any other transport, such
            // as Ethernet, also yields false. True only says which transport is present, not that
            // the internet is reachable.
            if (capabilities != null) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    result = true;
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    result = true;
                } else if (capabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_VPN)) {
                    result = true;
                }
            }
        }
        return result;
    }
}
