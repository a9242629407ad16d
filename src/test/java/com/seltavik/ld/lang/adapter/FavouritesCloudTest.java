/*
 * Robolectric tests of favourite syncing between the local key_tag table and the signed-in user's
 * favourite_collection. Each test starts from new database handles, signed out, with AsyncTasks
 * run inline and the Greetings images present. collection() and documents() read the cloud side
 * back, and keyTags() reads the local side as pair_key_id mapped to is_sync. The tests cover three
 * cases: sign-in from the drawer button merging both sides, favourite taps while signed in, and
 * taps while signed out followed by the one-time sign-in prompt.
 */
package com.seltavik.ld.lang.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionRef;
import com.google.firebase.firestore.ad;
import com.google.firebase.firestore.y;
import com.seltavik.ld.lang.activity.ActionBarWithNavigationActivity;
import com.seltavik.ld.lang.activity.HomeActivity;
import com.seltavik.ld.lang.activity.WordsActivity;
import com.seltavik.ld.lang.macedonian.R;
import com.seltavik.ld.lang.model.FavouriteItem;
import com.seltavik.ld.lang.utils.AppDatabase;
import com.seltavik.ld.lang.utils.LanguageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;
import java.util.Map;

/** Favourites mirrored into the Firestore stand-in: sign-in, FavouriteSyncTask and FavoriteSyncTask. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesCloudTest {
    /**
     * The database name passed with every key tag the tests add.
     */
    private static final String DB = "pkg_iLP_ldprodlangpkg";
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0);

    @Before
    public void setUp() {
        // Nulling both static handles makes createDatabases open new ones for this test.
        AppDatabase.database = null;
        LanguageHelper.database = null;
        FirebaseAuth.getInstance().signOut();
        // AsyncTasks run as soon as they are executed, so the sync has finished when a click
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String files = context.getFilesDir() + "/";
        prefs.edit().putString("mainDBextractionPath", files).putString("extractionPath", files).commit();
        LanguageHelper.createDatabases(context);
        // Local copies of the Greetings images, so no row fetches one remotely
        new java.io.File(files + "voice/").mkdirs();
        for (String image : new String[]{"hello.png", "good_morning.png", "thank_you.png"}) {
            try {
                new java.io.File(files + "voice/" + image).createNewFile();
            } catch (java.io.IOException e) {
                // setUp declares no checked exceptions, so a failed file creation is rethrown as
                // an AssertionError and fails the test.
                throw new AssertionError(e);
            }
        }
    }

    // The user's favourite_collection, as the code builds its path
    private static CollectionRef collection(String uid) {
        return com.google.firebase.firestore.l.a().a("user_contribution").a("language")
                .a("user_collection").a(uid).a("favourite_collection");
    }

    /**
     * Tests look up entries by keys such as "language_101", then read fields such as "title" or
     * "entity_id".
     */
    private static Map<String, Map<String, Object>> documents(String uid) {
        Map<String, Map<String, Object>> docs = new HashMap<>();
        for (y doc : collection(uid).a(ad.a).d()) {
            docs.put(doc.a(), doc.c());
        }
        return docs;
    }

    // key_tag: pair_key_id -> is_sync
    private static Map<Integer, Integer> keyTags() {
        Map<Integer, Integer> tags = new HashMap<>();
        // Needs AppDatabase.database to be open already, through getInstance or an activity,
        // because the static handle is queried directly.
        Cursor cursor = AppDatabase.database.rawQuery("select pair_key_id, is_sync from key_tag", null);
        while (cursor.moveToNext()) {
            tags.put(cursor.getInt(0), cursor.getInt(1));
        }
        cursor.close();
        return tags;
    }

    @Test
    public void signInSendsUnsyncedFavouritesAndAppliesTheUsersCollection() {
        // The test expects the signed-in user id to equal this device id after the button click.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "sync-user");
        AppDatabase.getInstance(context);
        AppDatabase.addKeyTag(1, 101, DB, 0);
        // The last argument is stored as is_sync: 101 starts unsynced with 0, and 202 is marked
        // synced with 1.
        AppDatabase.addKeyTag(2, 202, DB, 1);
        // Added on another device: in the cloud only
        collection("sync-user").a("language_301").a(new FavouriteItem(301, "One", "language", "Еден", "168", "Speak Macedonian").toMap());
        // Building HomeActivity sets up the drawer whose static signInButton is clicked next.
        Robolectric.buildActivity(HomeActivity.class).setup().get();

        ActionBarWithNavigationActivity.signInButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("sync-user", FirebaseAuth.getInstance().c.a());
        Map<String, Object> hello = documents("sync-user").get("language_101");
        // entity_id is compared with a Long, 101L, not an int.
        assertEquals(101L, hello.get("entity_id"));
        assertEquals("Hello", hello.get("title"));
        assertEquals("Здраво", hello.get("detail"));
        assertEquals("168", hello.get("category_id"));
        // 101 sent and synced, 301 brought in under its category, 202 (synced earlier, gone remotely) removed
        Map<Integer, Integer> tags = keyTags();
        assertEquals(2, tags.size());
        assertEquals(1, (int) tags.get(101));
        assertEquals(1, (int) tags.get(301));
        Cursor cursor = AppDatabase.database.rawQuery("select user_cat_id from key_tag where pair_key_id = 301", null);
        cursor.moveToFirst();
        // Word 301, which came from the cloud, gets user_cat_id 3 locally.
        assertEquals(3, cursor.getInt(0));
        cursor.close();
        // The sign-in sync also sets this flag.
        assertTrue(prefs.getBoolean("EDUBANK_SYNC_AT_TIME_OF_LOGIN", false));
    }

    // The Greetings words (101, 102, 103) in WordsActivity; returns the list
    private ViewGroup greetings() {
        Intent intent = new Intent().putExtra("categoryName", "Greetings").putExtra("categoryId", 1);
        // This helper grants storage access itself, because setUp does not.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WordsActivity words = Robolectric.buildActivity(WordsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return words.findViewById(R.id.lv_words);
    }

    private static void tapFavourite(ViewGroup list, int position) {
        list.getChildAt(position).findViewById(R.id.btn_rating).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signedInATapWritesTheFavouriteAndASecondTapDeletesIt() {
        // Signing in directly, with no button, means the taps below go to the cloud at once.
        FirebaseAuth.getInstance().signIn("tap-user");
        ViewGroup list = greetings();

        tapFavourite(list, 0);
        assertEquals("Hello", documents("tap-user").get("language_101").get("title"));
        assertEquals(101L, documents("tap-user").get("language_101").get("entity_id"));
        assertEquals(1, (int) keyTags().get(101));
        // No sign-in prompt appears while signed in.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        tapFavourite(list, 0);
        assertTrue(documents("tap-user").isEmpty());
        // The second tap deletes both the cloud document and the local row, so both sides end
        // empty.
        assertTrue(keyTags().isEmpty());
    }

    @Test
    public void signedOutAFavouriteStaysLocalAndThePromptSignsInOnce() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "prompt-user");
        ViewGroup list = greetings();

        tapFavourite(list, 0);
        // Signed out, the tap stores 101 with is_sync 0 and writes nothing to the cloud, then
        // shows the sign-in prompt.
        assertEquals(0, (int) keyTags().get(101));
        assertTrue(documents("prompt-user").isEmpty());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());

        tapFavourite(list, 1);
        assertEquals(0, (int) keyTags().get(102));
        // The second favourite is also stored unsynced, but no second prompt appears: one dialog
        // has been shown in all.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());

        // The prompt's sign-in clicks the drawer's button: signed in, the local favourites are sent
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("prompt-user", FirebaseAuth.getInstance().c.a());
        // Both local favourites, 101 and 102, are sent after the sign-in.
        assertEquals(2, documents("prompt-user").size());
        assertEquals(1, (int) keyTags().get(102));
    }
}
