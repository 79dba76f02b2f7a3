package com.example.lx.commlib.utils;

/**
 * 处理返回键事件
 */
public interface HandleBackInterface {

    boolean onBackPressed();
}
