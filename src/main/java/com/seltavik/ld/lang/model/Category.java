package com.seltavik.ld.lang.model;

/**
 * A user_category row.
 */
public class Category {
    public int categoryId;
    public String englishName;
    public String categoryName;
    public int isActive;
    public Boolean isWordOfTheDay;

    public Category(int categoryId, String englishName, String categoryName, int isActive, int wordOfTheDayActive) {
        this.categoryId = categoryId;
        this.englishName = englishName;
        this.categoryName = categoryName;
        this.isActive = isActive;
        // Only exactly 1 gives true. Any other value gives false.
        this.isWordOfTheDay = wordOfTheDayActive == 1;
    }

    // The name comes before the English name here, in the order of the query that builds it.
    public Category(int categoryId, String categoryName, String englishName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.englishName = englishName;
    }
}
