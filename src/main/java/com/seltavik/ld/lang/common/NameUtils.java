package com.seltavik.ld.lang.common;

/**
 * The one form a language or package name is stored and looked up in.
 */
public final class NameUtils {

    /**
     * This uses the default locale's lowercase rules.
     */
    public static String normalizeName(String name) {
        // Audio package names are stored lowercase, with their spaces kept.
        return name.toLowerCase();
    }
}
