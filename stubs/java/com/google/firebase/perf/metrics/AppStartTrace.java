package com.google.firebase.perf.metrics;

/**
 * Stand-in for Firebase Performance's app start trace: the launcher-activity timing hooks, as
 * no-ops.
 */
public class AppStartTrace {

    public static void setLauncherActivityOnCreateTime(String activityName) {
    }

    public static void setLauncherActivityOnStartTime(String activityName) {
    }

    public static void setLauncherActivityOnResumeTime(String activityName) {
    }
}
