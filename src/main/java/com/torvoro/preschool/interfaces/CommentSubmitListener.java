/*
 * Callback that a comment input calls with the text as typed, which may be empty.
 */
package com.torvoro.preschool.interfaces;

/**
 * 评论输入框提交回调, with the raw input text.
 */
public interface CommentSubmitListener {
    void onSubmit(String strInput);
}
