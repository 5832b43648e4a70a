/*
 * Opens an RFCOMM socket to the chosen device on a background thread and keeps it in socket once
 * connected. write then builds a text receipt from the order fields and the item list, encodes it
 * as GBK and sends it on another thread. Until a connection has been made, write only logs.
 * Connection status text is posted back through the main-looper handler.
 */
package com.obveria.zsyx_eat.util;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.obveria.shop.entity.PlayPrintEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.UUID;

/**
 * The connection to a Bluetooth receipt printer over an RFCOMM serial-port socket.
 */
public class buletoothConn {

	/**
	 * The standard Serial Port Profile UUID, which Bluetooth serial devices advertise.
	 */
	private static final UUID SERIAL_PORT_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final String LINE = "--------------------------------\n";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private BluetoothSocket socket;

	public buletoothConn(Context context) {
	}

	/** Connects off the UI thread; the TextView then says "已连接" or "连接失败". */
	public void connect(final BluetoothDevice device, final TextView textView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String state;
				try {
					BluetoothSocket connecting = device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
					connecting.connect();
					// The field is set only after connect returns, so a failed attempt leaves any
					// earlier socket in place.
					socket = connecting;
					state = "已连接";
				} catch (IOException e) {
					Log.e("buletoothConn", "连接失败", e);
					state = "连接失败";
				}
				final String text = state;
				// A TextView may only be touched on the main thread, hence the post through the
				// main-looper handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						textView.setText(text);
					}
				});
			}
		}).start();
	}

	/** Prints the order as a plain text receipt, GBK-encoded. */
	public void write(List<PlayPrintEntity> list, String zh_allprice, String zh_order, String zh_name,
			String zh_tel, String zh_time, String sho_name, String shop_address, String zh_beizhu) {
		// The field is read once so that the null check and the later write use the same socket,
		// even if a reconnect replaces it in between.
		final BluetoothSocket printer = socket;
		if (printer == null) {
			Log.e("buletoothConn", "未连接打印机");
			return;
		}
		StringBuilder receipt = new StringBuilder();
		receipt.append(sho_name).append("\n");
		receipt.append("地址：").append(shop_address).append("\n").append(LINE);
		receipt.append("订单号：").append(zh_order).append("\n");
		receipt.append("下单时间：").append(zh_time).append("\n");
		receipt.append("顾客：").append(zh_name).append("\n");
		receipt.append("电话：").append(zh_tel).append("\n").append(LINE);
		for (PlayPrintEntity item : list) {
			receipt.append(item.getName()).append("  x").append(item.getNum())
					.append("  ￥").append(item.getPrice()).append("\n");
		}
		receipt.append(LINE).append("合计：￥").append(zh_allprice).append("\n");
		receipt.append("备注：").append(zh_beizhu).append("\n\n\n");
		// The text is encoded before the thread starts; GBK encodes each Chinese character as two
		// bytes.
		final byte[] data = receipt.toString().getBytes(Charset.forName("GBK"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					OutputStream out = printer.getOutputStream();
					out.write(data);
					out.flush();
				} catch (IOException e) {
					Log.e("buletoothConn", "打印失败", e);
				}
			}
		}).start();
	}
}
