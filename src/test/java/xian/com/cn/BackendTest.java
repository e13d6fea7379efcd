package xian.com.cn;

import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;
import xian.com.cn.common.http.BaseCallBack;

/**
 * Base of the Robolectric tests that talk to the recruitment server stand-in: starts it once, points the
 * JVM's HTTP proxy at it and clears its data before each test.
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
