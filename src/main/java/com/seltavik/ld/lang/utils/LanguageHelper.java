package com.seltavik.ld.lang.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltavik.ld.lang.model.FavouriteKey;
import com.seltavik.ld.lang.model.LanguageInfo;
import com.seltavik.ld.lang.model.UserCategory;
import com.seltavik.ld.lang.model.WordItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Words, categories and languages, read from the content database (mainDBextractionPath +
 * "contentDB.db"). getInstance(context) opens it; the static reads below then use it.
 */
public final class LanguageHelper {
    /**
     * This is null until getInstance runs, and the reads below fail on it. Tests set it to null so
     * that the next getInstance opens the file again.
     */
    public static SQLiteDatabase database;
    static final String wordQuery = "select id, category_id, word, translation, phonetic, rendering, image, voice, unlock_status from word";
    /**
     * The category is chosen by name through a subquery, so an unknown name gives no words.
     */
    private static final String categoryWords = wordQuery + " where category_id = (select id from category where name = ?) order by id";

    /**
     * Only the first call opens the database; later calls keep it even if the stored path has
     * changed.
     */
    public static synchronized void getInstance(Context context) {
        if (database == null) {
            SharedPreferences prefs = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
            database = new DatabaseHelper(context, prefs.getString("mainDBextractionPath", "") + "contentDB.db").getWritableDatabase();
        }
    }

    // Builds both databases from their assets on the first start; later calls leave the data as it is.
    // It must run before getInstance, which would otherwise create the content database file empty.
    public static void createDatabases(Context context) {
        AppDatabase.getInstance(context);
        // An existing string_values table means the user database is already built. Without it the
        // whole asset runs and the cross promotion table is rebuilt.
        if (!AppDatabase.tableExists("string_values")) {
            runSqlAsset(context, AppDatabase.database, "userDB.sql");
            AppDatabase.recreateCrossPromotionTable();
        }
        // These three run on every call, not only on the first start.
        AppDatabase.createTables();
        AppDatabase.createUserCategoryTable();
        AppDatabase.createCrossAppTables();
        File contentFile = new File(context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE).getString("mainDBextractionPath", "") + "contentDB.db");
        // Only a missing file is seeded, so later changes to contentDB.sql reach fresh installs
        // only.
        if (!contentFile.exists()) {
            SQLiteDatabase contentDb = SQLiteDatabase.openOrCreateDatabase(contentFile, null);
            runSqlAsset(context, contentDb, "contentDB.sql");
            contentDb.close();
        }
    }

    // Runs the asset's statements one by one; each ends with ";" at the end of a line
    private static void runSqlAsset(Context context, SQLiteDatabase db, String assetName) {
        // An IOException stops the run at that line and keeps the statements already executed.
        // Errors thrown by execSQL are not caught here.
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName), "UTF-8"));
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // The newline is kept so a "--" comment ends at its line instead of swallowing the
                // rest of the statement.
                statement.append(line).append('\n');
                // Text after the last ";" of the asset is never executed.
                if (line.trim().endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The query must select the columns in wordQuery's order, because they are read by index 0 to
     * 8.
     */
    static ArrayList<WordItem> readWords(String query, String[] args) {
        ArrayList<WordItem> words = new ArrayList<>();
        Cursor cursor = database.rawQuery(query, args);
        // On an empty result the cursor starts after the last row, so the list comes back empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            WordItem word = new WordItem();
            word.wordId = cursor.getInt(0);
            word.wordSetId = cursor.getInt(1);
            word.wordName = cursor.getString(2);
            word.translation = cursor.getString(3);
            word.phonetic = cursor.getString(4);
            word.rendering = cursor.getString(5);
            word.imageName = cursor.getString(6);
            word.voiceFile = cursor.getString(7);
            word.unlockStatus = cursor.getInt(8);
            words.add(word);
            cursor.moveToNext();
        }
        cursor.close();
        return words;
    }

    public static ArrayList<WordItem> getWordsByCategory(int categoryId) {
        return readWords(wordQuery + " where category_id = ? order by id", new String[]{String.valueOf(categoryId)});
    }

    public static ArrayList<WordItem> getCategoryWords(Context context, String categoryName) {
        return readWords(categoryWords, new String[]{categoryName});
    }

    // The words tagged in the user's own category of that name
    public static ArrayList<WordItem> getUserCategoryWords(String categoryName, Context context) {
        // The user database is opened first, because getUserCategories reads it.
        AppDatabase.getInstance(context);
        String dbName = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE).getString("dbName", "pkg_iLP_ldprodlangpkg");
        ArrayList<Integer> ids = new ArrayList<>();
        // Every user category with that name adds its ids, so the same id can appear twice.
        for (UserCategory userCategory : AppDatabase.getUserCategories(dbName)) {
            if (userCategory.categoryName.equals(categoryName)) {
                for (FavouriteKey key : userCategory.favouriteKeys) {
                    ids.add(key.id);
                }
            }
        }
        return DatabaseExecutor.getWordItems(context, ids);
    }

    // 0 when the word is not found
    public static int getCategoryId(int wordId) {
        Cursor cursor = database.rawQuery("select category_id from word where id = ?", new String[]{String.valueOf(wordId)});
        int categoryId = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return categoryId;
    }

    public static ArrayList<String> getCategoryNames() {
        ArrayList<String> names = new ArrayList<>();
        Cursor cursor = database.rawQuery("select name from category order by id", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            names.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        return names;
    }

    // The same word of the category all day, the next one the next day; null for an empty category.
    // The content database holds this app's one base and target pair, so the languages choose nothing.
    public static WordItem getWordOfTheDay(String categoryName, String baseLanguage, String targetLanguage) {
        ArrayList<WordItem> words = readWords(categoryWords, new String[]{categoryName});
        if (words.size() == 0) {
            return null;
        }
        // Days are counted in UTC, so the word changes at midnight UTC. For example, day 19000
        // with 3 words picks index 19000 % 3 = 1. Adding a word to the category shifts the pick.
        long day = System.currentTimeMillis() / (24 * 60 * 60 * 1000L);
        return words.get((int) (day % words.size()));
    }

    // The name of the language with that id as it is written in the base language
    public static String getLanguageName(String baseLanguage, int languageId) {
        // With "like", the base language matches regardless of ASCII case, and "%" or "_" in it
        // act as wildcards. The result is null when no name is found.
        Cursor cursor = database.rawQuery("select name from language_name where language_id = ? and base_language like ?", new String[]{String.valueOf(languageId), baseLanguage});
        String name = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return name;
    }

    // The languages of one package, by its database name
    public static ArrayList<LanguageInfo> getLanguages(Context context, String dbName) {
        ArrayList<LanguageInfo> languages = new ArrayList<>();
        // The database name is matched with "like", the same as the base language above.
        Cursor cursor = database.rawQuery("select name, local_name from language where db_name like ? order by id", new String[]{dbName});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            languages.add(new LanguageInfo(cursor.getString(0), cursor.getString(1)));
            cursor.moveToNext();
        }
        cursor.close();
        return languages;
    }

    public static boolean isPronounceLanguage(int languageId) {
        Cursor cursor = database.rawQuery("select pronounce from language where id = ?", new String[]{String.valueOf(languageId)});
        // False for an unknown id, or for any pronounce value other than 1.
        boolean pronounce = cursor.moveToFirst() && cursor.getInt(0) == 1;
        cursor.close();
        return pronounce;
    }

    // A language's audio package is named after the language
    public static String getLanguageCode(int languageId) {
        Cursor cursor = database.rawQuery("select name from language where id = ?", new String[]{String.valueOf(languageId)});
        // An unknown id gives "".
        String name = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        return name;
    }
}
