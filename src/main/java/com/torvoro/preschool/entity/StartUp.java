package com.torvoro.preschool.entity;

import android.util.Log;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * 启动页的实体类
 */
public class StartUp implements Serializable{
    /**
     * Fixed so that serialized instances stay readable after recompiling as long as the fields
     * match.
     */
    private static final long serialVersionUID = -5452596256465740029L;
    private String todo="";
    private String android="";
    private String icon ="";

    public StartUp() {
    }

    public StartUp( JsonObject jsonObject) {

        if (jsonObject.has("todo") && !jsonObject.get("todo").isJsonNull()){
            this.todo = jsonObject.get("todo").getAsString();
        }
        if (jsonObject.has("android") && !jsonObject.get("android").isJsonNull()){
            this.android = jsonObject.get("android").getAsString();
        }
        if (jsonObject.has("icon") && !jsonObject.get("icon").isJsonNull()){
            this.icon= jsonObject.get("icon").getAsString();
            // Writes the parsed icon to the log at error level under the tag TAG on every parse
            // that finds an icon key.
            Log.e("TAG",icon);
        }
    }

    public String getandroid() {
        return android;
    }
    public void setandroid(String android) {
        this.android = android;
    }
    /**
     * geticon/seticon and getIcon/setIcon read and write the same field, so either pair gives the
     * same result.
     */
    public String geticon() {
        return icon;
    }
    public void seticon(String image) {
        this.icon = image;
    }
    public String getIcon() {
        return icon;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public String gettodo() {
        return todo;
    }
    public void settodo(String todo) {
        this.todo = todo;
    }
}
