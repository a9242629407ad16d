/*
 * Walks the app screen by screen from its launch. It starts a StandInServer in a temporary
 * directory and points HttpClient at it through the server property. It then builds the activity
 * named by the current intent, lets the main looper run and prints every visible text. It follows
 * the activity that screen started and stops at the first screen that starts none.
 */
package com.seltavik.ld.lang.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltavik.ld.lang.utils.HttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

/**
 * Starts the app from its launcher, with the servers played by the stand-in server, follows the
 * screens it opens and prints what each shows. Not a test: run it with `mvn -B test -Dtest=AppRun`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(Files.createTempDirectory("server").toFile());
        // Set before the first activity is built, so every request the splash screen makes already
        // goes to this server.
        System.setProperty(HttpClient.SERVER_PROPERTY, server.address());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Class<?> screen = SplashActivity.class;
        while (intent != null) {
            // setup runs create, start, post-create, resume and visible, so what gets printed is
            // what the fully shown screen holds.
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
            // Idling the main looper runs the work the screen posted before its texts are read.
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder texts = new StringBuilder();
            collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("== " + screen.getSimpleName() + (activity.isFinishing() ? " (finished)" : "") + texts);
            // Null when the screen started no activity, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
            screen = intent == null ? null : Class.forName(intent.getComponent().getClassName());
        }
        server.stop();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
