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
import android.widget.ListView;
import android.widget.TextView;

import boxserver.BoxServer;

import com.cytarix.tklmobilebox.layout.DetailLayout;
import com.cytarix.tklmobilebox.layout.LoginLayout;
import com.cytarix.tklmobilebox.layout.MainBoxLayout;

import java.util.ArrayList;
import java.util.List;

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
		// Port 0 lets the system pick a free port; host() reads it back.
		server = BoxServer.start(0);
		// The app reads the device id from TelephonyManager; this fixes it for every test.
		shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		// each test is a fresh process
		LoginLayout.isLogined = false;
		// Like isLogined, a static that would otherwise keep the previous test's value.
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
		// The list arrives from a background call; homeList returns null until it has.
		BoxLauncher.waitFor(() -> BoxLauncher.homeList(aty) != null);
	}

	protected void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		BoxLauncher.waitFor(done);
	}

	protected void idle() throws InterruptedException {
		// The condition is never true, so this only runs the main looper for 300 ms; under 20000
		// ms waitFor returns false instead of failing.
		BoxLauncher.waitFor(() -> false, 300);
	}

	/** Taps the toolbar slot. */
	protected void tapTab(int slot) throws InterruptedException {
		View option = box.tvBottom.getOption(slot);
		// A down and an up at (1,1) make a real tap through the touch path, which performClick
		// would skip; both events share downTime 0.
		option.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		option.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** The title bar's left (0) or right (1) button. */
	protected android.widget.Button titleButton(int side) {
		ViewGroup cell = side == 0 ? box.titleLeftLayout : box.titleRightLayout;
		// The button is the cell's first child.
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
		// The launcher activity is named pkg + ".Main"; LaunchTest expects that class name.
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		// An activity with MAIN and LAUNCHER is what PackageManager.getLaunchIntentForPackage
		// finds.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	/** A phone without the stock browser: another browser opens web pages, and nothing else. */
	protected void withoutStockBrowser() {
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		filter.addDataScheme("https");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
		// With checkActivities on, startActivity throws ActivityNotFoundException for an intent no
		// activity takes, so an intent naming the stock browser fails as on a real phone.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	/** The page the other browser was asked to open. */
	protected String openedInBrowser() {
		Intent open = shadowOf(aty).getNextStartedActivity();
		org.junit.Assert.assertEquals(Intent.ACTION_VIEW, open.getAction());
		// No component: the intent was left for the system to resolve.
		org.junit.Assert.assertNull(open.getComponent());
		return open.getDataString();
	}

	/** The app ignores a second page push or pop within 600 ms, as a double tap. */
	protected void pause() throws InterruptedException {
		// 650 ms clears the 600 ms window with 50 ms to spare.
		Thread.sleep(650);
	}

	protected ListView homeListView() {
		return BoxLauncher.find(BoxLauncher.homeList(aty), ListView.class);
	}

	/** Opens the detail page of a row of the list. */
	protected DetailLayout openDetail(ListView list, int row) throws InterruptedException {
		// Passes the row index as both position and id.
		list.performItemClick(list.getChildAt(row), row, row);
		idle();
		return find(DetailLayout.class);
	}

	/** Delivers a package broadcast as Android does, with the registering activity as context. */
	protected void broadcast(String action, String pkg) throws InterruptedException {
		Intent intent = new Intent(action, android.net.Uri.parse("package:" + pkg));
		for (android.content.BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent)) {
			r.onReceive(aty, intent);
		}
		idle();
	}

	/** Every text shown under the view, in order. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden text view is skipped, but a hidden group is still walked, so its visible text
		// views still count.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The first view of the type under the parent whose text is the one given. */
	protected static <T extends TextView> T withText(View parent, Class<T> type, String text) {
		// Depth first, parent before children, so the first match in layout order wins; null when
		// none matches.
		if (type.isInstance(parent) && text.equals(((TextView) parent).getText().toString())) {
			return type.cast(parent);
		}
		if (parent instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
				T found = withText(((ViewGroup) parent).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected <T extends View> T find(Class<T> type) {
		return BoxLauncher.find(aty.getWindow().getDecorView(), type);
	}
}
