/*
 * Stores download tasks in one SQLite table keyed by the system download id, with one text column
 * for each TaskInfo field. Writes go through insert or update, and both build their row with
 * toValues. Reads go through query, which turns each matching row back into a TaskInfo. Statuses
 * are stored as the DownloadStatus name, so findByStatus and any caller comparing getStatus depend
 * on that string form.
 */
package com.ixvelio.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvelio.client.constant.DownloadStatus;
import com.ixvelio.client.model.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 在本地SQLite中记录下载任务，以下载id为主键
 */
public final class TaskStore extends SQLiteOpenHelper {

    private static final String TABLE = "task";

    public TaskStore(Context context) {
        // Schema version 1, with onCreate as the only schema step; onUpgrade is empty, so raising
        // this number alone leaves existing tables unchanged.
        super(context, "tasks.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT, the key included, so ids are matched as strings such as "42",
        // never as numbers.
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, version_code TEXT,"
                + " download_url TEXT, mime_type TEXT, icon_url TEXT, file_path TEXT,"
                + " status TEXT, package_name TEXT, label TEXT, source_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public TaskInfo findById(String id) {
        // The id is the primary key, so at most one row matches; null when none does.
        List<TaskInfo> tasks = query("id = ?", id);
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    public List<TaskInfo> findByStatus(DownloadStatus status) {
        // Compares against the enum name, e.g. "SUCCESS", which is the form toValues writes from
        // getStatus.
        return query("status = ?", status.toString());
    }

    public void insert(TaskInfo task) {
        // SQLiteDatabase.insert returns -1 instead of throwing on a key conflict, so inserting an
        // id that is already stored keeps the old row without any error.
        getWritableDatabase().insert(TABLE, null, toValues(task));
    }

    public void update(TaskInfo task) {
        // Rewrites every column from the task, so a TaskInfo from findById must be changed and
        // passed back whole; any field left null becomes null in the row.
        getWritableDatabase().update(TABLE, toValues(task), "id = ?",
                new String[] { task.getId() });
    }

    private List<TaskInfo> query(String selection, String arg) {
        List<TaskInfo> tasks = new ArrayList<TaskInfo>();
        // A null column list selects all columns; the single arg binds the one "?" in selection.
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection,
                new String[] { arg }, null, null, null);
        try {
            while (cursor.moveToNext()) {
                TaskInfo task = new TaskInfo();
                task.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
                task.setVersionCode(cursor.getString(cursor.getColumnIndexOrThrow("version_code")));
                task.setDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow("download_url")));
                task.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
                task.setIconUrl(cursor.getString(cursor.getColumnIndexOrThrow("icon_url")));
                task.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("file_path")));
                task.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
                task.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow("package_name")));
                task.setLabel(cursor.getString(cursor.getColumnIndexOrThrow("label")));
                task.setSourceUrl(cursor.getString(cursor.getColumnIndexOrThrow("source_url")));
                tasks.add(task);
            }
        } finally {
            // Closed in finally so the cursor is released even when getColumnIndexOrThrow throws.
            cursor.close();
        }
        return tasks;
    }

    /**
     * These column names must match onCreate and query; a mismatch fails at write time or in
     * getColumnIndexOrThrow.
     */
    private static ContentValues toValues(TaskInfo task) {
        ContentValues values = new ContentValues();
        values.put("id", task.getId());
        values.put("version_code", task.getVersionCode());
        values.put("download_url", task.getDownloadUrl());
        values.put("mime_type", task.getMimeType());
        values.put("icon_url", task.getIconUrl());
        values.put("file_path", task.getFilePath());
        values.put("status", task.getStatus());
        values.put("package_name", task.getPackageName());
        values.put("label", task.getLabel());
        values.put("source_url", task.getSourceUrl());
        return values;
    }
}
