/*
 * Builds and posts the word-of-the-day notification on a background task. The constructor reads
 * the language names and stored category from shared preferences and logs an analytics event.
 * doInBackground picks a category if none is stored, loads the localized message strings, fetches
 * the word and resolves the target language name. onPostExecute then uses those fields on the main
 * thread to fill the text, build a launch intent for SplashActivity and post the notification. The
 * two phases share state only through the instance fields, so onPostExecute depends on
 * doInBackground having run first.
 */
package com.seltavik.ld.lang.notificationWod;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.seltavik.ld.lang.activity.SplashActivity;
import com.seltavik.ld.lang.macedonian.R;
import com.seltavik.ld.lang.model.UserWord;
import com.seltavik.ld.lang.model.WordItem;
import com.seltavik.ld.lang.utils.AppDatabase;
import com.seltavik.ld.lang.utils.FirebaseEventLogger;
import com.seltavik.ld.lang.utils.LanguageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public final class WodNotificationTask extends AsyncTask<Void, Void, Void> {
    private Context context = null;
    private String targetLang = null;
    private String baseLang = null;
    private String wodCategory;

    private ArrayList<String> replaceWords = null;
    private ArrayList<UserWord> userWords = null;
    private WordItem wordOfTheDay = null;
    private HashMap<String, String> messages;
    private ArrayList<String> messageKeys;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    public WodNotificationTask() {
        replaceWords = null;
        targetLang = null;
        baseLang = null;
        wodCategory = null;
    }

    /**
     * Every field that doInBackground needs is taken from preferences here. The empty WordItem is
     * only a placeholder until the background step replaces it.
     */
    WodNotificationTask(Context _context) {
        context = _context;
        prefs = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref",
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        targetLang = prefs.getString("target_language_name", "");
        wodCategory = prefs.getString("wordOfTheDayCategoryName", "");
        baseLang = prefs.getString("base_language_name", "");
        wordOfTheDay = new WordItem();

        /* Log word of the day notification. */
        FirebaseEventLogger.getInstance(_context);
        FirebaseEventLogger.logEvent("wod_notification_count");
    }

    @Override
    protected Void doInBackground( Void... stuff ) {
        try {
                // A category is chosen only when none is stored. User categories with selected ==
                // 1 take priority. If the user_category table is missing or has no rows, the pick
                // is made from all category names in LanguageHelper.
                if (wodCategory == null
                        || wodCategory.equalsIgnoreCase("")) {
                    AppDatabase.getInstance(context);
                    boolean ifExists = AppDatabase.tableExists("user_category");
                    if (ifExists) {
                        userWords = new ArrayList<UserWord>();
                        AppDatabase.getInstance(context);
                        userWords = AppDatabase.getUserCategories();
                        if (userWords!=null && userWords.size() > 0) {
                            replaceWords = new ArrayList<>();
                            for (int i = 0; i < userWords.size(); i++) {
                                if (userWords.get(i).selected == 1) {
                                    replaceWords.add(userWords.get(i).categoryName);
                                }
                            }
                            System.out.println("replace words : " + replaceWords.size());
                            Random r = new Random();
                            // The pick is uniform across the collected names. If any step in this
                            // block throws, the catch prints it and wodCategory keeps its stored
                            // value, so the loading below still runs.
                            int choosedNumber = r.nextInt(replaceWords.size());
                            wodCategory = replaceWords.get(choosedNumber);

                        } else {
                            replaceWords = new ArrayList<String>();
                            LanguageHelper.getInstance(context);
                            replaceWords = LanguageHelper.getCategoryNames();
                            Random r = new Random();
                            int choosedNumber = r.nextInt(replaceWords.size());
                            wodCategory = replaceWords.get(choosedNumber);
                        }
                    } else {
                        replaceWords = new ArrayList<>();
                        LanguageHelper.getInstance(context);
                        replaceWords = LanguageHelper.getCategoryNames();
                        Random r = new Random();
                        int choosedNumber = r.nextInt(replaceWords.size());
                        wodCategory = replaceWords.get(choosedNumber);
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("Wodcategoryname : " + wodCategory + "targetLang : " + targetLang + "baselang :- " + baseLang);
        System.out.println("notification WodGenerateNotification");

        messages = new HashMap<String, String>();
        messageKeys = new ArrayList<String>();
        // These five keys are looked up in the app database. onPostExecute later reads
        // "lblWodNotificationMessage" for the body and "msgWordOfTheDay" for the title.
        messageKeys.add("msgWordOfTheDay");
        messageKeys.add("lblAppName");
        messageKeys.add("lblsettingIsCalled");
        messageKeys.add("lblSettingIn");
        messageKeys.add("lblWodNotificationMessage");

        AppDatabase.getInstance(context);
        messages = AppDatabase.getStringValues(messageKeys);
        LanguageHelper.getInstance(context);
        // A null result here is the signal onPostExecute uses to skip posting.
        wordOfTheDay = LanguageHelper
                .getWordOfTheDay(wodCategory, baseLang, targetLang);

        if(targetLang !=null) {
            LanguageHelper.getInstance(context);
            // The stored target name is replaced by one resolved from the base language name and
            // the target language id, and that result is what fills the "$" placeholder.
            targetLang = LanguageHelper.getLanguageName(prefs.getString("base_language_name", ""), prefs.getInt("target_language_id", 0));
        }
        System.out.println("targetLang: "+targetLang);


        return null;
    }

    @Override
    protected void onPostExecute( Void ignore ) {
        super.onPostExecute( ignore );
        // If no word was found, nothing is posted and only a log line is printed.
        if ( wordOfTheDay != null ) {
            NotificationManager notMgr = ( NotificationManager ) context.getSystemService( Context.NOTIFICATION_SERVICE );

            String message = messages.get("lblWodNotificationMessage");
            // The localized template uses "@" for the word, "#" for the translation and "$" for
            // the language. For example, "@ means # in $" with word "cat", translation "mačka" and
            // language "X" becomes "cat means mačka in X". Without a template, a fixed English
            // sentence is built instead.
            if(message !=null ){
                message = message.replace("@", wordOfTheDay.wordName);
                message = message.replace("#", wordOfTheDay.translation);
                message = message.replace("$", targetLang);
            }else {
                message = "'" + wordOfTheDay.wordName + "' is called '" + wordOfTheDay.translation + "' in  " + targetLang + "!";
            }


            Intent intent = new Intent().setClass( context, SplashActivity.class );
            // A notification starts the activity from outside any activity, so NEW_TASK is needed,
            // and CLEAR_TOP drops activities above an existing SplashActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            System.out.println("WOD word:- " + wordOfTheDay.wordName + " & id:- " + wordOfTheDay.wordId);
            intent.putExtra("categoryName", "Word of the day");
            intent.putExtra("wordName", wordOfTheDay.wordName);
            System.out.println("Wod category name : = " + wordOfTheDay.wordName);
            intent.putExtra("wordId", wordOfTheDay.wordId);
            System.out.println("Wod put category name : = " + wodCategory);
            intent.putExtra("wordCategoryName", wodCategory);
            intent.putExtra("fromWod", true);
            // The flag is cleared before the notification is built, so it is reset even if the
            // user never opens the notification.
            prefsEditor.putBoolean("word_of_the_day_dialog_showed", false);
            prefsEditor.apply();

            // The request code is always 0, so each post reuses one PendingIntent.
            // FLAG_UPDATE_CURRENT swaps in this word's extras instead of keeping the old ones.
            PendingIntent pendingIntent = PendingIntent.getActivity( context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT );
            // Creating a channel whose id already exists does not add a second channel, so this
            // can run on every post.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel("Language local notification", "Speak Macedonian Daily Notification", importance);
                notificationChannel.setDescription("Word of the day to make you indulge in the language!");
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(ContextCompat.getColor(context, R.color.bg_action_bar));
                notificationChannel.enableVibration(true);
                notMgr.createNotificationChannel(notificationChannel);
            }
            Notification.Builder bld = new Notification.Builder(context, "Language local notification");
            bld.setContentIntent(pendingIntent);
            bld.setSmallIcon((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.drawable.android_l_logo : R.mipmap.ic_launcher).
                    setSubText("Speak Macedonian").
                    setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo)).
                    setAutoCancel(true).
                    setContentTitle(messages.get("msgWordOfTheDay")).
                    setContentText(message).
                    setStyle(new Notification.BigTextStyle().bigText(String.valueOf(message)));


            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 100 makes each new word replace the previous notification instead of
            // stacking.
            mNotificationManager.notify(100, bld.build());
        } else {
            System.out.println("WOD word:- word empty ");
        }
    }
}
