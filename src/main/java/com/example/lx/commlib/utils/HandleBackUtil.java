/*
 * Lets a fragment consume the Back key before its activity does. Both public overloads choose a
 * FragmentManager, either the activity's or a fragment's child manager. The private overload then
 * offers the event to that manager's fragments in list order. A HandleBackInterface fragment can
 * call handleBackPress(this) to offer the event to its own children.
 */
package com.example.lx.commlib.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 将返回键事件分发给Fragment: 依次交给可见的 {@link HandleBackInterface} Fragment 处理
 */
public class HandleBackUtil {

    /**
     * @return true 表示某个Fragment已处理返回键
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    /**
     * 将返回键事件分发给fragment的子Fragment
     */
    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            // Only added, visible fragments get the event. The first one that handles it stops the
            // search.
            if (fragment != null && fragment.isVisible() && fragment instanceof HandleBackInterface
                    && ((HandleBackInterface) fragment).onBackPressed()) {
                return true;
            }
        }
        // false tells the caller that no fragment took the event, so it should go on with its own
        // Back handling.
        return false;
    }
}
