/*
 * Sets up the shared backend for the Robolectric tests: each @Before resets its data, points the
 * JVM's HTTP proxy at it and empties the app's in-memory user, company and chat state. Each @After
 * closes every screen the drivers opened. Tests use waitUntil to wait for work the app finishes
 * off the main thread, and post to put data on the server as another device would, with Reply
 * catching the callback of the app's own HttpNet.
 */
package xian.com.cn;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import android.os.SystemClock;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatServer;
import xian.com.cn.user.entity.CompanyConfig;
import xian.com.cn.user.entity.UserConfig;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

/**
 * Base of the Robolectric tests that talk to the recruitment server stand-in: starts it once, points the
 * JVM's HTTP proxy at it and clears its data and the app's in-memory state before each test.
 */
public abstract class BackendTest {

	/** The running stand-in, shared by all tests. */
	protected static Backend backend;

	@Before
	public void useBackend() {
		if (backend == null) {
			// Port 0 lets the system choose a free port, which port() reads back.
			backend = Backend.start(0);
		}
		backend.reset();
		// Set before every test, because a test may stop the backend and start another on a new
		// port.
		Backend.useAsProxy(backend.port());
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device's clock shows today
		// what a new process of the app starts with: its in-memory profiles empty, nobody logged in to chat
		UserConfig.getInstance().clearUser();
		CompanyConfig.getInstance().clear();
		EMChatManager.getInstance().logout();
		EMChatServer.reset(); // the chat service still holds the accounts of earlier tests, which had the same userIds
	}

	@After
	public void closeApp() {
		AppDriver.closeAll();
	}

	/** Runs the main looper (where the Daos post their results) until the condition holds; fails after 10 s. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The condition is checked before any idle, so a condition already true returns at once;
		// each miss idles the looper, then sleeps 20 ms so background threads can post.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the app");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** Posts the fields to the stand-in as another device would; returns its reply. */
	protected static JSONObject post(String path, HashMap<String, String> param) throws Exception {
		Reply reply = new Reply();
		// The map is copied so the caller's map is not the one handed to HttpNet; the request
		// reaches the backend through the proxy set in useBackend.
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://server.example" + path, new HashMap<String, String>(param), reply);
		// Whatever success or failed delivered is turned into a string and parsed, so a reply that
		// is not JSON throws JSONException.
		return new JSONObject(reply.await().toString());
	}

	/** Posts the name/value pairs to the stand-in as another device would; returns its reply. */
	protected static JSONObject post(String path, String... pairs) throws Exception {
		HashMap<String, String> param = new HashMap<String, String>();
		// Pairs run name, value, name, value; an odd count throws ArrayIndexOutOfBoundsException
		// on the last name.
		for (int i = 0; i < pairs.length; i += 2) {
			param.put(pairs[i], pairs[i + 1]);
		}
		return post(path, param);
	}

	/** The bytes the URL serves. */
	protected static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** A callback that keeps what success or failed delivered. */
	protected static class Reply extends BaseCallBack {

		/**
		 * Written by whichever thread delivers the callback and read by await on the test thread.
		 */
		private volatile Object value;

		@Override
		public void success(Object o) {
			value = o;
		}

		@Override
		public void failed(Object o) {
			value = o;
		}

		/** Waits for the delivery and returns it. */
		public Object await() throws Exception {
			waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// A null delivery counts as none, so the wait then runs to its 10 s failure.
					return value != null;
				}
			});
			return value;
		}
	}
}
