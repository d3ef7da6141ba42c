/*
 * Plain model of one letter cell: the character it shows, whether it is visible, and which
 * drawable backs it.
 */
package com.cylevik.cocacola.iconit.views;

import com.cylevik.cocacola.iconit.R;

public class SingleChar {
	
	
	private boolean isVisible = true;
	/**
	 * A new cell starts visible on the empty key drawable until a caller changes it.
	 */
	private int backgroundResource = R.drawable.key_empty;
	
	public SingleChar(String c){
		this.character = c;
	}
	
	private String character;
	
	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public int getBackgroundResource() {
		return backgroundResource;
	}

	public void setBackgroundResource(int backgroundResource) {
		this.backgroundResource = backgroundResource;
	}



	

}
