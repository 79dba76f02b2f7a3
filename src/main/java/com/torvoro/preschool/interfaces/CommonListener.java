/*
 * Actions on the rows of a list; each callback receives the tapped row's position.
 */
package com.torvoro.preschool.interfaces;

/**
 * 列表行操作回调: 关注, 删除, 设为教师. The argument is the row position.
 */
public interface CommonListener {
    void onFollow(int position);

    void onDelete(int position);

    void onToBeTeacher(int position);
}
