// Stand-in servers for the outside hosts the code names (all *.example placeholders): the account server, the
// transfer API, object storage, the phone manager's member API, its config files and the ad server. One
// process-in-JVM: HTTPS on 127.0.0.1:443 and HTTP on 127.0.0.1:80, each request handed to the stand-in of its Host
// header. The code's addresses stay as they are; the JVM is pointed at this machine by flags (see README):
//   -Djdk.net.hosts.file=src/test/resources/standin/hosts
//   -Djavax.net.ssl.trustStore=src/test/resources/standin/standin.p12 -Djavax.net.ssl.trustStorePassword=standin
//   -Djavax.net.ssl.trustStoreType=PKCS12
// The same PKCS12 file is the servers' key store (a self-signed certificate for the hosts below).
package com.cydalin.standin.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class StandInServers {
    /** Key store (and the clients' trust store): a class-path resource, else this file. */
    public static final String KEYSTORE_RESOURCE = "standin/standin.p12";
    public static final String KEYSTORE_FILE = "src/test/resources/standin/standin.p12";
    public static final String KEYSTORE_PASSWORD = "standin";

    public static final String ACCOUNT_HOST = "accounts.example";
    public static final String[] TRANSFER_HOSTS = {"api.example", "api.filesend.example", "transfer-api.filehost.example", "transfer-api.example"};
    public static final String LINK_HOST = "filesend.example";
    public static final String STORAGE_ENDPOINT = "oss.storage.example";
    public static final String STORAGE_BUCKET = "transfer-files";
    public static final String MEMBER_HOST = "web.vendor.example";
    public static final String[] RESOURCE_HOSTS = {"api.vendor.example", "resource.vendor.example", "resource.example"};
    public static final String AD_HOST = "native.adserver.example";

    private static final int HTTPS_PORT = Integer.getInteger("standin.https.port", 443);
    private static final int HTTP_PORT = Integer.getInteger("standin.http.port", 80);
    private static final boolean LOG = Boolean.getBoolean("standin.log");

    private static HttpListener httpsListener;
    private static HttpListener httpListener;

    private static AccountServer accounts;
    private static TransferServer transfers;
    private static ObjectStorageServer storage;
    private static MemberServer members;
    private static ResourceServer resources;
    private static TwitterServer twitter;
    private static UpdateServer updates;
    private static final Map<String, HostHandler> handlers = new HashMap<>();

    private StandInServers() {
    }

    /** Starts both listeners once; later calls do nothing. */
    public static synchronized void start() {
        if (httpsListener != null) {
            return;
        }
        createServers();
        try {
            InetAddress loopback = InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1"));
            SSLContext tls = SSLContext.getInstance("TLS");
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(loadKeyStore(), KEYSTORE_PASSWORD.toCharArray());
            tls.init(keys.getKeyManagers(), null, null);
            SSLServerSocket secure = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket();
            secure.setReuseAddress(true);
            secure.bind(new InetSocketAddress(loopback, HTTPS_PORT), 50);
            ServerSocket plain = new ServerSocket();
            plain.setReuseAddress(true);
            plain.bind(new InetSocketAddress(loopback, HTTP_PORT), 50);
            httpsListener = new HttpListener(secure, true, StandInServers::handlerFor);
            httpListener = new HttpListener(plain, false, StandInServers::handlerFor);
            log("listening on 127.0.0.1:" + HTTPS_PORT + " (https) and 127.0.0.1:" + HTTP_PORT + " (http)");
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stand-in servers could not start: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (httpsListener != null) {
            httpsListener.close();
        }
        if (httpListener != null) {
            httpListener.close();
        }
        httpsListener = null;
        httpListener = null;
    }

    /** Forgets all state (users, tokens, transfers, stored objects, members): each test starts clean. */
    public static synchronized void reset() {
        createServers();
    }

    public static synchronized AccountServer accounts() {
        ensureServers();
        return accounts;
    }

    public static synchronized TransferServer transfers() {
        ensureServers();
        return transfers;
    }

    public static synchronized ObjectStorageServer storage() {
        ensureServers();
        return storage;
    }

    public static synchronized MemberServer members() {
        ensureServers();
        return members;
    }

    public static synchronized ResourceServer resources() {
        ensureServers();
        return resources;
    }

    public static synchronized TwitterServer twitter() {
        ensureServers();
        return twitter;
    }

    public static synchronized UpdateServer updates() {
        ensureServers();
        return updates;
    }

    /** Runs the servers on their own until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in servers listening on " + System.getProperty("standin.address", "127.0.0.1") + ":" + HTTPS_PORT + " and :" + HTTP_PORT);
        Thread.currentThread().join();
    }

    static void log(String message) {
        if (LOG) {
            System.err.println("[standin] " + message);
        }
    }

    private static void ensureServers() {
        if (accounts == null) {
            createServers();
        }
    }

    private static void createServers() {
        storage = new ObjectStorageServer(STORAGE_ENDPOINT, STORAGE_BUCKET);
        accounts = new AccountServer();
        transfers = new TransferServer(accounts, storage);
        accounts.setTransfers(transfers);
        members = new MemberServer();
        resources = new ResourceServer();
        twitter = new TwitterServer();
        updates = new UpdateServer();
        synchronized (handlers) {
            handlers.clear();
            handlers.put(ACCOUNT_HOST, accounts);
            for (String host : TRANSFER_HOSTS) {
                handlers.put(host, transfers);
            }
            handlers.put(LINK_HOST, transfers);
            handlers.put(STORAGE_ENDPOINT, storage);
            handlers.put(STORAGE_BUCKET + "." + STORAGE_ENDPOINT, storage);
            handlers.put(MEMBER_HOST, members);
            for (String host : RESOURCE_HOSTS) {
                handlers.put(host, resources);
            }
            handlers.put(AD_HOST, resources);
            handlers.put(TwitterServer.HOST, twitter);
            handlers.put(UpdateServer.HOST, updates);
        }
    }

    private static HostHandler handlerFor(String host) {
        synchronized (handlers) {
            return handlers.get(host.toLowerCase(Locale.ROOT));
        }
    }

    private static KeyStore loadKeyStore() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        InputStream in = StandInServers.class.getClassLoader().getResourceAsStream(KEYSTORE_RESOURCE);
        if (in == null) {
            File file = new File(System.getProperty("standin.keystore", KEYSTORE_FILE));
            if (!file.isFile()) {
                throw new IOException("no key store: class-path resource " + KEYSTORE_RESOURCE + " or file " + file);
            }
            in = new FileInputStream(file);
        }
        try (InputStream stream = in) {
            store.load(stream, KEYSTORE_PASSWORD.toCharArray());
        }
        return store;
    }
}
