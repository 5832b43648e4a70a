/*
 * Covers logging in from either login screen, the start screen's redirect when a session exists,
 * the main screen's four tabs and back key, logout from the merchant tab, and the new-order
 * broadcast alert. Tab screens are built as separate activities from the Intent held in each tab
 * spec. Session results are read back through O2oApplicationSPF and the o2o_application
 * preferences. A system property set before each test makes receiver registration check export
 * flags.
 */
package com.obveria.shop.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.view.KeyEvent;
import android.widget.*;

import cn.jpush.android.api.JPushInterface;

import com.obveria.peisong.application.*;
import com.obveria.zsyx_eat.BackendTest;
import com.obveria.zsyx_eat.R;
import com.obveria.zsyx_eat.push.OpenDailogReceiver;

import java.util.List;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** Login, start, tabs, logout and the new-order alert. */
public class LoginAndMainTest extends BackendTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Session store read back by assertSession and by the refusal and logout checks.
	 */
	private final O2oApplicationSPF spf = O2oApplication.getO2oApplicationSPF();

	/** Receivers need an export flag, as on Android 14+. */
	@Before
	public void strictReceivers() {
		// Set per test and cleared in laxReceivers, so the strict check does not carry into other
		// test classes run in the same JVM.
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
	}

	@After
	public void laxReceivers() {
		System.clearProperty("robolectric.validateReceiverExportFlags");
	}

	private static Activity login(Class<? extends Activity> cls, String user, String pass) {
		Activity a = Robolectric.buildActivity(cls).setup().get();
		((EditText) a.findViewById(R.id.shop_login_username)).setText(user);
		((EditText) a.findViewById(R.id.shop_login_password)).setText(pass);
		// The click is not awaited. Empty-field refusals toast at once, while server answers must
		// be awaited by the caller.
		a.findViewById(R.id.shop_login_btn).performClick();
		return a;
	}

	private static Intent awaitStarted(Activity a, Class<?> cls) {
		var s = shadowOf(a);
		// Peeking waits without consuming the intent. getNextStartedActivity then removes it, so a
		// second read for the same start returns null.
		await(() -> s.peekNextStartedActivity() != null);
		Intent next = s.getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	private static Intent tabIntent(TabHost host, String tag) {
		// Reads the Intent a tab spec was built with, so a test can launch that tab's screen
		// directly with the same extras.
		return shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
	}

	private void assertSession() {
		assertTrue(spf.readIsLogin());
		assertEquals("1", spf.readUserId());
		assertEquals("123456", spf.readLoginPass());
		assertEquals("示例小店", spf.readUserName());
		assertEquals(server.baseUrl() + "qrcode/1.png", spf.readcode());
		// The balance is read from the raw o2o_application preferences under shop_money. Mode 0 is
		// MODE_PRIVATE.
		assertEquals("100.00", app.getSharedPreferences("o2o_application", 0).getString("shop_money", ""));
		// The push alias is shop_ followed by the shop id 1.
		assertEquals("shop_1", JPushInterface.getAlias());
	}

	@Test
	public void startShowsLoginUnlessLoggedIn() {
		Activity a = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
		// Without a session, the start screen stays open and launches nothing.
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		loggedIn();
		// A new start screen is built after loggedIn(), because the first one has already gone
		// through setup without a session.
		a = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
		awaitStarted(a, ShopMainActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void loginRefusals() {
		// Both login screens use the same field and button ids, so one loop applies the same
		// refusal rules to each.
		for (Class<? extends Activity> cls : List.of(MainLoginActivity.class, ShopLoginActivity.class)) {
			// An empty username or password is refused with an immediate toast, so the latest
			// toast is read without waiting.
			login(cls, "", "123456");
			assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
			login(cls, "13800000001", "");
			assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
			// A wrong password reaches the server, which refuses it. Nothing is stored and no
			// screen starts.
			Activity a = login(cls, "13800000001", "wrong");
			awaitToast("用户名或密码错误");
			assertFalse(spf.readIsLogin());
			assertNull(shadowOf(a).getNextStartedActivity());
		}
	}

	@Test
	public void mainLoginStoresSessionAndOpensMain() {
		Activity a = login(MainLoginActivity.class, "13800000001", "123456");
		awaitStarted(a, ShopMainActivity.class);
		assertTrue(a.isFinishing());
		assertSession();
	}

	@Test
	public void shopLoginStoresSessionAndOpensMain() {
		Activity a = login(ShopLoginActivity.class, "13800000001", "123456");
		awaitStarted(a, ShopMainActivity.class);
		assertTrue(a.isFinishing());
		assertSession();
	}

	@Test
	public void tabsSwitchAndFirstBackWarns() {
		loggedIn();
		ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
		TabHost host = main.getTabHost();
		// The three arrays are parallel by index: clicking buttons[i] must select tags[i], whose
		// spec launches screens[i]. home comes last, so the loop ends back on the order tab.
		int[] buttons = {R.id.jizhang_item, R.id.market_item, R.id.mine_item, R.id.home_item};
		String[] tags = {"jizhang", "marke", "mine", "home"};
		Class<?>[] screens = {JiZhangActivity.class, MarketActivity.class, MineActivity.class, ShopOrder.class};
		for (int i = 0; i < 4; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(tags[i], host.getCurrentTabTag());
			assertEquals(screens[i].getName(), tabIntent(host, tags[i]).getComponent().getClassName());
		}
		// A single back press only toasts the warning and leaves the main screen open.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void logoutClearsSessionAndClosesMain() {
		loggedIn();
		// The alias is set first, so the test can see logout reset it to the empty string.
		JPushInterface.setAlias(app, "shop_1");
		ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
		// The merchant screen is built from the mine tab's own Intent. The logout button sits
		// there, and finishing main shows the logout also closes the host screen.
		Activity mine = Robolectric.buildActivity(MineActivity.class, tabIntent(main.getTabHost(), "mine")).setup().get();
		mine.findViewById(R.id.log_out).performClick();
		// Logout asks for confirmation; the positive button carries it out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitStarted(mine, MainLoginActivity.class);
		assertFalse(spf.readIsLogin());
		assertEquals("", spf.readUserId());
		assertEquals("", JPushInterface.getAlias());
		assertTrue(main.isFinishing());
	}

	/** A new-order broadcast shows the alert; 查看 goes to the order tab and reloads all orders. */
	@Test
	public void newOrderAlert() {
		loggedIn();
		// The controller is kept so the main screen can be destroyed at the end and its receiver
		// shown to be gone.
		var c = Robolectric.buildActivity(ShopMainActivity.class).setup();
		TabHost host = c.get().getTabHost();
		Activity order = Robolectric.buildActivity(ShopOrder.class, tabIntent(host, "home")).setup().get();
		ListView list = ShopOrder.order_list_listview.getRefreshableView();
		((RadioGroup) order.findViewById(R.id.order_radio)).check(1);
		await(() -> list.getCount() == 2); // shop 1's two unhandled orders
		// Moving to the mine tab first lets the test see that cancelling keeps the tab and that 查看
		// switches back to home.
		c.get().findViewById(R.id.mine_item).performClick();

		Dialog d = alert();
		assertEquals("订单提示", ((TextView) d.findViewById(R.id.dialog_title)).getText() + "");
		assertEquals("您有一条新订单！", ((TextView) d.findViewById(R.id.dialog_message)).getText() + "");
		// The negative button only closes the dialog; the current tab stays mine.
		d.findViewById(R.id.dialog_negative).performClick();
		assertFalse(d.isShowing());
		assertEquals("mine", host.getCurrentTabTag());

		d = alert();
		d.findViewById(R.id.dialog_positive).performClick();
		assertEquals("home", host.getCurrentTabTag());
		await(() -> list.getCount() == 10); // first page of shop 1's 12 orders

		// After the main screen is destroyed, a broadcast raises no new dialog, so the latest
		// dialog is still the one from before.
		c.destroy();
		send();
		settle();
		assertSame(d, ShadowDialog.getLatestDialog());
	}

	private void send() {
		// setPackage limits delivery of the new-order action to this app's receivers.
		app.sendBroadcast(new Intent(OpenDailogReceiver.ACTION_NEW_ORDER).setPackage(app.getPackageName()));
	}

	private Dialog alert() {
		// The latest dialog is captured before sending. The wait then ends only on a new dialog,
		// even if an older one is still latest.
		Dialog before = ShadowDialog.getLatestDialog();
		send();
		await(() -> ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}
}
