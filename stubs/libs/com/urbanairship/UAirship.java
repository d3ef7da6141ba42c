// Stand-in for the Urban Airship entry point: takeOff keeps the application push registers with.
package com.urbanairship;

import android.app.Application;

public class UAirship {

	private static UAirship sShared;

	private final Application application;

	private UAirship(Application application) {
		this.application = application;
	}

	public static void takeOff(Application application) {
		sShared = new UAirship(application);
	}

	public static UAirship shared() {
		return sShared;
	}

	public Application getApplicationContext() {
		return application;
	}
}
