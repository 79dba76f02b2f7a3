/*
 * Builds a circle from a JSON object, copying each scalar when present and non-null and collecting
 * teacher_ids as strings. Because of the guard, code and name keep their "" default after parsing.
 * notice, header_img and type can stay null. Only name has a setter. As a Serializable, a Group is
 * written whole by Java serialization, teacher list included.
 */
package com.torvoro.preschool.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈子. id is the internal number, code the 圈子代码 users type to join. type "school" is the
 * circle of a certified kindergarten and cannot be deleted.
 */
public class Group implements Serializable {
    private int id;
    private String code = "";
    private String name = "";
    private String notice;
    private String header_img;
    private String type;
    /**
     * Filled in JSON order; empty when the key is absent or null.
     */
    private List<String> teacher_ids = new ArrayList<String>();

    public Group(JsonObject jsonObject) {
        if (jsonObject.has("id") && !jsonObject.get("id").isJsonNull()) {
            id = jsonObject.get("id").getAsInt();
        }
        if (jsonObject.has("code") && !jsonObject.get("code").isJsonNull()) {
            code = jsonObject.get("code").getAsString();
        }
        if (jsonObject.has("name") && !jsonObject.get("name").isJsonNull()) {
            name = jsonObject.get("name").getAsString();
        }
        if (jsonObject.has("notice") && !jsonObject.get("notice").isJsonNull()) {
            notice = jsonObject.get("notice").getAsString();
        }
        if (jsonObject.has("header_img") && !jsonObject.get("header_img").isJsonNull()) {
            header_img = jsonObject.get("header_img").getAsString();
        }
        if (jsonObject.has("type") && !jsonObject.get("type").isJsonNull()) {
            type = jsonObject.get("type").getAsString();
        }
        if (jsonObject.has("teacher_ids") && !jsonObject.get("teacher_ids").isJsonNull()) {
            JsonArray array = jsonObject.get("teacher_ids").getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                // getAsString turns a numeric id into text, so 12 becomes "12" and ids compare as
                // strings.
                teacher_ids.add(array.get(i).getAsString());
            }
        }
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotice() {
        return notice;
    }

    public String getHeader_img() {
        return header_img;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the live list, so a caller's changes show in this Group.
     */
    public List<String> getTeacher_ids() {
        return teacher_ids;
    }
}
