/*
 * Wraps one int so it can be passed across a Binder call as a Parcelable. The value is written and
 * read as a single int, so writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.hihonor.devicemanager.parcelabledata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于binder交互，传递int值
 */
public class ParcelableInteger implements Parcelable {

    /**
     * creator
     */
    public static final Creator<ParcelableInteger> CREATOR = new Creator<ParcelableInteger>() {
        @Override
        public ParcelableInteger createFromParcel(Parcel in) {
            return new ParcelableInteger(in);
        }

        @Override
        public ParcelableInteger[] newArray(int size) {
            return new ParcelableInteger[size];
        }
    };

    /**
     * Set only when unmarshalled from a Parcel; the public no-argument constructor leaves it at 0.
     */
    private int val;

    public ParcelableInteger() {
    }

    private ParcelableInteger(Parcel in) {
        val = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(val);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getVal() {
        return val;
    }
}
