/*
 * Tests changing the password while logged in, resetting a forgotten password by SMS code, and
 * binding a purchaser, against the test back end. code() reads the code the server holds for a
 * phone, so tests type either that code or the code with an extra digit to make a wrong one. A new
 * password is confirmed by logging in through AppAction directly. Helpers fill fields and click
 * without waiting, so callers wait for the toast or the started screen.
 */
package com.obveria.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obveria.network.AppActionNetworkTest.Recorder;
import com.obveria.peisong.application.O2oApplicationSPF;
import com.obveria.zsyx_eat.BackendTest;
import com.obveria.zsyx_eat.R;
import com.obveria.zsyx_eat.action.AppAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends BackendTest {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The code the stand-in sent to the phone by SMS. */
	private String code(String phone) {
		// The code is sent by a request the screen starts, so the test waits until the server
		// holds one for that phone.
		await(() -> server.code(phone) != null);
		return server.code(phone);
	}

	private static void assertLogsIn(String phone, String pass) {
		Recorder r = new Recorder();
		AppAction.getInstance().postLogin(RuntimeEnvironment.getApplication(), "2", phone, pass, r);
		// The obj of a successful login answer is JSON whose id must be shop 1.
		assertEquals("1", JSON.parseObject(r.awaitSuccess().success.getObj()).getString("id"));
	}

	private ChangePassActivity changePass(String old, String pass, String again) {
		ChangePassActivity a = Robolectric.buildActivity(ChangePassActivity.class).setup().get();
		type(a, R.id.old_password, old);
		type(a, R.id.change_password, pass);
		type(a, R.id.change_password_again, again);
		a.findViewById(R.id.change__btn).performClick();
		return a;
	}

	@Test
	public void changePasswordLogsOutAndNewOneLogsIn() {
		O2oApplicationSPF spf = loggedIn();
		// Changing the password ends the session: the login screen opens, the stored user id is
		// emptied, and the new password logs in.
		ChangePassActivity a = changePass("123456", "654321", "654321");
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(ShopLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertFalse(spf.readIsLogin());
		assertEquals("", spf.readUserId());
		assertLogsIn("13800000001", "654321");
	}

	@Test
	public void changePasswordRefusals() {
		O2oApplicationSPF spf = loggedIn();
		// Each empty or mismatched field gets its own refusal toast.
		changePass("", "654321", "654321");
		awaitToast("旧密码不能为空");
		changePass("123456", "", "654321");
		awaitToast("新密码不能为空");
		changePass("123456", "654321", "");
		awaitToast("重复新密码不能为空");
		changePass("123456", "654321", "654322");
		awaitToast("两次输入的密码不同");
		// A wrong old password is refused by the server. The session stays, and the old password
		// still logs in.
		ChangePassActivity a = changePass("wrong", "654321", "654321");
		awaitToast("原密码错误");
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(spf.readIsLogin());
		assertLogsIn("13800000001", "123456");
	}

	private Intent askCode(ForgetPassActivity a, String phone, String typed) {
		type(a, R.id.edit_shop_num, phone);
		Button get = a.findViewById(R.id.get_shop_pass);
		get.performClick();
		// Once the code is requested, the button is disabled and shows 60秒.
		await(() -> !get.isEnabled());
		assertEquals("60秒", get.getText().toString());
		// typed is appended to the real code: an empty suffix gives the right code, and 0 gives a
		// wrong one. The field id is as the layout names it.
		type(a, R.id.shop_login_username, code(phone) + typed);
		a.findViewById(R.id.next_pass_text).performClick();
		// The next screen starts without the code being checked; the code is only checked when the
		// new password is saved.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void save(Activity a, String pass, String again) {
		type(a, R.id.update_pwd_edittext1, pass);
		type(a, R.id.update_pwd_edittext2, again);
		a.findViewById(R.id.update_pass).performClick();
	}

	@Test
	public void forgottenPasswordIsResetByCode() {
		ForgetPassActivity f = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
		Intent next = askCode(f, "13800000001", "");
		assertEquals(SavePassActivity.class.getName(), next.getComponent().getClassName());
		// The phone number travels to the save screen as the username extra.
		assertEquals("13800000001", next.getStringExtra("username"));
		SavePassActivity a = Robolectric.buildActivity(SavePassActivity.class, next).setup().get();
		save(a, "abc123", "abc123");
		awaitToast("密码修改成功");
		assertEquals(ShopLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertLogsIn("13800000001", "abc123");
	}

	@Test
	public void forgottenPasswordRefusals() {
		ForgetPassActivity f = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
		SavePassActivity a = Robolectric.buildActivity(SavePassActivity.class, askCode(f, "13800000001", "0"))
				.setup().get();
		// The same save screen is reused. The server rejects the wrong code, and then the local
		// checks refuse empty and mismatched passwords.
		save(a, "abc123", "abc123");
		awaitToast("验证码错误");
		save(a, "", "");
		awaitToast("新密码不能为空");
		save(a, "abc123", "");
		awaitToast("确认密码不能为空");
		save(a, "abc123", "abc124");
		awaitToast("两次输入的密码不一样");
		// Nothing was started, and the original password still logs in.
		settle();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertLogsIn("13800000001", "123456");
	}

	private CaigouLoginActivity bind(String name, String phone) {
		CaigouLoginActivity a = Robolectric.buildActivity(CaigouLoginActivity.class).setup().get();
		type(a, R.id.peisong_login_username, name);
		type(a, R.id.peisong_login_password, phone);
		Button get = a.findViewById(R.id.register_get_code_btn);
		// code() does its own waiting for the server's code, so the field is filled before the
		// button is seen disabled.
		get.performClick();
		type(a, R.id.peisong_login_yanzheng, code(phone));
		await(() -> !get.isEnabled());
		a.findViewById(R.id.caigou_tijiao_btn).performClick();
		return a;
	}

	@Test
	public void purchaserIsBoundThenRebound() {
		O2oApplicationSPF spf = loggedIn();
		CaigouLoginActivity a = bind("王采购", "13700000099");
		awaitToast("绑定成功");
		assertTrue(a.isFinishing());
		assertTrue(spf.read_is_binded());
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		assertEquals("换绑采购人", ((TextView) mine.findViewById(R.id.caigou_txtview)).getText().toString());
		a = bind("李采购", "13700000098");
		// With a purchaser already bound, the screen's title reads 换绑采购人 and success toasts 换绑成功.
		assertEquals("换绑采购人", ((TextView) a.findViewById(R.id.top_title)).getText().toString());
		awaitToast("换绑成功");
		assertTrue(a.isFinishing());
	}

	@Test
	public void purchaserRefusalsBindNothing() {
		O2oApplicationSPF spf = loggedIn();
		CaigouLoginActivity a = Robolectric.buildActivity(CaigouLoginActivity.class).setup().get();
		type(a, R.id.peisong_login_username, "王采购");
		// Ten digits are refused as a phone number before any code is sent.
		type(a, R.id.peisong_login_password, "1370000009");
		Button get = a.findViewById(R.id.register_get_code_btn);
		get.performClick();
		awaitToast("请输入正确的手机号");
		// Submitting with the invalid phone gives the same toast again, and the server holds no
		// code for that number.
		a.findViewById(R.id.caigou_tijiao_btn).performClick();
		settle();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertNull(server.code("1370000009"));
		// The button stays enabled because no countdown started.
		assertTrue(get.isEnabled());
		type(a, R.id.peisong_login_password, "13700000099");
		get.performClick();
		// Appending 0 makes the typed code wrong.
		type(a, R.id.peisong_login_yanzheng, code("13700000099") + "0");
		a.findViewById(R.id.caigou_tijiao_btn).performClick();
		awaitToast("验证码错误");
		settle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// After the wrong code, the screen stays open and no purchaser is marked as bound.
		assertFalse(a.isFinishing());
		assertFalse(spf.read_is_binded());
	}
}
