// Stand-in for the update server of the update SDK (com.umeng.update, not served) at https://update.example: it names
// the latest release of the app and serves its APK. Plain: one release, the version the app ships with (version code
// 1) unless a test publishes a newer one, or the start program is run with -Dstandin.update.versionCode=N.
//   GET /v1/latest?package=P    {"package", "version_code", "version_name", "update_log", "apk_url", "size"}
//   GET /apk/<file>.apk         the release's APK
// The update log is the change log the app parses (setting/update/UpdateXmlHandler, util/SettingsXmlParser):
// <update><isupdate>1</isupdate><cn>...</cn><en>...</en></update>, entries separated by ';'.
package com.cydalin.standin.server;

import java.nio.charset.StandardCharsets;

public class UpdateServer implements HostHandler {
    public static final String HOST = "update.example";

    private int versionCode;
    private String versionName;
    private String log;
    private byte[] apk;

    UpdateServer() {
        int code = Integer.getInteger("standin.update.versionCode", 1);
        publish(code, "1." + (code - 1), "Faster phone boost;Fixes in the app lock",
                "\u66f4\u5feb\u7684\u624b\u673a\u52a0\u901f;\u5e94\u7528\u9501\u95ee\u9898\u4fee\u590d");
    }

    /** Makes this the latest release, with the change log in English and Chinese; its APK is made from it. */
    public synchronized void publish(int versionCode, String versionName, String logEn, String logCn) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.log = "<update><isupdate>1</isupdate><cn>" + logCn + "</cn><en>" + logEn + "</en></update>";
        StringBuilder content = new StringBuilder();
        while (content.length() < 16 * 1024) {
            content.append("stand-in APK, release ").append(versionName).append(" (").append(versionCode).append(")\n");
        }
        this.apk = content.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The latest release's APK as served. */
    public synchronized byte[] apk() {
        return apk.clone();
    }

    @Override
    public synchronized void handle(Exchange ex) {
        String file = "/apk/release-" + versionCode + ".apk";
        if (ex.path.equals("/v1/latest") && !ex.param("package").isEmpty()) {
            ex.respondJson(Json.obj("package", ex.param("package"), "version_code", versionCode, "version_name", versionName,
                    "update_log", log, "apk_url", "https://" + HOST + file, "size", apk.length));
        } else if (ex.path.equals(file)) {
            ex.respond(200, "application/vnd.android.package-archive", apk);
        } else {
            ex.notFound();
        }
    }
}
