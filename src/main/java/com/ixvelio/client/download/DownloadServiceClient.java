/*
 * Static entry point for other packages. connect binds to and starts AppDownloadService, and runs
 * the app bootstrap when AppConfig asks for it. The shared connection later fills the service
 * field that getService returns.
 */
package com.ixvelio.client.download;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.ixvelio.client.util.AppConfig;

/**
 * 给其他包的类提供与下载服务通信的接口 该类拥有IServiceDownload类的对象引用，因此可间接使用下载服务的所有功能
 */
public final class DownloadServiceClient {

    /**
     * Stays null until onServiceConnected runs, so getService can return null right after connect.
     */
    static IServiceDownload service; // 与下载服务进行交互的主要设备

    private static Context appContext; // bindService方法需要Context作为参数

    public static IServiceDownload getService() {
        return service;
    }

    static private ServiceConnection connection = new DownloadServiceConnection();

    /**
     * 连接到下载服务，必要时做准备工作
     */
    public static void connect(Context context) {
        appContext = context;
        Intent intent = new Intent(appContext, AppDownloadService.class);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // Starting the service as well as binding to it keeps it running after the last client
        // unbinds.
        context.startService(new Intent(appContext, AppDownloadService.class));
        if (AppConfig.needsBootstrap(appContext)) {
            AppConfig.bootstrap(appContext);
        }      
    }

    /**
     * 断开下载服务连接
     */
    public static void disconnect(Context context) {
        context.unbindService(connection);
    }
}
