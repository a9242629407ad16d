package com.seltavik.ld.lang.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A favourite word as it is stored in Firestore; read back by its "entity_id".
 */
public class FavouriteItem {
    public int entityId;
    public String title;
    public String type;
    public String detail;
    public String categoryId;
    public String base;

    public FavouriteItem(int entityId, String title, String type, String detail, String categoryId, String base) {
        this.entityId = entityId;
        this.title = title;
        this.type = type;
        this.detail = detail;
        this.categoryId = categoryId;
        this.base = base;
    }

    /**
     * The snake_case keys are the Firestore field names, so renaming one changes what is stored.
     * category_id stays a string.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        // Stored as a long, as Firestore keeps whole numbers.
        map.put("entity_id", Long.valueOf(entityId));
        map.put("title", title);
        map.put("type", type);
        map.put("detail", detail);
        map.put("category_id", categoryId);
        map.put("base", base);
        return map;
    }
}
