// Stand-in for the desktop "PC suite" program that the phone's PC link serves (notes/jobs-daemon.md §1): finds the
// phone over UDP (binds the port the phone answers to: 7765, or 7965 for the mirror tool; sends "scanning", answers
// "connecting" with "connect_ok"), opens the TCP session on 7767 (<session> stream of <iq>/<msg> elements), sends
// the requests given on the command line or standard input, prints every element the phone sends, and carries
// bulk bytes over the side ports that a request or a reply names. Plain Java, no Android.
//
// java com.cydalin.standin.desktop.DesktopClient [--host H | --discover] [--port 7767] [--udp 7765]
//        [--to 255.255.255.255] [--mode WiFi|USB] [REQUEST ...]
// REQUEST: "get|set NS [param=P] [name=value ...] [-- ITEM_XML] [>LOCAL_FILE] [<LOCAL_FILE]"
//   e.g. "get daemon", "get contact action=length", "get file action=read path=/sdcard/a.txt port=7790 >a.txt",
//        "set file action=write path=/sdcard/b.txt port=7790 <b.txt"  (length is filled in from the file)
//   or a whole element starting with '<' (an <iq> or <msg>), sent as it is.
// Without REQUEST arguments the requests are read from standard input, one a line.
package com.cydalin.standin.desktop;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DesktopClient {
    private static final Pattern ID = Pattern.compile("^<\\w+[^>]*\\sid=\"([^\"]*)\"");
    private static final Pattern PORT = Pattern.compile("<port>(\\d+)</port>");
    private static final Pattern LENGTH = Pattern.compile("<length[^>]*>(\\d+)</length>");

    private String host;
    private int nextId = 1;
    private Writer out;
    private final Map<String, List<String>> replies = new HashMap<>();
    private final Map<Integer, Side> sides = new HashMap<>();
    private volatile boolean ended;

    /** One side connection: bytes the phone sends go to sink (counted); a file can be sent the other way. */
    private static class Side {
        Socket socket;
        OutputStream sink;
        long received;
    }

    public static void main(String[] args) throws Exception {
        DesktopClient c = new DesktopClient();
        int port = 7767, udp = 7765;
        String mode = "WiFi", to = "255.255.255.255";
        boolean discover = false;
        List<String> requests = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--host": c.host = args[++i]; break;
                case "--discover": discover = true; break;
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--udp": udp = Integer.parseInt(args[++i]); break;
                case "--to": to = args[++i]; break;
                case "--mode": mode = args[++i]; break;
                default: requests.add(args[i]);
            }
        }
        if (discover || c.host == null) {
            c.host = discover(udp, to);
        }
        c.run(port, mode, requests);
    }

    // ---- UDP discovery (DeviceScanProtocol.UdpScanner on the phone) ----

    private static String json(String state, int tcpPort) throws IOException {
        String unique = "pc-" + InetAddress.getLocalHost().getHostName();
        // flat, no spaces, no ',' or '}' inside values: the phone parses it by hand
        return "{\"name\":\"DesktopClient\",\"sys\":\"windows\",\"manuf\":\"standin\",\"model\":\"desktop\","
                + "\"unique\":\"" + unique + "\",\"ver\":\"1.0\",\"pass\":\"" + tcpPort + "\",\"state\":\"" + state
                + "\",\"type\":\"0\"}";
    }

    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String discover(int udp, String to) throws IOException {
        DatagramSocket s = new DatagramSocket(null);
        s.setReuseAddress(true);
        s.setBroadcast(true);
        s.bind(new InetSocketAddress(udp));
        s.setSoTimeout(200);
        byte[] buf = new byte[2048];
        boolean listed = false;
        long giveUp = System.currentTimeMillis() + 300_000, nextScan = 0;
        while (System.currentTimeMillis() < giveUp) {
            // as a PC does: one "scanning" a second until the phone lists this PC
            if (!listed && System.currentTimeMillis() >= nextScan) {
                byte[] scan = json("scanning", 7767).getBytes(StandardCharsets.UTF_8);
                s.send(new DatagramPacket(scan, scan.length, InetAddress.getByName(to), udp));
                nextScan = System.currentTimeMillis() + 1000;
            }
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                s.receive(p);
            } catch (SocketTimeoutException e) {
                continue;
            }
            String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
            String state = field(text, "state");
            if (state == null || "scanning".equals(state) && "DesktopClient".equals(field(text, "name"))) {
                continue; // our own broadcast
            }
            System.out.println("udp " + p.getAddress().getHostAddress() + ": " + text);
            if ("scan_ok".equals(state)) {
                listed = true;
                System.out.println("listed on the phone; tap this PC there to connect");
            } else if ("connecting".equals(state)) {
                connectOk(s, p.getAddress(), udp);
                answerLaterConnects(s, udp);
                return p.getAddress().getHostAddress();
            } else if ("connect_cancel".equals(state)) {
                listed = false;
            }
        }
        throw new IOException("no phone answered");
    }

    private static void connectOk(DatagramSocket s, InetAddress phone, int udp) throws IOException {
        byte[] ok = json("connect_ok", 7767).getBytes(StandardCharsets.UTF_8);
        s.send(new DatagramPacket(ok, ok.length, phone, udp));
    }

    /** A lost connect_ok leaves the phone waiting; it asks again: every later "connecting" gets its connect_ok. */
    private static void answerLaterConnects(DatagramSocket s, int udp) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[2048];
            while (!s.isClosed()) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    s.receive(p);
                    if ("connecting".equals(field(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8), "state"))) {
                        connectOk(s, p.getAddress(), udp);
                    }
                } catch (SocketTimeoutException e) {
                    // keep listening
                } catch (IOException e) {
                    return;
                }
            }
        }, "udp-answer");
        t.setDaemon(true);
        t.start();
    }

    // ---- TCP session ----

    private void run(int port, String mode, List<String> requests) throws Exception {
        Socket socket = null;
        // after connect_ok the phone starts its service, which opens the port a little later
        for (long giveUp = System.currentTimeMillis() + 30_000; socket == null; Thread.sleep(500)) {
            try {
                socket = new Socket(host, port);
            } catch (ConnectException e) {
                if (System.currentTimeMillis() > giveUp) {
                    throw e;
                }
            }
        }
        System.out.println("connected to " + host + ":" + port);
        Socket session = socket;
        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> read(session), "session-reader");
        reader.setDaemon(true);
        reader.start();
        write("<session connectmode=\"" + mode + "\" product=\"test\">\n");
        BufferedReader in = requests.isEmpty() ? new BufferedReader(new InputStreamReader(System.in)) : null;
        Iterator<String> it = requests.iterator();
        while (!ended) {
            String line = in != null ? in.readLine() : it.hasNext() ? it.next() : null;
            if (line == null) {
                break;
            }
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                request(line);
            }
        }
        if (!ended) {
            write("</session>\n");
            synchronized (this) {
                wait(3000);
            }
        }
        socket.close();
        for (Side side : sides.values()) {
            side.socket.close();
        }
    }

    private synchronized void write(String text) throws IOException {
        out.write(text);
        out.flush();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Sends one request, carries its side-port bytes, and waits until its replies have come. */
    private void request(String line) throws Exception {
        String xml, id, action = null, saveTo = null, sendFrom = null;
        Integer sidePort = null;
        if (line.startsWith("<")) {
            xml = line;
            Matcher m = ID.matcher(line);
            id = m.find() ? m.group(1) : null;
        } else {
            String items = "";
            int dash = line.indexOf(" -- ");
            if (dash >= 0) {
                items = line.substring(dash + 4);
                line = line.substring(0, dash);
            }
            String[] words = line.split("\\s+");
            id = String.valueOf(nextId++);
            String param = null;
            Map<String, String> scalars = new LinkedHashMap<>();
            for (int i = 2; i < words.length; i++) {
                String w = words[i];
                if (w.startsWith(">")) {
                    saveTo = w.substring(1);
                } else if (w.startsWith("<")) {
                    sendFrom = w.substring(1);
                } else if (w.startsWith("param=")) {
                    param = w.substring(6);
                } else if (w.contains("=")) {
                    scalars.put(w.substring(0, w.indexOf('=')), w.substring(w.indexOf('=') + 1));
                }
            }
            if (sendFrom != null && !scalars.containsKey("length")) {
                scalars.put("length", String.valueOf(new File(sendFrom).length()));
            }
            action = scalars.get("action");
            if (scalars.containsKey("port")) {
                sidePort = Integer.valueOf(scalars.get("port"));
            }
            String ns = words.length > 1 ? words[1] : "";
            StringBuilder b = new StringBuilder("<iq type=\"" + esc(words[0]) + "\" id=\"" + id + "\"><query ns=\""
                    + esc(ns) + "\"");
            if (param != null) {
                b.append(" param=\"").append(esc(param)).append('"');
            }
            b.append('>');
            for (Map.Entry<String, String> e : scalars.entrySet()) {
                b.append('<').append(e.getKey()).append('>').append(esc(e.getValue())).append("</").append(e.getKey()).append('>');
            }
            xml = b.append(items).append("</query></iq>").toString();
        }
        // a bind names where to look for a free port: the reply names the port itself
        boolean useSide = sidePort != null && !"bind".equals(action) && !"bindmms".equals(action);
        Side side = null;
        if (useSide) {
            synchronized (sides) {
                side = sides.get(sidePort);
            }
            if (side != null && saveTo != null) {
                side.sink = new FileOutputStream(saveTo);
                side.received = 0;
            }
        }
        System.out.println(">> " + xml);
        write(xml + "\n");
        if (useSide && side == null) {
            // the phone opens the port when it gets the request
            side = side(sidePort, saveTo);
        }
        if (id == null) {
            Thread.sleep(1000);
            return;
        }
        if (!awaitReplies(id, 1, 30_000)) {
            System.out.println("(no reply to " + id + ")");
        } else if (sendFrom != null && side != null) {
            // the first reply tells that the phone is ready for the bytes
            byte[] data = Files.readAllBytes(new File(sendFrom).toPath());
            side.socket.getOutputStream().write(data);
            side.socket.getOutputStream().flush();
            System.out.println("[port " + sidePort + "] sent " + data.length + " bytes from " + sendFrom);
        }
        int seen;
        do {
            seen = count(id);
        } while (awaitReplies(id, seen + 1, 1500));
        if (side != null && side.sink != null) {
            // the bytes and the last reply come on two connections: wait for the count the phone gave
            long want = expected(id);
            for (long giveUp = System.currentTimeMillis() + 10_000; side.received < want
                    && System.currentTimeMillis() < giveUp; ) {
                Thread.sleep(50);
            }
            side.sink.close();
            side.sink = null;
            System.out.println("[port " + sidePort + "] saved " + side.received + " bytes to " + saveTo);
        }
    }

    /** The byte count in a <length> of the replies to id, or 0. */
    private synchronized long expected(String id) {
        for (String reply : replies.getOrDefault(id, Collections.emptyList())) {
            Matcher m = LENGTH.matcher(reply);
            if (m.find()) {
                return Long.parseLong(m.group(1));
            }
        }
        return 0;
    }

    private synchronized int count(String id) {
        List<String> l = replies.get(id);
        return l == null ? 0 : l.size();
    }

    private synchronized boolean awaitReplies(String id, int n, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (count(id) < n && !ended) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return count(id) >= n;
    }

    /** The side connection to port, opened when first needed (the phone accepts within 10 s). */
    private Side side(int port, String saveTo) throws IOException {
        synchronized (sides) {
            Side side = sides.get(port);
            if (side != null) {
                return side;
            }
            long giveUp = System.currentTimeMillis() + 10_000;
            while (System.currentTimeMillis() < giveUp) {
                try {
                    Socket s = new Socket(host, port);
                    Side nw = new Side();
                    nw.socket = s;
                    nw.sink = saveTo == null ? null : new FileOutputStream(saveTo);
                    sides.put(port, nw);
                    Thread pump = new Thread(() -> pump(port, nw), "side-" + port);
                    pump.setDaemon(true);
                    pump.start();
                    System.out.println("[port " + port + "] connected");
                    return nw;
                } catch (ConnectException e) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ie) {
                        return null;
                    }
                }
            }
            System.out.println("[port " + port + "] could not connect");
            return null;
        }
    }

    private void pump(int port, Side side) {
        byte[] buf = new byte[10240];
        try {
            InputStream in = side.socket.getInputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                OutputStream sink = side.sink;
                if (sink != null) {
                    sink.write(buf, 0, n);
                } else {
                    System.out.println("[port " + port + "] " + n + " bytes (no file named)");
                }
                side.received += n;
            }
        } catch (IOException e) {
            // connection closed
        }
    }

    /** Splits the phone's stream into its top-level elements under <session> and prints each. */
    private void read(Socket socket) {
        try {
            Reader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder element = new StringBuilder();
            int depth = 0, ch;
            while ((ch = in.read()) >= 0) {
                if (ch != '<') {
                    if (depth > 0) {
                        element.append((char) ch);
                    }
                    continue;
                }
                StringBuilder tag = new StringBuilder("<");
                while ((ch = in.read()) >= 0 && ch != '>') {
                    tag.append((char) ch);
                }
                String t = tag.append('>').toString();
                if (t.startsWith("<?") || t.startsWith("<!")) {
                    continue;
                }
                if (depth == 0 && t.matches("</?session[\\s>].*")) {
                    System.out.println("<< " + t);
                    if (t.startsWith("</")) {
                        break;
                    }
                    continue;
                }
                element.append(t);
                depth += t.startsWith("</") ? -1 : t.endsWith("/>") ? 0 : 1;
                if (depth == 0) {
                    received(element.toString());
                    element.setLength(0);
                }
            }
        } catch (IOException e) {
            System.out.println("(session closed: " + e.getMessage() + ")");
        }
        synchronized (this) {
            ended = true;
            notifyAll();
        }
    }

    private void received(String element) {
        System.out.println("<< " + element);
        Matcher m = PORT.matcher(element);
        if (m.find() && !element.startsWith("<msg")) {
            int port = Integer.parseInt(m.group(1));
            new Thread(() -> {
                try {
                    side(port, null);
                } catch (IOException e) {
                    System.out.println("[port " + port + "] " + e);
                }
            }, "side-open").start();
        }
        m = ID.matcher(element);
        synchronized (this) {
            if (m.find()) {
                replies.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(element);
            }
            notifyAll();
        }
    }
}
