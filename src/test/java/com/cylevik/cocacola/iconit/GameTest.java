/*
 * Drives GameActivity by tapping letters in the scrambled grid (L) to fill the answer grid (S).
 * The tests check answer colouring, letters going back, skipping, the length limit on questions,
 * both timers, the total handed to GameScoreActivity, and how unreadable replies are reported. The
 * q helper reads question text from questions.json beside StandInServer, so the expected values
 * follow that file.
 */
package com.cylevik.cocacola.iconit;

import static org.junit.Assert.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.cylevik.cocacola.iconit.comm.RequestManager;
import com.cylevik.cocacola.iconit.ui.GameActivity;
import com.cylevik.cocacola.iconit.ui.GameScoreActivity;
import com.cylevik.cocacola.iconit.ui.HomeActivity;
import com.cylevik.cocacola.iconit.utils.Common;
import com.cylevik.cocacola.iconit.utils.SayItApp;
import com.cylevik.cocacola.iconit.views.SingleChar;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class GameTest extends AppTestBase {

	/**
	 * Ids of the answer grid (S) and the scrambled letters grid (L).
	 */
	static final int S = R.id.sentenceToCompleteGrid, L = R.id.scrumbeledCharsGris;

	static String q(int i) {
		// Parses the resource on every call, so edits a test makes to server.questions are not
		// seen here.
		return JsonParser.parseReader(new InputStreamReader(StandInServer.class.getResourceAsStream("questions.json"), UTF_8))
				.getAsJsonArray().get(i).getAsJsonObject().get("lines").getAsString();
	}

	static BaseAdapter grid(GameActivity g, int id) {
		return (BaseAdapter) ((GridView) g.findViewById(id)).getAdapter();
	}

	static SingleChar cell(GameActivity g, int id, int i) {
		return (SingleChar) grid(g, id).getItem(i);
	}

	static void tap(GameActivity g, int id, int i) {
		// Builds the view for position i without a recycled view and clicks it. This drives the
		// click handling that getView attaches without the grid being laid out.
		grid(g, id).getView(i, null, g.findViewById(id)).performClick();
	}

	/** Taps the first visible scrambled cell of each letter. */
	static void type(GameActivity g, String s) {
		// Spaces are gaps, not letters to tap. The inner loop has no bound, so a letter that no
		// visible cell holds is not reported by an assertion.
		for (char c : s.replace(" ", "").toCharArray()) {
			int i = 0;
			while (!cell(g, L, i).isVisible() || !cell(g, L, i).getCharacter().equals("" + c))
				i++;
			tap(g, L, i);
		}
	}

	static GameActivity start(Intent intent) throws Exception {
		GameActivity g = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		// Idles until the answer grid has an adapter, which marks the start reply as handled.
		waitFor("start", () -> grid(g, S) != null);
		return g;
	}

	static void idle(long ms) {
		// Moves the main looper's clock ahead by ms and runs what falls due, so timers advance
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String text(GameActivity g, int id) {
		return ((TextView) g.findViewById(id)).getText().toString();
	}

	/** The answer's cells in reading order (the adapter holds them last first): "_" a slot, " " a gap. */
	static String layout(GameActivity g) {
		// Prepending reverses adapter order. For example, adapter cells read as "_ ___" come back
		// as "___ _".
		String s = "";
		for (int i = 0; i < grid(g, S).getCount(); i++)
			s = (" ".equals(cell(g, S, i).getCharacter()) ? " " : "_") + s;
		return s;
	}

	@Test
	public void playFromHomeSolvesAndEndsWithTotal() throws Exception {
		// A three-second game. Answering q(0) at once scores (3 - 0) * (0 + 1) * 100 = 300, the
		// total checked at the end.
		server.gameTime = 3;
		server.questions.get(1).getAsJsonObject().addProperty("lines", "אבגדה אבגדה אבגדה אבג"); // 21 characters: skipped
		// Marks the game explanation as seen, so the home button opens GameActivity directly.
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).edit().putBoolean("isFirstTimeGame", true).commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor("icons", () -> ((SayItApp) home.getApplication()).getIcons().size() == 4);
		home.findViewById(R.id.imageViewSayItGame).performClick();
		GameActivity g = start(shadowOf(home).getNextStartedActivity());
		// One icon for q(0), 16 scrambled cells, and the timer at the full three seconds.
		assertEquals(1, ((ViewGroup) g.findViewById(R.id.sentenceIconsContainer)).getChildCount());
		assertEquals(16, grid(g, L).getCount());
		assertEquals("0:03", text(g, R.id.textViewTimer));
		type(g, q(0));
		assertEquals(R.drawable.key_green, cell(g, S, 0).getBackgroundResource());
		// A second later the clock reads 0:02 and the next question is up. Its grid has q(2)'s
		// length because q(1), at 21 characters, was passed over.
		idle(1000);
		assertEquals("0:02", text(g, R.id.textViewTimer));
		assertNull(cell(g, S, 0).getCharacter());
		assertEquals(q(2).length(), grid(g, S).getCount());

		g.findViewById(R.id.imageViewHomeBtn).performClick();
		// The home button asks first; button -2 is DialogInterface.BUTTON_NEGATIVE, which keeps
		// the game running.
		ShadowAlertDialog.getLatestAlertDialog().getButton(-2).performClick();
		assertFalse(g.isFinishing());
		// Two more seconds run the clock out, which opens GameScoreActivity with the total and
		// finishes the game.
		idle(2000);
		Intent end = shadowOf(g).getNextStartedActivity();
		assertEquals(GameScoreActivity.class.getName(), end.getComponent().getClassName());
		assertEquals(300, end.getIntExtra(Common.GAME_SCORE_KEY, -1));
		assertTrue(g.isFinishing());
	}

	@Test
	public void answerFillsFromLastSlotWrongIsBlackAndLettersReturn() throws Exception {
		GameActivity g = start(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
		TextView skip = g.findViewById(R.id.textViewSkipBtn);
		// The four clicks land on q(3), so only three of them moved on before the counter read 0x.
		for (int i = 0; i < 4; i++)
			skip.performClick();
		assertEquals("0x", skip.getText().toString());
		String s = q(3); // the fourth question: skipping stopped at zero
		int n = s.length();
		assertEquals(n, grid(g, S).getCount());
		// The first letter lands in adapter position n - 1, the first cell in reading order, and
		// no other cell is filled yet.
		type(g, s.substring(0, 1));
		assertEquals(s.substring(0, 1), cell(g, S, n - 1).getCharacter());
		assertNull(cell(g, S, n - 2).getCharacter());
		type(g, s.substring(1, 2) + s.charAt(3) + s.charAt(2) + s.substring(4)); // two letters swapped
		// Every slot is filled and the order is wrong, so each cell of the answer turns black.
		for (int i = 0; i < n; i++)
			assertEquals(R.drawable.key_black, cell(g, S, i).getBackgroundResource());
		List<Integer> hidden = new ArrayList<>();
		int free = -1;
		// free ends as the last visible scrambled cell; hidden collects, in index order, the used
		// cells holding the answer's last character.
		for (int i = 0; i < 16; i++) {
			if (cell(g, L, i).isVisible())
				free = i;
			else if (cell(g, L, i).getCharacter().equals(s.substring(n - 1)))
				hidden.add(i);
		}
		tap(g, L, free); // the answer is full: ignored
		assertTrue(cell(g, L, free).isVisible());
		tap(g, S, 0); // the answer's last letter, which it has twice
		assertNull(cell(g, S, 0).getCharacter());
		assertEquals(q(2).length(), grid(g, S).getCount());
		// The cleared letter returns to the first hidden cell in index order with that character,
		// and the other copy stays used. The cells still filled lose their black mark.
		assertTrue(cell(g, L, hidden.get(0)).isVisible());
		assertFalse(cell(g, L, hidden.get(1)).isVisible());
		assertEquals(R.drawable.key_white_selector, cell(g, S, 1).getBackgroundResource());
	}

	@Test
	public void rightAnswersTurnGreenScoreAndLayOutInRowsOfNine() throws Exception {
		// The game clock covers the whole run: 1.5 s plus 19 one-second pauses is 20.5 s, and the
		// final idle(5000) takes it to 25.5 s, past the end.
		server.gameTime = 25;
		GameActivity g = start(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
		List<String> rows = new ArrayList<>();
		for (int k = 0; k < 19; k++) {
			// Each layout is read before answering, so rows.get(k) is question k's empty grid.
			// Runs of spaces are gap cells; row 12, for example, is five slots and four gaps, nine
			// cells, and then eight more.
			rows.add(layout(g));
			if (k == 2)
				idle(1500); // the question timer counts 2 s
			type(g, q(k));
			assertEquals(R.drawable.key_green, cell(g, S, 0).getBackgroundResource());
			// A right answer turns green at once; the pause lets the next question come up before
			// its layout is read.
			idle(1000);
		}
		assertEquals("____ ___", rows.get(4));
		assertEquals("___ ___  ____", rows.get(10));
		assertEquals("_____    ____ ___", rows.get(12));
		assertEquals("_____ ________", rows.get(15));
		assertEquals("__ __ _______", rows.get(16));
		assertEquals("__ ___   ____ ____", rows.get(18));
		// Every answer except q(2)'s takes 0 s, which gives 2500 * (1 + ... + 19) = 2500 * 190.
		// q(2) is held 1.5 s, counted as 2, and loses 2 * 3 * 100 = 600.
		idle(5000);
		// (25 - elapsed) * (question number + 1) * 100 each
		assertEquals(2500 * 190 - 600, shadowOf(g).getNextStartedActivity().getIntExtra(Common.GAME_SCORE_KEY, -1));
	}

	@Test
	public void longestSentenceGetsEveryLetterAndTheLastQuestionEndsTheGame() throws Exception {
		String s = "אבגדהוזחט יכלמנסעפצ"; // 19 characters, 18 letters
		// Leaves only the first question, so answering it is the last step of the game.
		while (server.questions.size() > 1)
			server.questions.remove(1);
		server.questions.get(0).getAsJsonObject().addProperty("lines", s);
		GameActivity g = start(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
		// The scrambled grid grows to 18 cells to hold every letter, where the other tests see 16.
		assertEquals(18, grid(g, L).getCount());
		type(g, s);
		// A right answer also colours the last adapter position, which is the first cell in
		// reading order.
		assertEquals(R.drawable.key_green, cell(g, S, grid(g, S).getCount() - 1).getBackgroundResource());
		// After the pause there is no next question, so the score screen opens and the game
		// finishes.
		idle(1000);
		assertEquals(GameScoreActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
		assertTrue(g.isFinishing());
	}

	@Test
	public void unparsableRepliesAreErrorsAndPostsAskForJson() throws Exception {
		// a local responder whose reply Gson cannot read into the response classes
		List<String> accepts = new CopyOnWriteArrayList<>();
		// Every path gets status 200 and the two-byte body "[]"; each request's Accept header is
		// recorded for the check below.
		HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getByName("game-api.example"), 0), 0);
		h.createContext("/", x -> {
			accepts.add(x.getRequestHeaders().getFirst("Accept"));
			x.sendResponseHeaders(200, 2);
			x.getResponseBody().write("[]".getBytes());
			x.close();
		});
		h.start();
		// BASE_URL is static and outlives the test, so it is saved here and put back in finally,
		// where the responder is also stopped.
		String base = RequestManager.BASE_URL;
		RequestManager.BASE_URL = "http://game-api.example:" + h.getAddress().getPort() + "/";
		try {
			GameActivity g = Robolectric.buildActivity(GameActivity.class).setup().get();
			// The start reply cannot be read, so the game finishes with the failed_to_start_game
			// toast.
			waitFor("close", g::isFinishing);
			assertEquals(g.getString(R.string.failed_to_start_game), ShadowToast.getTextOfLatestToast());
			assertEquals("application/json", accepts.get(0));
			// the score screen's log post: a failure, not a success carrying nothing
			Robolectric.buildActivity(GameScoreActivity.class, new Intent(g, GameScoreActivity.class)).setup();
			// Polls the latest toast until send_error appears.
			waitFor("send error", () -> g.getString(R.string.send_error).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			RequestManager.BASE_URL = base;
			h.stop(0);
		}
	}
}
