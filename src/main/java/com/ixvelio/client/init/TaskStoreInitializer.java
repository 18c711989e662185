/*
 * Copies every download the system DownloadManager lists for this app into TaskStore, so tasks
 * started before the store existed become known to it. Each cursor row becomes a TaskInfo with the
 * system id as its text key, plus its URI, title, local file path and a status. Only a successful
 * system download maps to SUCCESS; every other system state, failed or paused included, maps to
 * DOWNLOADING.
 */
package com.ixvelio.client.init;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ixvelio.client.constant.DownloadStatus;
import com.ixvelio.client.db.TaskStore;
import com.ixvelio.client.model.TaskInfo;

/**
 * 首次运行时，把系统下载器中本应用已有的下载记入TaskStore
 */
public final class TaskStoreInitializer {

    public void initialize(Context context, TaskStore store) {
        DownloadManager systemManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // An empty Query has no id or status filter, so every row is read.
        Cursor cursor = systemManager.query(new DownloadManager.Query());
        try {
            while (cursor.moveToNext()) {
                TaskInfo task = new TaskInfo();
                task.setId(Long.toString(cursor.getLong(cursor
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_ID))));
                task.setDownloadUrl(cursor.getString(cursor
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_URI)));
                task.setLabel(cursor.getString(cursor
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE)));
                String localUri = cursor.getString(cursor
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                // The local URI can be null; the file path then stays unset instead of failing in
                // Uri.parse.
                if (localUri != null) {
                    task.setFilePath(Uri.parse(localUri).getPath());
                }
                int status = cursor.getInt(cursor
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                task.setStatus((status == DownloadManager.STATUS_SUCCESSFUL
                        ? DownloadStatus.SUCCESS : DownloadStatus.DOWNLOADING).toString());
                // Running this again leaves existing rows as they are, because insert does not
                // replace an id that is already stored.
                store.insert(task);
            }
        } finally {
            cursor.close();
        }
    }
}
