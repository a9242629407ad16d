package com.seltavik.ld.lang.activity;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.seltavik.ld.lang.common.AppUtils;

/**
 * Downloads the image package (started with "isImage") from the storage bucket the word images
 * come from; AppUtils hands the zip to PackageExtractionTask, which unpacks it into the folder the
 * word lists read images from and sets "complete".
 */
public class DownloadPackageService extends IntentService {

    public DownloadPackageService() {
        super("DownloadPackageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without isImage are ignored. IntentService runs this on its worker thread, so
        // the blocking download stays off the main thread.
        if (intent != null && intent.getBooleanExtra("isImage", false)) {
            SharedPreferences prefs = getSharedPreferences("com.seltavik.ld.lang.german.myPref", MODE_PRIVATE);
            // PackageExtractionTask takes its image branch while "isImage" is set
            prefs.edit().putBoolean("isImage", true).commit();
            try {
                AppUtils.startPackageDownload(getApplicationContext(), "https://storage.googleapis.com/edutainment_ventures/images.zip", "images", "images", false, false, "images");
            } catch (Exception e) {
                e.printStackTrace();
                // A failed download clears the flag, so a later extraction does not take the image
                // branch.
                prefs.edit().putBoolean("isImage", false).commit();
            }
        }
    }
}
