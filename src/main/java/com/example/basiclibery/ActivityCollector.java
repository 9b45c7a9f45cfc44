/*
 * Keeps a static list of live activities with no duplicates, so that all of them can be finished
 * at once. BasicActivitySupport adds each page on create and removes it on destroy.
 */
package com.example.basiclibery;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的 Activity（BasicActivitySupport 在 onCreate / onDestroy 中登记），用于一次性全部关闭。
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // The contains check means that registering the same activity twice still leaves a single
        // entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 结束栈中所有登记过的 Activity
     */
    public static void finishAll() {
        // 复制一份再遍历：finish 会经 onDestroy 回调 removeActivity
        List<Activity> copy = new ArrayList<>(activities);
        for (Activity activity : copy) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Entries are dropped even for pages whose onDestroy has not run yet, so their later
        // removeActivity calls find nothing and do nothing.
        activities.clear();
    }
}
