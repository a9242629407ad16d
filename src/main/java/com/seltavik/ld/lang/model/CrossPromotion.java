/*
 * Holds one promoted app's listing: its name, image, store link, description, download and rating
 * text, product line, category and two int flags. The constructor copies its ten arguments into
 * the fields unchanged.
 */
package com.seltavik.ld.lang.model;

/**
 * A cross_promotion row.
 */
public class CrossPromotion {
    public String appName;
    public String imageUrl;
    public String storeUrl;
    public String description;
    public int featuredApp;
    /**
     * Downloads and ratings are held as strings; nothing here parses them into numbers.
     */
    public String downloads;
    public String ratings;
    public String productLine;
    public String appCategory;
    public int kidsFlag;

    public CrossPromotion(String appName, String imageUrl, String storeUrl, String description, int featuredApp,
                          String downloads, String ratings, String productLine, String appCategory, int kidsFlag) {
        this.appName = appName;
        this.imageUrl = imageUrl;
        this.storeUrl = storeUrl;
        this.description = description;
        this.featuredApp = featuredApp;
        this.downloads = downloads;
        this.ratings = ratings;
        this.productLine = productLine;
        this.appCategory = appCategory;
        this.kidsFlag = kidsFlag;
    }
}
