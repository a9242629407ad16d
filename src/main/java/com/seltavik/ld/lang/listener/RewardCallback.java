package com.seltavik.ld.lang.listener;

/**
 * Told by RewardedAdsManager whether a rewarded video was watched to the end.
 */
public interface RewardCallback {
    /**
     * False for any video not watched to the end.
     */
    void onRewardVideoResult(boolean result);
}
