/*
 * Single shared manager that queues APK downloads in the system DownloadManager, records each one
 * as a TaskInfo in TaskStore, and follows it through completion and installation. enqueueDownload
 * registers the completion and package-added receivers on first use; those receivers call back
 * into getStatusCode, the store and detectInstalledApps. The static status, progress and pause
 * helpers read static fields, so getInstance must have run first. Task ids are download ids as
 * decimal strings, which is how the receivers, the store and the binder refer to the same
 * download.
 */
package com.ixvelio.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.ixvelio.client.constant.DownloadStatus;
import com.ixvelio.client.db.TaskStore;
import com.ixvelio.client.init.TaskStoreInitializer;
import com.ixvelio.client.model.TaskInfo;
import com.ixvelio.client.util.AppConfig;
import com.ixvelio.client.util.FileUtils;
import com.ixvelio.client.util.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

/**
 * 对下载任务进行管理： 1. 启动下载，监测是否下载完毕，本地记录下载完毕的任务 2. 检查是否安装，本地记录已安装的任务
 */
public final class DownloadTaskManager {

    /**
     * Context from the first getInstance call; the receivers, the store and the content resolver
     * all use it.
     */
    Context context;

    private BroadcastReceiver completeReceiver = new DownloadCompleteReceiver(
            this);

    private BroadcastReceiver packageReceiver = new PackageAddedReceiver(this);

    private static DownloadTaskManager instance = null;

    /**
     * Static and set by the constructor, so the static query helpers only work after an instance
     * exists.
     */
    private static DownloadManager systemManager;

    // 系统下载器没有公开的暂停接口，直接更新本应用在下载provider中的记录
    private static final Uri MY_DOWNLOADS = Uri.parse("content://downloads/my_downloads");

    private static final String COLUMN_CONTROL = "control";

    /**
     * Values written to the control column: run resumes, paused holds.
     */
    private static final int CONTROL_RUN = 0;

    private static final int CONTROL_PAUSED = 1;

    TaskStore store;

    /**
     * Id from the latest completion broadcast, or 0 when the extra was missing.
     */
    long lastDownloadId;

    private boolean receiversRegistered = false;

    private DownloadTaskManager(Context context) {
        systemManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        this.context = context;
        // The store must exist before detectInstalledApps, which reads it.
        this.store = new TaskStore(this.context);
        detectInstalledApps();
    }

    public static DownloadTaskManager getInstance(Context context) {
        // Not synchronized. Later calls ignore their context and return the first instance.
        if (instance == null) {
            instance = new DownloadTaskManager(context);
        } 
        return instance;
    }

    /*
     * 编码url中的中文部分：按"/"分段，逐段用GB2312编码(保留":?=&")后重新拼接，再把"+"替换为"%20"
     */
	private static String encodeUrl(String url) {
		String[] strs = url.split("/");
		for (int i = 1; i < strs.length; i++) {
			try {
				strs[i] = URLEncoder.encode(strs[i], "GB2312").replace("%3A", ":")
						.replace("%3F", "?").replace("%3D", "=").replace("%26", "&");
			} catch (UnsupportedEncodingException e) {
				// On failure the segment is appended unencoded.
				e.printStackTrace();
			}
			strs[0] += "/" + strs[i];
		}
		strs[0] = strs[0].replaceAll("\\+", "%20");
		return strs[0];
	}

	
    public static void pauseAll() {
        setControl(CONTROL_PAUSED);
    }

    public static void resumeAll() {
        setControl(CONTROL_RUN);
    }

    private static void setControl(int control) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTROL, control);
        // The update has no selection, so every row this app owns under my_downloads gets the
        // value. instance must already be non-null.
        instance.context.getContentResolver().update(MY_DOWNLOADS, values, null, null);
    }

    // 系统下载器中该下载的状态码(DownloadManager.STATUS_*)，未知的id返回0
    public static int getStatusCode(String taskId) {
        Cursor cursor = queryDownload(taskId);
        try {
            // An id with no row gives 0 instead of a DownloadManager status.
            return cursor.moveToFirst() ? cursor.getInt(cursor
                    .getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) : 0;
        } finally {
            cursor.close();
        }
    }

    // 已下载的百分比，未知的id或大小返回0
    public static int getProgressCode(String taskId) {
        Cursor cursor = queryDownload(taskId);
        try {
            if (!cursor.moveToFirst()) {
                return 0;
            }
            long total = cursor.getLong(cursor
                    .getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            long soFar = cursor.getLong(cursor
                    .getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            // Example: 500000 of 2000000 bytes gives 25. The total is -1 while the size is still
            // unknown, and the guard maps that and 0 to 0.
            return total > 0 ? (int) (soFar * 100 / total) : 0;
        } finally {
            cursor.close();
        }
    }

    private static Cursor queryDownload(String taskId) {
        // Long.parseLong throws NumberFormatException for an id that is not a decimal number.
        return systemManager.query(new DownloadManager.Query()
                .setFilterById(Long.parseLong(taskId)));
    }
    /**
     * 启动下载器下载, 并且加入广播监听来动态监听下载情况
     */
    public final long enqueueDownload(String url,
            String title, String path) {
        // Only the request uses the encoded URL; the task below keeps both the raw and the encoded
        // form.
        Uri uri = Uri.parse(encodeUrl(url));
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The type is guessed from the extension of the raw url and is null when it is unknown.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap
                .getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        // path is relative to the public Downloads directory, the same base used for the stored
        // file path below.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, path);
        request.setTitle(title); // 用于描述下载的信息，显示在下载界面
        // The returned id is what later completion broadcasts and status queries refer to.
        long downloadId = systemManager.enqueue(request);
        TaskInfo task = new TaskInfo();
        task.setId(Long.toString(downloadId));
        task.setSourceUrl(url);
        task.setDownloadUrl(uri.toString());
        task.setLabel(title);
        task.setFilePath(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), path).getPath());
        task.setMimeType(mimeString);
        task.setStatus(DownloadStatus.DOWNLOADING.toString());
        this.store.insert(task);
        if (!this.receiversRegistered) { // 每个manager只注册一次监听
            // Receivers are registered on the first enqueue, so completions and installs are only
            // tracked after this manager has started a download.
            this.receiversRegistered = true;
            context.registerReceiver(this.completeReceiver, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            // Package-added intents carry package: data URIs, so the filter needs this scheme to
            // match them.
            packageFilter.addDataScheme("package");

            context.registerReceiver(this.packageReceiver, packageFilter);
        }
        return downloadId;
    }

    // 检测已安装的应用，并更新已记录的内容
    public final void detectInstalledApps() {
    	// The store initializer runs only while the AppConfig flag is set, then the flag is
    	// cleared before the scan.
    	if (AppConfig.taskStoreInitNeeded) {
    		new TaskStoreInitializer().initialize(this.context, this.store);
    		AppConfig.taskStoreInitNeeded = false;
    	}
        List<TaskInfo> tasks = this.store
                .findByStatus(DownloadStatus.SUCCESS);
        String packageName;
        // Only SUCCESS tasks are checked, so tasks already marked INSTALLED are not recorded
        // again. Tasks whose package is still missing stay SUCCESS and are checked again on the
        // next package-added broadcast.
        for (TaskInfo task : tasks) {
            // The package name is read from the downloaded file on every scan, not taken from the
            // stored task.
            packageName = FileUtils.resolvePackageName(this.context,
                    task.getFilePath());
            if (FileUtils.isPackageInstalled(this.context, packageName)) {
                task.setStatus(DownloadStatus.INSTALLED.toString());
                FileUtils.saveLastCheckTime(new Date());
                this.store.update(task);
                Logger.log(task.getPackageName() + "--------Detect Install-------");
                FileUtils.recordInstalled(this.context, packageName, task.getVersionCode(), task.getSourceUrl());
            } else {
            	Logger.log(task.getPackageName() + "--------Detect Not Install-------");
            }
        }
        
    }

}
