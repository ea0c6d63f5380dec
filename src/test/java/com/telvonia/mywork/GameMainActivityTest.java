/*
 * Tests GameMainActivity under Robolectric against stubs of the ad SDK, the union SDK and Unity's
 * message bridge, judging it only by the log lines those stubs write under the tags ECAd,
 * ECUnionSDK and UnityPlayer. A fresh controller is built before each test. Most tests call
 * launch, which runs creation through resume and then clears the log, so only lines caused by the
 * test's own calls remain. Ad listeners are read out of the activity's private ad fields by
 * reflection, so every event can be fired by hand. State that outlives one test is static: the two
 * video throttle times are zeroed before each test, and the SDK stub's pending pay answers and
 * missing orders are used up by the calls that read them.
 */
package com.telvonia.mywork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.IECAdListener;
import com.ec.union.ecu.pub.ECUnionSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest {
    /**
     * Type names as the ad stub writes them in its log; listener appends "Ad" to one to find the
     * activity's field, so banner reads bannerAd.
     */
    private static final String[] TYPES = {"banner", "interstitial", "rewardVideo", "fullVideo", "feed", "infeed"};

    /**
     * Built anew before each test but not started, so a test can reach the activity before
     * onCreate runs, as visibilityAskedBeforeTheAdExistsIsAppliedOnReady does.
     */
    private ActivityController<GameMainActivity> controller;
    private GameMainActivity activity;

    /**
     * A null target works for setLong only because these fields are static, and it lets them be
     * reset before any activity exists.
     */
    @Before
    public void resetThrottles() throws Exception {
        // The throttle times are static and outlive a single test.
        throttleTime("mRewardVideoTime").setLong(null, 0);
        throttleTime("mFullVideoTime").setLong(null, 0);
        controller = Robolectric.buildActivity(GameMainActivity.class);
    }

    private static Field throttleTime(String name) throws Exception {
        Field field = GameMainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private void launch() {
        activity = controller.setup().get();
        // Drops the lines written during setup, such as sign-in, the missing-order check and the
        // six ad creations, so expected lists hold only what the test's own calls cause.
        ShadowLog.clear();
    }

    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** What the game got, each as "<method> <message>". */
    private static List<String> sent() {
        // Strips the stub's prefix, so "UnitySendMessage HBCallObj ECCallback banner|onAdShow|"
        // becomes "ECCallback banner|onAdShow|"; a message to any other game object keeps its
        // prefix and matches no expected line.
        List<String> lines = new ArrayList<>();
        for (String line : logs("UnityPlayer")) {
            lines.add(line.replace("UnitySendMessage HBCallObj ", ""));
        }
        return lines;
    }

    private static int count(List<String> lines, String line) {
        return Collections.frequency(lines, line);
    }

    private IECAdListener listener(String slot) throws Exception {
        // Reads the activity's private ad slot, then the listener field of the stub ECAd held
        // there; before launch the slot would be null and getClass would throw
        // NullPointerException.
        Field adField = GameMainActivity.class.getDeclaredField(slot);
        adField.setAccessible(true);
        Object ad = adField.get(activity);
        Field listenerField = ad.getClass().getDeclaredField("listener");
        listenerField.setAccessible(true);
        return (IECAdListener) listenerField.get(ad);
    }

    @Test
    public void launchTellsSdkCreatesSixAdsAndLogsIn() {
        // Calls setup directly rather than launch, since the lines written during creation are
        // what this test checks.
        activity = controller.setup().get();
        assertEquals(activity, GameMainActivity.mGameMainActivity);
        List<String> sdk = logs("ECUnionSDK");
        // The first three SDK lines must come in this order: the create hook, sign-in, then the
        // missing-order check; later lines are not checked.
        assertEquals(Arrays.asList("onMainActivityCreate GameMainActivity", "login GameMainActivity",
                "checkMissingOrders GameMainActivity"), sdk.subList(0, 3));
        List<String> ads = logs("ECAd");
        for (String type : TYPES) {
            // Each slot must be created exactly once; the type is the failure message, so a fault
            // names the slot.
            assertEquals(type, 1, count(ads, type + " new ECAd GameMainActivity"));
        }
    }

    @Test
    public void everyEventOfEverySlotReachesTheGame() throws Exception {
        // The log is not cleared between slots, yet each expected line carries its own type, so
        // lines from earlier slots cannot satisfy a later slot's check.
        launch();
        for (String type : TYPES) {
            IECAdListener listener = listener(type + "Ad");
            listener.onAdShow();
            listener.onAdFailed(new ECAdError("no fill"));
            // A null error must still reach the game, with the text "error is null" instead of a
            // crash.
            listener.onAdFailed(null);
            listener.onAdReady();
            listener.onAdClick();
            listener.onAdDismissed();
            listener.onAdReward();
            List<String> sent = sent();
            // The game is expected to get "ECCallback <type>|<event>|<text>", the text empty for
            // events without one, e.g. "ECCallback banner|onAdFailed|no fill".
            for (String event : new String[]{"onAdShow|", "onAdFailed|no fill", "onAdFailed|error is null",
                    "onAdReady|", "onAdClick|", "onAdDismissed|", "onAdReward|"}) {
                assertTrue(type + " " + event, sent.contains("ECCallback " + type + "|" + event));
            }
        }
    }

    /** Visibility asked for while the ad is not ready is applied at once and again on onAdReady. */
    private void assertShownWithVisibility(String type, Runnable setShow, Runnable show) {
        // Trace for banner: setBannerShow logs setVisibility true at once; showBanner logs showAd,
        // and since the stub ad is not ready it loads, onAdReady makes the activity set visibility
        // again, and then the ad shows.
        launch();
        setShow.run();
        assertEquals(Arrays.asList(type + " setVisibility true"), logs("ECAd"));
        show.run();
        assertEquals(Arrays.asList(type + " setVisibility true", type + " showAd 1000001", type + " loadAd 1000001",
                type + " setVisibility true"), logs("ECAd"));
        // No onAdDismissed is expected, because the ad stub closes only interstitial, reward video
        // and full video ads.
        assertEquals(Arrays.asList("ECCallback " + type + "|onAdReady|", "ECCallback " + type + "|onAdShow|"), sent());
    }

    @Test
    public void bannerShowsAndKeepsItsVisibility() {
        assertShownWithVisibility("banner", () -> GameMainActivity.setBannerShow(true),
                () -> GameMainActivity.showBanner("1000001"));
    }

    @Test
    public void feedAdShowsAndKeepsItsVisibility() {
        assertShownWithVisibility("feed", () -> GameMainActivity.setFeedShow(true),
                () -> GameMainActivity.showFeedAd("1000001"));
    }

    @Test
    public void infeedAdShowsAndKeepsItsVisibility() {
        assertShownWithVisibility("infeed", () -> GameMainActivity.setInfeedShow(true),
                () -> GameMainActivity.showInfeedAd("1000001"));
    }

    @Test
    public void visibilityAskedBeforeTheAdExistsIsAppliedOnReady() {
        // get creates the activity without any lifecycle call, and the static field is set by hand
        // so setBannerShow can run before onCreate has made the ad.
        activity = controller.get();
        GameMainActivity.mGameMainActivity = activity;
        GameMainActivity.setBannerShow(true);
        controller.setup();
        GameMainActivity.showBanner("1000001");
        // Exactly one setVisibility: nothing could be logged before the ad existed, so the kept
        // request is applied only on onAdReady after showBanner; the log was never cleared here.
        assertEquals(1, count(logs("ECAd"), "banner setVisibility true"));
    }

    @Test
    public void interstitialShowsAndCloses() {
        launch();
        // Not loaded first: the stub loads on demand inside showAd, then shows and at once
        // dismisses an interstitial, all within this one call.
        GameMainActivity.showInterstitialAd("1000003");
        assertEquals(Arrays.asList("ECCallback interstitial|onAdReady|", "ECCallback interstitial|onAdShow|",
                "ECCallback interstitial|onAdDismissed|"), sent());
    }

    @Test
    public void rewardVideoShowsWhenReadyAndReloadsAfterClosing() {
        launch();
        GameMainActivity.loadRewardVideoAd("1000001");
        GameMainActivity.showRewardVideoAd("1000001");
        assertEquals(Arrays.asList("ECCallback rewardVideo|onAdReady|", "ECCallback rewardVideo|onAdShow|",
                "ECCallback rewardVideo|onAdReward|", "ECCallback rewardVideo|onAdDismissed|",
                "ECCallback rewardVideo|onAdReady|"), sent());
        // The first two ad lines are loadAd 1000001 and showAd 1000001; the third is the reload
        // after dismissal, expected to use 1000006 whatever id was shown.
        assertEquals("rewardVideo loadAd 1000006", logs("ECAd").get(2));
    }

    @Test
    public void fullVideoShowsWhenReadyAndReloadsAfterClosing() {
        launch();
        GameMainActivity.loadFullVideoAd("1000002");
        GameMainActivity.showFullVideoAd("1000002");
        assertEquals(Arrays.asList("ECCallback fullVideo|onAdReady|", "ECCallback fullVideo|onAdShow|",
                "ECCallback fullVideo|onAdDismissed|", "ECCallback fullVideo|onAdReady|"), sent());
        // As with the reward video, the reload after dismissal is expected to use its own id,
        // 1000007, not the 1000002 that was shown.
        assertEquals("fullVideo loadAd 1000007", logs("ECAd").get(2));
    }

    @Test
    public void videosNotReadyLoadAtMostOnceIn3000MsEachOnItsOwn() throws Exception {
        // Each first call finds its ad not ready and loads with the empty id, which the stub
        // fails; each second call comes within 3000 ms and sends nothing.
        launch();
        GameMainActivity.showRewardVideoAd("");
        GameMainActivity.showRewardVideoAd("");
        GameMainActivity.showFullVideoAd("");
        GameMainActivity.showFullVideoAd("");
        assertEquals(Arrays.asList("ECCallback rewardVideo|onAdFailed|ad id is empty",
                "ECCallback fullVideo|onAdFailed|ad id is empty"), sent());
        // As if 3001 ms had passed for the reward video only.
        Field rewardTime = throttleTime("mRewardVideoTime");
        // Moves only the reward video's stored time back 3001 ms, just past the 3000 ms window,
        // instead of waiting.
        rewardTime.setLong(null, rewardTime.getLong(null) - 3001);
        // The reward video now loads and the game gets onAdReady without a show, while the full
        // video call just below is still inside its window and sends nothing.
        GameMainActivity.showRewardVideoAd("1000001");
        GameMainActivity.showFullVideoAd("1000002");
        assertEquals(Arrays.asList("ECCallback rewardVideo|onAdFailed|ad id is empty",
                "ECCallback fullVideo|onAdFailed|ad id is empty", "ECCallback rewardVideo|onAdReady|"), sent());
    }

    @Test
    public void payHandsOrderIdAndPayCodeToSdkAndAnswersUnpaid() throws Exception {
        launch();
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is 15 o'clock now: the order id must give the hour as 15, not 03.
        int hours = (15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 36) % 24 - 12;
        TimeZone.setDefault(new SimpleTimeZone(hours * 3600000, "afternoon"));
        try {
            GameMainActivity.pay("coins100");
            String line = logs("ECUnionSDK").get(0);
            // The order id is 22 digits; only its first 17 are parsed below, the rest need only be
            // digits.
            assertTrue(line.matches("pay GameMainActivity \\d{22} coins100"));
            // Parsed in the shifted zone still in force, so an id written with a 12-hour hour (03
            // for 15) would land 12 hours off and fail the one-minute check below.
            Date written = new SimpleDateFormat("yyyyMMddHHmmssSSS").parse(line.split(" ")[2].substring(0, 17));
            assertTrue(line, Math.abs(System.currentTimeMillis() - written.getTime()) < 60000);
        } finally {
            // Restored in finally so later tests in the same JVM do not run in the shifted zone,
            // even when an assertion above fails.
            TimeZone.setDefault(zone);
        }
        // With no answer set the stub fails the pay with "not paid", which must reach the game as
        // onFail.
        assertEquals(Arrays.asList("ECPayCallback onFail|not paid"), sent());
    }

    @Test
    public void payAnswersPaidAndCancelled() {
        launch();
        // The stub clears both flags at every pay, so each setter covers just the next pay:
        // coins100 is paid, coins200 cancelled.
        ECUnionSDK.setNextPayPaid();
        GameMainActivity.pay("coins100");
        ECUnionSDK.setNextPayCancelled();
        GameMainActivity.pay("coins200");
        assertEquals(Arrays.asList("ECPayCallback onSuccess|coins100", "ECPayCallback onCancel|"), sent());
    }

    @Test
    public void missingOrdersAreDeliveredAndFailureIsOnlyLogged() {
        launch();
        // The stub answers an empty list with onFailure, which must send nothing to the game.
        GameMainActivity.checkMissingOrders();
        assertTrue(sent().isEmpty());
        ECUnionSDK.addMissingOrder("coins100");
        ECUnionSDK.addMissingOrder("coins200");
        // The stub hands over and empties its list, so both orders arrive in the order added and
        // none is left for later tests.
        GameMainActivity.checkMissingOrders();
        assertEquals(Arrays.asList("ECPayCallback onSuccess|coins100", "ECPayCallback onSuccess|coins200"), sent());
    }

    @Test
    public void missingOrdersAreDeliveredAfterLogin() {
        // Added before setup so the check made during creation delivers it; as the log is not
        // cleared, the test also expects sign-in to send the game nothing.
        ECUnionSDK.addMissingOrder("coins100");
        controller.setup();
        assertEquals(Arrays.asList("ECPayCallback onSuccess|coins100"), sent());
    }

    @Test
    public void specialAreaIsOpenedBySdk() {
        launch();
        GameMainActivity.jumpSpecialArea();
        assertEquals(Arrays.asList("jumpSpecialArea GameMainActivity"), logs("ECUnionSDK"));
    }

    @Test
    public void playerDataReportHasTheEightKeys() {
        launch();
        GameMainActivity.reportUserGameInfoData();
        String line = logs("ECUnionSDK").get(0);
        assertTrue(line.startsWith("reportUserGameInfoData GameMainActivity {"));
        for (String key : new String[]{"roleId", "roleName", "roleLevel", "areaId", "areaName", "chapter",
                "combatValue", "pointValue"}) {
            // Only key presence is checked, as key= in the map's text; values and order are not.
            assertTrue(key, line.contains(key + "="));
        }
    }

    @Test
    public void eventIsReportedToSdk() {
        launch();
        GameMainActivity.onEventObject();
        // The double space is where the stub writes the event id, so the expected id prints as
        // empty text, and {} is an empty map.
        assertEquals(Arrays.asList("onEventObject GameMainActivity  {}"), logs("ECUnionSDK"));
    }

    @Test
    public void backKeyDownOpensQuitDialogAndCancelKeepsTheGame() {
        launch();
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(Arrays.asList("quit GameMainActivity"), logs("ECUnionSDK"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dialog's dismiss after a button click is posted to the main looper, so pending work
        // is run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // The back key up and a volume key must not ask the SDK to quit again, so its log still
        // holds only the first quit.
        assertEquals(1, logs("ECUnionSDK").size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesSdkAndEverySlot() {
        launch();
        Intent intent = new Intent("next");
        // A second round of lifecycle calls plus a new intent, a state save and a configuration
        // change, so each can be seen reaching the SDK and every slot.
        controller.pause().stop().restart().start().resume().newIntent(intent).saveInstanceState(new Bundle())
                .configurationChange(new Configuration());
        activity.onActivityResult(1, 2, intent);
        activity.onRequestPermissionsResult(3, new String[]{"p"}, new int[]{0});
        controller.pause().stop().destroy();
        List<String> sdk = logs("ECUnionSDK");
        // onSaveInstanceState and onConfigurationChanged are checked only for the ad slots, as the
        // SDK stub has no such calls.
        for (String call : new String[]{"onPause", "onStop", "onRestart", "onStart", "onResume", "onDestroy"}) {
            assertTrue(call, sdk.contains(call + " GameMainActivity"));
        }
        // Expected text is built from the same Intent's toString, so its exact form need not be
        // known.
        assertTrue(sdk.contains("onNewIntent GameMainActivity " + intent));
        assertTrue(sdk.contains("onActivityResult GameMainActivity 1 2 " + intent));
        assertTrue(sdk.contains("onRequestPermissionsResult GameMainActivity 3 [p] [0]"));
        List<String> ads = logs("ECAd");
        for (String type : TYPES) {
            for (String call : new String[]{"onPause", "onStop", "onRestart", "onStart", "onResume", "onDestroy",
                    "onNewIntent", "onSaveInstanceState", "onConfigurationChanged"}) {
                // startsWith, because the stub appends the call's argument, such as the intent or
                // bundle, after the call name.
                assertTrue(type + " " + call, ads.stream().anyMatch(line -> line.startsWith(type + " " + call)));
            }
        }
    }

    @Test
    public void metaDataIsReadAsTextWithDefaults() {
        launch();
        Context context = activity.getApplicationContext();
        // Changes the package info Robolectric keeps for this app, so the next lookup through the
        // context finds no metadata.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = null;
        assertEquals("def", GameMainActivity.getMetaDataFromApplication(context, "channel", "def"));
        Bundle metaData = new Bundle();
        metaData.putString("channel", "store");
        metaData.putInt("level", 5);
        metaData.putString("empty", "");
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
        assertEquals("store", GameMainActivity.getMetaDataFromApplication(context, "channel", "def"));
        // Values are returned as text whatever their type, so the int 5 comes back as "5"; an
        // empty value counts as missing.
        assertEquals("5", GameMainActivity.getMetaDataFromApplication(context, "level", "def"));
        assertEquals("def", GameMainActivity.getMetaDataFromApplication(context, "absent", "def"));
        assertEquals("def", GameMainActivity.getMetaDataFromApplication(context, "empty", "def"));
        // A null context or an empty key gives empty text, not the default.
        assertEquals("", GameMainActivity.getMetaDataFromApplication(null, "channel", "def"));
        assertEquals("", GameMainActivity.getMetaDataFromApplication(context, "", "def"));
    }
}
