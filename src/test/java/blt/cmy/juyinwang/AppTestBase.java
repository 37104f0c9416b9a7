/*
 * Base for Robolectric tests: before each test ShopServer is started and reset and the CMYApp
 * instance is fetched. The app's worker threads post results to the main looper, which the tests
 * must run themselves, so waitFor idles it in a loop until a condition holds or 15 seconds pass.
 * The other helpers open screens, put a member into the logged-in state and read or type into
 * views.
 */
package blt.cmy.juyinwang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import blt.cmy.juyinwang.App.CMYApp;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.ShopServer;

/** Runs each test against the stand-in shop server, started once and reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected CMYApp app;

	@Before
	public void startServer() throws Exception {
		ShopServer.start();
		ShopServer.reset();
		app = (CMYApp) RuntimeEnvironment.getApplication();
	}

	/** Lets worker threads post and the main looper run their messages until cond holds. */
	protected static void waitFor(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs messages already posted; ones posted later by worker threads are handled on the
			// next pass after the 20 ms sleep.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	protected static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the next activity the app starts and returns its intent. */
	protected Intent nextStarted() throws InterruptedException {
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		// peek only looks; get then removes the intent so the next call sees the one after it.
		return shadowOf(app).getNextStartedActivity();
	}

	protected String startedClass() throws InterruptedException {
		return nextStarted().getComponent().getClassName();
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the screen that the intent names, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		// Loads the class named by the intent's component, so the intent must be explicit.
		return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/**
	 * Logs in without a request: user id and credentials go into the memory cache and the
	 * credentials into CMYConfig, using the account the other tests log in with.
	 */
	protected void login() {
		app.setUserid("1001");
		app.setCacheData("username", "13800000000");
		app.setCacheData("password", "123456");
		app.SaveConfigData("username", "13800000000");
		app.SaveConfigData("password", "123456");
	}

	protected static void click(Activity av, int id) {
		av.findViewById(id).performClick();
	}

	protected static void type(Activity av, int id, String text) {
		((EditText) av.findViewById(id)).setText(text);
	}

	protected static String text(Activity av, int id) {
		// Searches from the decor view so any view in the window is found.
		return text(av.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
