/*
 * A single process-wide instance keeps the activities passed to addActivity. AppExit finishes each
 * one that is not already finishing, then empties the list.
 */
package com.lorberio.jiameilife;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开过的activity, 退出程序时一起关闭
 */
public class AppActivityManager {

    private static final AppActivityManager instance = new AppActivityManager();
    /**
     * Holds a strong reference to each added activity until AppExit clears the list. Adding the
     * same activity twice stores it twice.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    private AppActivityManager() {
    }

    public static AppActivityManager getAppActivityManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 退出程序: 关闭所有记录的activity
     */
    public void AppExit(Context context) {
        // Activities that are already finishing are skipped, so finish() is not called on them a
        // second time.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
