/*
 * Reports NetworkKit statistics through the common StatReporter under the service tag NetworkKit.
 * It also turns ReportManager's shared info map into count records with a Version dimension.
 */
package com.hihonor.hm.networkkit.report;

import android.content.Context;

import com.hihonor.hm.common.report.StatReporter;
import com.hihonor.hm.common.report.db.entity.StatInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 埋点上报
 */
public class NetworkKitReporter extends StatReporter {
    private static volatile NetworkKitReporter sInstance;

    /**
     * Creates one shared instance lazily, using double-checked locking on the volatile field; only
     * the first caller's context is used.
     */
    public static NetworkKitReporter getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NetworkKitReporter.class) {
                if (sInstance == null) {
                    sInstance = new NetworkKitReporter(context);
                }
            }
        }
        return sInstance;
    }

    public NetworkKitReporter(Context context) {
        super(context);
    }


    public List<StatInfo> getVersionDimension(String fun) {
        Map<String, Object> reportInfoMap = ReportManager.getInstance().getStrategyReportInfoMap();
        List<StatInfo> statInfoList = new ArrayList<>();
        if (reportInfoMap != null) {
            // Adds one count record per map entry, valued "key_value". Once
            // ReportManager.getReportInfo has run, this includes the device entries such as model.
            for (Map.Entry<String, Object> entry : reportInfoMap.entrySet()) {
                statInfoList.add(StatInfo.newCount("NetworkKit", fun,
                        "Version", entry.getKey() + "_" + entry.getValue()));
            }
        }

        return statInfoList;
    }

    @Override
    protected String getServiceTag() {
        return "NetworkKit";
    }
}
