/*
 * Builds the home screen data from one JsonObject. The banner array becomes HomeBanner items, and
 * both article_recommend and article_past become Article items through the same Article
 * constructor. Each of the three keys is handled on its own, so a missing or JSON-null key leaves
 * only its own list empty while the others still fill. The class implements Serializable with a
 * fixed serialVersionUID, so instances can go through Java serialization.
 */
package com.torvoro.preschool.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomePageBean implements Serializable {
	/**
	 * Keeping this id fixed lets serialized instances load after compatible edits; changing it
	 * makes earlier serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 204503488525282663L;
	private List<HomeBanner> banner = new ArrayList<HomeBanner>();
	private List<Article> article_recommend = new ArrayList<Article>();
	private List<Article> article_past = new ArrayList<Article>();
	
	public HomePageBean() {
	}
	
	/**
	 * Each loop appends in JSON order; a non-object element makes getAsJsonObject throw, which
	 * aborts the constructor and leaves this bean partly filled for nobody.
	 */
	public HomePageBean(JsonObject jsonObject) {
		if (jsonObject.has("banner") && !jsonObject.get("banner").isJsonNull()) {
			JsonArray array = jsonObject.get("banner").getAsJsonArray();
			for (int i=0; i<array.size(); i++) {
				banner.add(new HomeBanner(array.get(i).getAsJsonObject()));
			}
		}
		
		if (jsonObject.has("article_recommend") && !jsonObject.get("article_recommend").isJsonNull()) {
			JsonArray array = jsonObject.get("article_recommend").getAsJsonArray();
			for (int i=0; i<array.size(); i++) {
				article_recommend.add(new Article(array.get(i).getAsJsonObject()));
			}
		}
		
		if (jsonObject.has("article_past") && !jsonObject.get("article_past").isJsonNull()) {
			JsonArray array = jsonObject.get("article_past").getAsJsonArray();
			for (int i=0; i<array.size(); i++) {
				article_past.add(new Article(array.get(i).getAsJsonObject()));
			}
		}
	}
	
	/**
	 * @return the banner
	 */
	public List<HomeBanner> getBanner() {
		// Returns the live list, not a copy, so a caller's edits change this bean.
		return banner;
	}
	/**
	 * @param homeBanner the banner to set
	 */
	public void setBanner(List<HomeBanner> homeBanner) {
		this.banner = homeBanner;
	}
	/**
	 * @return the article_recommend
	 */
	public List<Article> getArticle_recommend() {
		return article_recommend;
	}
	/**
	 * @param article_recommend the article_recommend to set
	 */
	public void setArticle_recommend(List<Article> article_recommend) {
		this.article_recommend = article_recommend;
	}
	/**
	 * @return the article_past
	 */
	public List<Article> getArticle_past() {
		return article_past;
	}
	/**
	 * @param article_past the article_past to set
	 */
	public void setArticle_past(List<Article> article_past) {
		this.article_past = article_past;
	}

}
