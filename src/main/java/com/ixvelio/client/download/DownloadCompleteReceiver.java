/*
 * Handles the system download-complete broadcast. It checks the finished download's status, marks
 * the matching stored task as successful with the package name read from the APK, saves the task,
 * and starts installing the file if it exists.
 */
package com.ixvelio.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvelio.client.constant.DownloadStatus;
import com.ixvelio.client.model.TaskInfo;
import com.ixvelio.client.util.FileUtils;
import com.ixvelio.client.util.Logger;

import java.io.File;

final class DownloadCompleteReceiver extends BroadcastReceiver {

    private DownloadTaskManager manager;

    DownloadCompleteReceiver(DownloadTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.log("intent", "" + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
        // A missing extra yields id 0. getStatusCode returns 0 for an unknown id, which never
        // equals STATUS_SUCCESSFUL, so such a broadcast ends at the status check.
        this.manager.lastDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        String lastDownloadId = Long.toString(this.manager.lastDownloadId);
        if (DownloadTaskManager.getStatusCode(lastDownloadId) != DownloadManager.STATUS_SUCCESSFUL) {
            return; // 下载失败或已取消
        }
        // Stored task ids are download ids as decimal strings, set when enqueueDownload inserted
        // the task, so this string matches the stored record.
        TaskInfo task = this.manager.store.findById(lastDownloadId);
        Logger.log("down", "下载完成");
        task.setStatus(DownloadStatus.SUCCESS.toString());
        // The package name is taken from the downloaded file itself, so it is only known once the
        // download has finished.
        task.setPackageName(FileUtils.resolvePackageName(
                this.manager.context, task.getFilePath()));
        this.manager.store.update(task);
        File file = new File(task.getFilePath());
        if (file.exists()) {
            FileUtils.installApk(this.manager.context, task.getFilePath());
        }
    }
}
