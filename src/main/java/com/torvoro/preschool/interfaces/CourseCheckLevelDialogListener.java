/*
 * Callback for a course level picker, given the course and level joined in one String.
 */
package com.torvoro.preschool.interfaces;

/**
 * 课程/级别选择回调. checkName is "<course>/<level>", e.g. "huibenyuedu/3".
 */
public interface CourseCheckLevelDialogListener {
    void onCheck(String checkName);
}
