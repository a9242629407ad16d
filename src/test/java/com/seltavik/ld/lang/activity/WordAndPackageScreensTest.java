/*
 * Tests screens reached after the start, each on freshly built databases. setUp points the content
 * database path at the files directory, clears the static handles and builds both databases from
 * their assets. The word screen is checked for title, translation and list navigation, and the
 * get-in-touch sheet for its link intent online and its toast offline. The more packages screen
 * and the image download run against a StandInServer serving zips written into the cache
 * directory. The server property is cleared and the server stopped in a finally block, so a failed
 * assertion leaves neither set for later tests.
 */
package com.seltavik.ld.lang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavik.ld.lang.macedonian.R;
import com.seltavik.ld.lang.utils.AppDatabase;
import com.seltavik.ld.lang.utils.HttpClient;
import com.seltavik.ld.lang.utils.LanguageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import billing.Billing;
import standin.StandInServer;

/** WordActivity with its WordListFragment, the get-in-touch sheet, the more packages screen and the image package. */
@RunWith(RobolectricTestRunner.class)
public class WordAndPackageScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The path must be set before createDatabases, which creates contentDB.db under it.
        context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0).edit()
                .putString("mainDBextractionPath", context.getFilesDir() + "/").commit();
        AppDatabase.database = null;
        LanguageHelper.database = null;
        // createDatabases rather than getInstance, so the content database is filled from its
        // asset instead of being opened empty.
        LanguageHelper.createDatabases(context);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void wordListOfTheCategoryOpensTheTappedWord() {
        // The category name keeps its " - " suffix because the title is that name followed by the
        // word: "Greetings - " and "Hello" give "Greetings - Hello".
        Intent open = new Intent(context, WordActivity.class).putExtra("categoryName", "Greetings - ")
                .putExtra("wordName", "Hello").putExtra("wordId", 101);
        WordActivity word = Robolectric.buildActivity(WordActivity.class, open).setup().get();
        assertEquals("Greetings - Hello", word.getTitle().toString());
        // Translation and phonetic of word 101 as seeded by the content asset, joined here with
        // one space.
        assertEquals("Здраво zdravo", text(word, R.id.tv_translation) + " " + text(word, R.id.tv_phonetic));

        ListView list = word.findViewById(R.id.lv_words);
        assertEquals(3, list.getAdapter().getCount());
        // Position 1 with id 102 is the second word, Good morning; idling lets the work the tap
        // posted run before the row's activated state is read.
        list.performItemClick(list.getChildAt(1), 1, 102);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getChildAt(1).isActivated());
        Intent next = shadowOf(word).getNextStartedActivity();
        assertEquals(WordActivity.class.getName(), next.getComponent().getClassName());
        // The next word screen gets the same category name, so its title keeps the prefix.
        assertEquals("Greetings - ", next.getStringExtra("categoryName"));
        assertEquals("Good morning", next.getStringExtra("wordName"));
        assertEquals(102, next.getIntExtra("wordId", 0));
    }

    @Test
    public void socialSheetOpensItsPageOnlineAndShowsTheErrorOffline() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SocialMediaSheet sheet = new SocialMediaSheet();
        sheet.show(home.getFragmentManager(), "socialMedia");
        home.getFragmentManager().executePendingTransactions();
        assertEquals("Get in Touch", ((TextView) sheet.getView().findViewById(R.id.tv_contact_us)).getText().toString());

        sheet.getView().findViewById(R.id.fbBtn).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/sampleapps/", page.getDataString());

        // With no active network, a tap is expected to start nothing and show the offline toast
        // instead.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sheet.getView().findViewById(R.id.tumblrBtn).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("No internet connection. Please connect and try again.", ShadowToast.getTextOfLatestToast());
    }

    // The seeded offers; a tap buys through billing first, and only a paid purchase downloads the package
    @Test
    public void morePackagesOffersTheSeededPackagesAndDownloadsOnlyAPaidOne() throws Exception {
        File root = new File(context.getCacheDir(), "server");
        // The zip is stored under purchases/, named by the product id; its one entry is the
        // package metadata declaring category 4, Animals.
        File zip = new File(root, "purchases/com.mediaagility.valleyoflanguages.animals.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("pkg_iLP_animals/metadata.xml"));
            out.write("<package version=\"1.0\"><category id=\"4\" name=\"Animals\"/></package>".getBytes("UTF-8"));
        }
        // extractionPath is where a bought package gets unpacked.
        context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0).edit().putString("extractionPath", context.getFilesDir() + "/").commit();
        StandInServer server = StandInServer.start(root);
        System.setProperty(HttpClient.SERVER_PROPERTY, server.address());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            // The home screen is built first so that its category list can be checked after the
            // purchase.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            MorePackagesActivity packages = Robolectric.buildActivity(MorePackagesActivity.class).setup().get();
            // The screen's list is the first child of its content view.
            ListView list = (ListView) ((android.view.ViewGroup) packages.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("Animals and the words for them", ((Map<?, ?>) list.getAdapter().getItem(0)).get("description"));

            // With testPaid off, billing reports the purchase as not completed: a toast shows,
            // nothing is installed and both offers stay listed.
            list.performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("The purchase was not completed.", ShadowToast.getTextOfLatestToast());
            assertEquals(0, AppDatabase.getInstalledPackages().size());
            assertEquals(2, list.getAdapter().getCount());

            // testPaid is static, so it is reset in finally to keep later tests on unpaid
            // purchases.
            Billing.testPaid = true;
            list.performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("com.mediaagility.valleyoflanguages.animals", AppDatabase.getInstalledPackages().get(0).productId);
            // The bought package leaves the offers, and its category Animals is appended last to
            // the home list.
            assertEquals(1, list.getAdapter().getCount());
            ListView categories = home.findViewById(R.id.lv_categories);
            assertEquals("Animals", categories.getAdapter().getItem(categories.getAdapter().getCount() - 1));
        } finally {
            Billing.testPaid = false;
            server.stop();
            System.clearProperty(HttpClient.SERVER_PROPERTY);
        }
    }

    @Test
    public void imagePackageIsDownloadedAndExtractedWhereTheWordImagesAreRead() throws Exception {
        File root = new File(context.getCacheDir(), "server");
        File zip = new File(root, "edutainment_ventures/images.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A one-byte image entry, expected under voice/ once the package is unpacked.
            out.putNextEntry(new ZipEntry("hello.png"));
            out.write(1);
        }
        String files = context.getFilesDir() + "/";
        context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0).edit().putString("extractionPath", files).commit();
        StandInServer server = StandInServer.start(root);
        System.setProperty(HttpClient.SERVER_PROPERTY, server.address());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            // onHandleIntent is called directly, so the download runs on the test thread; isImage
            // selects the image package.
            Robolectric.buildService(DownloadPackageService.class).create().get().onHandleIntent(new Intent().putExtra("isImage", true));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.stop();
            System.clearProperty(HttpClient.SERVER_PROPERTY);
        }
        assertTrue(new File(files + "voice/hello.png").isFile());
        // The complete flag is expected to be set once the image package has been unpacked.
        assertTrue(context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0).getBoolean("complete", false));
    }
}
