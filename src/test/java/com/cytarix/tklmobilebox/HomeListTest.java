/*
 * Checks the home tab against the test server: toolbar labels, the rows built from the home list,
 * the news line, the row icons and the rows saved in SQLite. Other tests restart the app with the
 * server down, preload the server's install records and the device's packages to check what gets
 * reported, and leave the phone with Wi-Fi only.
 */
package com.cytarix.tklmobilebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cytarix.tklmobilebox.database.AppDBHelper;
import com.cytarix.tklmobilebox.entity.GeneralAppEntity;
import com.cytarix.tklmobilebox.layout.widget.MarqueeView;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

/** The start, the home list and the install report. */
public class HomeListTest extends AppTest {

	private List<String> rowTexts() {
		return texts(homeListView());
	}

	@Test
	public void startShowsToolbarNewsAndTheServersHomeList() throws Exception {
		startApp();
		assertEquals(List.of("首页", "更新", "反馈", "在线服务", "登录"), texts(box.tvBottom));
		List<String> rows = rowTexts();
		// Each row gives three texts: name, a version and size line, and a status; the third item
		// has no version or size, so both print null, and its status is 打开.
		assertEquals(List.of("移动邮件", "版本:2.1    大小:56.94KB", "未安装", "办公助手", "版本:3.0    大小:70.62KB", "未安装",
				"服务指南", "版本:null    大小:null", "打开"), rows);
		MarqueeView news = find(MarqueeView.class);
		waitFor(() -> news.getVisibility() == View.VISIBLE);
		assertEquals("应用盒子新版上线，欢迎下载办公助手 3.0。", news.getText().toString());
		// the row icons come from the server's icon files
		ListView list = homeListView();
		// Icons load in the background, so this polls until the first row's bitmap came from the
		// icon file named for that app.
		waitFor(() -> shadowOf(((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.image_icon)).getDrawable())
				.getBitmap()).getDescription().contains("/移动邮件mail.png_ICON"));
		// The list is stored under type 001, one entry per item, the first with its two screenshot
		// resources.
		GeneralAppEntity[] saved = new AppDBHelper(aty).selectappbyType("001");
		assertEquals(3, saved.length);
		assertEquals("com.example.box.mail", saved[0].getAppPackage());
		assertEquals(2, saved[0].getResourceList().length);
	}

	@Test
	public void homeListComesFromSqliteWhenTheServerCannotBeReached() throws Exception {
		startApp();
		List<String> online = rowTexts();
		server.stop();
		// Starting again with the server down must show the same rows, read back from the
		// database.
		aty.finish();
		startApp();
		assertEquals(online, rowTexts());
	}

	@Test
	public void installedAndRemovedAppsAreReportedAfterTheList() throws Exception {
		install("com.example.box.mail", "2.1");
		install("com.example.box.office", "3.0");
		// The server's record: office at an older version, and a package that is not on the
		// device.
		server.installs.put(IMEI, new ConcurrentHashMap<String, String>(
				java.util.Map.of("com.example.box.office", "2.9", "com.example.box.book.product", "1.0")));
		startApp();
		// Reports follow the list load, so four calls are awaited before checking that the record
		// now matches the device and the missing package was reported removed.
		waitFor(() -> server.calls.size() >= 4);
		assertEquals(java.util.Map.of("com.example.box.mail", "2.1", "com.example.box.office", "3.0"), server.installs.get(IMEI));
		assertTrue(server.calls.contains("unInstallApp[" + IMEI + ", com.example.box.book.product, 001]"));
		assertTrue(server.calls.contains("installedApp[" + IMEI + ", " + IMEI + ", 2.1, com.example.box.mail, 001]"));
		assertNotNull(aty);
	}

	@Test
	public void aPackageWithoutVersionNameIsReportedAsVersionEmpty() throws Exception {
		install("com.example.box.mail", null);
		install("com.example.box.office", null);
		server.installs.put(IMEI, new ConcurrentHashMap<String, String>(java.util.Map.of("com.example.box.mail", "2.1")));
		startApp();
		// A null versionName on the device reaches the server as an empty string.
		waitFor(() -> "".equals(server.installs.get(IMEI).get("com.example.box.office")));
		assertEquals("2.1", server.installs.get(IMEI).get("com.example.box.mail"));
	}

	@Test
	public void aPhoneWithoutAMobileRadioLoadsTheListOverWifi() throws Exception {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// No mobile network info, only a connected Wi-Fi, and the list must still load.
		shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED));
		startApp();
		waitFor(() -> rowTexts().contains("移动邮件"));
	}
}
