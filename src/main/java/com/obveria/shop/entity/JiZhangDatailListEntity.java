/*
 * One record of a bookkeeping detail: name, quantity in mun and price, all as text, which
 * JizhangDetailListAdapter shows with x and ¥ prefixes.
 */
package com.obveria.shop.entity;

/**
 * 记账详情：一条记录
 */
public class JiZhangDatailListEntity {
	private String name;
	private String mun;
	private String price;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMun() {
		return mun;
	}

	public void setMun(String mun) {
		this.mun = mun;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
