/*
 * Shows a paged keyboard of icon categories, lets the user pick up to four icons into a strip, and
 * renders that strip into a PNG to save or share. Icons come from the application object, pass
 * through the pager adapter and return through onIconClicked, which records the name and adds a
 * mirrored ImageView; the strip and the name list are the shared state that the clear button
 * resets and the share paths read. Saving and the two intent shares all go through convertToBitmap
 * and then saveToFile, and the intent shares then report the picked names to the server with
 * doShare. Facebook sharing runs as a session state machine: login, a single publish permission
 * request guarded by pendingPublishReauthorization, then a photo upload.
 */
package com.cylevik.cocacola.iconit.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.cylevik.cocacola.iconit.R;
import com.cylevik.cocacola.iconit.adapters.IconsKeyboardPagerAdapter;
import com.cylevik.cocacola.iconit.comm.JsonResponseCallback;
import com.cylevik.cocacola.iconit.comm.RequestManager;
import com.cylevik.cocacola.iconit.interfaces.IOnIconClicked;
import com.cylevik.cocacola.iconit.requests.ShareIconsRequest;
import com.cylevik.cocacola.iconit.responses.GameStartResponse;
import com.cylevik.cocacola.iconit.utils.Common;
import com.cylevik.cocacola.iconit.utils.GoogleAnalyticsManager;
import com.cylevik.cocacola.iconit.utils.SayItApp;
import com.cylevik.cocacola.iconit.utils.SharedPrefs;
import com.cylevik.cocacola.iconit.utils.Toaster;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * keyboard screen, contains all the icons
 */
public class KeyboardActivity extends BaseActivity implements IOnIconClicked,
		ViewPager.OnPageChangeListener, View.OnClickListener {

	// for facebook
	protected static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	protected static final int REAUTH_ACTIVITY_CODE = 100;

	/**
	 * Page index 0 to 3 matches the tag of each tab and its index in mTabs.
	 */
	private ViewPager mIconsViewPager;
	/**
	 * Lazily computed once by getParamsForDesntity, then the same object is given to every icon
	 * added to the strip.
	 */
	private LinearLayout.LayoutParams mIconsLP;
	/**
	 * Strip of picked icons; its parent must be a RelativeLayout, because convertToBitmap casts
	 * and draws the parent, not the strip.
	 */
	private LinearLayout mSelectedIconsContainer;
	private ImageView mImageViewClearBtn, mImageViewSaveBtn, mImageViewHomeBtn,
			mImageViewWhatsappBtn, mImageViewChatBtn, mImageViewFacebookBtn;
	private TextView mComplimentsTab, mQuestionsTab, mIconsTab, mWordsTab;
	/**
	 * A tab's position in this list is its page index, which switchTab relies on.
	 */
	private ArrayList<TextView> mTabs = new ArrayList<TextView>();
	/**
	 * Names of picked icons in tap order, capped at four by onIconClicked, emptied by the clear
	 * button and sent to the server by doShare.
	 */
	private ArrayList<String> mIconsNames = new ArrayList<String>();

	// facebook
	protected UiLifecycleHelper uiHelper;
	protected final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * True while a login or publish permission request started by shareOnFacebook is awaiting its
	 * answer; onSessionStateChange clears it and retries the share.
	 */
	protected boolean pendingPublishReauthorization = false;

	/**
	 * Fetch all the widgets from the layout
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keyboard_activity_layout);
		// Only writes to the log, so no later step depends on it.
		printKeyHash();
		init();
		// callback is a field initialised before onCreate runs, so the helper gets a non-null
		// status callback; the overrides below forward the remaining lifecycle calls to it.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
	}



	/**
	 * called when tab is clicked
	 */
	@Override
	public void onClick(View v) {
		// Reads the Integer page index set as the tag in init; setCurrentItem then fires
		// onPageSelected, which restyles the tabs.
		mIconsViewPager.setCurrentItem((Integer) v.getTag(), true);
	}

	/**
	 * Assign listeneres, UI changes.
	 */
	private void init() {
		mIconsViewPager = (ViewPager) findViewById(R.id.iconsPager);
		mSelectedIconsContainer = (LinearLayout) findViewById(R.id.iconsContainer);
		mImageViewClearBtn = (ImageView) findViewById(R.id.imageViewTrashBtn);
		mComplimentsTab = (TextView) findViewById(R.id.textViewComplimentsTab);
		mQuestionsTab = (TextView) findViewById(R.id.textViewQuestionsTab);
		mWordsTab = (TextView) findViewById(R.id.textViewWordsTab);
		mIconsTab = (TextView) findViewById(R.id.textViewIconsTab);
		mImageViewSaveBtn = (ImageView) findViewById(R.id.imageViewSaveBtn);
		mImageViewHomeBtn = (ImageView) findViewById(R.id.imageViewHomeBtn);
		mImageViewChatBtn = (ImageView) findViewById(R.id.imageViewChatBtn);
		mImageViewWhatsappBtn = (ImageView) findViewById(R.id.imageViewWhatsappBtn);
		mImageViewFacebookBtn = (ImageView) findViewById(R.id.imageViewFacebookBtn);
		// A LinkedHashMap, so its keys iterate in insertion order.
		LinkedHashMap<String, HashMap<String, Bitmap>> items = ((SayItApp) getApplication())
				.getIcons();
		// all the icons are retrieved from the application object
		mIconsViewPager.setOnPageChangeListener(this);
		// The activity is passed as the adapter's IOnIconClicked, so taps on pager icons arrive in
		// onIconClicked.
		mIconsViewPager.setAdapter(new IconsKeyboardPagerAdapter(this, items,
				this));
		setClickListeners();
		// setting tabs
		mTabs.add(mComplimentsTab);
		// Tags 0 to 3 must match both the pager page order and the order tabs are added to mTabs,
		// since onClick reads the tag and switchTab reads the list index.
		mComplimentsTab.setTag(0);
		mComplimentsTab.setOnClickListener(this);
		mTabs.add(mQuestionsTab);
		mQuestionsTab.setTag(1);
		mQuestionsTab.setOnClickListener(this);
		mTabs.add(mIconsTab);
		mIconsTab.setTag(2);
		mIconsTab.setOnClickListener(this);
		mTabs.add(mWordsTab);
		mWordsTab.setTag(3);
		mWordsTab.setOnClickListener(this);
		// The pager starts on page 0, so the first tab is styled as selected here; later changes
		// come through onPageSelected.
		setTabLayout(mComplimentsTab, true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	/**
	 * Set listeners to the buttons (home, clear, save and the share options)
	 */
	private void setClickListeners() {
		mImageViewHomeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportToGoogleAnalytics(GoogleAnalyticsManager.EventsCategories.Keyboard,
						GoogleAnalyticsManager.EventsActions.Tap, GoogleAnalyticsManager.EventsLabels.Home);
				finish();
			}
		});
		mImageViewClearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing both keeps the strip and the name list in step, so names of removed
				// icons are not sent with a later share.
				mSelectedIconsContainer.removeAllViews();
				mIconsNames.clear();
			}
		});
		mImageViewSaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an empty strip convertToBitmap returns null and saveToFile returns at once,
				// so only the prompt toast appears; the analytics event is still sent.
				saveToFile(convertToBitmap());
				reportToGoogleAnalytics(GoogleAnalyticsManager.EventsCategories.Keyboard,
						GoogleAnalyticsManager.EventsActions.Tap, GoogleAnalyticsManager.EventsLabels.Device);
			}
		});
		mImageViewChatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareViaMMS();
			}
		});
		mImageViewWhatsappBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareViaWhatsApp();
			}
		});
		mImageViewFacebookBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startFacebokLogin();
			}
		});
	}

	/**
	 * doing tab switches
	 */
	private void switchTab(int position) {
		// Example: position 2 gives tab 2 the pressed background and red text, and tabs 0, 1 and 3
		// the plain background and white text.
		for (int i = 0; i < mTabs.size(); i++) {
			if (i == position) {
				setTabLayout(mTabs.get(i), true);
			} else {
				setTabLayout(mTabs.get(i), false);
			}
		}

	}

	/**
	 * Changing layout of the tabs pressed/not pressed
	 */
	private void setTabLayout(TextView tab, boolean selected) {
		tab.setBackgroundResource(selected ? R.drawable.tab_press
				: R.drawable.tab);
		tab.setTextColor(getResources().getColor(
				selected ? R.color.red : R.color.white));

	}

	/**
	 * icon clicked event: keeps the icon name (up to 4) in order to share
	 * them and adds the icon to the bottom
	 */
	@Override
	public void onIconClicked(Bitmap bmp, String iconName) {
		// Example: on a fifth tap the list stays at four names and addIconToCanvas adds no view,
		// because the strip already has four children.
		if (mIconsNames.size() < 4)
			mIconsNames.add(iconName);
		addIconToCanvas(bmp);
	}

	/**
	 * mirrors the icon and adds it to the bottom set (at most 4 icons)
	 */
	private void addIconToCanvas(Bitmap bmp) {
		ImageView iv = new ImageView(this);
		// Rotating 180 degrees about the Y axis shows the bitmap mirrored left to right.
		iv.setRotationY(180);
		iv.setImageBitmap(bmp);
		iv.setLayoutParams(getParamsForDesntity());
		// Once four icons are shown, the new ImageView is built but never attached.
		if (mSelectedIconsContainer.getChildCount() < 4) {
			mSelectedIconsContainer.addView(iv);
		}
	}

	/**
	 * retrieving the icon params for the device density (cached after the
	 * first call)
	 */
	private LinearLayout.LayoutParams getParamsForDesntity() {
		if (mIconsLP != null)
			return mIconsLP;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Sizes are raw pixels per density bucket; for example DENSITY_XHIGH (320 dpi) gives 180
		// by 80, while any unlisted density, such as medium, falls to 200 by 100.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			mIconsLP = new LinearLayout.LayoutParams(116, 55);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			mIconsLP = new LinearLayout.LayoutParams(180, 80);
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			mIconsLP = new LinearLayout.LayoutParams(240, 140);
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			mIconsLP = new LinearLayout.LayoutParams(300, 200);
			break;
		default:
			mIconsLP = new LinearLayout.LayoutParams(200, 100);
			break;
		}
		return mIconsLP;

	}

	/**
	 * saving the bitmap to external storage and inserting it into the
	 * gallery
	 */
	private File saveToFile(Bitmap bmp) {
		// A null bitmap, from an empty strip or a failed render, yields null without writing, and
		// callers treat null as failure.
		if (bmp == null) {
			return null;
		}
		startLoadingDialog();

		String file_path;
		File file;

		try {
			file_path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/Coca-Cola Say it";
			File dir = new File(file_path);
			// The result of mkdirs is not checked; if the folder cannot be made, opening the
			// stream throws and the outer catch returns null.
			if (!dir.exists())
				dir.mkdirs();
			// The millisecond timestamp gives each save its own file name.
			file = new File(dir, "my_icons" + System.currentTimeMillis()
					+ ".png");
			FileOutputStream fOut;
			try {
				fOut = new FileOutputStream(file);
				try {
					// PNG is lossless, so Bitmap.compress ignores the quality value 85.
					bmp.compress(Bitmap.CompressFormat.PNG, 85, fOut);
					fOut.flush();
				} finally {
					// Closing in finally releases the stream even when compress or flush throws.
					fOut.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Rethrown so the outer catch dismisses the dialog and returns null.
				throw e;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}

			stopLoadingDialog();
			Toast.makeText(this, getString(R.string.save_success),
					Toast.LENGTH_SHORT).show();
			// Also adds the bitmap to the media store under the title MyIcons, so it shows in the
			// gallery as well as in the folder.
			MediaStore.Images.Media.insertImage(getContentResolver(), bmp,
					"MyIcons", "");
		} catch (Exception e) {
			// A file that could not be written, or any other failure, leads to a null file.
			stopLoadingDialog();
			file = null;
		}
		return file;
	}

	/**
	 * translating a view to a bitmap
	 */
	private Bitmap convertToBitmap() {
		Bitmap bitmap = null;
		// An empty strip only shows the prompt and returns null.
		if (mSelectedIconsContainer.getChildCount() == 0) {
			Toast.makeText(this, getString(R.string.one_icon_at_least),
					Toast.LENGTH_SHORT).show();
		} else {
			RelativeLayout container = null;
			try {
				container = (RelativeLayout) mSelectedIconsContainer
						.getParent();
				// The share box background is set only while drawing, so it appears in the image
				// but not on screen afterwards.
				container.setBackgroundResource(R.drawable.keyboard_share_bg_box);
				// Uses the parent's current size; a parent not yet laid out has width 0,
				// createBitmap throws IllegalArgumentException, and null is returned.
				bitmap = Bitmap.createBitmap(container.getWidth(),
						container.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(bitmap);
				container.layout(container.getLeft(), container.getTop(),
						container.getRight(), container.getBottom());
				container.draw(c);
				container.setBackgroundResource(0);
			} catch (Exception e) {
				container.setBackgroundResource(0);
			}

		}

		return bitmap;

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab styling in step when the user swipes instead of tapping a tab.
		switchTab(position);
	}

	/**
	 * sharing image via mms (saving it to file and then sending a share
	 * intent)
	 */
	private void shareViaMMS() {
		reportToGoogleAnalytics(GoogleAnalyticsManager.EventsCategories.Keyboard,
				GoogleAnalyticsManager.EventsActions.share, GoogleAnalyticsManager.EventsLabels.SMS);
		startLoadingDialog();
		File file = saveToFile(convertToBitmap());
		// Null covers both an empty strip and a failed write; the only feedback is whatever toast
		// convertToBitmap or saveToFile showed.
		if (file == null) {
			stopLoadingDialog();
			return;
		}
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		sendIntent.setType("image/png");
		startActivity(sendIntent);
		// startActivity returns without waiting, so the share is reported to the server when the
		// chooser opens, not when a message is sent.
		doShare(Common.ShareType.MMS);
		stopLoadingDialog();
	}

	/**
	 * checks whether a package is installed or not
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			// Only NameNotFoundException is taken to mean not installed; any other exception
			// propagates to the caller.
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * sending the image via whatsApp
	 */
	private void shareViaWhatsApp() {
		// The package is checked before rendering, so nothing is written to storage when it is
		// absent.
		if (!appInstalledOrNot("com.whatsapp")) {
			Toast.makeText(this, getString(R.string.no_whatsapp),
					Toast.LENGTH_LONG).show();
		} else {
			reportToGoogleAnalytics(GoogleAnalyticsManager.EventsCategories.Keyboard,
					GoogleAnalyticsManager.EventsActions.share, GoogleAnalyticsManager.EventsLabels.WhatsApp);
			startLoadingDialog();
			File file = saveToFile(convertToBitmap());
			if (file == null) {
				stopLoadingDialog();
				Toast.makeText(this, getString(R.string.share_failed),
						Toast.LENGTH_LONG).show();
				return;
			}

			Intent waIntent = new Intent(Intent.ACTION_SEND);
			waIntent.setType("image/*");
			// Restricting the intent to one package limits the chooser to that package's
			// activities.
			waIntent.setPackage("com.whatsapp");
			// Concatenating the File uses its path, which is absolute because saveToFile built it
			// from an absolute folder.
			waIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.parse("file://" + file));
			startActivity(Intent.createChooser(waIntent, "Share image using"));
			doShare(Common.ShareType.Whatsapp);
			stopLoadingDialog();
		}
	}

	/**
	 * Sending the names of the shared icons back to the server
	 */
	private <T> void doShare(Common.ShareType type) {
		startLoadingDialog();
		// Posts the share type and the current names; both callbacks only dismiss the dialog, so
		// the response body and any error are otherwise ignored.
		mRequestManager.post(new JsonResponseCallback<T>() {

			@Override
			public void onResponseReceived(T object) {
				stopLoadingDialog();
			}

			@Override
			public void onErrorReceived(VolleyError error) {
				stopLoadingDialog();
			}
		}, RequestManager.TaskType.share, new ShareIconsRequest(type, mIconsNames),
				GameStartResponse.class, Common.SHARE_TOKEN);
	}

	/**
	 * This function is used just to get the key hash of the app
	 */
	private void printKeyHash() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// A fresh digest per signing certificate; each hash is Base64-encoded for the log.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// digest() resets md, so the hash is taken once.
				byte[] keyHash = md.digest();
				Log.d("KeyHash:",
						Base64.encodeToString(keyHash, Base64.DEFAULT));
				Log.d("KeyHash:",
						Base64.encodeToString(keyHash, Base64.DEFAULT));
				Log.d("KeyHash:",
						Base64.encodeToString(keyHash, Base64.DEFAULT));
				Log.d("KeyHash:",
						Base64.encodeToString(keyHash, Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}

	/**
	 * A field initialiser, so it exists before onCreate hands it to uiHelper and before
	 * openActiveSession uses it.
	 */
	protected Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * requesting facebook Login
	 */
	private void startFacebokLogin() {
		Session session = Session.getActiveSession();
		// With allowLoginUI true, a closed session brings up login, and the result comes back
		// through callback into onSessionStateChange.
		if (session != null && session.isOpened()) {
			// If the session is open, share right away
			shareOnFacebook(session);
		} else {
			// If the session is closed, open a new active session
			Session.openActiveSession(this, true, callback);

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding lets the SDK finish login and permission flows started from this activity; a
		// completed dialog retries the share with the active session.
		uiHelper.onActivityResult(requestCode, resultCode, data,
				new FacebookDialog.Callback() {
					@Override
					public void onError(FacebookDialog.PendingCall pendingCall,
							Exception error, Bundle data) {
						Toaster.ShowToast(KeyboardActivity.this, "FALIED : "
								+ error.getMessage(), Toast.LENGTH_SHORT);
					}

					@Override
					public void onComplete(
							FacebookDialog.PendingCall pendingCall, Bundle data) {

						shareOnFacebook(Session.getActiveSession());

					}

				});
	}

	/**
	 * shares it on facebook, with error handling
	 */
	private void shareOnFacebook(final Session session) {
		// Checked before any session work, so no login prompt appears when there is nothing to
		// share.
		if (mSelectedIconsContainer.getChildCount() == 0) {
			Toast.makeText(this, getString(R.string.one_icon_at_least),
					Toast.LENGTH_SHORT).show();
		} else {
			if (session == null || !session.isOpened()) {
				try {
					// A new active session opens for read, as a login does; publish permission is
					// asked for once it is open.
					Session.openActiveSession(this, true, callback);
					// Makes onSessionStateChange retry the share once the new session opens.
					pendingPublishReauthorization = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				List<String> permissions = session.getPermissions();
				// While a permission request is pending, this condition is false, so the call goes
				// on to post the photo, granted or not.
				if (!isSubsetOf(PERMISSIONS, permissions)
						&& !pendingPublishReauthorization) {
					try {
						// Set before the request so that a re-entrant call while it is pending
						// goes straight to the upload instead of asking again.
						pendingPublishReauthorization = true;
						Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
								this, PERMISSIONS);
						session.requestNewPublishPermissions(newPermissionsRequest);
					} catch (Exception e) {
						pendingPublishReauthorization = false;
					}

				} else {
					reportToGoogleAnalytics(GoogleAnalyticsManager.EventsCategories.Keyboard,
							GoogleAnalyticsManager.EventsActions.share, GoogleAnalyticsManager.EventsLabels.FaceBook);
					Bitmap bmp = convertToBitmap();
					startLoadingDialog();
					Bundle postParams = new Bundle();
					postParams.putString("message",
							getString(R.string.facebook_share));
					// The Bitmap in the source field is sent as the photo data of the me/photos
					// POST, with the message string as its caption.
					postParams.putParcelable("source", bmp);
					Request.Callback callback = new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							stopLoadingDialog();
							FacebookRequestError error = response.getError();
							if (error == null) {
								Toast.makeText(getApplicationContext(),
										getString(R.string.share_success),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(),
										getString(R.string.share_failed),
										Toast.LENGTH_LONG).show();
							}
						}
					};
					String shareString = "me/photos";
					Request request = new Request(session, shareString,
							postParams, HttpMethod.POST, callback);
					// Runs the request off the UI thread; the callback dismisses the dialog and
					// toasts the outcome.
					RequestAsyncTask task = new RequestAsyncTask(request);
					task.execute();
				}
			}
		}
	}

	/**
	 * Example: subset ["publish_actions"] against granted ["public_profile"] returns false at the
	 * first element; an empty subset returns true.
	 */
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Handle facebook session state
	 */
	protected void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		SharedPrefs prefs = SharedPrefs.getInstance(this);
		// Matches an opening session; OPENED_TOKEN_UPDATED, sent after a permission request, goes
		// to the next branch.
		if (session.isOpened() && state != SessionState.OPENED_TOKEN_UPDATED) {
			// The token is stored only while no Facebook id has been saved yet.
			if (prefs.getString(SharedPrefs.PrefsKeys.FacebookId) == null
					|| prefs.getString(SharedPrefs.PrefsKeys.FacebookId).isEmpty()) {
				SharedPrefs.getInstance(this).setString(
						SharedPrefs.PrefsKeys.FacebookToken, session.getAccessToken());
			}
			// The me request's callback also calls shareOnFacebook once the user id arrives.
			onLoginToFacebook(session);
			if (pendingPublishReauthorization) {
				pendingPublishReauthorization = false;
				shareOnFacebook(session);
			}
		} else if (state == SessionState.OPENED_TOKEN_UPDATED) {
			// Shares with the updated token whether or not the permission was granted, since the
			// flag is still set during this call.
			shareOnFacebook(session);
			// The answered request is no longer pending, so a later tap asks again if it was declined.
			pendingPublishReauthorization = false;
		} else if (state == SessionState.CLOSED_LOGIN_FAILED) {
			// Clearing the cached token makes the next tap start a fresh login.
			session.closeAndClearTokenInformation();
			session.close();
		}

	}

	/**
	 * Login to facebook using graph request
	 */
	protected void onLoginToFacebook(Session session) {
		Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				// A null user, from a failed request, leaves the stored id unchanged and starts no
				// share.
				if (user != null) {
					SharedPrefs.getInstance(KeyboardActivity.this).setString(
							SharedPrefs.PrefsKeys.FacebookId, user.getId());
					shareOnFacebook(Session.getActiveSession());
				}
			}
		}).executeAsync();
	}

}
