package com.seltavik.ld.lang.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.seltavik.ld.lang.common.AppUtils;

import java.util.ArrayList;

/**
 * Performs a one-shot preference switch in the background. When the scheduled language-change flag
 * is set, the task clears it and marks the target-language trial as over. Otherwise it only logs.
 * The constructor is package-private, so only code in this package can create the task.
 */
public final class LanguageChangeTask extends
        AsyncTask<String, Void, String> {
    private Context context;

    private SharedPreferences prefs;
    private final SharedPreferences.Editor editor;
    private final ArrayList<String> keys;
    private long startTime;

    LanguageChangeTask(Context context) {
        this.context = context;
        System.out.println("job service change language");
        startTime = System.currentTimeMillis();
        prefs = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
        editor = prefs.edit();
        keys = new ArrayList<>();
        keys.add("lblFreeTrialVersionOver");
    }

    @Override
    protected final String doInBackground(String... arg0) {

        int language = prefs.getInt("vedio_watch_target_language_id", 0);

        System.out.println("job service change language" + language + " - " + AppUtils.appStatus + " - "
                + prefs.getInt("target_language_id", 0));
        // The flag defaults to false, so a never-set flag makes the task do nothing. Clearing the
        // flag makes later runs no-ops until it is set again.
        boolean isTimeToChangeLanguagePack = prefs.getBoolean("job_schedule_change_target_lang", false);
        if (isTimeToChangeLanguagePack) {
            System.out.println("job service change language : " + prefs.getInt("default_language_id", 0));

            System.out.println(" lang previous base : " + prefs.getString("base_language_name", "") + prefs.getString("target_language_name", ""));
            editor.putBoolean("job_schedule_change_target_lang", false);
            editor.putBoolean("vedio_watch_tril_for_traget_lang_over", true);
            // Both flags are applied together. apply() updates the in-memory preferences
            // immediately, so the read on the next line already sees true.
            editor.apply();

            System.out.println("job service change language " + prefs.getBoolean("vedio_watch_tril_for_traget_lang_over", false));
        }

        return null;
    }
}
