/*
 * Reads an article field by field, keeping title, update_time and thumb as text. It builds a
 * nested Material and a Profile when those keys hold non-null objects. Absent keys leave a field
 * null. Java serialization of an Article needs every non-transient field to be serializable, and
 * both Material and Profile are.
 */
package com.torvoro.preschool.entity;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * 文章 (首页推荐/往期推送, 文章列表).
 */
public class Article implements Serializable {
    private String title;
    private String update_time;
    private String thumb;
    private Material material;
    private Profile profile;

    public Article(JsonObject jsonObject) {
        if (jsonObject.has("title") && !jsonObject.get("title").isJsonNull()) {
            title = jsonObject.get("title").getAsString();
        }
        if (jsonObject.has("update_time") && !jsonObject.get("update_time").isJsonNull()) {
            // Kept as the server's text; no date parsing happens here.
            update_time = jsonObject.get("update_time").getAsString();
        }
        if (jsonObject.has("thumb") && !jsonObject.get("thumb").isJsonNull()) {
            thumb = jsonObject.get("thumb").getAsString();
        }
        if (jsonObject.has("material") && !jsonObject.get("material").isJsonNull()) {
            material = new Material(jsonObject.getAsJsonObject("material"));
        }
        if (jsonObject.has("profile") && !jsonObject.get("profile").isJsonNull()) {
            profile = new Profile(jsonObject.getAsJsonObject("profile"));
        }
    }

    public String getTitle() {
        return title;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getThumb() {
        return thumb;
    }

    public Material getMaterial() {
        return material;
    }

    public Profile getProfile() {
        return profile;
    }

    /**
     * 栏目, shown as "name | title".
     */
    public static class Profile implements Serializable {
        private String name;

        /**
         * A missing or null name leaves the field null.
         */
        public Profile(JsonObject jsonObject) {
            if (jsonObject.has("name") && !jsonObject.get("name").isJsonNull()) {
                name = jsonObject.get("name").getAsString();
            }
        }

        public String getName() {
            return name;
        }
    }
}
