/*
 * Gives callers static asynchronous POST calls; the answer comes back later through the handler,
 * not as a return value.
 */
package com.obveria.network.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Posts every request through one shared AsyncHttpClient.
 */
public class BaseHttpUtil {

	/**
	 * One client serves every request made through these methods.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}

	public static void post(String url, AsyncHttpResponseHandler handler) {
		client.post(url, handler);
	}
}
