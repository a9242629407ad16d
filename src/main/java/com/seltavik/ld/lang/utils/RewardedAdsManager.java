/*
 * Keeps two rewarded ads requested at once, shows the first one whose a.a() check passes, and
 * reports the outcome to a RewardCallback. A process-wide singleton holds both ads. loadRewardedAd
 * builds each request and writes a shared static status from its load callback. showRewardedAd,
 * its display callback and reloadFailedAds replace any ad whose a.a() check is false with a fresh
 * request. getInstance must run before the other methods, because its constructor issues the first
 * two loads.
 */
package com.seltavik.ld.lang.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.seltavik.ld.lang.activity.ActionBarHomeActivity;
import com.seltavik.ld.lang.common.AppUtils;
import com.seltavik.ld.lang.listener.RewardCallback;
import com.seltavik.ld.lang.macedonian.R;
import com.google.ads.mediation.admob.AdMobAdapter;

public final class RewardedAdsManager {
    private static RewardedAdsManager instance = null;
    /**
     * Both ads share this field. Any load request sets it to 2, and the load callback's a() or b()
     * sets it to 1 or 0. It therefore reflects whichever callback ran last rather than a
     * particular ad.
     */
    private static int rewardedAdsStatus = 2;
    /**
     * Shown while an ad is being opened. It is dismissed by the display callback, or at once when
     * neither ad can be shown.
     */
    private ProgressDialog progressDialog = null;
    private com.google.android.gms.ads.e.a_2 rewardedAdPrimary = null;
    private com.google.android.gms.ads.e.a_2 rewardedAdSecondary = null;

    private RewardedAdsManager() {}

    private RewardedAdsManager(Context context) {
        this.rewardedAdPrimary = loadRewardedAd(context);
        this.rewardedAdSecondary = loadRewardedAd(context);
    }

    /**
     * The method is synchronized, so concurrent first calls create one instance. The context of
     * the first caller is the one used for the two initial loads.
     */
    public static synchronized RewardedAdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new RewardedAdsManager(context);
        }
        return instance;
    }

    public final int getRewardedAdsStatus() {
        System.out.println("RewardedAdsManager rewardedAdsStatus :-" + rewardedAdsStatus);
        // Either ad passing its a.a() check forces the status to 1, whatever the load callbacks
        // last wrote. Otherwise the stored value is returned, for example 0 after the latest
        // load's b() callback.
        if (this.rewardedAdPrimary.a.a() || this.rewardedAdSecondary.a.a()) {
            rewardedAdsStatus = 1;
        }
        return rewardedAdsStatus;
    }

    /**
     * context is cast to Activity to show an ad, so callers must pass an Activity. The callbacks
     * also capture this context for reloads and toasts.
     */
    public final void showRewardedAd(RewardCallback listener, Context context) {
        this.progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        this.progressDialog.setMessage(ActionBarHomeActivity.getLanguageNames().get("msgVideoLoading"));
        this.progressDialog.show();
        // One callback object serves whichever ad is shown, and its reload steps check both ads,
        // not only the one that was displayed.
        com.google.android.gms.ads.e.b_2 adCallback = new com.google.android.gms.ads.e.b_2() {
            // a(int) dismisses the dialog, replaces each ad that fails its a.a() check, tells the
            // user to try again later and logs the code. Codes outside 0 to 3 get no log line.
            @Override
            public final void a(int i) {
                System.out.println("RewardedAdsManager ads onRewardedAdFailedToShow");
                if (RewardedAdsManager.this.progressDialog != null && RewardedAdsManager.this.progressDialog.isShowing()) {
                    RewardedAdsManager.this.progressDialog.dismiss();
                }
                if (!RewardedAdsManager.this.rewardedAdPrimary.a.a()) {
                    RewardedAdsManager.this.rewardedAdPrimary = null;
                    RewardedAdsManager.this.rewardedAdPrimary = loadRewardedAd(context);
                    System.out.println("RewardedAdsManager ads rewardedAdPrimary fail");
                }
                if (!RewardedAdsManager.this.rewardedAdSecondary.a.a()) {
                    RewardedAdsManager.this.rewardedAdSecondary = null;
                    RewardedAdsManager.this.rewardedAdSecondary = loadRewardedAd(context);
                    System.out.println("RewardedAdsManager ads rewardedAdSecondary fail");
                }
                AppUtils.showToast(context, ActionBarHomeActivity.getLanguageNames().get("lblMsgVedioNotLoadedTryAgainLater"), Toast.LENGTH_LONG);
                if (i == 0) {
                    System.out.println("RewardedAdsManager onRewardedAdFailedToShow ads somethinghappened in internally");
                } else if (i == 1) {
                    System.out.println("RewardedAdsManager onRewardedAdFailedToShow ERROR_CODE_AD_REUSED ");
                } else if (i == 2) {
                    System.out.println("RewardedAdsManager onRewardedAdFailedToShow ERROR_CODE_NOT_READY");
                } else if (i == 3) {
                    System.out.println("RewardedAdsManager onRewardedAdFailedToShow adsERROR_CODE_APP_NOT_FOREGROUND");
                }
            }

            // a() only dismisses the loading dialog and does not call the listener.
            @Override
            public final void a() {
                if (RewardedAdsManager.this.progressDialog != null && RewardedAdsManager.this.progressDialog.isShowing()) {
                    RewardedAdsManager.this.progressDialog.dismiss();
                }
                System.out.println("RewardedAdsManager ads onRewardedAdOpened");
            }

            // b() replaces each ad that fails its a.a() check before reporting false, so a later
            // showRewardedAd has fresh requests under way.
            @Override
            public final void b() {
                if (!RewardedAdsManager.this.rewardedAdPrimary.a.a()) {
                    RewardedAdsManager.this.rewardedAdPrimary = null;
                    RewardedAdsManager.this.rewardedAdPrimary = loadRewardedAd(context);
                    System.out.println("RewardedAdsManager ads rewardedAdPrimary close");
                }
                if (!RewardedAdsManager.this.rewardedAdSecondary.a.a()) {
                    RewardedAdsManager.this.rewardedAdSecondary = null;
                    RewardedAdsManager.this.rewardedAdSecondary = loadRewardedAd(context);
                    System.out.println("RewardedAdsManager ads rewardedAdSecondary close");
                }
                listener.onRewardVideoResult(false);
                System.out.println("RewardedAdsManager ads onRewardedAdClosed");
            }

            // c() is the only path that reports true to the listener.
            @Override
            public final void c() {
                listener.onRewardVideoResult(true);
                System.out.println("RewardedAdsManager ads onUserEarnedReward");
            }
        };
        // message starts as the fallback text. The show branch that runs replaces it, and it is
        // logged once at the end.
        String message = "RewardedAdsManager ads rewardedAdPrimary close";
        // The primary ad is tried first. The secondary is shown only when the primary fails its
        // a.a() check.
        if (this.rewardedAdPrimary.a.a()) {
            this.rewardedAdPrimary.a((Activity) context, adCallback);
            message = "RewardedAdsManager ads rewardedAdPrimary Show";
        } else if (this.rewardedAdSecondary.a.a()) {
            this.rewardedAdSecondary.a((Activity) context, adCallback);
            message = "RewardedAdsManager ads rewardedAdSecondary Show";
        } else {
            // With neither ad usable, the dialog is closed at once and both ads are replaced with
            // new requests, whatever state they were in.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            AppUtils.showToast(context, ActionBarHomeActivity.getLanguageNames().get("lblMsgVedioNotLoadedTryAgainLater"), Toast.LENGTH_LONG);
            this.rewardedAdPrimary = null;
            this.rewardedAdPrimary = loadRewardedAd(context);
            System.out.println("RewardedAdsManager ads rewardedAdPrimary close");
            this.rewardedAdSecondary = null;
            this.rewardedAdSecondary = loadRewardedAd(context);
        }
        System.out.println(message);
    }

    public final com.google.android.gms.ads.e.a_2 loadRewardedAd(final Context context) {
        // The status is reset to 2 before each request, so a 1 from an earlier load is cleared
        // until this load's callback runs.
        rewardedAdsStatus = 2;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
        com.google.android.gms.ads.d_2.a_2 requestBuilder = new com.google.android.gms.ads.d_2.a_2();
        // When the non-personalized preference is set, the request carries an npa extra of "1" for
        // the AdMob adapter.
        if (sharedPreferences.getBoolean("is_ad_non_personalized", false)) {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            requestBuilder.a(AdMobAdapter.class, bundle);
        }
        // The ad unit id comes from the adMobVideoId string resource.
        com.google.android.gms.ads.e.a_2 rewardedAd = new com.google.android.gms.ads.e.a_2(context, context.getString(R.string.adMobVideoId));
        com.google.android.gms.ads.e.c_2 rewardedAdLoadCallback = new com.google.android.gms.ads.e.c_2() {
            @Override
            public final void a() {
                RewardedAdsManager.rewardedAdsStatus = 1;
                System.out.println("RewardedAdsManager ads onRewardedAdLoaded");
            }

            @Override
            public final void b() {
                RewardedAdsManager.rewardedAdsStatus = 0;
                System.out.println("RewardedAdsManager ads onRewardedAdFailedToLoad");
            }
        };
        // Starts the load with the built request and the status callback. The same ad object is
        // then returned for the caller to store in a field.
        rewardedAd.a(requestBuilder.a(), rewardedAdLoadCallback);
        System.out.println("RewardedAdsManager ads loadAd requesting");
        return rewardedAd;
    }

    /**
     * Replaces only the ads that fail their a.a() check and leaves the others untouched, so
     * repeated calls never discard an ad that passes.
     */
    public final void reloadFailedAds(Context context) {
        if (!this.rewardedAdPrimary.a.a()) {
            this.rewardedAdPrimary = null;
            this.rewardedAdPrimary = loadRewardedAd(context);
            System.out.println("RewardedAdsManager ads rewardedAdPrimary fail");
        }
        if (!this.rewardedAdSecondary.a.a()) {
            this.rewardedAdSecondary = null;
            this.rewardedAdSecondary = loadRewardedAd(context);
            System.out.println("RewardedAdsManager ads rewardedAdSecondary fail");
        }
    }
}
