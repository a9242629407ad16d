/*
 * Lists the words of one category and runs the ad and rating logic around that list. onCreate
 * reads the category, language and staple flags from the launching intent, loads the words through
 * LanguageHelper and prepares the interstitial ad and its listener. It then calls setupWordList,
 * either directly or once the storage permission request returns. setupWordList uses shared
 * preferences to decide whether a rewarded period is active and whether ads stay enabled, builds
 * the adapter and starts a WordListLoader over the same list. A completed rewarded video records
 * its time and count and rebuilds the list. Results with request code 805 feed a counter that can
 * open the rating dialog, and the back key consults the interstitial ad once a stored visit
 * counter reaches three.
 */
package com.seltavik.ld.lang.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ld.lang.adapter.WordListAdapter;
import com.seltavik.ld.lang.application.GlobalApplication;
import com.seltavik.ld.lang.common.AppUtils;
import com.seltavik.ld.lang.listener.RewardCallback;
import com.seltavik.ld.lang.macedonian.R;
import com.seltavik.ld.lang.model.WordItem;
import com.seltavik.ld.lang.utils.FirebaseEventLogger;
import com.seltavik.ld.lang.utils.LanguageHelper;
import com.seltavik.ld.lang.utils.WordListLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class WordsActivity extends ActionBarWithNavigationActivity implements RewardCallback {


    /**
     * Static and shared across instances; each onCreate overwrites it with the newest activity.
     */
    private static Context hostContext;

    private TextView phoneticText;
    private TextView audioText;
    private TextView wordText;
    /**
     * Result of the READ_EXTERNAL_STORAGE check, only set on API 23 and above.
     */
    private int storagePermission;
    private RecyclerView wordsList;

    /**
     * Localized strings keyed by label name, filled in onCreate from getLanguageNames(). Read by
     * the toasts, dialogs and the adapter.
     */
    public HashMap<String, String> labels;
    private RelativeLayout rewardedLayout;
    private TextView rewardedText;
    private Button rewardedButton;
    private String rewardedButtonLabel;
    private Toolbar toolbar;
    private WordListAdapter wordsAdapter;
    /**
     * The current loader. setupWordList and onPause stop it before starting a replacement, so at
     * most one loader created here runs at a time.
     */
    private WordListLoader wordListLoader;
    /**
     * Words of the category. Stays null when fromStaple is set but existingCategoryFlag is not 1.
     */
    private ArrayList<WordItem> words;

    /**
     * Selected category id.
     */
    private int categoryId;

    /**
     * Existing category flag.
     * default value set to 1
     */
    private int existingCategoryFlag = 1;



    /**
     * Whether the words come from a staple category.
     */
    private boolean fromStaple = false;

    /**
     * Selected language id.
     */
    private int selectedLanguageId;

    /**
     * Selected category name.
     */
    private String categoryName;

    /**
     * App bar layout.
     */
    private AppBarLayout appBarLayout;

    /**
     * List layout.
     */
    private RelativeLayout listLayout;





    /**
     * Reference to shared preference.
     */
    private SharedPreferences prefs;

    /**
     * Store Editor reference for saving shared preference values.
     */
    private SharedPreferences.Editor prefsEditor;

    private boolean adRequested = false;
    private boolean adShown = false;

    /**
     * Mirrors the stored for_word_list_interstitial_counter. onCreate raises the stored value by
     * one on each creation, and onBackPressed compares this field against 3.
     */
    private int interstitialCounter = 0;
    private InterstitialAd interstitialAd;
    /**
     * True while a rewarded period, just over one hour from the last completed video, is active.
     * Handed to the adapter.
     */
    private boolean rewardActive = false;
    private int adCounter = 0;
    /**
     * Cleared once five completed rewarded videos have been recorded. Handed to the adapter.
     */
    private boolean adsEnabled = true;
    /**
     * Set from the stored isTargetPurchased flag in setupWordList.
     */
    private boolean targetPurchased = false;
    /**
     * Copy of the stored contribute counter, read in onActivityResult.
     */
    private int appraiserCounter;
    public  WordsActivity() {
        super(true);
    }


    /**
     * Shows the words of the selected category in a list
     * and sets up the rewarded video button.
     */
    final void setupWordList()
    {
        // Resets the image-loaded flag each time the list is rebuilt.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("sp_image_loaded", false);
        editor.apply();

        long currTime=System.currentTimeMillis();
        long rewardedVideoWatchTime=prefs.getLong("rewarded_video_watch_time", 0);
        System.out.println("Current time video: "+currTime+":"+rewardedVideoWatchTime);
        // 3600001 ms is one hour plus one millisecond. A video finished at t=1,000,000 keeps the
        // reward active until t=4,600,000 and lapses at 4,600,001. With the default stored time of
        // 0 (never watched), any real clock value makes the reward inactive.
        if(currTime>=(rewardedVideoWatchTime+3600001))
        {
            rewardActive=false;
        }
        else
        {
            rewardActive=true;
        }

        // Exact match on 5, which onRewardVideoResult reaches by adding one per completed video.
        if(prefs.getInt("no_of_ads_view",0)==5)
        {
            adsEnabled=false;
        }

        currentContext.getSharedPreferences("com.seltavik.ld.lang.german.myPref",  MODE_PRIVATE).getBoolean("isPremium", false);
        if(prefs.getBoolean("isTargetPurchased",false))  //checks whether target based subscription is purchased or not.
        {
            targetPurchased=true;
        }
        LinearLayoutManager layoutManager = new GridLayoutManager(1);
        wordsList.setLayoutManager(layoutManager);
       wordsList.b(new DividerItemDecoration(wordsList.getContext(), layoutManager.i_2));

        getIntent().getStringExtra("language");
        // The reward and ads flags must be computed before the adapter is built, since they are
        // passed in here. Rebuilding the list is how a new reward state reaches the rows.
        wordsAdapter = new WordListAdapter(words, this, fromStaple,
                categoryId ,false, labels,rewardActive, adsEnabled);
        wordsList.setAdapter(wordsAdapter);

        //textView is clicked to start the rewarded ads for watching add for 60 minutes free.
        rewardedText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the text forwards to the button, so both share one handler.
                rewardedButton.performClick();
            }
        });
        rewardedButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                    // Offline taps only show the internet error message, and the ad status is not
                    // checked.
                    if(AppUtils.isNetworkAvailable(WordsActivity.this)) {
                        // act on the load state of the rewarded video ad.
                        switch (GlobalApplication.rewardedAdsManager.getRewardedAdsStatus())
                        {
                            // Status 0: shows the try-again toast if the activity is still alive,
                            // then asks the manager to reload.
                            case 0:
                                System.out.println("RewardedAdsManager not loaded");
                                if (!WordsActivity.this.isFinishing())
                                {
                                    AppUtils.showToast(WordsActivity.this, ActionBarHomeActivity.getLanguageNames().get("lblMsgVedioNotLoadedTryAgainLater"),Toast.LENGTH_LONG);
                                }
                                GlobalApplication.rewardedAdsManager.reloadFailedAds(WordsActivity.this);
                                break;
                            // Status 1: shows the rewarded ad, passing this activity as the
                            // RewardCallback that receives onRewardVideoResult.
                            case 1:
                                //watch ad for free
                                if(!WordsActivity.this.isFinishing())
                                {
                                    GlobalApplication.rewardedAdsManager.showRewardedAd(WordsActivity.this, WordsActivity.this);
                                }
                                break;
                            // Status 2: shows a progress dialog and checks the status once more
                            // after 2.5 seconds. In that second check, 0 and 1 behave as above,
                            // and a status still at 2 ends with the try-again toast rather than
                            // another wait.
                            case 2:
                                //show a loading dialog to user while ad is processing, then check again
                                final ProgressDialog progressDialog = new ProgressDialog(WordsActivity.this,ProgressDialog.THEME_HOLO_LIGHT);
                                progressDialog.setMessage(ActionBarHomeActivity.getLanguageNames().get("msgVideoLoading"));
                                progressDialog.show();
                                 // The Handler is created on the UI thread inside onClick, so the
                                 // delayed check runs there, where the dialog and toasts can be
                                 // touched.
                                 new Handler().postDelayed(new Runnable()
                                   {
                                    public  void run()
                                     {
                                        Log.d("Handler", "Running Handler");
                                        // Each UI call after the delay is guarded by isFinishing,
                                        // since the activity may have closed during the 2.5
                                        // seconds.
                                        if (progressDialog != null && progressDialog.isShowing()&& !WordsActivity.this.isFinishing())
                                        {
                                            progressDialog.dismiss();
                                        }
                                        switch (GlobalApplication.rewardedAdsManager.getRewardedAdsStatus())
                                        {
                                            case 0:
                                                System.out.println("RewardedAdsManager not loaded");
                                                if (!WordsActivity.this.isFinishing())
                                                {
                                                    AppUtils.showToast(WordsActivity.this, ActionBarHomeActivity.getLanguageNames().get("lblMsgVedioNotLoadedTryAgainLater"),Toast.LENGTH_LONG);
                                                }
                                                GlobalApplication.rewardedAdsManager.reloadFailedAds(WordsActivity.this);
                                                break;
                                            case 1:
                                                //watch ad for free
                                                if(!WordsActivity.this.isFinishing())
                                                {
                                                    GlobalApplication.rewardedAdsManager.showRewardedAd(WordsActivity.this, WordsActivity.this);
                                                }
                                                break;
                                            case 2:
                                                //still processing: tell user the video is not loaded
                                                if (!WordsActivity.this.isFinishing())
                                                {
                                                    AppUtils.showToast(WordsActivity.this, ActionBarHomeActivity.getLanguageNames().get("lblMsgVedioNotLoadedTryAgainLater"),Toast.LENGTH_LONG);
                                                }
                                                break;
                                        }
                                      }
                                    }, 2500);
                                System.out.println("RewardedAdsManager ads processing ");
                                break;
                        }
                    }
                    else{
                        // Shown as a message rather than a toast when the device is offline.
                        AppUtils.showMessage(labels.get("msgInternetErrorAlert"),WordsActivity.this);
                    }
            }
        });
        // The loader is handed the same list, view and adapter fields set above; onPause replaces
        // it with a fresh loader over the same objects, and a rebuilt list stops the earlier one.
        if(wordListLoader!=null){
            wordListLoader.stop();
        }
        wordListLoader =new WordListLoader(this,words, wordsList, wordsAdapter,false, appBarLayout );
        wordListLoader.start();

    }

    /**
     * Only true, meaning the full video was watched, changes anything. False leaves the prefs and
     * list untouched.
     */
    @Override
    public void  onRewardVideoResult(boolean result){
        if(result){
        //User Watched full video.
            prefsEditor.putLong("rewarded_video_watch_time",System.currentTimeMillis()).apply();
            // SharedPreferences.apply updates the in-memory values at once, so this getInt and the
            // one below already see the previous writes.
            prefsEditor.putInt("no_of_ads_view",prefs.getInt("no_of_ads_view",0)+1).apply();
            // Rebuilding recomputes rewardActive from the new watch time and adsEnabled from the
            // new count.
            setupWordList();
            // After the third video the stored count is 3, so 2 views are left. After the fifth
            // the result is 0 and no toast is shown.
            int noViewLeft =5-prefs.getInt("no_of_ads_view",0);
            if(noViewLeft>0){
                // The @ in the localized template is replaced by the remaining count. As a regex,
                // @ matches a literal @.
                AppUtils.showToast(WordsActivity.this, labels.get("lblwatchvideoleft").replaceAll("@",String.valueOf(noViewLeft)), Toast.LENGTH_LONG);
            }
        }
    }
    /**
     * Function to receive the result of a started activity.
     *
     * @param requestcode Request code.
     * @param resultcode Result code.
     * @param data Result data.
     */

    @Override
    public void onActivityResult(final int requestcode, final int resultcode, final Intent data) {
        super.onActivityResult(requestcode, resultcode, data);

        // Only request code 805 with RESULT_OK is handled. Other results only reach the base
        // class.
        if (requestcode == 805 && resultcode == RESULT_OK) {
            // contribute exist word
            // appreater counter
            if (data != null && data.getBooleanExtra("exist_contribute_counter", false)) {
                // The counter rises only when the returning activity sets exist_contribute_counter
                // in its result.
                prefsEditor.putInt("SP_EXIST_CONTRIBUTE_APPIRATER_COUNTER", prefs.getInt("SP_EXIST_CONTRIBUTE_APPIRATER_COUNTER", 0) + 1);
                prefsEditor.apply();
            }

            // appraiser popup
            appraiserCounter = prefs.getInt("SP_EXIST_CONTRIBUTE_APPIRATER_COUNTER", 0);
            Long today = AppUtils.getTodayMillis();
            Long checkDay = prefs.getLong("day_to_stop_time", 0);
            // Opens the rating dialog when the user has not opted out, today has reached the
            // stored stop day and at least two contributions were counted. A missing stop day
            // reads as 0, which is always reached. With two counted contributions and no stop day,
            // the check passes and the counter resets to 0, so two more are needed before the
            // dialog can open again.
            if (!prefs.getBoolean("dontShowAgain", false)  && today >= checkDay && appraiserCounter >= 2) {
                prefsEditor.putBoolean("show_appriater", true);
                prefsEditor.putInt("SP_EXIST_CONTRIBUTE_APPIRATER_COUNTER", 0);
                prefsEditor.apply();
                AppUtils.showRateDialog(this,3);
            }
        }
    }

    /**
     * Function to handle on back pressed.
     */
    @Override
    public void onBackPressed() {
        final SharedPreferences.Editor editor = prefs.edit();
        // When offline, or when to_check_remove_ads_inapp is set, the activity simply finishes.
        if (AppUtils.isNetworkAvailable(currentContext)) {

            if (!prefs.getBoolean("to_check_remove_ads_inapp", false)) {
                // Below three visits, back finishes straight away. At three or more with an ad
                // object present, the first branch resets the stored counter and does not finish
                // in this method; the listener set in onCreate calls finish from its a() override.
                // The second branch recreates the ad, stores the counter plus one and finishes.
                if(interstitialCounter>=3) {
                    try {
                            if (interstitialAd != null) {
                                if (interstitialAd.a.a()) {
                                    interstitialAd.a.c();
                                        editor.putInt("for_word_list_interstitial_counter", 0);
                                        editor.commit();
                                }
                                else{
                                    interstitialAd=getInterstitialAd();
                                    // Reads the stored counter rather than the field before adding
                                    // one, so a stored 4 becomes 5.
                                    interstitialCounter = prefs.getInt("for_word_list_interstitial_counter", 0);
                                    editor.putInt("for_word_list_interstitial_counter", ++interstitialCounter);
                                    editor.commit();
                                    finish();
                                }
                            } else {
                                finish();
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else{
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Function called when Activity is starting for the first time.
     *
     * @param savedInstanceState
     *      If the activity is being re-initialized after previously being
     *      shut down then this Bundle contains the data it most recently
     *      supplied in {@link #onSaveInstanceState(Bundle)}.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initialize();
        // When launchState is 0, the update dialog is shown and the activity ends before any
        // layout, prefs or fields are set up.
        if(AppUtils.launchState == 0) {
            AppUtils.showUpdateDialog(this);
            finish();
            return;
        }
        System.out.println("on create called");
        setContentView(R.layout.activity_words);
        setupBannerAd();
        // Same preference file that setupWordList, the ad code and the result handlers use. prefs
        // and prefsEditor must be set before any of them runs.
        prefs = getSharedPreferences("com.seltavik.ld.lang.german.myPref",  MODE_PRIVATE);
        prefsEditor = prefs.edit();
        hostContext = this;
        appBarLayout =(AppBarLayout) findViewById(R.id.app_bar_layout);
        labels = getLanguageNames();
        phoneticText = (TextView) findViewById(R.id.tv_render_phonetic_text);
        rewardedButton=(Button) findViewById(R.id.rewardedButton);
        rewardedButton.setText(rewardedButtonLabel);
        rewardedText=(TextView) findViewById(R.id.rewardedTxt);
        rewardedLayout=(RelativeLayout) findViewById(R.id.rewardedLayout);
        audioText = (TextView) findViewById(R.id.tv_audio_text);
        wordText = (TextView) findViewById(R.id.tv_word_txt);
        wordsList = (RecyclerView) findViewById(R.id.lv_words);
       selectedLanguageId = getIntent().getIntExtra("selLangId", 1);
        categoryId = getIntent().getIntExtra("categoryId", 1);
        categoryName = getIntent().getStringExtra("categoryName");
        // The default of 0 here replaces the field's initial 1. For a staple category, words load
        // only when the caller passes 1.
        existingCategoryFlag = getIntent().getIntExtra("isExistingCategory", 0);
        fromStaple = getIntent().getBooleanExtra("fromStaple", false);
        final DrawerLayout drawLayout = findViewById(R.id.drawer_layout);
        listLayout = findViewById(R.id.rl_list);
        toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        setupToolbar(categoryName,toolbar);

        String tempPhoneticText = this.labels.get("lblRendering");
        // Joins the two labels with CR-LF and a space, giving for example Rendering, a line break,
        // then " Phonetic".
        String newTempPhoneticText = tempPhoneticText + "\r\n " + this.labels.get("lblPhonetic");


        if (AppUtils.isNetworkAvailable(currentContext)) {
            // The ad object is only created when online. Offline it stays null, and the listener
            // setup and the back-key ad path skip it.
            interstitialAd=getInterstitialAd();
        }
        interstitialCounter = prefs.getInt("for_word_list_interstitial_counter", 0);
        // Each creation adds one to the stored visit counter, so a stored 2 becomes 3 and reaches
        // the back-key threshold. commit writes synchronously before the value is read back below.
        prefsEditor.putInt("for_word_list_interstitial_counter", ++interstitialCounter);
        prefsEditor.commit();

        // The field ends up holding the incremented stored value.
        interstitialCounter = prefs.getInt("for_word_list_interstitial_counter", 0);

        this.phoneticText.setText(newTempPhoneticText);
        this.audioText.setText(labels.get("lblAudio"));
        this.wordText.setText(labels.get("lblWords"));

        navigationEnabled = true;
        toolbarMenuEnabled = true;
        super.setupNavigation();

            if (this.fromStaple) {
            // Lock mode 1 is DrawerLayout.LOCK_MODE_LOCKED_CLOSED, so the drawer cannot be opened
            // for staple categories.
            drawLayout.setDrawerLockMode(1);
        }

        //Interstitial ad listener
        if (AppUtils.isNetworkAvailable(currentContext)) {
            if(interstitialAd!=null) {
                // The a() override recreates the ad and finishes the activity. A failed load only
                // recreates the ad, so a later back press has a fresh object.
                interstitialAd.setAdListener( new AdListener() {
                    @Override
                    public void a() {
                        super.a();
                        interstitialAd=getInterstitialAd();
                        finish();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        interstitialAd = getInterstitialAd();
                    }

                    @Override
                    public void b() {
                        super.b();
                    }

                    @Override
                    public void c() {
                        super.c();
                    }

                    @Override
                    public void d() {
                        super.d();
                    }
                });
            }
        }

        // Staple categories turn off the options menu and load words through getUserCategoryWords
        // by category name. Other categories load through getCategoryWords.
        if(fromStaple)
        {
           optionsMenuEnabled=false;
            if (this.existingCategoryFlag == 1) {
                LanguageHelper.getInstance(this);
                this.words = LanguageHelper.getUserCategoryWords(this.categoryName,this);
            }
        }

        else  {

            LanguageHelper.getInstance(this);
            this.words = LanguageHelper.getCategoryWords(this, this.categoryName);
        }


            // The rewarded controls start hidden for every category.
            rewardedLayout.setVisibility(View.GONE);
            rewardedButton.setVisibility(View.GONE);
             rewardedText.setVisibility(View.GONE);



        // Below API 23, permissions are granted at install, so the list is built at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setupWordList();
        }
        else {
            storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            if (storagePermission == PackageManager.PERMISSION_GRANTED) {
                setupWordList();
            }
            else {
                // When a rationale applies, meaning the user denied before, the list is built
                // without asking again. Otherwise both storage permissions are requested with code
                // 707, and the list waits for onRequestPermissionsResult.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    setupWordList();
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            707);
                }
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }


    /**
     * Function called when activity goes in Pause state.
     */
    @Override
    public void onPause() {
        // Skipped until setupWordList has built the adapter. After that, the running loader is
        // stopped and a new one over the same objects is started.
        if (wordsAdapter != null) {
            if(wordListLoader!=null){
                wordListLoader.stop();
            }
            wordListLoader= new WordListLoader(this, words, wordsList, wordsAdapter,false,appBarLayout);
            wordListLoader.start();
        }
        super.onPause();
    }

    /**
     * Override this method to receive result of permissions requests.
     *
     * @param requestcode The request code passed in requestPermissions(android.app.Activity, String[], int).
     * @param permissions The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions which is either
     * PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED.
     * Never null.
     */
    @Override
    public void onRequestPermissionsResult(final int requestcode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestcode, permissions, grantResults);
        switch (requestcode) {
            // 707 is the code used for the storage requests in onCreate and in the dialog below.
            case 707: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED)||prefs.getBoolean("deny_storage_permission_first_time",false)) {

                    // The list is built when access is granted, or when an earlier denial has
                    // already been recorded.
                    setupWordList();
                } else {
                    // permission denied for the first time
                    new AlertDialog.Builder(this)
                            .setTitle(labels.get("lblStoragePermissionTitle"))
                            .setMessage(labels.get("lblStoragePermissionMessage"))
                            .setCancelable(false)
                            .setNegativeButton(labels.get("lblCancelAlert"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Cancelling the explanation still builds the list, without
                                    // storage access.
                                    setupWordList();
                                }
                            })
                            .setPositiveButton(labels.get("lblOkAlert"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // OK asks for both permissions again under 707, which brings
                                    // the result back to this method.
                                    ActivityCompat.requestPermissions(WordsActivity.this,
                                            new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                            707);
                                }
                            })
                            .show();
                    // Recorded right after the dialog shows. Any later denial skips the dialog and
                    // goes straight to setupWordList.
                    prefsEditor.putBoolean("deny_storage_permission_first_time", true).apply();

                }
            }
        }
    }

    /**
     * Function to be called when activity re-visit the screen
     */
    @Override
    public void onResume() {

        System.out.println("onresume caled");
        if (wordsAdapter != null) {
            // Redraws every row on return. The adapter is null until setupWordList has run.
            wordsAdapter.notifyDataSetChanged();
        }

        super.onResume();
    }

    /**
     * Function called when activity start.
     */
    @Override
    public void onStart() {
        // A failure while logging is printed and does not stop super.onStart from running.
        try {
            FirebaseEventLogger.getInstance(this);
            String screenName = "Selected Category";
            if (fromStaple) {
                // Staple categories log the screen name "Selected Category from Staple".
                screenName = screenName + " from Staple";
            }
            FirebaseEventLogger.getInstance(this);
            FirebaseEventLogger.logSelectContent("Words Detail Page", screenName);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    /**
     * Function called when activity stop.
     */
    @Override
    public void onStop() {
        // Exceptions are printed, so super.onStop still runs.
        try {
            FirebaseEventLogger.getInstance(this);
            FirebaseEventLogger.getInstance(this);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }
}
