// Stand-in for the Urban Airship push preferences: no notifications are shown, so the sound and
// vibrate flags change nothing.
package com.urbanairship.push;

public class PushPreferences {

	public void setSoundEnabled(boolean enabled) {
	}

	public void setVibrateEnabled(boolean enabled) {
	}
}
