/*
 * Room's implementation of StatDao over stat_info. Writes use prebuilt statement adapters that
 * bind a StatInfo's fields in column order, converting date and statMethod through one shared
 * StatConverter. insertAll and delete each wrap a whole list in one transaction. The two read
 * queries bind a date text and an eventId, then map every cursor row back into a StatInfo with the
 * same conversions reversed.
 */
package com.hihonor.hm.common.report.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hihonor.hm.common.report.db.converter.StatConverter;
import com.hihonor.hm.common.report.db.entity.StatInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class StatDao_Impl implements StatDao {
    /**
     * The database this DAO runs against. It supplies the transactions, the pooled statements and
     * the query execution used by every method.
     */
    private final RoomDatabase __db;
    /**
     * Created directly, which is why getRequiredConverters has nothing for Room to supply.
     */
    private final StatConverter __statConverter = new StatConverter();

    /**
     * Builds INSERT OR ABORT statements, so a row whose id already exists makes the insert fail
     * instead of replacing it.
     */
    private final EntityInsertionAdapter<StatInfo> __insertionAdapterOfStatInfo;

    /**
     * Builds INSERT OR REPLACE statements. insertAll uses this one, so a StatInfo carrying an
     * existing id overwrites that row.
     */
    private final EntityInsertionAdapter<StatInfo> __insertionAdapterOfStatInfo_1;

    /**
     * Deletes by primary key only; every field other than id is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<StatInfo> __deletionAdapterOfStatInfo;

    public StatDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfStatInfo = new EntityInsertionAdapter<StatInfo>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `stat_info` (`id`,`date`,`serviceTag`,`eventId`,`dimension`,`statObj`,`statMethod`,`statValue`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final StatInfo entity) {
                // A null id is bound as NULL, letting the AUTOINCREMENT column assign a new key. A
                // set id targets that exact row.
                if (entity.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.id);
                }
                // The date is stored as yyyy-MM-dd text. The NOT NULL column rejects the row if
                // the converter returns null.
                final String _tmp = __statConverter.toDateString(entity.date);
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
                if (entity.serviceTag == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.serviceTag);
                }
                if (entity.eventId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.eventId);
                }
                if (entity.dimension == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.dimension);
                }
                if (entity.statObj == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.statObj);
                }
                // The enum is stored by constant name, which toStatMethod later feeds back to
                // valueOf.
                final String _tmp_1 = __statConverter.fromStatMethod(entity.statMethod);
                if (_tmp_1 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp_1);
                }
                // statValue is stored as INTEGER via bindLong and read back with getLong.
                if (entity.statValue == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, entity.statValue);
                }
            }
        };
        this.__insertionAdapterOfStatInfo_1 = new EntityInsertionAdapter<StatInfo>(__db) {
            @Override
            public String createQuery() {
                // Placeholder order matches the bind indices 1 to 8 below; adding a column means
                // updating both.
                return "INSERT OR REPLACE INTO `stat_info` (`id`,`date`,`serviceTag`,`eventId`,`dimension`,`statObj`,`statMethod`,`statValue`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final StatInfo entity) {
                if (entity.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.id);
                }
                final String _tmp = __statConverter.toDateString(entity.date);
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
                if (entity.serviceTag == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.serviceTag);
                }
                if (entity.eventId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.eventId);
                }
                if (entity.dimension == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.dimension);
                }
                if (entity.statObj == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.statObj);
                }
                final String _tmp_1 = __statConverter.fromStatMethod(entity.statMethod);
                if (_tmp_1 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp_1);
                }
                if (entity.statValue == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, entity.statValue);
                }
            }
        };
        this.__deletionAdapterOfStatInfo = new EntityDeletionOrUpdateAdapter<StatInfo>(__db) {
            @Override
            public String createQuery() {
                // A NULL id never satisfies `id = ?`, so an entity without an id deletes nothing.
                return "DELETE FROM `stat_info` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final StatInfo entity) {
                if (entity.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.id);
                }
            }
        };
    }

    @Override
    public void insertAll(final List<StatInfo> statEntities) throws Exception {
        // Room's check against running inside a coroutine-suspending transaction, made before
        // opening its own transaction.
        __db.assertNotSuspendingTransaction();
        // All rows in the list are written in one transaction. If any insert throws,
        // endTransaction in finally rolls back the whole list. An empty list commits an empty
        // transaction.
        __db.beginTransaction();
        try {
            __insertionAdapterOfStatInfo_1.insert(statEntities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final List<StatInfo> statEntity) throws Exception {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the delete once per entity and accumulates the affected counts. The surrounding
            // transaction makes the batch all-or-nothing.
            __deletionAdapterOfStatInfo.handleMultiple(statEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<StatInfo> getTodayDataByEventId(final String date, final String eventId) throws Exception {
        final String _sql = "SELECT * FROM stat_info WHERE date = ? AND eventId = ?";
        // Borrows a pooled statement sized for two arguments. The finally block must release it,
        // or the pool keeps it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null date is bound as NULL, and `date = NULL` is never true in SQL, so the query then
        // returns an empty list.
        if (date == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, date);
        }
        _argIndex = 2;
        if (eventId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, eventId);
        }
        __db.assertNotSuspendingTransaction();
        // Runs on the calling thread without copying the cursor and without a cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indices are resolved once before the loop and throw if a column is missing,
            // instead of failing per row.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfServiceTag = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceTag");
            final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
            final int _cursorIndexOfDimension = CursorUtil.getColumnIndexOrThrow(_cursor, "dimension");
            final int _cursorIndexOfStatObj = CursorUtil.getColumnIndexOrThrow(_cursor, "statObj");
            final int _cursorIndexOfStatMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "statMethod");
            final int _cursorIndexOfStatValue = CursorUtil.getColumnIndexOrThrow(_cursor, "statValue");
            // The cursor's row count presizes the list. No rows gives an empty list, never null.
            final List<StatInfo> _result = new ArrayList<StatInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpServiceTag;
                if (_cursor.isNull(_cursorIndexOfServiceTag)) {
                    _tmpServiceTag = null;
                } else {
                    _tmpServiceTag = _cursor.getString(_cursorIndexOfServiceTag);
                }
                final String _tmpEventId;
                if (_cursor.isNull(_cursorIndexOfEventId)) {
                    _tmpEventId = null;
                } else {
                    _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
                }
                // serviceTag and eventId go through the constructor; every other column is
                // assigned to the new object's fields afterwards.
                final StatInfo _item = new com.hihonor.hm.common.report.db.entity.StatInfo(_tmpServiceTag,_tmpEventId);
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.id = null;
                } else {
                    _item.id = _cursor.getLong(_cursorIndexOfId);
                }
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDate);
                }
                // Stored text goes back through the converter. Text that does not parse as
                // yyyy-MM-dd leaves date null instead of failing the query.
                _item.date = __statConverter.fromDateString(_tmp);
                if (_cursor.isNull(_cursorIndexOfDimension)) {
                    _item.dimension = null;
                } else {
                    _item.dimension = _cursor.getString(_cursorIndexOfDimension);
                }
                if (_cursor.isNull(_cursorIndexOfStatObj)) {
                    _item.statObj = null;
                } else {
                    _item.statObj = _cursor.getString(_cursorIndexOfStatObj);
                }
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfStatMethod)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfStatMethod);
                }
                // A stored name that is no longer a StatMethod constant makes valueOf throw, which
                // aborts the whole query.
                _item.statMethod = __statConverter.toStatMethod(_tmp_1);
                if (_cursor.isNull(_cursorIndexOfStatValue)) {
                    _item.statValue = null;
                } else {
                    _item.statValue = _cursor.getLong(_cursorIndexOfStatValue);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and returning the statement to the pool happen even when mapping
            // a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<StatInfo> getHistoryDataByEventId(final String today, final String eventId) throws Exception {
        // `<>` selects this event's rows on every date except the one given. For example, with
        // today's text, only rows from other days come back. A null today matches nothing, because
        // `<> NULL` is never true.
        final String _sql = "SELECT * FROM stat_info WHERE date <> ? AND eventId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (today == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, today);
        }
        _argIndex = 2;
        if (eventId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, eventId);
        }
        __db.assertNotSuspendingTransaction();
        // From here the column lookup and row mapping repeat getTodayDataByEventId exactly; a
        // change to one mapping must be copied to the other.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfServiceTag = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceTag");
            final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
            final int _cursorIndexOfDimension = CursorUtil.getColumnIndexOrThrow(_cursor, "dimension");
            final int _cursorIndexOfStatObj = CursorUtil.getColumnIndexOrThrow(_cursor, "statObj");
            final int _cursorIndexOfStatMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "statMethod");
            final int _cursorIndexOfStatValue = CursorUtil.getColumnIndexOrThrow(_cursor, "statValue");
            final List<StatInfo> _result = new ArrayList<StatInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpServiceTag;
                if (_cursor.isNull(_cursorIndexOfServiceTag)) {
                    _tmpServiceTag = null;
                } else {
                    _tmpServiceTag = _cursor.getString(_cursorIndexOfServiceTag);
                }
                final String _tmpEventId;
                if (_cursor.isNull(_cursorIndexOfEventId)) {
                    _tmpEventId = null;
                } else {
                    _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
                }
                final StatInfo _item = new com.hihonor.hm.common.report.db.entity.StatInfo(_tmpServiceTag,_tmpEventId);
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.id = null;
                } else {
                    _item.id = _cursor.getLong(_cursorIndexOfId);
                }
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDate);
                }
                _item.date = __statConverter.fromDateString(_tmp);
                if (_cursor.isNull(_cursorIndexOfDimension)) {
                    _item.dimension = null;
                } else {
                    _item.dimension = _cursor.getString(_cursorIndexOfDimension);
                }
                if (_cursor.isNull(_cursorIndexOfStatObj)) {
                    _item.statObj = null;
                } else {
                    _item.statObj = _cursor.getString(_cursorIndexOfStatObj);
                }
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfStatMethod)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfStatMethod);
                }
                _item.statMethod = __statConverter.toStatMethod(_tmp_1);
                if (_cursor.isNull(_cursorIndexOfStatValue)) {
                    _item.statValue = null;
                } else {
                    _item.statValue = _cursor.getLong(_cursorIndexOfStatValue);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // The same cleanup order as the other query: close the cursor first, then release the
            // pooled statement.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Empty because StatConverter is instantiated inside this class rather than provided through
     * the database builder.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
