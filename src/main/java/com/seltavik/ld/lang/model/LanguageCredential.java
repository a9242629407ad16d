package com.seltavik.ld.lang.model;

/**
 * The client key and secret a language pack is downloaded with.
 */
public class LanguageCredential {
    public String key;
    public String secret;

    /**
     * The key and secret are kept as given, without any check.
     */
    public LanguageCredential(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
