/*
 * Turns a JSON response into course tiles by going into the course object's data array and
 * building one Courses per element. The second Courses constructor makes tiles in code with ID,
 * title, courseName, thumb_local and kemuId. CourseLevel.Data extends Courses, so lesson rows
 * reuse the same JSON parsing.
 */
package com.torvoro.preschool.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐课程 (answer of "course" without subject and level). The rows are read from the page under
 * "course", i.e. course.data.
 */
public class Course {
    /**
     * Stays empty when course or course.data is missing or null.
     */
    private List<Courses> course = new ArrayList<Courses>();

    public Course(JsonObject jsonObject) {
        if (jsonObject.has("course") && !jsonObject.get("course").isJsonNull()) {
            JsonObject page = jsonObject.getAsJsonObject("course");
            if (page.has("data") && !page.get("data").isJsonNull()) {
                JsonArray array = page.get("data").getAsJsonArray();
                // Each element must be an object, or getAsJsonObject throws IllegalStateException.
                for (int i = 0; i < array.size(); i++) {
                    course.add(new Courses(array.get(i).getAsJsonObject()));
                }
            }
        }
    }

    public List<Courses> getCourse() {
        return course;
    }

    /**
     * One course tile. Tiles built in the app carry a local thumbnail (thumb_local != 0), the
     * subject id (kemuId) and the level (ID) and open CourseLevelActivity; server rows leave those
     * 0 and open their material.
     */
    public static class Courses {
        private int ID;
        private String title;
        private String courseName;
        private String thumb;
        private int thumb_local;
        private int kemuId;
        private Material material;

        /**
         * Leaves thumb and material null, so these tiles carry no remote image or material.
         */
        public Courses(int ID, String title, String courseName, int thumb_local, int kemuId) {
            this.ID = ID;
            this.title = title;
            this.courseName = courseName;
            this.thumb_local = thumb_local;
            this.kemuId = kemuId;
        }

        /**
         * No id, kemuId or thumb_local key is read here. Even a server row that sends an id ends
         * with getID() returning 0.
         */
        public Courses(JsonObject jsonObject) {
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

        public int getID() {
            return ID;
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

        public int getThumb_local() {
            return thumb_local;
        }

        public int getKemuId() {
            return kemuId;
        }

        public Material getMaterial() {
            return material;
        }
    }
}
