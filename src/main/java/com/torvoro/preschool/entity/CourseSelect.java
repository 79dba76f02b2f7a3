package com.torvoro.preschool.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一科目某一级别的课程 (CourseActivity). The page is read from the "course" key; it stays null
 * when the key is absent or null.
 */
public class CourseSelect {
    private Courses course;

    public CourseSelect(JsonObject jsonObject) {
        if (jsonObject.has("course") && !jsonObject.get("course").isJsonNull()) {
            course = new Courses(jsonObject.getAsJsonObject("course"));
        }
    }

    public Courses getCourse() {
        return course;
    }

    /**
     * One page of lessons.
     */
    public static class Courses {
        private List<Data> data = new ArrayList<Data>();
        private int current_page;
        private int last_page;

        public Courses(JsonObject jsonObject) {
            if (jsonObject.has("current_page") && !jsonObject.get("current_page").isJsonNull()) {
                current_page = jsonObject.get("current_page").getAsInt();
            }
            if (jsonObject.has("last_page") && !jsonObject.get("last_page").isJsonNull()) {
                last_page = jsonObject.get("last_page").getAsInt();
            }
            if (jsonObject.has("data") && !jsonObject.get("data").isJsonNull()) {
                JsonArray array = jsonObject.get("data").getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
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
     * One lesson.
     */
    public static class Data {
        private String title;
        private String courseName;
        private String thumb;
        private Material material;

        public Data(JsonObject jsonObject) {
            if (jsonObject.has("title") && !jsonObject.get("title").isJsonNull()) {
                title = jsonObject.get("title").getAsString();
            }
            if (jsonObject.has("courseName") && !jsonObject.get("courseName").isJsonNull()) {
                courseName = jsonObject.get("courseName").getAsString();
            }
            if (jsonObject.has("thumb") && !jsonObject.get("thumb").isJsonNull()) {
                thumb = jsonObject.get("thumb").getAsString();
            }
            if (jsonObject.has("material") && !jsonObject.get("material").isJsonNull()) {
                material = new Material(jsonObject.getAsJsonObject("material"));
            }
        }

        public String getTitle() {
            return title;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getThumb() {
            return thumb;
        }

        public Material getMaterial() {
            return material;
        }
    }
}
