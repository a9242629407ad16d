/*
 * Runs the launch path against a StandInServer serving files from the cache directory. Before each
 * test the static database handles and the splash download list are cleared, and AsyncTask work
 * runs on the calling thread. A version 2.0 Macedonian pack description is written, and HttpClient
 * is pointed at the server. Tests start SplashActivity, take the intent it started and build
 * HomeActivity or another screen from it. They then check preferences, files, pending jobs and
 * list contents. After each test the server property is cleared and the server stopped.
 */
package com.seltavik.ld.lang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.ld.lang.common.AppUtils;
import com.seltavik.ld.lang.common.AudioVersionStore;
import com.seltavik.ld.lang.fragment.GamePhoneFragment;
import com.seltavik.ld.lang.macedonian.R;
import com.seltavik.ld.lang.utils.AppDatabase;
import com.seltavik.ld.lang.utils.HttpClient;
import com.seltavik.ld.lang.utils.LanguageHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

/** The start from the launcher: SplashActivity, the home screen and its drawer. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0);
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The handles are static and outlive a test, so without this a test would reuse databases
        // opened by an earlier one.
        AppDatabase.database = null;
        LanguageHelper.database = null;
        // The list is static too, so entries from an earlier start would otherwise show in the
        // assertion on its contents.
        SplashActivity.langNameListToDownload.clear();
        // With Runnable::run, an AsyncTask's background work runs at once on the thread that
        // executes it, so downloads finish inside the activity calls.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The server holds a newer Macedonian pack than the fresh install's
        File root = new File(context.getCacheDir(), "server");
        new File(root, "packagedownloads").mkdirs();
        // The description the server gives for this package; its fileName names the zip the first
        // test writes into packagedownloads.
        Files.write(new File(root, "packagedownloads/com.seltavik.language.pack.macedonian.properties").toPath(),
                "version=2.0\nfileName=macedonian.zip\nkey=YOUR_MACEDONIAN_KEY\nsecret=YOUR_MACEDONIAN_SECRET\n".getBytes());
        server = StandInServer.start(root);
        // The address is read from the running server, so the property can only be set after
        // start.
        System.setProperty(HttpClient.SERVER_PROPERTY, server.address());
    }

    @After
    public void tearDown() {
        // Cleared so that later tests that set no server keep their addresses as the code wrote
        // them.
        System.clearProperty(HttpClient.SERVER_PROPERTY);
        server.stop();
    }

    // Runs the launcher and returns the screen it opens
    private Intent start(Intent launch) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash screen is expected to finish itself once it has started the next screen.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private HomeActivity home() {
        Intent next = start(new Intent(Intent.ACTION_MAIN));
        // The home screen is built from the very intent the splash screen started, extras
        // included.
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    private static String categories(HomeActivity home) {
        ListView list = home.findViewById(R.id.lv_categories);
        StringBuilder names = new StringBuilder();
        // Each item's string form is followed by ";", e.g. the three seeded categories give
        // "Greetings;Food;Numbers;".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(list.getAdapter().getItem(i)).append(';');
        }
        return names.toString();
    }

    @Test
    public void freshStartBuildsDataSchedulesWodDownloadsWordsChecksPacksAndOpensHome() throws Exception {
        // The words zip holds one one-byte entry under language_word/, which the start is expected
        // to unpack into the files directory.
        File words = new File(context.getCacheDir(), "server/sample_bucket/language_word.zip");
        words.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(words))) {
            zip.putNextEntry(new ZipEntry("language_word/words.txt"));
            zip.write(1);
        }
        // An audio pack with a single empty entry, at the file name the properties file gives.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(words.getParentFile().getParentFile(), "packagedownloads/macedonian.zip")))) {
            zip.putNextEntry(new ZipEntry("hello.mp3"));
        }
        AppUtils.initialize();
        // On a fresh install launchState reads 0; a second initialize after the start reads 1.
        assertEquals(0, AppUtils.launchState);
        Intent next = start(new Intent(Intent.ACTION_MAIN));

        String files = context.getFilesDir().getAbsolutePath() + File.separator;
        // Both extraction paths are the files directory with a trailing separator, since file
        // paths are built by appending a name to them.
        assertEquals(files, prefs.getString("mainDBextractionPath", ""));
        assertEquals(files, prefs.getString("extractionPath", ""));
        assertTrue(new File(files, "userDB.db").isFile() && new File(files, "contentDB.db").isFile());
        boolean wodScheduled = false;
        for (JobInfo job : context.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            // The word-of-the-day job is found by its id 1003; |= keeps the flag true once any
            // pending job matches.
            wodScheduled |= job.getId() == 1003;
        }
        assertTrue(wodScheduled);
        assertTrue(new File(files, "language_word/words.txt").isFile());
        // The check lists the newer pack and the downloader records its version once it has it
        AudioVersionStore versions = new AudioVersionStore(context);
        versions.load(context);
        // After the version check, Macedonian is the one pack queued for download, and the pack's
        // version is stored as the server's 2.0.
        assertEquals("[Macedonian]", SplashActivity.langNameListToDownload.toString());
        assertEquals("2.0", versions.getVersion("macedonian"));
        AppUtils.initialize();
        assertEquals(1, AppUtils.launchState);

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals("Greetings;Food;Numbers;", categories(home));
        // Building the home screen makes it the shared homeInstance.
        assertEquals(home, HomeActivity.homeInstance);
    }

    @Test
    public void updateStateZeroShowsTheUpdateDialogAndClosesTheScreen() {
        // Only the content path is set and no splash start runs, so launchState stays 0 and
        // WordsActivity, created directly, is expected to show the update dialog and finish.
        prefs.edit().putString("mainDBextractionPath", context.getFilesDir() + "/").commit();
        WordsActivity words = Robolectric.buildActivity(WordsActivity.class).create().get();
        assertEquals(0, AppUtils.launchState);
        assertTrue(words.isFinishing());
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void secondStartKeepsTheData() {
        start(new Intent(Intent.ACTION_MAIN));
        // Both databases are changed directly after the first start; clearing the handles then
        // makes the second start reopen the same files. The new category and app title show only
        // if that start keeps the data.
        LanguageHelper.database.execSQL("insert into category (id, name) values (?, ?)", new Object[]{4, "Colours"});
        AppDatabase.database.execSQL("update string_values set value = ? where key = ?", new Object[]{"My course", "lblAppName"});
        AppDatabase.database = null;
        LanguageHelper.database = null;

        HomeActivity home = home();
        assertEquals("Greetings;Food;Numbers;Colours;", categories(home));
        assertEquals("My course", ((android.widget.Toolbar) home.findViewById(R.id.custom_toolbar)).getTitle().toString());
    }

    @Test
    public void tapOnCategoryOpensItsWords() {
        HomeActivity home = home();
        ListView list = home.findViewById(R.id.lv_categories);
        // Position 1 is the second category, Food, which carries id 2.
        list.performItemClick(null, 1, 1);
        Intent words = shadowOf(home).getNextStartedActivity();
        assertEquals("com.seltavik.ld.lang.activity.WordsActivity", words.getComponent().getClassName());
        assertEquals("Food", words.getStringExtra("categoryName"));
        assertEquals(2, words.getIntExtra("categoryId", 0));
    }

    @Test
    public void wordOfTheDayNotificationOpensTheWord() {
        // An intent with fromWod, as the word-of-the-day notification sends, is expected to lead
        // straight to that word rather than to the home screen.
        Intent next = start(new Intent().putExtra("fromWod", true).putExtra("categoryName", "Word of the day")
                .putExtra("wordName", "Bread").putExtra("wordId", 201));
        assertEquals(WordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Bread", next.getStringExtra("wordName"));
        assertEquals(201, next.getIntExtra("wordId", 0));
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        // A fixed device id, so the sign-in below can be checked against it.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        HomeActivity home = home();
        android.widget.Toolbar toolbar = home.findViewById(R.id.custom_toolbar);
        View drawer = home.findViewById(R.id.navigation_view);
        assertEquals(View.GONE, drawer.getVisibility());
        // The first toolbar menu item opens the drawer, which starts out gone.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        assertEquals(View.VISIBLE, drawer.getVisibility());

        click(home, "Home");
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, "Favourites");
        assertEquals("com.seltavik.ld.lang.activity.FavouriteActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, "More Packages");
        assertEquals(MorePackagesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, "Games");
        Intent games = shadowOf(home).getNextStartedActivity();
        HomeActivity gamesHome = Robolectric.buildActivity(HomeActivity.class, games).setup().get();
        // Games opens another HomeActivity whose content is the games fragment.
        assertTrue(gamesHome.getFragmentManager().findFragmentById(R.id.home_content) instanceof GamePhoneFragment);
        click(home, "Get in Touch");
        // The sheet is added by a fragment transaction, which runs only once the main looper
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getFragmentManager().findFragmentByTag("socialMedia") instanceof SocialMediaSheet);
        click(home, "Sign In");
        assertEquals("device-1", FirebaseAuth.getInstance().c.a());
        // Signing in also closes the drawer.
        assertEquals(View.GONE, drawer.getVisibility());
    }

    private static void click(HomeActivity home, String label) {
        android.view.ViewGroup drawer = home.findViewById(R.id.navigation_view);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            // Every child of the drawer is taken to be a TextView entry; a label with no matching
            // entry fails the test.
            TextView entry = (TextView) drawer.getChildAt(i);
            if (label.contentEquals(entry.getText())) {
                entry.performClick();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + label);
    }
}
