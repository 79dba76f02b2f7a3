/*
 * Parses one page of articles: the two paging numbers, and a list built by passing each element of
 * "data" to the Article constructor. Keys that are missing or JSON null are skipped, which leaves
 * the numbers at 0.
 */
package com.torvoro.preschool.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of articles ("article" of ArticleList). data stays an empty list after new PreArticle().
 */
public class PreArticle {
    private List<Article> data = new ArrayList<Article>();
    private int current_page;
    private int last_page;

    /**
     * Gives a page with no articles and both page numbers at 0, for use where no answer was
     * parsed.
     */
    public PreArticle() {
    }

    public PreArticle(JsonObject jsonObject) {
        if (jsonObject.has("current_page") && !jsonObject.get("current_page").isJsonNull()) {
            current_page = jsonObject.get("current_page").getAsInt();
        }
        if (jsonObject.has("last_page") && !jsonObject.get("last_page").isJsonNull()) {
            last_page = jsonObject.get("last_page").getAsInt();
        }
        if (jsonObject.has("data") && !jsonObject.get("data").isJsonNull()) {
            JsonArray array = jsonObject.get("data").getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                // Every element must be a JSON object, or getAsJsonObject throws and the whole
                // page fails to parse.
                data.add(new Article(array.get(i).getAsJsonObject()));
            }
        }
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public List<Article> getData() {
        return data;
    }
}
