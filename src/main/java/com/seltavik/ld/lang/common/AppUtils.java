package com.seltavik.ld.lang.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import com.seltavik.ld.lang.activity.ActionBarWithNavigationActivity;
import com.seltavik.ld.lang.activity.SplashActivity;
import com.seltavik.ld.lang.listener.SyncCallback;
import com.seltavik.ld.lang.model.CrossAppUsed;
import com.seltavik.ld.lang.macedonian.R;
import com.seltavik.ld.lang.utils.AppDatabase;
import com.seltavik.ld.lang.utils.LanguageHelper;
import com.seltavik.ld.lang.utils.HttpClient;
import com.seltavik.ld.lang.utils.PackageExtractionTask;
import com.seltavik.ld.lang.utils.ZipExtractor;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's shared static helpers: labels and messages, network state, the download protocol and
 * the user database's pair keys.
 */
public final class AppUtils {
    /** The database name of the app's own package, whose languages the language pack check lists. */
    public static String languageListKey = "pkg_iLP_ldprodlangpkg";
    /** The app's status as the background jobs print it in their logs. */
    public static String appStatus = "";
    /** The app's own language, the one its labels are written in. */
    public static String appLanguage = "English";
    /** The language the app teaches. */
    public static String targetLanguage = "Macedonian";
    /** The app languages the guess-the-word game has its words in. */
    public static String wordGuessLanguage = "English";
    public static String altWordGuessLanguage = "English (US)";
    /** While true the word list's audio buttons play nothing; nothing in the app sets it. */
    public static boolean isAudioBlocked = false;
    /** Shown when a word's voice file is not in the voice folder. */
    public static String fileNotFoundMessage = "File not found.";

    // Opens the content database that the pair key lookups below read
    public static void getInstance(Context context) {
        LanguageHelper.getInstance(context);
    }

    // The id a word's old pair key has been replaced by, or 0 when it has not been replaced
    public static int getNewPairKeyId(int oldKeyId) {
        // LanguageHelper.database must be open (getInstance above). When several words share the
        // old id, the first row returned wins.
        Cursor cursor = LanguageHelper.database.rawQuery("select id from word where old_id = ?", new String[]{String.valueOf(oldKeyId)});
        int keyId = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return keyId;
    }

    public static boolean isPairKeyExisting(int keyId) {
        Cursor cursor = LanguageHelper.database.rawQuery("select id from word where id = ?", new String[]{String.valueOf(keyId)});
        // Any matching row counts.
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * 0 until initialize() finds the user database that the start builds (a new install or update
     * whose start has not run yet); WordsActivity then shows the update dialog.
     */
    public static int launchState = 0;

    public static void initialize() {
        // Needs both an open user database and its string_values table. If either is missing the
        // state stays 0.
        launchState = (AppDatabase.database != null && AppDatabase.tableExists("string_values")) ? 1 : 0;
    }

    // The update the data needs is the start, which builds it
    public static void showUpdateDialog(Activity activity) {
        // The restart uses the application context, not this activity. Starting an activity from
        // it requires FLAG_ACTIVITY_NEW_TASK.
        final Context appContext = activity.getApplicationContext();
        new AlertDialog.Builder(activity)
                .setMessage(R.string.update_message)
                .setCancelable(false)
                .setPositiveButton(R.string.update_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        appContext.startActivity(new Intent(appContext, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                })
                .show();
    }

    // Rate now or never: not asked again; later: asked again after the given number of days
    public static void showRateDialog(final Activity activity, final int days) {
        final HashMap<String, String> labels = getLabels("lblAppRateReminder", "lblYesAlert", "lblLater", "lblNoAlert");
        // One editor is shared by the three buttons; only one of them runs per dialog.
        final android.content.SharedPreferences.Editor editor = activity.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE).edit();
        new AlertDialog.Builder(activity)
                .setMessage(labels.get("lblAppRateReminder"))
                .setPositiveButton(labels.get("lblYesAlert"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes and no both set dontShowAgain. Only later schedules a new date.
                        editor.putBoolean("dontShowAgain", true).apply();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNeutralButton(labels.get("lblLater"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The product is a long: for days = 3 it adds 259,200,000 ms to today's
                        // midnight. In int, 30 days (2,592,000,000) would overflow.
                        editor.putLong("day_to_stop_time", getTodayMillis() + days * 86400000L).apply();
                    }
                })
                .setNegativeButton(labels.get("lblNoAlert"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean("dontShowAgain", true).apply();
                    }
                })
                .show();
    }

    // Midnight of today
    public static Long getTodayMillis() {
        // Uses the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo returns null when no network is active, which the null check
        // covers.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnectedToWifi(Context context) {
        return isNetworkAvailable(context) && ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnectedToMobile(Context context) {
        return isNetworkAvailable(context) && ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE;
    }

    // Toasts and dialogs go to the main thread, since tasks call these from their own threads
    public static void showToast(final Context context, final String message, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(context, message, duration).show();
            }
        });
    }

    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showErrorToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    public static void showMessage(Context context, String message, int duration) {
        showToast(context, message, duration);
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    public static void showMessage(String message, Context context) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    // A dialog needs a screen that is still open; otherwise the message shows as a toast
    public static void showAlert(final Context context, final String message) {
        // The label is read on the calling thread, before posting.
        final String ok = getLabels("lblOkAlert").get("lblOkAlert");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    new AlertDialog.Builder(context).setMessage(message).setPositiveButton(ok, null).show();
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public static void showAlert(String message, Context context) {
        showAlert(context, message);
    }

    public static void showError(Context context, String message) {
        showAlert(context, message);
    }

    // The download protocol's encoding: the text's bytes XORed with the key's, in URL-safe Base64
    public static String encode(String text, String key) {
        try {
            // No padding and no line breaks: e.g. 5 bytes give 7 characters, not 8.
            return Base64.encodeToString(xor((text == null ? "" : text).getBytes("UTF-8"), key), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (IOException e) {
            return "";
        }
    }

    // Undoes encode(text, "secret"), the key every caller of the protocol uses
    public static String decrypt(String encoded) throws IOException {
        // Must use the same key as encode. A different key yields other bytes, not an error.
        return new String(xor(Base64.decode(encoded, Base64.URL_SAFE), "secret"), "UTF-8");
    }

    /**
     * Changes data in place and returns the same array.
     */
    private static byte[] xor(byte[] data, String key) throws IOException {
        byte[] keyBytes = key.getBytes("UTF-8");
        for (int i = 0; i < data.length; i++) {
            // The key repeats: byte i uses key byte i % key length, e.g. byte 7 with a 6-byte key
            // uses key byte 1. XOR twice with the same key restores the bytes, which is how
            // decrypt undoes encode.
            data[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return data;
    }

    // Each word of the name starting with a capital: "old norse" gives "Old Norse"
    public static String getDisplayName(String name) {
        StringBuilder displayName = new StringBuilder();
        // Inner runs of spaces are kept ("a  b" gives "A  B"); leading and trailing spaces are
        // dropped.
        for (String word : name.split(" ")) {
            if (displayName.length() > 0) {
                displayName.append(' ');
            }
            if (word.length() > 0) {
                // Only the first letter changes; the rest keeps its case.
                displayName.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return displayName.toString();
    }

    // An audio pack of a language: extracted into the voice folder
    public static void downloadLanguagePack(Context context, String url, String languageName, String packageId, boolean isPackage, boolean overwrite, String localName) throws IOException {
        // localName falls back to languageName when null.
        downloadPackage(context, url, languageName, packageId, localName != null ? localName : languageName, isPackage, overwrite);
    }

    // A purchased package: extracted into the extraction folder, its metadata imported
    public static void startPackageDownload(Context context, String link, String packageTag, String productId, boolean isPackage, boolean overwrite, String packageName) throws IOException {
        // The order differs from downloadPackage: packageTag becomes the dbName and zip name,
        // productId the item id, packageName the item name.
        downloadPackage(context, link, packageTag, productId, packageName, isPackage, overwrite);
    }

    // Saves the zip as extractionPath + dbName + ".zip", records what is being downloaded for the
    // extraction, then extracts it on the main thread's queue (an AsyncTask starts there)
    private static void downloadPackage(final Context context, String url, String dbName, String itemId, String itemName, boolean isPackage, boolean overwrite) throws IOException {
        SharedPreferences prefs = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
        // E.g. extractionPath "/files/" and dbName "images" give "/files/images.zip". Two
        // downloads with one dbName write the same file.
        final String zipPath = prefs.getString("extractionPath", "") + dbName + ".zip";
        // Network and file I/O block here, so callers must be off the main thread.
        InputStream in = HttpClient.openConnection(url).getInputStream();
        FileOutputStream out = new FileOutputStream(zipPath);
        byte[] buffer = new byte[8192];
        int count;
        // read returns -1 at the end. Only count bytes are written each round, since the last read
        // may fill part of the buffer.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        out.close();
        in.close();
        // Recorded only after the whole zip is written, for the extraction to read.
        prefs.edit().putString("downloadingItemName", itemName).putString("downloadingItemDbName", dbName)
                .putString("downloadingItemId", itemId).putBoolean("isPackageOrAudio", isPackage)
                .putBoolean("isUpdateOrOriginal", overwrite).commit();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                new PackageExtractionTask(context, zipPath).execute();
            }
        });
    }

    // Unpacks the archive at url into extractionPath + directoryName
    public static void downloadFile(Context context, String url, String directoryName) throws IOException {
        String extractionPath = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE).getString("extractionPath", "");
        // mkdirs also creates missing parents; an existing folder is left as it is.
        new File(extractionPath + directoryName).mkdirs();
        InputStream in = HttpClient.openConnection(url).getInputStream();
        // Reads the stream while extracting, so this blocks like the download.
        new ZipExtractor(in, extractionPath, directoryName).extract();
        in.close();
    }

    /**
     * Adds a package's metadata.xml to the content database and marks the package installed with
     * the root element's version. Each element under the root is a row of the content table it
     * names (category, word, language), its attributes the columns; an update replaces rows with
     * the same id, an original install keeps them.
     */
    public static void importMetadata(String path, Context context, String itemId, boolean isUpdate) {
        LanguageHelper.getInstance(context);
        AppDatabase.getInstance(context);
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            FileInputStream in = new FileInputStream(path);
            parser.setInput(in, "UTF-8");
            String version = null;
            // Depth 1 is the root element, which only gives the version. Every deeper start tag
            // becomes one row, and end tags and text are skipped.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getDepth() == 1) {
                    // A missing attribute leaves version null, which is passed on as is.
                    version = parser.getAttributeValue(null, "version");
                } else {
                    ContentValues row = new ContentValues();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        // Attribute names become column names as they stand, so they must match
                        // the table's columns.
                        row.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    // The element's name is the table name.
                    LanguageHelper.database.insertWithOnConflict(parser.getName(), null, row,
                            isUpdate ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
            in.close();
            // Reached only when the whole file parses. On failure the trace is printed and the
            // package stays unmarked, while rows inserted so far stay in the database.
            AppDatabase.markPackageInstalled(itemId, version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the listed keys are requested from string_values.
     */
    public static HashMap<String, String> getLabels(String... keys) {
        ArrayList<String> keyList = new ArrayList<>();
        for (String key : keys) {
            keyList.add(key);
        }
        return AppDatabase.getStringValues(keyList);
    }

    // Writes each used cross app to the cross_app_used collection in one batch, keeps the check time
    // once the batch is committed, then calls back
    public static void syncCrossApps(List<CrossAppUsed> apps, SyncCallback callback) {
        com.google.firebase.firestore.l firestore = com.google.firebase.firestore.l.a();
        com.google.firebase.firestore.ag batch = firestore.b();
        for (CrossAppUsed app : apps) {
            Map<String, Object> data = new HashMap<>();
            data.put("appId", app.appId);
            data.put("appName", app.appName);
            data.put("appStoreUrl", app.appStoreUrl);
            batch.a(firestore.a("cross_app_used").a(String.valueOf(app.appId)), data);
        }
        // The check time is kept only when this condition holds. The log line and the callback run
        // either way.
        if (batch.a().b()) {
            // Uses the activities' static prefs, so a screen of that family must have been created
            // first.
            ActionBarWithNavigationActivity.prefs.edit().putLong("sp_cross_app_last_check_time", System.currentTimeMillis()).apply();
        }
        System.out.println("cross apps synced : " + apps.size());
        // Runs on the calling thread, after the batch step.
        callback.onSyncComplete();
    }
}
