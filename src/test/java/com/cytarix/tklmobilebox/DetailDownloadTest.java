/*
 * Drives the detail page and the app download through the running activity and the test server.
 * Each test starts the app, opens the first or second home-list row and reads the result back from
 * the views, the saved files and the intents the activity started. Saved files are compared byte
 * for byte with the resources that served loads from the classpath. The last test calls the
 * downloader directly, against the test server, a plain HttpServer that ignores Range, and a
 * stopped server.
 */
package com.cytarix.tklmobilebox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytarix.tklmobilebox.entity.AppListItemEntity;
import com.cytarix.tklmobilebox.filedown.LoadFileMethod;
import com.cytarix.tklmobilebox.filedown.SaveTools;
import com.cytarix.tklmobilebox.layout.DetailLayout;
import com.cytarix.tklmobilebox.layout.widget.MyCornerLines;
import com.cytarix.tklmobilebox.layout.widget.MyViewFlipper;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

/** The detail page, and the download and install of an app. */
public class DetailDownloadTest extends AppTest {

	/**
	 * Reads a file from the files folder beside BoxServer's class on the classpath, so assertions
	 * can compare what was saved with what the server sends.
	 */
	static byte[] served(String name) throws Exception {
		try (InputStream in = boxserver.BoxServer.class.getResourceAsStream("files/" + name)) {
			return in.readAllBytes();
		}
	}

	/** What the flipper's page shows: the file its picture was read from, or its text. */
	private static String shown(MyViewFlipper flipper) {
		// The flipper's current child is a container whose first child is the page; while it is
		// missing or still a ProgressBar the result is empty, so waitFor keeps polling until the
		// picture arrives.
		View page = ((ViewGroup) flipper.getCurrentView()).getChildAt(0);
		if (page == null || page instanceof ProgressBar) {
			return "";
		}
		if (!(page.getBackground() instanceof BitmapDrawable)) {
			return ((TextView) page).getText().toString();
		}
		// Robolectric describes a decoded bitmap by the path it was read from, which lets the
		// checks name the screenshot file shown.
		return shadowOf(((BitmapDrawable) page.getBackground()).getBitmap()).getDescription();
	}

	/**
	 * A move event at x and y 10; onFling gets these directly, so only the x order counts: 50 then
	 * 200 goes back to the first shot, 200 then 50 on to the second.
	 */
	private static MotionEvent at(float x) {
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 10, 0);
	}

	@Test
	public void detailShowsScreenshotsThatFlipBySwipeOrDotAndBackReturns() throws Exception {
		startApp();
		DetailLayout detail = openDetail(homeListView(), 0);
		assertEquals("详        细", texts(box.titleCenterLayout).get(0));
		assertEquals(true, texts(detail).contains("随时收发公司邮件，附件可离线查看。"));
		MyViewFlipper flipper = find(MyViewFlipper.class);
		MyCornerLines dots = find(MyCornerLines.class);
		// One dot per screenshot of this app; clicking the second dot switches the flipper to the
		// second picture.
		assertEquals(2, dots.getChildCount());
		waitFor(() -> shown(flipper).contains("/mail_1.png"));
		dots.getChildAt(1).performClick();
		waitFor(() -> shown(flipper).contains("/mail_2.png"));
		// the screenshot was saved where the page reads it
		File shot = new File(SaveTools.getSaveDir(aty, SaveTools.TKLSOURCEPATH), "mail_2.png");
		// The saved name mail_2.png differs from the served shot2.png, so the file is named apart
		// from the url it came from.
		assertArrayEquals(served("shot2.png"), Files.readAllBytes(shot.toPath()));
		flipper.onFling(at(50), at(200), 0, 0);
		assertTrue(shown(flipper).contains("/mail_1.png"));
		flipper.onFling(at(200), at(50), 0, 0);
		assertTrue(shown(flipper).contains("/mail_2.png"));
		// The left title button goes back: the detail page is gone and the first head list again
		// holds one page.
		tapTitle(0);
		assertNull(find(DetailLayout.class));
		assertEquals(1, box.headLists[0].size());
	}

	/**
	 * Hands the button's tag, the list item, back through the one-slot array, because the method
	 * already returns the button.
	 */
	private Button downloadButton(DetailLayout detail, AppListItemEntity[] item) {
		Button btn = withText(detail, Button.class, "下载");
		item[0] = (AppListItemEntity) btn.getTag();
		return btn;
	}

	@Test
	public void downloadShowsProgressThenInstallHandsTheApkToTheInstaller() throws Exception {
		startApp();
		AppListItemEntity[] item = new AppListItemEntity[1];
		Button btn = downloadButton(openDetail(homeListView(), 0), item);
		btn.performClick();
		// The download runs off the main thread; waitFor runs the looper until the label turns to
		// 安装, and the saved apk must then equal mail.apk.
		waitFor(() -> "安装".equals(btn.getText().toString()));
		File apk = new File(item[0].getApkSavaPath());
		assertArrayEquals(served("mail.apk"), Files.readAllBytes(apk.toPath()));
		// The second click passes the apk to the installer as a VIEW intent with the apk MIME type
		// and the saved file's path.
		btn.performClick();
		Intent install = shadowOf(aty).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void anInterruptedDownloadResumesFromWhatIsSaved() throws Exception {
		startApp();
		// The partial file the downloader resumes from: app name, version and .temp. Filling it
		// with 7s makes the kept bytes tell apart from fetched ones.
		File part = new File(SaveTools.getSaveDir(aty, SaveTools.TKLAPPPATH), "移动邮件_2.1_.temp");
		byte[] kept = new byte[20000];
		Arrays.fill(kept, (byte) 7);
		part.getParentFile().mkdirs();
		Files.write(part.toPath(), kept);
		AppListItemEntity[] item = new AppListItemEntity[1];
		Button btn = downloadButton(openDetail(homeListView(), 0), item);
		btn.performClick();
		waitFor(() -> "安装".equals(btn.getText().toString()));
		byte[] whole = served("mail.apk");
		byte[] got = Files.readAllBytes(part.toPath());
		assertEquals(whole.length, got.length);
		// the saved part was kept and only the rest was fetched
		assertArrayEquals(kept, Arrays.copyOf(got, kept.length));
		// From offset 20000 on, the file must match the served apk from the same offset, so only
		// the rest was fetched and appended.
		assertArrayEquals(Arrays.copyOfRange(whole, kept.length, whole.length), Arrays.copyOfRange(got, kept.length, got.length));
	}

	@Test
	public void aDownloadAlreadyCompleteGoesToInstallAndOneThatCannotBeSavedFails() throws Exception {
		startApp();
		File part = new File(SaveTools.getSaveDir(aty, SaveTools.TKLAPPPATH), "移动邮件_2.1_.temp");
		// A partial file already at full length: clicking must still reach 安装 and leave the file
		// unchanged.
		Files.write(part.toPath(), served("mail.apk"));
		AppListItemEntity[] item = new AppListItemEntity[1];
		Button btn = downloadButton(openDetail(homeListView(), 0), item);
		btn.performClick();
		waitFor(() -> "安装".equals(btn.getText().toString()));
		assertArrayEquals(served("mail.apk"), Files.readAllBytes(part.toPath()));
		// a folder where the file goes: no byte can be written
		File office = new File(part.getParentFile(), "办公助手_3.0_.temp");
		office.mkdirs();
		// Waits out the 600 ms double-tap guard before and after going back, so neither the pop
		// nor the next push is ignored.
		pause();
		tapTitle(0);
		pause();
		Button officeBtn = downloadButton(openDetail(homeListView(), 1), item);
		officeBtn.performClick();
		// A failed download shows the 下载失败 toast and puts the label back to 下载.
		waitFor(() -> "下载失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals("下载", officeBtn.getText().toString());
	}

	@Test
	public void theImageDownloaderStartsAfreshWhenTheSavedPartCannotBeResumed() throws Exception {
		// Calls the downloader without the app, with a folder and a file name; it returns the
		// file's path, or null when nothing could be fetched.
		File dir = Files.createTempDirectory("shots").toFile();
		File shot = new File(dir, "s.png");
		byte[] whole = served("shot1.png");
		// longer than the served file
		Files.write(shot.toPath(), new byte[whole.length + 100]);
		// A saved part longer than the file cannot be resumed, so the download starts over and the
		// file ends exactly equal to shot1.png.
		assertEquals(shot.getPath(), LoadFileMethod.download("http://" + host() + "/files/shot1.png", dir.getPath(), "s.png"));
		assertArrayEquals(whole, Files.readAllBytes(shot.toPath()));
		// a server that ignores Range sends the whole file again
		HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Answers HEAD with only the length and GET with the whole body at status 200, whatever
		// Range asked.
		plain.createContext("/", ex -> {
			boolean head = "HEAD".equals(ex.getRequestMethod());
			if (head) {
				ex.getResponseHeaders().set("Content-Length", String.valueOf(whole.length));
			}
			ex.sendResponseHeaders(200, head ? -1 : whole.length);
			if (!head) {
				ex.getResponseBody().write(whole);
			}
			ex.close();
		});
		plain.start();
		// With 100 bytes saved, the whole body sent again must not be appended after them; the
		// file must end equal to shot1.png.
		Files.write(shot.toPath(), Arrays.copyOf(whole, 100));
		LoadFileMethod.download("http://127.0.0.1:" + plain.getAddress().getPort() + "/shot1.png", dir.getPath(), "s.png");
		plain.stop(0);
		assertArrayEquals(whole, Files.readAllBytes(shot.toPath()));
		// no server: no file to show
		String gone = "http://" + host() + "/files/shot2.png";
		// With the server stopped the connection fails and download returns null.
		server.stop();
		assertNull(LoadFileMethod.download(gone, dir.getPath(), "t.png"));
	}
}
