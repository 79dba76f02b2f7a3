/*
 * Callback a list raises to delete an album, given its row position.
 */
package com.torvoro.preschool.interfaces;

/**
 * 删除相册回调, with the album position.
 */
public interface DeleteAlbunListener {
    void onDeleteAlbum(int position);
}
