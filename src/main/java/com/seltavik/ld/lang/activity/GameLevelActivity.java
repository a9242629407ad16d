/*
 * Reads the game id from the selGame extra, maps it to a label key and shows that label's text
 * from the user database as the screen's only view. getGameLabelKey is the one place that ties
 * game ids to label keys, and onCreate opens the database before looking the key up.
 */
package com.seltavik.ld.lang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.seltavik.ld.lang.utils.AppDatabase;

import java.util.ArrayList;

/**
 * The game chosen in GamePhoneFragment, opened with its id as the "selGame" extra; shows the game's
 * name.
 */
public class GameLevelActivity extends Activity {

    // The label key of each game id GamePhoneFragment opens
    static String getGameLabelKey(int selGame) {
        // Only the listed ids have a key; ids 1, 2, 7, 9 and any other value fall to the empty
        // key. Example: selGame 4 gives "lblGameScramble".
        switch (selGame) {
            case 0: return "lblGameArmyOfCategories";
            case 3: return "lblGameGuessTheWord";
            case 4: return "lblGameScramble";
            case 5: return "lblAudioGameSoundChamp";
            case 6: return "lblAudioGameSoundDIce";
            case 8: return "lblPronounceGameText";
            case 10: return "lblVisualRoundQuiz";
            case 11: return "lblIMageMatch";
            case 12: return "lblWordMatch";
            case 13: return "lblGuessVisualForWord";
            default: return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> keys = new ArrayList<>();
        // A missing extra reads as 0, so the screen then asks for the army-of-categories label.
        keys.add(getGameLabelKey(getIntent().getIntExtra("selGame", 0)));
        // The database has to be open before getStringValues reads from it.
        AppDatabase.getInstance(this);
        TextView gameName = new TextView(this);
        // The map is keyed by label key, so the text is fetched with the same key that was
        // requested.
        gameName.setText(AppDatabase.getStringValues(keys).get(keys.get(0)));
        setContentView(gameName);
    }
}
