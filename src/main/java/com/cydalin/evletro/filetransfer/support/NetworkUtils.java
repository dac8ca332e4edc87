/*
 * Returns the first non-loopback address of the requested family across the device's network
 * interfaces, as an uppercase string, or "" when none is found or enumeration fails. IPv4 is
 * detected with the Apache InetAddressUtils helper; for IPv6 the "%zone" suffix is cut off, e.g.
 * "FE80::1%WLAN0" gives "FE80::1". Interfaces are visited in the order the platform lists them, so
 * the result is not tied to a particular interface.
 */
package com.cydalin.evletro.filetransfer.support;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;

public class NetworkUtils {

    public static String getLocalIpAddress(boolean useIPv4) {
        String IP = "";
        try {
            List<NetworkInterface> ifs = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : ifs) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase(Locale.ENGLISH);
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop IPv6 zone suffix
                                return delim < 0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return IP;
    }
}
