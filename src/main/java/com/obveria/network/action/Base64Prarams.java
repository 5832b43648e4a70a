package com.obveria.network.action;

import android.util.Base64;

import com.loopj.android.http.RequestParams;

import java.nio.charset.Charset;

/**
 * Request parameters whose text values are sent Base64-encoded (UTF-8).
 */
public class Base64Prarams extends RequestParams {

	@Override
	public void put(String key, String value) {
		super.put(key, value == null ? null : Base64.encodeToString(
				value.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP));
	}
}
