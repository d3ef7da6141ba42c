/*
 * Reports a tapped SingleChar with its grid type, plus match and mismatch outcomes.
 */
package com.cylevik.cocacola.iconit.interfaces;

import com.cylevik.cocacola.iconit.ui.GameActivity;
import com.cylevik.cocacola.iconit.views.SingleChar;

public interface IOnCharacterClicked {
	public void onCharClicked(SingleChar aChar, GameActivity.GridType type);
	public void onMatch();
	public void onMismatch();
}
