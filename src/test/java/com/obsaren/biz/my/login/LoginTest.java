/*
 * Drives the login, register and find-password screens against the test server by typing into
 * fields and clicking buttons. Results are read from three places: the message dialog text through
 * lastMessage, the application's login flag and token, and the server's account store. Each test
 * starts from the logged-out state set by the @Before hook. Tests poll with waitFor wherever a
 * screen waits on the server.
 */
package com.obsaren.biz.my.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obsaren.ServerTestCase;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.service.LoginService;
import com.obsaren.db.UserSP;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.utlis.PassWordMD5;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Login, register with the server's SMS code, password reset. */
public class LoginTest extends ServerTestCase {

	@Before
	public void loggedOut() {
		MyApplication.getInstanse().setLogin(false);
		MyApplication.getInstanse().setToken(null);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String lastMessage() {
		// Returns null when the newest dialog has no message text view, so waitForMessage keeps
		// polling instead of failing while another dialog is on top.
		TextView t = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_text);
		return t == null ? null : t.getText().toString();
	}

	private static void waitForMessage(String text) {
		waitFor(() -> text.equals(lastMessage()));
	}

	private static void okMessage() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_btn).performClick();
	}

	private static LoginActivity login(String phone, String password) {
		// Builds a fresh login screen on every call, so each attempt starts with empty fields.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.login_username, phone);
		type(a, R.id.login_password, password);
		a.findViewById(R.id.login_action).performClick();
		return a;
	}

	@Test
	public void goodLoginStoresTheUserAndStartsTheLoginService() {
		LoginActivity a = login(PHONE, "123456");
		waitFor(a::isFinishing);
		assertTrue(MyApplication.getInstanse().isLogin());
		assertEquals(ACCOUNT_ID, MyApplication.getInstanse().getToken());
		// START is read from the login screen's shadow, because that screen starts the service.
		assertEquals(LoginService.START, shadowOf(a).getNextStartedService().getAction());
		waitFor(() -> ACCOUNT_ID.equals(UserSP.getInstanse().query().get("userId")));
		// The passwrod entry must read back empty, so no password is kept in UserSP.
		assertEquals("", UserSP.getInstanse().query().get("passwrod"));
	}

	@Test
	public void badLoginsShowTheirMessages() {
		login(PHONE, "654321");
		// A wrong password is reported by the server, so its message is polled.
		waitForMessage("密码错误");
		// A ten-digit number fails the screen's own format check at once, so the message is
		// asserted without waiting and the screen stays open.
		LoginActivity a = login("1380013800", "123456");
		assertEquals("手机号码格式不正确", lastMessage());
		assertFalse(a.isFinishing());
		assertFalse(MyApplication.getInstanse().isLogin());
	}

	@Test
	public void registerWithTheServersCodeReturnsToLoginFilledIn() throws Exception {
		String phone = "13900001111";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The header text opens registration for a result; the intent is kept so the result can
		// later be fed back to this same login screen.
		login.findViewById(R.id.header_right_text).performClick();
		Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		type(a, R.id.register_ed_username, phone);
		// Requests an SMS code, which lastSmsCode reads back from the server below.
		a.findViewById(R.id.register_imageCode).performClick();
		waitForMessage("验证码已发送");
		type(a, R.id.register_ed_password1, "abc123");
		type(a, R.id.register_ed_password2, "abc124");
		// Mismatched passwords are caught on the screen itself, so the message is asserted
		// immediately.
		a.findViewById(R.id.register_action).performClick();
		assertEquals("两次密码输入不一致", lastMessage());
		type(a, R.id.register_ed_password2, "abc123");
		type(a, R.id.register_ed_imageCode, server.lastSmsCode(phone));
		a.findViewById(R.id.register_action).performClick();
		waitForMessage("注册成功");
		okMessage();
		waitFor(a::isFinishing);
		// The server stores the password hashed with the app's own PassWordMD5 helper.
		assertEquals(PassWordMD5.getMD5Str32("abc123"), server.account(phone).getString("PassWord"));

		// Feeds the register screen's result intent back to the login screen, which must fill in
		// both fields from it.
		shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		assertEquals(phone, ((TextView) login.findViewById(R.id.login_username)).getText().toString());
		assertEquals("abc123", ((TextView) login.findViewById(R.id.login_password)).getText().toString());
	}

	@Test
	public void passwordResetWithACode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_findpwd).performClick();
		Intent toFind = shadowOf(login).getNextStartedActivity();
		// Two rounds: first to a new password, then back to 123456, so the account ends in the
		// state the other tests log in with.
		for (String password : new String[] {"654321", "123456"}) {
			// Each round builds a new screen from the same captured intent.
			FindPwdActivity a = Robolectric.buildActivity(FindPwdActivity.class, toFind).setup().get();
			type(a, R.id.register_ed_username, PHONE);
			a.findViewById(R.id.register_imageCode).performClick();
			waitForMessage("验证码已发送");
			type(a, R.id.register_ed_password1, password);
			type(a, R.id.register_ed_password2, password);
			type(a, R.id.register_ed_imageCode, server.lastSmsCode(PHONE));
			a.findViewById(R.id.register_action).performClick();
			waitForMessage("修改成功");
			okMessage();
			waitFor(a::isFinishing);
			// A used code is cleared on the server, so each round needs a newly sent code.
			assertNull(server.lastSmsCode(PHONE));
			assertEquals(PassWordMD5.getMD5Str32(password), server.account(PHONE).getString("PassWord"));
		}
	}
}
