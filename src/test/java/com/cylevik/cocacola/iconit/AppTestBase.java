package com.cylevik.cocacola.iconit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.cylevik.cocacola.iconit.comm.RequestManager;
import com.cylevik.cocacola.iconit.utils.GoogleAnalyticsManager;
import com.cylevik.cocacola.iconit.utils.SharedPrefs;
import com.facebook.Session;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * Runs each test against the stand-in servers with the app's singletons fresh, as on a new start:
 * Robolectric makes a new Application per test, while static fields outlive it. Graphics are native, so
 * what the app draws (the keyboard's saved strip) is a real picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	protected StandInServer server;

	@Before
	public void startServer() {
		server = StandInServer.start();
		server.reset();
	}

	@After
	public void resetSingletons() throws Exception {
		RequestQueue queue = (RequestQueue) get(RequestManager.class, "mRequestQueue");
		if (queue != null) {
			queue.stop();
		}
		for (String name : new String[] {"mRequestQueue", "mInstance", "mContext", "udid"}) {
			set(RequestManager.class, name, null);
		}
		set(SharedPrefs.class, "mInstance", null);
		set(GoogleAnalyticsManager.class, "mInstance", null);
		set(GoogleAnalyticsManager.class, "mGlobalTracker", null);
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().close();
		}
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out waiting for " + what);
	}

	private static Object get(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	private static void set(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
