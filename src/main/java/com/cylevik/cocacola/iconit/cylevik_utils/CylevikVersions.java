package com.cylevik.cocacola.iconit.cylevik_utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cylevik.cocacola.iconit.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that handles versions comparisons between online app and current installed app
 *
 */
public class CylevikVersions {

	private final Activity context;
	/** Api key for the version service **/
	private final String CYLEVIK_VERSION;
	/**
	 * key is appended to the version service URL.
	 */
	public CylevikVersions(Activity context, String key)
	{
		this.context=context;
		this.CYLEVIK_VERSION = key;
	}

	/**
	 * Has no cancel button, but back still dismisses it because it is cancelable; choosing update
	 * opens the link and finishes the activity.
	 */
	protected void showUpdateRequired(String message,String link)
	{
		// A null or empty message falls back to a string resource.
		if (message==null || message.equals(""))
			message = context.getString(R.string.mandatory_update);

		final String appLink;
		// A null or empty link falls back to this app's store page.
		if (link==null || link.equals(""))
			appLink = "market://details?id=" + context.getPackageName();
		else appLink = link;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message).setCancelable(true)
		.setPositiveButton(context.getString(R.string.update),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
				context.startActivity(browserIntent);
				context.finish();
			}
		});

		builder.show();
	}

	/**
	 * Same as showUpdateRequired, plus a cancel button that only dismisses the dialog.
	 */
	protected void showUpdateOptional(String message,String link)
	{
		if (message==null || message.equals(""))
			message = context.getString(R.string.optional_update);

		final String appLink;
		if (link==null || link.equals(""))
			appLink = "market://details?id=" + context.getPackageName();
		else appLink = link;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message).setCancelable(true)
		.setPositiveButton(context.getString(R.string.update),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
				context.startActivity(browserIntent);
				context.finish();
			}
		})
		.setNegativeButton(context.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// gestisci bottone cancel
				dialog.dismiss();
			}
		});

		builder.show();
	}

	/**
	 * This method sends to the version server data about the version currently installed on the device (versionCode for the apk/binary format).
	 * It manages as well lettings invoke results back in the completion block.
	 * The server will return a JSON containing informations about the update (if any) necessary. If any, URL and message for the update will be returned by the JSon.
	 * A pop up will be created at that point where if user presses the "update" button, the string in link will open the browser with the url link
	 */
	public void sendVersion()
	{
		PackageInfo pinfo;
		try {
			pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Sends versionCode, not versionName, as a string; for example 12 becomes "12".
			String versionNumber= String.valueOf(pinfo.versionCode);

			postVersion(versionNumber, NewUIDFactory.id(context), Build.VERSION.RELEASE,
					new JsonTaskCallback() {

				public void jsonTaskCallback(Object json) {
					// A failed request or parse arrives here as null, and the instanceof check
					// skips it.
					if(json instanceof VersionResponse)
					{
						VersionResponse response =((VersionResponse)json);
						// Only an "ok" meta message, case-insensitive, leads to a prompt; the
						// first entry of the response list decides which one.
						if (response.getMeta().getMessage().equalsIgnoreCase("ok"))
						{
							VersionData data = response.getResponse().get(0);
							// Action code 1 forces the update prompt and 2 offers it; any other
							// value shows nothing.
							switch (data.getActioncode()) {
							case 1:
								showUpdateRequired(data.getMessage(), data.getLink());
								break;
							case 2:
								showUpdateOptional(data.getMessage(), data.getLink());
								break;
							default:
								break;
							}
						}
					}
				}
			});
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * basicAuth is sent as the Authorization header when it is not null.
	 */
	private PostJsonTask postData(String jsonUrl, Class<?> classToGet,
			JsonTaskCallback callback, JSONObject jsonData, String basicAuth) {
		GsonBuilder gsonb = new GsonBuilder();
		Gson gson = gsonb.create();
		PostJsonTask task = new PostJsonTask(jsonUrl, classToGet, callback,
				gson, jsonData, basicAuth);
		task.execute();
		return task;
	}


	/**
	 * Parameters map to the JSON keys "version", "uniqueidentifier" and "osversion"; "ostype" is
	 * always "Android".
	 */
	public void postVersion (String appVersion, String udid, String osversion ,
			final JsonTaskCallback callback)
	{
		JSONObject out = null;
		// A JSONException stops adding fields, but the partly filled object is still posted.
		try {
			out = new JSONObject();
			out.put("uniqueidentifier", udid);
			out.put("version",appVersion);
			out.put("ostype", "Android");
			out.put("osversion", osversion);	
		} catch (JSONException e) {
			Log.d(e.getClass().getSimpleName(), e.getMessage());
		}

		if (out!=null)
			postData("https://version-api.example/PushNotification/v01/version/"+CYLEVIK_VERSION, VersionResponse.class,callback,out, null);
	}

}
