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
import com.seltavik.ld.lang.common.AppUtils;
import com.seltavik.ld.lang.macedonian.R;
import com.seltavik.ld.lang.utils.AppDatabase;
import com.seltavik.ld.lang.utils.LanguageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The games list in HomeActivity's games entry: each row opens GameLevelActivity with its game id. */
@RunWith(RobolectricTestRunner.class)
public class GamePhoneFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HomeActivity home;

    @Before
    public void setUp() {
        context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0).edit()
                .putString("mainDBextractionPath", context.getFilesDir() + "/").commit();
        AppDatabase.database = null;
        LanguageHelper.database = null;
        LanguageHelper.createDatabases(context);
    }

    // Language 2 (Macedonian) has the pronunciation game, 1 (English) not
    private void openGames(int targetLanguageId) {
        context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0).edit().putInt("target_language_id", targetLanguageId).commit();
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("showGames", true)).setup().get();
    }

    // The game id a row opens; -1 when it opens nothing
    private int click(int listId, int row) {
        ExpandableListView list = home.findViewById(listId);
        list.expandGroup(0);
        list.performItemClick(null, row + 1, row);
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? -1 : next.getIntExtra("selGame", -1);
    }

    private String ids(int listId) {
        StringBuilder ids = new StringBuilder();
        ExpandableListView list = home.findViewById(listId);
        for (int row = 0; row < list.getExpandableListAdapter().getChildrenCount(0); row++) {
            ids.append(click(listId, row)).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void eachRowOfEachListOpensItsGame() {
        AppDatabase.database.execSQL("insert into installed_audio_package (name, installed) values ('Macedonian', 1), ('English', 1)");
        context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0).edit().putBoolean("complete", true).commit();
        openGames(2);
        assertEquals("0 4 12 3", ids(R.id.elv_text));
        assertEquals("10 11 13", ids(R.id.elv_image));
        assertEquals("8 5 6", ids(R.id.elv_audio));

        Intent game = new Intent(context, GameLevelActivity.class).putExtra("selGame", 3);
        GameLevelActivity level = Robolectric.buildActivity(GameLevelActivity.class, game).setup().get();
        assertEquals("Guess the Word", ((TextView) ((ViewGroup) level.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());

        String appLanguage = AppUtils.appLanguage;
        AppUtils.appLanguage = "Macedonian";
        openGames(1);
        AppUtils.appLanguage = appLanguage;
        assertEquals("0 4 12", ids(R.id.elv_text));
        assertEquals("5 6", ids(R.id.elv_audio));
    }

    @Test
    public void imageGameOffersThePackageAndCancelStillOpensItAndStopsTheOffer() {
        openGames(2);
        assertEquals(-1, click(R.id.elv_image, 0));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The picture games need the image package. Download it now?", shadowOf(offer).getMessage().toString());

        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, shadowOf(home).getNextStartedActivity().getIntExtra("selGame", -1));
        assertEquals("You can download the image package later from the games.", ShadowToast.getTextOfLatestToast());

        ShadowAlertDialog.reset();
        assertEquals(11, click(R.id.elv_image, 1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void audioGameWithoutItsAudioPackageShowsTheMessageAndClosesTheHost() {
        AppDatabase.insertAudioPackage("English");
        openGames(1);
        assertEquals("-1 -1", ids(R.id.elv_audio));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The audio for this language is not installed yet. Please wait for its download.", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }
}
