package xian.com.cn;

import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

import org.junit.Before;

import android.os.SystemClock;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatServer;
import xian.com.cn.user.entity.CompanyConfig;
import xian.com.cn.user.entity.UserConfig;
import xian.com.cn.common.http.BaseCallBack;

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
			backend = Backend.start(0);
		}
		backend.reset();
		Backend.useAsProxy(backend.port());
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device's clock shows today
		// what a new process of the app starts with: its in-memory profiles empty, nobody logged in to chat
		UserConfig.getInstance().clearUser();
		CompanyConfig.getInstance().clear();
		EMChatManager.getInstance().logout();
		EMChatServer.reset(); // the chat service still holds the accounts of earlier tests, which had the same userIds
	}

	/** Runs the main looper (where the Daos post their results) until the condition holds; fails after 10 s. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the app");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** A callback that keeps what success or failed delivered. */
	protected static class Reply extends BaseCallBack {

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
					return value != null;
				}
			});
			return value;
		}
	}
}
