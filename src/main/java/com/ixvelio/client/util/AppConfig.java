/*
 * Keeps a first-run flag that persists in private SharedPreferences, and an in-memory flag that
 * asks for the TaskStore import.
 */
package com.ixvelio.client.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的配置：首次运行时需要做准备工作
 */
public final class AppConfig {

    private static final String PREFS_NAME = "app_config";

    private static final String KEY_BOOTSTRAPPED = "bootstrapped";

    public static boolean taskStoreInitNeeded = false; // 准备工作后由DownloadTaskManager初始化TaskStore

    public static boolean needsBootstrap(Context context) {
        return !prefs(context).getBoolean(KEY_BOOTSTRAPPED, false);
    }

    /**
     * commit writes synchronously, so needsBootstrap returns false at once; taskStoreInitNeeded
     * lives only in memory and resets with the process.
     */
    public static void bootstrap(Context context) {
        prefs(context).edit().putBoolean(KEY_BOOTSTRAPPED, true).commit();
        taskStoreInitNeeded = true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
