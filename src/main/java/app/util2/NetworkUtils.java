/*
 * Finds the device's wlan, rndis and eth interface addresses for showing as server URLs, and
 * builds the standard success response.
 */
package app.util2;

import app.model.ApiResponse;
import app.model.NetworkAddress;
import app.model.NetworkType;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

public class NetworkUtils {
	public static ArrayList<NetworkAddress> listAddresses() {
		ArrayList<NetworkAddress> infos = new ArrayList<NetworkAddress>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				String name = ni.getName();
				// Only interfaces whose names contain wlan, rndis or eth are considered.
				if (!name.contains("wlan") && !name.contains("rndis") && !name.contains("eth")) {
					continue;
				}
				NetworkAddress addr = new NetworkAddress();
				for (InetAddress ia : Collections.list(ni.getInetAddresses())) {
					if (ia.isLoopbackAddress()) {
						continue;
					}
					String ip = ia.getHostAddress();
					// An address with no colon counts as IPv4; only the first IPv4 and the first
					// IPv6 of each interface are kept.
					boolean isipv4 = ip.indexOf(':') < 0;
					if (isipv4 && addr.getIpv4() == null) {
						addr.setIpv4(ip);
					} else if (addr.getIpv6() == null && !isipv4) {//ipv6
						// Removes the scope suffix, so "fe80::1%wlan0" becomes "fe80::1", which is
						// then stored upper-cased as "FE80::1".
						int idx = ip.indexOf('%');
						if (idx >= 0) {
							ip = ip.substring(0, idx);
						}
						addr.setIpv6(ip.toUpperCase());
					}
				}
				if (name.contains("eth")) {
					addr.setType(NetworkType.ETH);
				} else if (name.contains("rndis")) {
					addr.setType(NetworkType.RNDIS);
				} else if (name.contains("wlan") && addr.getIpv4() != null && addr.getIpv4().equals("192.168.43.1")) {
					addr.setType(NetworkType.HOTSPOT);
				} else {
					addr.setType(NetworkType.WIFI);
				}
				// An interface is listed only when it has both an IPv4 and an IPv6 address.
				if (addr.getIpv4() != null && addr.getIpv6() != null) {
					infos.add(addr);
				}

			}
		} catch (Exception e) {
			// An exception ends the scan, but the addresses gathered so far are still returned.
			Logger.logThrowable(e);
		}

		return infos;
	}

	public static ApiResponse successResponse() {
		return new ApiResponse(1, "请求成功",null);
	}
}
