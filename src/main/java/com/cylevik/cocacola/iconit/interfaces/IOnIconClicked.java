/*
 * Delivers a tapped icon's bitmap together with its full name.
 */
package com.cylevik.cocacola.iconit.interfaces;

import android.graphics.Bitmap;

public interface IOnIconClicked {

	public void onIconClicked(Bitmap bitmap, String fullName);
}
