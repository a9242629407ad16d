/*
 * Holds one cross-promoted app: its name, logo, three display URLs and store link. For each of
 * three placements (factfile, featured and flyer) it holds an on/off flag and an interval.
 */
package com.seltavik.ld.lang.model;

/**
 * A cross_app row: another app and where and how often it is shown.
 */
public class CrossApp {
    public int appId;
    public String appName;
    public String appLogoUrl;
    public String factfileUrl;
    public String featuredUrl;
    public String flyerUrl;
    public String appStoreUrl;
    public boolean isFactfile;
    public boolean isFeatured;
    public boolean isFlyer;
    public int factfileInterval;
    public int featuredInterval;
    public int flyerInterval;

    /**
     * The arguments follow the order of the fields, so the three booleans and the three ints must
     * each come in factfile, featured, flyer order; swapping two of the same type still compiles.
     */
    public CrossApp(int appId, String appName, String appLogoUrl, String factfileUrl, String featuredUrl, String flyerUrl, String appStoreUrl,
                    boolean isFactfile, boolean isFeatured, boolean isFlyer, int factfileInterval, int featuredInterval, int flyerInterval) {
        this.appId = appId;
        this.appName = appName;
        this.appLogoUrl = appLogoUrl;
        this.factfileUrl = factfileUrl;
        this.featuredUrl = featuredUrl;
        this.flyerUrl = flyerUrl;
        this.appStoreUrl = appStoreUrl;
        this.isFactfile = isFactfile;
        this.isFeatured = isFeatured;
        this.isFlyer = isFlyer;
        this.factfileInterval = factfileInterval;
        this.featuredInterval = featuredInterval;
        this.flyerInterval = flyerInterval;
    }
}
