package com.seltavik.ld.lang.model;

import java.util.ArrayList;

/**
 * A category of the user database: a user_cat row with its tagged keys, or a user_category row.
 */
public class UserCategory {
    public int categoryId;
    public String englishName;
    public String categoryName;
    public int isActive;
    public ArrayList<FavouriteKey> favouriteKeys;

    /**
     * englishName and favouriteKeys stay null unless they are set later.
     */
    public UserCategory(int categoryId, String categoryName, int isActive) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.isActive = isActive;
    }
}
