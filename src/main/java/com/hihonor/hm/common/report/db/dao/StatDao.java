package com.hihonor.hm.common.report.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.hihonor.hm.common.report.db.entity.StatInfo;

import java.util.List;

/**
 * StatDao
 */
@Dao
public interface StatDao {

    /**
     * insertAll
     *
     * @param statEntities statEntities
     * @throws Exception Exception
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @Transaction
    void insertAll(List<StatInfo> statEntities) throws Exception;

    /**
     * 按 ID 删除。
     *
     * @param statEntity statEntity
     * @throws Exception Exception
     */
    @Transaction
    @Delete
    void delete(List<StatInfo> statEntity) throws Exception;

    /**
     * getTodayDataByEventId
     *
     * @param date    date
     * @param eventId eventId
     * @return List<StatInfo>
     * @throws Exception Exception
     */
    @Query("SELECT * FROM stat_info WHERE date = :date AND eventId = :eventId")
    List<StatInfo> getTodayDataByEventId(String date, String eventId) throws Exception;

    /**
     * getHistoryDataByEventId
     *
     * @param date    date
     * @param eventId eventId
     * @return List<StatInfo>
     * @throws Exception Exception
     */
    @Query("SELECT * FROM stat_info WHERE date <> :date AND eventId = :eventId")
    List<StatInfo> getHistoryDataByEventId(String date, String eventId) throws Exception;
}
