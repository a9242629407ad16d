/*
 * Static data-access layer over one SQLite file. It stores favourite word tags grouped into user
 * categories, word-of-the-day category choices, audio and content package install state,
 * cross-promotion listings, contributions, high scores and cached key/value strings. getInstance
 * opens the file and stores the handle in the shared static database field, and every other method
 * reads that field, so getInstance must succeed before any of them is called. Read methods move to
 * the first row and loop until isAfterLast, so an empty result gives an empty list. Write methods
 * build ContentValues or SQL text and mostly print and swallow SQL errors. A few methods also read
 * or clear flags in the app's SharedPreferences.
 */
package com.seltavik.ld.lang.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.seltavik.ld.lang.common.AppUtils;
import com.seltavik.ld.lang.common.NameUtils;
import com.seltavik.ld.lang.model.Category;
import com.seltavik.ld.lang.model.Contribution;
import com.seltavik.ld.lang.model.CrossApp;
import com.seltavik.ld.lang.model.CrossAppUsed;
import com.seltavik.ld.lang.model.CrossPromotion;
import com.seltavik.ld.lang.model.FavouriteKey;
import com.seltavik.ld.lang.model.LanguageEntity;
import com.seltavik.ld.lang.model.PackageInfo;
import com.seltavik.ld.lang.model.UserCategory;
import com.seltavik.ld.lang.model.UserWord;
import com.seltavik.ld.lang.model.WordItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method is static and works through the shared static handle, so instances carry no state
 * the methods use; getInstance creates one only so callers have an object to hold.
 */
public final class AppDatabase {
    /**
     * Set only by getInstance. It stays null when opening the file throws, and a method then fails
     * with NullPointerException unless it checks for null or catches the error.
     */
    public static SQLiteDatabase database;
    private static AppDatabase instance;
    /**
     * Preferences handle kept from the last getInstance call that opened the database; the methods
     * below that need preferences fetch their own from the Context they are given.
     */
    private static SharedPreferences prefs;
    /**
     * Name constants for tables, columns and preference flags. userCatTable and userCategoryTable
     * both hold user_cat, while the SQL below uses both user_cat (tagged-key categories) and
     * user_category (word-of-the-day categories), which are separate tables.
     */
    private final String addDbWordsFlag = "add_db_words";
    private final String allPackageTable = "all_package";
    private final String categoryColumn = "category";
    private final String crossPromotionTable = "cross_promotion";
    private final String dbNameColumn = "db_name";
    private final String editDbWordsFlag = "edit_db_words";
    private final String englishWordColumn = "english_word";
    private final String installedAudioPackageTable = "installed_audio_package";
    private final String isSyncColumn = "is_sync";
    private final String keyTagTable = "key_tag";
    private final String languageColumn = "language";
    private final String newPhoneticColumn = "new_phonetic";
    private final String newWordColumn = "new_word";
    private final String oppositeWordsColumn = "opposite_words";
    private final String originalWordColumn = "original_word";
    private final String pairKeyIdColumn = "pair_key_id";
    private final String phoneticColumn = "phonetic";
    private final String similarWordsColumn = "similar_words";
    private final String statusSubmittedColumn = "status_submitted";
    private final String stringValuesTable = "string_values";
    private final String userCatIdColumn = "user_cat_id";
    private final String userCatIdKey = "user_cat_id";
    private final String userCatTable = "user_cat";
    private final String userCategoryTable = "user_cat";
    private final String userFlagColumn = "user_flag";
    private final String usageColumn = "usage";
    private final String wordColumn = "word";
    private final String wordOfTheDayTable = "word_of_the_day";
    private final String wordRootColumn = "word_root";

    /**
     * The static synchronized modifier and the inner block lock the same class monitor, so two
     * threads cannot both create an instance and open the file at once.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        AppDatabase appDatabase;
        synchronized (AppDatabase.class) {
            // Reopens whenever either the instance or the handle is null. If a previous open
            // threw, database stayed null, so the next call builds a fresh instance and tries
            // again instead of returning a dead one.
            if (!(instance != null && database != null)) {
                instance = new AppDatabase();
                try {
                    prefs = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
                    // The stored directory and the file name are joined with no separator added,
                    // so the stored value must already end with one, or the file name runs into
                    // the last directory name.
                    String extractionPath = prefs.getString("mainDBextractionPath", "") + "userDB.db";
                    System.out.println(" db path : " + extractionPath);
                    // openOrCreateDatabase creates an empty file when none exists at the path, so
                    // the tables the methods query must then be made by the create methods below.
                    database = SQLiteDatabase.openOrCreateDatabase(extractionPath, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            appDatabase = instance;
        }
        return appDatabase;
    }

    /**
     * Column 0 (c_id in the createTables schema) is skipped; columns 1 to 7 are title, imagePath,
     * audioPath, post_details, c_date, product_line and cat_name, passed in that order to the
     * Contribution constructor.
     */
    public static ArrayList<Contribution> getContributions() {
        ArrayList<Contribution> contributions = new ArrayList<>();
        // Only status 1 rows are listed; addContribution always writes status 1, so every row it
        // adds appears here.
        Cursor cursor = database.rawQuery("select * from contribution where status=1", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            contributions.add(new Contribution(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7)));
            cursor.moveToNext();
        }
        if (cursor != null) {
            cursor.close();
        }
        return contributions;
    }

    public static ArrayList<Float> getHighScores(int gaming, int game) {
        ArrayList<Float> highScores = new ArrayList<>();
        // DISTINCT collapses equal scores before the limit, so stored scores 9, 9, 7, 5, 3 for one
        // gaming/game pair return [9, 7, 5] rather than [9, 9, 7].
        Cursor cursor = database.rawQuery("SELECT distinct score FROM highscore where gaming=" + gaming + " AND game=" + game + " order by score desc limit 3", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            highScores.add(cursor.getFloat(0));
            cursor.moveToNext();
        }
        cursor.close();
        return highScores;
    }

    public static ArrayList<FavouriteKey> getFavouriteKeys(int categoryId, String databaseName) {
        ArrayList<FavouriteKey> favourites = new ArrayList<>();
        // db_name is matched with LIKE, so the name is a pattern: matching ignores ASCII letter
        // case, and any % or _ in it acts as a wildcard. Column 2 is read as the pair key id, the
        // same index syncKeyTags, getUnsyncedKeyTagIds and getKeyTagsByDb read.
        Cursor cursor = database.rawQuery("SELECT * FROM key_tag where user_cat_id=" + categoryId + " and db_name like ?", new String[]{String.valueOf(databaseName)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            favourites.add(new FavouriteKey(cursor.getInt(2)));
            cursor.moveToNext();
        }
        cursor.close();
        return favourites;
    }

    public static ArrayList<String> getCrossPromotionProductLines(boolean isFirstLingo) {
        ArrayList<String> productLines = new ArrayList<>();
        // Only non-featured rows (featuredApp = 0) with a product line are counted.
        String queryString = "select productLine from cross_promotion where featuredApp = 0 and productLine NOT NULL";
        if (isFirstLingo) {
            // LIKE without wildcards is an ASCII case-insensitive equality test, so appCategory
            // "power" or "Power" also counts as POWER; the false branch takes every other
            // category.
            queryString += " and appCategory like '" + "POWER".replaceAll("'", "''") + "'";
        } else {
            queryString += " and appCategory not like '" + "POWER".replaceAll("'", "''") + "'";
        }
        // Grouping on lower(productLine) merges spellings that differ only in case, and groups are
        // ordered by row count. For example, rows "Kids", "kids" and "Travel" give two groups,
        // with the Kids group first (count 2), returning one stored spelling from that group.
        Cursor cursor = database.rawQuery(queryString + " group by lower(productLine) order by count(*) desc ", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            productLines.add(cursor.getString(0));
            cursor.moveToNext();
        }
        if (cursor != null) {
            cursor.close();
        }
        return productLines;
    }

    /**
     * Every call inserts a new row, duplicates included; getHighScores removes repeats only when
     * reading.
     */
    public static void saveHighScore(float score, int gaming, int game) {
        ContentValues cv = new ContentValues();
        cv.put("score", score);
        cv.put("gaming", gaming);
        cv.put("game", game);
        database.insert("highscore", null, cv);
    }

    /**
     * The category's tags are deleted before the category row itself, so no key_tag rows are left
     * pointing at a removed user_cat_id.
     */
    public static void deleteCategory(int categoryId) {
        database.delete("key_tag", "user_cat_id = ?", new String[]{String.valueOf(categoryId)});
        database.delete("user_cat", "user_cat_id = ?", new String[]{String.valueOf(categoryId)});
    }

    // Toggles the tag: removes it when it already exists, otherwise inserts it
    public static void addKeyTag(int categoryId, int keyId, String databaseName, int isSync) {
        // Counts tags for this exact category and key; keyId is an int, so the IN list always
        // holds one number.
        Cursor cursor = database.rawQuery("SELECT * FROM key_tag where user_cat_id=" + categoryId + " AND pair_key_id in (" + keyId + ")", null);
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            // deleteKeyTag deletes by pair_key_id alone, so toggling off removes the key's tag
            // from every category, not just from categoryId.
            deleteKeyTag(keyId);
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("user_cat_id", categoryId);
        cv.put("pair_key_id", keyId);
        cv.put("db_name", databaseName);
        cv.put("is_sync", isSync);
        database.insert("key_tag", null, cv);
    }

    /**
     * The single-quoted keys name the same columns that createUserCategoryTable declares with the
     * same quoting. id_cat is that table's primary key, and SQLiteDatabase.insert reports a
     * duplicate by returning -1 instead of throwing, so inserting an existing id leaves the old
     * row unchanged and nothing is printed.
     */
    public static void addUserCategory(int categoryId, String englishName, String categoryName, int isActive, int wordOfTheDayActive) {
        ContentValues cv = new ContentValues();
        cv.put("'id_cat'", categoryId);
        cv.put("'Cat_name_english'", englishName);
        cv.put("'name_cat'", categoryName);
        cv.put("'is_active'", isActive);
        cv.put("'wod_active'", wordOfTheDayActive);
        try {
            database.insert("`user_category`", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * status is fixed at 1 so getContributions lists the new row; product_line and cat_name are
     * not written and stay null.
     */
    public static void addContribution(Contribution contribution) {
        ContentValues cv = new ContentValues();
        cv.put("title", contribution.title);
        cv.put("imagePath", contribution.imagePath);
        cv.put("audioPath", contribution.audioPath);
        cv.put("post_details", contribution.postDetails);
        cv.put("c_date", contribution.date);
        cv.put("status", 1);
        database.insert("contribution", null, cv);
    }

    /**
     * appId is the primary key of cross_app, so a second insert with the same appId returns -1 and
     * keeps the old row. The column name factfileInverval is spelled exactly as
     * createCrossAppTables declares it, and both must change together.
     */
    public static void addCrossApp(CrossApp crossApp) {
        ContentValues cv = new ContentValues();
        cv.put("`appId`", crossApp.appId);
        cv.put("`appName`", crossApp.appName);
        cv.put("`appLogoUrl`", crossApp.appLogoUrl);
        cv.put("`factfileUrl`", crossApp.factfileUrl);
        cv.put("`featuredUrl`", crossApp.featuredUrl);
        cv.put("`flyerUrl`", crossApp.flyerUrl);
        cv.put("`appStoreUrl`", crossApp.appStoreUrl);
        cv.put("`isFactfile`", crossApp.isFactfile);
        cv.put("`isFeatured`", crossApp.isFeatured);
        cv.put("`isFlyer`", crossApp.isFlyer);
        cv.put("`factfileInverval`", crossApp.factfileInterval);
        cv.put("`featuredInterval`", crossApp.featuredInterval);
        cv.put("`flyerInterval`", crossApp.flyerInterval);
        try {
            database.insert("`cross_app`", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * appId is the primary key of cross_app_used, so recording the same app again keeps the first
     * row.
     */
    public static void addCrossAppUsed(CrossAppUsed crossAppUsed) {
        ContentValues cv = new ContentValues();
        cv.put("`appId`", crossAppUsed.appId);
        cv.put("`appName`", crossAppUsed.appName);
        cv.put("`appStoreUrl`", crossAppUsed.appStoreUrl);
        try {
            database.insert("`cross_app_used`", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works as an upsert keyed on product_id. An existing row gets only a new latest_version, so
     * its installed flag and version stay as they were; if the new latest_version differs from
     * version, getPackageNeedingUpdate will then report the package.
     */
    public static void saveAllPackage(PackageInfo packageDB) {
        Cursor cursor = database.rawQuery("select * from all_package where product_id like ?", new String[]{String.valueOf(packageDB.productId)});
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            ContentValues cv = new ContentValues();
            cv.put("latest_version", packageDB.latestVersion);
            try {
                database.update("all_package", cv, "product_id=?", new String[]{String.valueOf(packageDB.productId)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ContentValues cv = new ContentValues();
            cv.put("product_id", packageDB.productId);
            cv.put("type", packageDB.type);
            cv.put("name", packageDB.name);
            cv.put("description", packageDB.description);
            cv.put("icon_image", packageDB.iconImage);
            cv.put("latest_version", packageDB.latestVersion);
            cv.put("zip_name", packageDB.zipName);
            // ContentValues stores the Boolean as 0, which is what getDownloadablePackages filters
            // on (installed = 0), so a newly seen package is offered for download.
            cv.put("installed", false);
            try {
                database.insert("all_package", null, cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When a row for the name exists, it is stamped with the current time and from_alert = 1 only
     * if the from_switch_lingo_alert preference is set, and the preference is then cleared. When
     * no row exists, one is inserted as not installed, stamped only if the flag is set, and the
     * flag is cleared either way. isAudioPackageAlerted and getAudioPackageDate read what this
     * writes.
     */
    public static void updateAudioPackageAlert(String packageName, Context context) {
        int count = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        long date = System.currentTimeMillis();
        Cursor cursor = database.rawQuery("select count(*) from installed_audio_package where name like ?", new String[]{String.valueOf(packageName)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // count(*) always returns one row, so count holds the number of rows whose name
            // matches the pattern, case-insensitively for ASCII.
            count = cursor.getInt(0);
        }
        cursor.close();
        if (count > 0) {
            if (sharedPreferences.getBoolean("from_switch_lingo_alert", false)) {
                ContentValues cv = new ContentValues();
                cv.put("date", date);
                cv.put("from_alert", 1);
                try {
                    database.update("installed_audio_package", cv, " name like ?", new String[]{String.valueOf(packageName)});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                editor.putBoolean("from_switch_lingo_alert", false);
                editor.apply();
            }
        } else {
            ContentValues cv = new ContentValues();
            cv.put("name", packageName);
            cv.put("installed", 0);
            if (sharedPreferences.getBoolean("from_switch_lingo_alert", false)) {
                cv.put("date", date);
                cv.put("from_alert", 1);
            }
            try {
                database.insert("installed_audio_package", null, cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.putBoolean("from_switch_lingo_alert", false);
            editor.apply();
        }
    }

    /**
     * version and latest_version are set equal so getPackageNeedingUpdate no longer reports this
     * product, and is_package is set so getInstalledPackages includes it.
     */
    public static void markPackageInstalled(String productId, String version) {
        ContentValues cv = new ContentValues();
        cv.put("installed", 1);
        cv.put("version", version);
        cv.put("latest_version", version);
        cv.put("is_package", true);
        database.update("all_package", cv, "product_id=?", new String[]{String.valueOf(productId)});
    }

    /**
     * Names are wrapped in square brackets so they are taken as identifiers; type is appended as
     * given. Errors such as the column already existing are printed and ignored, so the call can
     * be repeated on every start without harm to existing data.
     */
    public static void addColumn(String tableName, String columnName, String type) {
        if (!tableName.equalsIgnoreCase("") && !columnName.equalsIgnoreCase("")) {
            try {
                database.execSQL("ALTER TABLE [" + tableName + "] ADD [" + columnName + "] " + type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void insertMissingAudioPackages(ArrayList<? extends LanguageEntity> missingNames) {
        for (int i = 0; i < missingNames.size(); i++) {
            LanguageEntity audioPackageEntity = missingNames.get(i);
            // Entries named english, in any letter case, are never given an audio package row.
            if (!audioPackageEntity.languageName.equalsIgnoreCase("english")) {
                Cursor cursor = database.rawQuery("select count(*) from installed_audio_package where name like ?", new String[]{audioPackageEntity.languageName});
                cursor.moveToFirst();
                int count = cursor.getInt(0);
                cursor.close();
                // A row is inserted only when no existing name matches the entity's name
                // case-insensitively, so running this twice with the same list adds nothing the
                // second time.
                if (count <= 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("name", audioPackageEntity.languageName);
                    cv.put("installed", false);
                    try {
                        database.insert("installed_audio_package", null, cv);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static boolean tableExists(String tableName) {
        try {
            // tbl_name is compared with =, which is case-sensitive, so "Key_Tag" does not find
            // key_tag. Any error, including a null handle, is caught and reported as false.
            Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{String.valueOf(tableName)});
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return false;
            }
            cursor.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static ArrayList<PackageInfo> getInstalledPackages() {
        ArrayList<PackageInfo> packages = new ArrayList<>();
        // Only rows that are installed, flagged as packages by markPackageInstalled, and of type p
        // (matched case-insensitively) are returned.
        Cursor cursor = database.rawQuery("select * from all_package where installed = 1 and is_package = 1 and type like 'p'", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Columns 0 to 5 are passed in order and column 7 becomes a flag that is true only
            // when it holds 1; column 6 is not read.
            PackageInfo packageDB = new PackageInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(7) == 1);
            packages.add(packageDB);
            cursor.moveToNext();
        }
        cursor.close();
        return packages;
    }

    // Only categories that hold at least one tagged key are returned
    public static ArrayList<UserCategory> getUserCategories(String databaseName) {
        ArrayList<UserCategory> userCategories = new ArrayList<>();
        // Categories come newest id first. For each one, getFavouriteKeys runs a second query
        // while this cursor is still open, so each category costs one extra query.
        Cursor cursor = database.rawQuery("SELECT * FROM user_cat where db_name like ? ORDER BY user_cat_id DESC", new String[]{String.valueOf(databaseName)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ArrayList<FavouriteKey> keys = getFavouriteKeys(cursor.getInt(0), databaseName);
            if (keys.size() > 0) {
                // Column 0 is the category id, column 1 its name and column 2 an integer passed
                // third to UserCategory.
                UserCategory userCat = new UserCategory(cursor.getInt(0), cursor.getString(1), cursor.getInt(2));
                userCat.favouriteKeys = keys;
                userCategories.add(userCat);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return userCategories;
    }

    // The word-of-the-day categories: each English name, selected when wod_active is 1
    public static ArrayList<UserWord> getUserCategories() {
        ArrayList<UserWord> userWords = new ArrayList<>();
        // Reads the user_category table, not user_cat, and takes no filter, so every row is
        // returned. selected holds wod_active as stored, 1 or 0.
        Cursor cursor = database.rawQuery("select Cat_name_english, wod_active from `user_category`", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            UserWord userWord = new UserWord();
            userWord.categoryName = cursor.getString(0);
            userWord.selected = cursor.getInt(1);
            userWords.add(userWord);
            cursor.moveToNext();
        }
        cursor.close();
        return userWords;
    }

    public static void deleteUserCategoryById(int userCategoryId) {
        // Unlike deleteCategory, only the category row is removed; its key_tag rows stay and still
        // carry the old user_cat_id.
        database.delete("user_cat", "user_cat_id = ?", new String[]{String.valueOf(userCategoryId)});
    }

    public static void renameUserCategory(int userCategoryId, String userCategoryName) {
        ContentValues cv = new ContentValues();
        // The new name is written to the column called user_cat, the same word as the table name.
        cv.put("user_cat", userCategoryName);
        database.update("user_cat", cv, "user_cat_id = " + userCategoryId, null);
    }

    public static void syncKeyTags(Context context) {
        ArrayList<Integer> pairKeysId = new ArrayList<>();
        // All pair key ids are collected and the cursor is closed before any update, so the
        // rewrites below never run while a cursor over key_tag is open. A key tagged in two
        // categories appears twice in the list.
        Cursor cursor = database.rawQuery("SELECT * FROM key_tag", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            pairKeysId.add(cursor.getInt(2));
            cursor.moveToNext();
        }
        cursor.close();
        for (int i = 0; i < pairKeysId.size(); i++) {
            AppUtils.getInstance(context);
            // A non-zero result is the key's new id, and every tag with the old id is rewritten to
            // it. For example, ids [12, 40] where 12 maps to 57 rewrite the 12 tags to 57; on a
            // later repeat of 12 the update matches no rows, because those tags already hold 57.
            int keyId = AppUtils.getNewPairKeyId(pairKeysId.get(i).intValue());
            if (keyId != 0) {
                int oldKeyId = pairKeysId.get(i).intValue();
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("pair_key_id", keyId);
                    database.update("key_tag", cv, "pair_key_id = " + oldKeyId, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppUtils.getInstance(context);
                // A zero result leaves the tag alone while AppUtils still knows the old key; only
                // keys that no longer exist there have their tags deleted.
                if (!AppUtils.isPairKeyExisting(pairKeysId.get(i).intValue())) {
                    deleteKeyTag(pairKeysId.get(i).intValue());
                }
            }
        }
    }

    public static void insertAudioPackageIfMissing(String name, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE).edit();
        long date = System.currentTimeMillis();
        Cursor cursor = database.rawQuery("select count(*) from installed_audio_package where name like ?", new String[]{String.valueOf(name)});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        // Guarded by a case-insensitive LIKE count, so an existing name is never inserted twice;
        // insertAudioPackage does the same insert with no check.
        if (count <= 0) {
            ContentValues cv = new ContentValues();
            cv.put("name", name);
            cv.put("installed", false);
            try {
                database.insert("installed_audio_package", null, cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }

    public static void markAudioPackagesUninstalled(ArrayList<String> names) {
        // With a null or empty list, the condition stays installed = 1 alone and every installed
        // audio row is marked uninstalled.
        String conditions = "installed = 1";
        StringBuilder sb = new StringBuilder("");
        if (!(names == null || names.size() <= 0)) {
            for (int i = 0; i < names.size(); i++) {
                String val = names.get(i);
                System.out.println("list item name" + val);
                if (i > 0) {
                    sb.append(",");
                }
                // Each name is lowercased and its quotes doubled so it sits inside a quoted SQL
                // literal, matching lower(name). For example, ["Ger'man", "French"] builds
                // installed = 1 and lower(name) in ('ger''man','french').
                sb.append("'" + val.toLowerCase().replaceAll("'", "''") + "'");
            }
            conditions = conditions + " and lower(name) in (" + sb.toString() + ")";
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put("installed", 0);
            database.update("installed_audio_package", cv, conditions, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PackageInfo getPackageNeedingUpdate() {
        try {
            // IS NOT is SQLite's null-aware inequality, so a row with version NULL and any
            // latest_version qualifies, while a row with both NULL does not. Only the first such
            // row is taken.
            Cursor cursor = database.rawQuery("select * from all_package where installed = 1 and version is not latest_version limit 1", null);
            cursor.moveToFirst();
            // With no matching row, moveToFirst leaves the cursor before the first row, getString
            // throws, and the catch returns null; null therefore means nothing needs updating, or
            // that the query failed.
            PackageInfo packageDB = new PackageInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(5));
            // Column 9 is read as a count or flag, and any positive value sets needsDownload.
            packageDB.needsDownload = cursor.getInt(9) > 0;
            return packageDB;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ArrayList<CrossPromotion> getCrossPromotions(int fetureApp, String positiveProductLineName) {
        ArrayList<CrossPromotion> crousalEntities = new ArrayList<>();
        // featuredApp is joined in as an int, while the product line goes through a bound argument
        // below.
        String query = "select appName, imageUrl, storeUrl, description, featuredApp, downloads, ratings,  productLine, status, appCategory, kidsFlag from cross_promotion where featuredApp = " + fetureApp;
        String[] selectionArgs = null;
        // A null or empty product line means no product line filter; otherwise LIKE matches it
        // case-insensitively, with % and _ acting as wildcards.
        if (!(positiveProductLineName == null || positiveProductLineName.equalsIgnoreCase(""))) {
            query = query + " and productLine like ?";
            selectionArgs = new String[]{positiveProductLineName};
        }
        Cursor cursor = database.rawQuery(query, selectionArgs);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Column 8 (status) is selected but not passed; the constructor gets columns 0 to 7,
            // then 9 and 10.
            crousalEntities.add(new CrossPromotion(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(9), cursor.getInt(10)));
            cursor.moveToNext();
        }
        if (cursor != null) {
            cursor.close();
        }
        return crousalEntities;
    }

    public static void markAudioPackagesInstalled(ArrayList<String> names) {
        String conditions;
        StringBuilder sb = new StringBuilder("");
        // Unlike markAudioPackagesUninstalled, a null or empty list updates nothing here, because
        // the update sits inside this check.
        if (!(names == null || names.size() <= 0)) {
            for (int i = 0; i < names.size(); i++) {
                String val = names.get(i);
                if (i > 0) {
                    sb.append(",");
                }
                sb.append("'" + val.toLowerCase().replaceAll("'", "''") + "'");
            }
            // Names are quoted and escaped the same way as in markAudioPackagesUninstalled;
            // ["French", "Hindi"] becomes lower(name) in ('french','hindi').
            conditions = " lower(name) in (" + sb.toString() + ")";
            try {
                ContentValues cv = new ContentValues();
                cv.put("installed", 1);
                database.update("installed_audio_package", cv, conditions, null);
                System.out.println(":- update installed_audio_package set installed =1 where " + conditions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isKeyTagPaired(int priarKeyId) {
        // Looks at tags in every category; any single tag for the key makes the result true.
        Cursor cursor = database.rawQuery("SELECT * FROM key_tag where pair_key_id in (" + priarKeyId + ")", null);
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    // Returns true when every category is active for the word of the day;
    // when exactly one is active, its English name is stored in the preferences
    public static boolean updateWordOfTheDayCategory(Context context) {
        boolean isAllCategory = false;
        SharedPreferences.Editor editor = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE).edit();
        Cursor cursor = database.rawQuery(" select id_cat ,name_cat,Cat_name_english, wod_active from `user_category`", null);
        cursor.moveToFirst();
        int count = 0;
        String name = null;
        while (!cursor.isAfterLast()) {
            // Counts rows whose wod_active is 1 and keeps the English name of the last one seen,
            // which is the only active one when count ends at 1.
            if (cursor.getInt(3) == 1) {
                count++;
                name = cursor.getString(2);
            }
            cursor.moveToNext();
        }
        System.out.println("count categories: " + cursor.getCount() + " " + count);
        // Examples: five rows all active return true and write nothing; five rows with one active
        // store that name and return false; two to four active change nothing and return false. An
        // empty table gives 0 == 0 and returns true.
        if (cursor.getCount() == count) {
            isAllCategory = true;
        } else if (count == 1) {
            editor.putString("wordOfTheDayCategoryName", name).apply();
        }
        cursor.close();
        return isAllCategory;
    }

    public static boolean isAudioPackageAlerted(String name) {
        // Both sides are lowercased, so the match ignores case but is otherwise exact, unlike the
        // LIKE lookups elsewhere; only rows stamped by updateAudioPackageAlert have from_alert =
        // 1.
        Cursor cursor = database.rawQuery("SELECT * FROM installed_audio_package where lower(name) = lower(?) and from_alert = 1", new String[]{String.valueOf(name)});
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    public static ArrayList<PackageInfo> getDownloadablePackages() {
        ArrayList<PackageInfo> packages = new ArrayList<>();
        // length(NULL) is NULL, which fails the test, so rows with a null or empty description are
        // left out along with installed ones. Columns map as in getInstalledPackages.
        Cursor cursor = database.rawQuery("select * from all_package where type like 'p' and installed = 0 and length(description) > 0", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PackageInfo packageDB = new PackageInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(7) == 1);
            packages.add(packageDB);
            cursor.moveToNext();
        }
        cursor.close();
        return packages;
    }

    public static void markKeyTagSynced(int keyId) {
        ContentValues cv = new ContentValues();
        // Marks the key's tags in every category as synced; getUnsyncedKeyTagIds then skips them.
        cv.put("is_sync", 1);
        try {
            database.update("key_tag", cv, "pair_key_id = " + keyId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteContributionsByDate(String date) {
        // LIKE makes this a pattern match, so a date string with no wildcards deletes rows whose
        // c_date equals it, ignoring ASCII case.
        database.delete("contribution", "c_date like ?", new String[]{String.valueOf(date)});
    }

    // Only the last map of the list is stored
    public static void replaceStringValuesLast(ArrayList<HashMap<String, String>> mapKeyValues) {
        // The cursor is used only to see whether rows exist; when they do, the whole table is
        // emptied before the new values go in.
        Cursor cursor = database.rawQuery("SELECT * FROM string_values", null);
        ContentValues cv = new ContentValues();
        if (cursor.getCount() > 0) {
            try {
                database.delete("string_values", null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int i = 0;
        HashMap<String, String> hashMap = new HashMap<>();
        // The loop leaves hashMap holding the last element. With an empty list the map stays
        // empty, so the table is only cleared.
        for (int j = 0; j < mapKeyValues.size(); j++) {
            hashMap = mapKeyValues.get(j);
        }
        for (String key : hashMap.keySet()) {
            String val = hashMap.get(key);
            i++;
            System.out.println("keys and values : " + key + i);
            // One ContentValues is reused; each put replaces the previous key and value, so each
            // insert writes exactly the current pair.
            cv.put("key", key);
            cv.put("value", val);
            try {
                database.insert("string_values", null, cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getFirstNotInstalledAudioName() {
        try {
            Cursor cursor = database.rawQuery("select * from installed_audio_package where installed=0 limit 1", null);
            cursor.moveToFirst();
            // Column 2 is read as the package name, the index the other audio methods read names
            // from. With no uninstalled row, getString throws and the catch returns an empty
            // string.
            return cursor.getString(2);
        } catch (Exception e) {
            return "";
        }
    }

    public static HashMap<String, String> getStringValues(ArrayList<String> keys) {
        String query = "select key, value from string_values";
        StringBuilder sb = new StringBuilder("");
        HashMap<String, String> values = new HashMap<>();
        // A null or empty key list keeps the query unfiltered, so every stored pair is returned.
        if (!(keys == null || keys.size() <= 0)) {
            for (int i = 0; i < keys.size(); i++) {
                String val = keys.get(i);
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append("'" + val.replaceAll("'", "''") + "'");
            }
            // The whole quoted list is lowercased to match lower(key), so matching ignores case.
            // For example, ["Title", "It's"] builds lower(key) in ('title', 'it''s'). The returned
            // map keeps keys in their stored case, not in the caller's.
            query = "select key, value from string_values where lower(key) in (" + sb.toString().toLowerCase() + ")";
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // If two rows share a key, the one read later overwrites the earlier one in the
                // map.
                values.put(cursor.getString(0), cursor.getString(1));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return values;
    }

    public static void markKeyTagUnsynced(int keyId) {
        ContentValues cv = new ContentValues();
        // Marks the key's tags in every category as needing sync, so getUnsyncedKeyTagIds lists
        // them again.
        cv.put("is_sync", 0);
        try {
            database.update("key_tag", cv, "pair_key_id = " + keyId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void markPackageInstalledFromLatest(String productId) {
        // With no row for the product id, getString below throws on the empty cursor, and nothing
        // here catches it.
        Cursor cursor = database.rawQuery("select latest_version from all_package where product_id like ?", new String[]{String.valueOf(productId)});
        cursor.moveToFirst();
        ContentValues cv = new ContentValues();
        cv.put("installed", 1);
        cv.put("isAudioDelete", 0);
        // version is set to the stored latest_version, so getPackageNeedingUpdate stops reporting
        // it. is_package is set false, which keeps the product out of getInstalledPackages, and
        // isAudioDelete is reset to 0.
        cv.put("version", cursor.getString(0));
        cv.put("latest_version", cursor.getString(0));
        cv.put("is_package", false);
        database.update("all_package", cv, "product_id=?", new String[]{String.valueOf(productId)});
        cursor.close();
    }

    public static String getUpdatedAudioName() {
        try {
            // Returns the first name flagged by markAudioUpdated, or an empty string when none is
            // flagged, since getString throws on the empty cursor and is caught.
            Cursor cursor = database.rawQuery("select * from installed_audio_package where isUpdated = 1 limit 1", null);
            cursor.moveToFirst();
            System.out.println("curs lang LIMIT : " + cursor.getString(2));
            return cursor.getString(2);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void clearCrossAppFlags(int appId) {
        ContentValues cv = new ContentValues();
        // Only the factfile and flyer flags are cleared; isFeatured keeps its value, and
        // getFactfileApps no longer returns the app.
        cv.put("`isFactfile`", 0);
        cv.put("`isFlyer`", 0);
        try {
            database.update("`cross_app`", cv, "`appId` = " + appId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void insertPackageIfMissing(String packageName) {
        // Matches on name, not product_id. The row added has installed 1, is_package false and no
        // product_id, so it shows in neither getInstalledPackages nor getDownloadablePackages.
        Cursor cursor = database.rawQuery("select count(*) from all_package where name like ?", new String[]{String.valueOf(packageName)});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        if (count <= 0) {
            ContentValues cv = new ContentValues();
            cv.put("installed", 1);
            cv.put("name", packageName);
            cv.put("is_package", false);
            database.insert("all_package", null, cv);
        }
    }

    // Builds multi-row insert statements; entries that fail to format are skipped
    public static void insertCrossPromotions(ArrayList<CrossPromotion> crousalEntities) {
        if (crousalEntities != null && crousalEntities.size() > 0) {
            StringBuilder sb = new StringBuilder("");
            // Ceiling division into portions of at most 100. For example, 250 entries give 3
            // portions: rows 0 to 99, 100 to 199, and 200 to 249, where the last endPos is cut to
            // the list size.
            int portions = (crousalEntities.size() + 99) / 100;
            System.out.println("crousalEntities.size()=" + crousalEntities.size() + " portions=" + portions);
            int i = 0;
            int startPos = 0;
            int endPos = 100;
            while (i < portions) {
                // On the last portion endPos becomes the list size, so a final portion shorter
                // than 100 stops at the last entry.
                if (i == portions - 1) {
                    endPos = crousalEntities.size();
                }
                boolean processed = false;
                sb = new StringBuilder("");
                try {
                    // The portion's first row opens the VALUES list with no leading comma. status
                    // is written as the literal 1, and every text field has its quotes doubled.
                    sb = new StringBuilder("('" + crousalEntities.get(startPos).appName.replaceAll("'", "''") + "','" + crousalEntities.get(startPos).imageUrl.replaceAll("'", "''") + "','" + crousalEntities.get(startPos).storeUrl.replaceAll("'", "''") + "','" + crousalEntities.get(startPos).description.replaceAll("'", "''") + "'," + crousalEntities.get(startPos).featuredApp + ",'" + crousalEntities.get(startPos).downloads.replaceAll("'", "''") + "','" + crousalEntities.get(startPos).ratings.replaceAll("'", "''") + "','" + crousalEntities.get(startPos).productLine.replaceAll("'", "''") + "',1,'" + crousalEntities.get(startPos).appCategory.replaceAll("'", "''") + "'," + crousalEntities.get(startPos).kidsFlag + ")");
                    processed = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // processed is set true whether or not formatting threw, so the loop below
                    // always runs and ends only when startPos reaches endPos.
                    processed = true;
                }
                // Rows are appended until startPos reaches endPos. startPos is not reset between
                // portions, so each portion carries on from where the previous one stopped, and
                // endPos moves on by 100 after each portion.
                while (true) {
                    if (processed) {
                        startPos++;
                        if (startPos >= endPos) {
                            break;
                        }
                        try {
                            CrossPromotion cp = crousalEntities.get(startPos);
                            // Later rows are prefixed with a comma to continue the same VALUES
                            // list. A row that throws while formatting, such as one with a null
                            // field, is skipped and the rest are kept; when it is a portion's
                            // first row, the next row opens the list.
                            sb.append((sb.length() > 0 ? "," : "") + "('" + cp.appName.replaceAll("'", "''") + "','" + cp.imageUrl.replaceAll("'", "''") + "','" + cp.storeUrl.replaceAll("'", "''") + "','" + cp.description.replaceAll("'", "''") + "'," + cp.featuredApp + ",'" + cp.downloads.replaceAll("'", "''") + "','" + cp.ratings.replaceAll("'", "''") + "','" + cp.productLine.replaceAll("'", "''") + "',1,'" + cp.appCategory.replaceAll("'", "''") + "'," + cp.kidsFlag + ")");
                            processed = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            processed = true;
                        }
                    } else {
                        break;
                    }
                }
                try {
                    // One INSERT per portion carries all its rows. The column list includes
                    // appCategory and kidsFlag, which only the table made by
                    // recreateCrossPromotionTable has; the createTables version lacks them, and
                    // the statement then fails and is printed. A portion whose rows all failed to
                    // format leaves the statement ending at values, which also fails and is
                    // printed.
                    database.execSQL("insert into cross_promotion (appName,imageUrl,storeUrl,description,featuredApp,downloads,ratings, productLine,status, appCategory, kidsFlag) values" + sb);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                endPos += 100;
                i++;
            }
        }
    }

    public static ArrayList<Integer> getUnsyncedKeyTagIds() {
        ArrayList<Integer> pairKeyIds = new ArrayList<>();
        // Rows come back once per tag, so a key left unsynced in two categories appears twice in
        // the list.
        Cursor cursor = database.rawQuery("SELECT * FROM key_tag where is_sync = '0'", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            pairKeyIds.add(cursor.getInt(2));
            cursor.moveToNext();
        }
        cursor.close();
        return pairKeyIds;
    }

    public static void deleteKeyTag(int id) {
        try {
            // Removes every tag for the id, whatever its category.
            database.delete("key_tag", "pair_key_id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void replaceStringValues(ArrayList<HashMap<String, String>> mapKeyValues) {
        Cursor cursor = database.rawQuery("SELECT * FROM string_values", null);
        ContentValues cv = new ContentValues();
        // The cursor is used only to see whether rows exist; when they do, the whole table is
        // emptied first.
        if (cursor.getCount() > 0) {
            try {
                database.delete("string_values", null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Unlike replaceStringValuesLast, every entry of every map is inserted. A key present in
        // two maps is inserted twice unless the table rejects it, and getStringValues then keeps
        // whichever row it reads last.
        for (HashMap<String, String> entity : mapKeyValues) {
            for (Map.Entry<String, String> entry : entity.entrySet()) {
                cv.put("key", entry.getKey());
                cv.put("value", entry.getValue());
                try {
                    database.insert("string_values", null, cv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isAudioDeleted(String packageName) {
        boolean hasDeleted = false;
        if (!(packageName == null || packageName.equalsIgnoreCase(""))) {
            // The name is lowercased but compared with =, not lower(name), so it matches only
            // stored names already in lowercase, such as those insertMissingAudioNames writes.
            String query = "select name from installed_audio_package where installed = 1 and isAudioDelete = 1  and name = '" + packageName.toLowerCase().replaceAll("'", "''") + "'";
            try {
                // Any query error is printed and leaves the result false, the same answer as for a
                // null or empty name.
                if (database.rawQuery(query, null).getCount() > 0) {
                    hasDeleted = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hasDeleted;
    }

    public static void markAudioInstalled(String packageName) {
        String conditions;
        if (packageName != null && !packageName.equalsIgnoreCase("")) {
            // lower(name) on the column side lets a name in any case match the lowercased
            // argument.
            conditions = " lower(name) = '" + packageName.toLowerCase().replaceAll("'", "''") + "'";
            try {
                ContentValues cv = new ContentValues();
                cv.put("installed", 1);
                // Installing also clears the deleted flag set by markAudioDeleted, so
                // isAudioDeleted returns false afterwards.
                cv.put("isAudioDelete", 0);
                database.update("installed_audio_package", cv, conditions, null);
                System.out.println(":- update installed_audio_package set installed = 1 where " + conditions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void insertUserCategories(ArrayList<UserCategory> userCategories) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < userCategories.size(); i++) {
            // The ContentValues is reused, and each put replaces the previous row's value, so
            // every insert writes only the current category.
            cv.put("'id_cat'", userCategories.get(i).categoryId);
            cv.put("'Cat_name_english'", userCategories.get(i).englishName);
            cv.put("'name_cat'", userCategories.get(i).categoryName);
            cv.put("'is_active'", userCategories.get(i).isActive);
            // wod_active is always written as 1, so freshly inserted categories are all
            // word-of-the-day categories, and updateWordOfTheDayCategory then returns true.
            cv.put("'wod_active'", 1);
            System.out.println("category name: " + userCategories.get(i).englishName + " " + userCategories.get(i).categoryName);
            try {
                // A duplicate id_cat makes insert return -1, so an already stored category keeps
                // its old names.
                database.insert("`user_category`", null, cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Always returns true, whether or not rows exist
    public static boolean hasStringValues() {
        // A cursor is opened and counted, but the result does not depend on the count.
        Cursor cursor = database.rawQuery("SELECT * FROM string_values", null);
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return true;
    }

    public static void recreateCrossPromotionTable() {
        try {
            // Dropping first discards every stored promotion and any older column layout, so the
            // create below always uses the current column set.
            database.execSQL("drop table if exists cross_promotion");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            // This definition adds appCategory and kidsFlag, which insertCrossPromotions and
            // getCrossPromotions need.
            database.execSQL("CREATE TABLE if not exists cross_promotion ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,[appName] varchar(255),[imageUrl] VARCHAR(255),[storeUrl] VARCHAR(255),[description] VARCHAR(255),[featuredApp] INTEGER,[downloads] VARCHAR(255),[ratings] VARCHAR(255), [productLine] VARCHAR(255), [status] INTEGER,[appCategory] VARCHAR(255), [kidsFlag] INTEGER)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void markAudioDeleted(String packageName) {
        String conditions = " installed = 1 ";
        // An empty name leaves only installed = 1, so every installed audio row is flagged as
        // deleted; a null name throws NullPointerException here.
        if (!packageName.equalsIgnoreCase("")) {
            conditions += " and lower(name) = '" + packageName.toLowerCase().replaceAll("'", "''") + "'";
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put("isAudioDelete", 1);
            database.update("installed_audio_package", cv, conditions, null);
            System.out.println(":- update installed_audio_package set isAudioDelete = 1 where " + conditions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateWordOfTheDayFlags(ArrayList<Category> userCategories) {
        for (int i = 0; i < userCategories.size(); i++) {
            ContentValues cv = new ContentValues();
            // booleanValue throws NullPointerException when isWordOfTheDay is null, which stops
            // the loop, so categories after it are not updated.
            cv.put("wod_active", userCategories.get(i).isWordOfTheDay.booleanValue() ? 1 : 0);
            try {
                database.update("`user_category`", cv, "id_cat = " + userCategories.get(i).categoryId, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static ArrayList<WordItem> getKeyTagsByDb(String databaseName) {
        ArrayList<WordItem> favourites = new ArrayList<>();
        // Builds the same FavouriteKey objects as getFavouriteKeys, across all categories of the
        // given database, returned as a WordItem list.
        Cursor cursor = database.rawQuery("SELECT * FROM key_tag where db_name like ?", new String[]{String.valueOf(databaseName)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            favourites.add(new FavouriteKey(cursor.getInt(2)));
            System.out.println("favourite Words :" + cursor.getInt(2));
            cursor.moveToNext();
        }
        cursor.close();
        return favourites;
    }

    public static void createCrossAppTables() {
        try {
            // IF NOT EXISTS makes repeat calls leave existing tables and their rows untouched. The
            // column order here is the order getCrossApps reads by index.
            database.execSQL("CREATE TABLE IF NOT EXISTS `cross_app` ( `appId` INTEGER NOT NULL,  `appName` TEXT,  `appLogoUrl` TEXT,  `factfileUrl` TEXT,  `featuredUrl` TEXT, `flyerUrl` TEXT, `appStoreUrl` TEXT, `isFactfile` INTEGER NOT NULL, `isFeatured` INTEGER NOT NULL, `isFlyer` INTEGER NOT NULL, `factfileInverval` INTEGER NOT NULL, `featuredInterval` INTEGER NOT NULL, `flyerInterval` INTEGER NOT NULL,  PRIMARY KEY(`appId`))");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS `cross_app_used` ( `appId` INTEGER NOT NULL, `appName` TEXT, `appStoreUrl` TEXT, PRIMARY KEY(`appId`))");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void updateUserCategoryNames(ArrayList<UserCategory> userCategories) {
        for (int i = 0; i < userCategories.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put("name_cat", userCategories.get(i).categoryName);
            try {
                database.update("`user_category`", cv, "id_cat = " + userCategories.get(i).categoryId, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The name is passed through NameUtils.normalizeName and compared with =, so the stored name
     * must equal the normalized form exactly. Only rows stamped by updateAudioPackageAlert
     * qualify.
     */
    public static String getAudioPackageDate(String packageName) {
        try {
            Cursor cursor = database.rawQuery("select date from installed_audio_package where name = ? and from_alert = 1", new String[]{String.valueOf(NameUtils.normalizeName(packageName))});
            cursor.moveToFirst();
            // The date column was written as epoch milliseconds, so the returned string is that
            // number in text form; null comes back when no row matches, because getString throws
            // and is caught.
            String date = cursor.getString(0);
            System.out.println("date:- " + date);
            cursor.close();
            return date;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void clearCrossApps() {
        try {
            // Clears cross_app only; cross_app_used keeps its rows.
            database.execSQL("delete from cross_app");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void markAudioUpdated(ArrayList<String> names) {
        // The first pass only prints each stored name, and the update below does not depend on it.
        Cursor cursor = database.rawQuery("select * from installed_audio_package", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            System.out.println("name language in table audio :  " + cursor.getString(2) + " " + cursor.getString(2));
            cursor.moveToNext();
        }
        for (int i = 0; i < names.size(); i++) {
            String val = names.get(i);
            System.out.println("list item name" + val);
            // Spaces are removed and case ignored on both sides. For example, "Brazilian
            // Portuguese" becomes brazilianportuguese and matches a stored "brazilian portuguese".
            String conditions = " lower(replace(name, ' ', '')) = ?";
            System.out.println("lang : " + val.toLowerCase().replaceAll(" ", "") + "'");
            ContentValues cv = new ContentValues();
            cv.put("isUpdated", 1);
            try {
                database.update("installed_audio_package", cv, conditions, new String[]{val.toLowerCase().replaceAll(" ", "")});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static List<CrossAppUsed> getCrossAppUsed() {
        List<CrossAppUsed> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from cross_app_used ", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Column order is appId, appName and appStoreUrl, as createCrossAppTables declares.
            CrossAppUsed crossAppUsed = new CrossAppUsed(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
            list.add(crossAppUsed);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public static void insertMissingAudioNames(ArrayList<String> names) {
        // One cursor over all audio rows is rewound once for each name, so the cost grows with
        // names times rows.
        Cursor cursor = database.rawQuery("select * from installed_audio_package", null);
        for (int i = 0; i < names.size(); i++) {
            String val = names.get(i);
            boolean found = false;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String nameLang = cursor.getString(2);
                // A name is missing when no row has it, after lowercasing and removing spaces.
                if (nameLang.toLowerCase().replace(" ", "").equalsIgnoreCase(val.toLowerCase().replace(" ", ""))) {
                    found = true;
                }
                System.out.println("name language in table audio :  " + nameLang + " " + cursor.getString(2));
                cursor.moveToNext();
            }
            if (!found) {
                // A missing name is inserted lowercased with its spaces kept and marked not
                // installed.
                insertAudioPackage(val.toLowerCase());
            }
        }
        cursor.close();
    }

    public static boolean isAudioInstalled(String name) {
        // LIKE on the lowercased name, so % or _ in it act as wildcards; a null name throws
        // NullPointerException.
        Cursor cursor = database.rawQuery("select installed from installed_audio_package where lower(name) like ?", new String[]{name.toLowerCase()});
        cursor.moveToFirst();
        // No matching row means not installed.
        int i = cursor.getCount() > 0 ? cursor.getInt(0) : 0;
        if (cursor != null) {
            cursor.close();
        }
        // Only a stored value of exactly 1 counts as installed, so 0, NULL or a missing row all
        // give false.
        return i == 1;
    }

    public static ArrayList<CrossApp> getCrossApps() {
        ArrayList<CrossApp> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from cross_app ", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Columns follow createCrossAppTables: appId, six text fields from appName to
            // appStoreUrl, then isFactfile, isFeatured and isFlyer as flags (any positive value is
            // true), then the factfile, featured and flyer intervals.
            CrossApp crossApp = new CrossApp(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getInt(7) > 0, cursor.getInt(8) > 0, cursor.getInt(9) > 0, cursor.getInt(10), cursor.getInt(11), cursor.getInt(12));
            list.add(crossApp);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public static void dropTable(String tableName) {
        // An empty name is skipped; otherwise the name is bracket-quoted and a missing table is no
        // error because of if exists.
        if (!tableName.equalsIgnoreCase("")) {
            try {
                database.execSQL("drop table if exists [" + tableName + "]");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static ArrayList<CrossApp> getFactfileApps() {
        ArrayList<CrossApp> list = new ArrayList<>();
        // Same column mapping as getCrossApps, limited to apps whose factfile flag is 1;
        // clearCrossAppFlags removes an app from this list.
        Cursor cursor = database.rawQuery("select * from cross_app where isFactfile = 1 ", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CrossApp crossApp = new CrossApp(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getInt(7) > 0, cursor.getInt(8) > 0, cursor.getInt(9) > 0, cursor.getInt(10), cursor.getInt(11), cursor.getInt(12));
            list.add(crossApp);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public static boolean isAudioPackageExisting(String name) {
        // LIKE makes the test ignore ASCII case, so "French" finds a row stored as "french".
        Cursor cursor = database.rawQuery("select count(*) from installed_audio_package where name like ?", new String[]{String.valueOf(name)});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        if (count > 0) {
            return true;
        }
        return false;
    }

    public static void createTables() {
        try {
            // This fails silently when the table already exists.
            database.execSQL("CREATE TABLE [cross_promotion] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,[appName] varchar(255),[imageUrl] VARCHAR(255),[storeUrl] VARCHAR(255),[description] VARCHAR(255),[featuredApp] INTEGER,[downloads] VARCHAR(255),[ratings] VARCHAR(255), [productLine] VARCHAR(255),[status] INTEGER);");
        } catch (Exception e) {
        }
        try {
            // The contribution column order set here is the one getContributions reads by index 1
            // to 7. Like the statement above, this fails silently when the table already exists,
            // so a changed definition has no effect on an existing file.
            database.execSQL("CREATE TABLE [contribution] ([c_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,[title] varchar(255),[imagePath] VARCHAR(255),[audioPath] VARCHAR(255),[post_details] VARCHAR(255),[c_date] VARCHAR(255),[product_line] VARCHAR(255),[cat_name] VARCHAR(255),[status] INTEGER);");
        } catch (Exception e) {
        }
    }

    public static void clearAudioUpdated(String productDbName) {
        String conditions;
        if (!(productDbName == null || productDbName.equalsIgnoreCase(""))) {
            System.out.println("productDbName :" + productDbName.toLowerCase().replaceAll("'", "''") + "'");
            // The same space- and case-insensitive match as markAudioUpdated, so this clears
            // exactly the flag that method set for the name.
            conditions = " lower(replace(name, ' ', '')) = ?";
            try {
                ContentValues cv = new ContentValues();
                cv.put("isUpdated", 0);
                database.update("installed_audio_package", cv, conditions, new String[]{productDbName.toLowerCase().replaceAll(" ", "")});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void resetKeyTagSync() {
        // Sets is_sync to 0 on every tagged key, one update per row. A key tagged in two
        // categories is updated twice with the same result, and afterwards getUnsyncedKeyTagIds
        // lists every tag.
        Cursor cursor = database.rawQuery("SELECT * FROM key_tag", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            System.out.println("favourite Words : " + cursor.getInt(2));
            String conditions = "pair_key_id = " + cursor.getInt(2);
            ContentValues cv = new ContentValues();
            cv.put("is_sync", 0);
            try {
                database.update("key_tag", cv, conditions, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor.moveToNext();
        }
        System.out.println("favourite count : " + cursor.getCount());
        cursor.close();
    }

    public static void insertAudioPackage(String name) {
        ContentValues cv = new ContentValues();
        // No existence check is made, so calling this twice for one name adds two rows;
        // insertAudioPackageIfMissing checks first.
        cv.put("name", name);
        cv.put("installed", false);
        try {
            database.insert("installed_audio_package", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearCrossPromotions() {
        // Unlike the other schema calls, errors are not caught, so an SQLException from a missing
        // table reaches the caller.
        database.execSQL("DELETE from [cross_promotion]");
    }

    public static void createUserCategoryTable() {
        try {
            // id_cat is the primary key, which is why repeated inserts of one category are
            // rejected in addUserCategory and insertUserCategories.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'user_category' ('id_cat' INTEGER NOT NULL,'Cat_name_english' TEXT, 'name_cat' TEXT, 'is_active' INTEGER NOT NULL,'wod_active' INTEGER NOT NULL,PRIMARY KEY ('id_cat'))");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static boolean isUserCategoryEmpty() {
        Cursor cursor = database.rawQuery("select count(*) from `user_category`", null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        // count(*) always returns one row, so a count of 0 is the only case that reports empty.
        if (count == 0) {
            return true;
        }
        return false;
    }

    public static ArrayList<Category> getUserCategoryRows() {
        // The only method that checks for a null handle, returning null instead of throwing.
        if (database != null) {
            ArrayList<Category> list = new ArrayList<>();
            try {
                Cursor cursor = database.rawQuery("select * from user_category", null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Columns are passed in table order: id_cat, Cat_name_english, name_cat,
                    // is_active and wod_active.
                    list.add(new Category(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4)));
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (SQLiteException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }
        return null;
    }

    public static void clearUserCategories() {
        // Removes every word-of-the-day category, after which isUserCategoryEmpty returns true.
        database.delete("user_category", null, null);
    }

    public static ArrayList<Category> getUserCategoriesWithWod() {
        ArrayList<Category> list = new ArrayList<>();
        Cursor cursor = database.rawQuery(" select id_cat ,name_cat,Cat_name_english, wod_active from `user_category`", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Here name_cat is passed before Cat_name_english, the reverse of the order
            // getUserCategoryRows passes them in.
            Category uc = new Category(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
            // Only a stored 1 counts as a word-of-the-day category; 0 or any other value is false.
            uc.isWordOfTheDay = cursor.getInt(3) == 1 ? Boolean.TRUE : Boolean.FALSE;
            list.add(uc);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public static void insertEmptyAudioUpdated() {
        ContentValues cv = new ContentValues();
        cv.put("isUpdated", 0);
        try {
            // The row gets isUpdated 0 and no name, with other columns left at their defaults.
            database.insert("installed_audio_package", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logUpdatedAudio() {
        // Only prints the names of rows flagged by markAudioUpdated; nothing is returned or
        // changed.
        Cursor cursor = database.rawQuery("select * from installed_audio_package where isUpdated = 1 ", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            System.out.println("cur lang :" + cursor.getString(2));
            cursor.moveToNext();
        }
    }
}
