/*
 * An IDnsCache kept in the SQLite table through the DnsDao singleton. One instance per process is
 * built with double-checked locking, and building it opens the database with the first caller's
 * context. Reads query by host, and writes upsert each record by host.
 */
package com.hihonor.hm.httpdns.data.cache;

import android.content.Context;

import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.db.DnsDao;

import java.util.Collections;
import java.util.List;

/**
 * 集成DAO，实现IDnsCache
 */
public class DatabaseCache implements IDnsCache {
    /**
     * volatile is what lets the unlocked first check in getInstance see only a fully constructed
     * instance.
     */
    private static volatile DatabaseCache sInstance;

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static DatabaseCache getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DatabaseCache.class) {
                if (sInstance == null) {
                    sInstance = new DatabaseCache(context);
                }
            }
        }
        return sInstance;
    }

    DatabaseCache(Context context) {
        DnsDao.getInstance().open(context);
    }

    @Override
    public DnsData getDns(String host) {
        // Host is the table's primary key, so at most one row matches; null means no row or no
        // usable database.
        List<DnsData> dnsList = getDnsList(Collections.singletonList(host));
        if (dnsList.size() > 0) {
            return dnsList.get(0);
        }
        return null;
    }

    public List<DnsData> getDnsList(List<String> host) {
        return DnsDao.getInstance().query(host.toArray(new String[0]));
    }

    @Override
    public synchronized void saveDnsList(List<DnsData> requestList) {
        if (requestList != null && requestList.size() > 0) {
            for (DnsData dnsData : requestList) {
                // 保存到数据库中
                DnsDao.getInstance().insertOrUpdate(dnsData);
            }
        }
    }
}
