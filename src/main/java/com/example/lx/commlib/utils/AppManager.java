/*
 * Process-wide singleton list of weak references to activities, so any screen can close every open
 * activity of a given class. addActivity appends without checking for duplicates. finishActivity
 * walks the list once, drops entries whose activity was collected, and finishes and drops each
 * live one whose class matches.
 */
package com.example.lx.commlib.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity管理: 记录Activity, 以便在别的页面关闭它们
 */
public class AppManager {

    private static AppManager instance;

    /**
     * Weak references, so an activity that closes by itself is not kept alive here.
     */
    private List<WeakReference<Activity>> activityStack = new ArrayList<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity
     */
    public void addActivity(Activity activity) {
        activityStack.add(new WeakReference<>(activity));
    }

    /**
     * 结束并移除所有该类的Activity
     */
    public void finishActivity(Class<?> cls) {
        Iterator<WeakReference<Activity>> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next().get();
            if (activity == null) {
                iterator.remove();
            } else if (activity.getClass().equals(cls)) {
                activity.finish();
                iterator.remove();
            }
        }
    }
}
