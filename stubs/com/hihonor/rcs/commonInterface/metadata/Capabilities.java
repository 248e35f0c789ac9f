// Stand-in for the parcelable capability record of the RCS service app.
package com.hihonor.rcs.commonInterface.metadata;

import android.os.Parcel;
import android.os.Parcelable;

public class Capabilities implements Parcelable {
    public static final Creator<Capabilities> CREATOR = new Creator<Capabilities>() {
        @Override
        public Capabilities createFromParcel(Parcel in) {
            Capabilities cap = new Capabilities();
            cap.mIsOnLine = in.readInt() != 0;
            cap.mIsSuptPreCall = in.readInt() != 0;
            cap.mIsFileTransferSupported = in.readInt() != 0;
            cap.mIsFtViaHttpSupported = in.readInt() != 0;
            cap.mIsVideoCallSupported = in.readInt() != 0;
            return cap;
        }

        @Override
        public Capabilities[] newArray(int size) {
            return new Capabilities[size];
        }
    };

    private boolean mIsOnLine;
    private boolean mIsSuptPreCall;
    private boolean mIsFileTransferSupported;
    private boolean mIsFtViaHttpSupported;
    private boolean mIsVideoCallSupported;

    public boolean isOnLine() {
        return mIsOnLine;
    }

    public void setIsOnLine(boolean isOnLine) {
        mIsOnLine = isOnLine;
    }

    public boolean isPreCallSupported() {
        return mIsSuptPreCall;
    }

    public void setIsSuptPreCall(boolean isSupported) {
        mIsSuptPreCall = isSupported;
    }

    public boolean isFileTransferSupported() {
        return mIsFileTransferSupported;
    }

    public void setIsFileTransferSupported(boolean isSupported) {
        mIsFileTransferSupported = isSupported;
    }

    public boolean istFtViaHttpSupported() {
        return mIsFtViaHttpSupported;
    }

    public boolean isVideoCallSupported() {
        return mIsVideoCallSupported;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIsOnLine ? 1 : 0);
        dest.writeInt(mIsSuptPreCall ? 1 : 0);
        dest.writeInt(mIsFileTransferSupported ? 1 : 0);
        dest.writeInt(mIsFtViaHttpSupported ? 1 : 0);
        dest.writeInt(mIsVideoCallSupported ? 1 : 0);
    }
}
