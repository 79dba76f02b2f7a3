/*
 * Maps one JSON object onto an AR target, copying id, target and title when present and non-null
 * and building a Material from the nested object. Absent or null keys leave id at 0 and the rest
 * null, so getMaterial can return null.
 */
package com.torvoro.preschool.entity;

import com.google.gson.JsonObject;

/**
 * 叠加信息 of a recognised AR image (answer of "ar"). Keys as in api.md 3.1: id, target, title,
 * material.
 */
public class ArTarget {
    private int id;
    private String target;
    private String title;
    private Material material;

    public ArTarget(JsonObject jsonObject) {
        if (jsonObject.has("id") && !jsonObject.get("id").isJsonNull()) {
            id = jsonObject.get("id").getAsInt();
        }
        if (jsonObject.has("target") && !jsonObject.get("target").isJsonNull()) {
            target = jsonObject.get("target").getAsString();
        }
        if (jsonObject.has("title") && !jsonObject.get("title").isJsonNull()) {
            title = jsonObject.get("title").getAsString();
        }
        if (jsonObject.has("material") && !jsonObject.get("material").isJsonNull()) {
            // getAsJsonObject casts, so a non-object value here throws ClassCastException.
            material = new Material(jsonObject.getAsJsonObject("material"));
        }
    }

    public int getId() {
        return id;
    }

    public String getTarget() {
        return target;
    }

    public String getTitle() {
        return title;
    }

    public Material getMaterial() {
        return material;
    }
}
