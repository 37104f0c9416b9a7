/*
 * Starts the app as the launcher would. launch() asks the package manager for this package's
 * launcher activity, checks that it is WelcomeActivity, opens it and returns the next intent it
 * started. The tests follow that intent to MainActivity with ShopServer running and with it
 * stopped. They also check that UpdateService starts a download only once ShopServer.newestVersion
 * is raised.
 */
package blt.cmy.juyinwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Gallery;
import android.widget.LinearLayout;

import blt.cmy.juyinwang.Services.UpdateService;
import blt.cmy.juyinwang.Views.MainActivity;
import blt.cmy.juyinwang.Views.WelcomeActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.ShopServer;

/** The app started from its launcher. The README's start command runs startReachesHome. */
public class StartTest extends AppTestBase {

	private Intent launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		assertEquals(WelcomeActivity.class.getName(), found.get(0).activityInfo.name);
		open(main.setClassName(app, found.get(0).activityInfo.name));
		return nextStarted();
	}

	@Test
	public void startReachesHome() throws Exception {
		// Saved before launch, so the app's userid reads 1001 when checked below.
		app.SaveConfigData("userid", "1001");
		Intent home = launch();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Both phone numbers are ShopServer's webconfig values, cached under their Config_Key.
		assertEquals("400-800-8888", app.getCacheData("WebsitePhone400"));
		assertEquals("020-88886666", app.getCacheData("WebsitePhone"));
		assertEquals("1001", app.getUserid());

		MainActivity main = open(home);
		Gallery gallery = (Gallery) main.findViewById(R.id.gallery);
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.dotlist);
		waitFor(() -> gallery.getAdapter() != null);
		// ShopServer lists three ads, and the dot row gets one dot per ad.
		assertEquals(3, gallery.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		System.out.println("Home screen: hotline " + app.getCacheData("WebsitePhone400") + ", "
				+ gallery.getAdapter().getCount() + " ads, " + dots.getChildCount() + " dots");
	}

	@Test
	public void serverDownStillOpensHome() throws Exception {
		// With the server stopped, home still opens after a toast. The finally block restarts the
		// server, with its seeded data, for later tests.
		ShopServer.stop();
		try {
			Intent home = launch();
			assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
			waitForToast("远程数据无法访问");
			assertNull(app.getCacheData("WebsitePhone400"));
		} finally {
			ShopServer.start();
		}
	}

	@Test
	public void updateOpensDownloadOnlyWhenNewer() throws Exception {
		WelcomeActivity av = Robolectric.buildActivity(WelcomeActivity.class).get();
		// ShopServer announces version 1 after reset, so no download starts. Raising it to 2 makes
		// the check open BASE/app.apk with ACTION_VIEW.
		new UpdateService(av).ChkUpdate();
		assertNull(org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());

		ShopServer.newestVersion = 2;
		new UpdateService(av).ChkUpdate();
		Intent download = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith("/app.apk"));
	}
}
