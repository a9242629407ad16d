package com.seltavik.ld.lang.model;

/**
 * A cross_app_used row: another app the user has opened.
 */
public class CrossAppUsed {
    public int appId;
    public String appName;
    public String appStoreUrl;

    /**
     * Keeps only the id, name and store link of the app.
     */
    public CrossAppUsed(int appId, String appName, String appStoreUrl) {
        this.appId = appId;
        this.appName = appName;
        this.appStoreUrl = appStoreUrl;
    }
}
