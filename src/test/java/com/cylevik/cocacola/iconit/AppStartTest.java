/*
 * Checks a cold launch. The launcher intent resolves to HomeActivity, its three home buttons show,
 * the icon folders load into the application in a fixed order, and an app-start event is logged
 * under the Analytics tag.
 */
package com.cylevik.cocacola.iconit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cylevik.cocacola.iconit.ui.HomeActivity;
import com.cylevik.cocacola.iconit.utils.SayItApp;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AppStartTest extends AppTestBase {

	@Test
	public void launcherShowsHomeButtonsAndLoadsIcons() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first activity matching the launcher intent must be HomeActivity, so a manifest
		// change that adds or moves the launcher entry fails here.
		String launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0).activityInfo.name;
		assertEquals(HomeActivity.class.getName(), launcher);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, main).setup().get();
		for (int id : new int[] {R.id.imageViewSayItGame, R.id.imageViewSendIconToFriend, R.id.imageViewInfoBtn}) {
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		}
		final SayItApp app = (SayItApp) home.getApplication();
		// waitFor idles the main looper for up to ten seconds until the map holds all four
		// folders.
		waitFor("icons", () -> app.getIcons().size() == 4);
		// Key order is part of the check: folders must come highest first, and each folder maps
		// file names such as "4001.png".
		assertEquals(Arrays.asList("4000", "3000", "2000", "1000"), Arrays.asList(app.getIcons().keySet().toArray()));
		assertTrue(app.getIcons().get("4000").get("4001.png") != null);
		assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
				.anyMatch(l -> l.msg.contains("category=App Started")));
	}
}
