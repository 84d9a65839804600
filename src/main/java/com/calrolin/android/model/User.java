package com.calrolin.android.model;

/**
 * A logged-in account as the account server returns it.
 */
public class User extends Model {

	@ModelMeta("uid")
	private String uid = null;
	@ModelMeta("username")
	private String username = null;
	@ModelMeta("loginkey")
	private String loginkey = null;

	/** The user in this JSON, or null when it holds none (an error reply, say). */
	public static User BuildByJson(org.json.JSONObject json) {
		return (User) ModelFactory.createByJson(json, User.class);
	}

	public static User BuildByJsonStr(String json) {
		return (User) ModelFactory.createByJsonStr(json, User.class);
	}

	/** The JSON the user was built from, which BuildByJsonStr reads back. */
	public String toJsonStr() {
		return getStr();
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLoginkey() {
		return loginkey;
	}

	public void setLoginkey(String loginkey) {
		this.loginkey = loginkey;
	}
}
