package com.telvonia.mywork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest {

    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void launchTellsSdkCreatesSixAdsAndLogsIn() {
        GameMainActivity activity = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        assertEquals(activity, GameMainActivity.mGameMainActivity);
        List<String> sdk = logs("ECUnionSDK");
        assertEquals("onMainActivityCreate GameMainActivity", sdk.get(0));
        assertEquals("login GameMainActivity", sdk.get(1));
        assertEquals("checkMissingOrders GameMainActivity", sdk.get(2));
        List<String> ads = logs("ECAd");
        for (String type : new String[]{"banner", "interstitial", "rewardVideo", "fullVideo", "feed", "infeed"}) {
            assertTrue(type, ads.contains(type + " new ECAd GameMainActivity"));
        }
    }
}
