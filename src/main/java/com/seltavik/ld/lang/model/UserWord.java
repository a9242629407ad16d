package com.seltavik.ld.lang.model;

/**
 * A user_category row as the word of the day reads it: its English name and whether it is selected.
 */
public class UserWord {
    /** 1 when the category is selected for the word of the day. */
    public int selected;
    /**
     * The English name, not the local one.
     */
    public String categoryName;
}
