package com.seltavik.ld.lang.model;

/**
 * A language by the name its audio package goes by.
 */
public class LanguageEntity {
    /**
     * Null until a subclass sets it. LanguageInfo sets it to its name.
     */
    public String languageName;
}
