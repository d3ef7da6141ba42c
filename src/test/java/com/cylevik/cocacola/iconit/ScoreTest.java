/*
 * Robolectric tests for the score screen that follows a game. The score appears after an animation
 * and is logged once to the server's gameendlog task, and the play-again and home buttons close
 * the screen. The send form checks name, phone and mail. It posts the details with the
 * per-question scores to the close task and stores them for the next visit. A non-OK reply is
 * treated as no success. play() runs a real short game through GameTest's helpers to obtain the
 * intent the game itself starts.
 */
package com.cylevik.cocacola.iconit;

import static com.cylevik.cocacola.iconit.GameTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.cylevik.cocacola.iconit.ui.GameActivity;
import com.cylevik.cocacola.iconit.ui.GameScoreActivity;
import com.cylevik.cocacola.iconit.ui.InfoActivity;
import com.cylevik.cocacola.iconit.utils.Common;
import com.cylevik.cocacola.iconit.views.SpacerFont;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ScoreTest extends AppTestBase {

	/** Plays a two-second game with the first question solved; returns the score screen's intent. */
	private Intent play() throws Exception {
		// The server returns gameTime as gametime in its start reply. Two seconds lets idle(2000)
		// reach the end of the game.
		server.gameTime = 2;
		GameActivity g = GameTest.start(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
		// Solving question 0 yields the score of 200 that the tests expect. It also yields the
		// single scores entry ID 1, time 0 in the posted payload.
		GameTest.type(g, GameTest.q(0));
		idle(2000);
		// The game starts the score screen itself when time runs out, and that intent carries the
		// score read below.
		return shadowOf(g).getNextStartedActivity();
	}

	/**
	 * The send form is reached through the result button; right after this click the form is
	 * VISIBLE.
	 */
	private static GameScoreActivity open(Intent intent) {
		GameScoreActivity s = Robolectric.buildActivity(GameScoreActivity.class, intent).setup().get();
		s.findViewById(R.id.textViewScoreResultBtn).performClick();
		return s;
	}

	private static TextView tv(Activity a, int id) {
		return a.findViewById(id);
	}

	@Test
	public void scoreShowsAfterAnimationLogsAndOffersPlayAgainAndHome() throws Exception {
		Intent end = play();
		// the window gains focus once shown
		GameScoreActivity s = Robolectric.buildActivity(GameScoreActivity.class, end).setup().windowFocusChanged(true).get();
		TextView score = tv(s, R.id.textViewGameScore);
		assertEquals("200", score.getText().toString());
		// Right after setup the score text is already 200 but hidden. It becomes visible only
		// after the animation that idle(3000) lets run.
		assertEquals(View.INVISIBLE, score.getVisibility());
		idle(3000);
		waitFor("score", () -> score.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, tv(s, R.id.textViewPlayAgainBtn).getVisibility());
		assertEquals(View.VISIBLE, tv(s, R.id.textViewScoreResultBtn).getVisibility());
		// Exactly one gameendlog request arrives, and its payload holds the score.
		waitFor("gameendlog", () -> server.received("gameendlog").size() == 1);
		assertEquals(200, server.received("gameendlog").get(0).getAsJsonObject("payload").get("score").getAsInt());

		tv(s, R.id.textViewPlayAgainBtn).performClick();
		assertEquals(GameActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertTrue(s.isFinishing());
		// A second screen from the same intent checks home: it finishes without starting any
		// activity.
		GameScoreActivity s2 = Robolectric.buildActivity(GameScoreActivity.class, end).setup().get();
		s2.findViewById(R.id.imageViewHomeBtn).performClick();
		assertTrue(s2.isFinishing());
		assertNull(shadowOf(s2).getNextStartedActivity());
	}

	@Test
	public void sendPostsDetailsWithScoresThenRefills() throws Exception {
		Intent end = play();
		GameScoreActivity s = open(end);
		View form = s.findViewById(R.id.sendScorePopup);
		assertEquals(View.VISIBLE, form.getVisibility());
		// Spaces around the name are trimmed before sending, as the posted payload shows.
		tv(s, R.id.editTextFullName).setText(" Dana ");
		tv(s, R.id.editTextPhone).setText("0501234567");
		tv(s, R.id.editTextMail).setText("d@x.co");
		s.findViewById(R.id.checkBoxApproveEULA).performClick();
		s.findViewById(R.id.checkBoxApproveSMS).performClick();
		// Each checkbox tap is reported to analytics under category Lead, labelled regulation for
		// the EULA box and sms for the SMS box.
		for (String label : new String[] {"regulation", "sms"})
			assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
					.anyMatch(l -> l.msg.equals("hit {category=Lead, action=tap, label=" + label + "}")));
		s.findViewById(R.id.textViewSendBtn).performClick();
		waitFor("close", () -> server.received("close").size() == 1);
		JsonObject p = server.received("close").get(0).getAsJsonObject("payload");
		// The payload is compared as serialized JSON, so field order matters: name, phone, mail,
		// score, sms, then scores.
		assertEquals("{\"name\":\"Dana\",\"phone\":\"0501234567\",\"mail\":\"d@x.co\",\"score\":200,\"sms\":true,"
				+ "\"scores\":[{\"ID\":1,\"time\":0}]}", p.toString());
		// After an OK reply the form is hidden, the success toast shows and the result button is
		// removed.
		waitFor("success", () -> form.getVisibility() == View.GONE);
		assertEquals(s.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, tv(s, R.id.textViewScoreResultBtn).getVisibility());

		// The first clickable span in the EULA link text is invoked as a tap on it would. It must
		// start InfoActivity with the show-EULA extra set to true.
		TextView eula = tv(s, R.id.textViewEulaLink);
		((Spanned) eula.getText()).getSpans(0, eula.length(), ClickableSpan.class)[0].onClick(eula);
		Intent info = shadowOf(s).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
		assertTrue(info.getBooleanExtra(Common.SHOW_EULA_TAB, false));

		// A new screen from the same intent shows the sent details again, trimmed, with both boxes
		// checked, so they were stored after sending.
		GameScoreActivity again = open(end);
		assertEquals("Dana", tv(again, R.id.editTextFullName).getText().toString());
		assertEquals("0501234567", tv(again, R.id.editTextPhone).getText().toString());
		assertEquals("d@x.co", tv(again, R.id.editTextMail).getText().toString());
		assertTrue(((CheckedTextView) again.findViewById(R.id.checkBoxApproveEULA)).isChecked());
		assertTrue(((CheckedTextView) again.findViewById(R.id.checkBoxApproveSMS)).isChecked());
	}

	@Test
	public void invalidFieldsAreAllMarkedAndNothingIsSentAndARefusalIsNoSuccess() throws Exception {
		// A hand-made intent with score 100 skips the game. With the name empty and the phone and
		// mail invalid, all three fields must carry an error at once.
		GameScoreActivity s = open(new Intent(RuntimeEnvironment.getApplication(), GameScoreActivity.class)
				.putExtra(Common.GAME_SCORE_KEY, 100));
		tv(s, R.id.editTextPhone).setText("12345678");
		tv(s, R.id.editTextMail).setText("a@b");
		s.findViewById(R.id.textViewSendBtn).performClick();
		for (int id : new int[] {R.id.editTextFullName, R.id.editTextPhone, R.id.editTextMail})
			assertNotNull(tv(s, id).getError());
		// assertSame requires SpacerFont.get to return the very Typeface instance already set on
		// the link.
		assertSame(SpacerFont.get(s, "fonts/SpacerBold.ttf"), tv(s, R.id.textViewEulaLink).getTypeface());
		// The end log still goes out, but no close request may arrive and no phone is stored.
		waitFor("gameendlog", () -> server.received("gameendlog").size() == 1);
		assertTrue(server.received("close").isEmpty());
		assertNull(s.getSharedPreferences("prefs", 0).getString("Phone", null));

		// The server now puts status 500 in the Meta block of its close reply while the HTTP code
		// stays 200. An empty mail does not block sending here, since the close request below
		// arrives.
		server.closeStatus = 500;
		tv(s, R.id.editTextFullName).setText("Dana");
		tv(s, R.id.editTextPhone).setText("0501234567");
		tv(s, R.id.editTextMail).setText("");
		s.findViewById(R.id.checkBoxApproveEULA).performClick();
		s.findViewById(R.id.textViewSendBtn).performClick();
		waitFor("close", () -> server.received("close").size() == 1);
		// Once the refused reply has had time to arrive, the form stays open and no toast of any
		// kind has been shown.
		idle(100);
		assertEquals(View.VISIBLE, s.findViewById(R.id.sendScorePopup).getVisibility());
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
