// Stand-in for the maker's awareness service SDK class com.hihonor.awareness.client.serviceInterface.AwarenessFence (not served anywhere).
package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** A fence of the awareness service (key, type) with its current state and that state's extras. */
public class AwarenessFence implements Parcelable {
    public static final Creator<AwarenessFence> CREATOR = new Creator<AwarenessFence>() {
        @Override
        public AwarenessFence createFromParcel(Parcel in) {
            return new AwarenessFence(in.readString(), in.readString(), new FenceState(in.readBundle(
                    AwarenessFence.class.getClassLoader())));
        }

        @Override
        public AwarenessFence[] newArray(int size) {
            return new AwarenessFence[size];
        }
    };

    private final String mKey;
    private final String mType;
    private final FenceState mState;

    public AwarenessFence(String key, String type, FenceState state) {
        mKey = key;
        mType = type;
        mState = state;
    }

    public String getKey() {
        return mKey;
    }

    public String getType() {
        return mType;
    }

    public FenceState getState() {
        return mState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mKey);
        dest.writeString(mType);
        dest.writeBundle(mState == null ? null : mState.getExtras());
    }

    public static class FenceState {
        private final Bundle mExtras;

        public FenceState(Bundle extras) {
            mExtras = extras;
        }

        public Bundle getExtras() {
            return mExtras;
        }
    }
}
