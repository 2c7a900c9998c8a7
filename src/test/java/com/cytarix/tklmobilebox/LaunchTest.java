/*
 * Taps the row buttons of installed and link items and checks the intents the activity starts,
 * with and without the stock browser, and the extra that a logged-in user hands to one package.
 */
package com.cytarix.tklmobilebox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.cytarix.tklmobilebox.layout.TKappLayout;

import org.junit.Test;

/** Running an installed app and opening a link item. */
public class LaunchTest extends AppTest {

	@Test
	public void runStartsTheInstalledAppAndOpenOpensTheLinkInTheBrowser() throws Exception {
		install("com.example.box.mail", "2.1");
		startApp();
		ListView list = homeListView();
		// An installed package shows 运行, which starts its launcher activity.
		withText(list.getChildAt(0), Button.class, "运行").performClick();
		Intent run = shadowOf(aty).getNextStartedActivity();
		assertEquals("com.example.box.mail.Main", run.getComponent().getClassName());
		withText(list.getChildAt(2), Button.class, "打开").performClick();
		Intent open = shadowOf(aty).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://" + host() + "/files/guide.html", open.getDataString());
		// The link first goes to the stock browser by package; once only another browser can open
		// web pages, it goes out as an intent with no component.
		assertEquals("com.android.browser", open.getComponent().getPackageName());
		withoutStockBrowser();
		withText(list.getChildAt(2), Button.class, "打开").performClick();
		assertEquals("http://" + host() + "/files/guide.html", openedInBrowser());
	}

	@Test
	public void aLoggedInAgentHandsItsNameToTheNamedPackage() throws Exception {
		install("com.cytarix.tkyb", "1.5");
		startApp();
		LoginTest.login(this, "zhangsan", "123456", true, 0);
		ListView list = BoxLauncher.find(find(TKappLayout.class), ListView.class);
		withText(list.getChildAt(0), Button.class, "运行").performClick();
		Intent run = shadowOf(aty).getNextStartedActivity();
		assertEquals("com.cytarix.tkyb.Main", run.getComponent().getClassName());
		// After login, the started intent carries the user name and password joined by a tab in
		// FENAME.
		assertEquals("zhangsan\t123456", run.getStringExtra("FENAME"));
	}
}
