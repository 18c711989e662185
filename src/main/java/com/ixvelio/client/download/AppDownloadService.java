/*
 * Runs the download binder inside an Android service. The constructor builds the binder and hands
 * it to every binding client, while onCreate fills the static manager that the binder calls into.
 */
package com.ixvelio.client.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 利用了Android本地的下载功能。
 */
public class AppDownloadService extends Service {

    private String logTag = "lmgc";

    private DownloadServiceStub binder = null;

    /**
     * Static so DownloadBinder can reach it without holding the service. It is null until onCreate
     * runs, and every binder call depends on it.
     */
    public static DownloadTaskManager manager; // 直接在Binder中使用

    public AppDownloadService() {
        this.binder = new DownloadBinder(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        Log.i(logTag, "AppDownloadService onCreate()");
        manager = DownloadTaskManager.getInstance(this.getApplicationContext());
    }

}
