/*
 * Wraps the system ConnectivityManager for the connectivity plug-in and turns a
 * NetworkCapabilities into the list of transport names sent to Flutter.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import java.util.ArrayList;

/** Holds the ConnectivityManager and names the transports of a network's capabilities. */
public final class ConnectivityHolder {
    public final ConnectivityManager connectivityManager;

    public ConnectivityHolder(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    /** "wifi", "ethernet", "vpn", "mobile", "bluetooth" or "other"; ["none"] with no internet. */
    public static ArrayList<String> capabilitiesToList(NetworkCapabilities capabilities) {
        ArrayList<String> types = new ArrayList<>();
        // Null capabilities, or capabilities without the internet capability, yield only none,
        // whatever transports they list.
        if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            types.add("none");
            return types;
        }
        // Names are added in a fixed order and can stack, so a VPN over Wi-Fi gives [wifi, vpn];
        // Wi-Fi Aware also counts as wifi.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) types.add("wifi");
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) types.add("ethernet");
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) types.add("vpn");
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) types.add("mobile");
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) types.add("bluetooth");
        // A network with internet but none of the checked transports reports other.
        if (types.isEmpty()) types.add("other");
        return types;
    }
}
