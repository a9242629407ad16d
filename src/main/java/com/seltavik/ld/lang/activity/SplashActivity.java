package com.seltavik.ld.lang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.seltavik.ld.lang.common.AppUtils;
import com.seltavik.ld.lang.model.LanguageInfo;
import com.seltavik.ld.lang.notificationWod.WodScheduler;
import com.seltavik.ld.lang.utils.AppDatabase;
import com.seltavik.ld.lang.utils.LanguageHelper;
import com.seltavik.ld.lang.utils.LanguagePackDownloadTask;
import com.seltavik.ld.lang.utils.LanguagePackDownloader;

import java.io.File;
import java.util.ArrayList;

/**
 * The launcher. The first start stores the storage paths, builds the databases from their assets,
 * schedules the word of the day, downloads the word archive and checks the language packs; every start then opens the home
 * screen, or the word of the day when its notification opened the app (fromWod).
 */
public class SplashActivity extends Activity {

    /**
     * The languages whose pack the language pack check found to download.
     */
    public static ArrayList<String> langNameListToDownload = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("com.seltavik.ld.lang.german.myPref", MODE_PRIVATE);
        // An empty extraction path marks the first start. The path is stored right below, so this
        // block runs once.
        if (prefs.getString("mainDBextractionPath", "").equals("")) {
            String path = getFilesDir().getAbsolutePath() + File.separator;
            // The course's languages: the word of the day and the games read them from here.
            prefs.edit().putString("mainDBextractionPath", path).putString("extractionPath", path)
                    .putString("base_language_name", "English").putString("target_language_name", "Macedonian")
                    .putInt("target_language_id", 2).commit();
            // The databases are built before anything below reads them.
            LanguageHelper.createDatabases(this);
            // The course's languages get their audio package rows, as a package install records them
            LanguageHelper.getInstance(this);
            // languageListKey names the app's own package, so only its languages are listed.
            ArrayList<LanguageInfo> languages = LanguageHelper.getLanguages(this, AppUtils.languageListKey);
            AppDatabase.insertMissingAudioPackages(languages);
            new WodScheduler(this).schedule();
            // The application context is used because this screen finishes right after.
            new LanguageWordDownloadTask(getApplicationContext()).execute();
            checkLanguagePacks(getApplicationContext(), languages);
        }
        Intent intent;
        // The notification's extras are passed on, so the word screen gets its categoryName,
        // wordName and wordId.
        if (getIntent().getBooleanExtra("fromWod", false)) {
            intent = new Intent(this, WordActivity.class);
            intent.putExtras(getIntent());
        } else {
            intent = new Intent(this, HomeActivity.class);
        }
        startActivity(intent);
        // Finished, so going back from home leaves the app instead of returning here.
        finish();
    }

    // LanguagePackDownloadTask asks the server while it is made, so the check runs in the background
    private static void checkLanguagePacks(final Context context, final ArrayList<LanguageInfo> languages) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (LanguageInfo language : languages) {
                    // Only constructed, never executed. The loop below relies on each check having
                    // added its language to langNameListToDownload.
                    new LanguagePackDownloadTask(context, language.name);
                }
                // The list is read only after every language has been checked.
                for (String langName : langNameListToDownload) {
                    new LanguagePackDownloader(context, langName, false).execute();
                }
                return null;
            }
        }.execute();
    }
}
