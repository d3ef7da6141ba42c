/*
 * Robolectric tests for the app's background services. Launching home registers for push and sends
 * the push id to the push endpoint. It also stores the advertising id in the pxl preferences and
 * posts a gamestatus request. Taps are reported to analytics. Request signing is an HMAC-SHA1 of
 * the JSON payload without its outer braces, keyed by a fixed prefix joined to the token and
 * written as lowercase hex in the header.
 */
package com.cylevik.cocacola.iconit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.cylevik.cocacola.iconit.comm.RequestManager;
import com.cylevik.cocacola.iconit.ui.HomeActivity;
import com.google.gson.JsonObject;
import com.urbanairship.push.PushManager;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class ServicesTest extends AppTestBase {

	@Test
	public void pushRegistrationSendsApid() throws Exception {
		Robolectric.buildActivity(HomeActivity.class).setup();
		waitFor("push", () -> server.received("push").size() == 1);
		JsonObject q = server.received("push").get(0);
		// Query field t must be the push id, a and g are fixed values, and u only has to be
		// present.
		assertEquals(PushManager.shared().getAPID(), q.get("t").getAsString());
		assertEquals("80", q.get("a").getAsString());
		assertEquals("1", q.get("g").getAsString());
		assertTrue(q.has("u"));
	}

	@Test
	public void appStartStoresAdvertisingId() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		SharedPreferences pxl = home.getSharedPreferences("pxl", 0);
		waitFor("ad id", () -> pxl.getString("user_id", null) != null);
		assertTrue(pxl.getBoolean("ads_set", false));
		// The stored user id must equal the value kept under adid in the other preferences file.
		assertEquals(home.getSharedPreferences("adid_standin", 0).getString("adid", null),
				pxl.getString("user_id", null));
	}

	@Test
	public void tapIsReportedToAnalytics() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.imageViewInfoBtn).performClick();
		assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
				.anyMatch(l -> l.msg.equals("hit {category=Home, action=tap, label=info}")));
	}

	@Test
	public void signatureIsHmacOfPayloadWithoutBraces() throws Exception {
		RequestManager rm = RequestManager.getInstance(RuntimeEnvironment.getApplication());
		Mac mac = Mac.getInstance("HmacSHA1");
		// Worked case: for payload {"a":1} and token tok, the MAC uses key HMAC_KEY_PREFIXtok over
		// the text "a":1. Each byte is then written as two lowercase hex digits.
		mac.init(new SecretKeySpec("HMAC_KEY_PREFIXtok".getBytes("UTF-8"), "HmacSHA1"));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal("\"a\":1".getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		assertEquals(hex.toString(), rm.hmacSha1("{\"a\":1}", "tok"));
		// A null token signs as if the token were gamestart.
		assertEquals(rm.hmacSha1("x", "gamestart"), rm.hmacSha1("x", null));
	}

	@Test
	public void gameStatusCarriesSignedHeader() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor("gamestatus", () -> server.received("gamestatus").size() == 1);
		JsonObject sent = server.received("gamestatus").get(0);
		JsonObject header = sent.getAsJsonObject("header");
		assertEquals(2, header.get("platform").getAsInt());
		assertEquals("gamestatus", header.get("token").getAsString());
		assertEquals(1.2, header.get("appversion").getAsDouble(), 0);
		// The signature is recomputed from the payload as received, with token gamestatus, and
		// must match the header's.
		assertEquals(RequestManager.getInstance(home).hmacSha1(sent.get("payload").toString(), "gamestatus"),
				header.get("signature").getAsString());
	}
}
