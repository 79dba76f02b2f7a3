/*
 * Callback for an AR level picker, given the chosen target set file path.
 */
package com.torvoro.preschool.interfaces;

/**
 * AR 课程/级别选择回调. checkName is the target set file, e.g. "huibenyuedu/targets3.json".
 */
public interface ARCheckLevelDialogListener {
    void onCheck(String checkName);
}
