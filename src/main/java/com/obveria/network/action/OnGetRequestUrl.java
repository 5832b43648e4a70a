package com.obveria.network.action;

import android.util.Log;

/**
 * Receives the address that BaseAction resolved for an action name.
 */
public abstract class OnGetRequestUrl {

	public abstract void onSuccess(String url);

	public void onFail(Throwable t, String strMsg) {
		Log.e("OnGetRequestUrl", "获取请求地址失败：" + strMsg, t);
	}
}
