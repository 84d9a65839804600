package com.calrolin.android.model;

/**
 * The result of an SDK call: code 0 is success, any other code an error with its message.
 */
public class Msg {

	private int code = 0;
	private String msg = "success";

	/** A success message. */
	public Msg() {
	}

	public Msg(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public boolean isSuccess() {
		return code == 0;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
