package com.briverex.yueyang.qmtjz.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The open screens of qmtjz's BaseActivity, in the order they were opened.
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static synchronized AppManager getAppManager() {
        if (instance == null) instance = new AppManager();
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** Removes the screen from the stack and finishes it if it is still running. */
    public void finishActivity(Activity activity) {
        if (activity != null && activityStack.remove(activity) && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
