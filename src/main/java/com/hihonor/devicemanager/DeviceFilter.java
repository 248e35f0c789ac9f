/*
 * Holds a device filter as a byte array, a declared length and a device id, and moves it through a
 * Parcel so it can be passed to DeviceManager.getDevices. The private constructor starts with a
 * three-byte array and length 3. The Parcel constructor reads length, bytes and id in the order
 * writeToParcel writes them.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备过滤器
 */
public class DeviceFilter implements Parcelable {
    private byte[] values;
    private int length = 3;
    private String devId;

    private DeviceFilter() {
        values = new byte[3];
    }

    protected DeviceFilter(Parcel in) {
        length = in.readInt();
        // createByteArray allocates an array of whatever size was written, which need not equal
        // length.
        values = in.createByteArray();
        devId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(length);
        dest.writeByteArray(values);
        dest.writeString(devId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DeviceFilter> CREATOR = new Parcelable.Creator<DeviceFilter>() {
        @Override
        public DeviceFilter createFromParcel(Parcel in) {
            return new DeviceFilter(in);
        }

        @Override
        public DeviceFilter[] newArray(int size) {
            return new DeviceFilter[size];
        }
    };
}
