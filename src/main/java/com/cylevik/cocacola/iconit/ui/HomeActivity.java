/*
 * Runs the home screen, which opens the icon keyboard, the icon game and the info screen, and on
 * each resume checks whether the campaign has ended. onCreate records the app start with the
 * tracker and the version sender, then wires the three buttons. onResume calls gameStatusRequest,
 * which leaves for CampaignEndActivity when a stored flag or a server status of -1 says the
 * campaign is over. It then calls rateTheApp, which counts resumes in SharedPrefs and shows a rate
 * dialog on every fifth one until the user taps rate. First-visit flags in SharedPrefs decide
 * whether the game and keyboard buttons open an explanation screen first.
 */
package com.cylevik.cocacola.iconit.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.cylevik.cocacola.iconit.R;
import com.cylevik.cocacola.iconit.comm.JsonResponseCallback;
import com.cylevik.cocacola.iconit.comm.RequestManager.TaskType;
import com.cylevik.cocacola.iconit.cylevik_utils.CylevikVersions;
import com.cylevik.cocacola.iconit.requests.StartAndStatusGameRequest;
import com.cylevik.cocacola.iconit.responses.GameStartResponse;
import com.cylevik.cocacola.iconit.utils.Common;
import com.cylevik.cocacola.iconit.utils.Common.ExplenationType;
import com.cylevik.cocacola.iconit.utils.GoogleAnalyticsManager;
import com.cylevik.cocacola.iconit.utils.GoogleAnalyticsManager.EventsActions;
import com.cylevik.cocacola.iconit.utils.GoogleAnalyticsManager.EventsCategories;
import com.cylevik.cocacola.iconit.utils.GoogleAnalyticsManager.EventsLabels;
import com.cylevik.cocacola.iconit.utils.SharedPrefs;
import com.cylevik.cocacola.iconit.utils.SharedPrefs.PrefsKeys;
import com.cylevik.pxl.CylevikTracker;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mImageViewToTheIconsKeyboardBtn;
	private ImageView mImageViewToTheGameBtn;
	private ImageView mImageViewInfoBtn;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_layout);
        
        CylevikTracker.trackAppStart(this, false);
        CylevikVersions versions = new CylevikVersions(this, "YOUR_PLATFORM_TOKEN");
        versions.sendVersion();
        
        init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the campaign status is checked again each time the user returns
		// to this screen.
		gameStatusRequest();
		rateTheApp();
	}
	

	private void init() {
		mImageViewToTheIconsKeyboardBtn = (ImageView) findViewById(R.id.imageViewSendIconToFriend);
		mImageViewToTheGameBtn = (ImageView) findViewById(R.id.imageViewSayItGame);
		mImageViewInfoBtn = (ImageView)findViewById(R.id.imageViewInfoBtn);

		mImageViewToTheGameBtn.setOnClickListener(this);
		mImageViewToTheIconsKeyboardBtn.setOnClickListener(this);
		mImageViewInfoBtn.setOnClickListener(this);

		reportToGoogleAnalytics(GoogleAnalyticsManager.EventsCategories.AppStarted,
			GoogleAnalyticsManager.EventsActions.AppStarted, GoogleAnalyticsManager.EventsLabels.AppStarted);
	}





	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewInfoBtn:
			reportToGoogleAnalytics(EventsCategories.Home, EventsActions.Tap, EventsLabels.Info);
			Intent intent = new Intent(this,InfoActivity.class);
			startActivity(intent);
			break;

		case R.id.imageViewSayItGame:
			reportToGoogleAnalytics(EventsCategories.Home, EventsActions.Tap, EventsLabels.Game);
			// While the stored isFirstTimeGame flag is false, the explanation screen opens instead
			// of the game; this method does not change that flag.
			if (!SharedPrefs.getInstance(this).getBoolean(PrefsKeys.isFirstTimeGame)) {
				intent = new Intent(this, ExplenationsActivity.class);
				intent.putExtra(Common.EXPLENATION_TYPE_KEY, ExplenationType.IconsGame);
				
			} else {
				intent = new Intent(this, GameActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.imageViewSendIconToFriend:
			reportToGoogleAnalytics(EventsCategories.Home, EventsActions.Tap, EventsLabels.keyborad);
			// Same first-visit rule as the game button, driven by the isFirsTimeKeyboard flag.
			if (!SharedPrefs.getInstance(this).getBoolean(PrefsKeys.isFirsTimeKeyboard)) {
				intent = new Intent(this, ExplenationsActivity.class);
				intent.putExtra(Common.EXPLENATION_TYPE_KEY, ExplenationType.IconsKeyboard);
				SharedPrefs.getInstance(this).setBoolean(PrefsKeys.isFirsTimeKeyboard, false);
			} else {
				intent = new Intent(this, KeyboardActivity.class);
				
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Counts resumes in RateAppCounter while the campaign is running and the app is unrated.
	 * Starting from 0, resumes store 1, 2, 3 and 4, and the resume that finds 4 shows the dialog
	 * and stores 0, so the prompt comes on every fifth resume.
	 */
	private void rateTheApp() {
		if (!SharedPrefs.getInstance(this).getBoolean(PrefsKeys.CampaignEnd)) {
			int numberOfTimes = SharedPrefs.getInstance(this).getInteger(PrefsKeys.RateAppCounter);
			boolean isRated = SharedPrefs.getInstance(this).getBoolean(PrefsKeys.isRated);
			if (!isRated) {
				if (numberOfTimes == 4) {
					showRateUsDialog();
					numberOfTimes = 0;
				} else {
					numberOfTimes++;
				}
				SharedPrefs.getInstance(this).setInt(PrefsKeys.RateAppCounter, numberOfTimes);
			}
		}
	}

	private void showRateUsDialog() {
		showBaseDialog(R.string.rate_us_title, getString(R.string.rate_us_msg),
		false, R.string.rate_lbl, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the rate button marks the app as rated and stops future prompts; no thanks
				// just closes the dialog, so counting goes on.
				SharedPrefs.getInstance(HomeActivity.this).setBoolean(PrefsKeys.isRated, true);
				// The market: scheme opens this package's page in the installed store app.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,  Uri.parse("market://details?id="+ getPackageName()));
				startActivity(browserIntent);
			}
		}, R.string.no_thanks, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	private <T> void gameStatusRequest() {
		// A stored campaign-end flag skips the network call, goes straight to CampaignEndActivity
		// and finishes this screen.
		if (SharedPrefs.getInstance(this).getBoolean(PrefsKeys.CampaignEnd)) {
			startActivity(new Intent(this,CampaignEndActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
			finish();
		} else {
			
			mRequestManager.post(new JsonResponseCallback<T>() {
				@Override
				public void onResponseReceived(final T response) {
					GameStartResponse gameStartResponse = (GameStartResponse) response;
					if (gameStartResponse != null) {
						// A status of -1 is saved as CampaignEnd, so later resumes take the short
						// path above without sending a request.
						if(gameStartResponse.getMeta().getStatus() == -1){
							SharedPrefs.getInstance(HomeActivity.this).setBoolean(PrefsKeys.CampaignEnd, true);
							Intent intent = new Intent(HomeActivity.this, CampaignEndActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							finish();
						}
					}
				}
		
				@Override
				public void onErrorReceived(final VolleyError error) {
				}
			}, TaskType.gamestatus, new StartAndStatusGameRequest(Common.GAME_STATUS_TOKEN), GameStartResponse.class, Common.GAME_STATUS_TOKEN);
		}
	}

	private void postCylevik() {
	}
}
