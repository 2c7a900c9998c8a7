/*
 * Robolectric tests of the book shelves, the updates tab and their refresh after package
 * broadcasts. shelf() reads each shelf row as its name and button flag. The tests move between the
 * app lists and the shelves with the title buttons. They download and install a book, open link
 * books, and reshape the bottom toolbar. They also check that ACTION_PACKAGE_ADDED and
 * ACTION_PACKAGE_REMOVED broadcasts change only the rows and counts of the affected packages.
 */
package com.cytarix.tklmobilebox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cytarix.tklmobilebox.entity.AppListItemEntity;
import com.cytarix.tklmobilebox.entity.GeneralAppEntity;
import com.cytarix.tklmobilebox.layout.AllAppList;
import com.cytarix.tklmobilebox.layout.AllTushuList;
import com.cytarix.tklmobilebox.layout.UpAppList;
import com.cytarix.tklmobilebox.layout.UpTushuList;
import com.cytarix.tklmobilebox.layout.widget.ToolbarBoxView;
import com.cytarix.tklmobilebox.layout.widget.TushuListBaseAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shelf pages, the updates tab, and their refresh on package broadcasts. */
public class ShelfTest extends AppTest {

	/**
	 * Reads the adapter's data rather than the views, giving name:flag for each row, for example
	 * 产品手册 followed by xiazaif when the book is not installed.
	 */
	private List<String> shelf() {
		TushuListBaseAdapter adapter = (TushuListBaseAdapter) find(GridView.class).getAdapter();
		List<String> out = new ArrayList<String>();
		for (AppListItemEntity item : adapter.getData()) {
			out.add(item.getGeneralEty().getAppName() + ":" + item.getBtnFlag());
		}
		return out;
	}

	@Test
	public void theShelfOpensFromTheHomeListAndComesBack() throws Exception {
		startApp();
		// On the home list title button 1 reads 图书 and opens the shelf; on the shelf it reads 应用
		// and goes back.
		assertEquals("图书", titleButton(1).getText().toString());
		tapTitle(1);
		assertNotNull(find(AllTushuList.class));
		assertEquals(List.of("产品手册:" + AllTushuList.xiazaif, "服务规范:" + AllTushuList.xiazaif), shelf());
		assertEquals("应用", titleButton(1).getText().toString());
		tapTitle(1);
		assertNull(find(AllTushuList.class));
		assertNotNull(find(AllAppList.class));
	}

	@Test
	public void aBookDownloadsFromTheShelfAndGoesToTheInstaller() throws Exception {
		startApp();
		tapTitle(1);
		GridView grid = find(GridView.class);
		// The label under the item, found by the id imageView1, shows the item's state text.
		TextView label = grid.getChildAt(0).findViewById(R.id.imageView1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// A tap asks first, and the positive button starts the download.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "安装".equals(label.getText().toString()));
		AppListItemEntity book = ((TushuListBaseAdapter) grid.getAdapter()).getData().get(0);
		// The saved file must hold exactly the bytes the server serves for book1.apk.
		assertArrayEquals(DetailDownloadTest.served("book1.apk"), Files.readAllBytes(new File(book.getApkSavaPath()).toPath()));
		// Once the label reads 安装, the same tap hands the saved APK to the installer by its path
		// and the package-archive type.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent install = shadowOf(aty).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(book.getApkSavaPath(), install.getData().getPath());
	}

	@Test
	public void theShelfOfTheLoginListOpensFromTheLeftButton() throws Exception {
		startApp();
		LoginTest.login(this, "zhangsan", "123456", false, 0);
		// After login the left title button opens the shelf of the login list, which holds only
		// 培训教材.
		assertEquals("图书", titleButton(0).getText().toString());
		tapTitle(0);
		assertEquals(List.of("培训教材:" + AllTushuList.xiazaif), shelf());
		assertEquals(List.of("注销", "应用"), List.of(titleButton(0).getText().toString(), titleButton(1).getText().toString()));
		tapTitle(1);
		assertNotNull(find(AllAppList.class));
		assertEquals("注销", titleButton(1).getText().toString());
	}

	@Test
	public void aLinkBookIsShelvedRefreshedAndOpenedOnBothShelves() throws Exception {
		startApp();
		withoutStockBrowser();
		GeneralAppEntity link = new GeneralAppEntity();
		link.setAppType("003");
		link.setAppPackage("com.example.box.book.link");
		link.setAppName("在线题库");
		link.setAppUrl("http://" + host() + "/files/guide.html");
		// Both shelves are built directly from one type-003 entry with an appUrl and refreshed by
		// its package before they are shown.
		AllTushuList all = new AllTushuList(box, aty, new GeneralAppEntity[] { link }, "001");
		all.freshList(link.getAppPackage());
		UpTushuList up = new UpTushuList(box, new GeneralAppEntity[] { link });
		up.freshEntitys(link.getAppPackage());
		for (View page : List.of(all, up)) {
			pause();
			box.showNext(page);
			idle();
			GridView grid = BoxLauncher.find(page, GridView.class);
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			// A link book opens its appUrl in the browser on either shelf.
			assertEquals(link.getAppUrl(), openedInBrowser());
		}
	}

	@Test
	public void theToolbarTakesABadgeAtEitherEndAndAShorterStyleList() throws Exception {
		startApp();
		ToolbarBoxView bar = box.tvBottom;
		bar.setPositionTag(0, "1");
		// Index 4 is the last tab, so badges are placed at both ends.
		bar.setPositionTag(4, "2");
		assertEquals(List.of("1", "首页"), texts(bar.getOption(0)));
		assertEquals(List.of("2", "登录"), texts(bar.getOption(4)));
		tapTab(4);
		// The last tab is selected before the bar is rebuilt from a style list that no longer
		// reaches index 4.
		bar.setOptionStyle(new ArrayList<ToolbarBoxView.OptionStyle>(List.of(bar.getOptionStyle(0), bar.getOptionStyle(1),
				bar.getOptionStyle(2))));
		bar.create();
		assertEquals(List.of("首页", "更新"), texts(bar));
	}

	@Test
	public void aBroadcastRefreshesTheRightShelfRowOfAMixedList() throws Exception {
		startApp();
		tapTitle(1);
		install("com.example.box.book.service", "1.2");
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.box.book.service");
		// Only the row of the package named in the broadcast changes, here from xiazaif to
		// qidongf.
		assertEquals(List.of("产品手册:" + AllTushuList.xiazaif, "服务规范:" + AllTushuList.qidongf), shelf());
	}

	@Test
	public void theUpdatesTabListsNewerVersionsWithACountAndItsShelf() throws Exception {
		install("com.example.box.mail", "2.0");
		install("com.example.box.office", "3.0");
		startApp();
		// Mail 2.0 is older than the server's 2.1 while office 3.0 is not, so the badge counts
		// one.
		assertEquals(List.of("1", "更新"), texts(box.tvBottom.getOption(1)));
		tapTab(1);
		UpAppList up = find(UpAppList.class);
		assertEquals(List.of("移动邮件", "版本:2.1    大小:56.94KB", "运行"), texts(up));
		assertEquals("图书", titleButton(1).getText().toString());
		tapTitle(1);
		assertNotNull(find(UpTushuList.class));
		assertEquals("应用", titleButton(1).getText().toString());
	}

	@Test
	public void aBroadcastRefreshesTheUpdatesTabAndItsShelf() throws Exception {
		install("com.example.box.mail", "2.0");
		install("com.example.box.book.product", "0.9");
		startApp();
		LoginTest.login(this, "zhangsan", "123456", false, 0);
		tapTab(2);
		// After login the updates tab is third, and two installed packages, mail 2.0 and the 0.9
		// book, are counted as outdated.
		assertEquals(List.of("2", "更新"), texts(box.tvBottom.getOption(2)));
		install("com.example.box.mail", "2.1");
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.box.mail");
		// Installing mail 2.1 and broadcasting it lowers the count to one.
		assertEquals(List.of("1", "更新"), texts(box.tvBottom.getOption(2)));
		tapTitle(1);
		assertEquals(List.of("产品手册:" + UpTushuList.qidongf), shelf());
		org.robolectric.Shadows.shadowOf(aty.getPackageManager()).removePackage("com.example.box.book.product");
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.box.book.product");
		// Removing the book and broadcasting ACTION_PACKAGE_REMOVED turns its row back to xiazaif.
		assertEquals(List.of("产品手册:" + UpTushuList.xiazaif), shelf());
	}
}
