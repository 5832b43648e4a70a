// Stand-in for the JPush push service, which can't be had here: it keeps the alias last registered.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static String alias;

	public static void setAlias(Context context, String alias) {
		JPushInterface.alias = alias;
	}

	public static String getAlias() {
		return alias;
	}
}
