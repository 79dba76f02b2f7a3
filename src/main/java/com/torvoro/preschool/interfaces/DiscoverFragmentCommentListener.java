/*
 * Actions on a feed post: comment, two separate kinds of like, delete and share. Each takes the
 * row position, and the like and comment callbacks also take the post id. A separate call passes
 * the current list of posts when the audio play state changes.
 */
package com.torvoro.preschool.interfaces;

import com.torvoro.preschool.entity.Share;

import java.util.List;

/**
 * 动态列表操作回调. replyId "0" comments on the post itself.
 */
public interface DiscoverFragmentCommentListener {
    void onComment(String discoverId, String replyId, int position);

    void onlike(String discoverId, int position);

    void onGood(String discoverId, int position);

    void onDelete(int position);

    void onShare(int position);

    void onPlayMusicStatusChange(List<Share.Data> shareData);
}
