/*
 * Wraps one private SharedPreferences file named o2o_application behind typed read and save pairs,
 * one key per value. Strings that were never saved read as an empty string and flags as false, so
 * a fresh install reads as logged out with no user id.
 */
package com.obveria.peisong.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored session and settings of the shop.
 */
public class O2oApplicationSPF {

	private final SharedPreferences spf;

	public O2oApplicationSPF(Context context) {
		spf = context.getSharedPreferences("o2o_application", Context.MODE_PRIVATE);
	}

	private String read(String key) {
		// A missing key gives an empty string, never null, so callers can test the length without
		// a null check.
		return spf.getString(key, "");
	}

	private void save(String key, String value) {
		// apply changes memory at once and writes to disk in the background, so a read right after
		// a save already sees the new value.
		spf.edit().putString(key, value).apply();
	}

	public boolean readIsLogin() {
		return spf.getBoolean("is_login", false);
	}

	public void saveIsLogin(boolean isLogin) {
		spf.edit().putBoolean("is_login", isLogin).apply();
	}

	public boolean read_is_binded() {
		return spf.getBoolean("is_binded", false);
	}

	public void save_is_binded(boolean isBinded) {
		spf.edit().putBoolean("is_binded", isBinded).apply();
	}

	public String readUserId() {
		return read("user_id");
	}

	public void saveUserId(String userId) {
		save("user_id", userId);
	}

	public String readLoginPass() {
		return read("login_pass");
	}

	public void saveLoginPass(String loginPass) {
		save("login_pass", loginPass);
	}

	public String readUserName() {
		return read("user_name");
	}

	public void saveUserName(String userName) {
		save("user_name", userName);
	}

	public String readcode() {
		return read("code");
	}

	public void savecode(String code) {
		save("code", code);
	}

	public String readCenterTel() {
		return read("center_tel");
	}

	public void saveCenterTel(String centerTel) {
		save("center_tel", centerTel);
	}

	public void saveCenterName(String centerName) {
		save("center_name", centerName);
	}

	public void saveLoginAccount(String loginAccount) {
		save("login_account", loginAccount);
	}

	public void saveshop_money(String shopMoney) {
		save("shop_money", shopMoney);
	}
}
