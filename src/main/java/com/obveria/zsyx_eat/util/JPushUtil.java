package com.obveria.zsyx_eat.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JPushUtil {

	/**
	 * Registers this device under alias with the push service ("shop_" + id after login, "" after
	 * logout), so that the shop's new-order pushes reach it.
	 */
	public static void setAlias(Context context, String alias, boolean isShop) {
		JPushInterface.setAlias(context, alias);
	}
}
