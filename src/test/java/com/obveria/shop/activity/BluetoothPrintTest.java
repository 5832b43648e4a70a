/*
 * Exercises the printer setup screen and printing from an order page under Robolectric's Bluetooth
 * shadows. Each test starts with the adapter enabled, the static BuletoothPrintActivity.conn
 * cleared and a logged-in session, and devices are announced through ACTION_FOUND broadcasts. One
 * test covers the device list, the scan label and the Bluetooth toggle. The other connects to a
 * bonded device, prints an order and compares the bytes written to the socket with the order's
 * print data from the server.
 */
package com.obveria.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obveria.network.AppActionNetworkTest.Recorder;
import com.obveria.shop.entity.ShopOrderEntity;
import com.obveria.zsyx_eat.BackendTest;
import com.obveria.zsyx_eat.R;
import com.obveria.zsyx_eat.action.AppAction;

import java.io.InputStream;
import java.nio.charset.Charset;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class BluetoothPrintTest extends BackendTest {
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	@Before
	public void bluetoothOn() {
		shadowOf(adapter).setEnabled(true);
		// conn is static and outlives activities, so clearing it keeps one test's connection from
		// leaking into the next.
		BuletoothPrintActivity.conn = null;
		loggedIn();
	}

	private static BluetoothDevice device(String address, String name, int bondState) {
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(name);
		shadowOf(device).setBondState(bondState);
		return device;
	}

	private static void found(BluetoothDevice device) {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
	}

	private static String rowText(ListView list, int position, int id) {
		// Binding a fresh row through the adapter reads the text a row would show without waiting
		// for the list to lay out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void setupListsFoundDevicesAndTogglesDiscovery() {
		Activity activity = Robolectric.buildActivity(BuletoothPrintActivity.class).setup().get();
		assertTrue(adapter.isDiscovering());
		BluetoothDevice printer = device("00:11:22:33:44:55", "打印机", BluetoothDevice.BOND_BONDED);
		found(printer);
		found(device("00:11:22:33:44:66", "耳机", BluetoothDevice.BOND_NONE));
		// The bonded device is announced twice but only two rows result, so a repeated device does
		// not add a second row.
		found(printer);
		settle();
		ListView list = activity.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("打印机", rowText(list, 0, R.id.item_buletooth_text1));
		assertEquals("已配对", rowText(list, 0, R.id.item_buletooth_text2));
		// Only the bonded device gets the 已配对 label; the unbonded one shows an empty string.
		assertEquals("", rowText(list, 1, R.id.item_buletooth_text2));

		TextView scan = activity.findViewById(R.id.buletooth_text2);
		// Each click flips discovery and the label: the first click cancels discovery and offers
		// 再次扫描, the second restarts it and shows 取消扫描.
		scan.performClick();
		assertFalse(adapter.isDiscovering());
		assertEquals("再次扫描", scan.getText().toString());
		scan.performClick();
		assertTrue(adapter.isDiscovering());
		assertEquals("取消扫描", scan.getText().toString());

		ToggleButton toggle = activity.findViewById(R.id.buletooth_toggle);
		// Switching Bluetooth off empties the list. Switching it on asks the system through
		// ACTION_REQUEST_ENABLE, and a cancelled result shows 蓝牙打开失败 and leaves the toggle
		// unchecked.
		toggle.performClick();
		assertEquals(0, list.getAdapter().getCount());
		toggle.performClick();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
		shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals("蓝牙打开失败", ShadowToast.getTextOfLatestToast());
		assertFalse(toggle.isChecked());
	}

	@Test
	public void connectedPrinterPrintsTheOrderReceipt() throws Exception {
		ShopOrderEntity order = new ShopOrderEntity();
		order.setId("1");
		order.setZh_order_type("1");
		order.setUrl(server.baseUrl() + "order/1");
		Activity orderPage = Robolectric.buildActivity(ShopOrderWebViewActivity.class,
				new Intent().putExtra("shop", order)).setup().get();
		orderPage.findViewById(R.id.top_right_image).performClick();
		assertEquals("未连接打印机", ShadowToast.getTextOfLatestToast());

		Activity setup = Robolectric.buildActivity(BuletoothPrintActivity.class).setup().get();
		found(device("00:11:22:33:44:55", "打印机", BluetoothDevice.BOND_BONDED));
		settle();
		ListView list = setup.findViewById(R.id.listView);
		View row = list.getAdapter().getView(0, null, list);
		list.performItemClick(row, 0, 0);
		TextView state = row.findViewById(R.id.item_buletooth_text2);
		// The connection is made on a background thread that reports through the row's state text,
		// so the test waits for 已连接 instead of asserting at once.
		await(() -> "已连接".equals(state.getText().toString()));
		Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		assertEquals("蓝牙已连接", ((TextView) mine.findViewById(R.id.mine_center_textblue)).getText().toString());

		orderPage.findViewById(R.id.top_right_image).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否打印", shadowOf(confirm).getTitle().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// socket is a private field of buletoothConn, hence the reflection. The shadow exposes the
		// bytes written to the socket as an input stream.
		BluetoothSocket socket = ReflectionHelpers.getField(BuletoothPrintActivity.conn, "socket");
		InputStream printed = shadowOf(socket).getOutputStreamSink();
		StringBuilder receipt = new StringBuilder();
		// Bytes arrive from the writer thread over time, so each poll appends whatever is
		// available until the last section, 备注, has come through.
		await(() -> {
			try {
				byte[] bytes = new byte[printed.available()];
				printed.read(bytes);
				receipt.append(new String(bytes, Charset.forName("GBK")));
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
			return receipt.toString().contains("备注");
		});
		Recorder print = new Recorder();
		// The expected values are fetched with playPrint for order 1, so the receipt is checked
		// against what the server returns rather than against fixed text.
		AppAction.getInstance().playPrint(RuntimeEnvironment.getApplication(), "1", print);
		JSONObject data = JSON.parseObject(print.awaitSuccess().success.getObj());
		for (String field : new String[] {"sho_name", "shop_address", "zh_order", "zh_time", "zh_name", "zh_tel",
				"zh_desc"}) {
			assertTrue(field, receipt.toString().contains(data.getString(field)));
		}
		assertTrue(receipt.toString().contains("合计：￥" + data.getString("zh_allprice")));
		for (Object item : data.getJSONArray("son")) {
			JSONObject line = (JSONObject) item;
			// Each item line has to match write's format: the name, two spaces, x and the count,
			// two spaces, then ￥ and the price.
			assertTrue(receipt.toString().contains(line.getString("name") + "  x" + line.getString("num") + "  ￥"
					+ line.getString("price")));
		}
	}
}
