package com.torvoro.preschool.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The list is read from the "users" key but exposed through getFollow and setFollow. It stays null
 * when the key is absent or null.
 */
public class Community {
	private Follow users;
	
	public void setFollow(Follow follow) {
		this.users = follow;
	}

	public Follow getFollow() {
		return users;
	}
	
	public Community() {
	}

	public Community(JsonObject jsonObject) {
		if (jsonObject.has("users") && !jsonObject.get("users").isJsonNull()) {
			users = new Follow(jsonObject.getAsJsonObject("users"));
		}
	}

	/**
	 * Follow and Data are non-static inner classes, so code outside needs an enclosing Community,
	 * as in community.new Follow().
	 */
	public class Follow {
		private List<Data> data = new ArrayList<Data>();
		private int total;
		private String per_page;
		private int current_page;
		private int last_page;
		
		public Follow() {
		}

		/**
		 * Same paging layout as Album.Albums. Absent or null keys leave total, current_page and
		 * last_page at 0, per_page null and data empty.
		 */
		public Follow(JsonObject jsonObject) {
			if (jsonObject.has("total") && !jsonObject.get("total").isJsonNull()) {
				total = jsonObject.get("total").getAsInt();
			}
			if (jsonObject.has("per_page") && !jsonObject.get("per_page").isJsonNull()) {
				per_page = jsonObject.get("per_page").getAsString();
			}
			if (jsonObject.has("current_page") && !jsonObject.get("current_page").isJsonNull()) {
				current_page = jsonObject.get("current_page").getAsInt();
			}
			if (jsonObject.has("last_page") && !jsonObject.get("last_page").isJsonNull()) {
				last_page = jsonObject.get("last_page").getAsInt();
			}
			if (jsonObject.has("data") && !jsonObject.get("data").isJsonNull()) {
				JsonArray array = jsonObject.get("data").getAsJsonArray();
				for (int i=0; i < array.size(); i++) {
					// Elements must be JSON objects. Any other element throws and aborts the whole
					// list.
					data.add(new Data(array.get(i).getAsJsonObject()));
				}
			}
		}

		/**
		 * @return the total
		 */
		public int getTotal() {
			return total;
		}

		/**
		 * @param total the total to set
		 */
		public void setTotal(int total) {
			this.total = total;
		}

		/**
		 * @return the per_page
		 */
		public String getPer_page() {
			return per_page;
		}

		/**
		 * @param per_page the per_page to set
		 */
		public void setPer_page(String per_page) {
			this.per_page = per_page;
		}

		/**
		 * @return the current_page
		 */
		public int getCurrent_page() {
			return current_page;
		}

		/**
		 * @param current_page the current_page to set
		 */
		public void setCurrent_page(int current_page) {
			this.current_page = current_page;
		}

		/**
		 * @return the last_page
		 */
		public int getLast_page() {
			return last_page;
		}

		/**
		 * @param last_page the last_page to set
		 */
		public void setLast_page(int last_page) {
			this.last_page = last_page;
		}

		/**
		 * @return the data
		 */
		public List<Data> getData() {
			return data;
		}

		/**
		 * @param data the data to set
		 */
		public void setData(List<Data> data) {
			// Stores the given reference as is. Passing null makes getData return null, which
			// parsing never does.
			this.data = data;
		}
		
	}

	/**
	 * One entry of the user list, carrying only user_id, nickname, headimgurl and is_follow.
	 */
	public class Data {
		private int user_id;
		private String nickname;
		private String headimgurl;
		private int is_follow;
		
		public Data() {
		}
		
		/**
		 * Missing or null keys leave user_id and is_follow at 0 and the strings null. A
		 * non-numeric id throws.
		 */
		public Data(JsonObject jsonObject) {
			if (jsonObject.has("user_id") && !jsonObject.get("user_id").isJsonNull()) {
				user_id = jsonObject.get("user_id").getAsInt();
			}
			if (jsonObject.has("nickname") && !jsonObject.get("nickname").isJsonNull()) {
				nickname = jsonObject.get("nickname").getAsString();
			}
			if (jsonObject.has("headimgurl") && !jsonObject.get("headimgurl").isJsonNull()) {
				headimgurl = jsonObject.get("headimgurl").getAsString();
			}
			if (jsonObject.has("is_follow") && !jsonObject.get("is_follow").isJsonNull()) {
				is_follow = jsonObject.get("is_follow").getAsInt();
			}
		}
		
		/**
		 * @param user_id the user_id to set
		 */
		public void setUser_id(int user_id) {
			this.user_id = user_id;
		}
		/**
		 * @return the user_id
		 */
		public int getUser_id() {
			return user_id;
		}
		/**
		 * @param nickname the nickname to set
		 */
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		/**
		 * @return the nickname
		 */
		public String getNickname() {
			return nickname;
		}
		/**
		 * @param headimgurl the headimgurl to set
		 */
		public void setHeadimgurl(String headimgurl) {
			this.headimgurl = headimgurl;
		}
		/**
		 * @return the headimgurl
		 */
		public String getHeadimgurl() {
			return headimgurl;
		}
		
		/**
		 * @return the is_follow
		 */
		public int getIs_follow() {
			return is_follow;
		}
		/**
		 * @param is_follow the is_follow to set
		 */
		public void setIs_follow(int is_follow) {
			this.is_follow = is_follow;
		}
	}

}
