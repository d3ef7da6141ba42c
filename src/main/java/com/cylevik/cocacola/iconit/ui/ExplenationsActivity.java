package com.cylevik.cocacola.iconit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylevik.cocacola.iconit.R;
import com.cylevik.cocacola.iconit.utils.Common;
import com.cylevik.cocacola.iconit.utils.Common.ExplenationType;
import com.cylevik.cocacola.iconit.utils.SharedPrefs;
import com.cylevik.cocacola.iconit.utils.SharedPrefs.PrefsKeys;

/**
 * First-time explanation of the icons game or of the icons keyboard, chosen by the
 * EXPLENATION_TYPE_KEY extra. Its button marks the explanation as seen and opens that screen.
 */
public class ExplenationsActivity extends BaseActivity {

	private ExplenationType mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explenations_activity_layout);

		// Without the extra the game explanation is shown.
		mType = (ExplenationType) getIntent().getSerializableExtra(Common.EXPLENATION_TYPE_KEY);
		if (mType == null) {
			mType = ExplenationType.IconsGame;
		}

		TextView text = (TextView) findViewById(R.id.textViewExplenation);
		text.setText(mType == ExplenationType.IconsKeyboard ? R.string.explenation_keyboard
				: R.string.explenation_game);

		findViewById(R.id.textViewExplenationBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// Once true, HomeActivity opens the screen directly.
				if (mType == ExplenationType.IconsKeyboard) {
					SharedPrefs.getInstance(ExplenationsActivity.this).setBoolean(PrefsKeys.isFirsTimeKeyboard, true);
					intent = new Intent(ExplenationsActivity.this, KeyboardActivity.class);
				} else {
					SharedPrefs.getInstance(ExplenationsActivity.this).setBoolean(PrefsKeys.isFirstTimeGame, true);
					intent = new Intent(ExplenationsActivity.this, GameActivity.class);
				}
				startActivity(intent);
				finish();
			}
		});
	}
}
