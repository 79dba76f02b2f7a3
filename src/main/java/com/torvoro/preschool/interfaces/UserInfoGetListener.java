/*
 * Delivers a fetched user's info; the implementer must handle null.
 */
package com.torvoro.preschool.interfaces;

import com.torvoro.preschool.entity.Share;

/**
 * 用户信息获取回调; info may be null.
 */
public interface UserInfoGetListener {
    void onGetUserInfo(Share.Info info);
}
