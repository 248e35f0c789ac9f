/*
 * Keeps one process-wide map of report fields, merged from registered providers and refreshed with
 * device readings, and holds the track reporter that events go through. getReportInfo must run
 * before onEvent, because only getReportInfo creates the reporter.
 */
package com.hihonor.hm.networkkit.report;

import android.content.Context;
import android.os.Build;

import com.hihonor.hm.common.report.IReportEvent;
import com.hihonor.hm.common.report.TrackReporter;
import com.hihonor.hm.common.report.TrackReporterProvider;
import com.hihonor.hm.networkkit.util.DeviceUtils;
import com.hihonor.hm.networkkit.util.NKLogger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 单例模式的上报信息管理
 */
@Deprecated
public class ReportManager {
    private static volatile ReportManager reportManager;

    /**
     * 基础信息Map
     */
    private Map<String, Object> reportInfoMap = new ConcurrentHashMap<>();

    private volatile TrackReporter mReporter;

    public static ReportManager getInstance() {
        if (reportManager == null) {
            synchronized (ReportManager.class) {
                if (reportManager == null) {
                    reportManager = new ReportManager();
                }
            }
        }
        return reportManager;
    }

    public void addReportInfoProvider(IReportInfo reportInfo) {
        if (reportInfo == null) {
            return;
        }

        // The provider is read once, at registration, and its entries are copied into the map. It
        // is not kept, so later changes to what it returns are not seen. ConcurrentHashMap rejects
        // nulls, so a returned map holding a null key or value makes putAll throw
        // NullPointerException.
        WeakReference<IReportInfo> ref = new WeakReference<>(reportInfo);
        IReportInfo provider = ref.get();

        if (provider != null) {
            Map<String, Object> info = provider.getReportInfo();
            if (info != null) {
                reportInfoMap.putAll(info);
            } else {
                NKLogger.w("ReportManager", "getReportInfo() returned null");
            }
        } else {
            NKLogger.w("ReportManager", "IReportInfo object was garbage collected before use");
        }


    }

    /**
     * Writes fresh device readings into the shared map and returns that same map, not a copy. The
     * device keys are refreshed on every call. The first call also obtains, with its context, the
     * reporter that onEvent uses.
     */
    public Map<String, Object> getReportInfo(Context context) {
        if (mReporter == null) {
            mReporter = TrackReporterProvider.obtain(context, "NetworkKit");
        }
        // Device keys are written after provider entries, so a provider key with the same name,
        // such as network_type, is overwritten on each call.
        getDeviceInfo(context, reportInfoMap);
        return reportInfoMap;

    }

    /**
     * Returns the live map, so callers see later updates; iterating it does not throw
     * ConcurrentModificationException.
     */
    public Map<String, Object> getStrategyReportInfoMap() {
        return reportInfoMap;
    }

    public void onEvent(IReportEvent event) {
        // Throws NullPointerException if getReportInfo has not run yet, because mReporter is still
        // null.
        mReporter.onEvent(event);
    }

    private void getDeviceInfo(Context context, Map<String, Object> reportInfoMap) {
        reportInfoMap.put("battery_level", DeviceUtils.getBatteryPercentage(context));
        reportInfoMap.put("screen_brightness", DeviceUtils.getScreenBrightness(context));
        reportInfoMap.put("model", Build.MODEL);
        reportInfoMap.put("signal_strength", DeviceUtils.getSignalStrength(context));
        reportInfoMap.put("network_type", DeviceUtils.getNetWorkType(context));
    }
}
