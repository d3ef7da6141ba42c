/*
 * Shows the end-of-game score screen and lets the player submit contact details along with that
 * score. onCreate reads the score from the launching intent and at once posts a gameendlog request
 * with empty contact fields. When the window gains focus, a falling confetti animation runs while
 * an AsyncTask steps a frame-by-frame header animation that ends by showing the score text. The
 * shared running flag links the two: the frame task clears it after its last frame, and the
 * confetti end listener shows the send and play-again buttons only while it is still set. The
 * send-score button opens a popup prefilled from SharedPrefs, validateFields gates submission, and
 * sendSocre posts the close request and saves the entered details back to SharedPrefs.
 */
package com.cylevik.cocacola.iconit.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cylevik.cocacola.iconit.R;
import com.cylevik.cocacola.iconit.comm.JsonResponseCallback;
import com.cylevik.cocacola.iconit.comm.RequestManager.TaskType;
import com.cylevik.cocacola.iconit.objs.QuestionScore;
import com.cylevik.cocacola.iconit.requests.CloseGameRequest;
import com.cylevik.cocacola.iconit.responses.GameCloseResponse;
import com.cylevik.cocacola.iconit.utils.Common;
import com.cylevik.cocacola.iconit.utils.GoogleAnalyticsManager.EventsActions;
import com.cylevik.cocacola.iconit.utils.GoogleAnalyticsManager.EventsCategories;
import com.cylevik.cocacola.iconit.utils.GoogleAnalyticsManager.EventsLabels;
import com.cylevik.cocacola.iconit.utils.SayItApp;
import com.cylevik.cocacola.iconit.utils.SharedPrefs;
import com.cylevik.cocacola.iconit.utils.SharedPrefs.PrefsKeys;
import com.cylevik.cocacola.iconit.utils.Toaster;

import java.util.ArrayList;

public class GameScoreActivity extends BaseActivity implements
		OnClickListener {
	private TextView mTextViewGameScore;
	private TextView mSendScoreBtn;
	private TextView mPlayAgaingBtn;
	private ImageView mHomeBtn;
	private View mSendScorePopup;

	/**
	 * Filled from the intent extra in onCreate and stays 0 when the extra is missing; it is sent
	 * in every request.
	 */
	private int mGameScore = 0;
	private EditText mFullName;
	private EditText mPhone;
	private EditText mEmail;
	private CheckedTextView mRegulation;
	private CheckedTextView mSmsApprove;
	private ImageView mClosePopup;

	private ImageView mConfetyAnimImage;
	private ImageView mFinishAnimation;
	
	/**
	 * Written by the frame task's background thread and read on the UI thread; it stays true until
	 * the frame loop has passed its last frame, after which any later frame task exits at once.
	 */
	private boolean running = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_score_activity_layout);
		mGameScore = getIntent().getIntExtra(Common.GAME_SCORE_KEY, 0);

		init();
		// Runs before the popup exists, so mFullName and the other inputs are still null; this
		// works only because sendSocre reads them just for TaskType.close, leaving name, phone and
		// mail empty here.
		sendSocre(TaskType.gameendlog);
	}

	private void init() {
		mSendScoreBtn = (TextView) findViewById(R.id.textViewScoreResultBtn);
		mPlayAgaingBtn = (TextView) findViewById(R.id.textViewPlayAgainBtn);
		mHomeBtn = (ImageView) findViewById(R.id.imageViewHomeBtn);
		mSendScorePopup = findViewById(R.id.sendScorePopup);
		mTextViewGameScore = (TextView) findViewById(R.id.textViewGameScore);
		mConfetyAnimImage = (ImageView) findViewById(R.id.imageViewConfetyAnim);
		mFinishAnimation = (ImageView) findViewById(R.id.imageViewHeaderAnim);

		mPlayAgaingBtn.setOnClickListener(this);
		mSendScoreBtn.setOnClickListener(this);
		mHomeBtn.setOnClickListener(this);

		mTextViewGameScore.setText(String.valueOf(mGameScore));

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Fires again each time the window regains focus, for example after returning from the
		// EULA screen, so the confetti and a new frame task start each time.
		if (hasFocus) {
			startConfetyAnimation();
		}
	}

	private void startConfetyAnimation() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int height = size.y;

		AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(1000);
		// The fade starts 1000 ms in and ends at 2000 ms, so the confetti is invisible for the
		// last third of the 3000 ms fall.
		fadeOut.setStartOffset(1000);

		// Moves the image from one screen height above its laid-out position to one screen height
		// below it over 3000 ms; on a 1920-pixel-tall display it travels from -1920 to +1920.
		TranslateAnimation anim = new TranslateAnimation(0, 0, -height, height);
		anim.setDuration(3000);
		anim.setFillAfter(false);

		AnimationSet set = new AnimationSet(true);
		set.addAnimation(anim);
		set.addAnimation(fadeOut);

		set.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The view is hidden on end because fill-after is off and it would otherwise snap
				// back into place.
				mConfetyAnimImage.setVisibility(View.GONE);
				// The frame task starts at 1500 ms and runs about 1900 ms (18 frames plus one
				// final 100 ms sleep), ending near 3400 ms, so on the first run this is still true
				// when the 3000 ms confetti ends. On later runs running is already false, and
				// button visibility is left as it was, which keeps the send button hidden after a
				// successful submit.
				if (running) {
					mSendScoreBtn.setVisibility(View.VISIBLE);
					mPlayAgaingBtn.setVisibility(View.VISIBLE);
				}
			}
		});
		mConfetyAnimImage.startAnimation(set);

		// ///for finish animation
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				new DrawFinishAnim().execute((Void) null);
			}
		}, 1500);
	}

	/**
	 * Runs on every tap of the send-score button: it rebinds the inputs and listeners and then
	 * overwrites whatever is in the fields with the values saved in SharedPrefs.
	 */
	private void initSendScorePopup() {
		mSendScorePopup.setVisibility(View.VISIBLE);
		mFullName = (EditText) mSendScorePopup.findViewById(R.id.editTextFullName);
		mPhone = (EditText) mSendScorePopup.findViewById(R.id.editTextPhone);
		mEmail = (EditText) mSendScorePopup.findViewById(R.id.editTextMail);
		mRegulation = (CheckedTextView) mSendScorePopup.findViewById(R.id.checkBoxApproveEULA);
		mSmsApprove = (CheckedTextView) mSendScorePopup.findViewById(R.id.checkBoxApproveSMS);
		TextView eula = (TextView) mSendScorePopup.findViewById(R.id.textViewEulaLink);
		mClosePopup = (ImageView) mSendScorePopup.findViewById(R.id.imageViewClosePopupBtn);

		SpannableString ss = new SpannableString(getString(R.string.i_approve_eula));
		ClickableSpan clickableSpan = new ClickableSpan() {
			public void onClick(View textView) {
				Intent intent = new Intent(GameScoreActivity.this, InfoActivity.class);
				intent.putExtra(Common.SHOW_EULA_TAB, true);
				startActivity(intent);
			}
		};
		// Characters 11 to 16 of the i_approve_eula string become the tappable link that opens
		// InfoActivity on its EULA tab; these fixed offsets must stay within that string's length
		// after any wording or translation change, or setSpan throws.
		ss.setSpan(clickableSpan, 11, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		eula.setText(ss);
		eula.setLinkTextColor(getResources().getColor(R.color.red));

		// make the link clickable
		eula.setMovementMethod(LinkMovementMethod.getInstance());
		

		// A CheckedTextView does not change its checked state by itself when clicked, so each
		// listener toggles it explicitly.
		mRegulation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CheckedTextView) v).toggle();
				reportToGoogleAnalytics(EventsCategories.Lead, EventsActions.Tap, EventsLabels.Regulation);
			}
		});
		mSmsApprove.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((CheckedTextView) v).toggle();
				reportToGoogleAnalytics(EventsCategories.Lead, EventsActions.Tap, EventsLabels.SMS);
				
			}
		});
		
		mClosePopup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mSendScorePopup.setVisibility(View.GONE);
				reportToGoogleAnalytics(EventsCategories.Lead, EventsActions.Tap, EventsLabels.CloseButton);
				
			}
		});

		findViewById(R.id.textViewSendBtn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Nothing is sent unless every check passes; validateFields itself marks
						// the failing fields.
						if (validateFields()) {
							sendSocre(TaskType.close);
							reportToGoogleAnalytics(EventsCategories.Lead, EventsActions.Tap, EventsLabels.Submit);
						}
					}
				});
		fillLeadData();
	}

	/**
	 * Prefills only the text fields whose stored string is non-null; the two check states are
	 * always overwritten from their stored booleans.
	 */
	private void fillLeadData() {

		SharedPrefs p = SharedPrefs.getInstance(this);

		if (p.getString(PrefsKeys.FullName) != null) {
			mFullName.setText(p.getString(PrefsKeys.FullName));
		}
		if (p.getString(PrefsKeys.Phone) != null) {
			mPhone.setText(p.getString(PrefsKeys.Phone));
		}
		if (p.getString(PrefsKeys.Mail) != null) {
			mEmail.setText(p.getString(PrefsKeys.Mail));
		}
		mSmsApprove.setChecked(p.getBoolean(PrefsKeys.ApproveSMS));
		mRegulation.setChecked(p.getBoolean(PrefsKeys.AproveEULA));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewHomeBtn:
			reportToGoogleAnalytics(EventsCategories.EndGame, EventsActions.Tap, EventsLabels.Home);
			finish();
			break;
		case R.id.textViewScoreResultBtn:
			initSendScorePopup();
			break;
		case R.id.textViewPlayAgainBtn:
			reportToGoogleAnalytics(EventsCategories.EndGame, EventsActions.Tap, EventsLabels.PlayAgain);
			startActivity(new Intent(this, GameActivity.class));
			// Finishing here keeps the old score screen out of the back stack behind the new game.
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open popup and leaves the screen only when no popup is showing.
		if (mSendScorePopup.getVisibility() == View.VISIBLE) {
			mSendScorePopup.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * To validate the user info
	 * 
	 * @return true if all fields are valid
	 */
	private boolean validateFields() {
		// Every check runs even after one fails, so all invalid fields show their errors on the
		// same tap.
		boolean valid = true;

		// ///Checking approve EULA
		if (!mRegulation.isChecked()) {
			TextView textViewEula = (TextView) findViewById(R.id.textViewEulaLink);
			textViewEula.setTypeface(null, Typeface.BOLD);
			valid = false;
		}

		// ///Checking full name field
		if (mFullName.getText().toString().trim().length() == 0) {
			mFullName.setError(getString(R.string.mendatory_field));
			valid = false;
		} else {
			// The name, phone and invalid-email branches each send an analytics event on every
			// submit attempt, not only on success.
			reportToGoogleAnalytics(EventsCategories.Lead, EventsActions.Tap, EventsLabels.Name);
		}

		// ///Checking the phone number field
		if (mPhone.getText().toString().trim().length() < 9) {
			mPhone.setError(getString(R.string.mendatory_field));
			valid = false;
		} else {
			reportToGoogleAnalytics(EventsCategories.Lead, EventsActions.Tap, EventsLabels.Phone);
		}

		// // Checking the mail field
		if (mEmail.getText().toString().trim().length() > 0) {
			if (!Patterns.EMAIL_ADDRESS
					.matcher(mEmail.getText().toString().trim()).matches()) {
				mEmail.setError(getString(R.string.invalid_mail));
				valid = false;
				reportToGoogleAnalytics(EventsCategories.Lead, EventsActions.Tap, EventsLabels.Email);
			}
		}

		return valid;
	}

	private <T> void sendSocre(final TaskType type) {
		String name = "";
		String phone = "";
		String mail = "";
		boolean sms = false;

		// Only the close request reads the popup inputs, hides the keyboard and shows the loading
		// dialog; for gameendlog the contact values stay empty and sms stays false.
		if (type == TaskType.close) {
			
			
			InputMethodManager imm = (InputMethodManager) getSystemService(
				      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mFullName.getWindowToken(), 0);
			SharedPrefs p = SharedPrefs.getInstance(this);
			startLoadingDialog();
			
			try {
				
				name = mFullName.getText().toString().trim();
				phone = mPhone.getText().toString().trim();
				mail = mEmail.getText().toString().trim();
				sms = mSmsApprove.isChecked();

				// Saving the entered values lets fillLeadData prefill the popup next time. Any
				// exception while reading or saving is swallowed, and the request is still sent
				// with whatever values were read.
				p.setString(PrefsKeys.FullName, name);
				p.setString(PrefsKeys.Phone, phone);
				p.setString(PrefsKeys.Mail, mail);
				p.setBoolean(PrefsKeys.ApproveSMS, sms);
				p.setBoolean(PrefsKeys.AproveEULA, mRegulation.isChecked());
	
			} catch (Exception e) {}
			
		}

		// The per-question scores held by the application object are sent with every request,
		// together with mGameScore.
		ArrayList<QuestionScore> scores = ((SayItApp) getApplication())
				.getQuestionsScore();

		// Shows the task type's name as a long toast on every call, including the automatic
		// end-of-game log.
		Toaster.ShowToast(this, type.toString(), Toast.LENGTH_LONG);

		mRequestManager.post(new JsonResponseCallback<T>() {
			@Override
			public void onResponseReceived(final T response) {
				stopLoadingDialog();
				// A null response only dismisses the loading dialog. Only a close response is
				// inspected further, so the gameendlog result is otherwise ignored.
				if (response == null) {
					return;
				}
				switch (type) {
				case close:
					GameCloseResponse closeResponse = (GameCloseResponse) response;
					// Success requires a meta block with status 200; hiding the send button as
					// well as the popup stops the same details being submitted again from this
					// screen.
					if (closeResponse.getMeta() != null && closeResponse.getMeta().getStatus() == 200) {
						Toast.makeText(
								GameScoreActivity.this,
								getString(R.string.send_success),
								Toast.LENGTH_LONG).show();
						mSendScorePopup.setVisibility(View.GONE);
						mSendScoreBtn.setVisibility(View.GONE);
					} else {
						Toaster.ShowToast(GameScoreActivity.this,
								getString(R.string.send_error),
								Toast.LENGTH_LONG);
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onErrorReceived(final VolleyError error) {
				// Network errors show the send-error toast for both request types, including the
				// gameendlog sent from onCreate.
				stopLoadingDialog();
				Toast.makeText(GameScoreActivity.this,
						getString(R.string.send_error), Toast.LENGTH_LONG)
						.show();
			}
		}, type, new CloseGameRequest(name, phone, mail, mGameScore, sms,
				scores), GameCloseResponse.class, SayItApp.TOKEN);
	}

	/**
	 * Steps the header ImageView through drawables named finish_9 to finish_26, one every 100 ms;
	 * the background thread only sleeps and counts, while the UI thread swaps the images.
	 */
	private class DrawFinishAnim extends AsyncTask<Void,Integer, Void> {
		private int frame = 8;
		private String drawableName;
		private int frameDelay = 100;
		

		protected void onPreExecute() {
			super.onPreExecute();
			mFinishAnimation.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... params) {
			while (running) {
				try {
					Thread.sleep(frameDelay);
					// frame starts at 8 and is incremented before publishing, so 18 frames (9 to
					// 26) are shown; the pass after 26 clears running and ends the loop.
					if (frame < 26) {
						frame++;
						publishProgress(frame);
					}else{
						running = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		protected void onProgressUpdate(Integer... progress) {
			drawableName = "finish_" + progress[0];
			// The drawable is looked up by name at run time, so each finish_N resource must exist
			// under exactly that name.
			int res_id = getResources().getIdentifier(drawableName, "drawable",
					getPackageName());
			mFinishAnimation.setBackgroundResource(res_id);
	        // The score number appears only together with the last frame.
	        if (progress[0]==26) {
	        	mTextViewGameScore.setVisibility(View.VISIBLE);
			}
			
		}
	}
}
