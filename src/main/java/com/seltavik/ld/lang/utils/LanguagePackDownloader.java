/*
 * Downloads one language pack in the background after a two-step token exchange with the package
 * store. The constructor resolves the language's local name, its key and secret, and the cached
 * pack version, and it builds both request bodies. doInBackground then calls requestDownload,
 * which asks for a token, checks it, records the remote version in the AudioVersionStore and hands
 * the download URL to AppUtils. The cache, the post data and keyValid are instance state that the
 * constructor sets and requestDownload reads, so each instance serves one language for one run.
 */
package com.seltavik.ld.lang.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.HashMap;

import com.seltavik.ld.lang.common.AppUtils;
import com.seltavik.ld.lang.common.AudioVersionStore;
import com.seltavik.ld.lang.common.LanguageCredentialsTable;
import com.seltavik.ld.lang.model.LanguageCredential;
import com.seltavik.ld.lang.model.LanguageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class LanguagePackDownloader extends AsyncTask {
    private Context context;
    private String remoteFileName;
    private String remoteVersion;
    private HashMap<String, String> messages;
    private ArrayList<String> messageKeys;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private ArrayList<LanguageInfo> languageList;
    private String tokenSeparator = "~~";
    private String packKey;
    private String packSecret;
    private LanguageCredential langInfo;
    private String token = "";
    private String downloadPostData;
    private String downloadUrl;
    private AudioVersionStore packCache;
    private String packVersion;
    private boolean keyValid;
    private String keyPostData;
    private String langName;
    private boolean overwrite;
    private String localLangName;
    private String packageId;

    /**
     * lang is lower-cased once. The version cache uses it as is, while the credential table and
     * packageId also strip its spaces, so "Old English" becomes "old english" for the cache and
     * "oldenglish" for the other two.
     */
    public LanguagePackDownloader(Context context, String lang, boolean overwrite) {
        this.context = context;
        this.langName = lang.toLowerCase();
        this.overwrite = overwrite;
        this.prefs = this.context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        this.messages = new HashMap();
        this.messageKeys = new ArrayList();
        // Only these five message keys are fetched, and requestDownload reads
        // msgInternetErrorAlert from the resulting map.
        this.messageKeys.add("lblOkAlert");
        this.messageKeys.add("lblAudioUpdateMsg");
        this.messageKeys.add("lblAppRateReminder");
        this.messageKeys.add("msgInternetErrorAlert");
        this.messageKeys.add("msgError");
        AppDatabase.getInstance(context);
        this.messages = AppDatabase.getStringValues(this.messageKeys);
        Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.languageList = new ArrayList();
        LanguageHelper.getInstance(context);
        this.languageList = LanguageHelper.getLanguages(context, AppUtils.languageListKey);
        // Names are compared with spaces removed and case ignored. If several entries match, the
        // last one wins; with no match, localLangName stays null and is passed on as null to the
        // download.
        for (int i = 0; i < this.languageList.size(); i++) {
            System.out.println("extracting lang name : " + this.langName + " " + this.languageList.get(i).name + " " + this.languageList.get(i).localName);
            if (this.languageList.get(i).name.toLowerCase().replace(" ", "").equalsIgnoreCase(this.langName.toLowerCase().replace(" ", ""))) {
                this.localLangName = this.languageList.get(i).localName;
            }
        }
        this.langInfo = LanguageCredentialsTable.credentialsByLanguage.get(this.langName.replaceAll(" ", ""));
        // A language missing from the credentials table gives a null langInfo, and reading its key
        // then throws a NullPointerException. That exception is caught here, which leaves packKey
        // and packSecret null.
        try {
            this.packKey = this.langInfo.key;
            this.packSecret = this.langInfo.secret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.packCache = new AudioVersionStore(context);
        this.packCache.load(context);
        this.packageId = "com.seltavik.language.pack." + this.langName.replaceAll(" ", "");
        this.packVersion = this.packCache.getVersion(this.langName.toLowerCase());
        // A language with no cached version, or an empty one, is reported as version 0.0 in the
        // key request.
        if (this.packVersion == null || this.packVersion.equalsIgnoreCase("")) {
            this.packVersion = "0.0";
        }
        System.out.println("new url2:-" + this.langName + " - " + this.packVersion);
        // The client key is encoded with AppUtils.encode and "secret", the same call
        // requestDownload applies to the pack secret and the token.
        this.keyPostData = "act=getkey&packageId=" + this.packageId + "&version=" + this.packVersion
                + "&clientKey=" + AppUtils.encode(this.packKey, "secret");
        // This body ends at "token=" on purpose: requestDownload appends the encoded token only
        // after the token has been verified.
        this.downloadPostData = "act=download&packageId=" + this.packageId + "&token=";
        System.out.println("postData:-" + this.packageId);
    }

    /**
     * Fetches the key response, checks the decrypted token against the pack secret, then downloads
     * and saves the remote version. Network or parse failures leave keyValid false, and the method
     * returns without downloading.
     */
    private Void requestDownload() {
        String response = "";
        new HttpClient();
        try {
            response = HttpClient.readResponse(HttpClient.openConnection("https://store.example/packagedownloads?" + this.keyPostData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("new url2:-" + response);
        String decryptedToken = null;
        String tokenSecret = null;
        String encodedSecret = null;
        String encodedToken = null;
        if (!(response == null || response.equalsIgnoreCase(""))) {
            try {
                JSONObject json = new JSONObject(response);
                String status = json.optString("status");
                // Here a status of "false" is the value that marks the key response as usable.
                // optString returns an empty string, not null, for a missing field, so the token,
                // version and fileName may be empty.
                if (status != null && status.equalsIgnoreCase("false")) {
                    this.keyValid = true;
                    this.token = json.optString("token");
                    this.remoteVersion = json.optString("version");
                    this.remoteFileName = json.optString("fileName");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (this.keyValid) {
            // An existing entry is updated through putVersion. A new language is added to both
            // languageNames and records, so it appears in the store's list as well as its map.
            if (this.packCache.records.get(this.langName.toLowerCase()) != null) {
                this.packCache.putVersion(this.langName.toLowerCase(), this.remoteVersion);
            } else {
                String key = this.langName.toLowerCase();
                if (this.packCache.records.get(key) == null) {
                    this.packCache.languageNames.add(key);
                    this.packCache.records.put(key, this.remoteVersion);
                }
            }
            System.out.println("new url2:-" + this.langName + " - " + this.remoteVersion);
            try {
                decryptedToken = AppUtils.decrypt(this.token);
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("decryptAES:-");
            // The decrypted token has the form first~~second. For "abc~~xyz", "abc" is encoded and
            // later sent as the download token, while "xyz" must equal the encoded pack secret,
            // compared without regard to case.
            if (decryptedToken != null && decryptedToken.contains(this.tokenSeparator)) {
                String[] split = decryptedToken.split(this.tokenSeparator);
                tokenSecret = split[1].trim();
                encodedSecret = AppUtils.encode(this.packSecret, "secret");
                encodedToken = AppUtils.encode(split[0].trim(), "secret");
            }
            // On a mismatch, downloadUrl stays null and nothing is downloaded.
            if (!(tokenSecret == null || encodedSecret == null || !tokenSecret.equalsIgnoreCase(encodedSecret))) {
                this.downloadPostData = this.downloadPostData + encodedToken;
                this.downloadUrl = "https://store.example/packagedownloads?" + this.downloadPostData;
            }
            System.out.println("final url:-" + this.packageId);
            if (this.downloadUrl == null) {
                // the token did not check out: nothing to download
            } else if (AppUtils.isNetworkAvailable(this.context)) {
                try {
                    System.out.println(" localLangName :" + this.localLangName);
                    AppUtils.downloadLanguagePack(this.context, this.downloadUrl, this.langName, this.packageId, false, this.overwrite, this.localLangName);
                    // The remote version is saved only once its pack is downloaded, so a failed
                    // check or download is offered again.
                    this.packCache.save(this.context);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("exception :- " + e);
                }
            } else {
                AppUtils.showAlert(this.context, this.messages.get("msgInternetErrorAlert"));
            }
        }
        return null;
    }

    /**
     * AsyncTask runs this on a worker thread. The params are ignored, and the result is always
     * null.
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        return requestDownload();
    }
}
