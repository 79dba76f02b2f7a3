/*
 * Lets a host tell a fragment to reload or to scroll to the top, with untyped optional arguments.
 */
package com.torvoro.preschool.interfaces;

/**
 * 通知 fragment 刷新或回到顶部.
 */
public interface FragmentNotifyIntfc {
    void onRefresh(Object... data);

    void toTheTop(Object... data);
}
