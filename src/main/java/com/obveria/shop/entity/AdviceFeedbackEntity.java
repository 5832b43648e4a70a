/*
 * One feedback entry as plain text fields. When fastjson fills it, each JSON key reaches its field
 * through the setter of the same name, so feed_desc and message_url must keep their spelling.
 */
package com.obveria.shop.entity;

/**
 * 意见反馈
 */
public class AdviceFeedbackEntity {
	private String feed_desc;
	private String time;
	private String message_url;

	public String getFeed_desc() {
		return feed_desc;
	}

	public void setFeed_desc(String feed_desc) {
		this.feed_desc = feed_desc;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMessage_url() {
		return message_url;
	}

	public void setMessage_url(String message_url) {
		this.message_url = message_url;
	}
}
