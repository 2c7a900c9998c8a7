package com.cytarix.tklmobilebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytarix.tklmobilebox.layout.DetailLayout;
import com.cytarix.tklmobilebox.layout.FankuiLayout;
import com.cytarix.tklmobilebox.layout.NewsWebViewLayout;
import com.cytarix.tklmobilebox.layout.widget.MarqueeView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9, 10, 13 and 14: feedback, hotlines, news, and Back. */
public class PagesTest extends AppTest {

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
		assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
		send("wang@example.com", " ");
		assertEquals("请填写反馈的具体内容", ShadowToast.getTextOfLatestToast());
		send("wang@example.com", "希望增加离线模式");
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("上传成功"));
		assertEquals(List.of(IMEI, IMEI, "wang@example.com", "希望增加离线模式", "com.cytarix.tklmobilebox", "1.0", "001"),
				server.feedback.get(0));
		EditText body = (EditText) BoxLauncher.find((View) withText(find(FankuiLayout.class), TextView.class, "   反馈").getParent(),
				EditText.class);
		assertEquals("", body.getText().toString());
	}

	@Test
	public void aHotlineIsDialledAfterConfirmAndTheServicePageOpens() throws Exception {
		startApp();
		tapTab(3);
		withText(aty.getWindow().getDecorView(), TextView.class, "400-000-0000").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网上服务热线：400-000-0000", shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(aty).getNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent call = shadowOf(aty).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		tapTitle(1);
		Intent page = shadowOf(aty).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("com.android.browser", page.getComponent().getPackageName());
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
		assertEquals("http://" + host() + "/files/news.html", web.myUrl);
		assertEquals("返回", titleButton(0).getText().toString());
		pause();
		news.performClick();
		idle();
		// a second tap does not stack a second page
		assertEquals(2, box.myViewFlipper[0].getChildCount());
		tapTitle(0);
		assertNull(find(NewsWebViewLayout.class));
	}

	@Test
	public void backPopsAPageAndOnARootPageAsksToExit() throws Exception {
		startApp();
		openDetail(homeListView(), 0);
		pause();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		aty.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertNull(find(DetailLayout.class));
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
		pause();
		aty.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出应用盒子?", shadowOf(dialog).getMessage().toString());
	}
}
