/*
 * Holds one flower record as Gson maps it from JSON, with getters only and no parsing of its own.
 */
package com.torvoro.preschool.entity;

/**
 * 送花记录 (my/flower "list"). Filled by Gson. The ids are kept as text; time is epoch seconds.
 */
public class Flower {
    /**
     * Declared as a String, so Gson stores a JSON number's digits as text.
     */
    private String user_id;
    private String username;
    /**
     * Compared with the cached user id, so it defaults to "" rather than null.
     */
    private String to_user = "";
    private String to_username;
    private String time;

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getTo_user() {
        return to_user;
    }

    public String getTo_username() {
        return to_username;
    }

    public String getTime() {
        return time;
    }
}
