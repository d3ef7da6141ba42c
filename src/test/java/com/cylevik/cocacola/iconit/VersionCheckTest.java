/*
 * Robolectric tests for the version check at launch. The app posts version 12, and the server's
 * actioncode chooses the outcome. A mandatory update dialog has no negative button, opens the
 * store page and finishes home. An optional dialog can be dismissed. Otherwise no dialog appears.
 * A message and link from the server replace the default text and target.
 */
package com.cylevik.cocacola.iconit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.cylevik.cocacola.iconit.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class VersionCheckTest extends AppTestBase {

	private HomeActivity home;

	/**
	 * Builds a new home screen and waits until the dialogs shown so far in the test number shown.
	 * The count is cumulative, so each later call passes one more. It returns the latest alert
	 * dialog, or null if none was shown.
	 */
	private AlertDialog launch(int shown) throws Exception {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor("dialog", () -> ShadowDialog.getShownDialogs().size() == shown);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		android.content.Intent i = shadowOf(home).getNextStartedActivity();
		// Returns the data URI of the activity the click started, or null if nothing started.
		return i == null ? null : i.getDataString();
	}

	@Test
	public void mandatoryUpdateOpensStorePage() throws Exception {
		// Version 12 is below the required 13, so the server answers actioncode 1, the mandatory
		// update.
		server.requiredVersion = 13;
		AlertDialog dialog = launch(1);
		assertEquals("12", server.received("version").get(0).get("version").getAsString());
		assertEquals(home.getString(R.string.mandatory_update), shadowOf(dialog).getMessage().toString());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertEquals("market://details?id=" + home.getPackageName(), click(dialog, DialogInterface.BUTTON_POSITIVE));
		assertTrue(home.isFinishing());
	}

	@Test
	public void optionalUpdateAndNoUpdate() throws Exception {
		// With both limits at 0 the answer is actioncode 0 and no dialog appears; the wait
		// confirms the check did run.
		assertNull(launch(0));
		waitFor("version", () -> server.received("version").size() == 1);
		// Version 12 is below the latest 13 but meets the required 0, giving actioncode 2, the
		// optional update.
		server.latestVersion = 13;
		AlertDialog dialog = launch(1);
		assertEquals(home.getString(R.string.optional_update), shadowOf(dialog).getMessage().toString());
		assertNull(click(dialog, DialogInterface.BUTTON_NEGATIVE));
		// The negative button closes the dialog and home keeps running.
		assertFalse(dialog.isShowing() || home.isFinishing());
		server.versionMessage = "New";
		server.versionLink = "https://apps.example/iconit";
		dialog = launch(2);
		assertEquals("New", shadowOf(dialog).getMessage().toString());
		assertEquals(server.versionLink, click(dialog, DialogInterface.BUTTON_POSITIVE));
	}
}
