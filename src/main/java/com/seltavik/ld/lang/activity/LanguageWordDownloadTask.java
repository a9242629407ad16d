/*
 * Downloads a word archive from a fixed remote address into the local directory named in
 * languageWordsDirectoryName, on a background thread. It only tries when the network is reachable.
 * Otherwise it shows an error toast with a localized message. The constructor looks that message
 * up in the app database before the task runs, so the background step only reads the prepared
 * label map.
 */
package com.seltavik.ld.lang.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.seltavik.ld.lang.common.AppUtils;
import com.seltavik.ld.lang.utils.AppDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Downloads the language word archive in the background.
 */
public final class LanguageWordDownloadTask extends AsyncTask {
    private Context appContext;
    private String zipUrl;
    private String languageWordsDirectoryName;
    /**
     * Localized strings keyed by label name. The empty map built in the constructor is replaced by
     * the database lookup for the keys in commonWord.
     */
    private HashMap<String, String> labels;
    /**
     * Label keys to resolve; only the internet error message is requested.
     */
    private ArrayList<String> commonWord;


    public LanguageWordDownloadTask(Context context) {
        this.appContext = context;

        this.zipUrl = "https://storage.googleapis.com/sample_bucket/language_word.zip";
        this.languageWordsDirectoryName = "language_word";

        Settings.Secure.getString(this.appContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        this.labels = new HashMap<String, String>();

        this.commonWord = new ArrayList<String>();
        this.commonWord.add("msgInternetErrorAlert");

        AppDatabase.getInstance(this.appContext);
        // Fetches the localized text for each key in commonWord, giving the map read by the
        // offline branch below.
        this.labels = AppDatabase.getStringValues(this.commonWord);

    }

    /**
     * Returns null in every path, since the task hands back no value as its result.
     */
    private Void downloadLanguageWord() {
        if (AppUtils.isNetworkAvailable(this.appContext)) {
            try {
                AppUtils.downloadFile(this.appContext, this.zipUrl, this.languageWordsDirectoryName);
            } catch (Exception e) {
            }
        } else {
            // When offline, the toast text comes from the map prepared in the constructor rather
            // than from a lookup at this point.
            AppUtils.showErrorToast(this.appContext,this.labels.get("msgInternetErrorAlert"));
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.downloadLanguageWord();
    }
}
