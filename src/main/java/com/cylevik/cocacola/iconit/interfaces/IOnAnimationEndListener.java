/*
 * Single callback for code that must run after an animation stops.
 */
package com.cylevik.cocacola.iconit.interfaces;

public interface IOnAnimationEndListener {
	public void onAnimationStopped();
}
