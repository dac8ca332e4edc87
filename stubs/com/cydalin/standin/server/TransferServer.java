// Stand-in for the transfer API (https://api.example/v1/, https://api.filesend.example/v1/,
// https://transfer-api.filehost.example/v1/ and https://transfer-api.example/v1/: one service under the names the
// callers use) and for the transfer links' web host https://filesend.example/. A small working replacement with
// real state in memory: transfers with their 6-digit keys or link codes, files, statuses and progress, and the
// temporary storage credentials (aliyun/sts) for the object storage stand-in. Requests are signed form posts
// (app.net.ApiClient / ParamSigner); the signature is not checked. Answers are HTTP 200 with
// {"code": int, "msg": String, "data": ...}, except aliyun/sts, which answers flat (StatusCode, AccessKeyId ...).
// Transfer status: 0 waiting, 1 receiver connected, 2 uploading, 3 uploaded, 4 upload failed, 5 sender cancelled,
// 6 received, 7 receive failed, 8 receiver cancelled. File status: 0 waiting, 1 uploaded, 2 failed.
// Codes: 200 ok; 400 bad or missing field; 401 access token unknown or expired; 404 no such transfer;
// 204100 key or link expired; 204101 no transfer with this key or link; 204010 over the single-transfer size or
// count; 204013 a free account's one try beyond the free size (10 MB) or count (3 files) is used up;
// 204012 / 204011 link storage full (free / subscriber).
package com.cydalin.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransferServer implements HostHandler {
    public static final String API_PREFIX = "/v1/";
    public static final int TYPE_KEY = 1;
    public static final int TYPE_LINK = 2;

    /** A key can be looked up for 10 minutes (the sender's countdown). */
    public static final long KEY_LIFETIME_S = 600;
    public static final long LINK_LIFETIME_S = 7L * 24 * 3600;
    public static final long SUBSCRIBER_LINK_LIFETIME_S = 365L * 24 * 3600;
    /** What a free account may send by key without using its one try. */
    public static final long FREE_SIZE = 10L * 1024 * 1024;
    public static final int FREE_COUNT = 3;

    public static final int OK = 200;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_TOKEN_INVALID = 401;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_EXPIRED = 204100;
    public static final int CODE_NO_SUCH_KEY = 204101;
    public static final int CODE_TOO_LARGE = 204010;
    public static final int CODE_TRY_USED = 204013;
    public static final int CODE_LINK_STORAGE_FULL = 204012;
    public static final int CODE_LINK_STORAGE_FULL_SUBSCRIBER = 204011;

    /** One transfer: by key (type 1) or a cloud link (type 2). */
    public static class Transfer {
        public final String id;
        public final int type;
        /** 6-digit key (type 1); "" for a link. */
        public final String key;
        /** Code of a link (its URL's last part); "" for a key transfer. */
        public final String linkCode;
        public final String link;
        public final String objectPrefix;
        public final String ownerId;
        public final long createdAt;
        final String uploadClientName;
        final String filesMark;
        final String name;
        final List<JsonObject> files;
        final long totalSize;
        final Map<String, Integer> fileStatus = new LinkedHashMap<>();
        long expiresAt;
        String hostUrl;
        String linkName;
        String receiveClientName = "";
        int status;
        int progress;

        Transfer(String id, int type, String key, String linkCode, String link, String objectPrefix, String ownerId,
                 String uploadClientName, String filesMark, JsonObject fileList, List<JsonObject> files, long totalSize,
                 long lifetimeS) {
            this.id = id;
            this.type = type;
            this.key = key;
            this.linkCode = linkCode;
            this.link = link;
            this.objectPrefix = objectPrefix;
            this.ownerId = ownerId;
            this.uploadClientName = uploadClientName;
            this.filesMark = filesMark;
            this.name = Json.string(fileList, "name");
            this.files = files;
            this.totalSize = totalSize;
            this.hostUrl = Json.string(fileList, "host_url");
            this.createdAt = System.currentTimeMillis();
            this.expiresAt = createdAt + lifetimeS * 1000;
            String first = files.isEmpty() ? "" : Json.string(files.get(0), "name");
            this.linkName = first.substring(first.lastIndexOf('/') + 1);
        }

        public boolean isExpired() {
            return System.currentTimeMillis() >= expiresAt;
        }

        public synchronized int getStatus() {
            return status;
        }

        public synchronized int getProgress() {
            return progress;
        }

        public synchronized String getLinkName() {
            return linkName;
        }

        public synchronized String getReceiveClientName() {
            return receiveClientName;
        }

        public synchronized String getHostUrl() {
            return hostUrl;
        }

        public int fileCount() {
            return files.size();
        }

        public long totalSize() {
            return totalSize;
        }
    }

    private final AccountServer accounts;
    private final ObjectStorageServer storage;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Transfer> byId = new LinkedHashMap<>();
    private int nextId = 1001;

    TransferServer(AccountServer accounts, ObjectStorageServer storage) {
        this.accounts = accounts;
        this.storage = storage;
    }

    // ---- state, for the account stand-in and for tests ----

    public synchronized Transfer byId(String id) {
        return id == null ? null : byId.get(id.trim());
    }

    /** The live (latest) key transfer with this key, expired or not; null when none. */
    public synchronized Transfer byKey(String key) {
        Transfer found = null;
        for (Transfer t : byId.values()) {
            if (t.type == TYPE_KEY && t.key.equals(key)) {
                found = t;
            }
        }
        return found;
    }

    public synchronized Transfer byLinkCode(String code) {
        for (Transfer t : byId.values()) {
            if (t.type == TYPE_LINK && t.linkCode.equals(code)) {
                return t;
            }
        }
        return null;
    }

    public synchronized List<Transfer> all() {
        return new ArrayList<>(byId.values());
    }

    /** The user's links, newest first. */
    public synchronized List<Transfer> linksOf(String userId) {
        List<Transfer> links = new ArrayList<>();
        for (Transfer t : byId.values()) {
            if (t.type == TYPE_LINK && userId.equals(t.ownerId)) {
                links.add(0, t);
            }
        }
        return links;
    }

    /** Bytes the user's unexpired links hold. */
    public synchronized long linkBytesUsed(String userId) {
        long used = 0;
        for (Transfer t : byId.values()) {
            if (t.type == TYPE_LINK && userId.equals(t.ownerId) && !t.isExpired()) {
                used += t.totalSize;
            }
        }
        return used;
    }

    /** Lets the key or link run out now (as when its time is up). */
    public synchronized void expireNow(Transfer transfer) {
        transfer.expiresAt = System.currentTimeMillis() - 1;
    }

    synchronized void rename(Transfer link, String name) {
        synchronized (link) {
            link.linkName = name;
        }
    }

    /** Removes the transfer and the objects stored under its prefix. */
    synchronized void delete(Transfer transfer) {
        byId.remove(transfer.id);
        storage.deletePrefix(transfer.objectPrefix + "/");
    }

    /** MyLinkInfo as the account server's link/list gives it. */
    synchronized JsonObject linkInfo(Transfer t) {
        List<JsonObject> uploads = new ArrayList<>();
        synchronized (t) {
            for (JsonObject f : t.files) {
                String key = Json.string(f, "key");
                int fileState = t.fileStatus.containsKey(key) ? t.fileStatus.get(key) : (t.status == 3 ? 1 : 0);
                uploads.add(Json.obj("key", key, "name", Json.string(f, "name"), "size", Json.string(f, "size"),
                        "type", Json.string(f, "type"), "status", String.valueOf(fileState)));
            }
            long remaining = Math.max(0, (t.expiresAt - System.currentTimeMillis()) / 1000);
            return Json.obj("id", t.id, "link_name", t.linkName, "transfer_link", t.link, "object_prefix", t.objectPrefix,
                    "files_count", String.valueOf(t.files.size()), "files_size", String.valueOf(t.totalSize),
                    "files_mark", t.filesMark, "expire_sec", (int) Math.min(Integer.MAX_VALUE, remaining),
                    "uploaded_time", String.valueOf(t.createdAt / 1000), "upload_client_name", t.uploadClientName,
                    "upload_files", uploads);
        }
    }

    // ---- requests ----

    @Override
    public void handle(Exchange ex) {
        if (StandInServers.LINK_HOST.equals(ex.host)) {
            linkPage(ex);
            return;
        }
        String path = ex.path.replaceAll("/{2,}", "/");
        if (!path.startsWith(API_PREFIX)) {
            ex.notFound();
            return;
        }
        String call = path.substring(API_PREFIX.length());
        // The account stand-in is asked first, never while this one's lock is held.
        String token = ex.param("access_token");
        AccountServer.User user = accounts.userForToken(token);
        boolean tokenValid = accounts.isValidToken(token);
        JsonObject answer;
        switch (call) {
            case "transfer/create":
                answer = user == null ? Json.answer(CODE_TOKEN_INVALID, "sign in first (access token unknown or expired)", null) : create(ex, user);
                break;
            case "transfer/get-info":
                answer = getInfo(ex);
                break;
            case "transfer/set-status":
                answer = setStatus(ex);
                break;
            case "transfer/get-status":
                answer = getStatus(ex);
                break;
            case "aliyun/sts":
                answer = tokenValid ? storage.issueCredentials()
                        : Json.obj("StatusCode", "401", "ErrorCode", "InvalidAccessToken", "ErrorMessage", "access token unknown or expired");
                break;
            default:
                answer = null;
                break;
        }
        if (answer == null) {
            ex.notFound();
        } else {
            ex.respondJson(answer);
        }
    }

    private JsonObject create(Exchange ex, AccountServer.User user) {
        int type = AccountServer.parseInt(ex.param("transfer_type"), -1);
        if (type != TYPE_KEY && type != TYPE_LINK) {
            return Json.answer(CODE_BAD_REQUEST, "transfer_type must be 1 or 2", null);
        }
        JsonElement decoded = decodeHexJson(ex.param("file_list"));
        JsonObject fileList = decoded instanceof JsonObject ? (JsonObject) decoded : null;
        if (fileList == null || !fileList.has("files") || !fileList.get("files").isJsonArray()) {
            return Json.answer(CODE_BAD_REQUEST, "file_list is missing or not hex-encoded JSON", null);
        }
        List<JsonObject> files = new ArrayList<>();
        long sum = 0;
        for (JsonElement f : fileList.getAsJsonArray("files")) {
            if (f.isJsonObject()) {
                files.add(f.getAsJsonObject());
                sum += Json.number(f.getAsJsonObject(), "size");
            }
        }
        if (files.isEmpty()) {
            return Json.answer(CODE_BAD_REQUEST, "no files in file_list", null);
        }
        long totalSize = fileList.has("total_size") ? Json.number(fileList, "total_size") : sum;
        boolean subscriber = user.isSubscriber();
        boolean useTry = false;
        if (type == TYPE_KEY) {
            if (files.size() > AccountServer.SINGLE_TRANSFER_NUMBER) {
                return Json.answer(CODE_TOO_LARGE, "too many files for one transfer", null);
            }
            if (totalSize > (subscriber ? AccountServer.VIP_SINGLE_TRANSFER_SIZE : AccountServer.SINGLE_TRANSFER_SIZE)) {
                return Json.answer(CODE_TOO_LARGE, "the files are too large for one transfer", null);
            }
            if (!subscriber && (totalSize > FREE_SIZE || files.size() > FREE_COUNT)) {
                if (user.hasTried) {
                    return Json.answer(CODE_TRY_USED, "the free try is used up: a subscription is needed for this transfer", null);
                }
                useTry = true;
            }
        }
        Transfer transfer;
        synchronized (this) {
            if (type == TYPE_LINK) {
                long limit = subscriber ? AccountServer.VIP_LINK_STORAGE_SIZE : AccountServer.LINK_STORAGE_SIZE;
                if (linkBytesUsed(user.id) + totalSize > limit) {
                    return Json.answer(subscriber ? CODE_LINK_STORAGE_FULL_SUBSCRIBER : CODE_LINK_STORAGE_FULL,
                            "link storage is full", null);
                }
            }
            String id = String.valueOf(nextId++);
            String key = type == TYPE_KEY ? newKey() : "";
            String code = type == TYPE_LINK ? newLinkCode() : "";
            String link = "https://" + StandInServers.LINK_HOST + (type == TYPE_KEY ? "/transfer/" + key : "/link/" + code);
            long lifetime = type == TYPE_KEY ? KEY_LIFETIME_S : (subscriber ? SUBSCRIBER_LINK_LIFETIME_S : LINK_LIFETIME_S);
            transfer = new Transfer(id, type, key, code, link, "transfer/" + id, user.id, ex.param("upload_client_name"),
                    ex.param("files_mark"), fileList, files, totalSize, lifetime);
            byId.put(id, transfer);
        }
        if (useTry) {
            accounts.markTried(user);
        }
        return Json.answer(OK, "ok", Json.obj("id", Integer.parseInt(transfer.id), "transfer_key", transfer.key,
                "transfer_link", transfer.link, "link_code", transfer.linkCode, "object_prefix", transfer.objectPrefix,
                "expire", (int) ((transfer.expiresAt - transfer.createdAt) / 1000)));
    }

    /** TaskInfoResponse: the transfer as a receiver sees it, by transfer_key (type 1) or link_code (type 2). */
    private JsonObject getInfo(Exchange ex) {
        Transfer t;
        if (ex.has("link_code")) {
            t = byLinkCode(ex.param("link_code").trim());
        } else if (ex.has("transfer_key")) {
            t = byKey(ex.param("transfer_key").replace(" ", "").trim());
        } else {
            return Json.answer(CODE_BAD_REQUEST, "transfer_key or link_code is required", null);
        }
        if (t == null) {
            return Json.answer(CODE_NO_SUCH_KEY, ex.has("link_code") ? "this link does not exist" : "no transfer with this key", null);
        }
        if (t.isExpired()) {
            return Json.answer(CODE_EXPIRED, ex.has("link_code") ? "this link has expired" : "this key has expired", null);
        }
        synchronized (t) {
            List<JsonObject> files = new ArrayList<>();
            for (JsonObject f : t.files) {
                String key = Json.string(f, "key");
                JsonObject file = Json.obj("key", key, "name", Json.string(f, "name"), "type", Json.string(f, "type"),
                        "size", Json.string(f, "size"), "status", t.fileStatus.getOrDefault(key, 0));
                if (f.has("duration")) {
                    file.addProperty("duration", Json.string(f, "duration"));
                }
                if (f.has("title")) {
                    file.addProperty("title", Json.string(f, "title"));
                }
                files.add(file);
            }
            JsonObject answer = Json.answer(OK, "ok", Json.obj("id", t.id, "host_url", t.hostUrl, "total_size", t.totalSize,
                    "object_prefix", t.objectPrefix, "upload_client_name", t.uploadClientName, "files", files));
            answer.addProperty("type", t.type);
            answer.addProperty("transfer_key", t.key);
            answer.addProperty("timestamp", t.createdAt / 1000);
            return answer;
        }
    }

    private JsonObject setStatus(Exchange ex) {
        Transfer t = byId(ex.param("id"));
        if (t == null) {
            return Json.answer(CODE_NOT_FOUND, "no such transfer", null);
        }
        synchronized (t) {
            if (ex.has("status")) {
                int status = AccountServer.parseInt(ex.param("status"), -1);
                if (status < 0 || status > 8) {
                    return Json.answer(CODE_BAD_REQUEST, "status must be 0 to 8", null);
                }
                t.status = status;
            }
            if (ex.has("progress")) {
                try {
                    t.progress = (int) Math.max(0, Math.min(100, Double.parseDouble(ex.param("progress"))));
                } catch (NumberFormatException e) {
                    return Json.answer(CODE_BAD_REQUEST, "progress is not a number", null);
                }
            }
            if (ex.has("files_status")) {
                JsonElement list = decodeHexJson(ex.param("files_status"));
                if (list == null || !list.isJsonArray()) {
                    return Json.answer(CODE_BAD_REQUEST, "files_status is not hex-encoded JSON", null);
                }
                for (JsonElement item : list.getAsJsonArray()) {
                    if (item.isJsonObject()) {
                        t.fileStatus.put(Json.string(item.getAsJsonObject(), "key"), (int) Json.number(item.getAsJsonObject(), "status"));
                    }
                }
            }
            if (ex.has("receive_client_name")) {
                t.receiveClientName = ex.param("receive_client_name");
            }
            if (ex.has("host_url")) {
                t.hostUrl = ex.param("host_url");
            }
            return Json.answer(OK, "ok", Json.obj("id", t.id, "status", t.status, "progress", t.progress));
        }
    }

    /** TaskStatusResponse: status, progress and file states (only the file_keys asked for, when given). */
    private JsonObject getStatus(Exchange ex) {
        Transfer t = byId(ex.param("id"));
        if (t == null) {
            return Json.answer(CODE_NOT_FOUND, "no such transfer", null);
        }
        synchronized (t) {
            Set<String> keys = new LinkedHashSet<>();
            if (ex.has("file_keys")) {
                JsonElement asked = decodeHexJson(ex.param("file_keys"));
                if (asked == null || !asked.isJsonArray()) {
                    return Json.answer(CODE_BAD_REQUEST, "file_keys is not hex-encoded JSON", null);
                }
                for (JsonElement k : asked.getAsJsonArray()) {
                    keys.add(k.getAsString());
                }
            } else {
                for (JsonObject f : t.files) {
                    keys.add(Json.string(f, "key"));
                }
                keys.addAll(t.fileStatus.keySet());
            }
            JsonArray files = new JsonArray();
            for (String key : keys) {
                files.add(Json.obj("key", key, "status", t.fileStatus.getOrDefault(key, 0)));
            }
            return Json.answer(OK, "ok", Json.obj("id", t.id, "status", t.status, "progress", t.progress,
                    "receive_client_name", t.receiveClientName, "host_url", t.hostUrl, "transfer_key", t.key, "files", files));
        }
    }

    /** https://filesend.example/link/<code> and /transfer/<key>: a plain page naming the files. */
    private void linkPage(Exchange ex) {
        String path = ex.path;
        Transfer t = null;
        if (path.startsWith("/link/")) {
            t = byLinkCode(path.substring("/link/".length()));
        } else if (path.startsWith("/transfer/")) {
            t = byKey(path.substring("/transfer/".length()));
        }
        if (t == null || t.isExpired()) {
            ex.respondText(404, "text/html; charset=utf-8", "<html><body><p>This transfer does not exist or has expired.</p></body></html>");
            return;
        }
        StringBuilder html = new StringBuilder("<html><body><h1>").append(escape(t.getLinkName())).append("</h1><ul>");
        synchronized (t) {
            for (JsonObject f : t.files) {
                String name = Json.string(f, "name");
                html.append("<li>").append(escape(name.substring(name.lastIndexOf('/') + 1))).append(" (")
                        .append(escape(Json.string(f, "size"))).append(" bytes)</li>");
            }
        }
        html.append("</ul><p>Open this link in the app to receive the files.</p></body></html>");
        ex.respondText(200, "text/html; charset=utf-8", html.toString());
    }

    // ---- helpers ----

    private String newKey() {
        while (true) {
            String key = String.valueOf(100000 + random.nextInt(900000));
            Transfer same = byKey(key);
            if (same == null || same.isExpired()) {
                return key;
            }
        }
    }

    private String newLinkCode() {
        String alphabet = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                code.append(alphabet.charAt(random.nextInt(alphabet.length())));
            }
            if (byLinkCode(code.toString()) == null) {
                return code.toString();
            }
        }
    }

    /** Text hex-encoded as DeviceUtils.toHex does (UTF-8 bytes, two digits each), parsed as JSON; null if not. */
    static JsonElement decodeHexJson(String hex) {
        hex = hex == null ? "" : hex.trim();
        if (hex.isEmpty() || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            bytes[i] = (byte) (hi * 16 + lo);
        }
        try {
            return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
