/*
 * Adds nothing to CourseLevel; the constructor hands the JSON straight to its parsing.
 */
package com.torvoro.preschool.entity;

import com.google.gson.JsonObject;

/**
 * 按科目和级别筛选的课程, paged: the same "course" page of lessons as CourseLevel.
 */
public class CourseSelect extends CourseLevel {

    public CourseSelect(JsonObject jsonObject) {
        super(jsonObject);
    }
}
