package com.cylevik.cocacola.iconit.ui;

import android.os.Bundle;

import com.cylevik.cocacola.iconit.R;

/**
 * Shown instead of the home screen once the server has reported that the campaign ended.
 */
public class CampaignEndActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.campaign_end_activity_layout);
	}
}
