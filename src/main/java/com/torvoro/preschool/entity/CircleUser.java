/*
 * Holds one member of a circle listing as read from a JsonObject. The role and relation flags are
 * kept as plain ints next to user_id, nickname, headimgurl and status. Each key is copied only
 * when it is present and not JSON null, so absent ints default to 0 and absent strings to null.
 * The no-argument constructor plus the setters build an instance by hand instead.
 */
package com.torvoro.preschool.entity;

import com.google.gson.JsonObject;

public class CircleUser {
	/**
	 * 是否是园长
	 */
	private int is_leader;
	
	/**
	 * 是否是老师
	 */
	private int is_teacher;
	
	/**
	 * 是否是当前用户
	 */
	private int is_me;
	private int user_id;
	private String nickname;
	private String headimgurl;
	private int status;
	private int is_follow;
	
	/**
	 * A missing flag and an explicit 0 end up identical, so callers cannot tell "not sent" from
	 * "false".
	 */
	public CircleUser(JsonObject jsonObject) {
		// getAsInt parses numeric strings such as "1", but a non-numeric string or a nested object
		// makes it throw, and the exception leaves the constructor uncaught.
		if (jsonObject.has("is_leader") && !jsonObject.get("is_leader").isJsonNull()) {
			is_leader = jsonObject.get("is_leader").getAsInt();
		}
		if (jsonObject.has("is_teacher") && !jsonObject.get("is_teacher").isJsonNull()) {
			is_teacher = jsonObject.get("is_teacher").getAsInt();
		}
		if (jsonObject.has("is_me") && !jsonObject.get("is_me").isJsonNull()) {
			is_me = jsonObject.get("is_me").getAsInt();
		}
		if (jsonObject.has("user_id") && !jsonObject.get("user_id").isJsonNull()) {
			user_id = jsonObject.get("user_id").getAsInt();
		}
		if (jsonObject.has("nickname") && !jsonObject.get("nickname").isJsonNull()) {
			// Strings are stored exactly as received, with no trimming or emptiness check, so an
			// empty nickname stays "".
			nickname = jsonObject.get("nickname").getAsString();
		}
		if (jsonObject.has("headimgurl") && !jsonObject.get("headimgurl").isJsonNull()) {
			headimgurl = jsonObject.get("headimgurl").getAsString();
		}
		if (jsonObject.has("status") && !jsonObject.get("status").isJsonNull()) {
			status = jsonObject.get("status").getAsInt();
		}
		if (jsonObject.has("is_follow") && !jsonObject.get("is_follow").isJsonNull()) {
			is_follow = jsonObject.get("is_follow").getAsInt();
		}
	}
	
	public CircleUser() {
	}

	public int getIs_leader() {
		return is_leader;
	}

	public void setIs_leader(int is_leader) {
		this.is_leader = is_leader;
	}

	public int getIs_teacher() {
		return is_teacher;
	}

	public void setIs_teacher(int is_teacher) {
		this.is_teacher = is_teacher;
	}

	public int getIs_me() {
		return is_me;
	}

	public void setIs_me(int is_me) {
		this.is_me = is_me;
	}

	public int getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
	
}
