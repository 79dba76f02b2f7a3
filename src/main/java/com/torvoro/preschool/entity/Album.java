/*
 * Wraps a paged album listing parsed from a Gson JsonObject. The outer Album reads the "album"
 * object and passes it to the inner Albums. Albums reads the paging counters and turns each
 * element of "data" into an AlbumData. Absent or JSON-null keys are skipped, so ints stay 0,
 * per_page stays null and data stays an empty list. Albums is a non-static inner class, so it can
 * only be created through an Album instance.
 */
package com.torvoro.preschool.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Album implements Serializable {
	private Albums album;
	
	public Album() {
	}
	
	public Album(Albums album) {
		this.album = album;
	}
	
	/**
	 * If "album" is missing or JSON null, the album field stays null, so callers of getAlbum must
	 * handle null.
	 */
	public Album(JsonObject jsonObject) {
		if (jsonObject.has("album") && !jsonObject.get("album").isJsonNull()) {
			album = new Albums(jsonObject.getAsJsonObject("album"));
		}
	}

	public void setAlbum(Albums album) {
		this.album = album;
	}

	public Albums getAlbum() {
		return album;
	}
	
	public class Albums implements Serializable {
		/**
		 * Starts as an empty list, so a response without "data" gives zero items rather than null;
		 * setData can still replace it with anything, null included.
		 */
		private List<AlbumData> data = new ArrayList<AlbumData>();
		private int total;
		private String per_page;
		private int last_page;
		private int current_page;
		
		public Albums(JsonObject jsonObject) {
			if (jsonObject.has("total") && !jsonObject.get("total").isJsonNull()) {
				total = jsonObject.get("total").getAsInt();
			}
			if (jsonObject.has("per_page") && !jsonObject.get("per_page").isJsonNull()) {
				// Read with getAsString, so a numeric JSON value such as 20 is stored as the text
				// "20".
				per_page = jsonObject.get("per_page").getAsString();
			}
			if (jsonObject.has("last_page") && !jsonObject.get("last_page").isJsonNull()) {
				last_page = jsonObject.get("last_page").getAsInt();
			}
			if (jsonObject.has("current_page") && !jsonObject.get("current_page").isJsonNull()) {
				current_page = jsonObject.get("current_page").getAsInt();
			}
			if (jsonObject.has("data") && !jsonObject.get("data").isJsonNull()) {
				JsonArray array = jsonObject.get("data").getAsJsonArray();
				for (int i=0; i < array.size(); i++) {
					// Every element must be a JSON object; any other element makes getAsJsonObject
					// throw, and nothing here catches it.
					data.add(new AlbumData(array.get(i).getAsJsonObject()));
				}
			}
		}
		
		public void setTotal(int total) {
			this.total = total;
		}
		public int getTotal() {
			return total;
		}
		public void setPer_page(String per_page) {
			this.per_page = per_page;
		}
		public String getPer_page() {
			return per_page;
		}
		public void setCurrent_page(int current_page) {
			this.current_page = current_page;
		}
		public int getCurrent_page() {
			return current_page;
		}
		public void setLast_page(int last_page) {
			this.last_page = last_page;
		}
		public int getLast_page() {
			return last_page;
		}
		public void setData(List<AlbumData> data) {
			this.data = data;
		}
		public List<AlbumData> getData() {
			return data;
		}
	}
}
