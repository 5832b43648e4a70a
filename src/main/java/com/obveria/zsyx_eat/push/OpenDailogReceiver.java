package com.obveria.zsyx_eat.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obveria.shop.activity.ShopMainActivity;

/**
 * Receives the new-order broadcast of the push service and lets the main screen show its dialog.
 */
public class OpenDailogReceiver extends BroadcastReceiver {

	public static final String ACTION_NEW_ORDER = "com.obveria.zsyx_eat.NEW_ORDER";

	@Override
	public void onReceive(Context context, Intent intent) {
		ShopMainActivity.activity.new_order_showDialog();
	}
}
