/*
 * Checks HomeActivity's start paths: the campaign-end redirect and the state it keeps for later
 * starts, the rate dialog on every fifth resume until the app is rated, and the explanation
 * screens shown once before the game and the keyboard.
 */
package com.cylevik.cocacola.iconit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cylevik.cocacola.iconit.ui.CampaignEndActivity;
import com.cylevik.cocacola.iconit.ui.ExplenationsActivity;
import com.cylevik.cocacola.iconit.ui.GameActivity;
import com.cylevik.cocacola.iconit.ui.HomeActivity;
import com.cylevik.cocacola.iconit.ui.KeyboardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppTestBase {

	/**
	 * Returns the class name of the next activity started from a, or null when none is left; each
	 * call consumes one started intent.
	 */
	private static String next(android.app.Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void campaignEndOpensEndScreenThenSkipsServer() throws Exception {
		// With the server reporting the campaign over, home finishes and opens CampaignEndActivity
		// once the reply arrives.
		server.campaignEnded = true;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor("end screen", () -> home.isFinishing());
		assertEquals(CampaignEndActivity.class.getName(), next(home));
		waitFor("version", () -> server.received("version").size() == 1);
		server.reset();
		// The second home opens the end screen during setup without waiting for a reply, clears
		// the task, and still asks for the version but never for the game status.
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Intent end = shadowOf(again).getNextStartedActivity();
		assertEquals(CampaignEndActivity.class.getName(), end.getComponent().getClassName());
		assertTrue((end.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(again.isFinishing());
		waitFor("version", () -> server.received("version").size() == 1);
		assertTrue(server.received("gamestatus").isEmpty());
	}

	/**
	 * Each pause then resume counts as one resume. The latest dialog stays the same object when no
	 * new one was shown.
	 */
	private static AlertDialog resume(ActivityController<HomeActivity> c, int times) {
		for (int i = 0; i < times; i++) {
			c.pause().resume();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void rateDialogEveryFifthResumeUntilRated() {
		// setup resumes once, so three more make four with no dialog and the fifth shows it.
		// Declining then allows four resumes with nothing new, and the tenth brings a new dialog.
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		assertNull(resume(c, 3));
		AlertDialog first = resume(c, 1);
		assertTrue(first.isShowing());
		first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertSame(first, resume(c, 4));
		AlertDialog second = resume(c, 1);
		assertNotSame(first, second);
		// Rating stores isRated in the "prefs" file and opens the store page for this package; ten
		// more resumes then show no new dialog.
		second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		HomeActivity home = c.get();
		assertTrue(home.getSharedPreferences("prefs", 0).getBoolean("isRated", false));
		Intent market = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + home.getPackageName(), market.getDataString());
		assertSame(second, resume(c, 10));
	}

	@Test
	public void explanationsOnlyUntilSeen() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		int[] buttons = {R.id.imageViewSayItGame, R.id.imageViewSendIconToFriend};
		int[] texts = {R.string.explenation_game, R.string.explenation_keyboard};
		Class<?>[] targets = {GameActivity.class, KeyboardActivity.class};
		// For the game and keyboard buttons in turn: the first click goes through the explanation
		// with the matching text, whose button opens the target and finishes the explanation, and
		// a second click skips the explanation.
		for (int i = 0; i < 2; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(ExplenationsActivity.class.getName(), intent.getComponent().getClassName());
			ExplenationsActivity ex = Robolectric.buildActivity(ExplenationsActivity.class, intent).setup().get();
			assertEquals(home.getString(texts[i]),
					((TextView) ex.findViewById(R.id.textViewExplenation)).getText().toString());
			ex.findViewById(R.id.textViewExplenationBtn).performClick();
			assertEquals(targets[i].getName(), next(ex));
			assertTrue(ex.isFinishing());
			home.findViewById(buttons[i]).performClick();
			assertEquals(targets[i].getName(), next(home));
		}
	}
}
