/*
 * Robolectric tests for the keyboard's share buttons. The chat button sends the saved PNG through
 * ACTION_SEND. The button for com.whatsapp first checks that the package is installed and then
 * goes through a chooser. The facebook button logs in and gains publish_actions. An empty strip
 * only warns. Each successful share is followed by one report to the server's share task, giving a
 * type (4 for chat, 3 for com.whatsapp) and the names of the picked icons.
 */
package com.cylevik.cocacola.iconit;

import static com.cylevik.cocacola.iconit.KeyboardTest.keyboard;
import static com.cylevik.cocacola.iconit.KeyboardTest.saved;
import static com.cylevik.cocacola.iconit.KeyboardTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.cylevik.cocacola.iconit.ui.KeyboardActivity;
import com.cylevik.cocacola.iconit.utils.SayItApp;
import com.facebook.Session;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestBase {

	/**
	 * Registers com.whatsapp with the shadow package manager, so the app finds it installed.
	 */
	private void installWhatsApp(KeyboardActivity k) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.whatsapp";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = "com.whatsapp";
		shadowOf(k.getPackageManager()).installPackage(info);
	}

	/** The one share report the stand-in received: its type and icon names. */
	private JsonObject report() throws Exception {
		waitFor("share report", () -> server.received("share").size() == 1);
		return server.received("share").get(0).getAsJsonObject("payload");
	}

	/**
	 * The expected names are the first n keys of group 4000 in the application's icon map, in that
	 * map's iteration order.
	 */
	private JsonArray firstIcons(KeyboardActivity k, int n) {
		JsonArray names = new JsonArray();
		new ArrayList<>(((SayItApp) k.getApplication()).getIcons().get("4000").keySet())
				.subList(0, n).forEach(names::add);
		return names;
	}

	@Test
	public void mmsSendsSavedPngAndReportsAtMostFourIcons() throws Exception {
		KeyboardActivity k = keyboard(null);
		// Five taps fill the strip to its limit, so the report lists four names.
		tap(k, 5);
		k.findViewById(R.id.imageViewChatBtn).performClick();

		Intent send = shadowOf(k).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		// The stream is a file Uri for the only PNG in the save folder.
		assertEquals(Uri.fromFile(saved()[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
		JsonObject report = report();
		assertEquals(4, report.get("type").getAsInt());
		assertEquals(firstIcons(k, 4), report.get("icons"));
	}

	@Test
	public void whatsAppMissingToastsElseChooserAimsAtIt() throws Exception {
		KeyboardActivity k = keyboard(null);
		tap(k, 1);
		// Without the package, the button shows the no_whatsapp toast and starts nothing.
		k.findViewById(R.id.imageViewWhatsappBtn).performClick();
		assertEquals(k.getString(R.string.no_whatsapp), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(k).getNextStartedActivity());

		installWhatsApp(k);
		k.findViewById(R.id.imageViewWhatsappBtn).performClick();
		Intent chooser = shadowOf(k).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.whatsapp", send.getPackage());
		// The inner send intent carries the saved PNG, compared here by path.
		assertEquals(saved()[0].getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		JsonObject report = report();
		assertEquals(3, report.get("type").getAsInt());
		assertEquals(firstIcons(k, 1), report.get("icons"));
	}

	@Test
	public void facebookLogsInGetsPublishAndPostsStrip() throws Exception {
		KeyboardActivity k = keyboard(null);
		tap(k, 2);
		k.findViewById(R.id.imageViewFacebookBtn).performClick();
		String success = k.getString(R.string.share_success);
		// The post is not finished when the click returns, so the test waits for the success
		// toast.
		waitFor("facebook post", () -> success.equals(ShadowToast.getTextOfLatestToast()));

		// Login leaves a non-empty FacebookId in prefs.
		String id = k.getSharedPreferences("prefs", 0).getString("FacebookId", "");
		assertFalse(id.isEmpty());
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
	}

	@Test
	public void emptyStripWarnsAndSavesOrSendsNothing() throws Exception {
		KeyboardActivity k = keyboard(null);
		installWhatsApp(k);
		String warning = k.getString(R.string.one_icon_at_least);
		// Toasts are reset before each button, so a warning left by an earlier button cannot
		// satisfy the check for the next one.
		for (int button : new int[] {R.id.imageViewSaveBtn, R.id.imageViewChatBtn, R.id.imageViewWhatsappBtn}) {
			ShadowToast.reset();
			k.findViewById(button).performClick();
			assertTrue(ShadowToast.showedToast(warning));
		}
		ShadowToast.reset();
		k.findViewById(R.id.imageViewFacebookBtn).performClick();
		// The facebook button's warning comes later than the click, and no publish permission is
		// gained.
		waitFor("facebook warning", () -> ShadowToast.showedToast(warning));
		assertFalse(Session.getActiveSession().getPermissions().contains("publish_actions"));

		// No button wrote a PNG.
		assertEquals(0, saved().length);
		// The share report follows the started intent, so none is sent either.
		assertNull(shadowOf(k).getNextStartedActivity());
	}
}
