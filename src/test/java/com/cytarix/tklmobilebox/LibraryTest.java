/*
 * Robolectric tests of the installed-package page, the subfiledown program run as a separate Java
 * process, the app-type and SQLite database helpers, the list adapters and choice dialog, and the
 * file and package helpers. Each test sets up through the shared AppTest base (install, startApp,
 * idle) and then checks one of three things: the intents the activity started, the rows read back
 * from the database, or the files left on disk.
 */
package com.cytarix.tklmobilebox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cytarix.tklmobilebox.common.BoxTools;
import com.cytarix.tklmobilebox.common.FreshDataMethod;
import com.cytarix.tklmobilebox.common.MyMethods;
import com.cytarix.tklmobilebox.common.OMG;
import com.cytarix.tklmobilebox.common.Tools;
import com.cytarix.tklmobilebox.database.AppDBHelper;
import com.cytarix.tklmobilebox.database.BaseDBHelper;
import com.cytarix.tklmobilebox.filedown.SaveTools;
import com.cytarix.tklmobilebox.layout.CopyOfSharAppList;
import com.cytarix.tklmobilebox.layout.widget.ItemListAdapter;
import com.cytarix.tklmobilebox.layout.widget.MapListViewCache;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The installed-package page, subfiledown, and the helpers callers use as a library. */
public class LibraryTest extends AppTest {

	/**
	 * xhdpi runs this test at density 2, so the size check at the end can tell a 2-pixel offset
	 * from a 2-dp one, which would be 4 pixels.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "xhdpi")
	public void theInstalledPackagePageListsPackagesAndLaunchesTheTappedOne() throws Exception {
		install("com.example.box.office", "3.0");
		startApp();
		CopyOfSharAppList page = new CopyOfSharAppList(aty);
		box.showNext(page);
		idle();
		ListView list = BoxLauncher.find(page, ListView.class);
		// Keeps the last row whose texts contain 3.0_0, which the install with version 3.0 above
		// must produce; row stays -1 when no row matches.
		int row = -1;
		for (int i = 0; i < list.getCount(); i++) {
			// The list's items are the row views themselves, so the item is searched for its texts
			// directly.
			if (texts((View) list.getItemAtPosition(i)).contains("3.0_0")) {
				row = i;
			}
		}
		View office = (View) list.getItemAtPosition(row);
		list.performItemClick(office, row, row);
		assertEquals("com.example.box.office.Main", shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
		// The row's own 启动 button must launch the same activity as a tap on the whole row;
		// getNextStartedActivity takes one intent off the queue per call, so each assert sees its
		// own launch.
		withText(office, Button.class, "启动").performClick();
		assertEquals("com.example.box.office.Main", shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
		// the name is two pixels larger than plain text, on a screen of density 2 too
		TextView name = (TextView) ((ViewGroup) withText(office, TextView.class, "3.0_0").getParent()).getChildAt(0);
		// The name is the first child beside the version label. If plain text measured 28 px, the
		// name must measure 30 px; a 2-dp offset would give 32 px and fail.
		assertEquals(new TextView(aty).getTextSize() + 2, name.getTextSize(), 0.01f);
	}

	@Test
	public void subfiledownResumesADownloadAsAPlainJavaProgram() throws Exception {
		File dir = Files.createTempDirectory("subfiledown").toFile();
		// On a Unix file system this is ca.mp3 inside a folder named D: under dir, so a program
		// running in dir that opens D:/ca.mp3 relatively reaches this same file.
		File out = new File(dir, "D:/ca.mp3");
		out.getParentFile().mkdirs();
		// 20000 zero bytes stand for the part already fetched; the program must keep them and add
		// only the rest.
		byte[] kept = new byte[20000];
		Files.write(out.toPath(), kept);
		// Only target/classes is on the class path of the child JVM, so the class must run without
		// Android or the test libraries; the address arrives as the system property
		// subfiledown.url.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Dsubfiledown.url=http://" + host() + "/files/mail.apk", "-cp", new File("target/classes").getAbsolutePath(),
				"com.cytarix.tklmobilebox.filedown.subfiledown").directory(dir).inheritIO().start();
		assertEquals(0, p.waitFor());
		byte[] whole = DetailDownloadTest.served("mail.apk");
		byte[] got = Files.readAllBytes(out.toPath());
		assertArrayEquals(kept, Arrays.copyOf(got, kept.length));
		// The tail arrays can be equal only when their lengths match, so together with the check
		// above this also makes the file exactly whole.length bytes long.
		assertArrayEquals(Arrays.copyOfRange(whole, kept.length, whole.length), Arrays.copyOfRange(got, kept.length, got.length));
	}

	@Test
	public void aSavedListReplacesOnlyTheRowsOfItsOwnType() throws Exception {
		startApp();
		LoginTest.login(this, "zhangsan", "123456", false, 0);
		AppDBHelper db = new AppDBHelper(aty);
		// After login the table holds two rows of type 002, which serve as the control for the
		// replace below.
		assertEquals(2, db.selectappbyType("002").length);
		// Saves only the first 001 row; the counts of types 002 and 003 checked after it must not
		// change.
		FreshDataMethod.saveAppInfo(aty, Arrays.copyOf(db.selectappbyType("001"), 1), "001");
		assertEquals(1, db.selectappbyType("001").length);
		assertEquals(2, db.selectappbyType("002").length);
		assertEquals(2, db.selectappbyType("003").length);
		// a type the server now lists nothing of loses all its rows
		db.deleapptypeEtys(new com.cytarix.tklmobilebox.entity.GeneralAppEntity[0], "003");
		assertEquals(0, db.selectappbyType("003").length);
		assertEquals(2, db.selectappbyType("002").length);
	}

	@Test
	public void theDatabaseHelperWritesInItsOwnTransactions() {
		BaseDBHelper helper = new BaseDBHelper();
		// getConnection sets sqlhelper, which every call below is given.
		helper.getConnection(org.robolectric.RuntimeEnvironment.getApplication());
		assertTrue(helper.updateBySql(helper.sqlhelper, null, "CREATE TABLE T (ID TEXT PRIMARY KEY, V TEXT)"));
		ContentValues v = new ContentValues();
		v.put("ID", "a");
		v.put("V", "1");
		assertTrue(helper.insert(helper.sqlhelper, "T", null, v));
		v.put("V", "2");
		// A second insert with the same ID still reports true, and the single row counted later
		// shows that no duplicate was kept.
		assertTrue(helper.insert(helper.sqlhelper, "T", null, v));
		ContentValues w = new ContentValues();
		w.put("V", "3");
		// The where arguments come before the where clause here, unlike SQLiteDatabase.update.
		assertTrue(helper.update(helper.sqlhelper, "T", w, new String[] { "a" }, "ID=?"));
		SQLiteDatabase db = helper.sqlhelper.getReadableDatabase();
		Cursor c = helper.select_query(db, "T", null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// Column 1 is V, the second column of T, and it holds the updated value.
		assertEquals("3", c.getString(1));
		c.close();
		helper.closeConnection(db);
		assertTrue(helper.delete(helper.sqlhelper, "T", "ID=?", new String[] { "a" }));
		// Bad SQL makes updateBySql report false rather than throw.
		assertFalse(helper.updateBySql(helper.sqlhelper, null, "NOT SQL"));
	}

	/**
	 * The adapter is given this class, not an instance. findView must run before setAttributes,
	 * because findView creates the tv that setAttributes fills.
	 */
	public static class Row extends ItemListAdapter.Builder {
		TextView tv;

		@Override
		protected View findView(ViewGroup parent) {
			tv = new TextView(parent.getContext());
			return tv;
		}

		@Override
		protected void setAttributes(Object object) {
			tv.setText(String.valueOf(object));
		}
	}

	@Test
	public void theAdaptersAndDialogsBuildTheirRows() throws Exception {
		startApp();
		ListView lv = new ListView(aty);
		// The ArrayList wrapper is needed because List.of is immutable and the adapter removes
		// from and adds to this list.
		ItemListAdapter adapter = new ItemListAdapter(aty, new ArrayList<Object>(List.of("a", "b")), Row.class);
		assertEquals("b", ((TextView) adapter.getView(1, null, lv)).getText().toString());
		adapter.removeData("a");
		adapter.addData(List.of("c", "d"));
		// Removing a from a, b and adding c, d leaves b, c, d, which makes three rows.
		assertEquals(3, adapter.getCount());
		adapter.setData(null);
		// With null data the adapter still builds a row at position 0, and that row shows the 没有数据
		// placeholder.
		assertEquals("没有数据", ((TextView) adapter.getView(0, null, lv)).getText().toString());

		View row = LayoutInflater.from(aty).inflate(R.layout.applistitem, null);
		MapListViewCache cache = new MapListViewCache(row);
		assertEquals(row.findViewById(R.id.appname), cache.getAppName());
		assertEquals(row.findViewById(R.id.image_icon), cache.getImageView());

		String[] picked = new String[1];
		// Labels and tag values pair by index, so 湖北 carries the tag "2"; the listener reads the
		// tag of the view that was tapped.
		AlertDialog dialog = OMG.getDialogBox().showAlertDialog("分公司", new String[] { "北京", "湖北" }, new String[] { "1", "2" },
				v -> picked[0] = (String) v.getTag());
		withText(dialog.getWindow().getDecorView(), Button.class, "湖北").performClick();
		assertEquals("2", picked[0]);
		// A pick also closes the dialog.
		assertFalse(dialog.isShowing());
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void filesAndPackagesAreFoundWhereTheCallersLook() throws Exception {
		install("com.example.box.mail", "2.1");
		startApp();
		new BoxTools(aty).getMapPackages(0);
		// Each package is recorded as package#version&, so mail 2.1 appears as
		// com.example.box.mail#2.1&.
		assertTrue(BoxTools.strNamePackages.contains("com.example.box.mail#2.1&"));
		// app-private storage while no card is mounted, else a folder made on the card
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
		assertEquals(aty.getFilesDir() + File.separator + "x", SaveTools.getSaveDir(aty, "x"));
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// The nested name x/y creates both folders on the card.
		File dir = new File(SaveTools.getSaveDir(aty, "x" + File.separator + "y"));
		assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), "x/y"), dir);
		assertTrue(dir.isDirectory());
		new File(dir, "a").createNewFile();
		new File(dir, "b").createNewFile();
		new File(dir, "c").mkdir();
		new File(dir, "c/d").createNewFile();
		// one call takes the folder with all it holds
		assertEquals(1, Tools.DeleteFile(dir));
		assertFalse(dir.exists());
		assertEquals(0, Tools.DeleteFile(dir));
		new BoxTools(aty).openApp("com.example.box.mail");
		Intent run = shadowOf(aty).getNextStartedActivity();
		assertEquals("com.example.box.mail.Main", run.getComponent().getClassName());
	}
}
