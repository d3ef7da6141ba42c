/*
 * Robolectric tests for the info screen. Opened through the home screen's info button, it starts
 * on the middle tab. Tab clicks and pager moves shift the red highlight, and the EULA page's
 * visible web view loads the EULA address. The home button finishes the activity, and an intent
 * carrying the show-EULA extra opens straight on the first tab.
 */
package com.cylevik.cocacola.iconit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cylevik.cocacola.iconit.ui.HomeActivity;
import com.cylevik.cocacola.iconit.ui.InfoActivity;
import com.cylevik.cocacola.iconit.utils.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class InfoTest extends AppTestBase {

	/**
	 * Tab views in pager order. assertHighlighted matches them by position, so entry i must be the
	 * tab for pager page i.
	 */
	private static final int[] TABS = {R.id.textViewEULATab, R.id.textViewAboutGameTab, R.id.textViewAboutTab};

	private static void assertHighlighted(InfoActivity info, int selected) {
		assertEquals(selected, ((ViewPager) info.findViewById(R.id.tabsPager)).getCurrentItem());
		for (int i = 0; i < TABS.length; i++) {
			// Only the tab at index selected is expected red and every other tab white. For
			// example, selected 2 expects the EULA and about-game tabs white and the about tab
			// red.
			int color = info.getResources().getColor(i == selected ? R.color.red : R.color.white);
			assertEquals(color, ((TextView) info.findViewById(TABS[i])).getCurrentTextColor());
		}
	}

	@Test
	public void infoTabsMoveHighlightAndHomeCloses() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.imageViewInfoBtn).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		assertHighlighted(info, 1);
		info.findViewById(R.id.textViewEULATab).performClick();
		assertHighlighted(info, 0);
		ViewPager pager = (ViewPager) info.findViewById(R.id.tabsPager);
		String url = null;
		// Each pager page has its own web view, and only the one shown counts. If none is VISIBLE,
		// url stays null and the check below fails.
		for (int i = 0; i < pager.getChildCount(); i++) {
			WebView web = (WebView) pager.getChildAt(i).findViewById(R.id.webViewInfo);
			if (web.getVisibility() == View.VISIBLE) {
				url = shadowOf(web).getLastLoadedUrl();
			}
		}
		assertEquals("https://content.example/production/eula.htm", url);
		pager.setCurrentItem(2);
		assertHighlighted(info, 2);
		info.findViewById(R.id.imageViewHomeBtn).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void showEulaExtraOpensEulaTab() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class)
				.putExtra(Common.SHOW_EULA_TAB, true);
		assertHighlighted(Robolectric.buildActivity(InfoActivity.class, intent).setup().get(), 0);
	}
}
