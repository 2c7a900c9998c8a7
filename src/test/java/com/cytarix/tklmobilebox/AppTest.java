package com.cytarix.tklmobilebox;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import boxserver.BoxServer;

import com.cytarix.tklmobilebox.layout.LoginLayout;
import com.cytarix.tklmobilebox.layout.MainBoxLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the server stand-in on a free port and the app as BoxLauncher does; helpers act as the
 * user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String IMEI = "860000000000001";
	protected BoxServer server;
	protected BoxMainAty aty;
	protected MainBoxLayout box;

	@Before
	public void startServer() throws Exception {
		server = BoxServer.start(0);
		shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		// each test is a fresh process
		LoginLayout.isLogined = false;
		BoxMainAty.allAppPackages = "";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected String host() {
		return "127.0.0.1:" + server.getPort();
	}

	/** Starts the app and waits for the home list. */
	protected void startApp() throws Exception {
		aty = BoxLauncher.start(host());
		box = BoxLauncher.find(aty.getWindow().getDecorView(), MainBoxLayout.class);
		BoxLauncher.waitFor(() -> BoxLauncher.homeList(aty) != null);
	}

	protected void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		BoxLauncher.waitFor(done);
	}

	protected void idle() throws InterruptedException {
		BoxLauncher.waitFor(() -> false, 300);
	}

	/** Taps the toolbar slot. */
	protected void tapTab(int slot) throws InterruptedException {
		View option = box.tvBottom.getOption(slot);
		option.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		option.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** The title bar's left (0) or right (1) button. */
	protected android.widget.Button titleButton(int side) {
		ViewGroup cell = side == 0 ? box.titleLeftLayout : box.titleRightLayout;
		return (android.widget.Button) cell.getChildAt(0);
	}

	protected void tapTitle(int side) throws InterruptedException {
		titleButton(side).performClick();
		idle();
	}

	/** Installs a package with a launcher activity on the device. */
	protected void install(String pkg, String version) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionName = version;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	protected <T extends View> T find(Class<T> type) {
		return BoxLauncher.find(aty.getWindow().getDecorView(), type);
	}
}
