package com.seltavik.ld.lang.model;

/**
 * A favourite as key_tag stores it: the word known only by its pair key id.
 */
public class FavouriteKey extends WordItem {

    /**
     * Sets only id. wordId and the other fields keep their defaults.
     */
    public FavouriteKey(int pairKeyId) {
        super(pairKeyId);
    }
}
