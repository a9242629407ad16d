package com.seltavik.ld.lang.model;

/**
 * A language of the content database: its name (which names its audio package too) and its name
 * in the language itself.
 */
public class LanguageInfo extends LanguageEntity {
    public String name;
    public String localName;

    public LanguageInfo(String name, String localName) {
        this.name = name;
        // Both fields hold the same name, so either can be read.
        this.languageName = name;
        this.localName = localName;
    }
}
