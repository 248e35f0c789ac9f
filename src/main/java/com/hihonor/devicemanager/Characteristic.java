/*
 * Carries one characteristic across a Binder Parcel: a service UUID string, a characteristic UUID
 * string and an integer access type. The access type is meant to hold one of the TYPE_ values.
 * writeToParcel and the Parcel constructor must keep the same field order, because the Parcel
 * stores values without names.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

public class Characteristic implements Parcelable {
    public static int TYPE_READ = 0;
    public static int TYPE_WRITE_NO_RESP = 1;
    public static int TYPE_WRITE = 2;
    public static int TYPE_NOTIFY = 3;
    public static int TYPE_INDICATE = 4;

    public String serviceUUID;
    public String chrctUUID;

    /**
     * 特征UUID类型。
     * <p>
     * "0", Read membership ;
     * <p>
     * "1": WriteNoResp member ;
     * <p>
     * "2": WriteResp member ;
     * <p>
     * "3": Notify membership ;
     * <p>
     * "4": Indicate membership ;
     */
    public int uuidType;

    public Characteristic() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * shifts every later value.
     */
    protected Characteristic(Parcel p) {
        serviceUUID = p.readString();
        chrctUUID = p.readString();
        uuidType = p.readInt();
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(serviceUUID);
        p.writeString(chrctUUID);
        p.writeInt(uuidType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable framework uses CREATOR to rebuild instances, and createFromParcel delegates
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<Characteristic> CREATOR = new Parcelable.Creator<Characteristic>() {
        @Override
        public Characteristic createFromParcel(Parcel parcel) {
            return new Characteristic(parcel);
        }

        @Override
        public Characteristic[] newArray(int size) {
            return new Characteristic[size];
        }
    };
}
