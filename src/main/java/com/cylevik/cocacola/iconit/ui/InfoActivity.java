/*
 * Shows a three-page info screen in a ViewPager, with one TextView header per page, each tagged
 * with a TabType. Tapping a header scrolls the pager to that header's index. Every page selection,
 * from a tap or a swipe, comes back through onPageSelected and restyles the headers so only the
 * selected one looks pressed. The order of mTabs fixes the page indexes: EULA 0, AboutTheGame 1,
 * About 2. Two pages show a fixed image and the EULA page loads a web page.
 */
package com.cylevik.cocacola.iconit.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylevik.cocacola.iconit.R;
import com.cylevik.cocacola.iconit.utils.Common;

import java.util.ArrayList;

public class InfoActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;   
	private TextView mAboutTab;
	private TextView mAboutTheGameTab;
	private TextView mEULATab;

	/**
	 * Maintain list of tabs
	 */
	private ArrayList<TextView> mTabs = new ArrayList<TextView>();

	/**
	 * Null until the first page selection; switchTab compares against it to skip restyling when
	 * the same tab is reported again.
	 */
	private TabType mCurrentTab;
	
	/**
	 * Read from the launching intent in onCreate and defaults to false when the extra is absent;
	 * onResume uses it to pick the starting page.
	 */
	private boolean showEULA = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.info_activity_layout);
		
		//check if EULA should be presented
		showEULA = getIntent().getBooleanExtra(Common.SHOW_EULA_TAB, false);
		// Must run after setContentView, because init looks up views from that layout.
		init();
	}

	private void init() {
		mViewPager = (ViewPager) findViewById(R.id.tabsPager);

		mAboutTab = (TextView) findViewById(R.id.textViewAboutTab);
		mAboutTheGameTab = (TextView) findViewById(R.id.textViewAboutGameTab);
		mEULATab = (TextView) findViewById(R.id.textViewEULATab);

		//home
		findViewById(R.id.imageViewHomeBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//EULA
		mTabs.add(mEULATab);
		// The tag is what getTab, switchTab and the adapter match on, and the position in mTabs is
		// the page index.
		mEULATab.setTag(TabType.EULA);
		mEULATab.setOnClickListener(this);

		//about the game
		mTabs.add(mAboutTheGameTab);
		mAboutTheGameTab.setTag(TabType.AboutTheGame);
		mAboutTheGameTab.setOnClickListener(this);

		//about
		mTabs.add(mAboutTab);
		mAboutTab.setTag(TabType.About);
		mAboutTab.setOnClickListener(this);

		// setup adapter
		mViewPager.setOnPageChangeListener(this);
		// The adapter gets the same mTabs list, so its page count equals the number of headers
		// added above, three here.
		mViewPager.setAdapter(new InfoTabsAdapter(mTabs));
	}

	@Override
	protected void onResume() {
		super.onResume();
		//move to page 1 first so that selecting page 0 is reported as a page change
		if (showEULA){
			mViewPager.setCurrentItem(1);
			mViewPager.setCurrentItem(0);
		}else{
			// Without the extra the screen opens on page 1, AboutTheGame.
			mViewPager.setCurrentItem(1);
		}
	}

	@Override
	public void onClick(View v) {
		// Only scrolls the pager; the header styling changes later, when the pager calls
		// onPageSelected.
		mViewPager.setCurrentItem(getTab((TabType) v.getTag()), true);
	}

	/**
	 * Linear search by reference, which works because tags are enum constants; returns 0, the EULA
	 * page, when no header carries the given type.
	 */
	private int getTab(TabType tabType) {
		int tab = 0;
		for (int i = 0; i < mTabs.size(); i++) {
			if (mTabs.get(i).getTag() == tabType) {
				tab = i;
				break;
			}
		}
		return tab;
	}

	private void switchTab(TabType itemType) {
		// When the type changes, every header is restyled: the matching one gets tab_press and red
		// text, all others tab and white.
		if (mCurrentTab == null || mCurrentTab != itemType) {
			for (int i = 0; i < mTabs.size(); i++) {
				TabType tabTag = (TabType) mTabs.get(i).getTag();
				if (tabTag == itemType) {
					mCurrentTab = tabTag;
					setTabLayout(mTabs.get(i), true);
				} else {
					setTabLayout(mTabs.get(i), false);
				}
			}
		}
	}

	private void setTabLayout(TextView textView, boolean selected) {
		textView.setBackgroundResource(selected? R.drawable.tab_press : R.drawable.tab);
		textView.setTextColor(getResources().getColor(selected? R.color.red : R.color.white));
	}

	private enum TabType {
		About,
		AboutTheGame,
		EULA
	}


	private class InfoTabsAdapter extends PagerAdapter{

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ArrayList<TextView> views;

		public InfoTabsAdapter(ArrayList<TextView> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			// Pages are keyed by their root view, since instantiateItem returns the view itself.
			return v.equals(o);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is inflated anew on every call, and destroyItem removes it again.
			View v = inflater.inflate(R.layout.info_tab_item_layout, null);

			ImageView infoImage = (ImageView) v.findViewById(R.id.imageViewInfoImage);
			WebView infoWebview = (WebView) v.findViewById(R.id.webViewInfo);

			// Content is chosen from the header at the same index, so reordering mTabs reorders
			// the pages too.
			TabType tab = (TabType) views.get(position).getTag();
			switch (tab) {
			case About:
				infoImage.setVisibility(View.VISIBLE);
				infoWebview.setVisibility(View.GONE);
				infoImage.setImageResource(R.drawable.info_tab_prasim);
				break;

			case AboutTheGame:
				infoImage.setVisibility(View.VISIBLE);
				infoWebview.setVisibility(View.GONE);
				infoImage.setImageResource(R.drawable.info_tab_on_the_action);
				break;

			case EULA:
				infoImage.setVisibility(View.GONE);
				infoWebview.setVisibility(View.VISIBLE);

				WebSettings webSettings = infoWebview.getSettings();
				webSettings.setJavaScriptEnabled(true);
				infoWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
				infoWebview.setInitialScale(100);


			    // Loads any link inside this same WebView and reports the URL as handled.
			    class MyWebViewClient extends WebViewClient {
			        @Override
			        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			            view.loadUrl(url);
			            return true;
			        }

			        @Override
			        public void onPageFinished(WebView view, String url) {
			            
			        }
			        
			        @Override
			        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			        }
			    }
			    
		        infoWebview.setWebViewClient(new MyWebViewClient());
		        infoWebview.loadUrl("https://content.example/production/eula.htm");
				break;
			}

			// The view must be added to the container before it is returned, or the pager has
			// nothing to show for this position.
			container.addView(v);

			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageSelected(int position) {
		// Taps and swipes both end here; for example, position 2 reads the About tag and
		// highlights the About header.
		switchTab((TabType) mTabs.get(position).getTag());
	}
}
