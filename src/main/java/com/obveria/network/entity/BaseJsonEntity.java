package com.obveria.network.entity;

/**
 * The envelope of every answer: code "200" is success, message is shown to the user, obj is the
 * payload as text (a plain string as it is, an object or array as its JSON text).
 */
public class BaseJsonEntity {
	private String code;
	private String message;
	private String obj;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getObj() {
		return obj;
	}

	public void setObj(String obj) {
		this.obj = obj;
	}
}
