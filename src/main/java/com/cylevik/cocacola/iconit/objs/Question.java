package com.cylevik.cocacola.iconit.objs;

/**
 * One question of a game: the sentence to complete and the names of the icons that show it.
 */
public class Question {
	private int ID;
	private String lines;
	private String[] icons;

	public int getID() {
		return ID;
	}

	public String getLines() {
		return lines;
	}

	/**
	 * Names such as "4001": the first character plus "000" is the asset folder and the name plus
	 * ".png" the file.
	 */
	public String[] getIcons() {
		return icons;
	}
}
