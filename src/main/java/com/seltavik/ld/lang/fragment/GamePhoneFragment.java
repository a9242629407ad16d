/*
 * Builds the game menu as three expandable lists (word, image and audio games) whose titles all
 * come from the localized label map. Each child click turns the row position into a numeric game
 * id and passes it as the "selGame" extra to GameLevelActivity. The view is inflated in
 * onCreateView, onAttach keeps the host activity, and onActivityCreated does all the wiring once
 * getView() is available. Language settings can add a fourth word game and a pronunciation game,
 * which shift row positions, so each case gets its own listener. Image games may first offer an
 * image package download, tracked in shared preferences and a static flag, and audio games open
 * only when audio is installed.
 */
package com.seltavik.ld.lang.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltavik.ld.lang.activity.ActionBarHomeActivity;
import com.seltavik.ld.lang.activity.DownloadPackageService;
import com.seltavik.ld.lang.activity.GameLevelActivity;
import com.seltavik.ld.lang.adapter.ExpandableGameAdapter;
import com.seltavik.ld.lang.common.AppUtils;
import com.seltavik.ld.lang.macedonian.R;
import com.seltavik.ld.lang.utils.AppDatabase;
import com.seltavik.ld.lang.utils.LanguageHelper;

import java.util.HashMap;

public class GamePhoneFragment extends Fragment {
    /**
     * Static, so it outlives this fragment instance for the rest of the process but is not saved
     * to preferences. It is set true only when the user accepts the download dialog while a
     * network is available and Wi-Fi or mobile data is connected.
     */
    static boolean isImagesDownloadStarted;
    /**
     * Written by every child click listener just before it starts GameLevelActivity. If a row
     * position matches no switch case, the value from the previous click (or 0) is sent.
     */
    int selectedGame = 0;
    /**
     * Replaced with a fresh editor from prefs before each write in the dialog handlers.
     */
    SharedPreferences.Editor editor;
    /**
     * Localized texts keyed by label name. A missing key yields null, which then shows up as a
     * null title or message.
     */
    HashMap<String, String> labels;

    private Activity activity;
    private String[] audioGameNames;
    private ExpandableListView elv_audio_games;
    private ExpandableListView elv_image_games;
    private ExpandableListView elv_text_games;
    private boolean hasFourthGame = false;
    private boolean hasPronounceGame = false;
    private String[] visualGameNames;
    private String[] wordGameNames;

    /**
     * Reassigned once per list. Each ExpandableListView keeps its own adapter, so this field ends
     * up holding only the audio adapter.
     */
    private ExpandableGameAdapter adapter;
    SharedPreferences prefs;
    private String[] groupNames;
    private Button nextButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. The child views are looked up later in
        // onActivityCreated through getView().
        return inflater.inflate(R.layout.fragment_game_phones, container, false);
    }

    @Override
    public final void onAttach(Context context) {
        // Assumes the host context is an Activity; any other context fails this cast with a
        // ClassCastException.
        this.activity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be loaded before any title or game name below is read, because every string on this
        // screen comes from this map.
        this.labels = ActionBarHomeActivity.getLanguageNames();
        this.elv_text_games = (ExpandableListView) getView().findViewById(R.id.elv_text);
        this.elv_image_games = (ExpandableListView) getView().findViewById(R.id.elv_image);
        this.elv_audio_games = (ExpandableListView) getView().findViewById(R.id.elv_audio);
        this.nextButton = (Button) getView().findViewById(R.id.btn_next);
        // This one preferences file supplies target_language_id, complete and image_dialog_counter
        // for all the listeners below.
        this.prefs = getActivity().getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
        this.groupNames = new String[]{this.labels.get("lblText"), this.labels.get("lblImage"), this.labels.get("lblAudio")};
        // Called for its effect before the static language lookups; the returned instance is not
        // used.
        LanguageHelper.getInstance(this.activity);
        // Falls back to id 0 when no target language has been stored.
        if (LanguageHelper.isPronounceLanguage(this.prefs.getInt("target_language_id", 0))) {
            this.hasPronounceGame = true;
        }
        // The fourth word game is enabled when the app language equals either word-guess language,
        // ignoring case.
        if (AppUtils.appLanguage.equalsIgnoreCase(AppUtils.wordGuessLanguage) || AppUtils.appLanguage.equalsIgnoreCase(AppUtils.altWordGuessLanguage)) {
            this.hasFourthGame = true;
        }
        // The order of this array fixes which row maps to which game id in the text listener: row
        // 0 gives 0, row 1 gives 4, row 2 gives 12.
        if (!this.hasFourthGame) {
            this.wordGameNames = new String[]{this.labels.get("lblGameArmyOfCategories"),
                    this.labels.get("lblGameScramble"),
                    this.labels.get("lblWordMatch")};
        } else {
            this.wordGameNames = new String[]{this.labels.get("lblGameArmyOfCategories"),
                    this.labels.get("lblGameScramble"),
                    this.labels.get("lblWordMatch"),
                    this.labels.get("lblGameGuessTheWord")};
        }
        // Putting the pronunciation game first pushes the two sound games down one row. That is
        // why there are two audio listeners with different position mappings.
        if (this.hasPronounceGame) {
            this.audioGameNames = new String[]{this.labels.get("lblPronounceGameText"),
                    this.labels.get("lblAudioGameSoundChamp"),
                    this.labels.get("lblAudioGameSoundDIce")};
        } else {
            this.audioGameNames = new String[]{this.labels.get("lblAudioGameSoundChamp"),
                    this.labels.get("lblAudioGameSoundDIce")};
        }
        // The three visual games map in the image listener to ids 10, 11 and 13 in this order.
        this.visualGameNames = new String[]{this.labels.get("lblVisualRoundQuiz"),
                this.labels.get("lblIMageMatch"), this.labels.get("lblGuessVisualForWord")};
        // Each adapter gets one group title plus that group's child names and the label map.
        this.adapter = new ExpandableGameAdapter(getActivity(), this.groupNames[0], this.wordGameNames, this.labels);
        this.elv_text_games.setAdapter(this.adapter);
        this.adapter = new ExpandableGameAdapter(getActivity(), this.groupNames[1],
                this.visualGameNames, this.labels);
        this.elv_image_games.setAdapter(this.adapter);
        this.adapter = new ExpandableGameAdapter(getActivity(), this.groupNames[2],
                this.audioGameNames, this.labels);
        this.elv_audio_games.setAdapter(this.adapter);
        System.out.println(" target lang :" + AppUtils.targetLanguage + " " + AppUtils.wordGuessLanguage);
        // With the fourth game, row 3 maps to game id 3. The first three rows map the same way in
        // both branches.
        if (this.hasFourthGame) {
            this.elv_text_games.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public final boolean onChildClick(ExpandableListView parent, View arg1,
                                                  int groupPosition, int childPosition, long id) {
                    switch (childPosition) {
                        case 0:
                            GamePhoneFragment.this.selectedGame = 0;
                            break;
                        case 1:
                            GamePhoneFragment.this.selectedGame = 4;
                            break;
                        case 2:
                            GamePhoneFragment.this.selectedGame = 12;
                            break;
                        case 3:
                            GamePhoneFragment.this.selectedGame = 3;
                            break;
                    }
                    // groupPosition is ignored; only the child row decides the game.
                    Intent i = new Intent(getActivity(), GameLevelActivity.class);
                    i.putExtra("selGame", GamePhoneFragment.this.selectedGame);
                    startActivity(i);
                    System.out.println("selgame :" + GamePhoneFragment.this.selectedGame);
                    // Returning true marks the click as handled by this listener.
                    return true;
                }
            });
        } else {
            System.out.println(" target lang :" + AppUtils.targetLanguage + " " + AppUtils.wordGuessLanguage);
            this.elv_text_games.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public final boolean onChildClick(ExpandableListView parent, View arg1,
                                                  int groupPosition, int childPosition, long id) {
                    switch (childPosition) {
                        case 0:
                            GamePhoneFragment.this.selectedGame = 0;
                            break;
                        case 1:
                            GamePhoneFragment.this.selectedGame = 4;
                            break;
                        case 2:
                            GamePhoneFragment.this.selectedGame = 12;
                            break;
                    }
                    Intent i = new Intent(getActivity(), GameLevelActivity.class);
                    i.putExtra("selGame", GamePhoneFragment.this.selectedGame);
                    startActivity(i);
                    // Same launch as the four-game branch. A click on a row outside 0 to 2 would
                    // resend the previous selectedGame.
                    System.out.println("selgame :" + GamePhoneFragment.this.selectedGame);
                    return true;
                }
            });
        }
        // Image rows map 0 to 10, 1 to 11 and 2 to 13, then go through the download checks below
        // before a game starts.
        this.elv_image_games.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public final boolean onChildClick(ExpandableListView parent, View arg1,
                                              int groupPosition, int childPosition, long id) {
                Intent i;
                switch (childPosition) {
                    case 0:
                        GamePhoneFragment.this.selectedGame = 10;
                        break;
                    case 1:
                        GamePhoneFragment.this.selectedGame = 11;
                        break;
                    case 2:
                        GamePhoneFragment.this.selectedGame = 13;
                        break;
                }
                // The dialog is skipped when the "complete" flag is set or the dialog has already
                // been answered in a way that stored image_dialog_counter as true.
                if (GamePhoneFragment.this.prefs.getBoolean("complete", false)) {
                    i = new Intent(getActivity(), GameLevelActivity.class);
                } else if (GamePhoneFragment.this.prefs.getBoolean("image_dialog_counter", false)) {
                    i = new Intent(getActivity(), GameLevelActivity.class);
                } else {
                    // Offer the image package download before opening an image game
                    if (!GamePhoneFragment.isImagesDownloadStarted || (!AppUtils.isConnectedToWifi(getActivity()) && !AppUtils.isConnectedToMobile(getActivity()))) {
                        // Reached when the download has not started in this process, or it has but
                        // neither Wi-Fi nor mobile data is connected. Example: the flag is true
                        // and Wi-Fi is connected, so the condition is false and the game opens
                        // directly below.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(GamePhoneFragment.this.labels.get("lblDownloadImagesAlert"));
                        builder.setCancelable(false);
                        builder.setPositiveButton(GamePhoneFragment.this.labels.get("lblOkAlert"), new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent;
                                // Three outcomes. Connected by Wi-Fi or mobile with a network
                                // available: start the download and the game, and set the static
                                // flag. No network at all: only a toast. A network available
                                // through some other transport: the final block runs instead.
                                if (AppUtils.isConnectedToWifi(getActivity())
                                        || AppUtils.isConnectedToMobile(getActivity())
                                        || !AppUtils.isNetworkAvailable(getActivity())) {
                                    if (AppUtils.isNetworkAvailable(getActivity())
                                            && (AppUtils.isConnectedToWifi(getActivity())
                                            || AppUtils.isConnectedToMobile(getActivity()))) {
                                        // The download service and the game are started together,
                                        // so the game opens while images are still downloading.
                                        intent = new Intent(getActivity(), DownloadPackageService.class);
                                        intent.putExtra("isImage", true);
                                        getActivity().startService(intent);
                                        intent = new Intent(getActivity(), GameLevelActivity.class);
                                        intent.putExtra("selGame", GamePhoneFragment.this.selectedGame);
                                        startActivity(intent);
                                        GamePhoneFragment.this.editor = GamePhoneFragment.this.prefs.edit();
                                        GamePhoneFragment.isImagesDownloadStarted = true;
                                        // Storing false keeps the dialog possible on later clicks.
                                        // It is skipped only while the static flag stays true and
                                        // a Wi-Fi or mobile connection exists.
                                        GamePhoneFragment.this.editor.putBoolean("image_dialog_counter", false);
                                        GamePhoneFragment.this.editor.commit();
                                        return;
                                    }
                                    // No game is opened here, so the user stays on the menu after
                                    // the error toast.
                                    Toast.makeText(getActivity(), GamePhoneFragment.this.labels.get("msgInternetErrorAlert"), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Reached only when a network is available but neither Wi-Fi nor
                                // mobile data reports as connected. The download starts, but the
                                // static flag is left false.
                                intent = new Intent(getActivity(), DownloadPackageService.class);
                                intent.putExtra("isImage", true);
                                getActivity().startService(intent);
                                intent = new Intent(getActivity(), GameLevelActivity.class);
                                intent.putExtra("selGame", GamePhoneFragment.this.selectedGame);
                                startActivity(intent);
                                GamePhoneFragment.this.editor = GamePhoneFragment.this.prefs.edit();
                                // Storing true means later image clicks skip the dialog through
                                // the check above.
                                GamePhoneFragment.this.editor.putBoolean("image_dialog_counter", true);
                                GamePhoneFragment.this.editor.commit();
                            }
                        });
                        builder.setNegativeButton(GamePhoneFragment.this.labels.get("lblCancelAlert"), new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // Cancelling also stores true, so the dialog is not offered again.
                                // The game still opens, without starting the image download.
                                GamePhoneFragment.this.editor = GamePhoneFragment.this.prefs.edit();
                                GamePhoneFragment.this.editor.putBoolean("image_dialog_counter", true);
                                GamePhoneFragment.this.editor.commit();
                                AppUtils.showMessage(getActivity(), GamePhoneFragment.this.labels.get("lblDownloadImagesPackageAlert"), Toast.LENGTH_LONG);
                                Intent intent = new Intent(getActivity(), GameLevelActivity.class);
                                intent.putExtra("selGame", GamePhoneFragment.this.selectedGame);
                                startActivity(intent);
                            }
                        });
                        // The message can only be looked up, and centred, after show() has created
                        // the dialog views.
                        AlertDialog alert = builder.show();
                        // Looks up the platform's standard message view inside the dialog that is
                        // already showing.
                        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
                        messageText.setGravity(Gravity.CENTER);
                        alert.show();
                        // The game is started by the dialog buttons, not here, so the click is
                        // reported handled without launching anything.
                        return true;
                    }
                    i = new Intent(getActivity(), GameLevelActivity.class);
                }
                // Every path that reaches this line has assigned i, either in the first two
                // branches or just above.
                i.putExtra("selGame", GamePhoneFragment.this.selectedGame);
                startActivity(i);
                return true;
            }
        });
        if (this.hasPronounceGame) {
            // With the pronunciation game, rows map 0 to 8, 1 to 5 and 2 to 6. Without it, 0 to 5
            // and 1 to 6, so ids 5 and 6 point to the same two sound games in both layouts.
            this.elv_audio_games.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public final boolean onChildClick(ExpandableListView parent, View arg1,
                                                  int groupPosition, int childPosition, long id) {
                    switch (childPosition) {
                        case 0:
                            GamePhoneFragment.this.selectedGame = 8;
                            break;
                        case 1:
                            GamePhoneFragment.this.selectedGame = 5;
                            break;
                        case 2:
                            GamePhoneFragment.this.selectedGame = 6;
                            break;
                    }
                    // Both helpers are obtained before the static install check; their return
                    // values are not used.
                    AppDatabase.getInstance(getActivity());
                    LanguageHelper.getInstance(getActivity());
                    // The target language id, defaulting to 0, is turned into a language code. The
                    // game opens only if audio for that code is installed.
                    if (AppDatabase.isAudioInstalled(LanguageHelper.getLanguageCode(GamePhoneFragment.this.prefs.getInt("target_language_id", 0)))) {
                        Intent i = new Intent(getActivity(), GameLevelActivity.class);
                        i.putExtra("selGame", GamePhoneFragment.this.selectedGame);
                        startActivity(i);
                    } else {
                        // Without audio, the message is printed, shown as a toast on the
                        // application context, and the host activity is finished. The user leaves
                        // this screen instead of getting a game.
                        System.out.println(GamePhoneFragment.this.labels.get("msgStopMultipleDownloading"));
                        AppUtils.showMessage(getActivity().getApplicationContext(), GamePhoneFragment.this.labels.get("msgStopMultipleDownloading"), Toast.LENGTH_SHORT);
                        getActivity().finish();
                    }
                    return true;
                }
            });
        } else {
            this.elv_audio_games.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public final boolean onChildClick(ExpandableListView parent, View arg1,
                                                  int groupPosition, int childPosition, long id) {
                    switch (childPosition) {
                        case 0:
                            GamePhoneFragment.this.selectedGame = 5;
                            break;
                        case 1:
                            GamePhoneFragment.this.selectedGame = 6;
                            break;
                    }
                    // Same install check as the pronunciation branch. Only the position mapping
                    // above differs.
                    AppDatabase.getInstance(getActivity());
                    LanguageHelper.getInstance(getActivity());
                    if (AppDatabase.isAudioInstalled(LanguageHelper.getLanguageCode(GamePhoneFragment.this.prefs.getInt("target_language_id", 0)))) {
                        Intent i = new Intent(getActivity(), GameLevelActivity.class);
                        i.putExtra("selGame", GamePhoneFragment.this.selectedGame);
                        startActivity(i);
                    } else {
                        System.out.println(GamePhoneFragment.this.labels.get("msgStopMultipleDownloading"));
                        AppUtils.showMessage(getActivity().getApplicationContext(), GamePhoneFragment.this.labels.get("msgStopMultipleDownloading"), Toast.LENGTH_SHORT);
                        // The toast uses the application context, so it stays visible after the
                        // activity finishes.
                        getActivity().finish();
                    }
                    return true;
                }
            });
        }
    }
}
