/*
 * Robolectric tests of WordsActivity's Greetings list and of the upgrade, edit and favourites
 * screens its rows lead to. setUp points both extraction paths at the app's files directory,
 * rebuilds the databases, creates empty image files, grants storage access and makes AsyncTasks
 * run inline on the calling thread. Each test opens the list through greetings() and reads rows by
 * position from lv_words. The click and press helpers idle the main looper after acting, so posted
 * work and new dialogs exist before the next assertion. tearDown clears the static ad fill flags
 * that some tests set.
 */
package com.seltavik.ld.lang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.ld.lang.adapter.ImageDialogFragment;
import com.seltavik.ld.lang.application.GlobalApplication;
import com.seltavik.ld.lang.common.AppUtils;
import com.seltavik.ld.lang.macedonian.R;
import com.seltavik.ld.lang.utils.AppDatabase;
import com.seltavik.ld.lang.utils.LanguageHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** WordsActivity's word list with WordListAdapter, and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class WordsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The preferences file whose keys the tests seed and check, such as isPremium, no_of_ads_view
     * and the interstitial counter; mode 0 is MODE_PRIVATE.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0);
    /**
     * Directory for image and voice files, set in setUp; the audio test adds hello.mp3 here.
     */
    private String voice;

    @Before
    public void setUp() throws Exception {
        // The trailing slash is needed because file names are appended directly, as in files +
        // "voice/".
        String files = context.getFilesDir() + "/";
        prefs.edit().putString("mainDBextractionPath", files).putString("extractionPath", files).commit();
        // Both static handles are nulled so that createDatabases opens new ones, and no test
        // reuses the previous test's handles.
        AppDatabase.database = null;
        LanguageHelper.database = null;
        LanguageHelper.createDatabases(context);
        // The image package's copies of the Greetings images, so no row fetches one remotely
        voice = files + "voice/";
        // The directory must exist first, because File.createNewFile throws an IOException when
        // the parent directory is missing.
        new File(voice).mkdirs();
        for (String image : new String[]{"hello.png", "good_morning.png", "thank_you.png"}) {
            new File(voice + image).createNewFile();
        }
        // With access granted, the list is built at once; the permission test denies it instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // AsyncTasks run synchronously at execute time, so database and sync work has finished
        // when a click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every test starts signed out, so favourite taps stay local.
        FirebaseAuth.getInstance().signOut();
    }

    @After
    public void tearDown() {
        // These flags are static, so a value set by one test would otherwise carry over into every
        // later test.
        InterstitialAd.testFill = false;
        com.google.android.gms.ads.e.a_2.testFill = false;
    }

    /**
     * Opens category 1, "Greetings". setup() runs create, start and resume, and the idle lets
     * posted work add the rows.
     */
    private WordsActivity greetings() {
        Intent intent = new Intent().putExtra("categoryName", "Greetings").putExtra("categoryId", 1);
        WordsActivity words = Robolectric.buildActivity(WordsActivity.class, intent).setup().get();
        idle();
        return words;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when the list has no child at that position, which the permission test relies
     * on.
     */
    private static View row(Activity activity, int position) {
        return ((ViewGroup) activity.findViewById(R.id.lv_words)).getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the drawable was created from, so it can be compared with R.drawable
     * constants.
     */
    private static int resourceOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static void click(View row, int id) {
        row.findViewById(id).performClick();
        idle();
    }

    @Test
    public void categoryWordsAreListedAndAFavouriteTapTogglesTheKeyTag() {
        // a favourite tagged from another list
        AppDatabase.getInstance(context);
        AppDatabase.addKeyTag(2, 102, "pkg_iLP_ldprodlangpkg", 0);
        WordsActivity words = greetings();
        // Greetings holds three words, 101, 102 and 103, at rows 0 to 2.
        assertEquals(3, ((ViewGroup) words.findViewById(R.id.lv_words)).getChildCount());
        View hello = row(words, 0);
        assertEquals("Hello", text(hello, R.id.tv_word));
        assertEquals("Здраво", text(hello, R.id.tv_rendring));
        assertEquals("zdravo", text(hello, R.id.tv_phonetic));
        assertEquals(R.drawable.ic_audio_new, resourceOf(hello.findViewById(R.id.btn_audio).getBackground()));
        // Only the most recently logged analytics event is checked.
        assertEquals("Words Detail Page", FirebaseAnalytics.events.get(FirebaseAnalytics.events.size() - 1).second.getString("content_type"));

        click(hello, R.id.profile_image);
        // The image dialog is found by its fragment tag "frag" on the activity's framework
        // FragmentManager.
        ImageDialogFragment image = (ImageDialogFragment) words.getFragmentManager().findFragmentByTag("frag");
        assertTrue(image.getDialog().isShowing());

        // The first tap pairs word 101 and the second unpairs it; the icon is read from a freshly
        // fetched row each time.
        click(hello, R.id.btn_rating);
        assertTrue(AppDatabase.isKeyTagPaired(101));
        assertEquals(R.drawable.favourite_on, resourceOf(((ImageView) row(words, 0).findViewById(R.id.btn_rating)).getDrawable()));
        click(row(words, 0), R.id.btn_rating);
        assertFalse(AppDatabase.isKeyTagPaired(101));
        assertEquals(R.drawable.favourite_off, resourceOf(((ImageView) row(words, 0).findViewById(R.id.btn_rating)).getDrawable()));
        // Row 1 is word 102, which was tagged before the list opened, so a single tap removes its
        // pairing.
        click(row(words, 1), R.id.btn_rating);
        assertFalse(AppDatabase.isKeyTagPaired(102));
    }

    @Test
    public void lockedWordOpensTheUpgradeScreenWhosePurchaseStaysUnpaid() {
        WordsActivity words = greetings();
        // Row 2 is locked: its rendering and phonetic text are masked with "...", and its audio
        // button shows the lock icon.
        View locked = row(words, 2);
        assertEquals("...", text(locked, R.id.tv_rendring));
        assertEquals("...", text(locked, R.id.tv_phonetic));
        assertEquals(R.drawable.ic_lock, resourceOf(locked.findViewById(R.id.btn_audio).getBackground()));

        // On a locked row, the edit button shows the Locked Content dialog, and its positive
        // button starts NewUpgradeActivity.
        click(locked, R.id.btn_edit);
        AlertDialog lock = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Locked Content", shadowOf(lock).getTitle().toString());
        press(lock, AlertDialog.BUTTON_POSITIVE);
        Intent upgrade = shadowOf(words).getNextStartedActivity();
        assertEquals(NewUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());

        NewUpgradeActivity screen = Robolectric.buildActivity(NewUpgradeActivity.class, upgrade).setup().get();
        // button1 is the purchase button. An unfinished purchase shows a toast, leaves the screen
        // open and leaves isPremium unset.
        screen.findViewById(android.R.id.button1).performClick();
        idle();
        assertEquals("The purchase was not completed.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(prefs.getBoolean("isPremium", false));
    }

    @Test
    public void audioPlaysAnExistingVoiceFileAndReportsAMissingOne() throws Exception {
        File helloVoice = new File(voice + "hello.mp3");
        helloVoice.createNewFile();
        // Registers hello.mp3 with ShadowMediaPlayer: MediaInfo(100, 0) means a duration of 100 ms
        // and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(helloVoice)), new ShadowMediaPlayer.MediaInfo(100, 0));
        WordsActivity words = greetings();

        View audio = row(words, 0).findViewById(R.id.btn_audio);
        // There is no idle here, so the icon is read while the clip is playing. After 200 ms, past
        // its 100 ms length, the icon is back to ic_audio_new.
        audio.performClick();
        assertEquals(R.drawable.ic_audio, resourceOf(audio.getBackground()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(R.drawable.ic_audio_new, resourceOf(audio.getBackground()));

        // Row 1 has no mp3 file, so the tap shows the not-found toast.
        click(row(words, 1), R.id.btn_audio);
        assertEquals(AppUtils.fileNotFoundMessage, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardedVideoWatchedToTheEndUnlocksTheWordsAndCountsTowardFive() {
        com.google.android.gms.ads.e.a_2.testFill = true;
        WordsActivity words = greetings();
        // Loads a rewarded ad against this activity before the locked row is tapped.
        GlobalApplication.rewardedAdsManager.reloadFailedAds(words);
        idle();

        // The audio button of locked row 2 opens a dialog. Its negative button plays the video,
        // which reveals the rendering, records the watch time and counts one view.
        click(row(words, 2), R.id.btn_audio);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Благодарам", text(row(words, 2), R.id.tv_rendring));
        assertTrue(prefs.getLong("rewarded_video_watch_time", 0) > 0);
        assertEquals(1, prefs.getInt("no_of_ads_view", 0));

        words.findViewById(R.id.rewardedButton).performClick();
        idle();
        assertEquals(2, prefs.getInt("no_of_ads_view", 0));
        // The reward button adds a second view, and the toast counts down to five: 5 minus 2
        // leaves 3.
        assertEquals("Watch 3 more videos to remove the ads.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAfterThreeVisitsShowsAReadyInterstitial() {
        // The counter is seeded at 2, so this visit is the third. Back shows the ready
        // interstitial, finishes the activity and resets the counter to 0.
        prefs.edit().putInt("for_word_list_interstitial_counter", 2).commit();
        InterstitialAd.testFill = true;
        WordsActivity words = greetings();

        words.onBackPressed();
        assertTrue(words.isFinishing());
        assertEquals(0, prefs.getInt("for_word_list_interstitial_counter", -1));
    }

    @Test
    public void editStoresAContributionOfflineAndTheSecondOneBringsTheRateDialog() {
        WordsActivity words = greetings();
        click(row(words, 0), R.id.btn_edit);
        ShadowActivity.IntentForResult edit = shadowOf(words).getNextStartedActivityForResult();
        // Edit starts the editor for result with request code 805, passing the word in the
        // wordName extra.
        assertEquals(805, edit.requestCode);
        assertEquals("Hello", edit.intent.getStringExtra("wordName"));

        // A null active network makes the device look offline, so saving stores the contribution
        // in the local database.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EditWordDialog dialog = Robolectric.buildActivity(EditWordDialog.class, edit.intent).setup().get();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("Zdravo!");
        dialog.findViewById(android.R.id.button1).performClick();
        idle();
        assertTrue(dialog.isFinishing());
        assertEquals(1, AppDatabase.getContributions().size());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        Intent result = shadowOf(dialog).getResultIntent();
        // The same result is delivered twice: the first brings no dialog, and the second brings
        // the rate prompt.
        shadowOf(words).receiveResult(edit.intent, Activity.RESULT_OK, result);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(words).receiveResult(edit.intent, Activity.RESULT_OK, result);
        assertEquals("Enjoying the app? Please take a moment to rate it.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // The system's answer to a request: it ends the pending request, then reports the denial
    private static void deny(WordsActivity words, ShadowActivity.PermissionsRequest request) {
        // Activity keeps this private flag set while a request is pending, and it hands any new
        // request straight back instead. Clearing it lets the activity ask again.
        ReflectionHelpers.setField(words, "mHasCurrentPermissionsRequest", false);
        // Each -1 is PackageManager.PERMISSION_DENIED.
        words.onRequestPermissionsResult(707, request.requestedPermissions, new int[]{-1, -1});
    }

    @Test
    public void firstStorageDenialExplainsAndAsksAgainAndTheSecondBuildsTheList() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WordsActivity words = greetings();
        // The list stays empty until the request with code 707 is answered.
        ShadowActivity.PermissionsRequest first = shadowOf(words).getLastRequestedPermission();
        assertEquals(707, first.requestCode);
        assertNull(row(words, 0));

        // The first denial shows the Storage Permission explanation, and its positive button
        // issues a new request.
        deny(words, first);
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Storage Permission", shadowOf(explain).getTitle().toString());
        press(explain, AlertDialog.BUTTON_POSITIVE);
        assertNotSame(first, shadowOf(words).getLastRequestedPermission());
        assertNull(row(words, 0));

        // The second denial does not ask again; the list is built anyway.
        deny(words, first);
        assertEquals("Hello", text(row(words, 0), R.id.tv_word));
    }

    @Test
    public void favouritesScreenRemovesAConfirmedWordAndClosesWhenEmpty() {
        AppDatabase.getInstance(context);
        // Two favourites, words 101 and 102, for the favourites screen.
        AppDatabase.addKeyTag(1, 101, "pkg_iLP_ldprodlangpkg", 0);
        AppDatabase.addKeyTag(1, 102, "pkg_iLP_ldprodlangpkg", 0);
        FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        // The rows sit two levels below the content root. Row 0 is word 101 and row 1 is 102.
        ViewGroup list = (ViewGroup) ((ViewGroup) favourites.findViewById(android.R.id.content)).getChildAt(0);
        list = (ViewGroup) list.getChildAt(0);
        assertEquals("Good morning", text(list.getChildAt(1), R.id.tv_word));

        // Confirming the removal drops the row and unpairs the word, and the screen stays open
        // while a row is left.
        click(list.getChildAt(0), R.id.btn_rating);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, list.getChildCount());
        assertFalse(AppDatabase.isKeyTagPaired(101));
        assertFalse(favourites.isFinishing());

        // Removing the last favourite finishes the screen.
        click(list.getChildAt(0), R.id.btn_rating);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(favourites.isFinishing());
    }
}
