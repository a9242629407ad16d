package com.seltavik.ld.lang.model;

/**
 * A package as its download is started: the product id, the database (or language) name, its type
 * and whether it is downloaded as an in-app package.
 */
public class AllPackage {
    public boolean needsDownload;
    /**
     * PackageInfo sets this to its product id, and dbName to its name.
     */
    public String id;
    public String dbName;
    public String type;
}
