/*
 * Each area is driven through its public static calls and read back the same way: favourite key
 * tags, high scores, word-of-the-day categories, contributions, cross promotions and apps,
 * packages, audio packages and string values. setUp commits the files-directory path before the
 * databases are built. tearDown closes and clears both static handles so the next setUp opens
 * fresh ones.
 */
package com.seltavik.ld.lang.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;

import com.seltavik.ld.lang.model.AllPackage;
import com.seltavik.ld.lang.model.Category;
import com.seltavik.ld.lang.model.Contribution;
import com.seltavik.ld.lang.model.CrossApp;
import com.seltavik.ld.lang.model.CrossPromotion;
import com.seltavik.ld.lang.model.CrossAppUsed;
import com.seltavik.ld.lang.model.LanguageInfo;
import com.seltavik.ld.lang.model.PackageInfo;
import com.seltavik.ld.lang.model.UserWord;
import com.seltavik.ld.lang.model.WordItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** AppDatabase on a real userDB.db built by LanguageHelper.createDatabases. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0);
        prefs.edit().putString("mainDBextractionPath", context.getFilesDir() + "/").commit();
        LanguageHelper.createDatabases(context);
    }

    @After
    public void tearDown() {
        // Closing and nulling the static handles makes the next setUp reopen the file instead of
        // reusing a closed handle.
        AppDatabase.database.close();
        AppDatabase.database = null;
        if (LanguageHelper.database != null) {
            LanguageHelper.database.close();
            LanguageHelper.database = null;
        }
    }

    @Test
    public void favouritesAreKeyTagsThatToggleAndCarryTheirSyncMark() {
        // The last argument is the sync mark. 0 leaves 101 unsynced and 1 leaves 201 synced, as
        // the first unsynced list shows.
        AppDatabase.addKeyTag(1, 101, "pkg_iLP_ldprodlangpkg", 0);
        AppDatabase.addKeyTag(2, 201, "pkg_iLP_ldprodlangpkg", 1);
        assertTrue(AppDatabase.isKeyTagPaired(101));
        assertEquals(Arrays.asList(101), AppDatabase.getUnsyncedKeyTagIds());
        AppDatabase.markKeyTagSynced(101);
        // Marking flips the two: 101 leaves the unsynced list and 201 joins it.
        AppDatabase.markKeyTagUnsynced(201);
        assertEquals(Arrays.asList(201), AppDatabase.getUnsyncedKeyTagIds());

        // The database name is matched ignoring case, so the upper-case lookup still finds both
        // keys, with 101 first.
        ArrayList<WordItem> keys = AppDatabase.getKeyTagsByDb("PKG_ILP_LDPRODLANGPKG");
        assertEquals(2, keys.size());
        assertEquals(101, keys.get(0).id);

        // Adding a key tag that already exists removes it, which is how a favourite is toggled
        // off.
        AppDatabase.addKeyTag(1, 101, "pkg_iLP_ldprodlangpkg", 0);
        assertFalse(AppDatabase.isKeyTagPaired(101));
    }

    @Test
    public void syncKeyTagsMovesReplacedKeysAndDropsUnknownOnes() {
        LanguageHelper.getInstance(context);
        // Word 302 is given old id 7, so a key tag saved for 7 refers to the replaced word.
        LanguageHelper.database.execSQL("update word set old_id = 7 where id = 302");
        AppDatabase.addKeyTag(3, 7, "pkg_iLP_ldprodlangpkg", 1);
        AppDatabase.addKeyTag(1, 101, "pkg_iLP_ldprodlangpkg", 1);
        AppDatabase.addKeyTag(1, 999, "pkg_iLP_ldprodlangpkg", 1);

        // The sync must move 7 to its new id 302, keep 101, which still exists, and drop 999,
        // which matches no word.
        AppDatabase.syncKeyTags(context);

        assertTrue(AppDatabase.isKeyTagPaired(302));
        assertTrue(AppDatabase.isKeyTagPaired(101));
        assertFalse(AppDatabase.isKeyTagPaired(7));
        assertFalse(AppDatabase.isKeyTagPaired(999));
    }

    @Test
    public void highScoresAreTheThreeHighestDistinctOfOneGame() {
        // Scores 5, 9, 9, 7 and 3 go in under (1, 2). The duplicate 9 counts once and 3 falls
        // outside the top three. The 100 saved under (1, 3) is left out.
        for (float score : new float[]{5, 9, 9, 7, 3}) {
            AppDatabase.saveHighScore(score, 1, 2);
        }
        AppDatabase.saveHighScore(100, 1, 3);
        assertEquals(Arrays.asList(9f, 7f, 5f), AppDatabase.getHighScores(1, 2));
    }

    @Test
    public void wordOfTheDayCategoryIsAllOrTheOneActive() {
        AppDatabase.addUserCategory(1, "Greetings", "Greetings", 1, 1);
        AppDatabase.addUserCategory(2, "Food", "Food", 1, 1);
        // With both categories active, the call returns true.
        assertTrue(AppDatabase.updateWordOfTheDayCategory(context));

        ArrayList<Category> categories = AppDatabase.getUserCategoriesWithWod();
        // Clearing the flag on the first listed category leaves Food as the only active one. The
        // call then returns false and stores Food as the category name in preferences.
        categories.get(0).isWordOfTheDay = Boolean.FALSE;
        AppDatabase.updateWordOfTheDayFlags(categories);
        assertFalse(AppDatabase.updateWordOfTheDayCategory(context));
        assertEquals("Food", prefs.getString("wordOfTheDayCategoryName", ""));

        ArrayList<UserWord> userWords = AppDatabase.getUserCategories();
        assertEquals(2, userWords.size());
        assertEquals("Greetings", userWords.get(0).categoryName);
        // getUserCategories reports the same flags as selected: 0 for Greetings and 1 for Food.
        assertEquals(0, userWords.get(0).selected);
        assertEquals(1, userWords.get(1).selected);
    }

    @Test
    public void contributionsAreStoredListedAndDeletedByDate() {
        AppDatabase.addContribution(new Contribution("12", "a.png", "a.mp3", "<post/>", "Mon, 1 Jun 2026, 10:00", null, null));
        AppDatabase.addContribution(new Contribution("13", "b.png", "b.mp3", "<post2/>", "Tue, 2 Jun 2026, 11:00", null, null));
        ArrayList<Contribution> contributions = AppDatabase.getContributions();
        assertEquals(2, contributions.size());
        assertEquals("<post/>", contributions.get(0).postDetails);

        // Deletion matches the exact date text, so only the first contribution is removed.
        AppDatabase.deleteContributionsByDate("Mon, 1 Jun 2026, 10:00");
        assertEquals("13", AppDatabase.getContributions().get(0).title);
        assertEquals(1, AppDatabase.getContributions().size());
    }

    @Test
    public void crossPromotionsAreInsertedInPortionsAndFiltered() {
        ArrayList<CrossPromotion> promotions = new ArrayList<>();
        // 250 promotions: every fifth one (50 in all) has flag 1, the first 150 are in product
        // line Lang and the rest in Kids. The apostrophe in each name must survive the insert, as
        // the first name read back shows.
        for (int i = 0; i < 250; i++) {
            promotions.add(new CrossPromotion("O'Neil " + i, "img", "store", "desc", i % 5 == 0 ? 1 : 0,
                    "1k", "4.5", i < 150 ? "Lang" : "Kids", "EDU", 1));
        }
        AppDatabase.insertCrossPromotions(promotions);

        ArrayList<CrossPromotion> featured = AppDatabase.getCrossPromotions(1, null);
        assertEquals(50, featured.size());
        assertEquals("O'Neil 0", featured.get(0).appName);
        assertEquals("EDU", featured.get(0).appCategory);
        assertEquals(1, featured.get(0).kidsFlag);
        // Flag 0 returns the 200 unflagged rows, and an empty filter keeps all of them. "lang"
        // matches Lang ignoring case: 150 − 30 flagged = 120.
        assertEquals(200, AppDatabase.getCrossPromotions(0, "").size());
        assertEquals(120, AppDatabase.getCrossPromotions(0, "lang").size());
        // Product lines come back in the order first inserted; passing true yields none for this
        // data.
        assertEquals(Arrays.asList("Lang", "Kids"), AppDatabase.getCrossPromotionProductLines(false));
        assertEquals(0, AppDatabase.getCrossPromotionProductLines(true).size());
    }

    @Test
    public void crossAppsAreStoredAndTheirFlagsCleared() {
        // getFactfileApps counts one of the two apps. After clearCrossAppFlags(1) it counts none,
        // and the first app's isFlyer reads false.
        AppDatabase.addCrossApp(new CrossApp(1, "One", "logo", "fact", "feat", "flyer", "store", true, false, true, 2, 3, 4));
        AppDatabase.addCrossApp(new CrossApp(2, "Two", "logo", "fact", "feat", "flyer", "store", false, true, false, 2, 3, 4));
        // Used apps are kept apart from the app list: adding one leaves getCrossApps at two.
        AppDatabase.addCrossAppUsed(new CrossAppUsed(2, "Two", "store"));
        assertEquals(2, AppDatabase.getCrossApps().size());
        assertEquals(1, AppDatabase.getFactfileApps().size());
        assertEquals("Two", AppDatabase.getCrossAppUsed().get(0).appName);

        AppDatabase.clearCrossAppFlags(1);
        assertEquals(0, AppDatabase.getFactfileApps().size());
        assertFalse(AppDatabase.getCrossApps().get(0).isFlyer);
        AppDatabase.clearCrossApps();
        assertEquals(0, AppDatabase.getCrossApps().size());
    }

    @Test
    public void packagesMoveFromDownloadableToInstalledToNeedingUpdate() {
        PackageInfo pack = new PackageInfo("prod.1", "p", "Animals", "More words", "icon.png", "1", false);
        pack.zipName = "animals.zip";
        // A saved offer that has not been installed needs no update.
        AppDatabase.saveAllPackage(pack);
        assertNull(AppDatabase.getPackageNeedingUpdate());
        // after the two offers that the user database ships with
        assertEquals("Animals", AppDatabase.getDownloadablePackages().get(2).name);

        // Installing version 1 moves the package off the downloadable list, back down to the two
        // shipped offers, and onto the installed list.
        AppDatabase.markPackageInstalled("prod.1", "1");
        assertEquals(2, AppDatabase.getDownloadablePackages().size());
        assertEquals("prod.1", AppDatabase.getInstalledPackages().get(0).productId);

        pack.latestVersion = "2";
        // Saving the offer again with latestVersion 2, above the installed 1, makes it the package
        // needing update. needsDownload is set and its name comes back as dbName.
        AppDatabase.saveAllPackage(pack);
        AllPackage update = AppDatabase.getPackageNeedingUpdate();
        assertEquals("prod.1", update.id);
        assertEquals("Animals", update.dbName);
        assertTrue(update.needsDownload);
    }

    @Test
    public void audioPackagesAreAddedOnceAndMarked() {
        // English and a duplicated Macedonian are passed in. english is not stored, and macedonian
        // is stored once, as the count further down confirms.
        AppDatabase.insertMissingAudioPackages(new ArrayList<>(Arrays.asList(new LanguageInfo("english", "English"),
                new LanguageInfo("macedonian", "Macedonian"), new LanguageInfo("macedonian", "Macedonian"))));
        assertFalse(AppDatabase.isAudioPackageExisting("english"));
        assertEquals("macedonian", AppDatabase.getFirstNotInstalledAudioName());

        // Names match ignoring case: marking Macedonian installed is seen through MACEDONIAN. With
        // nothing left uninstalled, the next-name call returns an empty string.
        AppDatabase.markAudioInstalled("Macedonian");
        assertTrue(AppDatabase.isAudioInstalled("MACEDONIAN"));
        assertEquals("", AppDatabase.getFirstNotInstalledAudioName());
        AppDatabase.markAudioDeleted("macedonian");
        assertTrue(AppDatabase.isAudioDeleted("Macedonian"));
        // With null, macedonian is marked uninstalled too.
        AppDatabase.markAudioPackagesUninstalled(null);
        assertFalse(AppDatabase.isAudioInstalled("macedonian"));

        // Update marks also ignore case and come back lower-case. Clearing the mark leaves an
        // empty string.
        AppDatabase.markAudioUpdated(new ArrayList<>(Arrays.asList("Macedonian")));
        assertEquals("macedonian", AppDatabase.getUpdatedAudioName());
        AppDatabase.clearAudioUpdated("macedonian");
        assertEquals("", AppDatabase.getUpdatedAudioName());

        AppDatabase.insertAudioPackage("french");
        // Only missing names are added: macedonian stays single and german is added once. An
        // unknown name reads as not installed.
        AppDatabase.insertMissingAudioNames(new ArrayList<>(Arrays.asList("Macedonian", "German")));
        assertEquals(1, DatabaseUtils.queryNumEntries(AppDatabase.database, "installed_audio_package", "name like 'macedonian'"));
        assertEquals(1, DatabaseUtils.queryNumEntries(AppDatabase.database, "installed_audio_package", "name like 'german'"));
        assertFalse(AppDatabase.isAudioInstalled("klingon"));
    }

    @Test
    public void stringValuesAreSeededReplacedAndReadByKeysIgnoringCase() {
        // The key is matched ignoring case, but the map is keyed by the stored spelling.
        String message = AppDatabase.getStringValues(new ArrayList<>(Arrays.asList("LBLWODNOTIFICATIONMESSAGE"))).get("lblWodNotificationMessage");
        assertEquals("'@' is called '#' in $!", message);

        HashMap<String, String> first = new HashMap<>();
        first.put("lblOkAlert", "Okay");
        HashMap<String, String> second = new HashMap<>();
        second.put("msgError", "Oops");
        AppDatabase.replaceStringValues(new ArrayList<>(Arrays.asList(first, second)));
        // A second start leaves the replaced values alone.
        LanguageHelper.createDatabases(context);

        HashMap<String, String> values = AppDatabase.getStringValues(new ArrayList<>(Arrays.asList("lblokalert", "MSGERROR")));
        assertEquals("Okay", values.get("lblOkAlert"));
        assertEquals("Oops", values.get("msgError"));
        // A null key list returns the stored values. Only the two replacements remain, so
        // replaceStringValues removed the seeded rows, template included, and a second
        // createDatabases did not put them back.
        assertEquals(2, AppDatabase.getStringValues(null).size());
    }
}
