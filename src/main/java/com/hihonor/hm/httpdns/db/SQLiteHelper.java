/*
 * A SQLiteOpenHelper for dns_database.db, version 1, that creates the dns_data table DnsDao reads
 * and writes. Host is the primary key, so replace acts as an upsert. An upgrade drops the table
 * and creates it again, losing all stored records.
 */
package com.hihonor.hm.httpdns.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hihonor.hm.httpdns.utils.DnsLog;

/**
 * DNS DataBase 对象管理
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    private static final String TAG = "SQLiteHelper";
    private static final String DATABASE_NAME = "dns_database.db";
    /**
     * Raising this runs onUpgrade on existing installs, which drops every stored record.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String QUERY_CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS dns_data(host TEXT PRIMARY KEY, ips TEXT, dns_type INTEGER, ttl INTEGER, dns_server_ip TEXT, modify_time INTEGER)";
    private static final String QUERY_DROP_TABLE_SQL = "DROP TABLE IF EXISTS dns_data";

    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failure is only logged, so the database can open without the table and DnsDao then
        // logs its query and write errors.
        try {
            db.execSQL(QUERY_CREATE_TABLE_SQL);
        }
        catch (Exception e) {
            DnsLog.e(TAG, "onCreate: Exception e = ", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DnsLog.i(TAG, "onUpgrade: old: " + oldVersion + ", new: " + newVersion + " ");
        if (db == null) {
            DnsLog.e(TAG, "onUpgrade: SQLiteDatabase is null, failed to upgrade db");
            return;
        }
        // A lower new version does not reach this branch; SQLiteOpenHelper's default onDowngrade
        // throws for that case.
        if (newVersion > oldVersion) {
            DnsLog.d(TAG, "onUpgrade: The database need update.");
            // Drop first, because the create statement uses IF NOT EXISTS and would keep the old
            // table.
            db.execSQL(QUERY_DROP_TABLE_SQL);
            onCreate(db);
        }
    }
}
