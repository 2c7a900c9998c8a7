/*
 * Robolectric tests of the login tab. fill drives the login page's two fields, the agent box and
 * the branch spinner, and then taps 登录; login also waits until the logged-in list page appears.
 * The tests check the checkLogin call the server recorded last, the bottom tab labels, the toasts,
 * and the static LoginLayout state after a logout.
 */
package com.cytarix.tklmobilebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cytarix.tklmobilebox.layout.LoginLayout;
import com.cytarix.tklmobilebox.layout.TKappLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Login by type, its refusals, and logout. */
public class LoginTest extends AppTest {

	/**
	 * Depth-first search in layout order, and fill relies on that order: the first EditText is the
	 * user name and the second is the password. A view that matches is not searched further.
	 */
	private static void views(View v, Class<?> type, List<View> out) {
		if (type.isInstance(v)) {
			out.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				views(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}

	/** Fills the login page and taps 登录; agent ticks the agent box and picks the branch row. */
	static void fill(AppTest t, String user, String pass, boolean agent, int branch) throws Exception {
		// Tab 4 is 登录, the last of 首页, 更新, 反馈, 在线服务, 登录 while no one is logged in.
		t.tapTab(4);
		LoginLayout page = t.find(LoginLayout.class);
		List<View> edits = new ArrayList<View>();
		views(page, EditText.class, edits);
		((EditText) edits.get(0)).setText(user);
		((EditText) edits.get(1)).setText(pass);
		List<View> boxes = new ArrayList<View>();
		views(page, TextView.class, boxes);
		for (View v : boxes) {
			// the agent box is ticked when its tag is 1
			if (v.getTag() instanceof Integer && ((Integer) v.getTag() == 1) != agent) {
				v.performClick();
			}
		}
		if (agent) {
			((Spinner) t.find(Spinner.class)).setSelection(branch);
		}
		t.idle();
		// The spaces are part of the button's text and must match exactly.
		withText(page, Button.class, "    登  录    ").performClick();
		t.idle();
	}

	static void login(AppTest t, String user, String pass, boolean agent, int branch) throws Exception {
		fill(t, user, pass, agent, branch);
		// Only a login the server accepts brings up TKappLayout, so tests of refused logins call
		// fill instead.
		t.waitFor(() -> t.find(TKappLayout.class) != null);
	}

	@Test
	public void loginShowsTheListItBringsUnderItsOwnTabAndHidesLogin() throws Exception {
		startApp();
		login(this, "zhangsan", "123456", false, 0);
		// The parameters are user, password, an empty branch, login type 0, the IMEI, and 001.
		assertEquals("checkLogin[zhangsan, 123456, , 0, " + IMEI + ", 001]", server.calls.get(server.calls.size() - 1));
		// A logged-in session adds 示例 as the second tab and drops 登录.
		assertEquals(List.of("首页", "示例", "更新", "反馈", "在线服务"), texts(box.tvBottom));
		ListView list = BoxLauncher.find(find(TKappLayout.class), ListView.class);
		assertEquals(List.of("医保易用", "版本:1.5    大小:56.94KB", "未安装", "销售支持", "版本:4.2    大小:63.78KB", "未安装"),
				texts(list));
		assertEquals("注销", titleButton(1).getText().toString());
	}

	@Test
	public void theAgentBoxAndBranchPickTheLoginType() throws Exception {
		startApp();
		login(this, "zhangsan", "123456", true, 0);
		// A ticked agent box with branch row 0 sends type 1 and still no branch; row 2 below sends
		// branch 2 and type 2.
		assertEquals("checkLogin[zhangsan, 123456, , 1, " + IMEI + ", 001]", server.calls.get(server.calls.size() - 1));
		// ybname joins user and password with a tab for this login, but it holds only the tab
		// after the branch-2 login.
		assertEquals("zhangsan\t123456", LoginLayout.ybname);
		tapTitle(1);
		login(this, "zhangsan", "123456", true, 2);
		assertEquals("checkLogin[zhangsan, 123456, 2, 2, " + IMEI + ", 001]", server.calls.get(server.calls.size() - 1));
		assertEquals("\t", LoginLayout.ybname);
	}

	@Test
	public void emptyFieldsAreRefusedAndARefusedLoginShowsTheServersText() throws Exception {
		startApp();
		int calls = server.calls.size();
		fill(this, "zhangsan", "  ", false, 0);
		assertEquals("请输入用户名密码", ShadowToast.getTextOfLatestToast());
		// A blank password is refused before any server call, so the number of calls stays the
		// same.
		assertEquals(calls, server.calls.size());
		fill(this, "zhangsan", "wrong", false, 0);
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(LoginLayout.isLogined);
		assertEquals(List.of("首页", "更新", "反馈", "在线服务", "登录"), texts(box.tvBottom));
	}

	@Test
	public void logoutHidesTheLoginTabAgain() throws Exception {
		startApp();
		login(this, "lisi", "654321", false, 0);
		tapTitle(1);
		assertFalse(LoginLayout.isLogined);
		assertEquals(List.of("首页", "更新", "反馈", "在线服务", "登录"), texts(box.tvBottom));
		// Logout empties the flipper of the second tab.
		assertEquals(0, box.myViewFlipper[1].getChildCount());
		assertNull(find(TKappLayout.class));
		assertTrue(BoxLauncher.homeList(aty) != null);
	}
}
