/*
 * Tests shop 1's order list and the order page against the test back end, which holds 12 orders
 * for the shop. Rows are read from the list adapter and compared as id sets, so row order is never
 * checked. Filter tabs, pull-down refresh, scroll loading, search through a separate search
 * screen, and the status button on the order page each cause a reload that the tests wait on. The
 * order page's result is handed back to the list with receiveResult.
 */
package com.obveria.shop.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obveria.pullrefresh.ui.PullToRefreshListView;
import com.obveria.shop.entity.ShopOrderEntity;
import com.obveria.zsyx_eat.BackendTest;
import com.obveria.zsyx_eat.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The order list, its filters, search, the order page and status changes. */
public class OrdersTest extends BackendTest {
	/**
	 * Ids of the first page of 10 under the 全部 filter.
	 */
	private static final String[] PAGE1 = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

	private static PullToRefreshListView refresh(Activity a) {
		return a.findViewById(R.id.order_list_listview);
	}

	/**
	 * Reads the adapter, not the visible children, so rows outside the viewport are counted too.
	 */
	private static List<ShopOrderEntity> rows(Activity a) {
		ListView l = refresh(a).getRefreshableView();
		List<ShopOrderEntity> r = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			r.add((ShopOrderEntity) l.getAdapter().getItem(i));
		}
		return r;
	}

	private static List<String> ids(Activity a) {
		return rows(a).stream().map(ShopOrderEntity::getId).toList();
	}

	private static void assertIds(Activity a, String... expected) {
		// Sizes and sets are compared together: the set ignores row order, and the size check
		// catches a duplicate row that the set would hide.
		assertEquals(expected.length, ids(a).size());
		assertEquals(Set.of(expected), Set.copyOf(ids(a)));
	}

	private static String footer(Activity a) {
		// Child 2 of the pull-to-refresh view is the footer label.
		return ((TextView) refresh(a).getChildAt(2)).getText().toString();
	}

	private static RadioButton tab(Activity a, int i) {
		return (RadioButton) ((RadioGroup) a.findViewById(R.id.order_radio)).getChildAt(i);
	}

	private static void click(Activity a, int tab) {
		tab(a, tab).performClick();
		// Tab 0 becoming enabled again marks the reload as finished; settle() then lets the
		// adapter catch up.
		await(() -> tab(a, 0).isEnabled());
		settle();
	}

	private ShopOrder open() {
		loggedIn();
		ShopOrder a = Robolectric.buildActivity(ShopOrder.class).setup().get();
		await(() -> ids(a).size() == 10);
		return a;
	}

	/** Taps the row of order id; returns the Intent the list started. */
	private static Intent tapOrder(ShopOrder a, String id) {
		// The id must be among the loaded rows; otherwise indexOf gives -1.
		int p = ids(a).indexOf(id);
		refresh(a).getRefreshableView().performItemClick(null, p, p);
		return shadowOf(a).getNextStartedActivity();
	}

	private static ShopOrderWebViewActivity page(Intent i) {
		return Robolectric.buildActivity(ShopOrderWebViewActivity.class, i).setup().get();
	}

	@Test
	public void listLoadsPageOneAppendsOnScrollAndPullDownReloads() {
		loggedIn();
		ShopOrder a = Robolectric.buildActivity(ShopOrder.class).setup().get();
		// The notice layout shows while page one loads and is hidden once rows arrive.
		View notice = a.findViewById(R.id.LinearLayout);
		assertEquals(View.VISIBLE, notice.getVisibility());
		await(() -> ids(a).size() == 10);
		assertIds(a, PAGE1);
		assertEquals(View.GONE, notice.getVisibility());

		ListView l = refresh(a).getRefreshableView();
		// Selecting row 9, the last of page one, loads page two with the remaining 2 orders.
		l.setSelection(9);
		await(() -> ids(a).size() == 12);
		// Scrolling to row 11 asks for a third page, which is empty, so the footer turns to
		// 没有更多数据.
		l.setSelection(11);
		await(() -> "没有更多数据".equals(footer(a)));
		settle();
		assertIds(a, "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12");

		l.setSelection(0);
		// A pull-down refresh drops the appended page and reloads only page one.
		refresh(a).doPullRefreshing(true, 0);
		await(() -> ids(a).size() == 10);
		settle();
		assertIds(a, PAGE1);
	}

	@Test
	public void filterTabsReloadWithTheirStatus() {
		ShopOrder a = open();
		// Each status tab reloads from the server with its filter. Tabs 1, 2 and 3 show 2, 3 and 5
		// of the first ten orders.
		click(a, 1);
		assertIds(a, "1", "3");
		click(a, 2);
		assertIds(a, "2", "6", "12");
		click(a, 3);
		assertIds(a, "4", "7", "8", "9", "11");
		click(a, 0);
		assertIds(a, PAGE1);

		// leaving on 完成 and opening the list again shows all orders under 全部
		click(a, 3);
		// open() builds a new screen, which starts on 全部 whichever tab the last one was left on.
		ShopOrder again = open();
		assertTrue(tab(again, 0).isChecked());
		assertIds(again, PAGE1);
	}

	@Test
	public void searchShowsOnlyTheMatchingOrder() {
		ShopOrder a = open();
		// Searches by order 5's zh_order number, taken from its loaded row.
		SearchResultActivity r = search(a, rows(a).get(ids(a).indexOf("5")).getZh_order());
		await(() -> ids(r).size() == 1);
		settle();
		assertIds(r, "5");

		// A number with no match still opens the result screen, whose request ends in the
		// not-found toast.
		search(a, "no-such-order");
		awaitToast("未找到该订单");
	}

	private static SearchResultActivity search(ShopOrder a, String text) {
		a.findViewById(R.id.search_order_num).performClick();
		Search_touming s = Robolectric.buildActivity(Search_touming.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		EditText edit = s.findViewById(R.id.search_edtext);
		edit.setText(text);
		// IME_ACTION_SEARCH stands for the keyboard search key, which starts the result screen.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(SearchResultActivity.class, i).setup().get();
	}

	@Test
	public void orderGoesFromNewThroughAcceptedToDone() {
		ShopOrder a = open();
		// Order 1's total is kept to check the balance once the order completes.
		BigDecimal total = new BigDecimal(rows(a).get(ids(a).indexOf("1")).getZh_allprice());

		Intent i = tapOrder(a, "1");
		ShopOrderWebViewActivity w = page(i);
		assertEquals("订单详情", ((TextView) w.findViewById(R.id.top_title)).getText().toString());
		assertEquals(server.baseUrl() + "order/1", shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
		TextView button = w.findViewById(R.id.arrive_shop_txtview);
		assertEquals("确认", button.getText().toString());
		// 确认 accepts the order. The page finishes, and the list then moves to tab 2, where order 1
		// joins orders 2, 6 and 12.
		button.performClick();
		await(w::isFinishing);
		// The page's result code and intent are handed to the list as if it had returned to it.
		shadowOf(a).receiveResult(i, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		await(() -> tab(a, 2).isChecked() && tab(a, 0).isEnabled());
		settle();
		assertIds(a, "1", "2", "6", "12");

		i = tapOrder(a, "1");
		w = page(i);
		button = w.findViewById(R.id.arrive_shop_txtview);
		// The same order now shows 到店; clicking it completes the order.
		assertEquals("到店", button.getText().toString());
		button.performClick();
		awaitToast("订单已完成");
		await(w::isFinishing);
		shadowOf(a).receiveResult(i, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		await(() -> tab(a, 3).isChecked() && tab(a, 0).isEnabled());
		settle();
		assertIds(a, "1", "4", "7", "8", "9", "11");
		// Completion adds the order total to the stored balance. For example, 100.00 plus 25.50
		// gives 125.50, and toPlainString keeps the scale the stored text uses.
		assertEquals(new BigDecimal("100.00").add(total).toPlainString(), RuntimeEnvironment.getApplication()
				.getSharedPreferences("o2o_application", 0).getString("shop_money", null));
	}

	@Test
	public void phoneIconCallsTheCustomerAndServiceCallsTheDesk() {
		Intent i = tapOrder(open(), "1");
		ShopOrderWebViewActivity w = page(i);
		w.findViewById(R.id.top_right_image1).performClick();
		// Without CALL_PHONE, the icon only requests the permission and starts no call.
		assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE},
				shadowOf(w).getLastRequestedPermission().requestedPermissions);
		settle();
		shadowOf(w).getNextStartedActivity(); // the permission request itself
		assertNull(shadowOf(w).getNextStartedActivity());

		// Once the permission is granted, the same click dials the customer number carried in the
		// Intent's shop extra.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		w.findViewById(R.id.top_right_image1).performClick();
		await(() -> shadowOf(w).peekNextStartedActivity() != null);
		Intent call = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		String tel = ((ShopOrderEntity) i.getSerializableExtra("shop")).getZh_tel();
		assertEquals("tel:" + tel, call.getDataString());

		// The service desk number is the same for every order.
		w.findViewById(R.id.customer_service_txtview).performClick();
		call = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		// a tel: link in the loaded page goes to the system and leaves the page
		WebView web = w.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The page-finished callback is run by hand, because the test WebView does not load the
		// page itself.
		web.getWebViewClient().onPageFinished(web, url);
		// true means the WebView does not load the link, so the last loaded URL stays the order
		// page.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "tel:" + tel));
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals("tel:" + tel, shadowOf(w).getNextStartedActivity().getDataString());
	}

	@Test
	public void serverRefusalsAndFailuresAreToasted() {
		ShopOrder a = open();
		// Two pages for the same new order are opened. Accepting on the first leaves the second
		// holding an out-of-date status.
		ShopOrderWebViewActivity first = page(tapOrder(a, "1"));
		ShopOrderWebViewActivity stale = page(tapOrder(a, "1"));
		first.findViewById(R.id.arrive_shop_txtview).performClick();
		await(first::isFinishing);
		stale.findViewById(R.id.arrive_shop_txtview).performClick();
		awaitToast("订单状态已变更，请刷新");
		assertFalse(stale.isFinishing());

		// With the server stopped, the refresh fails with a toast, the list is emptied, and the
		// footer shows no more data.
		server.stop();
		refresh(a).doPullRefreshing(true, 0);
		awaitToast("网络连接失败");
		assertEquals("没有更多数据", footer(a));
		assertTrue(ids(a).isEmpty());
	}
}
