package com.seltavik.ld.lang.application;

import android.app.Application;

import com.seltavik.ld.lang.utils.RewardedAdsManager;

/**
 * The app's Application: starts the rewarded ads that the word screens show.
 */
public class GlobalApplication extends Application {

    public static RewardedAdsManager rewardedAdsManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Made once per process, before any screen, so the word screens find it ready.
        rewardedAdsManager = RewardedAdsManager.getInstance(this);
    }
}
