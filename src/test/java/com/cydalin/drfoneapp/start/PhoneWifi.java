package com.cydalin.drfoneapp.start;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's Wi-Fi when the start program plays one of two phones (src/test/scripts/two-phones.sh): the network
 * interface that -Dphone.wifi names is the phone's Wi-Fi. With the hotspot on, the system hands out addresses on it
 * by DHCP, as a phone's tethering does; joining a network, the phone asks the network's DHCP server for an address,
 * takes it on that interface and is connected. Without that interface a joined network's DHCP server is this
 * machine (127.0.0.1) and no connection follows: a single phone has no one to meet.
 */
final class PhoneWifi {
    private static final String WIFI = System.getProperty("phone.wifi", "");
    private static final int DISCOVER = 1, OFFER = 2, REQUEST = 3, ACK = 5;
    private static DatagramSocket dhcpServer;

    private PhoneWifi() {
    }

    /** The hotspot turned on or off: the DHCP server on the Wi-Fi interface's network starts or stops. */
    static synchronized void hotspot(boolean on) throws IOException {
        if (dhcpServer != null) {
            dhcpServer.close();
            dhcpServer = null;
        }
        InterfaceAddress own = address();
        if (on && own != null) {
            DatagramSocket s = socket(67);
            dhcpServer = s;
            Thread t = new Thread(() -> serve(s, own), "hotspot-dhcp");
            t.setDaemon(true);
            t.start();
        }
    }

    /** Offers each phone that asks an address of its own (.100 on), and acknowledges its request. */
    private static void serve(DatagramSocket s, InterfaceAddress own) {
        Map<Integer, Integer> leases = new HashMap<>();
        int server = ByteBuffer.wrap(own.getAddress().getAddress()).getInt();
        int mask = -1 << (32 - own.getNetworkPrefixLength());
        try {
            while (true) {
                ByteBuffer in = receive(s);
                int type = option(in, 53);
                if (in.get(0) != 1 || type != DISCOVER && type != REQUEST) {
                    continue;
                }
                byte[] mac = java.util.Arrays.copyOfRange(in.array(), 28, 34);
                int ip = leases.computeIfAbsent(java.util.Arrays.hashCode(mac), k -> (server & mask) + 100 + leases.size());
                send(s, 68, message(2, in.getInt(4), mac, ip, 53, type == DISCOVER ? OFFER : ACK, 54, server, 1, mask, 51, 86400));
            }
        } catch (IOException closed) {
            // the hotspot went off
        }
    }

    /** Joins the network: the DHCP server's lease, taken on the Wi-Fi interface, and the phone connected to it. */
    static DhcpInfo join(Application app, String ssid) throws Exception {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = 0x0100007f;
        NetworkInterface wifi = WIFI.isEmpty() ? null : NetworkInterface.getByName(WIFI);
        if (wifi == null) {
            return dhcp;
        }
        ByteBuffer ack;
        try (DatagramSocket s = socket(68)) {
            byte[] mac = wifi.getHardwareAddress();
            int xid = new Random().nextInt();
            ByteBuffer offer = ask(s, message(1, xid, mac, 0, 53, DISCOVER), xid, OFFER);
            ack = offer == null ? null : ask(s, message(1, xid, mac, 0, 53, REQUEST, 50, offer.getInt(16), 54, option(offer, 54)), xid, ACK);
        }
        if (ack == null) {
            System.out.println("(no DHCP server answers on " + WIFI + ")");
            return dhcp;
        }
        InetAddress ip = InetAddress.getByAddress(ByteBuffer.allocate(4).putInt(ack.getInt(16)).array());
        int prefix = Integer.bitCount(option(ack, 1));
        if (new ProcessBuilder("ip", "addr", "replace", ip.getHostAddress() + "/" + prefix, "dev", WIFI).inheritIO().start().waitFor() != 0) {
            throw new IOException("could not take " + ip.getHostAddress() + " on " + WIFI);
        }
        System.out.println("(joined " + ssid + ": " + ip.getHostAddress() + "/" + prefix + " from DHCP server "
                + InetAddress.getByAddress(ByteBuffer.allocate(4).putInt(option(ack, 54)).array()).getHostAddress() + ")");
        dhcp.ipAddress = Integer.reverseBytes(ack.getInt(16));
        dhcp.serverAddress = Integer.reverseBytes(option(ack, 54));
        dhcp.netmask = Integer.reverseBytes(option(ack, 1));

        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setInetAddress(ip);
        shadowOf(info).setNetworkId(wm.addNetwork(config));
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wm).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network));
        return dhcp;
    }

    /** The Wi-Fi interface's IPv4 address, when it has one. */
    private static InterfaceAddress address() throws IOException {
        NetworkInterface wifi = WIFI.isEmpty() ? null : NetworkInterface.getByName(WIFI);
        for (InterfaceAddress a : wifi == null ? java.util.Collections.<InterfaceAddress>emptyList() : wifi.getInterfaceAddresses()) {
            if (a.getAddress() instanceof Inet4Address) {
                return a;
            }
        }
        return null;
    }

    private static DatagramSocket socket(int port) throws IOException {
        DatagramSocket s = new DatagramSocket(null);
        s.setReuseAddress(true);
        s.setBroadcast(true);
        s.bind(new InetSocketAddress(port));
        return s;
    }

    /** Broadcasts the request and waits (3 s at most) for the server's answer of that type. */
    private static ByteBuffer ask(DatagramSocket s, byte[] request, int xid, int type) throws IOException {
        send(s, 67, request);
        s.setSoTimeout(3000);
        try {
            while (true) {
                ByteBuffer in = receive(s);
                if (in.get(0) == 2 && in.getInt(4) == xid && option(in, 53) == type) {
                    return in;
                }
            }
        } catch (SocketTimeoutException e) {
            return null;
        }
    }

    private static void send(DatagramSocket s, int port, byte[] message) throws IOException {
        s.send(new DatagramPacket(message, message.length, new InetSocketAddress("255.255.255.255", port)));
    }

    private static ByteBuffer receive(DatagramSocket s) throws IOException {
        DatagramPacket p = new DatagramPacket(new byte[1500], 1500);
        s.receive(p);
        return ByteBuffer.wrap(p.getData(), 0, p.getLength());
    }

    /** A DHCP message: op 1 from a client, 2 from the server; options given as code, value (53 one byte, others four). */
    private static byte[] message(int op, int xid, byte[] mac, int yiaddr, int... options) {
        ByteBuffer b = ByteBuffer.allocate(300);
        b.put((byte) op).put((byte) 1).put((byte) 6).put((byte) 0).putInt(xid).putShort((short) 0).putShort((short) 0x8000);
        b.putInt(0).putInt(yiaddr).putInt(0).putInt(0).put(mac, 0, 6);
        b.position(236);
        b.putInt(0x63825363);
        for (int i = 0; i < options.length; i += 2) {
            if (options[i] == 53) {
                b.put((byte) 53).put((byte) 1).put((byte) options[i + 1]);
            } else {
                b.put((byte) options[i]).put((byte) 4).putInt(options[i + 1]);
            }
        }
        b.put((byte) 255);
        return b.array();
    }

    private static int option(ByteBuffer m, int code) {
        for (int i = 240; i + 1 < m.limit() && (m.get(i) & 0xff) != 255; i += 2 + (m.get(i + 1) & 0xff)) {
            if ((m.get(i) & 0xff) == code) {
                return m.get(i + 1) == 1 ? m.get(i + 2) & 0xff : m.getInt(i + 2);
            }
        }
        return 0;
    }
}
