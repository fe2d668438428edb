/*
 * Reports whether the device's active network uses cellular, or cellular or Wi-Fi, transport.
 * Below API 23 (M) both methods read the deprecated NetworkInfo of the active network and require
 * it to be connected. From M on they inspect the transports of the active Network's capabilities.
 * Both methods are static, and the singleton holds no state.
 */
package com.lanvemex.sendotpandroid.library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public final class ConnectivityUtils {
    /**
     * Holds no fields, so the static methods work whether or not this instance is used.
     */
    private static final ConnectivityUtils INSTANCE = new ConnectivityUtils();

    private ConnectivityUtils() {
    }

    public static ConnectivityUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Returns false when there is no ConnectivityManager, no active network, or no capabilities
     * for it.
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean result = false;
        if (conn != null) {
            // The two branches test different things: the old path checks isConnected plus the
            // network type, while the new path checks only the transport of whatever network is
            // active.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // noinspection deprecation
                NetworkInfo networkInfo = conn.getActiveNetworkInfo();
                if (networkInfo != null) {
                    // noinspection deprecation
                    result = networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
                }
            } else {
                Network activeNetwork = conn.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities networkCapabilities = conn.getNetworkCapabilities(activeNetwork);
                    if (networkCapabilities != null) {
                        result = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Follows the same two paths as isMobileConnected but also accepts Wi-Fi. For example, an
     * active Wi-Fi network gives true here but false from isMobileConnected.
     */
    public static boolean isMobileOrWifiConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean result = false;
        if (conn != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // noinspection deprecation
                NetworkInfo networkInfo = conn.getActiveNetworkInfo();
                if (networkInfo != null) {
                    // noinspection deprecation
                    result = networkInfo.isConnected() && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
                }
            } else {
                Network activeNetwork = conn.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities networkCapabilities = conn.getNetworkCapabilities(activeNetwork);
                    if (networkCapabilities != null) {
                        // A network reporting both transports satisfies either test.
                        result = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    }
                }
            }
        }
        return result;
    }
}
