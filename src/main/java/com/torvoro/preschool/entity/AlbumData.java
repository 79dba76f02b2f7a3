/*
 * Builds an album from a JSON object, reading id and name only when present and non-null. Each
 * element of the photos array becomes a Photos through Gson's field-by-name mapping. Missing keys
 * leave id at 0, name null and photos empty.
 */
package com.torvoro.preschool.entity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个相册: id, name and its photos.
 */
public class AlbumData implements Serializable {
    private int id;
    private String name;
    private ArrayList<Photos> photos = new ArrayList<Photos>();

    public AlbumData(JsonObject jsonObject) {
        if (jsonObject.has("id") && !jsonObject.get("id").isJsonNull()) {
            id = jsonObject.get("id").getAsInt();
        }
        if (jsonObject.has("name") && !jsonObject.get("name").isJsonNull()) {
            name = jsonObject.get("name").getAsString();
        }
        if (jsonObject.has("photos") && !jsonObject.get("photos").isJsonNull()) {
            JsonArray array = jsonObject.get("photos").getAsJsonArray();
            // One Gson instance serves every element in the loop.
            Gson gson = new Gson();
            for (int i = 0; i < array.size(); i++) {
                photos.add(gson.fromJson(array.get(i), Photos.class));
            }
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Photos> getPhotos() {
        return photos;
    }
}
