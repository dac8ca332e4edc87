package com.cydalin.evletro.command;

import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The FTP server the desktop program starts and stops (ns "ftp", FtpHandler over
 * ftp.FtpServerService), with an FTP session that lists the phone's storage and fetches a file.
 */
@RunWith(AppTestRunner.class)
public class FtpHandlerTest {

    private PcLink pc;

    @Before
    public void setUp() {
        pc = new PcLink();
    }

    @After
    public void tearDown() {
        pc.send("set ftp action=remove");
        pc.close();
    }

    @Test
    public void startListFetchStop() throws Exception {
        byte[] data = "ftp bytes 0123456789".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(Environment.getExternalStorageDirectory(), "note.txt").toPath(), data);

        String r = pc.send("set ftp action=add -- <ftp><cmdport>17821</cmdport><dataport>17822</dataport>"
                + "<charset>UTF-8</charset></ftp>").get(0);
        assertTrue(r, r.contains("type=\"response\""));
        assertTrue(pc.send("get ftp").get(0).contains("<enabled>1</enabled>"));

        try (Socket s = connect(17821)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            expect(in, "220");
            cmd(out, in, "USER pc", "331");
            cmd(out, in, "PASS pc", "230");
            cmd(out, in, "TYPE I", "200");
            String list = new String(transfer(out, in, "LIST"), StandardCharsets.UTF_8);
            assertTrue(list, list.contains("note.txt"));
            assertArrayEquals(data, transfer(out, in, "RETR note.txt"));
            cmd(out, in, "QUIT", "221");
        }

        pc.send("set ftp action=remove");
        assertTrue(pc.send("get ftp").get(0).contains("<enabled>0</enabled>"));
    }

    /** A start that found its port taken does not keep the server from starting once the port is free. */
    @Test
    public void startsAgainAfterItsPortWasBusy() throws Exception {
        String add = "set ftp action=add -- <ftp><cmdport>17823</cmdport><dataport>17824</dataport></ftp>";
        try (java.net.ServerSocket busy = new java.net.ServerSocket(17823)) {
            pc.send(add);
            Thread.sleep(1000);
        }
        String r = pc.send(add).get(0);
        assertTrue(r, r.contains("type=\"response\""));
        try (Socket s = connect(17823)) {
            expect(new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)), "220");
        }
    }

    private static byte[] transfer(Writer out, BufferedReader in, String command) throws Exception {
        String pasv = cmd(out, in, "PASV", "227");
        Matcher m = Pattern.compile("(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+)").matcher(pasv);
        assertTrue(pasv, m.find());
        int port = Integer.parseInt(m.group(5)) * 256 + Integer.parseInt(m.group(6));
        assertEquals("passive data on the port the desktop named", 17822, port);
        try (Socket d = new Socket("127.0.0.1", port)) {
            out.write(command + "\r\n");
            out.flush();
            expect(in, "150");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream din = d.getInputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = din.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            expect(in, "226");
            return bytes.toByteArray();
        }
    }

    private static String cmd(Writer out, BufferedReader in, String command, String code) throws Exception {
        out.write(command + "\r\n");
        out.flush();
        return expect(in, code);
    }

    private static String expect(BufferedReader in, String code) throws Exception {
        String line;
        do {
            line = in.readLine();
            assertTrue("no reply, wanted " + code, line != null);
        } while (line.length() > 3 && line.charAt(3) == '-');
        assertTrue(line, line.startsWith(code));
        return line;
    }

    private static Socket connect(int port) throws Exception {
        for (int i = 0; i < 100; i++) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (java.net.ConnectException e) {
                Thread.sleep(50);
            }
        }
        throw new java.net.ConnectException("port " + port);
    }
}
