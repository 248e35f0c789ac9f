/*
 * Reports a device's online status change: whether it went online, went offline or was updated,
 * which match scope applies, and the OnlineType entries now current. Fields are written and read
 * in the same fixed order: the two enums, then the typed list. Both nested enums travel as their
 * ordinals. Unlike DeviceChangeType, they fall back to a default constant instead of null when the
 * received value is too large.
 */
package com.hihonor.devicemanager.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.OnlineType;

import java.util.List;

public class OnlineStatusChangeInfo implements Parcelable {
    private final OnlineStatusChangeType onlineStatusChangeType;
    private final NotificationMatchType notificationMatchType;
    private final List<OnlineType> curOnlineType;

    private OnlineStatusChangeInfo(Parcel in) {
        onlineStatusChangeType = in.readParcelable(getClass().getClassLoader());
        notificationMatchType = in.readParcelable(getClass().getClassLoader());
        // createTypedArrayList builds elements with OnlineType.CREATOR directly, so no class name
        // is stored per element. The writer must use writeTypedList, as writeToParcel does.
        curOnlineType = in.createTypedArrayList(OnlineType.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(onlineStatusChangeType, 0);
        dest.writeParcelable(notificationMatchType, 0);
        dest.writeTypedList(curOnlineType);
    }

    public static final Creator<OnlineStatusChangeInfo> CREATOR = new Creator<OnlineStatusChangeInfo>() {
        @Override
        public OnlineStatusChangeInfo createFromParcel(Parcel in) {
            return new OnlineStatusChangeInfo(in);
        }

        @Override
        public OnlineStatusChangeInfo[] newArray(int size) {
            return new OnlineStatusChangeInfo[size];
        }
    };

    public OnlineStatusChangeType getOnlineStatusChangeType() {
        return onlineStatusChangeType;
    }

    public NotificationMatchType getNotificationMatchType() {
        return notificationMatchType;
    }

    /**
     * Returns the list field itself, so callers that modify it change this object's state.
     */
    public List<OnlineType> getCurOnlineType() {
        return curOnlineType;
    }

    /**
     * The scope a notification applies to, written as its ordinal.
     */
    public enum NotificationMatchType implements Parcelable {
        MATCH_ALL,
        MATCH_NEARBY,
        MATCH_CLOUD;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.ordinal());
        }

        public static final Creator<NotificationMatchType> CREATOR = new Creator<NotificationMatchType>() {
            @Override
            public NotificationMatchType createFromParcel(Parcel in) {
                int value = in.readInt();
                // There are three constants, so a received value of 3 or more decodes as MATCH_ALL
                // rather than failing.
                if (value >= NotificationMatchType.values().length) {
                    return NotificationMatchType.MATCH_ALL;
                }
                return NotificationMatchType.values()[value];
            }

            @Override
            public NotificationMatchType[] newArray(int size) {
                return new NotificationMatchType[size];
            }
        };
    }

    /**
     * The kind of status transition; ONLINE is the fallback for unknown ordinals.
     */
    public enum OnlineStatusChangeType implements Parcelable {
        ONLINE,
        OFFLINE,
        UPDATE;
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.ordinal());
        }

        public static final Creator<OnlineStatusChangeType> CREATOR = new Creator<OnlineStatusChangeType>() {
            @Override
            public OnlineStatusChangeType createFromParcel(Parcel in) {
                int value = in.readInt();
                // The same scheme as NotificationMatchType: a received value of 3 or more becomes
                // ONLINE.
                if (value >= OnlineStatusChangeType.values().length) {
                    return OnlineStatusChangeType.ONLINE;
                }
                return OnlineStatusChangeType.values()[value];
            }

            @Override
            public OnlineStatusChangeType[] newArray(int size) {
                return new OnlineStatusChangeType[size];
            }
        };
    }
}
