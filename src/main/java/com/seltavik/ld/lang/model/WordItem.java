package com.seltavik.ld.lang.model;

/**
 * One word of the content database, or, built from an id alone, one favourite word.
 */
public class WordItem {
    public int wordId;
    /** The id a favourite is known by (key_tag pair key, Firestore entity id). */
    public int id;
    public String wordName;
    public String translation;
    public String phonetic;
    public String rendering;
    public String imageName;
    public String voiceFile;
    /** 1 when the word is unlocked. */
    public int unlockStatus;
    /** The id of the category (word set) the word belongs to. */
    public int wordSetId;
    /**
     * Boxed, so it is null until set, as distinct from false.
     */
    public Boolean isFavourite;

    public WordItem() {
    }

    /**
     * Sets id only. wordId stays 0.
     */
    public WordItem(int id) {
        this.id = id;
    }
}
