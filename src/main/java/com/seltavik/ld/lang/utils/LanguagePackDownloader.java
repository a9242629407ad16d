package com.seltavik.ld.lang.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;

import com.seltavik.ld.lang.common.AppUtils;
import com.seltavik.ld.lang.common.AudioVersionStore;
import com.seltavik.ld.lang.common.LanguageCredentialsTable;
import com.seltavik.ld.lang.model.LanguageCredential;
import com.seltavik.ld.lang.model.LanguageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task that asks the pack store for a download token for one language, records the
 * remote pack version, and starts the pack download when the token checks out. Every step runs in
 * doInBackground, so nothing here touches the UI thread except the alert on no network.
 */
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

    public LanguagePackDownloader(Context context2, String lang, boolean overwrite2) {
        this.context = context2;
        // The name is lowercased once here. Later cache keys and the package id lowercase it again
        // or strip spaces from it, so "Old Norse" becomes the cache key "old norse" and the
        // package suffix "oldnorse".
        this.langName = lang.toLowerCase();
        this.overwrite = overwrite2;
        this.prefs = this.context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0);
        this.prefsEditor = this.prefs.edit();
        this.messages = new HashMap();
        this.messageKeys = new ArrayList();
        this.messageKeys.add("lblOkAlert");
        this.messageKeys.add("lblAudioUpdateMsg");
        this.messageKeys.add("lblAppRateReminder");
        this.messageKeys.add("msgInternetErrorAlert");
        this.messageKeys.add("msgError");
        AppDatabase.getInstance(context2);
        this.messages = AppDatabase.getStringValues(this.messageKeys);
        Settings.Secure.getString(context2.getContentResolver(), "android_id");
        this.languageList = new ArrayList();
        LanguageHelper.getInstance(context2);
        this.languageList = LanguageHelper.getLanguages(context2, AppUtils.languageListKey);
        for (int i = 0; i < this.languageList.size(); i++) {
            PrintStream printStream = System.out;
            StringBuilder sb = new StringBuilder();
            sb.append("extracting lang name : ");
            sb.append(this.langName);
            sb.append(" ");
            sb.append(this.languageList.get(i).name);
            sb.append(" ");
            sb.append(this.languageList.get(i).localName);
            printStream.println(sb.toString());
            // Spaces and case are ignored on both sides, so "Old Norse" matches "oldnorse". If no
            // entry matches, localLangName stays null and is passed to the download as null.
            if (this.languageList.get(i).name.toLowerCase().replace(" ", "").equalsIgnoreCase(this.langName.toLowerCase().replace(" ", ""))) {
                this.localLangName = this.languageList.get(i).localName;
            }
        }
        // The lookup key has spaces stripped but keeps the lowercase name. A language with no
        // credentials leaves langInfo null, and the catch below leaves packKey and packSecret
        // null.
        this.langInfo = LanguageCredentialsTable.credentialsByLanguage.get(this.langName.replaceAll(" ", ""));
        try {
            this.packKey = this.langInfo.key;
            this.packSecret = this.langInfo.secret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.packCache = new AudioVersionStore(context2);
        this.packCache.load(context2);
        StringBuilder sb2 = new StringBuilder();
        sb2.append("com.seltavik.language.pack.");
        sb2.append(this.langName.replaceAll(" ", ""));
        this.packageId = sb2.toString();
        this.packVersion = this.packCache.getVersion(this.langName.toLowerCase());
        String str = this.packVersion;
        // A missing or empty cached version is sent as "0.0", so the store always receives some
        // version value.
        if (str == null || str.equalsIgnoreCase("")) {
            this.packVersion = "0.0";
        }
        PrintStream printStream2 = System.out;
        StringBuilder sb3 = new StringBuilder();
        sb3.append("new url2:-");
        sb3.append(this.langName);
        sb3.append(" - ");
        sb3.append(this.packVersion);
        printStream2.println(sb3.toString());
        StringBuilder sb4 = new StringBuilder();
        sb4.append("act=getkey&packageId=");
        sb4.append(this.packageId);
        sb4.append("&version=");
        sb4.append(this.packVersion);
        sb4.append("&clientKey=");
        // The key request carries the encoded client key. packKey may be null at this point if the
        // credential lookup failed.
        sb4.append(AppUtils.encode(this.packKey, "secret"));
        this.keyPostData = sb4.toString();
        StringBuilder sb5 = new StringBuilder();
        sb5.append("act=download&packageId=");
        sb5.append(this.packageId);
        sb5.append("&token=");
        // This ends with "token=", and the token is appended only after it passes the check in
        // requestDownload.
        this.downloadPostData = sb5.toString();
        PrintStream printStream3 = System.out;
        StringBuilder sb6 = new StringBuilder();
        sb6.append("postData:-");
        sb6.append(this.packageId);
        printStream3.println(sb6.toString());
    }

    /**
     * Fetches the key response, checks the decrypted token against the pack secret, then downloads
     * and saves the remote version. Network or parse failures leave keyValid false, and the method
     * returns without downloading.
     */
    private Void requestDownload() {
        String str = "";
        new HttpClient();
        try {
            str = HttpClient.readResponse(HttpClient.openConnection("https://store.example/packagedownloads?".concat(String.valueOf(this.keyPostData))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        PrintStream printStream = System.out;
        StringBuilder sb = new StringBuilder();
        sb.append("new url2:-");
        sb.append(str);
        printStream.println(sb.toString());
        String str2 = null;
        String str3 = null;
        if (!(str == null || str.equalsIgnoreCase(""))) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                String optString = jSONObject.optString("status");
                // The token fields are read only when status is the literal "false"
                // (case-insensitive). Any other status, or a missing one, skips the download
                // entirely.
                if (optString != null && optString.equalsIgnoreCase("false")) {
                    this.keyValid = true;
                    this.token = jSONObject.optString("token");
                    this.remoteVersion = jSONObject.optString("version");
                    this.remoteFileName = jSONObject.optString("fileName");
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        if (this.keyValid) {
            // An existing entry gets its version overwritten. A new language is added to both
            // languageNames and records, so the two collections stay in step.
            if (this.packCache.records.get(this.langName.toLowerCase()) != null) {
                this.packCache.putVersion(this.langName.toLowerCase(), this.remoteVersion);
            } else {
                AudioVersionStore audioVersionStore = this.packCache;
                String key = this.langName.toLowerCase();
                String version = this.remoteVersion;
                if (audioVersionStore.records.get(key) == null) {
                    audioVersionStore.languageNames.add(key);
                    audioVersionStore.records.put(key, version);
                }
            }
            PrintStream printStream2 = System.out;
            StringBuilder sb2 = new StringBuilder();
            sb2.append("new url2:-");
            sb2.append(this.langName);
            sb2.append(" - ");
            sb2.append(this.remoteVersion);
            printStream2.println(sb2.toString());
            try {
                str2 = AppUtils.decrypt(this.token);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            PrintStream printStream3 = System.out;
            StringBuilder sb3 = new StringBuilder();
            sb3.append("decryptAES:-");
            printStream3.println(sb3.toString());
            // The decrypted token must have the form "<part0>~~<part1>". part1 is compared with
            // the encoded pack secret, and encoded part0 becomes the token in the URL. A separator
            // with nothing after it would make split[1] throw.
            if (str2 != null && str2.contains(this.tokenSeparator)) {
                String[] split = str2.split(this.tokenSeparator);
                str3 = split[1].trim();
                String encodedSecret = AppUtils.encode(this.packSecret, "secret");
                str = AppUtils.encode(split[0].trim(), "secret");
                str2 = encodedSecret;
            } else {
                str = null;
            }
            // On a mismatch, downloadUrl stays null and nothing is downloaded.
            if (!(str3 == null || str2 == null || !str3.equalsIgnoreCase(str2))) {
                StringBuilder sb4 = new StringBuilder();
                sb4.append(this.downloadPostData);
                sb4.append(str);
                this.downloadPostData = sb4.toString();
                StringBuilder sb5 = new StringBuilder();
                sb5.append("https://store.example/packagedownloads?");
                sb5.append(this.downloadPostData);
                this.downloadUrl = sb5.toString();
            }
            PrintStream printStream4 = System.out;
            StringBuilder sb6 = new StringBuilder();
            sb6.append("final url:-");
            sb6.append(this.packageId);
            printStream4.println(sb6.toString());
            if (this.downloadUrl == null) {
                // the token did not check out: nothing to download
            } else if (AppUtils.isNetworkAvailable(this.context)) {
                try {
                    Context context2 = this.context;
                    PrintStream printStream5 = System.out;
                    StringBuilder sb7 = new StringBuilder();
                    sb7.append(" localLangName :");
                    sb7.append(this.localLangName);
                    printStream5.println(sb7.toString());
                    AppUtils.downloadLanguagePack(context2, this.downloadUrl, this.langName, this.packageId, false, this.overwrite, this.localLangName);
                    // The remote version is saved only once its pack is downloaded, so a failed
                    // check or download is offered again.
                    this.packCache.save(this.context);
                } catch (Exception e4) {
                    e4.printStackTrace();
                    PrintStream printStream6 = System.out;
                    StringBuilder sb8 = new StringBuilder();
                    sb8.append("exception :- ");
                    sb8.append(e4);
                    printStream6.println(sb8.toString());
                }
            } else {
                Context context3 = this.context;
                AppUtils.showAlert(context3, this.messages.get("msgInternetErrorAlert"));
            }
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return requestDownload();
    }
}
