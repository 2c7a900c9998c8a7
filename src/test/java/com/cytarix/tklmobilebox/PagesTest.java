/*
 * Robolectric tests of the feedback page, the hotline page, the scrolling news line and the Back
 * key. Each test reaches its page through startApp, tapTab or tapTitle. It then checks the toasts,
 * the dialogs, the intents the activity started, the feedback the server recorded, or which
 * layouts are on the page flippers.
 */
package com.cytarix.tklmobilebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cytarix.tklmobilebox.common.GetNews;
import com.cytarix.tklmobilebox.entity.MessageEntity;
import com.cytarix.tklmobilebox.layout.DetailLayout;
import com.cytarix.tklmobilebox.layout.FankuiLayout;
import com.cytarix.tklmobilebox.layout.NewsWebViewLayout;
import com.cytarix.tklmobilebox.layout.widget.MarqueeView;

import java.util.List;

import org.brinonix.util.SoapObjectParser;
import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback, hotlines, news, and Back. */
public class PagesTest extends AppTest {

	/**
	 * Fills the first EditText, the e-mail field, and the EditText beside the "   反馈" label, then
	 * taps title button 1, which reads 发送 on this page.
	 */
	private void send(String email, String text) throws Exception {
		FankuiLayout page = find(FankuiLayout.class);
		EditText mail = BoxLauncher.find(page, EditText.class);
		mail.setText(email);
		EditText body = BoxLauncher.find((View) withText(page, TextView.class, "   反馈").getParent(), EditText.class);
		body.setText(text);
		tapTitle(1);
	}

	@Test
	public void feedbackIsCheckedThenSentAndTheAnswerShown() throws Exception {
		startApp();
		tapTab(2);
		assertEquals("发送", titleButton(1).getText().toString());
		send("not a mail", "好用");
		// A malformed address is refused with a toast; a blank body is refused next with a toast
		// of its own.
		assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
		send("wang@example.com", " ");
		assertEquals("请填写反馈的具体内容", ShadowToast.getTextOfLatestToast());
		send("wang@example.com", "希望增加离线模式");
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("上传成功"));
		// The server keeps the seven parameters in order: the IMEI twice, the address, the text,
		// the package, version 1.0, and 001.
		assertEquals(List.of(IMEI, IMEI, "wang@example.com", "希望增加离线模式", "com.cytarix.tklmobilebox", "1.0", "001"),
				server.feedback.get(0));
		EditText body = (EditText) BoxLauncher.find((View) withText(find(FankuiLayout.class), TextView.class, "   反馈").getParent(),
				EditText.class);
		// After a successful upload the body field is emptied.
		assertEquals("", body.getText().toString());
	}

	@Test
	public void aHotlineIsDialledAfterConfirmAndTheServicePageOpens() throws Exception {
		startApp();
		tapTab(3);
		withText(aty.getWindow().getDecorView(), TextView.class, "400-000-0000").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网上服务热线：400-000-0000", shadowOf(dialog).getMessage().toString());
		// Tapping the number only asks for confirmation; nothing is dialled before the positive
		// button.
		assertNull(shadowOf(aty).getNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent call = shadowOf(aty).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dashes are dropped, so 400-000-0000 becomes tel:4000000000.
		assertEquals("tel:4000000000", call.getDataString());
		tapTitle(1);
		Intent page = shadowOf(aty).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// Title button 1 first targets the stock browser package by component; once that browser
		// is absent, the address goes to whatever browser handles it.
		assertEquals("com.android.browser", page.getComponent().getPackageName());
		withoutStockBrowser();
		tapTitle(1);
		assertEquals("http://wap.service.example/tab1313/default.htm", openedInBrowser());
	}

	@Test
	public void theNewsLineShowsTheServersNewsAndOpensItInTheAppsWebPage() throws Exception {
		startApp();
		MarqueeView news = find(MarqueeView.class);
		waitFor(() -> news.getVisibility() == View.VISIBLE);
		assertEquals("应用盒子新版上线，欢迎下载办公助手 3.0。", news.getText().toString());
		news.performClick();
		idle();
		NewsWebViewLayout web = find(NewsWebViewLayout.class);
		assertNotNull(web);
		// The news address comes from the server's news reply, made absolute with the host the app
		// called.
		assertEquals("http://" + host() + "/files/news.html", web.myUrl);
		assertEquals("返回", titleButton(0).getText().toString());
		pause();
		news.performClick();
		idle();
		// a second tap does not stack a second page
		assertEquals(2, box.myViewFlipper[0].getChildCount());
		// once the page is shown, a tap reaches it, and only the release of a pull down is kept
		WebView wv = BoxLauncher.find(web, WebView.class);
		// Marks the page as started and finished, as a loaded page would be, before touches are
		// sent.
		shadowOf(wv).getWebViewClient().onPageStarted(wv, web.myUrl, null);
		shadowOf(wv).getWebViewClient().onPageFinished(wv, web.myUrl);
		View.OnTouchListener touch = (View.OnTouchListener) wv;
		assertFalse(touch.onTouch(wv, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
		assertFalse(touch.onTouch(wv, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 90, 0)));
		// Down and move are passed on, while the release after an 85-pixel pull downward, from y 5
		// to y 90, is consumed.
		assertTrue(touch.onTouch(wv, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 90, 0)));
		tapTitle(0);
		assertNull(find(NewsWebViewLayout.class));
		// a new activity, as after a rotation, gets a page of its own
		BoxLauncher.controller.pause().stop().destroy();
		startApp();
		MarqueeView line = find(MarqueeView.class);
		waitFor(() -> line.getVisibility() == View.VISIBLE);
		line.performClick();
		idle();
		assertSame(aty, BoxLauncher.find(find(NewsWebViewLayout.class), WebView.class).getContext());
	}

	/**
	 * Builds a MessageEntity from a SOAP object, as a server reply would be parsed, and posts it
	 * as message 0 to GetNews's private handler; idle then lets the main looper handle it.
	 */
	private void deliver(GetNews news, String url, String type) throws Exception {
		MessageEntity entity = (MessageEntity) new SoapObjectParser().toBean(MessageEntity.class, new SoapObject(null, "m")
				.addProperty("msgContent", "新闻").addProperty("msgUrl", url).addProperty("msgType", type));
		java.lang.reflect.Field handler = GetNews.class.getDeclaredField("handler");
		handler.setAccessible(true);
		((Handler) handler.get(news)).obtainMessage(0, entity).sendToTarget();
		idle();
	}

	@Test
	public void aSecureNewsAddressOpensInTheBrowserOrTheAppsPage() throws Exception {
		startApp();
		withoutStockBrowser();
		MarqueeView line = new MarqueeView(aty);
		GetNews news = new GetNews(box, aty, line);
		// Waits for the first news from the server, so that this reply has landed before deliver
		// replaces it.
		waitFor(() -> line.getText().length() > 0);
		// Type 1 sends the address to the browser, and type 0 below opens it in the app's own
		// page, both for https addresses.
		deliver(news, "https://news.example/1.html", "1");
		line.performClick();
		assertEquals("https://news.example/1.html", openedInBrowser());
		deliver(news, "https://news.example/0.html", "0");
		line.performClick();
		idle();
		assertEquals("https://news.example/0.html", find(NewsWebViewLayout.class).myUrl);
	}

	@Test
	public void backPopsAPageAndOnARootPageAsksToExit() throws Exception {
		startApp();
		openDetail(homeListView(), 0);
		pause();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		aty.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		// The first Back on a detail page pops it without a new dialog.
		assertNull(find(DetailLayout.class));
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
		pause();
		aty.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Back on a root page asks before leaving the app.
		assertEquals("是否退出应用盒子?", shadowOf(dialog).getMessage().toString());
	}
}
