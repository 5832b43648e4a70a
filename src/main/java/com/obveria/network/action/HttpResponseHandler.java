/*
 * Turns the text body of a finished request into callbacks. Subclasses must supply
 * onResponeseSucess and may override the failure and finish hooks, which do nothing by default. A
 * server failure code reaches the two-argument failure hook through the one-argument default, so
 * overriding only that hook catches every kind of failure.
 */
package com.obveria.network.action;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obveria.network.entity.BaseJsonEntity;

import cz.msebera.android.httpclient.Header;

/**
 * Parses the answer into a BaseJsonEntity: code "200" goes to onResponeseSucess, another code to
 * onResponeseFail(BaseJsonEntity), an HTTP or parse failure to onResponeseFail(Throwable, String).
 * onResponesefinish runs after either.
 */
public abstract class HttpResponseHandler extends TextHttpResponseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		BaseJsonEntity baseJson = new BaseJsonEntity();
		try {
			// Only the parsing sits inside the try, so an exception thrown later by a subclass
			// callback is not reported as a parse failure.
			JSONObject json = JSON.parseObject(responseString);
			baseJson.setCode(json.getString("code"));
			baseJson.setMessage(json.getString("message"));
			baseJson.setObj(json.getString("obj"));
		} catch (RuntimeException e) {
			onResponeseFail(e, "数据解析失败");
			return;
		}
		if ("200".equals(baseJson.getCode())) {
			onResponeseSucess(statusCode, baseJson);
		} else {
			onResponeseFail(baseJson);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		onResponeseFail(throwable, "网络连接失败");
	}

	@Override
	public void onFinish() {
		super.onFinish();
		onResponesefinish();
	}

	public abstract void onResponeseSucess(int code, BaseJsonEntity baseJson);

	public void onResponeseFail(BaseJsonEntity baseJson) {
		onResponeseFail(null, baseJson.getMessage());
	}

	public void onResponeseFail(Throwable error, String msg) {
	}

	public void onResponesefinish() {
	}
}
