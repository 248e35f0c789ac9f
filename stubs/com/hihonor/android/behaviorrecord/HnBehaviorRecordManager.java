// Stand-in for the phone maker's framework class com.hihonor.android.behaviorrecord.HnBehaviorRecordManager (not served anywhere).
package com.hihonor.android.behaviorrecord;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

/** The device's behaviour-record service; the records are kept in memory. */
public class HnBehaviorRecordManager {
    private static final HnBehaviorRecordManager INSTANCE = new HnBehaviorRecordManager();

    private final List<Bundle> mRecords = new ArrayList<>();

    public static HnBehaviorRecordManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addBehaviorRecord(int type, Bundle data) {
        Bundle record = new Bundle(data == null ? Bundle.EMPTY : data);
        record.putInt("type", type);
        mRecords.add(record);
    }

    public synchronized List<Bundle> getRecords() {
        return new ArrayList<>(mRecords);
    }
}
