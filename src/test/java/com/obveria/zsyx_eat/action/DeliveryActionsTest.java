/*
 * Runs AppAction calls against the server that BackendTest starts fresh for each test, and checks
 * what their callbacks receive. Every call goes through ok or refused. Each of these hands a new
 * Recorder to the call and waits for either the success object's text or the failure message, so
 * each test reads as a plain sequence of calls. The delivery tests follow delivery man 1, who at
 * the start holds orders 6 and 7. The shop test adds up the twelve orders of shop 1.
 */
package com.obveria.zsyx_eat.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obveria.network.AppActionNetworkTest.Recorder;
import com.obveria.shop.entity.ShopOrderEntity;
import com.obveria.zsyx_eat.BackendTest;

import java.time.LocalDate;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** AppAction calls that no screen uses yet, as their callers would make them. */
public class DeliveryActionsTest extends BackendTest {
	private final Context c = RuntimeEnvironment.getApplication();
	private final AppAction app = AppAction.getInstance();
	private static final String MAN = "13900000001";

	private static String ok(Consumer<Recorder> call) {
		Recorder r = new Recorder();
		call.accept(r);
		return r.awaitSuccess().success.getObj();
	}

	private static String refused(Consumer<Recorder> call) {
		Recorder r = new Recorder();
		call.accept(r);
		return r.awaitFailure();
	}

	private static List<ShopOrderEntity> orders(String obj) {
		return JSON.parseArray(obj, ShopOrderEntity.class);
	}

	private static String ids(String obj) {
		// Ids are sorted as text, so "10" would sort before "6". The expected strings below hold
		// only because every id compared is a single digit.
		return orders(obj).stream().map(ShopOrderEntity::getId).sorted().collect(Collectors.joining(","));
	}

	@Test
	public void deliveryAccount() {
		assertEquals("1", JSON.parseObject(ok(r -> app.getPeisongLogin(c, MAN, "123456", r))).getString("dm_id"));
		// This call also makes the server store a new code for the phone, which server.code reads
		// back further down; a successful check uses the code up.
		ok(r -> app.getPeisongship_find_pass(c, MAN, r));
		ok(r -> app.getPeisongship_edit_pass(c, MAN, "123456", "abc123", r));
		// The old password is refused because the edit just above changed it to abc123.
		assertEquals("用户名或密码错误", refused(r -> app.getPeisongLogin(c, MAN, "123456", r)));
		ok(r -> app.getPeisongship_lose_password(c, MAN, server.code(MAN), "xyz789", r));
		ok(r -> app.getPeisongLogin(c, MAN, "xyz789", r));
		assertEquals("原密码错误", refused(r -> app.getPeisongship_edit_pass(c, MAN, "abc123", "000000", r)));
		assertEquals("该账号不存在", refused(r -> app.getPeisongship_find_pass(c, "13900000009", r)));
	}

	@Test
	public void deliveryOrders() {
		// Only orders 6 (status 2) and 7 (status 3) belong to man 1 at the start, so the two
		// status filters below split them one each.
		assertEquals("6,7", ids(ok(r -> app.getPeisongMan_order(c, "1", "1", r))));
		assertEquals("6", ids(ok(r -> app.getin_send(c, "1", "", "", "2", "1", r))));
		assertEquals("7", ids(ok(r -> app.getin_send(c, "1", "", "", "3", "1", r))));
		// Order 1 has no delivery man yet, so the grab succeeds and adds it to his list. A second
		// grab of it is refused just like one for order 6, because any assigned man blocks a grab.
		ok(r -> app.getor_order(c, "1", "1", r));
		assertEquals("1,6,7", ids(ok(r -> app.getPeisongMan_order(c, "1", "1", r))));
		assertEquals("该订单已被接单", refused(r -> app.getor_order(c, "1", "1", r)));
		assertEquals("该订单已被接单", refused(r -> app.getor_order(c, "1", "6", r)));
	}

	@Test
	public void deliveryFiguresAndPosition() {
		LocalDate today = LocalDate.now();
		// lastMonth is the last day of the previous month; it is used as both ends of the range,
		// so that query covers exactly one day.
		String first = today.withDayOfMonth(1).toString(), lastMonth = today.withDayOfMonth(1).minusDays(1).toString();
		// His one completed order is 7 (this month): one 麻婆豆腐 at 16.00.
		JSONObject month = JSON.parseObject(ok(r -> app.getPeisongman_calculation(c, "1", today.toString(), first, r)));
		assertEquals("1", month.getString("num"));
		assertEquals("16.00", month.getString("money"));
		// Order 7 falls in the current month, so the one-day range in last month counts nothing.
		JSONObject before = JSON.parseObject(ok(r -> app.getPeisongman_calculation(c, "1", lastMonth, lastMonth, r)));
		assertEquals("0", before.getString("num"));
		// A finite latitude within 90 and a finite longitude within 180 are accepted even when
		// tiny; NaN is refused.
		ok(r -> app.getdm_lat_lng(c, "1", 30.25, 0.0001, r));
		assertEquals("坐标格式错误", refused(r -> app.getdm_lat_lng(c, "1", Double.NaN, 120.5, r)));
	}

	@Test
	public void shopMoneyAndOrders() {
		List<ShopOrderEntity> all = orders(ok(r -> app.postMyOrder(c, "1", "1", r)));
		// Pages hold ten orders each, so shop 1's twelve orders come back as ten on page 1 and two
		// on page 2.
		all.addAll(orders(ok(r -> app.postMyOrder(c, "2", "1", r))));
		assertEquals(12, all.size());
		assertTrue(all.stream().allMatch(o -> o.getZh_shopid().equals("1")));
		String done = all.stream().filter(o -> o.getZh_order_type().equals("3")).map(ShopOrderEntity::getZh_allprice)
				.sorted().collect(Collectors.joining(","));
		// Both lists are sorted as text before they are compared, so the order in which the server
		// returns them does not matter.
		String income = JSON.parseArray(ok(r -> app.balance(c, "2", "1", "123456", "1", "", r))).stream()
				.map(o -> ((JSONObject) o).getString("money")).sorted().collect(Collectors.joining(","));
		assertEquals(done, income);
		// No withdrawal exists yet. After the one of 30 below, the list holds exactly that entry,
		// and balance with type 2 returns the same text.
		assertEquals("[]", ok(r -> app.postSiteMoneyList(c, "1", "123456", "1", r)));
		ok(r -> app.postSiteMoney(c, "1", "1", "30", r));
		String list = ok(r -> app.postSiteMoneyList(c, "1", "123456", "1", r));
		assertEquals("30.00", JSON.parseArray(list).getJSONObject(0).getString("money"));
		assertEquals(list, ok(r -> app.balance(c, "2", "1", "123456", "2", "", r)));
		// Only the password differs from the earlier balance call, so the refusal comes from the
		// login check.
		assertEquals("登录信息已失效", refused(r -> app.balance(c, "2", "1", "wrong", "1", "", r)));
	}
}
