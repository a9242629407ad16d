package com.seltavik.ld.lang.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Wraps one shared FirebaseAnalytics instance behind static logging methods. getInstance must run
 * once with a context before either log method, because the static analytics field is assigned
 * only there. Any exception thrown while logging is caught and printed, not rethrown.
 */
public final class FirebaseEventLogger {

    private static FirebaseEventLogger instance;
    private static FirebaseAnalytics analytics;

    private FirebaseEventLogger() {
    }

    public static FirebaseEventLogger getInstance(Context context) {

        if (instance == null) {
            instance = new FirebaseEventLogger();
            analytics = FirebaseAnalytics.getInstance(context);
        }
        return instance;
    }

    public static void logEvent(String event) {

        try {
            Bundle params = new Bundle();
            // Spaces become underscores, so "Lesson Done" is logged as "Lesson_Done", because
            // analytics event names cannot contain spaces.
            analytics.logEvent(event.replaceAll(" ", "_"), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logSelectContent(String category, String timeStamp) {

        try {
            Bundle params = new Bundle();
            // The same timestamp is sent as both item id and item name.
            params.putString("item_id", timeStamp);
            params.putString("item_name", timeStamp);
            params.putString("content_type", category);
            analytics.logEvent(
                    "select_content", params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
