package com.cylevik.cocacola.iconit.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.cylevik.cocacola.iconit.comm.RequestManager;
import com.cylevik.cocacola.iconit.utils.GoogleAnalyticsManager;
import com.cylevik.cocacola.iconit.utils.GoogleAnalyticsManager.EventsActions;
import com.cylevik.cocacola.iconit.utils.GoogleAnalyticsManager.EventsCategories;
import com.cylevik.cocacola.iconit.utils.GoogleAnalyticsManager.EventsLabels;

/**
 * Base of every screen: the request manager, analytics, one loading dialog and a plain dialog.
 */
public class BaseActivity extends Activity {

	protected RequestManager mRequestManager;
	private ProgressDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequestManager = RequestManager.getInstance(getApplicationContext());
	}

	protected void reportToGoogleAnalytics(EventsCategories category, EventsActions action, EventsLabels label) {
		GoogleAnalyticsManager.reportEvent(category, action, label);
	}

	/**
	 * Starts are not counted: a start while the dialog shows does nothing, and the first stop
	 * dismisses it.
	 */
	protected void startLoadingDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(this);
		}
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	/**
	 * Does nothing when no dialog is showing.
	 */
	protected void stopLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	protected void showBaseDialog(int titleRes, String message, boolean cancelable,
			int positiveRes, DialogInterface.OnClickListener positiveListener,
			int negativeRes, DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleRes);
		builder.setMessage(message);
		builder.setCancelable(cancelable);
		builder.setPositiveButton(positiveRes, positiveListener);
		builder.setNegativeButton(negativeRes, negativeListener);
		builder.show();
	}
}
