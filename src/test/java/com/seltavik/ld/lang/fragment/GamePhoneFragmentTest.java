/*
 * Robolectric tests of the three games lists that HomeActivity shows when opened with the
 * showGames extra. setUp writes a properties file and a zip into a directory served by
 * StandInServer, and points HttpClient at it through a system property. It then makes AsyncTasks
 * wait in a queue and starts SplashActivity as a first run. runBackground empties that queue on
 * demand, so a test can act before or after the pack download. click and ids turn list rows into
 * the selGame ids of the activities they start.
 */
package com.seltavik.ld.lang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.seltavik.ld.lang.activity.GameLevelActivity;
import com.seltavik.ld.lang.activity.HomeActivity;
import com.seltavik.ld.lang.activity.SplashActivity;
import com.seltavik.ld.lang.common.AppUtils;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

/** The games list in HomeActivity's games entry: each row opens GameLevelActivity with its game id. */
@RunWith(RobolectricTestRunner.class)
public class GamePhoneFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HomeActivity home;
    private StandInServer server;
    /**
     * AsyncTasks are added to this queue instead of running; runBackground takes them out in
     * order.
     */
    private final LinkedBlockingQueue<Runnable> background = new LinkedBlockingQueue<>();

    // The app's first start, with the server holding a newer Macedonian pack; its background work waits in the queue
    @Before
    public void setUp() throws Exception {
        AppDatabase.database = null;
        LanguageHelper.database = null;
        // The list is static, so it is cleared to give each first run an empty list.
        SplashActivity.langNameListToDownload.clear();
        File root = new File(context.getCacheDir(), "server");
        new File(root, "packagedownloads").mkdirs();
        // The server offers version 2.0 of the Macedonian pack, stored as macedonian.zip.
        Files.write(new File(root, "packagedownloads/com.seltavik.language.pack.macedonian.properties").toPath(),
                "version=2.0\nfileName=macedonian.zip\nkey=YOUR_MACEDONIAN_KEY\nsecret=YOUR_MACEDONIAN_SECRET\n".getBytes());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "packagedownloads/macedonian.zip")))) {
            // The zip holds a single entry, hello.mp3, containing one byte.
            zip.putNextEntry(new ZipEntry("hello.mp3"));
            zip.write(1);
        }
        server = StandInServer.start(root);
        // The property is cleared in tearDown, so later tests do not reach the stopped server.
        System.setProperty(HttpClient.SERVER_PROPERTY, server.address());
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpClient.SERVER_PROPERTY);
        server.stop();
    }

    // Runs the start's background work: the pack check and the pack download and extraction it starts
    private void runBackground() {
        // A task added while another runs is picked up by the same loop. The idle after each task
        // runs its main-thread follow-up, which can queue the next task, such as the download
        // after the pack check.
        for (Runnable next; (next = background.poll()) != null; ) {
            next.run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // Language 2 (Macedonian) has the pronunciation game, 1 (English) not
    private void openGames(int targetLanguageId) {
        // target_language_id is written before each new HomeActivity is built.
        context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0).edit().putInt("target_language_id", targetLanguageId).commit();
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("showGames", true)).setup().get();
    }

    // The game id a row opens; -1 when it opens nothing
    private int click(int listId, int row) {
        ExpandableListView list = home.findViewById(listId);
        // Group 0 is expanded first. Its header is flat position 0, so child row r is clicked at
        // flat position r + 1; row 0 is position 1.
        list.expandGroup(0);
        list.performItemClick(null, row + 1, row);
        Intent next = shadowOf(home).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so each click reads only its own. When
        // nothing was started, it returns -1.
        return next == null ? -1 : next.getIntExtra("selGame", -1);
    }

    private String ids(int listId) {
        StringBuilder ids = new StringBuilder();
        ExpandableListView list = home.findViewById(listId);
        // Clicks every child of group 0 in order and joins the ids with spaces.
        for (int row = 0; row < list.getExpandableListAdapter().getChildrenCount(0); row++) {
            ids.append(click(listId, row)).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void eachRowOfEachListOpensItsGame() {
        runBackground();
        // The start records no English audio package: insertMissingAudioPackages leaves English out
        AppDatabase.database.execSQL("insert into installed_audio_package (name, installed) values ('English', 1)");
        context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0).edit().putBoolean("complete", true).commit();
        openGames(2);
        // Expected ids for target language 2, one list at a time.
        assertEquals("0 4 12 3", ids(R.id.elv_text));
        assertEquals("10 11 13", ids(R.id.elv_image));
        assertEquals("8 5 6", ids(R.id.elv_audio));

        Intent game = new Intent(context, GameLevelActivity.class).putExtra("selGame", 3);
        GameLevelActivity level = Robolectric.buildActivity(GameLevelActivity.class, game).setup().get();
        // Game 3 opens with the title "Guess the Word".
        assertEquals("Guess the Word", ((TextView) ((ViewGroup) level.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());

        String appLanguage = AppUtils.appLanguage;
        // appLanguage is set only while home is built, then restored, so later tests see the
        // original static value.
        AppUtils.appLanguage = "Macedonian";
        openGames(1);
        AppUtils.appLanguage = appLanguage;
        // With target language 1, game 3 is missing from the text list and 8 from the audio list;
        // the image list is not checked.
        assertEquals("0 4 12", ids(R.id.elv_text));
        assertEquals("5 6", ids(R.id.elv_audio));
    }

    @Test
    public void imageGameOffersThePackageAndCancelStillOpensItAndStopsTheOffer() {
        openGames(2);
        // Row 0 of the image list starts nothing and shows the package offer instead.
        assertEquals(-1, click(R.id.elv_image, 0));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The picture games need the image package. Download it now?", shadowOf(offer).getMessage().toString());

        // Cancel still starts game 10 and explains by toast that the package can be downloaded
        // later.
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, shadowOf(home).getNextStartedActivity().getIntExtra("selGame", -1));
        assertEquals("You can download the image package later from the games.", ShadowToast.getTextOfLatestToast());

        // The reset makes the null check below apply only to the next click. Row 1 then opens game
        // 11 with no offer.
        ShadowAlertDialog.reset();
        assertEquals(11, click(R.id.elv_image, 1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void audioGameShowsTheMessageAndClosesTheHostUntilTheStartHasDownloadedThePack() {
        openGames(2);
        // Before the queued work runs, the audio row starts nothing, shows the not-installed toast
        // and finishes the host.
        assertEquals(-1, click(R.id.elv_audio, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The audio for this language is not installed yet. Please wait for its download.", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());

        // Running the queued check and download lets a new home open game 8 from the same row.
        runBackground();
        openGames(2);
        assertEquals(8, click(R.id.elv_audio, 0));
    }
}
