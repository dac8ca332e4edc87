/*
 * Kinds of network interface, each with a display label that NetworkAddress.toUrl puts in front of
 * the URL.
 */
package app.model;

public enum NetworkType {
    WIFI("Wifi"),
    HOTSPOT("热点"),
    RNDIS("USB"),
    RMNET("移动网络"),
    ETH("网卡"),
    OTHER("其他"),
    ;
    String label;

    NetworkType(String label) {
        this.label = label;
    }
}
