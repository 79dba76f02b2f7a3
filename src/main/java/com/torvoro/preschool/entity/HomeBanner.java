/*
 * Builds a home carousel slide from a JSON object, replacing each default only when its key is
 * present and non-null. A JSON null therefore keeps the initial "" or "0", so every getter returns
 * non-null text after parsing.
 */
package com.torvoro.preschool.entity;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * 首页轮播图. news_is "0" means no article, otherwise it is the article id. The defaults stay
 * non-null because HomeFragment calls equals on url, title and news_is.
 */
public class HomeBanner implements Serializable {
    private String imgurl = "";
    private String url = "";
    private String title = "";
    private String news_is = "0";

    public HomeBanner(JsonObject jsonObject) {
        if (jsonObject.has("imgurl") && !jsonObject.get("imgurl").isJsonNull()) {
            imgurl = jsonObject.get("imgurl").getAsString();
        }
        if (jsonObject.has("url") && !jsonObject.get("url").isJsonNull()) {
            url = jsonObject.get("url").getAsString();
        }
        if (jsonObject.has("title") && !jsonObject.get("title").isJsonNull()) {
            title = jsonObject.get("title").getAsString();
        }
        if (jsonObject.has("news_is") && !jsonObject.get("news_is").isJsonNull()) {
            // Read as text even when the JSON holds a number, so 15 gives "15" and checks compare
            // it as a string with "0".
            news_is = jsonObject.get("news_is").getAsString();
        }
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getNews_is() {
        return news_is;
    }
}
