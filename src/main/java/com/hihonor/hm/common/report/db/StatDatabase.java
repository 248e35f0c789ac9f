/*
 * Provides one lazily built Room database for report statistics, tied to the application context
 * rather than the caller's. Callers reach the stat_info table only through the StatDao it exposes.
 */
package com.hihonor.hm.common.report.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.hihonor.hm.common.report.db.converter.StatConverter;
import com.hihonor.hm.common.report.db.dao.StatDao;
import com.hihonor.hm.common.report.db.entity.StatInfo;

/**
 * StatDatabase
 */
@Database(entities = StatInfo.class, version = 1)
@TypeConverters({StatConverter.class})
public abstract class StatDatabase extends RoomDatabase {

    // Volatile so that a thread reading it outside the lock in getInstance sees a fully built
    // database, not a partly published one.
    private static volatile StatDatabase INSTANCE;

    /**
     * 获取database实例
     *
     * @param context context
     * @return StatDatabase
     */
    public static StatDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (StatDatabase.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building a separate database.
                if (INSTANCE == null) {
                    INSTANCE = Room
                            .databaseBuilder(getApplicationContext(context), StatDatabase.class,
                                    "hm_report_stat.db")
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * statDao
     *
     * @return StatDao
     */
    public abstract StatDao statDao();

    // Falls back to the given context when it has no application context, so the builder is never
    // handed null.
    private static Context getApplicationContext(Context context) {
        if (context.getApplicationContext() == null) {
            return context;
        }
        return context.getApplicationContext();
    }
}
