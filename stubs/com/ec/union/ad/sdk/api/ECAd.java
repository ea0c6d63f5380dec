// Stand-in for the ad SDK's ad slot. No ad network is reached: a load makes the ad ready at once,
// a show calls back as if the viewer had seen it, and the viewer closes a full-screen ad at once.
// Every call is written as one log line under the tag "ECAd".
package com.ec.union.ad.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.IECAdListener;

public class ECAd {
    private final IECAdListener listener;
    private final ECAdType adType;
    private boolean ready = false;

    public ECAd(Activity activity, IECAdListener listener, ECAdType adType) {
        this.listener = listener;
        this.adType = adType;
        log("new ECAd " + activity.getClass().getSimpleName());
    }

    public void loadAd(String adId) {
        log("loadAd " + adId);
        ready = false;
        if (TextUtils.isEmpty(adId)) {
            listener.onAdFailed(new ECAdError("ad id is empty"));
            return;
        }
        ready = true;
        listener.onAdReady();
    }

    public void showAd(String adId) {
        log("showAd " + adId);
        if (!ready) {
            loadAd(adId);
            if (!ready) {
                return;
            }
        }
        listener.onAdShow();
        if (adType == ECAdType.REWARDVIDEO) {
            listener.onAdReward();
        }
        if (adType == ECAdType.INTERSTITIAL || adType == ECAdType.REWARDVIDEO || adType == ECAdType.FULLVIDEO) {
            ready = false;
            listener.onAdDismissed();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void setVisibility(boolean visible) {
        log("setVisibility " + visible);
    }

    public void onStart() {
        log("onStart");
    }

    public void onRestart() {
        log("onRestart");
    }

    public void onResume() {
        log("onResume");
    }

    public void onPause() {
        log("onPause");
    }

    public void onStop() {
        log("onStop");
    }

    public void onDestroy() {
        log("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        log("onNewIntent " + intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        log("onSaveInstanceState " + outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        log("onConfigurationChanged " + newConfig);
    }

    private void log(String call) {
        Log.i("ECAd", adType.getAdType() + " " + call);
    }
}
