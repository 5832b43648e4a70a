/*
 * One order of the sales statistics as text. It is Serializable so it can travel as the "shop"
 * extra of an Intent, where ShopOrderWebViewActivitytwo reads its url to load.
 */
package com.obveria.shop.entity;

import java.io.Serializable;

/**
 * 销售统计中的一条订单
 */
public class MarketActivityEntity implements Serializable {
	/**
	 * A fixed version id keeps serialized copies readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String zh_order;
	private String zh_allprice;
	private String zh_time;
	private String url;

	public String getZh_order() {
		return zh_order;
	}

	public void setZh_order(String zh_order) {
		this.zh_order = zh_order;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
