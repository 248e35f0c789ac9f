/*
 * Room's concrete database for StatDatabase, with a schema of one table, stat_info.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and validates that table
 * and forwards lifecycle events to registered callbacks. Room calls createInvalidationTracker to
 * watch stat_info for changes. statDao builds one StatDao_Impl on first use and shares it across
 * threads through a volatile field.
 */
package com.hihonor.hm.common.report.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.hihonor.hm.common.report.db.dao.StatDao;
import com.hihonor.hm.common.report.db.dao.StatDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class StatDatabase_Impl extends StatDatabase {
    /**
     * Written once under the lock in statDao. It is volatile so the unlocked fast-path read sees a
     * fully constructed DAO.
     */
    private volatile StatDao _statDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // Version 1 matches the @Database version. When the database opens, RoomOpenHelper
        // compares the hash stored in room_master_table with the two strings passed after the
        // delegate to decide whether the on-disk schema matches this code.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase _db) {
                // dimension is the only nullable column, so a row with a null date, serviceTag,
                // eventId, statObj, statMethod or statValue is rejected. An id bound as NULL lets
                // AUTOINCREMENT assign the next key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `stat_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT NOT NULL, `serviceTag` TEXT NOT NULL, `eventId` TEXT NOT NULL, `dimension` TEXT, `statObj` TEXT NOT NULL, `statMethod` TEXT NOT NULL, `statValue` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps room_master_table at a single row holding
                // the current identity hash.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '36001b917cfe3de04b3cb0581ecdb941')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `stat_info`");
                // Callbacks hear about the destructive migration only after the table has been
                // dropped.
                if (mCallbacks != null) {
                    for (Callback _c : mCallbacks) {
                        _c.onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (Callback _c : mCallbacks) {
                        _c.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase _db) {
                // mDatabase is assigned before the invalidation tracker is initialised and
                // callbacks run, so both see the open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (Callback _c : mCallbacks) {
                        _c.onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
                // The expected column set mirrors the CREATE statement: id is primary key position
                // 1, and each not-null flag matches NOT NULL. Room compares this against the live
                // table.
                final HashMap<String, TableInfo.Column> _columnsStatInfo = new HashMap<String, TableInfo.Column>(8);
                _columnsStatInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStatInfo.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStatInfo.put("serviceTag", new TableInfo.Column("serviceTag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStatInfo.put("eventId", new TableInfo.Column("eventId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStatInfo.put("dimension", new TableInfo.Column("dimension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStatInfo.put("statObj", new TableInfo.Column("statObj", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStatInfo.put("statMethod", new TableInfo.Column("statMethod", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStatInfo.put("statValue", new TableInfo.Column("statValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysStatInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStatInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStatInfo = new TableInfo("stat_info", _columnsStatInfo, _foreignKeysStatInfo, _indicesStatInfo);
                final TableInfo _existingStatInfo = TableInfo.read(_db, "stat_info");
                // Any difference in columns, types, nullability, keys or indices fails validation.
                // The message shows both layouts so the mismatch can be read directly, and Room
                // then refuses to open the database.
                if (!_infoStatInfo.equals(_existingStatInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "stat_info(com.hihonor.hm.common.report.db.entity.StatInfo).\n"
                            + " Expected:\n" + _infoStatInfo + "\n"
                            + " Found:\n" + _existingStatInfo);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "36001b917cfe3de04b3cb0581ecdb941", "17b6fe205748f4c5c0e71b894dc230d6");
        // The file name comes from the Room configuration, and _openCallback drives creation,
        // migration and validation when the helper first opens the file.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only stat_info is tracked; there are no shadow tables or views to map.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "stat_info");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread. The delete runs inside a transaction, and
        // endTransaction in finally rolls it back if the delete throws.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `stat_info`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // StatDao is registered with an empty converter list, so nothing has to be supplied to the
        // builder for it.
        _typeConvertersMap.put(StatDao.class, StatDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty because the schema defines no auto-migrations.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    @Override
    public StatDao statDao() {
        // Fast path with no lock once the DAO exists. The re-check inside synchronized ensures
        // only one StatDao_Impl is ever created per database.
        if (_statDao != null) {
            return _statDao;
        } else {
            synchronized(this) {
                if(_statDao == null) {
                    _statDao = new StatDao_Impl(this);
                }
                return _statDao;
            }
        }
    }
}
