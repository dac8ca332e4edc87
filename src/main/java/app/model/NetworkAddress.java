/*
 * Holds one interface's IPv4 and IPv6 address with its network type, and turns them into a
 * labelled server URL.
 */
package app.model;

public class NetworkAddress {
    private String ipv6;
    private String ipv4;

    private NetworkType type;

    public void setType(NetworkType type) {
        this.type = type;
    }

    public String getIpv6() {
        return ipv6;
    }

    public String getIpv4() {
        return ipv4;
    }

    public void setIpv6(String ipv6) {
        this.ipv6 = ipv6;
    }

    public void setIpv4(String ipv4) {
        this.ipv4 = ipv4;
    }

    public String toUrl(int port) {
        String host = null == ipv4 ? "[" + ipv6 + "]" : ipv4;
        return type.label + "→" + "http://" + host + ":" + port;
    }
}
