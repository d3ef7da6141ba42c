/*
 * Runs one timed round of a word puzzle. init loads the sounds and asks the server to start a
 * game, and the reply supplies the token, the questions and the total time. startGame then shows
 * the first question and starts a countdown that ticks once a second. Each question shows icons,
 * blank slots for the sentence and a shuffled grid of letter tiles, and tile clicks move letters
 * between the two grids through onCharClicked with a sound. A match scores the question and moves
 * on after a second. Running out of time or of questions ends the game through gameFinish, which
 * opens the score screen.
 */
package com.cylevik.cocacola.iconit.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cylevik.cocacola.iconit.R;
import com.cylevik.cocacola.iconit.adapters.ScrumbledCharsGridAdapter;
import com.cylevik.cocacola.iconit.adapters.SentenceToCompleteAdapter;
import com.cylevik.cocacola.iconit.comm.JsonResponseCallback;
import com.cylevik.cocacola.iconit.comm.RequestManager;
import com.cylevik.cocacola.iconit.interfaces.IOnCharacterClicked;
import com.cylevik.cocacola.iconit.objs.Question;
import com.cylevik.cocacola.iconit.objs.QuestionScore;
import com.cylevik.cocacola.iconit.requests.StartAndStatusGameRequest;
import com.cylevik.cocacola.iconit.responses.GameStartInnerResponse;
import com.cylevik.cocacola.iconit.responses.GameStartResponse;
import com.cylevik.cocacola.iconit.utils.Common;
import com.cylevik.cocacola.iconit.utils.GoogleAnalyticsManager;
import com.cylevik.cocacola.iconit.utils.QuestionScoreHelper;
import com.cylevik.cocacola.iconit.utils.SayItApp;
import com.cylevik.cocacola.iconit.utils.Toaster;
import com.cylevik.cocacola.iconit.views.SingleChar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class GameActivity extends BaseActivity implements IOnCharacterClicked {

	private final String TAG = getClass().getSimpleName();
	/**
	 * Smallest number of tiles in the scrambled grid. A sentence with more letters than this gets
	 * one tile per letter, so the grid can hold more than 16.
	 */
	private final int SCREMBLED_LETTERS_MAX = 16;

	private Handler mTimerHandler = new Handler();
	/**
	 * Milliseconds left, set from the server game time times 1000 and lowered by 1000 on each
	 * tick.
	 */
	private long mTimeLeft = 0;
	/**
	 * Index of the current question in mQuestions, also passed to the score calculation.
	 */
	private int mQuestionsCounter = 0;
	/**
	 * Skips left, starting at 3 and shown on the skip button as "3x".
	 */
	private int mSkipQuestionsCounter = 3;

	private GridView mScrumbledCharsGrid, mSentenceToCompleteGrid;
	private ScrumbledCharsGridAdapter mScrubledCharsAdapter;
	private SentenceToCompleteAdapter mSentenceAdapter;
	private Runnable mTimerRunnable;

	private TextView mTextViewTimer, mTextViewSkipQuestionButton;
	private ImageView mImageViewHomeButton;

	private Question[] mQuestions;

	private LinearLayout mSentenceIconsContainer;

	// sound
	AudioManager mAudioManager;
	private SoundPool mSoundPool;
	/**
	 * Maps the short keys "clear", "correct", "press" and "wrong" to the sample ids returned by
	 * SoundPool.load.
	 */
	private HashMap<String, Integer> mSoundIds;
	/**
	 * Becomes true on the first load-complete callback, whichever sample it reports, and every
	 * play call checks it first.
	 */
	private boolean mSoundPoolLoaded;

	// score
	private int mTotalScore = 0;
	/**
	 * Game length in seconds as received, passed unchanged to calculateScore.
	 */
	private int mTotalGameTime;
	private ArrayList<QuestionScore> mQuestionScores = new ArrayList<QuestionScore>();
	/**
	 * Times the current question. A new one is made for each prepared question, and the old one is
	 * stopped first.
	 */
	private QuestionScoreHelper helper;

	/**
	 * Tells onCharClicked which grid a clicked tile came from.
	 */
	public enum GridType {
		Scrumbled, Sentence;
	}

	public GameActivity() {
		mSoundIds = new LinkedHashMap<String, Integer>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

		init();
	}

	private void init() {
		mScrumbledCharsGrid = (GridView) findViewById(R.id.scrumbeledCharsGris);
		mSentenceToCompleteGrid = (GridView) findViewById(R.id.sentenceToCompleteGrid);
		mTextViewTimer = (TextView) findViewById(R.id.textViewTimer);
		mSentenceIconsContainer = (LinearLayout) findViewById(R.id.sentenceIconsContainer);
		mTextViewSkipQuestionButton = (TextView) findViewById(R.id.textViewSkipBtn);
		mImageViewHomeButton = (ImageView) findViewById(R.id.imageViewHomeBtn);

		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// At most 2 samples play at once, on the music stream.
		mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		mSoundPool
				.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

					@Override
					public void onLoadComplete(SoundPool soundPool,
							int sampleId, int status) {
						mSoundPoolLoaded = true;
					}
				});

		mSoundIds.put("clear",
				mSoundPool.load(this, R.raw.clear_letter, 1));
		mSoundIds.put("correct",
				mSoundPool.load(this, R.raw.correct_answer, 1));
		mSoundIds.put("press",
				mSoundPool.load(this, R.raw.press_letter, 1));
		mSoundIds.put("wrong",
				mSoundPool.load(this, R.raw.wrong_answer, 1));

		// Sent last, so the views and sound ids exist before the reply can use them.
		startGameRequest();
	}

	// [START]start game
	private void startGame() {
		// startGame is only reached with a non-empty mQuestions, so this check just guards the
		// index.
		if (mQuestionsCounter != mQuestions.length) {
			prepareQuestion(mQuestions[mQuestionsCounter].getLines());
			startTimer();

			// skip button set clicklistener
			mTextViewSkipQuestionButton.setText(String
					.valueOf(mSkipQuestionsCounter) + "x");
			// The skip button only gets its listener once questions exist. Each skip lowers the
			// count and advances without scoring, and taps at 0 are ignored.
			mTextViewSkipQuestionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mSkipQuestionsCounter >= 1) {
						mSkipQuestionsCounter--;
						mTextViewSkipQuestionButton.setText(String
								.valueOf(mSkipQuestionsCounter) + "x");
						nextQuestion();
						reportToGoogleAnalytics(GoogleAnalyticsManager.EventsCategories.Game,
								GoogleAnalyticsManager.EventsActions.Guess,
								GoogleAnalyticsManager.EventsLabels.SkipQuestion);
					}
				}
			});

			mImageViewHomeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showExitGameDialog();
				}
			});
		}
	}

	/**
	 * Sets the shared token to the start token for this request, and a good reply replaces it with
	 * the game token. The reply is cast to GameStartResponse, the class passed to post.
	 */
	private <T> void startGameRequest() {
		startLoadingDialog();
		SayItApp.TOKEN = Common.GAME_START_TOKEN;

		mRequestManager.post(new JsonResponseCallback<T>() {

			@Override
			public void onResponseReceived(T response) {
				stopLoadingDialog();

				GameStartInnerResponse gameData = response != null ? ((GameStartResponse) response)
						.getResponse() : null;

				if (response != null && gameData != null) {
					SayItApp.TOKEN = gameData.getToken();
					mQuestions = gameData.getQuestions();
					mTotalGameTime = gameData.getGametime();
					// Seconds to milliseconds, e.g. 90 becomes 90000, which the timer first shows
					// as 1:30.
					mTimeLeft = gameData.getGametime() * 1000;

					// An empty or null question list starts nothing and leaves the activity open
					// with the loading dialog closed.
					if (mQuestions != null && mQuestions.length > 0)
						startGame();

				} else {
					Toast.makeText(GameActivity.this,
							getString(R.string.failed_to_start_game),
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}

			@Override
			public void onErrorReceived(VolleyError error) {
				stopLoadingDialog();
				Toast.makeText(GameActivity.this,
						getString(R.string.failed_to_start_game),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}, RequestManager.TaskType.start,
				new StartAndStatusGameRequest(Common.GAME_START_TOKEN),
				GameStartResponse.class, Common.GAME_START_TOKEN);
	}

	// [END]start game

	private void showExitGameDialog() {
		// Any exception while building or showing the dialog is dropped, and the tap is still
		// reported to analytics.
		try {
			AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
			mDialog.setMessage(getString(R.string.exit_game_dialog));
			mDialog.setPositiveButton(getString(R.string.sure_str),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming stops the countdown and closes the activity without
							// opening the score screen.
							quitGame();

						}
					});

			mDialog.setNegativeButton(getString(R.string.no_str),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			mDialog.setCancelable(true);
			mDialog.create().show();
		} catch (Exception e) {

		}
		reportToGoogleAnalytics(GoogleAnalyticsManager.EventsCategories.Game,
				GoogleAnalyticsManager.EventsActions.Tap,
				GoogleAnalyticsManager.EventsLabels.CloseButton);
	}

	@Override
	public void onBackPressed() {
		// Back always asks for confirmation instead of closing the game directly.
		showExitGameDialog();
	}

	private void startTimer() {
		// Shows the full time at once. The first tick comes 800 ms later and then one every 1000
		// ms.
		mTextViewTimer.setText(getStartTime(mTimeLeft));

		mTimerRunnable = new Runnable() {
			@Override
			public void run() {
				// E.g. 5000 becomes 4000, so seconds is 4 and the label reads 0:04.
				mTimeLeft -= 1000;

				int seconds = (int) (mTimeLeft / 1000);
				int minutes = seconds / 60;
				seconds = seconds % 60;

				mTextViewTimer.setText(String.format("%d:%02d", minutes,
						seconds));

				// The next tick is posted before the zero check. At zero, removeCallbacks drops
				// that tick and the game ends; mTimeLeft falls in steps of 1000 from whole
				// seconds, so it reaches exactly 0.
				mTimerHandler.postDelayed(this, 1000);

				if (mTimeLeft == 0) {
					mTimerHandler.removeCallbacks(mTimerRunnable);
					gameFinish();
				}
			}
		};

		mTimerHandler.postDelayed(mTimerRunnable, 800);
	}

	private void prepareQuestion(String sentence) {
		// Shows the whole sentence as a long toast when the question appears.
		Toaster.ShowToast(this, sentence, Toast.LENGTH_LONG);

		// Only sentences of up to 19 characters, spaces included, are played. A null or longer one
		// is skipped through nextQuestion, which can skip several in a row or end the game.
		if (sentence != null && sentence.length() <= 19) {
			setSentenceIcons(mQuestions[mQuestionsCounter]);
			generateSentencePlaceHolders(sentence);
			setScrumbledLetters(sentence);
			if (helper != null) {
				helper.stopTimer();
				helper = null;
			}
			helper = new QuestionScoreHelper();
			helper.startQuestionTimer();
		} else {
			nextQuestion();
		}
	}

	private void nextQuestion() {
		mQuestionsCounter++;
		// Running out of questions ends the game as time up does.
		if (mQuestionsCounter != mQuestions.length)
			prepareQuestion(mQuestions[mQuestionsCounter].getLines());
		else
			gameFinish();
	}

	/**
	 * Formats milliseconds as m:ss, e.g. 125000 becomes 2:05.
	 */
	private String getStartTime(long millisUntilFinished) {
		int seconds = (int) (millisUntilFinished / 1000);
		int minutes = seconds / 60;
		seconds = seconds % 60;

		return String.format("%d:%02d", minutes, seconds);
	}

	private void setScrumbledLetters(String fromSentence) {
		ArrayList<SingleChar> chars = scrumble(fromSentence);
		mScrubledCharsAdapter = new ScrumbledCharsGridAdapter(this, chars,
				this, fromSentence);
		mScrumbledCharsGrid.setAdapter(mScrubledCharsAdapter);
	}

	private ArrayList<SingleChar> scrumble(String fromSentence) {
		// Spaces are dropped so only letters become tiles. Every letter gets a tile, and a sentence
		// of fewer than 16 letters has the rest of the 16 cells filled with random letters.
		if (fromSentence.contains(" "))
			fromSentence = fromSentence.replaceAll(" ", "");

		ArrayList<SingleChar> a = new ArrayList<SingleChar>();
		// Filler letters are drawn from this resource array.
		String[] alefBet = getResources().getStringArray(R.array.alef_bet);

		for (int i = 0; i < Math.max(SCREMBLED_LETTERS_MAX, fromSentence.length()); i++) {
			if (i <= fromSentence.length() - 1)
				a.add(new SingleChar(Character.valueOf(fromSentence.charAt(i))
						.toString()));
			else
				// fill the rest of the grid with random letters
				a.add(new SingleChar(alefBet[getRandom(alefBet.length)]));
		}

		// Mixes the sentence letters in among the filler letters.
		Collections.shuffle(a);
		return a;
	}

	/**
	 * Makes one slot per character of the padded sentence: a space becomes a fixed " " slot and a
	 * letter becomes an empty slot to fill. The loop walks from the end of the string and appends,
	 * so the list is in reverse order; "AB C" gives empty, " ", empty, empty, with C's slot first.
	 */
	private void generateSentencePlaceHolders(String fromSentence) {

		fromSentence = fillWithSpaces(fromSentence);

		ArrayList<SingleChar> chars = new ArrayList<SingleChar>(
				fromSentence.length());

		int index = 0;
		for (int i = fromSentence.length() - 1; i >= 0; i--) {

			if (Character.valueOf(fromSentence.charAt(i)).toString()
					.equals(" "))
				chars.add(index, new SingleChar(" "));
			else
				chars.add(index, new SingleChar(null));
			index++;
		}

		mSentenceAdapter = new SentenceToCompleteAdapter(this, chars, this,
				fromSentence);
		mSentenceToCompleteGrid.setAdapter(mSentenceAdapter);
	}

	/**
	 * Pads the gaps between words using 8 and 9 letter limits so that a later word starts at index
	 * 9. E.g. two words "ABCDEF GHI" (6+3 > 8) pad word1 to 9 characters, giving "ABCDEF   GHI".
	 * Sentences with no inner space, more than four words, or no matching branch come back
	 * unchanged.
	 */
	private String fillWithSpaces(String fromSentence) {

		String result = fromSentence;

		if (fromSentence.trim().contains(" ")) {

			String[] arr = fromSentence.split(" ");

			// two words
			if (arr.length == 2) {

				String word1 = arr[0];
				String word2 = arr[1];

				if (word1.length() == 4 && word2.length() == 4) {
					// two four-letter words are kept as they are
				}
				// 7 + 1 space (8) v
				else if (word1.length() + word2.length() <= 8) {
					result = word1 + " " + word2;
				}
				// 8 + 8 add space v
				else if (word1.length() < 9) {
					// The sentence space is dropped and replaced by padding, so word2 starts at
					// index 9.
					while (word1.length() <= 8)
						word1 += " ";
					result = word1 + word2;

				}
				// add space to both words v
				else {
					// Runs at most once, since word1 grows past 9. If word1 is longer than 9,
					// nothing is added and the two words are joined with no space.
					while (word1.length() == 9 && word2.length() <= 9) {
						word1 += " ";
						word2 += " ";
					}
					result = word1 + word2;

				}

			}
			// three words
			else if (arr.length == 3) {

				String word1 = arr[0];
				String word2 = arr[1];
				String word3 = arr[2];

				if (word1.length() == 4 && word2.length() == 4
						&& word3.length() == 4) {
					result = word1 + " " + word2 + word3;
				} else if (word1.length() + word2.length() == 8) {
					result = word1 + " " + word2 + word3;
				} else if (word1.length() + word2.length() < 9) {
					// E.g. "AB CDE FG": 2+3 is 5, so word2 becomes "CDE   ", giving "AB CDE   FG"
					// with F at index 9. Word3 always follows word2 with no space, so the padding
					// is the gap.
					while (word1.length() + word2.length() < 8) {
						word2 += " ";
					}

					result = word1 + " " + word2 + word3;
				} else if ((word1.length() + word2.length()) >= 9) {

					while (word1.length() < 9) {
						word1 += " ";
					}

					result = word1 + word2 + " " + word3;
				}
			}
			// four words
			else if (arr.length == 4) {

				String word1 = arr[0];
				String word2 = arr[1];
				String word3 = arr[2];
				String word4 = arr[3];

				if (word1.length() == 4 && word2.length() == 4
						&& word3.length() == 4 && word4.length() == 4) {
					result = word1 + " " + word2 + word3 + " " + word4;
				} else if (word1.length() + word2.length() + word3.length() < 9) {
					// Three words totalling under 9 letters keep normal spaces before word3, and
					// word4 follows it with no space.
					result = word1 + " " + word2 + " " + word3 + word4;
				} else if (word1.length() + word2.length() < 9) {

					while (word1.length() + word2.length() < 8)
						word2 += " ";

					result = word1 + " " + word2 + word3 + " " + word4;
				} else if ((word1.length() + word2.length()) == 8) {
					result = word1 + " " + word2 + word3 + " " + word4;
				}
			}
		}

		return result;

	}

	private int getRandom(int max) {
		// Whole number from 0 up to max minus 1, used as an index into the filler array.
		return (int) (Math.random() * max);
	}

	@Override
	public void onCharClicked(SingleChar singleChar, GridType type) {
		float streamVolumeMax = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// A scrambled tile is added to the sentence slots, and a sentence slot gives its character
		// back to the scrambled grid.
		switch (type) {
		case Scrumbled:
			mSentenceAdapter.addChar(singleChar);
			if (mSoundPoolLoaded) {
				mSoundPool.play(mSoundIds.get("press"),
						streamVolumeMax, streamVolumeMax, 0, 0, 1f);
			}
			break;
		case Sentence:
			mScrubledCharsAdapter.addChar(singleChar.getCharacter());
			if (mSoundPoolLoaded) {
				mSoundPool.play(mSoundIds.get("clear"),
						streamVolumeMax, streamVolumeMax, 0, 0, 1f);
			}
			break;
		}

	}

	/**
	 * Rebuilds the icon row for a question from bitmaps held by the application. Icon "A12" is
	 * looked up in folder "A000" as "A12.png". An icon that is missing is left out, and an
	 * exception for one icon, such as a missing folder, skips only that icon.
	 */
	private void setSentenceIcons(Question q) {
		mSentenceIconsContainer.removeAllViews();

		LinkedHashMap<String, HashMap<String, Bitmap>> icons = ((SayItApp) getApplication())
				.getIcons();

		String[] iconsToShow = q.getIcons();

		for (int i = 0; i < q.getIcons().length; i++) {

			try {
				ImageView iv = new ImageView(this);

				iv.setLayoutParams(getParamsForDesntity());
				iv.setScaleType(ImageView.ScaleType.FIT_XY);

				String folderPrefix = iconsToShow[i].substring(0, 1);

				HashMap<String, Bitmap> folderIcons = icons.get(folderPrefix + "000");
				String imageName = iconsToShow[i] + ".png";
				Bitmap icon = folderIcons.get(imageName);

				if (icon != null) {
					iv.setImageBitmap(icon);
					// Each icon is mirrored horizontally.
					iv.setRotationY(180);
					mSentenceIconsContainer.addView(iv);
				}

			} catch (Exception e) {

			}
		}
	}

	// icon layout params chosen by screen density
	LinearLayout.LayoutParams mIconsLP;

	/**
	 * Computed once and cached, so every icon shares one LayoutParams object.
	 */
	private LinearLayout.LayoutParams getParamsForDesntity() {
		if (mIconsLP != null) {
			return mIconsLP;
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			// The other cases use fixed pixel sizes.
			mIconsLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			// Fixed sizes here are in pixels, width then height.
			mIconsLP = new LinearLayout.LayoutParams(180,90);
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			mIconsLP = new LinearLayout.LayoutParams(240, 140);
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			mIconsLP = new LinearLayout.LayoutParams(300, 200);
			break;
		default:
			mIconsLP = new LinearLayout.LayoutParams(200,100);
		}

		return mIconsLP;
	}

	@Override
	public void onMatch() {
		// The advance is delayed by a second, so the scoring below still sees mQuestionsCounter
		// pointing at the question just matched.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				nextQuestion();
			}
		}, 1000);

		// play correct sound

		float streamVolumeMax = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		if (mSoundPoolLoaded) {
			mSoundPool.play(mSoundIds.get("correct"),
					streamVolumeMax, streamVolumeMax, 0, 0, 1f);
		}

		helper.stopTimer();
		// Adds this question's score, computed from the game length and the question index.
		mTotalScore += helper.calculateScore(mTotalGameTime, mQuestionsCounter);
		mQuestionScores.add(new QuestionScore(mQuestions[mQuestionsCounter]
				.getID(), helper.getTimeElapsed()));
		reportToGoogleAnalytics(GoogleAnalyticsManager.EventsCategories.Game,
				GoogleAnalyticsManager.EventsActions.Guess,
				GoogleAnalyticsManager.EventsLabels.Success);
	}

	@Override
	public void onMismatch() {
		float streamVolumeMax = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (mSoundPoolLoaded) {
			mSoundPool.play(mSoundIds.get("wrong"), streamVolumeMax,
					streamVolumeMax, 0, 0, 1f);
		}
		reportToGoogleAnalytics(GoogleAnalyticsManager.EventsCategories.Game,
				GoogleAnalyticsManager.EventsActions.Guess,
				GoogleAnalyticsManager.EventsLabels.Fail);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the loaded samples when the activity goes away.
		mSoundPool.release();
	}

	// game finish
	private void quitGame() {
		// Removes any pending tick so the countdown cannot call gameFinish after the activity
		// closes.
		mTimerHandler.removeCallbacks(mTimerRunnable);
		finish();
	}

	private void gameFinish() {

		((SayItApp) getApplication()).setQuestionsScore(mQuestionScores);

		Intent intent = new Intent(this, GameScoreActivity.class);
		intent.putExtra(Common.GAME_SCORE_KEY, mTotalScore);
		startActivity(intent);
		quitGame();

	}
	// end game finish

}
