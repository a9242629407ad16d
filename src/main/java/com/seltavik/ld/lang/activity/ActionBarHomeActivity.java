package com.seltavik.ld.lang.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.seltavik.ld.lang.utils.AppDatabase;

import java.util.HashMap;

/**
 * Base of the app's screens: the UI labels from the user database (string_values), the shared
 * preferences, and the fragment manager the dialogs are shown with.
 */
public class ActionBarHomeActivity extends Activity {

    /**
     * Static so every screen and helper reads one preferences object; it stays null until the
     * first screen of this family is created.
     */
    public static SharedPreferences prefs;

    /**
     * Set when a locked word sends the user to the upgrade screen.
     */
    public static boolean isLoading;
    public static boolean isReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same file name the other classes open, so all of them share one set of keys.
        prefs = getSharedPreferences("com.seltavik.ld.lang.german.myPref", MODE_PRIVATE);
        AppDatabase.getInstance(this);
    }

    // Every label by its key
    public static HashMap<String, String> getLanguageNames() {
        return AppDatabase.getStringValues(null);
    }

    /**
     * Lets screens call the support-library name while getting the platform fragment manager.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    public static void setFontAndText(Context context, TextView textView, String text) {
        textView.setText(text);
    }
}
