/*
 * Robolectric tests for the icon keyboard. They cover opening it from home, tapping icons into a
 * strip that holds at most four mirrored picks, clearing the strip, and switching tabs. They also
 * save the strip as a PNG in the app's folder on external storage and check that a write which
 * cannot happen claims nothing. The static helpers keyboard, tap, strip and saved are reused by
 * ShareTest, which drives the same screen.
 */
package com.cylevik.cocacola.iconit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cylevik.cocacola.iconit.ui.HomeActivity;
import com.cylevik.cocacola.iconit.ui.KeyboardActivity;
import com.cylevik.cocacola.iconit.utils.SayItApp;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class KeyboardTest extends AppTestBase {

	/** The keyboard as the app opens it, once the icons have loaded. */
	static KeyboardActivity keyboard(Intent intent) throws Exception {
		SayItApp app = (SayItApp) RuntimeEnvironment.getApplication();
		// Waits for the application's icon map to reach four entries before the activity is built.
		// The first test below expects exactly four pager pages from it.
		waitFor("icons", () -> app.getIcons().size() == 4);
		// An installed app is always signed; Robolectric's own package has no signature.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature("00")};
		// A null intent means a plain launch with no extras.
		if (intent == null) {
			intent = new Intent(app, KeyboardActivity.class);
		}
		KeyboardActivity k = Robolectric.buildActivity(KeyboardActivity.class, intent).setup().get();
		// Runs the main looper's pending tasks, so work posted during setup has run before a test
		// reads or clicks views.
		shadowOf(Looper.getMainLooper()).idle();
		return k;
	}

	/** Taps the first n icons of the shown page, then lets the screen lay them out. */
	static void tap(Activity a, int n) {
		ViewPager pager = a.findViewById(R.id.iconsPager);
		// Only the pager's first child is used, so taps always pick from the first page laid out.
		// getView with a null convertView builds a new cell, and performClick on it fires whatever
		// click listener the adapter set on it.
		GridView grid = (GridView) pager.getChildAt(0);
		for (int i = 0; i < n; i++) {
			grid.getAdapter().getView(i, null, grid).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ViewGroup strip(Activity a) {
		return a.findViewById(R.id.iconsContainer);
	}

	/**
	 * Lists the app's save folder. listFiles gives null when the folder is missing or is not a
	 * directory, so that case yields an empty array and callers can test length directly.
	 */
	static File[] saved() {
		File[] files = new File(Environment.getExternalStorageDirectory(), "Coca-Cola Say it").listFiles();
		return files == null ? new File[0] : files;
	}

	@Test
	public void homeOpensKeyboardWhereIconsFillStripUpToFourMirrored() throws Exception {
		// The key is written exactly as spelled here. commit() stores it synchronously, so home
		// already sees it during setup.
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).edit()
				.putBoolean("isFirsTimeKeyboard", true).commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.imageViewSendIconToFriend).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(KeyboardActivity.class.getName(), intent.getComponent().getClassName());
		KeyboardActivity k = keyboard(intent);
		assertEquals(4, ((ViewPager) k.findViewById(R.id.iconsPager)).getAdapter().getCount());
		// Counting distinct messages under the KeyHash: tag proves at least one was logged and
		// that every logged line carries the same value. That value is the single signature set in
		// keyboard().
		assertEquals(1, ShadowLog.getLogsForTag("KeyHash:").stream().map(l -> l.msg).distinct().count());

		// Five taps against a four-slot strip: the extra tap adds nothing, so four children
		// remain. Each child is flipped with rotationY 180.
		tap(k, 5);
		assertEquals(4, strip(k).getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(180f, strip(k).getChildAt(i).getRotationY(), 0);
		}
		// The trash button removes every pick from the strip.
		k.findViewById(R.id.imageViewTrashBtn).performClick();
		assertEquals(0, strip(k).getChildCount());
	}

	@Test
	public void tabClickMovesPagerAndHighlight() throws Exception {
		KeyboardActivity k = keyboard(null);
		TextView first = k.findViewById(R.id.textViewComplimentsTab);
		TextView third = k.findViewById(R.id.textViewIconsTab);
		int red = k.getResources().getColor(R.color.red);
		// Before any click, the first tab is the highlighted one.
		assertEquals(red, first.getCurrentTextColor());

		third.performClick();
		// Idling lets the pager's page change and the tab recoloring run before they are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((ViewPager) k.findViewById(R.id.iconsPager)).getCurrentItem());
		assertEquals(red, third.getCurrentTextColor());
		assertEquals(k.getResources().getColor(R.color.white), first.getCurrentTextColor());
	}

	@Test
	public void saveWritesStripPngOfAllPicksAndPublishesItInGallery() throws Exception {
		KeyboardActivity k = keyboard(null);
		tap(k, 4);
		k.findViewById(R.id.imageViewSaveBtn).performClick();

		File[] files = saved();
		assertEquals(1, files.length);
		// The name is my_icons, then one or more digits, then .png, for example my_icons1234.png.
		assertTrue(files[0].getName().matches("my_icons\\d+\\.png"));
		// The PNG is the strip's box as it shows, mirrored: on the app's phones every pick is drawn in it.
		Bitmap png = BitmapFactory.decodeFile(files[0].getPath());
		View box = (View) strip(k).getParent();
		assertEquals(box.getWidth(), png.getWidth());
		for (int i = 0; i < 4; i++) {
			View pick = strip(k).getChildAt(i);
			// Because the PNG is mirrored, a pick's column is measured back from the strip's right
			// edge. A pick spanning 10 to 50 in a strip whose right is 300 lands at x = 300 - 30 =
			// 270. y adds the strip's top to the pick's vertical center. The pixel there must
			// differ from the corner pixel at (0,0), which serves as the background.
			int x = strip(k).getRight() - (pick.getLeft() + pick.getRight()) / 2;
			int y = strip(k).getTop() + (pick.getTop() + pick.getBottom()) / 2;
			assertTrue("pick " + i + " not in the PNG", x >= 0 && png.getPixel(x, y) != png.getPixel(0, 0));
		}
		// Only rows with IS_PENDING equal to 0 are counted, so the image must be fully published
		// in MediaStore, not just inserted.
		try (Cursor gallery = k.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				null, MediaStore.MediaColumns.IS_PENDING + "=0", null, null)) {
			assertEquals(1, gallery.getCount());
		}
		assertEquals(k.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveThatCannotWriteClaimsNoSuccessAndSendsNothing() throws Exception {
		// a file where the app's folder goes, so no PNG can be written
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Coca-Cola Say it").createNewFile());
		KeyboardActivity k = keyboard(null);
		tap(k, 1);
		k.findViewById(R.id.imageViewSaveBtn).performClick();
		// With a file sitting at the folder's path, no success toast may appear and no dialog may
		// be left showing.
		assertFalse(ShadowToast.showedToast(k.getString(R.string.save_success)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The chat button after a failed save starts no activity, so nothing is sent.
		k.findViewById(R.id.imageViewChatBtn).performClick();
		assertNull(shadowOf(k).getNextStartedActivity());
	}
}
