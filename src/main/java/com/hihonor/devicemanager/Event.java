/*
 * Carries one reported event for JSON mapping through fastjson and for passing across a Parcel: an
 * id, a description, an output-data map keyed by integer, a report id and attached properties. The
 * Parcel form holds only the id, the description and the output map, written and read in that
 * order. After a round trip, reportId therefore comes back as 0 and attachedPropertyList as null.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.hihonor.devicemanager.utils.DeepCloneable;

import java.util.List;
import java.util.Map;

/**
 * Event Data
 *
 */
public class Event extends DeepCloneable implements Parcelable {
    @JSONField(name = "eventId")
    private String eventId;

    @JSONField(name = "eventDesc")
    private String eventDesc;
    @JSONField(name = "outDataList")
    private Map<Integer, Object> outDataList;
    @JSONField(name = "reportId")
    private long reportId;
    /**
     * Excluded from JSON serialization and also not parcelled, so this list is carried by neither
     * the JSON output nor the Parcel.
     */
    @JSONField(serialize = false)
    private List<Property> attachedPropertyList;

    public Event() {
    }

    /**
     * Reads must follow the order used in writeToParcel: two strings, then the map.
     */
    protected Event(Parcel in) {
        this.eventId = in.readString();
        this.eventDesc = in.readString();
        this.outDataList = in.readHashMap(null);
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.eventId);
        dest.writeString(this.eventDesc);
        dest.writeMap(this.outDataList);
    }

    @Override
    public String toString() {
        return "Event{"
                + "eventId='" + eventId + '\''
                + ", eventDesc='" + eventDesc + '\''
                + ", outDataList=" + outDataList
                + ", attachedPropertyList=" + attachedPropertyList
                + ", reportId=" + reportId
                + '}';
    }
}
