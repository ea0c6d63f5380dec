// Stand-in for the ad SDK's ad types.
package com.ec.union.ad.sdk.api;

public enum ECAdType {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    REWARDVIDEO("rewardVideo"),
    FULLVIDEO("fullVideo"),
    FEED("feed"),
    INFEED("infeed");

    private final String adType;

    ECAdType(String adType) {
        this.adType = adType;
    }

    public String getAdType() {
        return adType;
    }
}
