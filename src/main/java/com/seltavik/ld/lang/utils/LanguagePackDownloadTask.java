package com.seltavik.ld.lang.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.seltavik.ld.lang.activity.SplashActivity;
import com.seltavik.ld.lang.common.AppUtils;
import com.seltavik.ld.lang.common.AudioVersionStore;
import com.seltavik.ld.lang.common.LanguageCredentialsTable;
import com.seltavik.ld.lang.model.LanguageCredential;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks whether a newer audio pack exists for one language. All of its network work happens in
 * the constructor, so the request runs on whichever thread creates the task, and doInBackground
 * does nothing. The constructor looks up the language's client credentials and reads the locally
 * stored pack version. It then requests a key from the package server. On a reply whose status is
 * "false", it records the token, new version and file name, and queues the language on the splash
 * screen's shared download list unless the language is English.
 */
public final class LanguagePackDownloadTask extends
		AsyncTask<String, String, String> {

	private Context context;
	private String packageId;
	private String keyPostData;
	private String newVersion;
	private String token;
	private String fileName;
	private String downloadPostData;
	private String separator = "~~";
	private boolean checked;
	private boolean downloadAvailable;
	private AudioVersionStore vs;
	private String version;
	private HashMap<String, String> messages;
	private ArrayList<String> messageKeys;
	private LanguageCredential lc;
	private String clientIdKey;
	private String clientSecretKey;
	private String langName;
	SharedPreferences.Editor editor;
	private final SharedPreferences prefs;

	public LanguagePackDownloadTask(Context context, String langName) {
		this.token = "";
		this.context = context;
		this.langName = langName;
		checked = false;
		prefs = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
		editor = prefs.edit();
		// Credentials are keyed by the language name with spaces removed, e.g. "Brazilian
		// Portuguese" becomes "BrazilianPortuguese". If there is no entry, lc is null, the catch
		// below prints the error, and both keys stay null.
		lc = LanguageCredentialsTable.credentialsByLanguage.get(langName
				.replaceAll(" ", ""));
		try {

			clientIdKey = lc.key;
			clientSecretKey = lc.secret;

		} catch (Exception e) {
			e.printStackTrace();
		}
		messages = new HashMap<String, String>();
		messageKeys = new ArrayList<String>();
		messageKeys.add("msgError");
		AppDatabase.getInstance(context);
		messages = AppDatabase.getStringValues(messageKeys);

		vs = new AudioVersionStore(context);
		vs.load(context);
		// Uses the same space-stripped name, e.g.
		// "com.seltavik.language.pack.BrazilianPortuguese".
		packageId = "com.seltavik.language.pack."
				+ langName.replaceAll(" ", "");
		version = vs.getVersion(langName);
		// A language with no stored version is sent as "0.0".
		if (version == null || version.equalsIgnoreCase("")) {
			version = "0.0";
		}
		System.out.println("new url2:-" + langName + " - " + version);
		// The client id is passed through AppUtils.encode before it is added to the query string.
		keyPostData = "act=getkey&packageId=" + packageId + "&version="
				+ version + "&clientKey="
				+ AppUtils.encode(clientIdKey, "secret");
		downloadPostData = "act=download&packageId=" + packageId + "&token=";
		System.out.println("postData:-act=getkey&packageId=" + packageId + "&version=" + version);

		// the key request is made while the task is being created
		String keyResponse = "";
		new HttpClient();
		try {
			keyResponse = HttpClient.readResponse(HttpClient
					.openConnection("https://packages.example/packagedownloads?"
							+ keyPostData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("new url2:-" + keyResponse);
		if (keyResponse != null) {
			try {
				if (!keyResponse.equalsIgnoreCase("")) {
					JSONObject json = new JSONObject(keyResponse);
					String downloadStatus = json.optString("status");
					// Only a status of "false" marks a download as available. Any other status, an
					// empty reply or malformed JSON leaves downloadAvailable false. optString
					// returns "" for a missing key, so the null check always passes.
					if (downloadStatus != null
							&& downloadStatus.equalsIgnoreCase("false")) {
						downloadAvailable = true;
						token = json.optString("token");
						newVersion = json.optString("version");
						fileName = json.optString("fileName");
						if (!langName.equalsIgnoreCase("english")) {
							SplashActivity.langNameListToDownload.add(langName);
							System.out
									.println("audio langNameListToDownload lang name :- "
											+ langName);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected String doInBackground(String... arg0) {
		return null;
	}

}
