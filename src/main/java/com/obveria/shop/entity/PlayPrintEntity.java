/*
 * One item of a printed receipt: name, quantity in num and price, all kept as the text the server
 * sends.
 */
package com.obveria.shop.entity;

/**
 * 打印小票中的一项商品
 */
public class PlayPrintEntity {
	private String name;
	private String num;
	private String price;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
