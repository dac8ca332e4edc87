package com.cydalin.evletro.command;

import android.content.Context;
import android.os.Environment;

import com.cydalin.drfoneapp.start.SystemProviders;
import com.cydalin.evletro.control.RequestDispatcher;
import com.cydalin.evletro.protocol.message.Envelope;
import com.cydalin.evletro.serializer.XmlConverter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The desktop program's side of one PC-link session, in process: request text goes through the
 * phone's own XML reader (serializer.XmlConverter, as connection.DaemonConnection joins it) to
 * control.RequestDispatcher and its handlers; every packet the phone sends back is written by the
 * phone's XML writer and kept as text.
 */
public class PcLink {
    private static final Pattern ID = Pattern.compile("^<\\w+[^>]*\\sid=\"([^\"]*)\"");

    public final android.app.Application app = RuntimeEnvironment.getApplication();
    private final RequestDispatcher dispatcher = new RequestDispatcher(app);
    private final XmlConverter xml = new XmlConverter(dispatcher);
    private final List<String> out = new ArrayList<>();
    private int nextId = 1;

    public PcLink() {
        SystemProviders.register();
        // a phone with free space on its storage (Robolectric's StatFs reports none by default)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        dispatcher.initTargets();
        dispatcher.setListener(new RequestDispatcher.Listener() {
            @Override
            public void onRequest(Envelope env) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                xml.toXML(env, bytes);
                synchronized (out) {
                    out.add(bytes.toString().replaceAll(">\\s+<", "><").trim());
                    out.notifyAll();
                }
            }

            @Override
            public void onCallback(String connectMode, String product) {
            }

            @Override
            public void onStop() {
            }
        });
    }

    /**
     * Sends "get|set NS [param=P] [name=value ...] [-- ITEM_XML]" (the stand-in desktop client's
     * request form) and returns the replies it got at once, in order.
     */
    public List<String> send(String line) {
        String items = "";
        int dash = line.indexOf(" -- ");
        if (dash >= 0) {
            items = line.substring(dash + 4);
            line = line.substring(0, dash);
        }
        String[] words = line.split("\\s+");
        String id = String.valueOf(nextId++);
        StringBuilder b = new StringBuilder("<iq type=\"" + words[0] + "\" id=\"" + id + "\"><query ns=\"" + words[1] + "\"");
        StringBuilder scalars = new StringBuilder();
        for (int i = 2; i < words.length; i++) {
            String w = words[i];
            int eq = w.indexOf('=');
            String k = w.substring(0, eq), v = w.substring(eq + 1).replace("&", "&amp;").replace("<", "&lt;");
            if (k.equals("param")) {
                b.append(" param=\"").append(v).append('"');
            } else {
                scalars.append('<').append(k).append('>').append(v).append("</").append(k).append('>');
            }
        }
        b.append('>').append(scalars).append(items).append("</query></iq>");
        return sendXml(b.toString(), id);
    }

    /** Sends one whole element (iq or msg) in a session and returns the replies to its id. */
    public List<String> sendXml(String element, String id) {
        String session = "<session connectmode=\"USB\" product=\"test\">" + element + "</session>";
        try {
            xml.fromXML(new ByteArrayInputStream(session.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return replies(id);
    }

    /** The replies so far to the request with this id. */
    public List<String> replies(String id) {
        List<String> r = new ArrayList<>();
        synchronized (out) {
            for (String s : out) {
                Matcher m = ID.matcher(s);
                if (m.find() && m.group(1).equals(id)) {
                    r.add(s);
                }
            }
        }
        return r;
    }

    /** Everything the phone sent, requests' replies and pushes. */
    public List<String> all() {
        synchronized (out) {
            return new ArrayList<>(out);
        }
    }

    /** Waits until the request with this id has at least n replies. */
    public List<String> await(String id, int n, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        synchronized (out) {
            while (replies(id).size() < n && System.currentTimeMillis() < end) {
                out.wait(50);
            }
        }
        return replies(id);
    }

    /** The id the next request will get. */
    public String nextId() {
        return String.valueOf(nextId);
    }

    /** How often the text occurs in s. */
    public static int count(String s, String text) {
        int n = 0;
        for (int i = s.indexOf(text); i >= 0; i = s.indexOf(text, i + 1)) {
            n++;
        }
        return n;
    }

    public void close() {
        dispatcher.closeTargets();
    }
}
