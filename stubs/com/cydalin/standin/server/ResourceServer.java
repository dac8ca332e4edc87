// Stand-in for the phone manager's interface and config-file hosts (http://api.vendor.example,
// http://resource.vendor.example, https://resource.example) and for the ad server of the bundled ad library
// com.bridetia.android (http://native.adserver.example); each answers on http and https. Plain: fixed files in
// the plainest form their readers take, and the pictures they name (one small solid-colour PNG).
//   api.vendor.example/EvleTro/interface/GetMGCInit.json      protocol init (MGInitBean), read by BaseMenuActivity
//   api.vendor.example/EvleTro/interface/v1/activityShow      festival picture (ActivityShowBean), FestivalAd (the init
//                                                             reply has the festival switched off)
//   api.vendor.example/EvleTro/interface/v1/emailActivitySend e-mail collection (EmailActivitySendBean), MainActivity2
//   api.vendor.example/EvleTro/promotion.html                 promotion page (PromotionActivity's web view)
//   api.vendor.example/interface.php?m=online_res...          config list (SAXParserHandler: item/src), MainActivity2
//   resource.vendor.example/001/993/config_UpateInterval.xml  update interval (SAXParserHandler: UpateInterval)
//   resource.vendor.example/001/993/config_speedup.xml        promotions (SAXParserHandler: Promotion id/image_en/url)
//   resource.vendor.example/001/993/config_appManage.xml      the same, for the app manager
//   resource.vendor.example/002/019/evletro_ad_config.xml     ad network per position (AdConfigManager)
//   resource.example/002/009/config_appSpread.xml             app wall (AppsRecommend, RecommendXmlParser)
//   resource.example/002/010/config_appSpreadTop.xml          app wall carousel (CarouselXmlParser)
//   native.adserver.example/v1/ads                            ad list: a JSON array of AdData (AdListRequest)
//   native.adserver.example/v1/click?ad=N                     click: a redirect to the ad's store page
//   native.adserver.example/v1/track?...                      click / show tracking: an empty 200
//   any path ending in .png or .jpg                           the picture
package com.cydalin.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ResourceServer implements HostHandler {
    /** A 48x48 solid blue PNG: every icon, banner and avatar the stand-ins name. */
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAIAAADYYG7QAAAAOklEQVR42u3OQQ0AAAgEoGtmROsZxxbOBxsBSPW8EiEhISEhISEhISEhISEhISEhISEhISEhISGhOwubrdbTCP0YQQAAAABJRU5ErkJggg==");

    private static final String XML = "text/xml; charset=utf-8";

    /** The apps the app wall and the ad server offer: package name and title. */
    private static final String[][] APPS = {
            {"com.example.notes", "Notes"},
            {"com.example.weather", "Weather"},
            {"com.example.music", "Music Player"},
    };

    private final Map<String, String> files = new LinkedHashMap<>();
    private final List<String> trackedClicks = new ArrayList<>();
    private final List<String> collectedEmails = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();

    ResourceServer() {
        files.put("api.vendor.example/EvleTro/interface/GetMGCInit.json", mgcInit());
        files.put("api.vendor.example/EvleTro/promotion.html",
                "<html><body><h1>Promotion</h1><p>Offers for your phone manager.</p></body></html>");
        files.put("resource.vendor.example/001/993/config_UpateInterval.xml",
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><Configuration><UpateInterval>7</UpateInterval></Configuration>");
        files.put("resource.vendor.example/001/993/config_speedup.xml", promotions("speedup"));
        files.put("resource.vendor.example/001/993/config_appManage.xml", promotions("appmanage"));
        files.put("resource.vendor.example/002/019/evletro_ad_config.xml", adConfig());
        files.put("resource.example/002/009/config_appSpread.xml", appWall());
        files.put("resource.example/002/010/config_appSpreadTop.xml", carousel());
    }

    /** Ad clicks and shows reported to the ad server (its track URLs), in order. */
    public synchronized List<String> trackedClicks() {
        return new ArrayList<>(trackedClicks);
    }

    /** Each request's scheme, host and path ("https://resource.example/002/009/config_appSpread.xml"), in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** E-mail addresses sent to emailActivitySend, in order. */
    public synchronized List<String> collectedEmails() {
        return new ArrayList<>(collectedEmails);
    }

    @Override
    public void handle(Exchange ex) {
        String path = ex.path.replaceAll("/{2,}", "/");
        synchronized (this) {
            requests.add((ex.https ? "https://" : "http://") + ex.host + path);
        }
        String file = files.get(ex.host + path);
        if (file != null) {
            ex.respondText(200, file.startsWith("<?xml") ? XML : file.startsWith("{") ? "application/json; charset=utf-8"
                    : "text/html; charset=utf-8", file);
            return;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            ex.respond(200, "image/png", PNG);
            return;
        }
        if (ex.host.equals("api.vendor.example") && path.equals("/interface.php") && "online_res".equals(ex.param("m"))) {
            ex.respondText(200, XML, configList());
            return;
        }
        if (ex.host.equals("api.vendor.example") && path.endsWith("/v1/activityShow")) {
            ex.respondText(200, "application/json; charset=utf-8", activityShow(ex.param("site")));
            return;
        }
        if (ex.host.equals("api.vendor.example") && path.endsWith("/v1/emailActivitySend")) {
            boolean valid = AccountServer.looksLikeEmail(ex.param("email").trim());
            if (valid) {
                synchronized (this) {
                    collectedEmails.add(ex.param("email").trim());
                }
            }
            ex.respondText(200, "application/json; charset=utf-8",
                    Json.obj("result", valid ? "success" : "fail", "vc", "", "cc", ex.param("lang")).toString());
            return;
        }
        if (ex.host.equals(StandInServers.AD_HOST)) {
            adServer(ex, path);
            return;
        }
        ex.notFound();
    }

    // ---- the phone manager's files ----

    private static String mgcInit() {
        JsonObject init = Json.obj("was_interface_url", "http://" + StandInServers.MEMBER_HOST,
                "request_times", "day_once", "MGCversion", "1", "interface_url", "http://api.vendor.example/EvleTro/interface",
                "push_datetime", "");
        JsonArray activities = new JsonArray();
        activities.add(Json.obj("name", "promotion", "status", "enable", "url", "http://api.vendor.example/EvleTro/promotion.html"));
        activities.add(Json.obj("name", "desktop_guide", "status", "enable", "url", ""));
        // The festival switch is off: on, the hub would pop the festival picture up on its next start, and in a
        // test JVM (FestivalManager is a singleton) on the next test's hub as well.
        activities.add(Json.obj("name", "activityShow", "status", "disable", "url", ""));
        init.add("activities", activities);
        return init.toString();
    }

    /** ActivityShowBean: one festival picture, shown from yesterday to 30 days on. */
    private static String activityShow(String site) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        return Json.obj("content", "http://resource.vendor.example/festival/" + (site.isEmpty() ? "main" : site) + ".png",
                "url", "http://api.vendor.example/EvleTro/promotion.html",
                "start_time", format.format(new Date(now - day)), "end_time", format.format(new Date(now + 30 * day)),
                "vc", "festival-1", "cc", "US").toString();
    }

    /** online_res: the config files to fetch (item name, update_time, src). */
    private static String configList() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><Response><items>"
                + "<item name=\"config_speedup\" update_time=\"2020-01-01 00:00:00\"><src>http://api.vendor.example/resource/001/993/config_speedup.xml</src></item>"
                + "<item name=\"config_appManage\" update_time=\"2020-01-01 00:00:00\"><src>http://api.vendor.example/resource/001/993/config_appManage.xml</src></item>"
                + "</items></Response>";
    }

    private static String promotions(String kind) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Configuration>");
        for (int i = 0; i < APPS.length; i++) {
            xml.append("<Promotion><id>").append(kind).append('-').append(i + 1).append("</id>")
                    .append("<image_en>http://resource.vendor.example/001/993/").append(kind).append('_').append(i + 1).append(".png</image_en>")
                    .append("<url>market://details?id=").append(APPS[i][0]).append("</url></Promotion>");
        }
        return xml.append("</Configuration>").toString();
    }

    /**
     * Ad network per position (AdConfigManager.AdPosition labels): the Google stand-in, 3 a day, everywhere but
     * the app wall (AppSpread, whose banner the client leaves empty), which names the bundled ad library, 5 a day,
     * in the US only, so that a reader can tell the positions apart.
     */
    private static String adConfig() {
        String[] positions = {"FullScreen", "AppSpread", "AppFolder", "Transfer", "AdvancedClean", "Optimize", "QuickToggle", "ApkManage"};
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Configuration>");
        for (String position : positions) {
            boolean wall = position.equals("AppSpread");
            xml.append("<Promotion><name>").append(position).append("</name><AdChannel>").append(wall ? "BrideTia" : "GoogleAd")
                    .append("</AdChannel><Frequency>").append(wall ? 5 : 3).append("</Frequency><Language>")
                    .append(wall ? "US" : "ALL").append("</Language></Promotion>");
        }
        return xml.append("</Configuration>").toString();
    }

    private static String appWall() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Configuration>");
        for (String[] app : APPS) {
            String icon = app[0].substring(app[0].lastIndexOf('.') + 1);
            xml.append("<Promotion><AppName>").append(app[1]).append("</AppName>")
                    .append("<AppIcon>http://resource.example/002/009/icon_").append(icon).append(".png</AppIcon>")
                    .append("<AppUrl>market://details?id=").append(app[0]).append("</AppUrl>")
                    .append("<PackageName>").append(app[0]).append("</PackageName>")
                    .append("<AppStrings><en>").append(app[1]).append(": a free app for your phone.</en></AppStrings></Promotion>");
        }
        return xml.append("</Configuration>").toString();
    }

    private static String carousel() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Configuration>");
        for (int i = 0; i < 2; i++) {
            xml.append("<Promotion><image_en_US>http://resource.example/002/010/banner_").append(i + 1).append(".png</image_en_US>")
                    .append("<url>market://details?id=").append(APPS[i][0]).append("</url></Promotion>");
        }
        return xml.append("</Configuration>").toString();
    }

    // ---- the ad server ----

    private void adServer(Exchange ex, String path) {
        switch (path) {
            case "/v1/ads": {
                int count = AccountServer.parseInt(ex.param("count"), APPS.length);
                JsonArray ads = new JsonArray();
                for (int i = 0; i < APPS.length && (count <= 0 || i < count); i++) {
                    String base = "http://" + StandInServers.AD_HOST;
                    ads.add(Json.obj("title", APPS[i][1], "subtitle", "Free", "description",
                            "<html><body><b>" + APPS[i][1] + "</b> - install it free</body></html>",
                            "imageUrl", base + "/v1/img/" + (i + 1) + ".png", "clickUrl", base + "/v1/click?ad=" + (i + 1),
                            "trackUrl", base + "/v1/track?ad=" + (i + 1), "landingUrl", "market://details?id=" + APPS[i][0],
                            "shortUrl", "", "appId", APPS[i][0], "appName", APPS[i][1], "pageCount", 1, "totalCount", APPS.length,
                            "category", "apps", "active", true));
                }
                ex.respondText(200, "application/json; charset=utf-8", ads.toString());
                return;
            }
            case "/v1/click": {
                int ad = AccountServer.parseInt(ex.param("ad"), 0);
                if (ad < 1 || ad > APPS.length) {
                    ex.notFound();
                    return;
                }
                synchronized (this) {
                    trackedClicks.add("click " + ad);
                }
                ex.setHeader("Location", "market://details?id=" + APPS[ad - 1][0]);
                ex.respond(302, "text/html; charset=utf-8", ("<html><body><a href=\"market://details?id=" + APPS[ad - 1][0]
                        + "\">continue</a></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            case "/v1/track":
                synchronized (this) {
                    trackedClicks.add("track " + ex.rawQuery);
                }
                ex.respond(200, "text/plain", new byte[0]);
                return;
            default:
                ex.notFound();
        }
    }
}
