/*
 * Parses a response holding a "category" array and an "article" object into Category entries and
 * one PreArticle. A missing or JSON-null key leaves an empty category list or a null article.
 */
package com.torvoro.preschool.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ArticleList {
	private List<Category> category = new ArrayList<Category>();
	private PreArticle article;
	
	public ArticleList() {
	}
	
	public ArticleList(JsonObject jsonObject) {
		if (jsonObject.has("category") && !jsonObject.get("category").isJsonNull()) {
			JsonArray array = jsonObject.get("category").getAsJsonArray();
			for (int i=0; i < array.size(); i++) {
				// Elements are appended in array order, so list index i matches JSON index i; a
				// non-object element throws out of the constructor.
				category.add(new Category(array.get(i).getAsJsonObject()));
			}
		}
		
		if (jsonObject.has("article") && !jsonObject.get("article").isJsonNull()) {
			article = new PreArticle(jsonObject.get("article").getAsJsonObject());
		}
	}
	
	public List<Category> getCategory() {
		return category;
	}
	public void setCategory(List<Category> category) {
		this.category = category;
	}

	public PreArticle getArticle() {
		return article;
	}

	public void setArticle(PreArticle article) {
		this.article = article;
	}
	
}
