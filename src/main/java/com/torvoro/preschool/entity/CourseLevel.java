/*
 * Parses a paged lesson response. The course object becomes a Courses page holding current_page,
 * last_page and one Data per element of data. Each Data reuses Course.Courses parsing, so it
 * carries title, courseName, thumb and material. A caller can compare the two page numbers: for
 * example, current_page 2 with last_page 3 leaves one more page.
 */
package com.torvoro.preschool.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一科目某一级别的课程, paged (answer of "course" with subject, level and page). The page is
 * read from the "course" key; it stays null when the key is absent or null.
 */
public class CourseLevel {
    private Courses course;

    public CourseLevel(JsonObject jsonObject) {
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
        /**
         * Absent page numbers stay 0, so an empty page object reads as page 0 of 0.
         */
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
     * One lesson: the same row as a recommended course tile. Server rows have no local thumbnail
     * (thumb_local 0), so they open their material.
     */
    public static class Data extends Course.Courses {
        /**
         * Only delegates, so a Data can be used wherever a Course.Courses is expected.
         */
        public Data(JsonObject jsonObject) {
            super(jsonObject);
        }
    }
}
