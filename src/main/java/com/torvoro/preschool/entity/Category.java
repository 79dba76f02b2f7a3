/*
 * Builds a category tag either directly from an id, a name and a selection flag, or from a JSON
 * object with id and name. The JSON path always starts unselected. After that, only setSeleted
 * changes the flag.
 */
package com.torvoro.preschool.entity;

import com.google.gson.JsonObject;

/**
 * 分类标签. seleted is UI state only, never read from JSON.
 */
public class Category {
    private int id;
    private String name;
    private boolean seleted = false;

    public Category(int id, String name, boolean seleted) {
        this.id = id;
        this.name = name;
        this.seleted = seleted;
    }

    public Category(JsonObject jsonObject) {
        if (jsonObject.has("id") && !jsonObject.get("id").isJsonNull()) {
            id = jsonObject.get("id").getAsInt();
        }
        if (jsonObject.has("name") && !jsonObject.get("name").isJsonNull()) {
            name = jsonObject.get("name").getAsString();
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSeleted() {
        return seleted;
    }

    public void setSeleted(boolean seleted) {
        this.seleted = seleted;
    }
}
