package com.seltavik.ld.lang.model;

/**
 * An all_package row. As an AllPackage its id is the product id and its database name the name.
 */
public class PackageInfo extends AllPackage {
    public String productId;
    public String name;
    public String description;
    public String iconImage;
    public String latestVersion;
    public String zipName;
    public boolean installed;

    public PackageInfo(String productId, String type, String name, String description, String iconImage, String latestVersion, boolean installed) {
        // Delegates first, so the ids, names and version are set before the extra fields.
        this(productId, type, name, latestVersion);
        this.description = description;
        this.iconImage = iconImage;
        this.installed = installed;
    }

    /**
     * Fills both the own fields and the AllPackage ones that mirror them. needsDownload and
     * installed stay false.
     */
    public PackageInfo(String productId, String type, String name, String latestVersion) {
        this.productId = productId;
        this.id = productId;
        this.type = type;
        this.name = name;
        this.dbName = name;
        this.latestVersion = latestVersion;
    }
}
