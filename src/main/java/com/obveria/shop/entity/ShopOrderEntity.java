/*
 * One order as text fields, Serializable so it can be passed whole as an Intent extra.
 * ShopOrderAdapter shows number, state, name, phone, total and time; id, zh_shopid and url are
 * carried along but not shown in the list.
 */
package com.obveria.shop.entity;

import java.io.Serializable;

/**
 * 订单
 */
public class ShopOrderEntity implements Serializable {
	/**
	 * Fixed so a serialized order stays readable while its fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String zh_order;
	private String zh_name;
	private String zh_tel;
	private String zh_allprice;
	private String zh_time;
	/**
	 * A numeric code as text; ShopOrderAdapter maps 1, 2, 3 and 5 to labels and shows nothing for
	 * any other value.
	 */
	private String zh_order_type;
	private String zh_shopid;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getZh_order() {
		return zh_order;
	}

	public void setZh_order(String zh_order) {
		this.zh_order = zh_order;
	}

	public String getZh_name() {
		return zh_name;
	}

	public void setZh_name(String zh_name) {
		this.zh_name = zh_name;
	}

	public String getZh_tel() {
		return zh_tel;
	}

	public void setZh_tel(String zh_tel) {
		this.zh_tel = zh_tel;
	}

	public String getZh_allprice() {
		return zh_allprice;
	}

	public void setZh_allprice(String zh_allprice) {
		this.zh_allprice = zh_allprice;
	}

	public String getZh_time() {
		return zh_time;
	}

	public void setZh_time(String zh_time) {
		this.zh_time = zh_time;
	}

	public String getZh_order_type() {
		return zh_order_type;
	}

	public void setZh_order_type(String zh_order_type) {
		this.zh_order_type = zh_order_type;
	}

	public String getZh_shopid() {
		return zh_shopid;
	}

	public void setZh_shopid(String zh_shopid) {
		this.zh_shopid = zh_shopid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
