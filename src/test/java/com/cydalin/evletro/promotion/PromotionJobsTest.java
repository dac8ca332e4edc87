package com.cydalin.evletro.promotion;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.cydalin.drfoneapp.Device;
import com.cydalin.drfoneapp.start.AppTestRunner;
import com.cydalin.drfoneapp.start.Host;
import com.cydalin.evletro.JobDevice;
import com.cydalin.evletro.R;
import com.cydalin.evletro.account.AccountSteps;
import com.cydalin.evletro.main.MvpMobileExpertActivity;
import com.cydalin.evletro.promotion.recommand.AppsRecommend;
import com.cydalin.evletro.protocol.ProtocolPreferences;
import com.cydalin.standin.server.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone-manager promotion: the app wall and the promotion web pages, from the hub's drawer, against the config hosts. */
@RunWith(AppTestRunner.class)
public class PromotionJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void appWallListsTheServedApps() throws Exception {
        JobDevice.install("com.example.weather", "Weather", false, true);
        Host host = AccountSteps.hub();
        host.click("ll_menu_recommand");
        assertTrue(host.top() instanceof AppsRecommend);
        ListView list = (ListView) host.find("AppList");
        Device.until(host, "the app wall", () -> list.getAdapter().getCount() == 1 + 3
                && ((ViewFlipper) host.find("viewFlipper")).getChildCount() == 2);

        assertNotNull(host.find("Notes"));
        assertNotNull(host.find("Music Player: a free app for your phone."));
        assertTrue(new File(app.getFilesDir(), "icon_notes.png").length() > 0);
        // both lists, whose links the rows open, came over https
        List<String> fetched = StandInServers.resources().requests();
        assertTrue(fetched.toString(), fetched.contains("https://resource.example/002/009/config_appSpread.xml")
                && fetched.contains("https://resource.example/002/010/config_appSpreadTop.xml"));
        // an installed app is marked done; tapping another opens its store page
        View weather = (View) host.find("Weather").getParent().getParent();
        assertEquals(R.drawable.btn_apps_recommend_done,
                shadowOf(((ImageView) weather.findViewById(R.id.status)).getDrawable()).getCreatedFromResId());
        View music = (View) host.find("Music Player").getParent().getParent();
        music.performClick();
        Intent store = shadowOf(host.top()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.music", store.getDataString());
    }

    @Test
    public void promotionPagesLoadTheServedAddresses() throws Exception {
        // the update interval was read this week, so the hub fetches the config list and the promotion lists it names
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putLong("last_time_check_promotion_date", System.currentTimeMillis()).commit();
        Host host = AccountSteps.hub();
        Device.until(host, "the init reply", () -> !ProtocolPreferences.getPromotionUrl(app).isEmpty());
        Device.until(host, "the promotion lists, over https", () -> StandInServers.resources().requests().containsAll(List.of(
                "https://api.vendor.example/interface.php", "https://resource.vendor.example/001/993/config_speedup.xml",
                "https://resource.vendor.example/001/993/config_appManage.xml")));
        assertTrue(host.find("ll_menu_promotion").getVisibility() == View.VISIBLE);

        host.click("ll_menu_promotion");
        assertTrue(host.top() instanceof PromotionActivity);
        assertEquals("http://api.vendor.example/EvleTro/promotion.html",
                shadowOf((WebView) host.find("web_promotion")).getLastLoadedUrl());
        host.back();

        host.click("ll_menu_proanswer");
        assertTrue(host.top() instanceof MvpMobileExpertActivity);
        assertEquals("https://www.vendor.example/answers#mga", shadowOf((WebView) host.find("wb_content")).getLastLoadedUrl());
    }
}
