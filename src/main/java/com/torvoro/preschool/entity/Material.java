/*
 * Parses a lesson's material from a JSON object: scalar id, name and type, a nested video list,
 * and three string lists for audio, images and courseware filled by readList. The video list holds
 * a play_mode and one Data per video. Every key is read only when present and non-null, so absent
 * parts leave strings null, ints 0, vediolists null and the lists empty. All three classes are
 * Serializable, so Java serialization can write the whole structure down to each video.
 */
package com.torvoro.preschool.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程素材. type: 1 视频, 2 音频, 3 图片, 4 课件, 5 图文.
 */
public class Material implements Serializable {
    private String id;
    private String name;
    private int type;
    private Vediolists vediolists;
    private List<String> audiolists = new ArrayList<String>();
    private List<String> imglists = new ArrayList<String>();
    private List<String> courseware = new ArrayList<String>();

    public Material(JsonObject jsonObject) {
        if (jsonObject.has("id") && !jsonObject.get("id").isJsonNull()) {
            // Kept as text, so a numeric id arrives as its digits, e.g. 7 becomes "7".
            id = jsonObject.get("id").getAsString();
        }
        if (jsonObject.has("name") && !jsonObject.get("name").isJsonNull()) {
            name = jsonObject.get("name").getAsString();
        }
        if (jsonObject.has("type") && !jsonObject.get("type").isJsonNull()) {
            // Any code is stored as given; nothing here checks the range.
            type = jsonObject.get("type").getAsInt();
        }
        if (jsonObject.has("vediolists") && !jsonObject.get("vediolists").isJsonNull()) {
            // Stays null without the key, so getVediolists needs a null check even when type is 1.
            vediolists = new Vediolists(jsonObject.getAsJsonObject("vediolists"));
        }
        // The three list fields are initialised before the constructor body runs, so readList can
        // append to them directly.
        readList(jsonObject, "audiolists", audiolists);
        readList(jsonObject, "imglists", imglists);
        readList(jsonObject, "courseware", courseware);
    }

    /**
     * String elements are kept as their text (a courseware entry is its URL), other elements as
     * their JSON text.
     */
    private static void readList(JsonObject jsonObject, String key, List<String> list) {
        if (jsonObject.has(key) && !jsonObject.get(key).isJsonNull()) {
            // getAsJsonArray throws IllegalStateException if the key holds a non-array value.
            JsonArray array = jsonObject.get(key).getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonElement element = array.get(i);
                // Example: ["a.mp3", 3, {"u":"x"}] yields "a.mp3", "3" and the compact text
                // {"u":"x"}. A JSON null element is not primitive, so it becomes the text "null".
                list.add(element.isJsonPrimitive() ? element.getAsString() : element.toString());
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public Vediolists getVediolists() {
        return vediolists;
    }

    /**
     * Returns the live list, so a caller's edits change this Material.
     */
    public List<String> getAudiolists() {
        return audiolists;
    }

    public List<String> getImglists() {
        return imglists;
    }

    public List<String> getCourseware() {
        return courseware;
    }

    /**
     * 视频列表. play_mode "link" shows next/previous, "list" hides them.
     */
    public static class Vediolists implements Serializable {
        /**
         * Null without the key, so compare with the literal first, e.g. "link".equals(play_mode).
         */
        private String play_mode;
        private List<Data> data = new ArrayList<Data>();

        public Vediolists(JsonObject jsonObject) {
            if (jsonObject.has("play_mode") && !jsonObject.get("play_mode").isJsonNull()) {
                play_mode = jsonObject.get("play_mode").getAsString();
            }
            if (jsonObject.has("data") && !jsonObject.get("data").isJsonNull()) {
                JsonArray array = jsonObject.get("data").getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    // Every element must be an object, or getAsJsonObject throws
                    // IllegalStateException.
                    data.add(new Data(array.get(i).getAsJsonObject()));
                }
            }
        }

        public String getPlay_mode() {
            return play_mode;
        }

        public List<Data> getData() {
            return data;
        }

        /**
         * One video. Put into a Bundle as part of a Serializable list ("mData").
         */
        public static class Data implements Serializable {
            private String video_unique;
            private String title;
            /**
             * Read with getAsInt, so both "1" and 1 give 1.
             */
            private int is_record;
            private String accompany_vuid;
            /**
             * A JSON array as text, e.g. ["a.jpg","b.jpg"].
             */
            private String accompany_img;
            private String mp3;

            public Data(JsonObject jsonObject) {
                if (jsonObject.has("video_unique") && !jsonObject.get("video_unique").isJsonNull()) {
                    video_unique = jsonObject.get("video_unique").getAsString();
                }
                if (jsonObject.has("title") && !jsonObject.get("title").isJsonNull()) {
                    title = jsonObject.get("title").getAsString();
                }
                if (jsonObject.has("is_record") && !jsonObject.get("is_record").isJsonNull()) {
                    is_record = jsonObject.get("is_record").getAsInt();
                }
                if (jsonObject.has("accompany_vuid") && !jsonObject.get("accompany_vuid").isJsonNull()) {
                    accompany_vuid = jsonObject.get("accompany_vuid").getAsString();
                }
                if (jsonObject.has("accompany_img") && !jsonObject.get("accompany_img").isJsonNull()) {
                    // getAsString takes a JSON string as is. An actual array works only with
                    // exactly one element, which comes back alone. Any other array throws
                    // IllegalStateException.
                    accompany_img = jsonObject.get("accompany_img").getAsString();
                }
                if (jsonObject.has("mp3") && !jsonObject.get("mp3").isJsonNull()) {
                    mp3 = jsonObject.get("mp3").getAsString();
                }
            }

            public String getVideo_unique() {
                return video_unique;
            }

            public String getTitle() {
                return title;
            }

            public int getIs_record() {
                return is_record;
            }

            public String getAccompany_vuid() {
                return accompany_vuid;
            }

            public String getAccompany_img() {
                return accompany_img;
            }

            public String getMp3() {
                return mp3;
            }
        }
    }
}
