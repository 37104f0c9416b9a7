/*
 * Drives MainActivity through Robolectric against ShopServer: each test opens the home screen,
 * acts on a view and checks the intent it starts, the dialog it shows or the thread it leaves.
 * Started screens are not launched by themselves; nextStarted takes their intents from the
 * application's queue and open builds a screen from one when a test needs it.
 */
package blt.cmy.juyinwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import blt.cmy.juyinwang.Views.IntroActivity;
import blt.cmy.juyinwang.Views.LoginActivity;
import blt.cmy.juyinwang.Views.MainActivity;
import blt.cmy.juyinwang.Views.UcenterActivity;
import blt.cmy.juyinwang.Views.ZhuanbanActivity;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home screen's ads and buttons, and back asking before it quits. */
public class HomeTest extends AppTestBase {

	private MainActivity home() {
		return open(MainActivity.class, new Intent());
	}

	@Test
	public void hotlineDialsTheCachedNumber() throws Exception {
		// The number is put only in the memory cache, so the dial intent must take it from there.
		app.setCacheData("WebsitePhone400", "400-800-8888");
		click(home(), R.id.btn_tel);
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-8888", dial.getDataString());
	}

	@Test
	public void adShowsItsPictureAndOpensItsLink() throws Exception {
		MainActivity main = home();
		Gallery gallery = (Gallery) main.findViewById(R.id.gallery);
		// The adapter is set once the ad list has arrived, so wait before reading it.
		waitFor(() -> gallery.getAdapter() != null);
		// Position 1 is the second ad, whose picture and link are checked below.
		View item = gallery.getAdapter().getView(1, null, gallery);
		ImageView image = (ImageView) item.findViewById(R.id.image);
		// The placeholder is replaced only when AdvAdapter's download thread finishes, so poll
		// until the bitmap is the 640 px wide picture.
		waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 640);
		item.performClick();
		Intent link = nextStarted();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertTrue(link.getDataString().endsWith("/ad/2"));
	}

	@Test
	public void leavingHomeStopsTheAdTimer() throws Exception {
		// Threads that exist before the screen opens are excluded; java.util.Timer names its
		// threads Timer-N by default, which is how the home screen's timer is found.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		Gallery gallery = (Gallery) home.get().findViewById(R.id.gallery);
		waitFor(() -> gallery.getAdapter() != null);
		Thread timer = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
		// Runs the full pause, stop, destroy path; the timer thread must end within 5 seconds for
		// the test to pass.
		home.pause().stop().destroy();
		timer.join(5000);
		assertFalse(timer.isAlive());
	}

	@Test
	public void introScreenHasTitleAndText() throws Exception {
		click(home(), R.id.btn_info);
		Intent intent = nextStarted();
		assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());
		IntroActivity intro = open(intent);
		assertEquals("公司简介", ((TextView) intro.findViewById(R.id.tv_title)).getText().toString());
		// The two-argument TopMenuListener form used by IntroActivity is expected to show back and
		// hide logout.
		assertEquals(View.VISIBLE, intro.findViewById(R.id.ico_back).getVisibility());
		assertEquals(View.GONE, intro.findViewById(R.id.ico_logout).getVisibility());
	}

	@Test
	public void memberCentreAndQuotesNeedLogin() throws Exception {
		// User id "0" means logged out, so the member and quote buttons must lead to login
		// instead.
		app.setUserid("0");
		MainActivity main = home();
		click(main, R.id.btn_user);
		assertEquals(LoginActivity.class.getName(), startedClass());
		click(main, R.id.btn_huace);
		assertEquals(LoginActivity.class.getName(), startedClass());

		app.setUserid("1001");
		click(main, R.id.btn_user);
		assertEquals(UcenterActivity.class.getName(), startedClass());
		// Parallel arrays: each quote button must open ZhuanbanActivity with the product extra at
		// the same index.
		int[] buttons = { R.id.btn_huace, R.id.btn_caiye, R.id.btn_fengtao, R.id.btn_mail };
		String[] products = { "book", "singlepage", "envelope", "mailer" };
		for (int i = 0; i < buttons.length; i++) {
			click(main, buttons[i]);
			Intent quote = nextStarted();
			assertEquals(ZhuanbanActivity.class.getName(), quote.getComponent().getClassName());
			assertEquals(products[i], quote.getStringExtra("product"));
		}
	}

	@Test
	public void backAsksBeforeQuitting() throws Exception {
		MainActivity main = home();
		// Calls onKeyDown directly so the screen's own back handling runs, which must show the
		// confirm dialog rather than finish.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出软件么？", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
		// The negative button cancels quitting, so the screen must stay open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !dialog.isShowing());
		assertFalse(main.isFinishing());
	}
}
