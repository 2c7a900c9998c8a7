package com.cytarix.tklmobilebox;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import boxserver.BoxServer;

import com.cytarix.tklmobilebox.common.AppPublicData;
import com.cytarix.tklmobilebox.layout.AllAppList;
import com.cytarix.tklmobilebox.layout.AppLoadView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: does the host's part for the app. It points the app at the box server named by the
 * system property box.host (host:port), or at a stand-in it starts on a free loopback port,
 * starts BoxMainAty under Robolectric, waits until the home list has come from the server and
 * saves the screen as target/box-home.png. Run it with mvn test -Dtest=BoxLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoxLauncher {

	@Test
	public void launch() throws Exception {
		String host = System.getProperty("box.host");
		BoxServer server = null;
		if (host == null) {
			server = BoxServer.start(0);
			host = "127.0.0.1:" + server.getPort();
		}
		// Native graphics sets up its JNI class references on first use; done here on the main
		// thread, the app's icon threads don't race to do it (which can abort the JVM). Images
		// then decode on any thread, so the saved screen shows the icons the server sent.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
		BoxMainAty aty = start(host);
		waitFor(() -> homeList(aty) != null);
		// Gives the icons 1.5 s to arrive before the screen is saved.
		waitFor(() -> false, 1500);
		System.out.println("home list from " + host + ": " + homeList(aty).getChildCount() + " rows shown");
		System.out.println("screen saved: " + saveScreen(aty, "box-home"));
		if (server != null) {
			server.stop();
		}
	}

	/** The last activity started, as the host holds it, to end it. */
	public static org.robolectric.android.controller.ActivityController<BoxMainAty> controller;

	/**
	 * Mounts the SD card, as on the phones the app was written for, points the app at the server
	 * and starts its activity, as Android would.
	 */
	public static BoxMainAty start(String host) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppPublicData.setHostPort(host);
		// setup() runs create, start, resume and makes the window visible, so the views are laid
		// out.
		controller = Robolectric.buildActivity(BoxMainAty.class).setup();
		return controller.get();
	}

	/** The home tab's list, once it has arrived. */
	public static AllAppList homeList(BoxMainAty aty) {
		View root = aty.findViewById(android.R.id.content);
		// Before the content view is set there is no child, and so no page.
		View page = ((android.view.ViewGroup) root).getChildCount() == 0 ? null : find(root, AppLoadView.class);
		// Null until both the page and its list exist; callers poll this.
		return page == null ? null : find(page, AllAppList.class);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View v, Class<T> type) {
		// Depth first, parent first: the first match in tree order, or null if none.
		if (type.isInstance(v)) {
			return (T) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T found = find(g.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the main looper, while background work goes on, until the condition holds. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		waitFor(done, 20000);
	}

	public static boolean waitFor(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Under Robolectric, results posted by background work run only when the main looper
			// is idled, so each pass idles it.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			// 20 ms between polls lets the background threads run.
			Thread.sleep(20);
		}
		// Only waits of 20 s or more fail on timeout; shorter ones are pauses and return false, as
		// idle's 300 ms does.
		if (millis >= 20000) {
			throw new AssertionError("timed out");
		}
		return false;
	}

	public static File saveScreen(BoxMainAty aty, String name) throws Exception {
		View decor = aty.getWindow().getDecorView();
		// Needs a laid-out decor; a width or height of 0 makes createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		// Relative to the working directory; under Maven that is the project, giving
		// target/box-home.png.
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality 100 is ignored.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsoluteFile();
	}
}
