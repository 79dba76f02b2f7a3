/*
 * Relies entirely on Community's parsing; the constructor only forwards the JSON object.
 */
package com.torvoro.preschool.entity;

import com.google.gson.JsonObject;

/**
 * 我的粉丝, paged: the same "users" page of users as Community (is_follow 1 = 已回关).
 */
public class Fan extends Community {

    public Fan(JsonObject jsonObject) {
        super(jsonObject);
    }
}
