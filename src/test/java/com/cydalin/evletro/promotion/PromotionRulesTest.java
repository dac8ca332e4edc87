package com.cydalin.evletro.promotion;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydalin.drfoneapp.start.AppTestRunner;
import com.cydalin.evletro.main.AdConfigManager;
import com.cydalin.evletro.main.AdConfigManager.AdNetwork;
import com.cydalin.evletro.main.AdConfigManager.AdPosition;
import com.cydalin.evletro.main.AdConfigManager.AdStrategy;
import com.cydalin.evletro.promotion.recommand.CarouselXmlParser;
import com.cydalin.evletro.promotion.recommand.ConfigXmlParser.Entry;
import com.cydalin.evletro.promotion.recommand.RecommendXmlParser;
import com.cydalin.standin.server.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules under the promotion screens: the app-wall XML and the ad config (network per position, daily cap). */
@RunWith(AppTestRunner.class)
public class PromotionRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static ByteArrayInputStream xml(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void appWallXmlKeepsKnownTagsAndSkipsTheRest() throws Exception {
        List<Entry> apps = new RecommendXmlParser().parse(xml("<?xml version=\"1.0\"?><Configuration><Version>2</Version>"
                + "<Promotion><AppName> Notes </AppName><Extra><AppName>no</AppName></Extra><AppUrl>market://details?id=a.notes</AppUrl>"
                + "<PackageName>a.notes</PackageName><AppStrings><en>Take notes</en><de>Notizen</de></AppStrings></Promotion>"
                + "<Promotion><AppName>Bare</AppName></Promotion></Configuration>"));
        assertEquals(2, apps.size());
        assertEquals("Notes", apps.get(0).name);
        assertEquals("a.notes", apps.get(0).packageName);
        assertEquals("Notizen", apps.get(0).langs.get("de"));
        assertNull(apps.get(1).url);

        List<Entry> banners = new CarouselXmlParser().parse(xml("<Configuration><Promotion><image_en_US>http://r/b1.png</image_en_US>"
                + "<image_de>x</image_de><url>market://details?id=a.b</url></Promotion></Configuration>"));
        assertEquals("http://r/b1.png", banners.get(0).iconUrl);
        assertEquals("market://details?id=a.b", banners.get(0).url);
    }

    @Test
    public void promotionConfigListsItsPromotions() {
        SAXParserHandler config = new SAXParserHandler();
        config.ReadXML(xml("<Configuration><Promotion><id>7</id><image_en>http://r/p.png</image_en>"
                + "<url>market://details?id=a.b</url></Promotion></Configuration>"));
        assertEquals(1, config.getPromotions().size());
        assertEquals("market://details?id=a.b", config.getPromotions().get(0).getUrl());
    }

    @Test
    public void adConfigNamesTheNetworkOfEachPositionAndCapsShowsADay() throws Exception {
        StandInServers.start();
        AdStrategy wall = AdConfigManager.getAdStrategy(app, AdPosition.AppSpread);
        assertEquals(AdNetwork.BrideTia, wall.network);
        assertEquals(5, wall.frequency);
        SharedPreferences stored = app.getSharedPreferences("All_AD_STRATEGY", Context.MODE_PRIVATE);
        assertEquals("GoogleAd@3@ALL@0@none", stored.getString("QuickToggle", ""));
        assertEquals(AdPosition.values().length + 1, stored.getAll().size()); // every position, and the fetch time

        for (int i = 0; i < 5; i++) {
            assertTrue(wall.canShow(app));
            wall.recordShow(app);
        }
        assertFalse(wall.canShow(app));
        // the stored count holds within the week, and a refetch keeps it
        assertFalse(AdConfigManager.getAdStrategy(app, AdPosition.AppSpread).canShow(app));
        stored.edit().putLong("CONFIG_UPDATE_TIME", System.currentTimeMillis() - 8L * 24 * 3600 * 1000).commit();
        assertFalse(AdConfigManager.getAdStrategy(app, AdPosition.AppSpread).canShow(app));
        // a new day starts a new count; another country is left out
        stored.edit().putString("AppSpread", "BrideTia@5@US@5@2000-01-01").commit();
        assertTrue(AdConfigManager.getAdStrategy(app, AdPosition.AppSpread).canShow(app));
        stored.edit().putString("AppSpread", "BrideTia@5@DE,FR@0@none").commit();
        assertFalse(AdConfigManager.getAdStrategy(app, AdPosition.AppSpread).canShow(app));
    }
}
