package com.seltavik.ld.lang.utils;

import android.content.Context;

import com.seltavik.ld.lang.model.LanguageInfo;
import com.seltavik.ld.lang.model.WordItem;

import java.util.ArrayList;

/**
 * Reads of the content database by id and by package, on the database LanguageHelper opens.
 */
public final class DatabaseExecutor {

    /**
     * Only opens LanguageHelper's instance for the static reads below, and returns nothing.
     */
    public static void getInstance(Context context) {
        LanguageHelper.getInstance(context);
    }

    // One item per id, in the order of the ids; an id with no word gives an item with the id alone
    public static ArrayList<WordItem> getWordItems(Context context, ArrayList<Integer> ids) {
        ArrayList<WordItem> words = new ArrayList<>();
        for (Integer id : ids) {
            ArrayList<WordItem> found = LanguageHelper.readWords(LanguageHelper.wordQuery + " where id = ?", new String[]{String.valueOf(id)});
            // Only the first row counts. For example, ids [5, 9] with no word 9 give [word 5, item
            // with id 9]. An empty id list gives an empty result.
            words.add(found.size() > 0 ? found.get(0) : new WordItem(id.intValue()));
        }
        return words;
    }

    public static ArrayList<LanguageInfo> getLanguageInfos(Context context, String dbName) {
        return LanguageHelper.getLanguages(context, dbName);
    }
}
