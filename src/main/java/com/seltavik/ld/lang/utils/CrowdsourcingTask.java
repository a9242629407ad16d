package com.seltavik.ld.lang.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import com.seltavik.ld.lang.common.AppUtils;
import com.seltavik.ld.lang.model.Contribution;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Uploads one crowdsourced contribution, or queues it in the database when offline or when the
 * post is not taken; a resend replays a stored contribution's saved post data.
 */
public final class CrowdsourcingTask extends AsyncTask<String, String, String> {
	private String categoryId;
	protected Activity activity;
	private boolean isResend = false;
	private String imagePath;
	private String audioPath;
	private Contribution contribution;
	private String prodLine;
	private String email;
	private ArrayList<String> dataList;
	private String sourceName;
	private HttpClient httpClient;
	private String response;
	private String postData;
	private String xmlString;
	private String dataSetCode;

	public CrowdsourcingTask() {
		this.isResend = false;
	}

	/**
	 * Resend constructor: takes paths, product line and source name from a stored contribution, so
	 * dataList, categoryId and dataSetCode stay null and only the resend branch may run.
	 */
	public CrowdsourcingTask(Activity context, Contribution contribution,
			String email) {
		this.isResend = true;
		this.activity = context;
		this.imagePath = contribution.imagePath;
		this.audioPath = contribution.audioPath;
		this.contribution = contribution;
		this.prodLine = contribution.prodLine;
		this.email = email;
		this.sourceName = contribution.sourceName;
	}

	/**
	 * 
	 * @param context
	 *            Reference of the current Context
	 * @param categoryId
	 *            Current CategoryID
	 * @param dataList
	 *            Arraylist containing the information to be uploaded
	 * @param imagePath
	 * 
	 *            imagePath to be sent to server
	 * @param audioPath
	 * 
	 *            audioPath to be sent to server
	 * @param prod
	 *            Prod_Line of the Language
	 * @param dataSetCode
	 *            DatasetCode of Contribution
	 * @param email
	 *            Email sent with the Contribution
	 * @param sourceName
	 *            SourceName for Contribution
	 */
	public CrowdsourcingTask(Activity context, String categoryId,
			ArrayList<String> dataList, String imagePath, String audioPath,
			String prod, String dataSetCode, String email, String sourceName) {
		this.isResend = false;
		this.categoryId = categoryId;
		this.activity = context;
		this.dataList = dataList;
		this.imagePath = imagePath;
		this.audioPath = audioPath;
		this.prodLine = prod;
		this.dataSetCode = dataSetCode;
		this.email = email;
		this.sourceName = sourceName;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {
		return this.processContribution();
	}

	private String processContribution() {
		// constant data
		this.httpClient = new HttpClient();
		String desc = "Speak Macedonian";
		// A new contribution builds its XML from dataList, which must be non-null here or the loop
		// throws before anything is sent or stored.
		if (!this.isResend) {
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\t<crowdsourcing>";

			// one numbered attribute entry per data item
			for (int i = 0; i < this.dataList.size(); i++) {
				// Keys are numbered from 1, so two items give attribute1 and attribute2. CDATA
				// keeps markup in the values from breaking the XML, but a value containing "]]>"
				// would still end the section early.
				xml = xml + "<data><key>" + "attribute" + (i + 1) + "</key>"
						+ "<value><![CDATA[" + this.dataList.get(i)
						+ "]]></value></data>";
			}

			xml = xml + "</crowdsourcing>";
			this.xmlString = xml;
			// Each value is percent-encoded (the fixed app name has its spaces written as %20), so
			// an email or XML holding '&', '=' or '+' keeps its own form field.
			final String data = "format=xml&platform=android&token="
					+ "YOUR_API_TOKEN" +
					"&action=" + "crowdsourcingdata" +
					"&email=" + Uri.encode(this.email) + "&app_id=" + "YOUR_APP_ID" + "&prod_line="
					+ Uri.encode(this.prodLine) + "&dataset_code=" + Uri.encode(this.dataSetCode) + "&app_name="
					+ desc.replaceAll(" ", "%20")
					+ "&xmlstring=" + Uri.encode(this.xmlString);

			// postData is kept so an offline contribution stores exactly the body a later resend
			// will post.
			this.postData = data;
			try {
				if (AppUtils
						.isNetworkAvailable(this.activity)){
					this.sendPost(data);
				}
				if (this.response == null || !this.response.contains("Success")) {
					// offline, or the post was not taken: store the contribution for a later upload;
					// the date, to the millisecond, is the key its resend deletes it by
					String timestamp = new SimpleDateFormat(
							"EEE, d MMM yyyy, HH:mm:ss.SSS").format(Calendar
							.getInstance().getTime());
					Contribution con = new Contribution(this.categoryId, this.imagePath, this.audioPath,
							this.postData, timestamp, this.prodLine, this.sourceName);
					AppDatabase.getInstance(activity);
					AppDatabase.addContribution(con);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			String data;
			try {
				data = this.contribution.postDetails;
				this.sendPost(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return null;

	}

	/**
	 * Media files go up before the form post; each upload runs only for a non-empty path and its
	 * failure does not stop the post.
	 */
	private void sendPost(String data) {

		if (this.imagePath != null && !this.imagePath.equalsIgnoreCase("")) {
			uploadFile(this.imagePath, "image", this.prodLine);
		}
		if (this.audioPath != null && !this.audioPath.equalsIgnoreCase("")) {
			uploadFile(this.audioPath, "audio", this.prodLine);
		}
		this.response = HttpClient.post(
				"https://api.crowdsource.example/cs/csource/", data);

		// a stored contribution that was delivered is removed from the database
		if (this.response != null && this.response.length() != 0
				&& this.response.contains("Success") && this.isResend) {
			AppDatabase.getInstance(activity);
			AppDatabase.deleteContributionsByDate(this.contribution.date);
		}

	}

	/**
	 * Sends one file as multipart with its type and product line; the local file is deleted only
	 * when the last reply line contains "Success".
	 */
	private static void uploadFile(String uploadFilePath, String fileType,
			String prod) {
		File uploadFile = new File(uploadFilePath);

		// server back-end URL
		final String charset = "UTF-8";
		String requestURL = "https://uploader.example/dataUploader";

		try {

			MultipartUploader multipart = new MultipartUploader(requestURL,
					charset);
			multipart.addFormField("fltype", fileType);
			multipart.addFormField("prodline", prod);
			multipart.addFilePart("file", uploadFile);
			List<String> response = multipart.finish();

			System.out.println("SERVER REPLIED:");
			// An empty reply list counts as no success.
			String responseValue = response.isEmpty() ? "" : response.get(response.size() - 1);
			if (responseValue.contains("Success") && uploadFile.exists()) {
				uploadFile.delete();
			}
			for (String line : response) {
				System.out.println(line);
			}
		} catch (IOException ex) {
			System.err.println(ex);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// A new contribution closes the calling screen when done; a resend leaves it open, and the
		// no-argument constructor leaves activity null.
		if (!this.isResend) {
		   this.activity.finish();
		}
		System.out.println("Contribution Post Execution");

	}

}
