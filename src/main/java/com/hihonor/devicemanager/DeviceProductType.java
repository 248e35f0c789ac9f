/*
 * Lists the device product kinds and writes each one through a Parcel as its ordinal. Reading maps
 * the number back, and any out-of-range number becomes Unknown. The constant order is therefore
 * the wire format: inserting or reordering constants changes what every written value means.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Device product type，支持的设备产品类型列表。
 */
public enum DeviceProductType implements Parcelable {
    /**
     * 电视类型
     */
    TV,
    /**
     * 手机类型
     */
    Phone,
    /**
     * 手表类型
     */
    Watch,
    /**
     * PC类型
     */
    PC,
    /**
     * Pad
     */
    Pad,
    /**
     * 未知设备
     */
    Unknown,

    /**
     * 第三方BLE设备
     */
    TripartiteBleDevice,

    /**
     * 自有BLE设备
     */
    SelfProducedBleDevice,

    /**
     * 折叠手机
     */
    @Deprecated FoldPhone;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeInt(this.ordinal());
    }

    /**
     * There are nine constants, so 8 maps to FoldPhone, which is deprecated but still round-trips,
     * while 9 or -1 map to Unknown.
     */
    private static DeviceProductType get(int value) {
        DeviceProductType[] values = DeviceProductType.values();
        if (value >= 0 && value < values.length) {
            return values[value];
        }
        return Unknown;
    }

    public static final Parcelable.Creator<DeviceProductType> CREATOR = new Parcelable.Creator<DeviceProductType>() {
        @Override
        public DeviceProductType createFromParcel(Parcel in) {
            return get(in.readInt());
        }

        @Override
        public DeviceProductType[] newArray(int size) {
            return new DeviceProductType[size];
        }
    };
}
