package com.hihonor.hm.common.report;

import android.content.Context;

import com.hihonor.hianalytics.process.HiAnalyticsConfig;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsManager;
import com.hihonor.hm.common.R;
import com.hihonor.hm.common.log.CommonLogger;
import com.hihonor.hm.common.report.db.StatDatabase;
import com.hihonor.hm.common.report.db.dao.StatDao;
import com.hihonor.hm.common.report.db.entity.StatInfo;
import com.hihonor.hm.common.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reporter only used for statistic data.Statistic data should be calculated before reporting.Need
 * to implements {@link StatReporter#getServiceTag()} method to obtain ServiceTag for specific
 * service.
 */
public abstract class StatReporter {
    private static final String TAG = "StatReporter";

    protected StatDao mStatDao;
    private HiAnalyticsInstance mHaInstance;
    /**
     * Reporter only used for statistic data.Statistic data should be calculated before reporting.Need
     * to implements {@link StatReporter#getServiceTag()} method to obtain ServiceTag for specific
     * service.
     *
     * @param context used for obtaining {@link StatDatabase} instance and get HA collection url.
     */
    public StatReporter(Context context) {
        this(context, null);
    }

    /**
     * Reporter only used for statistic data.Statistic data should be calculated before reporting.Need
     * to implements {@link StatReporter#getServiceTag()} method to obtain ServiceTag for specific
     * service.
     *
     * @param context used for obtaining {@link StatDatabase} instance and get HA collection url.
     * @param collectUrl set to null to use the HA collection url from the collect_url string resource
     */
    public StatReporter(Context context, String collectUrl) {
        // getServiceTag() is called here, before subclass fields are set, so implementations must
        // not depend on their own instance state.
        mStatDao = StatDatabase.getInstance(context).statDao();
        // An HA instance already registered under this tag is reused; collectUrl and the appid are
        // applied only when none exists yet.
        mHaInstance = HiAnalyticsManager.getInstanceByTag(getServiceTag());
        if (mHaInstance == null) {
            String collect = (collectUrl == null)
                    ? context.getString(R.string.collect_url)
                    : collectUrl;
            HiAnalyticsConfig config = new HiAnalyticsConfig.Builder().setCollectURL(collect).build();
            mHaInstance = new HiAnalyticsInstance.Builder(context)
                    .setOperConf(config).create(getServiceTag());
            // If creation yields null, stats are still stored locally but queryAndSubmit returns
            // early and nothing is sent.
            if (mHaInstance != null) {
                mHaInstance.setAppid("com.hihonor.hm");
            }
        }
    }

    /**
     * Return instance of {@link Committer}.Typically every business action is a committer.
     *
     * @param eventId eventId of this committer
     * @return instance of {@link Committer}
     */
    public Committer newCommitter(String eventId) {
        return new Committer(getServiceTag(), eventId);
    }

    /**
     * get Service tag for specific service.
     */
    protected abstract String getServiceTag();

    /**
     * convert List<StatInfo> to list of reporter event.
     *
     * @param needToReportList data that need to report
     * @return need to report data
     */
    protected List<DailyReportEvent> convertToReportEvent(
            String eventId, List<StatInfo> needToReportList) {
        // Rows are grouped by date, giving one event per date. Example: (D, no dimension, "a", 3)
        // and (D, dimension "x", "b", COUNT, 2) give
        // {"date":D,"a":3,"x":[{"statObj":"b","statMethod":"COUNT","statValue":2}]}.
        List<DailyReportEvent> reportEvents = new ArrayList<>();
        try {
            JSONObject allDatasObj = new JSONObject();
            for (StatInfo temp : needToReportList) {
                String dateStr = temp.getDateStr();
                JSONObject statObj = allDatasObj.optJSONObject(dateStr);
                if (statObj == null) {
                    statObj = new JSONObject();
                    allDatasObj.put(dateStr, statObj);
                    statObj.put("date", dateStr);
                }
                String dimension = temp.dimension;
                if (dimension != null) {
                    JSONArray items = statObj.optJSONArray(dimension);
                    if (items == null) {
                        items = new JSONArray();
                        statObj.put(dimension, items);
                    }
                    JSONObject item = new JSONObject();
                    item.put("statObj", temp.statObj);
                    item.put("statMethod", temp.statMethod.name());
                    item.put("statValue", temp.statValue);
                    items.put(item);
                } else {
                    // Without a dimension the value sits flat under statObj, so a later row with
                    // the same statObj and date overwrites it, and a statObj named "date" replaces
                    // the date field.
                    statObj.put(temp.statObj, temp.statValue);
                }
            }
            Iterator<String> iterator = allDatasObj.keys();
            while (iterator.hasNext()) {
                String date = iterator.next();
                JSONObject statDatas = allDatasObj.optJSONObject(date);
                Map<String, Object> customData = new LinkedHashMap<>();
                // The whole per-date object travels as one JSON string under the "data" key.
                customData.put("data", statDatas.toString());
                reportEvents.add(new DailyReportEvent(date, eventId, customData));
            }
        } catch (Exception e) {
            // Any failure gives no events at all rather than a partial list.
            return Collections.emptyList();
        }

        return reportEvents;
    }

    /**
     * Merges the committed rows into today's stored rows for this event; failures are only logged,
     * so commit never throws from here.
     */
    private void updateToDatabase(String eventId, List<StatInfo> toStatInfoList) {
        try {
            String date = DateUtil.getSafeDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
            CommonLogger.d(TAG, "[updateToDatabase] time start=" + System.currentTimeMillis());
            List<StatInfo> originStatInfoList = mStatDao.getTodayDataByEventId(date, eventId);
            // Nothing stored today yet, so the committed rows are inserted without merging.
            if (originStatInfoList.isEmpty()) {
                mStatDao.insertAll(toStatInfoList);
            } else {
                List<StatInfo> mergeEntity = mergeEntity(originStatInfoList, toStatInfoList);
                mStatDao.insertAll(mergeEntity);
            }
            CommonLogger.d(TAG, "[updateToDatabase] time end=" + System.currentTimeMillis());
        } catch (Exception e) {
            CommonLogger.w(TAG, "[updateToDatabase] update database error: " + e.getMessage());
        }
    }

    /**
     * Each incoming row is merged into the first stored row that isSame reports as matching, and
     * that stored object is updated in place. Unmatched rows are added unchanged. Only rows
     * touched by this commit are returned.
     */
    private List<StatInfo> mergeEntity(List<StatInfo> originStatInfoList, List<StatInfo> toStatInfoList) {
        List<StatInfo> statInfoList = new ArrayList<>();
        for (StatInfo appendInfo : toStatInfoList) {
            // Null entries, for example from addStatInfoList, are skipped.
            if (appendInfo == null) {
                continue;
            }
            boolean isFound = false;
            for (StatInfo dbInfo : originStatInfoList) {
                if (dbInfo.isSame(appendInfo)) {
                    isFound = true;
                    dbInfo.statValue = calculateValue(dbInfo, appendInfo);
                    statInfoList.add(dbInfo);
                    break;
                }
            }
            if (!isFound) {
                statInfoList.add(appendInfo);
            }
        }
        return statInfoList;
    }

    /**
     * The incoming row's method decides. Example with stored 5 and incoming 3: SUM gives 8, MAX 5,
     * MIN 3, COUNT 6 whatever the incoming value, any other method 3.
     */
    private Long calculateValue(StatInfo origin, StatInfo append) {
        switch (append.statMethod) {
            case COUNT:
                return (origin.statValue + 1);
            case SUM:
                return (origin.statValue + append.statValue);
            case MAX:
                return Math.max(origin.statValue, append.statValue);
            case MIN:
                return Math.min(origin.statValue, append.statValue);
            default:
                return append.statValue;
        }
    }

    /**
     * Queued on ReportExecutor after the database update of the same commit.
     */
    private void submitNonTodayData(final String eventId) {
        ReportExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                queryAndSubmit(eventId);
            }
        });
    }

    /**
     * Synchronized so that two commits on this reporter cannot read and submit the same history
     * rows concurrently.
     */
    private synchronized void queryAndSubmit(String eventId) {
        if (mHaInstance == null) {
            return;
        }
        try {
            String date = DateUtil.getSafeDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
            // Only rows outside today's date are fetched; today's rows stay in the database to
            // keep accumulating.
            List<StatInfo> needToReportList = mStatDao.getHistoryDataByEventId(date, eventId);
            if (needToReportList == null || needToReportList.isEmpty()) {
                return;
            }
            List<DailyReportEvent> reportEvents = convertToReportEvent(eventId, needToReportList);
            if (reportEvents == null || reportEvents.isEmpty()) {
                CommonLogger.w(TAG, "[queryAndSubmit] convert history data failed, keep it");
                return;
            }
            submit(reportEvents);
            // Rows are deleted only after submit returns, so an exception before this point keeps
            // them for the next commit.
            mStatDao.delete(needToReportList);
        } catch (Exception e) {
            CommonLogger.w(TAG, "[queryAndSubmit] " + e.getMessage());
        }
    }

    private void submit(List<DailyReportEvent> reportEvents) {
        if (mHaInstance != null) {
            for (DailyReportEvent event : reportEvents) {
                // One stream event per day of data.
                mHaInstance.onStreamEvent(0, event.getEventId(), convertToHaData(event.getCustomData()));
                CommonLogger.d(TAG, "submit event done. eventId= " + event.getEventId());
            }
        }
    }

    private LinkedHashMap<String, String> convertToHaData(Map<String, ?> customData) {
        LinkedHashMap<String, String> haData = new LinkedHashMap<>();
        // Null custom data gives an empty map; values are stringified, so a null value becomes
        // "null".
        if (customData == null) {
            return haData;
        }
        for (Map.Entry<String, ?> entry : customData.entrySet()) {
            haData.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return haData;
    }

    /**
     * Class to add calculated statistics data
     */
    public class Committer {
        /**
         * Collects the rows for one eventId; commit hands this same list to a background task, so
         * nothing should be added after commit.
         */
        private final List<StatInfo> statInfos = new ArrayList<>();
        private final String serviceTag;
        private final String eventId;

        /**
         * Created only through newCommitter, which supplies the reporter's service tag.
         */
        private Committer(String serviceTag, String eventId) {
            this.serviceTag = serviceTag;
            this.eventId = eventId;
        }

        /**
         * Increase count by 1.
         *
         * @param dimension group items of dimension.default value is null.
         * @param statObj statistic object that specify what is counted
         * @return committer
         */
        public Committer addCountStat(String dimension, String statObj) {
            StatInfo statInfo = new StatInfo(serviceTag, eventId);
            statInfo.dimension = dimension;
            statInfo.statObj = statObj;
            statInfo.statMethod = StatInfo.StatMethod.COUNT;
            statInfo.statValue = 1L;
            statInfos.add(statInfo);
            return this;
        }

        /**
         * Increase [value] by calculating sum. sum = sum + value
         *
         * @param dimension group items of dimension.default value is null.
         * @param statObj statistic object that specify what is counted
         * @param value need to counted value
         * @return committer
         */
        public Committer addSumStat(String dimension, String statObj, long value) {
            StatInfo statInfo = new StatInfo(serviceTag, eventId);
            statInfo.dimension = dimension;
            statInfo.statObj = statObj;
            statInfo.statMethod = StatInfo.StatMethod.SUM;
            statInfo.statValue = value;
            statInfos.add(statInfo);
            return this;
        }

        /**
         * Add statistics data list
         *
         * @param statInfoList statistics data list
         * @return committer
         */
        public Committer addStatInfoList(List<StatInfo> statInfoList) {
            // Entries are added as given and keep their own service tag, event id, method and
            // value.
            statInfos.addAll(statInfoList);
            return this;
        }

        /**
         * Commit all stat event to local database and submit data of earlier days.
         */
        public void commit() {
            // The database write is asynchronous; commit returns before it finishes.
            ReportExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    updateToDatabase(eventId, statInfos);
                }
            });
            submitNonTodayData(eventId);
        }
    }
}
