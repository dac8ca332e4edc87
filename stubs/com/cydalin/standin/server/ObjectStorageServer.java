// Stand-in for the object storage (Aliyun OSS) that com.cydalin.transmore.util.OssUploader reaches through the OSS
// SDK with the endpoint and bucket that aliyun/sts gives out (endpoint oss.storage.example, bucket transfer-files).
// The SDK takes a non-Aliyun endpoint for a custom domain, so requests come as https://oss.storage.example/<key>
// (https://transfer-files.oss.storage.example/<key> is served too). A small working replacement that keeps the
// objects in memory: PUT object, GET object (with a byte range), HEAD, DELETE. Signatures are not checked, but a
// PUT or DELETE needs an access key id given out by aliyun/sts that has not expired (else 403, after which the
// client fetches new credentials); GET and HEAD are also open without credentials (a public-read bucket, as
// presignPublicObjectURL assumes). A Content-MD5 header is checked. Errors are OSS's XML <Error> documents.
package com.cydalin.standin.server;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ObjectStorageServer implements HostHandler {
    /** How long credentials from aliyun/sts last. */
    public static final long CREDENTIAL_LIFETIME_S = 3600;

    public final String endpoint;
    public final String bucket;

    private static class StoredObject {
        final byte[] data;
        final String contentType;
        final long lastModified;
        final String etag;

        StoredObject(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
            this.lastModified = System.currentTimeMillis();
            this.etag = hex(digest(data)).toUpperCase(Locale.ROOT);
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, StoredObject> objects = new LinkedHashMap<>();
    /** Access key id -> expiry (ms). */
    private final Map<String, Long> credentials = new LinkedHashMap<>();
    private long requestCounter;

    ObjectStorageServer(String endpoint, String bucket) {
        this.endpoint = endpoint;
        this.bucket = bucket;
    }

    // ---- state, for the transfer stand-in and for tests ----

    public synchronized byte[] get(String key) {
        StoredObject o = objects.get(key);
        return o == null ? null : o.data.clone();
    }

    public synchronized void put(String key, byte[] data) {
        objects.put(key, new StoredObject(data.clone(), "application/octet-stream"));
    }

    public synchronized List<String> keys() {
        return new ArrayList<>(objects.keySet());
    }

    synchronized void deletePrefix(String prefix) {
        for (Iterator<String> it = objects.keySet().iterator(); it.hasNext(); ) {
            if (it.next().startsWith(prefix)) {
                it.remove();
            }
        }
    }

    /** Makes every credential given out so far expired. */
    public synchronized void expireCredentials() {
        for (Map.Entry<String, Long> e : credentials.entrySet()) {
            e.setValue(0L);
        }
    }

    /** The aliyun/sts answer: new temporary credentials, flat as OssUploader reads them. */
    synchronized JsonObject issueCredentials() {
        String keyId = "STS.standin" + randomText(16);
        long expires = System.currentTimeMillis() + CREDENTIAL_LIFETIME_S * 1000;
        credentials.put(keyId, expires);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return Json.obj("StatusCode", "200", "AccessKeyId", keyId, "AccessKeySecret", randomText(30),
                "SecurityToken", randomText(64), "Expiration", utc.format(new Date(expires)),
                "Bucket", bucket, "Endpoint", endpoint, "LocalEndpoint", endpoint);
    }

    // ---- requests ----

    @Override
    public void handle(Exchange ex) {
        String requestId = newRequestId();
        ex.setHeader("x-oss-request-id", requestId);
        ex.setHeader("Server", "StandInOSS");
        String key = ex.path.startsWith("/") ? ex.path.substring(1) : ex.path;
        if (key.isEmpty()) {
            error(ex, 403, "AccessDenied", "Listing the bucket is not allowed.", requestId, key);
            return;
        }
        synchronized (this) {
            switch (ex.method) {
                case "PUT":
                    if (checkCredentials(ex, requestId, key, true)) {
                        putObject(ex, key, requestId);
                    }
                    return;
                case "GET":
                case "HEAD":
                    if (checkCredentials(ex, requestId, key, false)) {
                        getObject(ex, key, requestId);
                    }
                    return;
                case "DELETE":
                    if (checkCredentials(ex, requestId, key, true)) {
                        objects.remove(key);
                        ex.respond(204, null, new byte[0]);
                    }
                    return;
                default:
                    error(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.", requestId, key);
            }
        }
    }

    /** Authorization "OSS <AccessKeyId>:<signature>" (or ?OSSAccessKeyId=): the id must be live. */
    private boolean checkCredentials(Exchange ex, String requestId, String key, boolean required) {
        String keyId = null;
        String authorization = ex.header("authorization");
        if (authorization != null && authorization.startsWith("OSS ")) {
            String rest = authorization.substring(4).trim();
            int colon = rest.indexOf(':');
            keyId = colon < 0 ? rest : rest.substring(0, colon);
        } else if (ex.has("OSSAccessKeyId")) {
            keyId = ex.param("OSSAccessKeyId");
        }
        if (keyId == null) {
            if (required) {
                error(ex, 403, "AccessDenied", "Anonymous access is forbidden for this operation.", requestId, key);
                return false;
            }
            return true;
        }
        Long expires = credentials.get(keyId);
        if (expires == null) {
            error(ex, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.", requestId, key);
            return false;
        }
        if (expires <= System.currentTimeMillis()) {
            error(ex, 403, "SecurityTokenExpired", "The security token you provided has expired.", requestId, key);
            return false;
        }
        return true;
    }

    private void putObject(Exchange ex, String key, String requestId) {
        String md5 = ex.header("content-md5");
        if (md5 != null && !md5.equals(Base64.getEncoder().encodeToString(digest(ex.body)))) {
            error(ex, 400, "InvalidDigest", "The Content-MD5 you specified was invalid.", requestId, key);
            return;
        }
        String type = ex.header("content-type");
        StoredObject o = new StoredObject(ex.body.clone(), type == null || type.isEmpty() ? "application/octet-stream" : type);
        objects.put(key, o);
        ex.setHeader("ETag", "\"" + o.etag + "\"");
        ex.respond(200, null, new byte[0]);
    }

    private void getObject(Exchange ex, String key, String requestId) {
        StoredObject o = objects.get(key);
        if (o == null) {
            error(ex, 404, "NoSuchKey", "The specified key does not exist.", requestId, key);
            return;
        }
        ex.setHeader("ETag", "\"" + o.etag + "\"");
        ex.setHeader("Last-Modified", HttpListener.httpDate(new Date(o.lastModified)));
        ex.setHeader("x-oss-object-type", "Normal");
        ex.setHeader("Accept-Ranges", "bytes");
        byte[] data = o.data;
        String range = ex.header("range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] parts = range.substring(6).split("-", -1);
            try {
                long start;
                long end;
                if (parts[0].isEmpty()) { // last N bytes
                    long n = Long.parseLong(parts[1]);
                    start = Math.max(0, data.length - n);
                    end = data.length - 1;
                } else {
                    start = Long.parseLong(parts[0]);
                    end = parts[1].isEmpty() ? data.length - 1 : Math.min(Long.parseLong(parts[1]), data.length - 1);
                }
                if (start < data.length && start <= end) {
                    byte[] slice = new byte[(int) (end - start + 1)];
                    System.arraycopy(data, (int) start, slice, 0, slice.length);
                    ex.setHeader("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
                    ex.respond(206, o.contentType, slice);
                    return;
                }
            } catch (NumberFormatException ignored) {
                // not a range we read: the whole object, as OSS does
            }
        }
        ex.respond(200, o.contentType, data);
    }

    private void error(Exchange ex, int status, String code, String message, String requestId, String key) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>" + message
                + "</Message>\n  <RequestId>" + requestId + "</RequestId>\n  <HostId>" + ex.host + "</HostId>\n  <Key>"
                + key.replace("&", "&amp;").replace("<", "&lt;") + "</Key>\n</Error>\n";
        ex.respondText(status, "application/xml", xml);
    }

    // ---- helpers ----

    private synchronized String newRequestId() {
        return String.format(Locale.ROOT, "5C%022X", ++requestCounter).replace(' ', '0');
    }

    private String randomText(int length) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return text.toString();
    }

    private static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
