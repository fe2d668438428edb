/*
 * Returns the first non-loopback IPv4 address, as text, found across all network interfaces.
 * Returns an empty string when there is none or when enumeration fails.
 */
package com.lanvemex.sendotpandroid.library.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public final class IpAddressHelper {
    public static String getIpAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;
                        if (isIPv4)
                            return sAddr;
                    }
                }
            }
        } catch (Exception e) {
            // After the error is reported, control falls through to the empty-string result.
            ErrorReporter.logError(e);
        }

        return "";
    }
}
