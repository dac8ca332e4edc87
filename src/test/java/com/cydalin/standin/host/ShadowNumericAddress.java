// Host fix for the stand-in servers: Robolectric's own shadow of libcore.net.InetAddressUtils answers "is this a
// numeric address?" by resolving the name, so once jdk.net.hosts.file maps the *.example hosts to this machine every
// mapped name counts as an IP literal. The object storage SDK then refuses its https endpoint ("endpoint should
// not be format with https://ip.") and would address buckets path-style. This shadow answers as the platform
// does: only IPv4 / IPv6 literals are numeric. Registered in robolectric.properties (shadows=...).
package com.cydalin.standin.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class ShadowNumericAddress {
    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        if (address == null || !isLiteral(address)) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /** Dotted IPv4 (four decimal parts up to 255) or IPv6 (hex groups and colons, maybe a trailing IPv4). */
    static boolean isLiteral(String address) {
        if (address.matches("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})")) {
            for (String part : address.split("\\.")) {
                if (Integer.parseInt(part) > 255) {
                    return false;
                }
            }
            return true;
        }
        return address.indexOf(':') >= 0 && address.matches("[0-9A-Fa-f:.]+(%[\\w.]+)?");
    }
}
