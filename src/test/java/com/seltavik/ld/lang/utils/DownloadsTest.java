/*
 * Drives the download, extraction and upload tasks end to end against an HTTP server serving files
 * from root. Tasks find it through the HttpClient.SERVER_PROPERTY system property. AsyncTask work
 * is captured in a queue, and run alternates that work with idling the main looper, so follow-up
 * tasks and UI posts finish before any assert. Results are checked on disk, in AppDatabase and
 * LanguageHelper, in preferences, in toasts and dialogs, and in the request bodies the server
 * saves under root.
 */
package com.seltavik.ld.lang.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import com.seltavik.ld.lang.activity.HomeActivity;
import com.seltavik.ld.lang.activity.LanguageWordDownloadTask;
import com.seltavik.ld.lang.activity.SplashActivity;
import com.seltavik.ld.lang.common.AudioVersionStore;
import com.seltavik.ld.lang.common.LanguageCredentialsTable;
import com.seltavik.ld.lang.model.Contribution;
import com.seltavik.ld.lang.model.PackageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

// The download, extraction and upload tasks against the stand-in server; background work runs
// inline and the main looper is idled until the chain of tasks ends
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private static final String PACK = "packagedownloads/com.seltavik.language.pack.macedonian";
    private static final String PRODUCT = "com.mediaagility.valleyoflanguages.animals";
    private static final String NO_INTERNET = "No internet connection. Please connect and try again.";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The app's own secret for Macedonian. holdPack publishes either this value or another one, so
     * the token check passes or fails.
     */
    private final String secret = LanguageCredentialsTable.credentialsByLanguage.get("Macedonian").secret;
    private SharedPreferences prefs;
    private String extraction;
    private File root;
    private StandInServer server;
    private final LinkedBlockingQueue<Runnable> background = new LinkedBlockingQueue<>();
    private final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * The network active at the start is kept so setOnline can restore it after going offline.
     */
    private final NetworkInfo network = connectivity.getActiveNetworkInfo();

    @Before
    public void setUp() throws Exception {
        extraction = context.getFilesDir() + "/";
        prefs = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0);
        AppDatabase.database = null;
        LanguageHelper.database = null;
        root = new File(context.getCacheDir(), "server");
        // Files written under root are what the server serves.
        server = StandInServer.start(root);
        // Task code reads the server address from this property, so it is set before any task runs
        // and cleared in tearDown.
        System.setProperty(HttpClient.SERVER_PROPERTY, server.address());
        // Background work is queued rather than run, so the test decides when it executes.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // The app's first start builds the data; its own downloads are StartTest's and are dropped here
        Robolectric.buildActivity(SplashActivity.class).setup();
        background.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(HttpClient.SERVER_PROPERTY);
    }

    // Runs the queued background work and what it posts to the main thread, until nothing is left
    private void run(AsyncTask<?, ?, ?> started) {
        // started is not read; all work comes from the queue, which is why run(null) can drain
        // what a started activity queued.
        shadowOf(Looper.getMainLooper()).idle();
        // Each step is followed by idling, so anything posted back runs. That can queue more work,
        // so the loop ends only when the queue is empty after an idle.
        for (Runnable next; (next = background.poll()) != null; ) {
            next.run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void put(String path, byte[] data) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    // Entries as name, content, name, content ...; a name ending in "/" is a directory
    private static byte[] zip(String... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes("UTF-8"));
            }
        }
        return bytes.toByteArray();
    }

    // A form field of a posted body, decoded
    private static String field(String body, String name) throws Exception {
        for (String pair : body.split("&")) {
            if (pair.startsWith(name + "=")) {
                // Returns the first matching field URL-decoded, or null if it is absent. A literal
                // + decodes to a space, so a plus in a value comes back only if the client encoded
                // it.
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    // The server's copy of the Macedonian pack, version 2.0, known by its key and the given secret
    private void holdPack(String packSecret, byte[] zip) throws Exception {
        String key = LanguageCredentialsTable.credentialsByLanguage.get("Macedonian").key;
        // The properties file advertises version 2.0 and macedonian.zip along with the key and the
        // given secret.
        put(PACK + ".properties", ("version=2.0\nfileName=macedonian.zip\nkey=" + key + "\nsecret=" + packSecret).getBytes());
        put("packagedownloads/macedonian.zip", zip);
    }

    private void setOnline(boolean online) {
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    @Test
    public void packWhoseTokenChecksOutIsListedDownloadedExtractedAndRecorded() throws Exception {
        holdPack(secret, zip("hello.mp3", "audio"));
        // Constructing the task is enough to put Macedonian on SplashActivity's list of languages
        // to download.
        new LanguagePackDownloadTask(context, "Macedonian");
        assertTrue(SplashActivity.langNameListToDownload.contains("Macedonian"));

        run(new LanguagePackDownloader(context, "Macedonian", false).execute());

        assertTrue(new File(extraction + "voice/hello.mp3").exists());
        // The downloaded archive is removed after extraction. Its entry lands under voice, and the
        // recorded version is the 2.0 the server advertised.
        assertFalse(new File(extraction + "macedonian.zip").exists());
        assertTrue(AppDatabase.isAudioInstalled("Macedonian"));
        AudioVersionStore versions = new AudioVersionStore(context);
        versions.load(context);
        assertEquals("2.0", versions.getVersion("macedonian"));
    }

    @Test
    public void tokenThatDoesNotCheckOutDownloadsNothing() throws Exception {
        // The same pack, but with a secret that differs from the app's, so nothing may be
        // extracted or recorded.
        holdPack("another secret", zip("hello.mp3", "audio"));

        run(new LanguagePackDownloader(context, "Macedonian", false).execute());

        assertFalse(new File(extraction + "voice/hello.mp3").exists());
        assertFalse(AppDatabase.isAudioInstalled("Macedonian"));
    }

    @Test
    public void failedExtractionDownloadsAgainUntilThreeTriesThenStops() throws Exception {
        holdPack(secret, "not a zip".getBytes());
        // With Macedonian as base language, the failure message names the language as Македонски,
        // as asserted below.
        prefs.edit().putString("base_language_name", "Macedonian").commit();

        run(new LanguagePackDownloader(context, "Macedonian", false).execute());

        // "Extracting" and "failed" for each of the three tries, the last one asking to retry
        assertEquals(6, ShadowToast.shownToastCount());
        assertEquals("Extracting Македонски failed. Please retry.", ShadowToast.getTextOfLatestToast());
        // After the third failure the counter reads 0, not 3.
        assertEquals(0, prefs.getInt("extraction_fail_counter", -1));
        assertFalse(AppDatabase.isAudioInstalled("Macedonian"));
    }

    @Test
    public void purchasedPackageIsFetchedExtractedAndImported() throws Exception {
        // The purchase archive's metadata holds category 4, Animals, and word 401, Dog. The import
        // must add both to the language database.
        put("purchases/" + PRODUCT + ".zip", zip("pkg_iLP_animals/metadata.xml", "<package version=\"1.0\">"
                + "<category id=\"4\" name=\"Animals\"/><word id=\"401\" category_id=\"4\" word=\"Dog\" translation=\"Куче\"/></package>"));
        // The package is saved as known before the download; after import it must show as
        // installed.
        AppDatabase.saveAllPackage(new PackageInfo(PRODUCT, "p", "animals", "Animals", "animals.png", "1.0", false));

        run(new InAppPackageDownloadTask(context, PRODUCT, "animals", false).execute());

        assertTrue(LanguageHelper.getCategoryNames().contains("Animals"));
        assertEquals("Dog", LanguageHelper.getWordsByCategory(4).get(0).wordName);
        assertEquals(PRODUCT, AppDatabase.getInstalledPackages().get(0).productId);
    }

    @Test
    public void imagePackageSetsComplete() throws Exception {
        File images = new File(extraction + "images.zip");
        // A directory entry and one file. With both flags set, success must set complete, put the
        // image under image/ and delete the zip.
        Files.write(images.toPath(), zip("image/", "", "image/hello.png", "png"));
        prefs.edit().putBoolean("isImage", true).putBoolean("isPackageOrAudio", true).commit();

        run(new PackageExtractionTask(context, images.getPath()).execute());

        assertTrue(prefs.getBoolean("complete", false));
        assertTrue(new File(extraction + "image/hello.png").exists());
        assertFalse(images.exists());
    }

    @Test
    public void imagePackageWhoseZipOrEntryCannotBeReadFails() throws Exception {
        File images = new File(extraction + "images.zip");
        prefs.edit().putBoolean("isImage", true).putBoolean("isPackageOrAudio", true).commit();
        // The zip does not exist yet, so extraction fails and extraction_fail_counter becomes 1.
        run(new PackageExtractionTask(context, images.getPath()).execute());
        assertEquals(1, prefs.getInt("extraction_fail_counter", 0));

        // a stored entry whose data no longer matches its checksum
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("image/hello.png");
            CRC32 crc = new CRC32();
            crc.update("PIXELS".getBytes());
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(6);
            // A stored entry carries a fixed size and CRC, so its data can be changed afterwards
            // without updating them.
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write("PIXELS".getBytes());
        }
        // ISO-8859-1 maps each byte to one char and back. Swapping PIXELS for the same-length
        // PIXELZ changes only those bytes and leaves the CRC stale, so reading the entry fails.
        Files.write(images.toPath(), new String(bytes.toByteArray(), "ISO-8859-1").replace("PIXELS", "PIXELZ").getBytes("ISO-8859-1"));
        prefs.edit().putBoolean("isImage", true).commit();
        run(new PackageExtractionTask(context, images.getPath()).execute());
        assertEquals(2, prefs.getInt("extraction_fail_counter", 0));
        assertFalse(prefs.getBoolean("complete", false));
    }

    @Test
    public void contributionIsPostedWithItsImageWhichIsDeletedOnSuccess() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File image = new File(extraction + "photo.jpg");
        Files.write(image.toPath(), "jpeg".getBytes());

        // The second value holds & and Cyrillic text. It must be escaped in the form body and
        // appear unescaped inside the CDATA of the decoded xmlstring.
        run(new CrowdsourcingTask(activity, "4", new ArrayList<>(Arrays.asList("Dog", "Куче & Co")), image.getPath(), "",
                "mk", "words", "me+you@example.com", "app").execute());

        // The image goes to dataUploader and is deleted once the post succeeds. The server numbers
        // each endpoint's bodies from 0.
        assertFalse(image.exists());
        assertTrue(new String(Files.readAllBytes(new File(root, "dataUploader/0.post").toPath())).contains("jpeg"));
        String post = new String(Files.readAllBytes(new File(root, "cs/csource/0.post").toPath()), "UTF-8");
        assertEquals("me+you@example.com", field(post, "email"));
        assertTrue(field(post, "xmlstring").contains("<value><![CDATA[Куче & Co]]>"));
        // On success the task finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void contributionNotSentIsStoredAndTheNextHomeScreenOnlineSendsAndDeletesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        setOnline(false);
        // Offline, the contribution is stored instead of sent.
        run(new CrowdsourcingTask(activity, "4", new ArrayList<>(Arrays.asList("Dog")), "", "", "mk", "words", "me@example.com", "app").execute());
        // online, with the server down
        setOnline(true);
        server.stop();
        // Online with no server listening, the send fails, so this contribution is stored too and
        // nothing reaches cs.
        run(new CrowdsourcingTask(activity, "5", new ArrayList<>(Arrays.asList("Cat")), "", "", "mk", "words", "me@example.com", "app").execute());
        // A new server on the same root; the property is set to its address.
        server = StandInServer.start(root);
        System.setProperty(HttpClient.SERVER_PROPERTY, server.address());
        ArrayList<Contribution> stored = AppDatabase.getContributions();
        assertEquals(2, stored.size());
        assertFalse(new File(root, "cs").exists());

        // the first one resent alone leaves the second stored
        run(new CrowdsourcingTask(activity, stored.get(0), "me@example.com").execute());
        // Resending one stored contribution removes only that one on success.
        assertEquals(1, AppDatabase.getContributions().size());
        // Starting the home screen while online sends what is still stored; run(null) drains the
        // queued send.
        Robolectric.buildActivity(HomeActivity.class).setup();
        run(null);

        // This is the second body received by cs/csource, so it is numbered 1.
        assertTrue(new String(Files.readAllBytes(new File(root, "cs/csource/1.post").toPath())).contains("attribute1"));
        assertEquals(0, AppDatabase.getContributions().size());
    }

    @Test
    public void offlineEachTaskShowsTheInternetError() throws Exception {
        holdPack(secret, zip("hello.mp3", "audio"));
        put("purchases/" + PRODUCT + ".zip", zip("pkg_iLP_animals/metadata.xml", "<package version=\"1.0\"/>"));
        setOnline(false);

        // Offline, each task must show the internet error. The word download shows it as a toast.
        // The package download brings the toast count to three. The pack downloader, given an
        // Activity, shows it in an alert dialog.
        run(new LanguageWordDownloadTask(context).execute());
        assertEquals(NO_INTERNET, ShadowToast.getTextOfLatestToast());
        run(new InAppPackageDownloadTask(context, PRODUCT, "animals", false).execute());
        assertEquals(3, ShadowToast.shownToastCount());
        run(new LanguagePackDownloader(Robolectric.buildActivity(Activity.class).setup().get(), "Macedonian", false).execute());
        assertEquals(NO_INTERNET, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Neither folder nor file that a successful download would create may exist.
        assertFalse(new File(extraction + "language_word").exists());
        assertFalse(new File(extraction + "pkg_iLP_animals").exists());
        assertFalse(new File(extraction + "voice/hello.mp3").exists());
    }
}
