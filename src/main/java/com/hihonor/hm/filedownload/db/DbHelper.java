/*
 * Stores each user's download records in one SQLite table of file_download.db, opened through the
 * application context. A lazily created singleton serves every caller. Saving inserts or replaces
 * the row keyed by user and task, taking the user id from DownloadManager at that moment. Deleting
 * takes the user id as an argument.
 */
package com.hihonor.hm.filedownload.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hihonor.hm.filedownload.ApplicationProvider;
import com.hihonor.hm.filedownload.DownloadManager;
import com.hihonor.hm.filedownload.bean.DownloadInfo;

/**
 * Keeps the state of the downloads of each user in the database "file_download.db".
 */
public final class DbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "download_info";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built helper to
     * other threads.
     */
    private static volatile DbHelper sInstance;

    private DbHelper() {
        super(ApplicationProvider.getApp(), "file_download.db", null, 1);
    }

    public static DbHelper getInstance() {
        if (sInstance == null) {
            synchronized (DbHelper.class) {
                if (sInstance == null) {
                    sInstance = new DbHelper();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key gives one row per user and task id, so the same task saved under two
        // users makes two rows.
        db.execSQL("CREATE TABLE " + TABLE + " (user_id TEXT NOT NULL, task_id TEXT NOT NULL, url TEXT,"
                + " file_path TEXT, file_name TEXT, file_size INTEGER, download_size INTEGER,"
                + " create_time INTEGER, modify_time INTEGER, complete_time INTEGER,"
                + " PRIMARY KEY (user_id, task_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveDownLoadInfo(DownloadInfo info) {
        ContentValues values = new ContentValues();
        // The user id comes from DownloadManager when the save runs, not from info, so a user
        // switch before this call files the row under the new user.
        values.put("user_id", DownloadManager.getInstance().getUserId());
        values.put("task_id", info.getTaskID());
        values.put("url", info.getUrl());
        values.put("file_path", info.getFilePath());
        values.put("file_name", info.getFileName());
        values.put("file_size", info.getFileSize());
        values.put("download_size", info.getDownloadSize());
        values.put("create_time", info.getCreateTime());
        values.put("modify_time", info.getModifyTime());
        values.put("complete_time", info.getCompleteTime());
        // CONFLICT_REPLACE deletes an existing row with the same key and writes this one whole, so
        // every column, create_time included, takes the values in info.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteDownLoadInfo(String userId, String taskId) {
        // If no row matches, nothing is deleted and no error is raised.
        getWritableDatabase().delete(TABLE, "user_id = ? AND task_id = ?", new String[] {userId, taskId});
    }
}
