/*
 * Parses one page of system notices from a Gson JsonObject into a current page number, a last page
 * number and a list of notice rows. The outer constructor reads the two paging fields and passes
 * each element of "data" to the nested Data constructor, which copies title, content and
 * create_time. A key is read only when it is present and not JSON null. A missing value leaves an
 * int at 0, a String at null and the list empty.
 */
package com.torvoro.preschool.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息, one page (answer of "notice"; the data row is the page itself).
 */
public class Message {
    /**
     * The list starts empty and is only ever appended to, so getData never returns null, even when
     * "data" is absent.
     */
    private List<Data> data = new ArrayList<Data>();
    private int current_page;
    private int last_page;

    public Message(JsonObject jsonObject) {
        if (jsonObject.has("current_page") && !jsonObject.get("current_page").isJsonNull()) {
            current_page = jsonObject.get("current_page").getAsInt();
        }
        if (jsonObject.has("last_page") && !jsonObject.get("last_page").isJsonNull()) {
            last_page = jsonObject.get("last_page").getAsInt();
        }
        if (jsonObject.has("data") && !jsonObject.get("data").isJsonNull()) {
            JsonArray array = jsonObject.get("data").getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                // Every element must be a JSON object, or getAsJsonObject throws and the whole
                // constructor fails.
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

    /**
     * One notice.
     */
    public static class Data {
        private String title;
        private String content;
        private String create_time;

        /**
         * Fields missing or null in the row stay null, so code that shows them has to cope with
         * null.
         */
        public Data(JsonObject jsonObject) {
            if (jsonObject.has("title") && !jsonObject.get("title").isJsonNull()) {
                title = jsonObject.get("title").getAsString();
            }
            if (jsonObject.has("content") && !jsonObject.get("content").isJsonNull()) {
                content = jsonObject.get("content").getAsString();
            }
            if (jsonObject.has("create_time") && !jsonObject.get("create_time").isJsonNull()) {
                create_time = jsonObject.get("create_time").getAsString();
            }
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
