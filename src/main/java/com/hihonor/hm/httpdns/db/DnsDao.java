/*
 * A singleton data-access object for the dns_data table. open must succeed before query or
 * insertOrUpdate do anything; until then query returns an empty list and insertOrUpdate logs and
 * returns. Rows turn into DnsData with IPs joined by the separator, and every record read back is
 * marked as from cache. Writes use replace, which with host as the primary key overwrites an
 * existing row.
 */
package com.hihonor.hm.httpdns.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.utils.DnsLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * DNS DAO 对象
 */
public class DnsDao {
    private static final String TAG = "DnsDao";
    private static final String TABLE_NAME_DNS_DATA = "dns_data";
    /**
     * These column names must match the create statement in SQLiteHelper.
     */
    private static final String FILED_HOST = "host";
    private static final String FILED_IPS = "ips";
    private static final String FILED_DNS_TYPE = "dns_type";
    private static final String FILED_TTL = "ttl";
    private static final String FILED_DNS_SERVER_IP = "dns_server_ip";
    private static final String FILED_MODIFY_TIME = "modify_time";
    private static final String[] FILED_ARRAY = new String[]{FILED_HOST, FILED_IPS, FILED_DNS_TYPE,
        FILED_TTL, FILED_DNS_SERVER_IP, FILED_MODIFY_TIME};
    // 多个IP在数据库中以此分隔
    private static final String SEPARATOR = ";";

    private static final DnsDao INSTANCE = new DnsDao();

    /**
     * Set on the first open call whether or not the database opens; later calls only log, even if
     * mDb stayed null.
     */
    private final AtomicBoolean mIsOpen = new AtomicBoolean(false);
    private SQLiteDatabase mDb;

    public static DnsDao getInstance() {
        return INSTANCE;
    }

    public synchronized void open(Context context) {
        if (mIsOpen.compareAndSet(false, true)) {
            // The application context is used so the helper does not keep the caller's context
            // alive.
            SQLiteOpenHelper helper = new SQLiteHelper(context.getApplicationContext());
            if (mDb == null || !mDb.isOpen()) {
                try {
                    mDb = helper.getWritableDatabase();
                }
                catch (SQLiteCantOpenDatabaseException e) {
                    DnsLog.e(TAG, "open: SQLiteCantOpenDatabaseException e = ", e);
                }
            }
        }
        else {
            DnsLog.d(TAG, "open: database is opened.");
        }
    }

    public List<DnsData> query(String... hosts) {
        if (mDb == null || !mDb.isOpen()) {
            DnsLog.w(TAG, "queryAll: The database is null or closed. it should be open.");
            return Collections.emptyList();
        }
        // One placeholder per host, bound to hosts: two hosts give "host in(?,?)".
        String[] args = new String[hosts.length];
        Arrays.fill(args, "?");
        String selection = String.format("host in(%s)", String.join(",", args));
        // try-with-resources closes the cursor; any failure while reading is logged and yields an
        // empty list.
        try (Cursor cursor = mDb.query(TABLE_NAME_DNS_DATA, FILED_ARRAY, selection, hosts,
            null, null, null)) {
            if (cursor == null) {
                return Collections.emptyList();
            }
            DnsData.Builder builder;
            String ips;
            String[] ipsArray;
            List<DnsData> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                builder = new DnsData.Builder(
                    cursor.getString(cursor.getColumnIndex(FILED_HOST)));
                ips = cursor.getString(cursor.getColumnIndex(FILED_IPS));
                // A null or empty ips column leaves ips unset, so the record reads as a failure
                // through isSuccess.
                if (ips != null && !ips.isEmpty()) {
                    ipsArray = ips.split(SEPARATOR);
                    builder.setIps(Arrays.asList(ipsArray));
                }
                builder.setType(cursor.getInt(cursor.getColumnIndex(FILED_DNS_TYPE)));
                // The stored TTL passes through the builder's clamp, so values below 60 come back
                // as 60.
                builder.setTtl(cursor.getInt(cursor.getColumnIndex(FILED_TTL)));
                builder.setServerIp(
                    cursor.getString(cursor.getColumnIndex(FILED_DNS_SERVER_IP)));
                builder.setModifyTime(
                    cursor.getLong(cursor.getColumnIndex(FILED_MODIFY_TIME)));
                // fromCache is not a column; it is set here for every record read from the table.
                builder.setFromCache(true);
                result.add(builder.build());
            }
            return result;
        }
        catch (Exception e) {
            DnsLog.w(TAG, "query: " + e.getMessage());
            return Collections.emptyList();
        }
    }

    public void insertOrUpdate(DnsData data) {
        if (mDb == null || !mDb.isOpen()) {
            DnsLog.w(TAG, "insertOrUpdate: The database is null or closed. it should be open.");
            return;
        }
        try {
            ContentValues values = new ContentValues();
            // Null host and server IP are stored as empty strings, so a null server IP reads back
            // as "".
            values.put(FILED_HOST, stringNonNull(data.getHost()));
            // A record with null ips makes String.join throw; the catch below logs it and nothing
            // is written.
            values.put(FILED_IPS, String.join(SEPARATOR, data.getIps()));
            values.put(FILED_DNS_TYPE, data.getType());
            values.put(FILED_TTL, data.getTtl());
            values.put(FILED_DNS_SERVER_IP, stringNonNull(data.getServerIp()));
            values.put(FILED_MODIFY_TIME, data.getModifyTime());
            // replace returns the new row id, or -1 if the write failed.
            long index = mDb.replace(TABLE_NAME_DNS_DATA, null, values);
            DnsLog.d(TAG, "insertOrUpdate: index=" + index);
        }
        catch (Exception e) {
            DnsLog.w(TAG, "insert: " + e.getMessage());
        }
    }

    private String stringNonNull(String str) {
        return str == null ? "" : str;
    }
}
