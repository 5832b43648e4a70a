/*
 * One day of bookkeeping: the date and that day's total, both as text, shown by
 * ShopJiZhangListAdapter.
 */
package com.obveria.shop.entity;

/**
 * 记账：一天的合计
 */
public class ShopJiZhangListEntity {
	private String time;
	private String money;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
