/*
 * Runs LanguageHelper's lookups under Robolectric against the content database that
 * createDatabases builds. The tests cover words by category, category names and ids, the word of
 * the day, language names and user categories. setUp stores the extraction path, builds the
 * databases and opens the helper, in that order. tearDown closes and clears both static database
 * handles, so each test opens its own.
 */
package com.seltavik.ld.lang.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.seltavik.ld.lang.model.WordItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** LanguageHelper on the content database built from its asset by createDatabases. */
@RunWith(RobolectricTestRunner.class)
public class LanguageHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // commit writes the preference synchronously, so the extraction path is already stored
        // when createDatabases runs on the next line.
        context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0).edit()
                .putString("mainDBextractionPath", context.getFilesDir() + "/").commit();
        LanguageHelper.createDatabases(context);
        LanguageHelper.getInstance(context);
    }

    @After
    public void tearDown() {
        // Both handles are static: closing them and setting them to null leaves nothing open for
        // the next test's setUp, which builds them again.
        AppDatabase.database.close();
        AppDatabase.database = null;
        LanguageHelper.database.close();
        LanguageHelper.database = null;
    }

    @Test
    public void wordsOfACategoryByIdAndByName() {
        ArrayList<WordItem> greetings = LanguageHelper.getWordsByCategory(1);
        assertEquals(3, greetings.size());
        assertEquals("Hello", greetings.get(0).wordName);

        ArrayList<WordItem> food = LanguageHelper.getCategoryWords(context, "Food");
        // Index 2 of Food is word 203. Its unlockStatus of 0, against 1 on the first Food word,
        // shows that lock state is read per word, not per category.
        WordItem cheese = food.get(2);
        assertEquals(203, cheese.wordId);
        assertEquals("Сирење", cheese.translation);
        assertEquals("sirenje", cheese.phonetic);
        assertEquals("cheese.png", cheese.imageName);
        assertEquals("cheese.mp3", cheese.voiceFile);
        assertEquals(0, cheese.unlockStatus);
        assertEquals(1, food.get(0).unlockStatus);
    }

    @Test
    public void categoryNamesAndAWordsCategoryId() {
        assertEquals(Arrays.asList("Greetings", "Food", "Numbers"), LanguageHelper.getCategoryNames());
        assertEquals(2, LanguageHelper.getCategoryId(202));
        // An unknown word id such as 999 yields 0 rather than an error.
        assertEquals(0, LanguageHelper.getCategoryId(999));
    }

    @Test
    public void wordOfTheDayIsOneWordOfTheCategoryForTheWholeDay() {
        WordItem word = LanguageHelper.getWordOfTheDay("Numbers", "English", "Macedonian");
        assertTrue(word.wordId == 301 || word.wordId == 302);
        // A second call on the same day must return the same word, and an unknown category gives
        // null instead of a word.
        assertEquals(word.wordId, LanguageHelper.getWordOfTheDay("Numbers", "English", "Macedonian").wordId);
        assertNull(LanguageHelper.getWordOfTheDay("Unknown", "English", "Macedonian"));
    }

    @Test
    public void languageNamesReadThroughTheBaseLanguage() {
        // The lower-case "english" is accepted as the base language and still finds the name for
        // id 2.
        assertEquals("Macedonian", LanguageHelper.getLanguageName("english", 2));
        assertEquals("Англиски", LanguageHelper.getLanguageName("Macedonian", 1));
        // The second language entry of the package carries its name in that language as localName.
        assertEquals("Македонски", DatabaseExecutor.getLanguageInfos(context, "pkg_iLP_ldprodlangpkg").get(1).localName);
        assertTrue(LanguageHelper.isPronounceLanguage(2));
        assertFalse(LanguageHelper.isPronounceLanguage(1));
    }

    @Test
    public void userCategoryWordsAreTheWordsTaggedInIt() {
        // The user category row is inserted directly so that addKeyTag can tag words 202 and 101
        // into category 7.
        AppDatabase.database.execSQL("insert into user_cat (user_cat_id, user_cat, is_active, db_name) values (7, 'Trip', 1, 'pkg_iLP_ldprodlangpkg')");
        AppDatabase.addKeyTag(7, 202, "pkg_iLP_ldprodlangpkg", 0);
        AppDatabase.addKeyTag(7, 101, "pkg_iLP_ldprodlangpkg", 0);

        // Words come back in tagging order, 202 (Water) before 101 (Hello), not sorted by id.
        ArrayList<WordItem> words = LanguageHelper.getUserCategoryWords("Trip", context);
        assertEquals("Water", words.get(0).wordName);
        assertEquals("Hello", words.get(1).wordName);
    }
}
