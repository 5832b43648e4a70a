/*
 * Tests the merchant center tab and the QR code and withdrawal screens reached from it. Each test
 * starts from loggedIn(), whose returned O2oApplicationSPF is used to set or read stored state
 * between activity builds. The service telephone is stored only after a center screen is created,
 * so tests wait for it and then build a second screen. Withdrawals are checked both on the screen
 * and against the server balance, fetched through AppAction.
 */
package com.obveria.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveria.network.AppActionNetworkTest.Recorder;
import com.obveria.peisong.application.O2oApplicationSPF;
import com.obveria.zsyx_eat.BackendTest;
import com.obveria.zsyx_eat.R;
import com.obveria.zsyx_eat.action.AppAction;
import com.obveria.zsyx_eat.util.buletoothConn;

import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Merchant center (tab 我的), its QR code and withdrawal screens, against the back-end stand-in. */
public class MineTest extends BackendTest {
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * An empty stored telephone means the request started by a center screen has not answered yet.
	 */
	private static void awaitStoredTel(O2oApplicationSPF spf) {
		await(() -> !spf.readCenterTel().isEmpty());
	}

	@Test
	public void centerShowsAccountAndTelStoredAtCreation() {
		O2oApplicationSPF spf = loggedIn();
		MineActivity first = Robolectric.buildActivity(MineActivity.class).setup().get();
		// The balance text is awaited rather than read at once, then expected as the stored 100.00
		// with a yuan sign.
		await(() -> "￥100.00".equals(text(first, R.id.mini_center_activity_textView)));
		assertEquals("示例小店", text(first, R.id.markrt_center));
		assertEquals("1.0", text(first, R.id.app_level_text));
		assertEquals("nothing was stored when it was created", "", text(first, R.id.service_tel_text));
		awaitStoredTel(spf);
		// Only a screen built after the telephone was stored shows it.
		MineActivity next = Robolectric.buildActivity(MineActivity.class).setup().get();
		assertEquals("4001234567", text(next, R.id.service_tel_text));
	}

	@Test
	public void bluetoothAndPurchaserLabelsFollowState() {
		O2oApplicationSPF spf = loggedIn();
		// conn is a static field shared across tests. It is cleared before use and again in
		// finally, so no other test sees a connection.
		BuletoothPrintActivity.conn = null;
		ActivityController<MineActivity> c = Robolectric.buildActivity(MineActivity.class).setup();
		assertEquals("蓝牙未连接", text(c.get(), R.id.mine_center_textblue));
		assertEquals("绑定采购人", text(c.get(), R.id.caigou_txtview));
		try {
			BuletoothPrintActivity.conn = new buletoothConn(c.get());
			spf.save_is_binded(true);
			// The labels follow the connection and the bound flag when the same screen comes back
			// through stop and restart, with no rebuild.
			c.pause().stop().restart().start().resume();
			assertEquals("蓝牙已连接", text(c.get(), R.id.mine_center_textblue));
			assertEquals("换绑采购人", text(c.get(), R.id.caigou_txtview));
		} finally {
			BuletoothPrintActivity.conn = null;
		}
	}

	@Test
	public void entriesOpenTheirScreens() throws Exception {
		O2oApplicationSPF spf = loggedIn();
		MineActivity a = Robolectric.buildActivity(MineActivity.class).setup().get();
		awaitStoredTel(spf);
		// A second screen is built after the telephone is stored, so the service_tel_rela call
		// below has a number.
		a = Robolectric.buildActivity(MineActivity.class).setup().get();
		// Map.of has no set iteration order, so each entry is checked on its own.
		// getNextStartedActivity removes each intent, so each click's own intent is the one read.
		Map<Integer, Class<?>> screens = Map.of(R.id.shop_qrcoed, QrcodeActivity.class,
				R.id.withdraw_deposit_rela, Withdraw.class, R.id.change_pass_rela, ChangePassActivity.class,
				R.id.advice_feedback_rela, AdviceFeedbackActivity.class,
				R.id.evaluation, ShopOrderWebViewActivitytwo.class,
				R.id.buletooth, BuletoothPrintActivity.class, R.id.caigou_linlayout, CaigouLoginActivity.class);
		for (Map.Entry<Integer, Class<?>> e : screens.entrySet()) {
			a.findViewById(e.getKey()).performClick();
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(e.getValue().getName(), i.getComponent().getClassName());
			if (e.getKey() == R.id.evaluation) {
				// The evaluation page is shop 1's page under action/Ac_play/shopAddClass.
				String url = server.baseUrl() + "action/Ac_play/shopAddClass/1";
				ShopOrderWebViewActivitytwo web = Robolectric.buildActivity(ShopOrderWebViewActivitytwo.class, i).setup().get();
				assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
				try (var in = new URL(url).openStream()) {
					String page = new String(in.readAllBytes(), "UTF-8");
					// The page must contain this shop's name and a star and must not contain 街角面馆.
					// Passing page as the message prints it on failure.
					assertTrue(page, page.contains("示例小店") && page.contains("★") && !page.contains("街角面馆"));
				}
			}
		}
		a.findViewById(R.id.service_tel_rela).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		// The service entry dials directly with ACTION_CALL to the stored number.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
	}

	@Test
	public void qrcodeShowsTheStoredCodeImage() {
		// The code URL is stored directly, so the screen shows whatever savecode holds.
		loggedIn().savecode(server.baseUrl() + "qrcode/1.png");
		ImageView ewm = Robolectric.buildActivity(QrcodeActivity.class).setup().get().findViewById(R.id.ewm);
		await(() -> ewm.getDrawable() != null);
		// A width of 240 shows the drawable was built from the image the server returned.
		assertEquals(240, ewm.getDrawable().getIntrinsicWidth());
	}

	private Withdraw withdraw(String amount) {
		Withdraw w = Robolectric.buildActivity(Withdraw.class).setup().get();
		((EditText) w.findViewById(R.id.withdraw_money_edittext)).setText(amount);
		// Clicks without waiting; callers wait for the toast when the server answers.
		w.findViewById(R.id.withdraw_btn).performClick();
		return w;
	}

	/**
	 * Asks the server for shop 1's balance with the login password. The result is the raw obj
	 * string, so callers search it for the quoted amount.
	 */
	private String serverMoney(Context context) {
		Recorder r = new Recorder();
		AppAction.getInstance().getBalance(context, "1", "123456", r);
		return r.awaitSuccess().success.getObj();
	}

	@Test
	public void withdrawalWithinBalanceIsSubtracted() {
		loggedIn();
		Withdraw w = withdraw("30");
		awaitToast("提现申请成功");
		assertTrue(w.isFinishing());
		// Both the local copy and the server balance drop from 100.00 by 30 to 70.00.
		assertEquals("70.00", w.getSharedPreferences("o2o_application", Context.MODE_PRIVATE).getString("shop_money", ""));
		assertTrue(serverMoney(w).contains("\"70.00\""));
	}

	@Test
	public void emptyOrTooLargeAmountIsRefused() {
		loggedIn();
		Withdraw empty = withdraw("");
		// An empty amount is refused locally, before any request.
		assertEquals("提现金额不能为空", ShadowToast.getTextOfLatestToast());
		assertNull("no request, so no progress dialog", ShadowDialog.getLatestDialog());
		// 500 is more than the 100.00 balance. The server refuses it, and the balance stays 100.00
		// on both sides.
		Withdraw tooMuch = withdraw("500");
		awaitToast("余额不足");
		assertFalse(empty.isFinishing() || tooMuch.isFinishing());
		assertTrue(serverMoney(tooMuch).contains("\"100.00\""));
	}
}
