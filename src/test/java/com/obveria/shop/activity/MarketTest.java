/*
 * Tests the statistics tab, which lists orders for a date range with a total count and a summed
 * amount. open() logs in, builds the screen and waits until every row has loaded. calendar()
 * changes the range through the picker dialog. awaitAllRows keeps scrolling to the end so further
 * pages load, then checks the row count against the shown total and the row sum against the shown
 * amount.
 */
package com.obveria.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obveria.pullrefresh.ui.PullToRefreshListView;
import com.obveria.shop.entity.MarketActivityEntity;
import com.obveria.zsyx_eat.BackendTest;
import com.obveria.zsyx_eat.R;
import com.squareup.timessquare.CalendarPickerView;

import java.math.BigDecimal;
import java.net.URL;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MarketTest extends BackendTest {
	/**
	 * today and first bound the default range the screen opens on, from the first of this month to
	 * today.
	 */
	private final LocalDate today = LocalDate.now(), first = today.withDayOfMonth(1);
	/**
	 * Kept so returningToTheTabLoadsEveryPageAgain can pause and resume this same activity.
	 */
	private ActivityController<MarketActivity> controller;
	private MarketActivity market;

	private String text(int id) {
		return ((TextView) market.findViewById(id)).getText().toString();
	}

	private ListView list() {
		return ((PullToRefreshListView) market.findViewById(R.id.statis_list_listview)).getRefreshableView();
	}

	private MarketActivityEntity row(int i) {
		return (MarketActivityEntity) list().getAdapter().getItem(i);
	}

	/** Waits until the rows shown are as many as the order count, and checks their sum against the amount. */
	private int awaitAllRows() {
		await(() -> {
			// Selecting the last row on each poll triggers the next page load, so the wait keeps
			// pulling pages until the count matches the orders_total text.
			list().setSelection(list().getCount() - 1);
			// getCount() > 0 short-circuits, so parseInt is only reached once rows are shown.
			return list().getCount() > 0 && list().getCount() == Integer.parseInt(text(R.id.orders_total));
		});
		BigDecimal sum = BigDecimal.ZERO;
		for (int i = 0; i < list().getCount(); i++) {
			// BigDecimal adds the price strings exactly; for example, 12.5 and 7.25 give 19.75.
			sum = sum.add(new BigDecimal(row(i).getZh_allprice()));
		}
		// setScale(2) pads to two decimals, so sums of 19.75 and 20 show as ￥19.75 and ￥20.00.
		// Without a rounding mode, it throws if a sum had more than two decimals.
		assertEquals("￥" + sum.setScale(2), text(R.id.online_amount));
		return list().getCount();
	}

	private void open() {
		loggedIn();
		controller = Robolectric.buildActivity(MarketActivity.class).setup();
		market = controller.get();
		awaitAllRows();
	}

	private AlertDialog calendar(LocalDate... days) {
		market.findViewById(R.id.top_right_image).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CalendarPickerView view = dialog.findViewById(R.id.calendar_view);
		for (LocalDate day : days) {
			// Each day becomes midnight in the system zone, because the picker selects Date
			// values. Two days pick a range, one day picks a single day, and none picks nothing.
			view.selectDate(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()));
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog closes on confirm even when nothing was picked, so waiting for it to hide
		// works for every call.
		await(() -> !dialog.isShowing());
		return dialog;
	}

	@Test
	public void opensOnThisMonthsOrders() {
		open();
		// The opening label has a space after the colon, while the label written after a pick does
		// not. Each is matched exactly as the screen writes it.
		assertEquals("时间区间: " + first + " 到 " + today, text(R.id.shop_coun_time));
		assertEquals("8", text(R.id.orders_total));
		for (int i = 0; i < 8; i++) {
			// The first ten characters of zh_time are the ISO date, which is parsed to check that
			// each row lies within this month.
			LocalDate day = LocalDate.parse(row(i).getZh_time().substring(0, 10));
			assertTrue(!day.isBefore(first) && !day.isAfter(today));
		}
	}

	@Test
	public void pickedRangeOrDayReloadsTheTotals() {
		open();
		LocalDate lastMonth = first.minusMonths(1);
		// The range runs from the first of last month to today, where the server has 12 orders,
		// more than one page of 10.
		calendar(lastMonth, today);
		assertEquals("时间区间:" + lastMonth + " 到 " + today, text(R.id.shop_coun_time));
		await(() -> text(R.id.orders_total).equals("12"));
		// more than one page of 10
		assertEquals(12, awaitAllRows());

		// Row 11 is the last of the 12; its date is then picked alone to narrow the list.
		LocalDate day = LocalDate.parse(row(11).getZh_time().substring(0, 10));
		calendar(day);
		assertEquals("时间区间:" + day + " 到 " + day, text(R.id.shop_coun_time));
		// The test waits for the total to move off 12 first; otherwise awaitAllRows could match
		// the old rows.
		await(() -> !text(R.id.orders_total).equals("12"));
		int n = awaitAllRows();
		for (int i = 0; i < n; i++) {
			assertTrue(row(i).getZh_time().startsWith(day.toString()));
		}
	}

	@Test
	public void returningToTheTabLoadsEveryPageAgain() {
		open();
		calendar(first.minusMonths(1), today);
		await(() -> text(R.id.orders_total).equals("12"));
		assertEquals(12, awaitAllRows());
		// Child 2 of the pull-to-refresh view is the footer label, found by position.
		TextView footer = (TextView) ((ViewGroup) market.findViewById(R.id.statis_list_listview)).getChildAt(2);
		await(() -> {
			list().setSelection(list().getCount() - 1);
			return footer.getText().toString().equals("没有更多数据");
		});
		// Pausing and resuming stands for leaving the tab and coming back. The list restarts from
		// one page of 10 and must load all 12 again.
		controller.pause().resume();
		await(() -> list().getCount() == 10);
		assertEquals(12, awaitAllRows());
	}

	@Test
	public void confirmingNoDayKeepsTheRange() {
		open();
		String range = text(R.id.shop_coun_time);
		// Confirming with no day picked toasts, and the previous range and count stay as they
		// were.
		calendar();
		assertEquals("请选择时间区间", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(range, text(R.id.shop_coun_time));
		assertEquals("8", text(R.id.orders_total));
	}

	@Test
	public void rowOpensItsOrderPage() throws Exception {
		open();
		MarketActivityEntity order = row(2);
		// Position and id 2 select the third row, matching row(2).
		list().performItemClick(null, 2, 2);
		Intent intent = shadowOf(market).getNextStartedActivity();
		assertEquals(ShopOrderWebViewActivitytwo.class.getName(), intent.getComponent().getClassName());
		ShopOrderWebViewActivitytwo web = Robolectric.buildActivity(ShopOrderWebViewActivitytwo.class, intent).setup().get();
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(order.getUrl(), url);
		// The order URL is fetched directly to confirm the server page shows the same order
		// number.
		try (var in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("订单号：" + order.getZh_order()));
		}
	}
}
