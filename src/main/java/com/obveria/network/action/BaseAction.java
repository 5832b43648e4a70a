package com.obveria.network.action;

import android.content.Context;

import com.obveria.network.entity.BaseJsonEntity;
import com.obveria.network.utils.BaseHttpUtil;
import com.obveria.zsyx_eat.action.AppAction;

/**
 * Resolves an action name to the address of its request by asking the Ac_base address
 * (AppAction.WEB, or the "web" system property when it is set).
 */
public class BaseAction {

	private static final BaseAction INSTANCE = new BaseAction();

	public static BaseAction getInstance() {
		return INSTANCE;
	}

	public void getRequestUrl(Context context, String action, final OnGetRequestUrl lis) {
		Base64Prarams prarams = new Base64Prarams();
		prarams.put("action", action);
		BaseHttpUtil.post(System.getProperty("web", AppAction.WEB), prarams, new HttpResponseHandler() {
			@Override
			public void onResponeseSucess(int code, BaseJsonEntity baseJson) {
				lis.onSuccess(baseJson.getObj());
			}

			@Override
			public void onResponeseFail(Throwable error, String msg) {
				lis.onFail(error, msg);
			}
		});
	}
}
