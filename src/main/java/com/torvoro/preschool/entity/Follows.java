/*
 * Parses a paged list of followed users. The users object becomes a Follow page holding
 * current_page, last_page and one Data per element of its data array. Each Data keeps user_id,
 * nickname, headimgurl and status. Only status has a setter, so a row's follow state can change in
 * place. Every key gets the same presence-and-null guard, so absent keys leave ints at 0 and
 * strings null.
 */
package com.torvoro.preschool.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注, paged. status 1 = 已关注. Like Community, the page is read from the "users"
 * key and exposed through getFollow; it stays null when the key is absent or null.
 */
public class Follows {
    private Follow users;

    public Follows(JsonObject jsonObject) {
        if (jsonObject.has("users") && !jsonObject.get("users").isJsonNull()) {
            users = new Follow(jsonObject.getAsJsonObject("users"));
        }
    }

    public Follow getFollow() {
        return users;
    }

    /**
     * One page of users.
     */
    public static class Follow {
        private List<Data> data = new ArrayList<Data>();
        private int current_page;
        /**
         * If a page object lacks both numbers, both stay 0, and a check like current_page <
         * last_page is false.
         */
        private int last_page;

        public Follow(JsonObject jsonObject) {
            if (jsonObject.has("current_page") && !jsonObject.get("current_page").isJsonNull()) {
                current_page = jsonObject.get("current_page").getAsInt();
            }
            if (jsonObject.has("last_page") && !jsonObject.get("last_page").isJsonNull()) {
                last_page = jsonObject.get("last_page").getAsInt();
            }
            if (jsonObject.has("data") && !jsonObject.get("data").isJsonNull()) {
                JsonArray array = jsonObject.get("data").getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    // Each element must be a JSON object, or getAsJsonObject throws
                    // IllegalStateException.
                    data.add(new Data(array.get(i).getAsJsonObject()));
                }
            }
        }

        public int getCurrent_page() {
            return current_page;
        }

        public int getLast_page() {
            return last_page;
        }

        public List<Data> getData() {
            return data;
        }
    }

    /**
     * One user row.
     */
    public static class Data {
        private int user_id;
        private String nickname;
        private String headimgurl;
        private int status;

        public Data(JsonObject jsonObject) {
            if (jsonObject.has("user_id") && !jsonObject.get("user_id").isJsonNull()) {
                // getAsInt also parses numeric text, so "42" becomes 42, but non-numeric text
                // throws NumberFormatException.
                user_id = jsonObject.get("user_id").getAsInt();
            }
            if (jsonObject.has("nickname") && !jsonObject.get("nickname").isJsonNull()) {
                nickname = jsonObject.get("nickname").getAsString();
            }
            if (jsonObject.has("headimgurl") && !jsonObject.get("headimgurl").isJsonNull()) {
                headimgurl = jsonObject.get("headimgurl").getAsString();
            }
            if (jsonObject.has("status") && !jsonObject.get("status").isJsonNull()) {
                status = jsonObject.get("status").getAsInt();
            }
        }

        public int getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
