/*
 * Describes one changed object inside a profile change: the service id, an object id and the
 * current object as a Parcelable. The only constructor is private and reads a Parcel, so instances
 * come from the CREATOR. oriObj is neither written nor read, so after unparcelling it stays null
 * and toString prints it as null.
 */
package com.hihonor.devicemanager.notification;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceChangedInfo<T extends Parcelable> implements Parcelable {
    private final String serviceId;
    private final String objId;
    private final T curObj;
    private T oriObj;

    private DeviceChangedInfo(Parcel in) {
        serviceId = in.readString();
        objId = in.readString();
        curObj = in.readParcelable(getClass().getClassLoader());
    }

    public static final Creator<DeviceChangedInfo> CREATOR = new Creator<DeviceChangedInfo>() {
        @Override
        public DeviceChangedInfo createFromParcel(Parcel in) {
            return new DeviceChangedInfo(in);
        }

        @Override
        public DeviceChangedInfo[] newArray(int size) {
            return new DeviceChangedInfo[size];
        }
    };

    public String getServiceId() {
        return serviceId;
    }

    public T getObj() {
        return curObj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceId);
        dest.writeString(objId);
        // The caller's flags are passed on to curObj's own writeToParcel, whereas
        // DeviceChangeNotification writes its parcelables with 0.
        dest.writeParcelable(curObj, flags);
    }

    @Override
    public String toString() {
        return "DeviceChangedInfo{" +
                "serviceId='" + serviceId + '\'' +
                ", objId='" + objId + '\'' +
                ", curObj=" + curObj +
                ", oriObj=" + oriObj +
                '}';
    }
}
