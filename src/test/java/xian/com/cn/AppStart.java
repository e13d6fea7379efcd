/*
 * Launches the app once with AppDriver, prints the class and visible texts of the screen it lands
 * on, and writes a PNG of that screen to target/screen.png; native graphics mode is needed for the
 * drawing.
 */
package xian.com.cn;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import xian.com.cn.common.util.SharedPreferencesKeeper;

/**
 * The README's start command (mvn test -Dtest=AppStart): starts the app as Android would, against the server
 * stand-in, prints the screen then showing and saves a picture of it as target/screen.png. With
 * -Dguide.done=true the guide counts as seen, as a previous run leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends BackendTest {

	@Test
	public void start() throws Exception {
		AppDriver app = new AppDriver();
		// Boolean.getBoolean reads the system property, which is true only when guide.done is set
		// to "true".
		if (Boolean.getBoolean("guide.done")) {
			SharedPreferencesKeeper.writeInfomation(RuntimeEnvironment.getApplication(), 4, "false");
		}
		Activity shown = app.launch();
		System.out.println("showing: " + shown.getClass().getName());
		for (String text : app.texts()) {
			System.out.println("  " + text);
		}
		app.screenshot(new File("target/screen.png"));
	}
}
