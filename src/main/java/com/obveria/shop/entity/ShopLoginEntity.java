/*
 * Shop data returned at login, all as text: id, code, balance in zh_money and name in zh_name.
 * Field names follow the JSON keys, since fastjson matches them through the setters.
 */
package com.obveria.shop.entity;

/**
 * 登录返回的商家信息
 */
public class ShopLoginEntity {
	private String id;
	private String code;
	private String zh_money;
	private String zh_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getZh_money() {
		return zh_money;
	}

	public void setZh_money(String zh_money) {
		this.zh_money = zh_money;
	}

	public String getZh_name() {
		return zh_name;
	}

	public void setZh_name(String zh_name) {
		this.zh_name = zh_name;
	}
}
