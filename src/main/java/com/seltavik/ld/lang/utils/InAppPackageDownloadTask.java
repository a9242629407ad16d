package com.seltavik.ld.lang.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.seltavik.ld.lang.common.AppUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Fetches the download link for a purchased in-app package and starts its download. The
 * constructor derives the package tag from the product id and preloads the localized
 * internet-error message. In the background, the task sends the device id, product id and purchase
 * status to an authorized endpoint. It then pulls the text of an item element from the XML reply
 * and passes that link, with the tag and flags, to the package downloader. Without a network, it
 * shows the stored error message instead.
 */
public final class InAppPackageDownloadTask extends
		AsyncTask<Void, Void, Void> {
		private Context context;
		private String productId;
		private String packageTag;
		private String androidId;
		private HttpClient httpClient;
		private String downloadLink;
		private String extraInfo;
		private HashMap<String, String> messages;
		private ArrayList<String> messageKeys;
		boolean overwrite = false;
		public InAppPackageDownloadTask(Context context, String productId, String packageTag, boolean overwrite){
			// The tag is "pkg_iLP_" plus the product id with the fixed prefix removed, e.g.
			// "com.mediaagility.valleyoflanguages.spanish" gives "pkg_iLP_spanish". The packageTag
			// argument is kept separately as extraInfo.
			this.packageTag = "pkg_iLP_"+productId.replace("com.mediaagility.valleyoflanguages.", "");
			this.extraInfo = packageTag;
			this.context = context;
			this.productId = productId;
			this.overwrite = overwrite;
			messages = new HashMap<String, String>();
			messageKeys = new ArrayList<String>();
			messageKeys.add("msgInternetErrorAlert");
			AppDatabase.getInstance(context);
			messages = AppDatabase.getStringValues(messageKeys);
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			if(AppUtils.isNetworkAvailable(this.context)){
				this.androidId = Settings.Secure.getString(this.context.getContentResolver(),
	                    Settings.Secure.ANDROID_ID);
				String content = "&UUID=" +this.androidId+"&platform=android&productid="+this.productId+"&purchasestatus="+1;
				String response = "";
				httpClient = new HttpClient();
				try {
					// If the request throws, response stays "" and the parse below finds no item,
					// so downloadLink stays null.
					response = HttpClient.readResponse(HttpClient.openAuthorizedConnection(
							"https://packages.example/packagedownloads", content,
							"YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					XmlPullParserFactory parserFactory;
	
					parserFactory = XmlPullParserFactory.newInstance();
					XmlPullParser parser = parserFactory.newPullParser();
					parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
							false);
					parser.setInput(new StringReader(response));
	
					int eventType = parser.getEventType();
	
					// When the reply holds several item elements, the text of the last one wins.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						if (eventType == XmlPullParser.START_TAG
								&& parser.getName().equals("item")) {
							this.downloadLink = parser.nextText();
						}
						eventType = parser.next();
					}
	
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				AppUtils.showMessage(messages.get("msgInternetErrorAlert"), this.context);
			}
			// The network is checked a second time. When a connection is present, the download is
			// started even if no link was parsed. Any exception from starting it is ignored.
			if(AppUtils.isNetworkAvailable(context))
					{try {
						// start the package download
						AppUtils.startPackageDownload(context, this.downloadLink, this.packageTag, this.productId, true, this.overwrite, this.extraInfo);
					} catch (Exception e) {
						
					}
					} 
			else
			{
				// When both checks find no network, the error message is shown twice, once here
				// and once above.
				AppUtils.showMessage(messages.get("msgInternetErrorAlert"), this.context);
			}
			return null;
		

		}
		

	}
