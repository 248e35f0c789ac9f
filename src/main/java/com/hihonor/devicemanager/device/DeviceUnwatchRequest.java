/*
 * Packs a client id, a device id, a callback binder and an integer type into a Parcelable for
 * sending across a binder call.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class DeviceUnwatchRequest implements Parcelable {
    private String clientId;
    private String deviceId;
    private IBinder callback;
    private int type;

    public DeviceUnwatchRequest(String clientId, IBinder callback, int type) {
        this.clientId = clientId;
        // The public constructor always leaves deviceId null, but it is still written so the
        // parcel layout stays client id, device id, binder, type.
        this.deviceId = null;
        this.callback = callback;
        this.type = type;
    }

    protected DeviceUnwatchRequest(Parcel parcel) {
        // With a null parcel every field keeps its default: null strings, a null binder and type
        // 0.
        if (parcel != null) {
            this.clientId = parcel.readString();
            this.deviceId = parcel.readString();
            this.callback = parcel.readStrongBinder();
            this.type = parcel.readInt();
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (parcel != null) {
            parcel.writeString(this.clientId);
            parcel.writeString(this.deviceId);
            // The callback travels as a strong binder, so the receiving process gets a proxy to
            // the same object, not a copy.
            parcel.writeStrongBinder(this.callback);
            parcel.writeInt(this.type);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceUnwatchRequest> CREATOR = new Creator<DeviceUnwatchRequest>() {
        @Override
        public DeviceUnwatchRequest createFromParcel(Parcel parcel) {
            return new DeviceUnwatchRequest(parcel);
        }

        @Override
        public DeviceUnwatchRequest[] newArray(int i) {
            return new DeviceUnwatchRequest[i];
        }
    };
}
