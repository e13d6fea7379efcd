/*
 * Runs the app's activities under Robolectric with its own back stack of ActivityControllers, top
 * at the end of the list. Every public action ends in settle, which repeatedly idles the main
 * looper, opens the activities the top screen asked to start, and drops finished ones, delivering
 * their results and resuming the screen below. It keeps going until the app's HTTP client is idle
 * and nothing has changed for several rounds. Each driver records itself in a static list so that
 * closeAll, run after every test, tears all of them down; call launch or start before any action
 * that reads current.
 */
package xian.com.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import xian.com.cn.common.http.OkHttpManager;

/**
 * Runs the app under Robolectric as Android would: starts the launcher activity, then every activity that a
 * screen starts, hands results back, resumes the screen below when the top one finishes, and runs the main
 * looper while the app's HTTP calls are answered.
 */
public class AppDriver {

	/**
	 * A request code of -1 marks a screen started without asking for a result, as
	 * Activity.startActivity passes, so its finish delivers no onActivityResult.
	 */
	private static class Entry {
		final ActivityController<? extends Activity> controller;
		final int requestCode;

		Entry(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	/** The drivers of the running test, closed when it ends. */
	private static final List<AppDriver> running = new ArrayList<AppDriver>();

	private final List<Entry> stack = new ArrayList<Entry>();

	/**
	 * Recorded so that closeAll can reach drivers a test creates, even ones it never keeps.
	 */
	public AppDriver() {
		running.add(this);
	}

	/** Closes every screen that the test's drivers left open, as when the app's process ends. */
	static void closeAll() {
		for (AppDriver driver : running) {
			// Each stack is closed from the top down, the order in which Android would destroy the
			// screens.
			for (int i = driver.stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> c = driver.stack.get(i).controller;
				c.pause().stop().destroy();
			}
			driver.stack.clear();
		}
		// Cleared so the next test starts with no drivers; the final idle runs whatever the
		// destroy calls posted to the main looper.
		running.clear();
		ShadowLooper.idleMainLooper();
	}

	/** Starts the activity that the manifest's MAIN/LAUNCHER filter names. */
	public Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		// The package manager resolves the launcher activity from the manifest's MAIN/LAUNCHER
		// filter.
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	public Activity start(Intent intent) {
		// Opened with -1 because the first screen has no screen below it to take a result.
		open(intent, -1);
		settle();
		return current();
	}

	public Activity current() {
		// Null when nothing is open, which current(Class) reports as "showing nothing".
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T current(Class<T> type) {
		Activity a = current();
		if (!type.isInstance(a)) {
			throw new AssertionError("showing " + (a == null ? "nothing" : a.getClass().getName()) + ", expected " + type.getName());
		}
		return (T) a;
	}

	/** Clicks the view with this id on the current screen, then lets the app run. */
	public Activity click(int id) {
		// Only the top activity's views are searched, so views in popups or in screens below are
		// not found here.
		View v = current().findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + id + " on " + current().getClass().getName());
		}
		v.performClick();
		settle();
		return current();
	}

	/** The text of the text view with this id on the current screen. */
	public String text(int id) {
		return ((TextView) current().findViewById(id)).getText().toString();
	}

	/** Clicks the tag among the layout's tag views that shows this text, then lets the app run. */
	public void clickTag(ViewGroup tags, String text) {
		for (int i = 0; i < tags.getChildCount(); i++) {
			// Each child is expected to hold a text_left_title view; the first whose text matches
			// is clicked, and none throws.
			TextView tag = (TextView) tags.getChildAt(i).findViewById(R.id.text_left_title);
			if (text.equals(tag.getText().toString())) {
				tag.performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("no tag " + text);
	}

	/** Presses back on the current screen, then lets the app run. */
	public Activity back() {
		// onBackPressed usually finishes the activity; settle then drops it and resumes the screen
		// below.
		current().onBackPressed();
		settle();
		return current();
	}

	/** Runs the main looper (advancing its clock) until no HTTP call is running and no screen comes or goes. */
	public void settle() {
		// Counts consecutive rounds in which nothing happened; four in a row end the loop.
		int quiet = 0;
		for (int i = 0; i < 400 && quiet < 4; i++) {
			// Checked before the idle so that a reply the app has not yet handled counts as busy
			// in this round.
			boolean busy = httpCallRunning();
			// Each idle also moves the looper clock by 100 ms, so delayed posts such as timers
			// come due.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			// The non-short-circuit | makes both followStarts and dropFinished run in every round.
			busy |= followStarts() | dropFinished();
			// For example, if a reply lands in round 3, quiet resets to 0 and settle returns after
			// round 7; after 400 rounds it returns without failing even if the app is still busy.
			quiet = busy ? 0 : quiet + 1;
			try {
				// The real sleep gives the HTTP threads time to finish, shorter while busy so
				// replies are picked up quickly.
				Thread.sleep(busy ? 5 : 15);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Whether the app's HTTP client has a call that has not yet handed its reply to the app. */
	private static boolean httpCallRunning() {
		try {
			// The client is reached through a private field named client, so renaming that field
			// turns every settle into an AssertionError.
			Field client = OkHttpManager.class.getDeclaredField("client");
			client.setAccessible(true);
			return ((OkHttpClient) client.get(OkHttpManager.getInstance())).dispatcher().runningCallsCount() > 0;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private boolean followStarts() {
		boolean started = false;
		ShadowActivity.IntentForResult next;
		// getNextStartedActivityForResult consumes each recorded start, so the loop ends; after an
		// open, current is the new screen, so starts made in its onCreate are followed too.
		while (!stack.isEmpty() && (next = shadowOf(current()).getNextStartedActivityForResult()) != null) {
			if (next.intent.getComponent() == null) {
				continue; // an implicit intent (camera, browser, share): no screen of this app answers it
			}
			open(next.intent, next.requestCode);
			started = true;
		}
		return started;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void open(Intent intent, int requestCode) {
		try {
			// Only explicit intents reach here, so the component names a class of the app.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!stack.isEmpty()) {
				// The old top is stopped before the new one is set up, so only the new screen is
				// resumed.
				stack.get(stack.size() - 1).controller.pause().stop();
			}
			ActivityController controller = Robolectric.buildActivity(type, intent);
			// Pushed before setup so that a start or finish made during the new screen's creation
			// is seen on top by the next followStarts or dropFinished.
			stack.add(new Entry(controller, requestCode));
			controller.setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private boolean dropFinished() {
		boolean dropped = false;
		// Walked from the top down so that removing an entry never shifts entries still to be
		// visited.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry e = stack.get(i);
			Activity a = e.controller.get();
			if (!a.isFinishing()) {
				continue;
			}
			boolean top = i == stack.size() - 1;
			stack.remove(i);
			e.controller.pause().stop().destroy();
			dropped = true;
			// Only a finished top screen hands a result down; a finished screen lower in the stack
			// is just destroyed. For example, if A started B with request code 5 and B sets
			// RESULT_OK and finishes, A gets onActivityResult(5, RESULT_OK, data) and then restart
			// and resume, the order Android uses.
			if (top && !stack.isEmpty()) {
				ActivityController<? extends Activity> below = stack.get(stack.size() - 1).controller;
				if (e.requestCode >= 0) {
					ShadowActivity shadow = shadowOf(a);
					shadowOf(below.get()).callOnActivityResult(e.requestCode, shadow.getResultCode(), shadow.getResultIntent());
				}
				below.restart().resume();
			}
		}
		return dropped;
	}

	/** The texts of the visible text views on the current screen, top to bottom as the views stand. */
	public List<String> texts() {
		List<String> out = new ArrayList<String>();
		collect(current().getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is invisible or gone hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Blank texts are skipped and the others trimmed; EditText is a TextView, so typed
			// input is listed too.
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Draws the current screen into a PNG file (needs native graphics). */
	public void screenshot(File file) throws Exception {
		View root = current().getWindow().getDecorView();
		// Bitmap.createBitmap rejects a width or height of zero, so a screen not yet laid out is
		// drawn into a 1 by 1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
