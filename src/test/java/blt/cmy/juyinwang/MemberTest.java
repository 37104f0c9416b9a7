/*
 * Each test starts from a reset ShopServer, often logs in with login(), opens a member screen and
 * checks its toasts, the intents it fires and what ends up in CMYApp. Requests run on the screens'
 * worker threads, so results from the server are awaited with waitFor or waitForToast, while
 * checks done before any request, such as empty fields, read the latest toast at once.
 */
package blt.cmy.juyinwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import blt.cmy.juyinwang.Views.AccountActivity;
import blt.cmy.juyinwang.Views.CpwdActivity;
import blt.cmy.juyinwang.Views.LoginActivity;
import blt.cmy.juyinwang.Views.MainActivity;
import blt.cmy.juyinwang.Views.OrderActivity;
import blt.cmy.juyinwang.Views.PayActivity;
import blt.cmy.juyinwang.Views.RegActivity;
import blt.cmy.juyinwang.Views.UcenterActivity;
import blt.cmy.juyinwang.Views.UinfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.ShopServer;

/** The top bar, login, registration and the member screens. */
public class MemberTest extends AppTestBase {

	/**
	 * Opens a fresh login screen each time, so fields typed in an earlier attempt don't carry
	 * over.
	 */
	private LoginActivity loginAs(String user, String password) {
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.et_mobile, user);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		return login;
	}

	@Test
	public void loginChecksFieldsAndPasswordThenSavesTheLogin() throws Exception {
		loginAs("13800000000", "");
		assertEquals("用户密码不能为空", ShadowToast.getTextOfLatestToast());
		loginAs("13800000000", "wrong");
		waitForToast("用户名或密码错误");
		// A failed login must not save a user id; "" is what GetConfigData returns for a missing
		// key.
		assertEquals("", app.GetConfigData("userid"));

		loginAs("13800000000", "123456");
		assertEquals(MainActivity.class.getName(), startedClass());
		assertEquals("1001", app.getUserid());
		assertEquals("1001", app.GetConfigData("userid"));
		assertEquals("123456", app.GetConfigData("password"));
		// A new login screen is expected to prefill the mobile number from the saved config.
		assertEquals("13800000000", text(open(LoginActivity.class, new Intent()), R.id.et_mobile));
	}

	@Test
	public void forgotPasswordTipsAndRegisterOpensRegistration() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent());
		click(login, R.id.txt_fpwd);
		assertEquals("手机版不支持此功能，请登录官网找回密码", ShadowToast.getTextOfLatestToast());
		click(login, R.id.txt_reg);
		assertEquals(RegActivity.class.getName(), startedClass());
	}

	@Test
	public void registeredMemberCanLogIn() throws Exception {
		RegActivity reg = open(RegActivity.class, new Intent());
		// With the mobile field empty the code request is refused by RegActivity's empty check,
		// before any request.
		click(reg, R.id.btn_code);
		assertEquals("请填写手机号、验证码和密码", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_mobile, "13900000001");
		click(reg, R.id.btn_code);
		waitForToast("验证码已发送");
		type(reg, R.id.et_password, "secret");
		type(reg, R.id.et_code, "x");
		click(reg, R.id.btn_reg);
		// A wrong code gives a non-zero server code, so RegActivity stays open and shows the
		// server's message.
		waitForToast("验证码错误");
		// Uses the code ShopServer recorded for this number when the code request was made.
		type(reg, R.id.et_code, ShopServer.smsCodes.get("13900000001"));
		click(reg, R.id.btn_reg);
		// Only a successful registration, message 1 with no error, starts the login screen.
		assertEquals(LoginActivity.class.getName(), startedClass());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		loginAs("13900000001", "secret");
		assertEquals(MainActivity.class.getName(), startedClass());
		assertEquals("1002", app.getUserid());
	}

	@Test
	public void memberCentreShowsGradeAndBalanceAndLinks() throws Exception {
		login();
		UcenterActivity uc = open(UcenterActivity.class, new Intent());
		// t_account is filled only when the member data arrives, so its text turning non-empty
		// marks the end of loading.
		waitFor(() -> text(uc, R.id.t_account).length() > 0);
		assertEquals("金牌会员", text(uc, R.id.t_grade));
		assertEquals("500.00", text(uc, R.id.t_account));
		assertEquals("13800000000", text(uc, R.id.t_mobile));
		int[] links = { R.id.ly_cpwd, R.id.ly_account, R.id.ly_order, R.id.ly_uinfo, R.id.ly_pay };
		Class<?>[] screens = { CpwdActivity.class, AccountActivity.class, OrderActivity.class, UinfoActivity.class, PayActivity.class };
		// Parallel arrays: each link must start the screen at the same index.
		for (int i = 0; i < links.length; i++) {
			click(uc, links[i]);
			assertEquals(screens[i].getName(), startedClass());
		}
	}

	@Test
	public void accountListShowsRecords() throws Exception {
		login();
		AccountActivity av = open(AccountActivity.class, new Intent());
		ListView list = (ListView) av.findViewById(R.id.lst_account);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("金牌会员", text(av, R.id.t_grade));
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("2026-11-02", text(row, R.id.tv_date));
		assertEquals("1000.00", text(row, R.id.tv_price));
		assertEquals("账户充值", text(row, R.id.tv_intro));
	}

	@Test
	public void orderListShowsPriceInYuan() throws Exception {
		login();
		OrderActivity av = open(OrderActivity.class, new Intent());
		ListView list = (ListView) av.findViewById(R.id.lst_order);
		waitFor(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(1, null, list);
		// The price is shown with a yen sign and a space before the amount.
		assertEquals("\u00a5 120.00", text(row, R.id.tv_price));
		assertEquals("订单号：20261201002", text(row, R.id.tv_orderno));
		assertEquals("待付款", text(row, R.id.tv_state));
	}

	@Test
	public void profileShowsMemberInfo() throws Exception {
		login();
		UinfoActivity av = open(UinfoActivity.class, new Intent());
		waitFor(() -> text(av, R.id.t_realname).length() > 0);
		assertEquals("张三", text(av, R.id.t_realname));
		assertEquals("示例印务有限公司", text(av, R.id.t_company));
		assertEquals("13800000000", text(av, R.id.t_mobile));
	}

	@Test
	public void changePasswordChecksThenLogsOut() throws Exception {
		login();
		CpwdActivity av = open(CpwdActivity.class, new Intent());
		click(av, R.id.btn_change);
		assertEquals("原始密码不能为空", ShadowToast.getTextOfLatestToast());
		type(av, R.id.et_oldpassword, "wrong");
		click(av, R.id.btn_change);
		assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
		// The space and ampersand must survive the request, which the login with this password at
		// the end confirms.
		type(av, R.id.et_password, "new pass&1");
		type(av, R.id.et_repassword, "other");
		click(av, R.id.btn_change);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(av, R.id.et_repassword, "new pass&1");
		click(av, R.id.btn_change);
		// The fields are checked in order, old password, new password, match, before any request;
		// only then does the server reject the wrong old password.
		waitForToast("用户名或密码错误");

		type(av, R.id.et_oldpassword, "123456");
		click(av, R.id.btn_change);
		assertEquals(LoginActivity.class.getName(), startedClass());
		// A successful change must log out: user id back to "0" and the saved password cleared.
		assertEquals("0", app.getUserid());
		assertEquals("", app.GetConfigData("password"));
		loginAs("13800000000", "new pass&1");
		assertEquals(MainActivity.class.getName(), startedClass());
	}

	@Test
	public void payScreenAndTopBar() throws Exception {
		login();
		PayActivity pay = open(PayActivity.class, new Intent());
		assertEquals("在线充值", text(pay, R.id.tv_title));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.ico_logout).getVisibility());
		click(pay, R.id.ico_home);
		assertEquals(MainActivity.class.getName(), startedClass());
		click(pay, R.id.ico_back);
		// Back on a screen opened directly finishes it; after a logout it is expected to go home
		// instead, as the end of the test checks.
		assertTrue(pay.isFinishing());

		PayActivity pay2 = open(PayActivity.class, new Intent());
		click(pay2, R.id.ico_logout);
		assertEquals(LoginActivity.class.getName(), startedClass());
		assertEquals("0", app.getUserid());
		// Logout is expected to write "0" to the saved user id and "" to the cached password
		// rather than remove them.
		assertEquals("0", app.GetConfigData("userid"));
		assertEquals("", app.getCacheData("password"));
		click(pay2, R.id.ico_back);
		assertEquals(MainActivity.class.getName(), startedClass());
	}
}
