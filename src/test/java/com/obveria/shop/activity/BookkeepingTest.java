/*
 * Tests the bookkeeping screens against the server. record adds an entry through AppAction and
 * waits for success. The day list shows each day's total, and a day's detail list has a header row
 * followed by that day's records. awaitRows keeps scrolling, loading further pages, until the
 * expected row count and the no-more-data footer appear. Detail screens are opened by clicking a
 * day and building the activity from the captured intent.
 */
package com.obveria.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obveria.network.AppActionNetworkTest.Recorder;
import com.obveria.pullrefresh.ui.PullToRefreshListView;
import com.obveria.shop.entity.JiZhangDatailListEntity;
import com.obveria.shop.entity.ShopJiZhangListEntity;
import com.obveria.zsyx_eat.BackendTest;
import com.obveria.zsyx_eat.R;
import com.obveria.zsyx_eat.action.AppAction;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BookkeepingTest extends BackendTest {
	private final LocalDate today = LocalDate.now();

	private void record(LocalDate day, String name, String mun, String price) {
		Recorder r = new Recorder();
		AppAction.getInstance().addJiZhang(RuntimeEnvironment.getApplication(), day.toString(), name, mun, price, r);
		r.awaitSuccess();
	}

	private static ListView list(android.app.Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.jizhang_list_listview)).getRefreshableView();
	}

	/** Scrolls down (loading pages) until there are n rows and the list's loads have ended. */
	private static void awaitRows(ListView lv, int n) {
		// The footer TextView is child 2 of the pull-to-refresh container that holds the list.
		TextView footer = (TextView) ((ViewGroup) lv.getParent()).getChildAt(2);
		await(() -> {
			// Selecting the last row on each poll makes the list load the next page while more
			// data exists.
			lv.setSelection(lv.getCount() - 1);
			return lv.getCount() == n && footer.isShown() && "没有更多数据".equals(footer.getText().toString());
		});
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void tap(View w, int id, String toast) {
		w.findViewById(id).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static String line(ListView lv, int position) {
		// Position 0 of a detail list is the header row, so records start at position 1.
		JiZhangDatailListEntity r = (JiZhangDatailListEntity) lv.getAdapter().getItem(position);
		return r.getName() + " " + r.getMun() + " " + r.getPrice();
	}

	private JiZhangDatailActivity openNewestDay() {
		var days = Robolectric.buildActivity(JiZhangActivity.class).setup().get();
		await(() -> list(days).getCount() > 0);
		// Position 0 is the newest day. The started intent is only captured, so the detail
		// activity is built from it by hand.
		list(days).performItemClick(null, 0, 0);
		var intent = shadowOf(days).getNextStartedActivity();
		return Robolectric.buildActivity(JiZhangDatailActivity.class, intent).setup().get();
	}

	/** Today, with one record of 10.00, opened. */
	private JiZhangDatailActivity riceDay() {
		loggedIn();
		record(today, "米", "2", "10.00");
		var detail = openNewestDay();
		awaitRows(list(detail), 2);
		return detail;
	}

	private AlertDialog addDialog(JiZhangDatailActivity detail) {
		detail.findViewById(R.id.top_right_image).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void daysShowEachDaysSumAndOpenTheDay() {
		loggedIn();
		for (int i = 0; i < 11; i++) {
			// The day sum adds the stored price fields as they are, without multiplying by the
			// count. Today holds 1.00 and 0.50, so it shows 1.50, and day 1 shows 2.00.
			record(today.minusDays(i), "菜" + i, "1", (i + 1) + ".00");
		}
		record(today, "汤", "2", "0.50");
		var days = Robolectric.buildActivity(JiZhangActivity.class).setup().get();
		ListView lv = list(days);
		awaitRows(lv, 11);
		for (int i = 0; i < 11; i++) {
			var day = (ShopJiZhangListEntity) lv.getAdapter().getItem(i);
			assertEquals(today.minusDays(i) + " " + (i == 0 ? "1.50" : (i + 1) + ".00"), day.getTime() + " " + day.getMoney());
		}
		lv.performItemClick(null, 1, 1);
		var intent = shadowOf(days).getNextStartedActivity();
		assertEquals(JiZhangDatailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(today.minusDays(1).toString(), intent.getStringExtra("time"));
		assertEquals("2.00", intent.getStringExtra("total_money"));
	}

	@Test
	public void dayShowsHeaderAndThatDaysRecords() {
		loggedIn();
		for (int i = 1; i <= 11; i++) {
			record(today, "菜" + i, "" + i, i + ".00");
		}
		ListView lv = list(openNewestDay());
		View head = lv.getAdapter().getView(0, null, lv);
		assertEquals("示例小店", text(head, R.id.shop_name_txtview));
		assertEquals(today.toString(), text(head, R.id.time_txtview));
		// The header total is the sum of the prices 1.00 through 11.00, which is 66.00.
		assertEquals("¥66.00", text(head, R.id.price_txtview));
		awaitRows(lv, 1 + 11);
		for (int i = 1; i <= 11; i++) {
			assertEquals("菜" + i + " " + i + " " + i + ".00", line(lv, i));
		}
	}

	@Test
	public void addedRecordsAreStoredAndGrowTheTotal() {
		var detail = riceDay();
		ListView lv = list(detail);
		View head = lv.getAdapter().getView(0, null, lv);
		// Each row gives the name, unit price, count, expected line total and expected header
		// total. For example, 2.5 × 3 = 7.50, and 10.00 + 7.50 = 17.50; then 1.2 × 1 = 1.20, and
		// 17.50 + 1.20 = 18.70.
		String[][] adds = {{"油", "2.5", "3", "7.50", "¥17.50"}, {"盐", "1.2", "1", "1.20", "¥18.70"}};
		for (String[] add : adds) {
			AlertDialog d = addDialog(detail);
			((TextView) d.findViewById(R.id.input_name_edittext)).setText(add[0]);
			((TextView) d.findViewById(R.id.input_price_edittext)).setText(add[1]);
			View w = d.getWindow().getDecorView();
			// Add is pressed count + 1 times and minus once, so the quantity ends at the count and
			// the minus button is exercised as well.
			for (int k = 0; k <= Integer.parseInt(add[2]); k++) {
				w.findViewById(R.id.add_imgview).performClick();
			}
			w.findViewById(R.id.minus_imgview).performClick();
			assertEquals("¥" + add[3], text(w, R.id.total_money));
			d.findViewById(R.id.save_button).performClick();
			await(() -> !d.isShowing());
			assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
			// Once the list reloads, the new record appears as the last row.
			awaitRows(lv, lv.getCount() + 1);
			assertEquals(add[0] + " " + add[2] + " " + add[3], line(lv, lv.getCount() - 1));
			assertEquals(add[4], text(head, R.id.price_txtview));
		}
	}

	@Test
	public void newShopRecordsOnTodayFromTheTab() {
		loggedIn();
		var days = Robolectric.buildActivity(JiZhangActivity.class).setup();
		ListView lv = list(days.get());
		// A shop with no records still gets today as a single day showing 0.00.
		await(() -> lv.getCount() == 1);
		assertEquals(today + " 0.00", ((ShopJiZhangListEntity) lv.getAdapter().getItem(0)).getTime() + " "
				+ ((ShopJiZhangListEntity) lv.getAdapter().getItem(0)).getMoney());
		lv.performItemClick(null, 0, 0);
		var detail = Robolectric.buildActivity(JiZhangDatailActivity.class,
				shadowOf(days.get()).getNextStartedActivity()).setup().get();
		awaitRows(list(detail), 1);
		AlertDialog d = addDialog(detail);
		((TextView) d.findViewById(R.id.input_name_edittext)).setText("米");
		((TextView) d.findViewById(R.id.input_price_edittext)).setText("5");
		// One press of add sets the quantity to 1, so price 5 is saved as the line total 5.00.
		d.findViewById(R.id.add_imgview).performClick();
		d.findViewById(R.id.save_button).performClick();
		awaitRows(list(detail), 2);
		assertEquals("米 1 5.00", line(list(detail), 1));
		// Pausing and resuming the day list makes it reload, which picks up today's new 5.00
		// total.
		days.pause().resume();
		await(() -> "5.00".equals(((ShopJiZhangListEntity) lv.getAdapter().getItem(0)).getMoney()));
	}

	@Test
	public void incompleteOrRefusedRecordChangesNothing() {
		var detail = riceDay();
		AlertDialog d = addDialog(detail);
		View w = d.getWindow().getDecorView();
		// The checks run in a fixed order: add needs a price first, then saving needs a name, then
		// a price, then a chosen quantity.
		tap(w, R.id.add_imgview, "单价不能为空");
		tap(w, R.id.save_button, "姓名不能为空");
		((TextView) w.findViewById(R.id.input_name_edittext)).setText("油");
		tap(w, R.id.save_button, "单价不能为空");
		((TextView) w.findViewById(R.id.input_price_edittext)).setText("3");
		tap(w, R.id.save_button, "请选择数量");
		w.findViewById(R.id.add_imgview).performClick();
		// Changing the stored password makes the server refuse the save with 登录信息已失效.
		loggedIn().saveLoginPass("changed elsewhere");
		w.findViewById(R.id.save_button).performClick();
		awaitToast("登录信息已失效");
		settle();
		// After the refused save the dialog stays open, the list keeps its header plus one record,
		// and neither the header total nor the intent's total_money changes.
		assertTrue(d.isShowing());
		ListView lv = list(detail);
		assertEquals(2, lv.getCount());
		assertEquals("¥10.00", text(lv.getAdapter().getView(0, null, lv), R.id.price_txtview));
		assertEquals("10.00", detail.getIntent().getStringExtra("total_money"));
	}
}
