/*
 * Bridges a Unity game to the ECUnionSDK for login, payment, ad display, quit confirmation and
 * data reporting. Unity calls the static entry points, which act on the activity stored in
 * mGameMainActivity. SDK callbacks travel back to Unity through UnityPlayer.UnitySendMessage,
 * always to the "HBCallObj" object, as pipe-separated strings. onCreate first points
 * mGameMainActivity at the running instance, then builds the six ECAd objects, then logs in. A
 * successful login triggers a missing-order check. Every activity lifecycle event is forwarded to
 * the SDK and to each ad object that exists.
 */
package com.telvonia.mywork;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.ec.union.ad.sdk.api.ECAd;
import com.ec.union.ad.sdk.api.ECAdType;
import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.IECAdListener;
import com.ec.union.ecu.pub.ECUnionSDK;
import com.ec.union.ecu.spg.intface.IECELoginResultListener;
import com.ec.union.ecu.spg.intface.IECEPayResultListener;
import com.ec.union.ecu.spg.intface.IECQuitResultListener;
import com.ec.union.ecu.spg.intface.IMissingRewardResultListener;
import com.ec.union.ecu.spg.model.PayInfo;
import com.ec.union.ecu.spg.model.PaymentResultInfo;
import com.ec.union.ecu.spg.model.UserInfo;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends UnityPlayerActivity so that the Unity player keeps running while this class adds the SDK
 * calls and forwards lifecycle events to the SDK and the ads.
 */
public class GameMainActivity extends UnityPlayerActivity {
    private static final String TAG = GameMainActivity.class.getSimpleName();
    /**
     * Static entry points reach instance fields such as feedAd through this field, so they act on
     * whatever object it holds at call time; onCreate reassigns it to the live activity before any
     * ad is created.
     */
    public static GameMainActivity mGameMainActivity = new GameMainActivity();
    /**
     * Shared by pay, the pay callbacks and onActivityResult; every use is null-checked, so the
     * payment flow still runs when no dialog has been assigned.
     */
    private static ProgressDialog loadingDialog;

    /**
     * One ECAd per ad type, each created once by initAd; they stay null until then, which is why
     * every use below checks for null first.
     */
    private ECAd bannerAd = null;
    private ECAd interstitialAd = null;
    private ECAd rewardVideoAd = null;
    private ECAd fullVideoAd = null;
    private ECAd feedAd = null;
    private ECAd infeedAd = null;

    /**
     * when click the reward/full video ad button, can't load the video ad continually.
     * time：mills
     */
    private static long mRewardVideoTime = 0;
    /**
     * Holds the last time, in milliseconds, that showFullVideoAd started a fallback load; 0 means
     * no load has been started, and the 3000 ms gap check relies on that.
     */
    private static long mFullVideoTime = 0;

    /**
     * Remembered visibility requests for banner, feed and infeed; the setXShow methods store them
     * even while the ad object is null, and each ad's onAdReady re-applies the stored value once
     * content is ready.
     */
    private boolean mBannerIsShow = false;
    private boolean mFeedIsShow = false;
    private boolean mInfeedIsShow = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Must run before initAd and login so that the static methods and login (which passes
        // mGameMainActivity to the SDK) refer to this running activity.
        mGameMainActivity = this;

        //初始化SDK
        ECUnionSDK.onMainActivityCreate(this);
        // Runs after the SDK's onMainActivityCreate, so every ad object is built after the SDK has
        // been told about this activity.
        initAd();

        //登录
        login();
    }

    /**
     * 初始化广告
     */
    public void initAd() {
        // Each block creates its ad only when the field is still null, so calling initAd again
        // keeps the existing objects and their listeners.
        if (null == bannerAd) {
            bannerAd = new ECAd(this, new IECAdListener() {
                @Override
                public void onAdShow() {
                    // Every ad callback sends Unity a message of the form "<ad
                    // type>|<event>|<detail>", and the detail is empty except on failure, so Unity
                    // parses it by splitting on the pipe.
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.BANNER.getAdType() + "|" + "onAdShow" + "|");
                    Log.i(TAG, "banner onAdShow");
                }

                @Override
                public void onAdFailed(ECAdError error) {
                    // On failure the third field holds error.toString(), or the literal "error is
                    // null" when the SDK passes null, so the message always has text after the
                    // second pipe.
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.BANNER.getAdType() + "|" + "onAdFailed" + "|" + (null == error ? "error is null" : error.toString()));
                    Log.i(TAG, "banner onAdFailed: " + error);
                }

                @Override
                public void onAdReady() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.BANNER.getAdType() + "|" + "onAdReady" + "|");
                    Log.i(TAG, "banner onAdReady");
                    // Re-applies the last requested visibility. If Unity called
                    // setBannerShow(false) before the banner was ready, the ready banner is hidden
                    // here instead of appearing.
                    setBannerShow(mBannerIsShow);
                }

                @Override
                public void onAdClick() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.BANNER.getAdType() + "|" + "onAdClick" + "|");
                    Log.i(TAG, "banner onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.BANNER.getAdType() + "|" + "onAdDismissed" + "|");
                    Log.i(TAG, "banner onAdDismissed");
                }

                @Override
                public void onAdReward() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.BANNER.getAdType() + "|" + "onAdReward" + "|");
                    Log.i(TAG, "banner onAdReward");
                }
            }, ECAdType.BANNER);
        }
        if (null == interstitialAd) {
            interstitialAd = new ECAd(this, new IECAdListener() {
                @Override
                public void onAdShow() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.INTERSTITIAL.getAdType() + "|" + "onAdShow" + "|");
                    Log.i(TAG, "interstitial onAdShow");
                }

                @Override
                public void onAdFailed(ECAdError error) {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.INTERSTITIAL.getAdType() + "|" + "onAdFailed" + "|" + (null == error ? "error is null" : error.toString()));
                    Log.i(TAG, "interstitial onAdFailed: " + error);
                }

                @Override
                public void onAdReady() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.INTERSTITIAL.getAdType() + "|" + "onAdReady" + "|");
                    Log.i(TAG, "interstitial onAdReady");
                }

                @Override
                public void onAdClick() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.INTERSTITIAL.getAdType() + "|" + "onAdClick" + "|");
                    Log.i(TAG, "interstitial onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.INTERSTITIAL.getAdType() + "|" + "onAdDismissed" + "|");
                    Log.i(TAG, "interstitial onAdDismissed");
                }

                @Override
                public void onAdReward() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.INTERSTITIAL.getAdType() + "|" + "onAdReward" + "|");
                    Log.i(TAG, "interstitial onAdReward");
                }
            }, ECAdType.INTERSTITIAL);
        }

        if (null == rewardVideoAd) {
            rewardVideoAd = new ECAd(this, new IECAdListener() {
                @Override
                public void onAdShow() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.REWARDVIDEO.getAdType() + "|" + "onAdShow" + "|");
                    Log.i(TAG, "rewardVideo onAdShow");
                }

                @Override
                public void onAdFailed(ECAdError error) {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.REWARDVIDEO.getAdType() + "|" + "onAdFailed" + "|" + (null == error ? "error is null" : error.toString()));
                    Log.i(TAG, "rewardVideo onAdFailed: " + error);
                }

                @Override
                public void onAdReady() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.REWARDVIDEO.getAdType() + "|" + "onAdReady" + "|");
                    Log.i(TAG, "rewardVideo onAdReady");
                }

                @Override
                public void onAdClick() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.REWARDVIDEO.getAdType() + "|" + "onAdClick" + "|");
                    Log.i(TAG, "rewardVideo onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.REWARDVIDEO.getAdType() + "|" + "onAdDismissed" + "|");
                    Log.i(TAG, "rewardVideo onAdDismissed");
                    // After a reward video closes, a new load starts with a fixed ad id, so the
                    // next showRewardVideoAd can usually play at once instead of hitting the
                    // not-ready path.
                    if (rewardVideoAd != null) {
                        rewardVideoAd.loadAd("1000006");
                    }
                }

                @Override
                public void onAdReward() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.REWARDVIDEO.getAdType() + "|" + "onAdReward" + "|");
                    Log.i(TAG, "rewardVideo onAdReward");
                }
            }, ECAdType.REWARDVIDEO);
        }

        if (null == fullVideoAd) {
            fullVideoAd = new ECAd(this, new IECAdListener() {
                @Override
                public void onAdShow() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.FULLVIDEO.getAdType() + "|" + "onAdShow" + "|");
                    Log.i(TAG, "fullVideo onAdShow");
                }

                @Override
                public void onAdFailed(ECAdError error) {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.FULLVIDEO.getAdType() + "|" + "onAdFailed" + "|" + (null == error ? "error is null" : error.toString()));
                    Log.i(TAG, "fullVideo onAdFailed: " + error);
                }

                @Override
                public void onAdReady() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.FULLVIDEO.getAdType() + "|" + "onAdReady" + "|");
                    Log.i(TAG, "fullVideo onAdReady");
                }

                @Override
                public void onAdClick() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.FULLVIDEO.getAdType() + "|" + "onAdClick" + "|");
                    Log.i(TAG, "fullVideo onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.FULLVIDEO.getAdType() + "|" + "onAdDismissed" + "|");
                    Log.i(TAG, "fullVideo onAdDismissed");
                    // Same reload-on-dismiss step as the reward video, using its own fixed id for
                    // the full-screen video.
                    if (fullVideoAd != null) {
                        fullVideoAd.loadAd("1000007");
                    }
                }

                @Override
                public void onAdReward() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.FULLVIDEO.getAdType() + "|" + "onAdReward" + "|");
                    Log.i(TAG, "rewardVideo onAdReward");
                }
            }, ECAdType.FULLVIDEO);
        }

        if (null == feedAd) {
            feedAd = new ECAd(this, new IECAdListener() {
                @Override
                public void onAdShow() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.FEED.getAdType() + "|" + "onAdShow" + "|");
                    Log.i(TAG, "feed onAdShow");
                }

                @Override
                public void onAdFailed(ECAdError error) {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.FEED.getAdType() + "|" + "onAdFailed" + "|" + (null == error ? "error is null" : error.toString()));
                    Log.i(TAG, "feed onAdFailed: " + error);
                }

                @Override
                public void onAdReady() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.FEED.getAdType() + "|" + "onAdReady" + "|");
                    Log.i(TAG, "feed onAdReady");
                    // Applies the visibility stored by setFeedShow once the feed content is ready,
                    // in the same way as the banner.
                    setFeedShow(mFeedIsShow);
                }

                @Override
                public void onAdClick() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.FEED.getAdType() + "|" + "onAdClick" + "|");
                    Log.i(TAG, "feed onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.FEED.getAdType() + "|" + "onAdDismissed" + "|");
                    Log.i(TAG, "feed onAdDismissed");
                }

                @Override
                public void onAdReward() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.FEED.getAdType() + "|" + "onAdReward" + "|");
                    Log.i(TAG, "feed onAdReward");
                }
            }, ECAdType.FEED);
        }

        if (null == infeedAd) {
            infeedAd = new ECAd(this, new IECAdListener() {
                @Override
                public void onAdShow() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.INFEED.getAdType() + "|" + "onAdShow" + "|");
                    Log.i(TAG, "infeed onAdShow");
                }

                @Override
                public void onAdFailed(ECAdError error) {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.INFEED.getAdType() + "|" + "onAdFailed" + "|" + (null == error ? "error is null" : error.toString()));
                    Log.i(TAG, "infeed onAdFailed: " + error);
                }

                @Override
                public void onAdReady() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.INFEED.getAdType() + "|" + "onAdReady" + "|");
                    Log.i(TAG, "infeed onAdReady");
                    // Applies the visibility stored by setInfeedShow once the infeed content is
                    // ready.
                    setInfeedShow(mInfeedIsShow);
                }

                @Override
                public void onAdClick() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.INFEED.getAdType() + "|" + "onAdClick" + "|");
                    Log.i(TAG, "infeed onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.INFEED.getAdType() + "|" + "onAdDismissed" + "|");
                    Log.i(TAG, "infeed onAdDismissed");
                }

                @Override
                public void onAdReward() {
                    UnityPlayer.UnitySendMessage("HBCallObj", "ECCallback", ECAdType.INFEED.getAdType() + "|" + "onAdReward" + "|");
                    Log.i(TAG, "infeed onAdReward");
                }
            }, ECAdType.INFEED);
        }

    }

    /**
     * Calls showAd directly with no isReady check and no throttle, unlike the two video methods; a
     * null feedAd makes the call a silent no-op.
     */
    public static void showFeedAd(String adid) {
        Log.i(TAG, "展示feed广告---->");
        if (null != mGameMainActivity.feedAd) {
            mGameMainActivity.feedAd.showAd(adid);
        }
    }

    /**
     * Stores the flag before the null check, so a request made before initAd still takes effect
     * when onAdReady later calls this method with the stored value.
     */
    public static void setFeedShow(boolean isShow) {
        mGameMainActivity.mFeedIsShow = isShow;
        if (null != mGameMainActivity.feedAd) {
            Log.i(TAG, "设置feed广告Visibility：" + isShow);
            mGameMainActivity.feedAd.setVisibility(isShow);
        }
    }

    /**
     * 加载全屏视频广告
     */
    static public void loadFullVideoAd(String adid) {
        // Explicit preload; unlike showFullVideoAd it is not throttled, so each call starts a
        // load.
        if (null != mGameMainActivity.fullVideoAd) {
            Log.i(TAG, "加载全屏视频广告---->");
            mGameMainActivity.fullVideoAd.loadAd(adid);
        }
    }


    /**
     * 展示全屏视频广告
     */
    static public void showFullVideoAd(String adid) {
        // Plays the video when ready; otherwise it starts a load at most once per 3000 ms.
        // Example: a call at time T with mFullVideoTime 0 loads and stores T, a second call at
        // T+1000 is skipped, and a call at T+3001 loads again.
        if (null != mGameMainActivity.fullVideoAd) {
            if (mGameMainActivity.fullVideoAd.isReady()) {
                Log.i(TAG, "展示全屏视频广告...");
                mGameMainActivity.fullVideoAd.showAd(adid);
            } else {
                Log.i(TAG, "full video ad is not ready");
                long curTime = System.currentTimeMillis();
                // The check uses a strict greater-than, so a call exactly 3000 ms after the last
                // load is still skipped.
                if (0 == mFullVideoTime || (curTime - mFullVideoTime) > 3000) {
                    mFullVideoTime = curTime;
                    mGameMainActivity.fullVideoAd.loadAd(adid);
                }
            }
        }
    }

    /**
     * 加载激励视频广告
     */
    static public void loadRewardVideoAd(String adid) {
        // Unthrottled preload for the reward video, which pairs with showRewardVideoAd.
        if (null != mGameMainActivity.rewardVideoAd) {
            Log.i(TAG, "加载激励视频广告---->");
            mGameMainActivity.rewardVideoAd.loadAd(adid);
        }
    }

    /**
     * 展示激励视频广告
     */
    static public void showRewardVideoAd(String adid) {
        // Same ready-or-throttled-load logic as showFullVideoAd, but with its own timestamp, so
        // the reward and full-screen throttles do not affect each other.
        if (null != mGameMainActivity.rewardVideoAd) {
            if (mGameMainActivity.rewardVideoAd.isReady()) {
                Log.i(TAG, "展示激励视频广告...");
                mGameMainActivity.rewardVideoAd.showAd(adid);
            } else {
                Log.i(TAG, "reward video ad is not ready");
                long curTime = System.currentTimeMillis();
                // mRewardVideoTime is static and is only updated here when a load is actually
                // started, so skipped calls do not extend the 3000 ms window.
                if (0 == mRewardVideoTime || (curTime - mRewardVideoTime) > 3000) {
                    mRewardVideoTime = curTime;
                    mGameMainActivity.rewardVideoAd.loadAd(adid);
                }
            }
        }
    }

    /**
     * 加载并展示插屏广告
     */
    static public void showInterstitialAd(String adid) {
        // Passes adid straight to showAd, with no ready check, whatever the doc comment above says
        // about loading.
        if (null != mGameMainActivity.interstitialAd) {
            Log.i(TAG, "展示插屏---->");
            mGameMainActivity.interstitialAd.showAd(adid);
        }
    }

    /**
     * 加载并展示banner广告
     */
    static public void showBanner(String adid) {
        // Shows the banner with the given id; whether it is then visible also depends on the flag
        // that onAdReady re-applies through setBannerShow.
        if (null != mGameMainActivity.bannerAd) {
            Log.i(TAG, "展示banner---->");
            mGameMainActivity.bannerAd.showAd(adid);
        }

    }

    /**
     * Same store-then-apply pattern as setFeedShow; this is the method that the banner's onAdReady
     * calls with mBannerIsShow.
     */
    public static void setBannerShow(boolean isShow) {
        mGameMainActivity.mBannerIsShow = isShow;
        if (null != mGameMainActivity.bannerAd) {
            Log.i(TAG, "设置banner广告Visibility：" + isShow);
            mGameMainActivity.bannerAd.setVisibility(isShow);
        }
    }

    /**
     * 加载并展示贴片广告
     */
    static public void showInfeedAd(String adid) {
        if (null != mGameMainActivity.infeedAd) {
            Log.i(TAG, "展示贴片广告---->");
            mGameMainActivity.infeedAd.showAd(adid);
        }
    }

    /**
     * Same store-then-apply pattern, used by the infeed onAdReady.
     */
    public static void setInfeedShow(boolean isShow) {
        mGameMainActivity.mInfeedIsShow = isShow;
        if (null != mGameMainActivity.infeedAd) {
            Log.i(TAG, "设置infeed广告Visibility：" + isShow);
            mGameMainActivity.infeedAd.setVisibility(isShow);
        }
    }

    /**
     * Starts an SDK payment for payId under a newly generated order id, and reports the result to
     * Unity's "ECPayCallback" as "onSuccess|<payCode>", "onFail|<errMsg>" or "onCancel|".
     */
    public static void pay(String payId) {
        /**
         * 构造PayInfo
         */
        PayInfo payInfo = new PayInfo();
        // Each call creates a new order id from the current time plus a random suffix, so retrying
        // a payment never reuses an id.
        payInfo.setCpOrderId(getOrderIdByTime());
        payInfo.setPayCode(payId);
        /**
         * 调用
         */
        if (loadingDialog != null) {
            // The dialog is shown before the SDK call, and each of the three listener branches
            // dismisses it, so whichever result arrives closes it.
            loadingDialog.show();
        }
        // Results arrive through this listener and not as a return value; Unity learns the outcome
        // only from the messages sent below.
        ECUnionSDK.pay(mGameMainActivity, payInfo, new IECEPayResultListener() {
            @Override
            public void onSuccess(PaymentResultInfo paymentResultInfo) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The pay code comes from the SDK's result object, not from the payId argument, so
                // Unity should match on the returned value.
                UnityPlayer.UnitySendMessage("HBCallObj", "ECPayCallback", "onSuccess" + "|" + paymentResultInfo.getPayCode());
                //支付成功后游戏逻辑补发
                //充值成功
                Log.i(TAG, "pay onSuccess " + paymentResultInfo.toString());
            }

            @Override
            public void onFailure(String errMsg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Failure is reported as "onFail", not "onFailure", so Unity must split on the
                // pipe and compare against that exact word.
                UnityPlayer.UnitySendMessage("HBCallObj", "ECPayCallback", "onFail" + "|" + errMsg);
                //充值失败
                Log.i(TAG, "pay onFailure errMsg=" + errMsg);
            }

            @Override
            public void onCancel() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The cancel message ends with an empty field after the pipe, so it keeps the
                // two-field shape of the other payment messages.
                UnityPlayer.UnitySendMessage("HBCallObj", "ECPayCallback", "onCancel" + "|" + "");
                //取消充值
            }
        });
    }

    /**
     * Builds a 22-character id from a 17-digit millisecond timestamp followed by a zero-padded
     * 5-digit random number in the range 0 to 99999.
     */
    public static String getOrderIdByTime() {
        // A new formatter is made on each call, so concurrent calls never share one
        // SimpleDateFormat instance.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // nextInt() can be negative, so the remainder lies between -99999 and 99999. Example:
        // -1234567 % 100000 gives -34567.
        int rand = new SecureRandom().nextInt() % 100000;
        // Flips a negative remainder to positive, so -34567 becomes 34567; since the value is
        // already within 5 digits, negating it cannot overflow.
        rand = rand < 0 ? (0 - rand) : rand;
        String orderId = simpleDateFormat.format(new Date());
        // %05d pads small values, so a rand of 42 is appended as "00042" and the id length stays
        // fixed.
        orderId = String.format("%s%05d", orderId, rand);
        return orderId;
    }

    /**
     * Asks the SDK for paid orders that were not yet delivered; each one it recovers is reported
     * with the same "onSuccess|<payCode>" message as a live payment, so Unity grants it through
     * the same path.
     */
    public static void checkMissingOrders() {
        Log.i(TAG, "checkMissingOrders ");
        ECUnionSDK.checkMissingOrders(mGameMainActivity, new IMissingRewardResultListener() {
            @Override
            public void onSuccess(PaymentResultInfo paymentResultInfo) {
                //支付成功后游戏逻辑补发
                //充值成功
                UnityPlayer.UnitySendMessage("HBCallObj", "ECPayCallback", "onSuccess" + "|" + paymentResultInfo.getPayCode());
                Log.i(TAG, "checkMissingOrders onSuccess " + paymentResultInfo.toString());
            }

            // Failures are only logged, and no message goes to Unity, so the game gets no signal
            // when the check itself fails.
            @Override
            public void onFailure(String errMsg) {
                //充值失败
                Log.i(TAG, "checkMissingOrders onFailure errMsg=" + errMsg);
            }
        });
    }

    /**
     * 登录
     */
    public void login() {
        // Passes mGameMainActivity rather than this; both refer to the same object because
        // onCreate assigns the field before calling login.
        ECUnionSDK.login(mGameMainActivity, new IECELoginResultListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.i(TAG, "login onSuccess ");
                String userId = null;
                String userName = null;
                // A null userInfo is tolerated: the local values stay null and the missing-order
                // check still runs.
                if (null != userInfo) {
                    if (!TextUtils.isEmpty(userInfo.getUserId())) {
                        userId = userInfo.getUserId();
                    }
                    if (!TextUtils.isEmpty(userInfo.getUserId())) {
                        userName = userInfo.getUserName();
                    }
                }
                // Recovering missing orders is chained to a successful login, so it runs once per
                // successful login, that is, on each onCreate that logs in.
                checkMissingOrders();
            }

            // A login failure is ignored, so no missing-order check runs and Unity receives no
            // message.
            @Override
            public void onFailure(String errMsg) {
            }
        });
    }

    /**
     * 跳转专区
     */
    public static void jumpSpecialArea() {
        // Hands navigation to the SDK using the activity held in mGameMainActivity.
        ECUnionSDK.jumpSpecialArea(mGameMainActivity);
    }

    /**
     * 用户信息上报
     */
    public static void reportUserGameInfoData() {
        // Collects eight role and area fields under fixed keys and sends them to the SDK in one
        // report; the SDK sees these key names, so changing them changes the report.
        Map<String, String> map = new HashMap<String, String>();
        //角色编号
        String roleId = "";
        //角色名
        String roleName = "";
        //角色等级
        String roleLevel = "";
        //区编号
        String areaId = "";
        //区名字
        String areaName = "";
        //章编号
        String chapter = "";
        //战力值
        String combatValue = "";
        //积分值
        String pointValue = "";

        map.put("roleId", roleId);
        map.put("roleName", roleName);
        map.put("roleLevel", roleLevel);
        map.put("areaId", areaId);
        map.put("areaName", areaName);
        map.put("chapter", chapter);
        map.put("combatValue", combatValue);
        map.put("pointValue", pointValue);

        ECUnionSDK.reportUserGameInfoData(mGameMainActivity, map);
    }

    /**
     * Sends an event to the SDK with an empty attribute map, since no entries are added before the
     * call.
     */
    public static void onEventObject() {
        String eventId = "";
        Map<String, Object> map = new HashMap<String, Object>();
        ECUnionSDK.onEventObject(mGameMainActivity, eventId, map);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is intercepted; the matching key-up and every other key fall
        // through to the Unity activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i(TAG, "调用退出接口---->");
            // The SDK shows its own quit confirmation; onQuit ends the app and onCancel leaves the
            // game running unchanged.
            ECUnionSDK.quit(this, new IECQuitResultListener() {

                @Override
                public void onQuit() {
                    // Finishes the activity, kills the process and calls System.exit, so nothing
                    // runs after this branch.
                    GameMainActivity.this.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }

                @Override
                public void onCancel() {
                }
            });
            // Returning true consumes the Back press, so Unity never receives it while the SDK's
            // quit flow is in charge.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * The lifecycle methods below call super first, then the SDK, then each existing ad, so the
     * SDK and every ad object see the same events as the activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ECUnionSDK.onStart(this);
        if (null != bannerAd) {
            bannerAd.onStart();
        }
        if (null != interstitialAd) {
            interstitialAd.onStart();
        }
        if (null != rewardVideoAd) {
            rewardVideoAd.onStart();
        }
        if (null != fullVideoAd) {
            fullVideoAd.onStart();
        }
        if (null != feedAd) {
            feedAd.onStart();
        }
        if (null != infeedAd) {
            infeedAd.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ECUnionSDK.onRestart(this);
        if (null != bannerAd) {
            bannerAd.onRestart();
        }
        if (null != interstitialAd) {
            interstitialAd.onRestart();
        }
        if (null != rewardVideoAd) {
            rewardVideoAd.onRestart();
        }
        if (null != fullVideoAd) {
            fullVideoAd.onRestart();
        }
        if (null != feedAd) {
            feedAd.onRestart();
        }
        if (null != infeedAd) {
            infeedAd.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ECUnionSDK.onResume(this);
        if (null != bannerAd) {
            bannerAd.onResume();
        }
        if (null != interstitialAd) {
            interstitialAd.onResume();
        }
        if (null != rewardVideoAd) {
            rewardVideoAd.onResume();
        }
        if (null != fullVideoAd) {
            fullVideoAd.onResume();
        }
        if (null != feedAd) {
            feedAd.onResume();
        }
        if (null != infeedAd) {
            infeedAd.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ECUnionSDK.onPause(this);
        if (null != bannerAd) {
            bannerAd.onPause();
        }
        if (null != interstitialAd) {
            interstitialAd.onPause();
        }
        if (null != rewardVideoAd) {
            rewardVideoAd.onPause();
        }
        if (null != fullVideoAd) {
            fullVideoAd.onPause();
        }
        if (null != feedAd) {
            feedAd.onPause();
        }
        if (null != infeedAd) {
            infeedAd.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ECUnionSDK.onStop(this);
        if (null != bannerAd) {
            bannerAd.onStop();
        }
        if (null != interstitialAd) {
            interstitialAd.onStop();
        }
        if (null != rewardVideoAd) {
            rewardVideoAd.onStop();
        }
        if (null != fullVideoAd) {
            fullVideoAd.onStop();
        }
        if (null != feedAd) {
            feedAd.onStop();
        }
        if (null != infeedAd) {
            infeedAd.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Here the SDK and each ad are torn down before super.onDestroy(), which is the reverse of
        // the other lifecycle methods, where super runs first.
        ECUnionSDK.onDestroy(this);
        if (null != bannerAd) {
            bannerAd.onDestroy();
        }
        if (null != interstitialAd) {
            interstitialAd.onDestroy();
        }
        if (null != rewardVideoAd) {
            rewardVideoAd.onDestroy();
        }
        if (null != fullVideoAd) {
            fullVideoAd.onDestroy();
        }
        if (null != feedAd) {
            feedAd.onDestroy();
        }
        if (null != infeedAd) {
            infeedAd.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ECUnionSDK.onNewIntent(this, intent);
        if (null != bannerAd) {
            bannerAd.onNewIntent(intent);
        }
        if (null != interstitialAd) {
            interstitialAd.onNewIntent(intent);
        }
        if (null != rewardVideoAd) {
            rewardVideoAd.onNewIntent(intent);
        }
        if (null != fullVideoAd) {
            fullVideoAd.onNewIntent(intent);
        }
        if (null != feedAd) {
            feedAd.onNewIntent(intent);
        }
        if (null != infeedAd) {
            infeedAd.onNewIntent(intent);
        }
    }

    /**
     * Only the ad objects receive the saved-state bundle; ECUnionSDK is not called here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != bannerAd) {
            bannerAd.onSaveInstanceState(outState);
        }
        if (null != interstitialAd) {
            interstitialAd.onSaveInstanceState(outState);
        }
        if (null != rewardVideoAd) {
            rewardVideoAd.onSaveInstanceState(outState);
        }
        if (null != fullVideoAd) {
            fullVideoAd.onSaveInstanceState(outState);
        }
        if (null != feedAd) {
            feedAd.onSaveInstanceState(outState);
        }
        if (null != infeedAd) {
            infeedAd.onSaveInstanceState(outState);
        }
    }

    /**
     * Configuration changes such as rotation are passed to each existing ad, but not to
     * ECUnionSDK.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != bannerAd) {
            bannerAd.onConfigurationChanged(newConfig);
        }
        if (null != interstitialAd) {
            interstitialAd.onConfigurationChanged(newConfig);
        }
        if (null != rewardVideoAd) {
            rewardVideoAd.onConfigurationChanged(newConfig);
        }
        if (null != fullVideoAd) {
            fullVideoAd.onConfigurationChanged(newConfig);
        }
        if (null != feedAd) {
            feedAd.onConfigurationChanged(newConfig);
        }
        if (null != infeedAd) {
            infeedAd.onConfigurationChanged(newConfig);
        }
    }

    /**
     * 将结果回调转交给SDK
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is dismissed from the loading dialog and then passed to the SDK inside a try
        // block, so an exception thrown by the SDK here is printed and does not crash the
        // activity.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Dismisses without an isShowing check, unlike the pay callbacks.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ECUnionSDK.onActivityResult(this, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to super first and then to the SDK, so its permission requests get
        // their answers.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ECUnionSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 根据key从应用清单文件中获取metadata数据
     *
     * @param context     context实例
     * @param key         metadata的key值
     * @param defaultValue 获取不到时返回的默认值
     */
    public static String getMetaDataFromApplication(Context context, String key, String defaultValue) {
        // A null context or empty key returns "", not defaultValue. Callers that need the default
        // in that case must check for "" themselves.
        String rlt = "";
        if (context == null || TextUtils.isEmpty(key)) {
            return rlt;
        }
        try {
            // Asks the package manager for this app's own ApplicationInfo including its meta-data
            // bundle; an exception from this lookup leaves rlt as "", not defaultValue.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // If appInfo is null the method returns "", the same as for a failed lookup.
            if (null != appInfo) {
                Bundle metaData = appInfo.metaData;
                Object metaDataObject = metaData == null ? null : metaData.get(key);
                // defaultValue is returned when there is no meta-data, or the key is absent or maps
                // to an empty string.
                if (null == metaDataObject) {
                    rlt = defaultValue;
                } else if ((metaDataObject instanceof String) && ((String) metaDataObject).isEmpty()) {
                    rlt = defaultValue;
                } else {
                    // Non-string values are turned into text, so an integer meta-data value of 5
                    // is returned as "5".
                    rlt = String.valueOf(metaDataObject);
                }
            }
        } catch (Exception e) {
            // The stack trace is printed and the exception swallowed, so callers cannot tell a
            // failed lookup from a null context.
            e.printStackTrace();
        }
        // The result is "" for a null context, an empty key, a failed lookup or a null appInfo; it
        // is defaultValue when the key is missing or maps to an empty string; otherwise it is the
        // stored value as text.
        return rlt;
    }
}
