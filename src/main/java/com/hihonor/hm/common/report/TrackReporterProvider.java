package com.hihonor.hm.common.report;

import android.content.Context;

import com.hihonor.hm.common.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * used to create reporter desired.
 *
 */
public final class TrackReporterProvider {
    /**
     * One reporter per service tag, kept for the life of the process.
     */
    private static final Map<String, TrackReporter> SREPOTERS = new ConcurrentHashMap<>(10);
    private static String sCollectUrl;

    /**
     * obtain TrackReporter with specific ServiceTag.
     * @param context current application context
     * @param serviceTag service tag for specificService
     * @return current TrackReporter
     */
    public static TrackReporter obtain(Context context, String serviceTag) {
        // The check and put are not atomic, so two concurrent first calls for a tag may each build
        // a reporter, and the later put wins.
        if (SREPOTERS.containsKey(serviceTag)) {
            TrackReporter reporter = SREPOTERS.get(serviceTag);
            if (reporter != null) {
                return reporter;
            }
        }
        // The url is read once, from the first caller's context, and reused for every tag.
        if (sCollectUrl == null) {
            sCollectUrl = context.getString(R.string.collect_url);
        }
        TrackReporter reporter = new TrackReporter(context, serviceTag, sCollectUrl);
        SREPOTERS.put(serviceTag, reporter);
        return reporter;
    }

}
