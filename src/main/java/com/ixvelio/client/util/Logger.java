/*
 * Sends messages to Android's info log, under a fixed default tag when none is given.
 */
package com.ixvelio.client.util;

import android.util.Log;

public final class Logger {

    private static final String TAG = "lmgc"; // 与AppDownloadService相同

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String msg) {
        log(TAG, msg);
    }
}
