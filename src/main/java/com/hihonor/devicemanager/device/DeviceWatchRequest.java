/*
 * Carries a device watch registration across a Binder call: a caller identifier, a device
 * identifier, a callback binder and a role integer. The parcel constructor and writeToParcel use
 * the same field order, so a change to one must be made in the other.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 监听设备参数
 */
public class DeviceWatchRequest implements Parcelable {

    /**
     * 调用方标识
     */
    private String clientId;

    /**
     * 设备Id
     */
    private String deviceId;

    /**
     * 监听回调
     */
    private IBinder callback;

    /** 监听角色信息 */
    private int role;

    /**
     * deviceId always starts null here, and no setter is shown, so only the parcel constructor can
     * give it a value.
     */
    public DeviceWatchRequest(String clientId, IBinder callback, int role) {
        this.clientId = clientId;
        this.deviceId = null;
        this.callback = callback;
        this.role = role;
    }

    protected DeviceWatchRequest(Parcel in) {
        // A null parcel leaves every field at its default: null strings, null callback and role 0.
        if (in == null) {
            return;
        }

        this.clientId = in.readString();
        this.deviceId = in.readString();
        this.callback = in.readStrongBinder();
        this.role = in.readInt();
    }

    public static final Creator<DeviceWatchRequest> CREATOR =
            new Creator<DeviceWatchRequest>() {
                @Override
                public DeviceWatchRequest createFromParcel(Parcel in) {
                    return new DeviceWatchRequest(in);
                }

                @Override
                public DeviceWatchRequest[] newArray(int size) {
                    return new DeviceWatchRequest[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing instead of throwing.
        if (dest == null) {
            return;
        }

        dest.writeString(this.clientId);
        dest.writeString(this.deviceId);
        dest.writeStrongBinder(this.callback);
        dest.writeInt(this.role);
    }
}
