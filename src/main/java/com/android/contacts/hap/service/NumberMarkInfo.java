/*
 * Holds mark data for one phone number (name, classification, mark count, cloud flag, location,
 * VIP and verification fields) and passes it through a Parcel. Each constructor fills a different
 * subset of fields, and the rest keep Java defaults (null, zero, false), except the error message
 * and description, which start as empty strings. writeToParcel writes nine values in a fixed order
 * that CREATOR reads back into the nine-argument constructor, so the two must change together.
 * Error message, supplier and description are not written, so a parceled copy loses them.
 */
package com.android.contacts.hap.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.contacts.util.HwLog;

/**
 * Number mark info that can be passed through a Parcel.
 *
 * */
public class NumberMarkInfo implements Parcelable {

    /**
     * Reads four strings, an int for VIP, a string, then ints for verified, cloud mark and count,
     * matching writeToParcel; Java evaluates the arguments left to right, which keeps the reads in
     * that order.
     */
    public static final Parcelable.Creator<NumberMarkInfo> CREATOR =
            new Parcelable.Creator<NumberMarkInfo>() {
                @Override
                public NumberMarkInfo createFromParcel(Parcel source) {
                    // A null source yields an object with empty strings, false flags and a zero
                    // count rather than throwing.
                    if (source == null) {
                        HwLog.w(TAG, false, "createFromParcel source is null");
                        return new NumberMarkInfo("", "", "", "", false, "", false, false, 0);
                    }
                    return new NumberMarkInfo(source.readString(), source.readString(),
                            source.readString(), source.readString(),
                            (source.readInt() == 1), source.readString(),
                            (source.readInt() == 1), (source.readInt() == 1),
                            source.readInt());
                }

                @Override
                public NumberMarkInfo[] newArray(int size) {
                    return new NumberMarkInfo[size];
                }
            };
    private static final String TAG = NumberMarkInfo.class.getSimpleName();
    private String mErrorMsg = "";
    private String mNumber;
    private String mAttribute;
    private String mName;
    private String mClassify;
    //Mark Statistics Info
    private int mMarkedCount;
    private boolean mIsCloudMark;
    private String mSupplier;
    private String mDescription = "";
    private boolean mIsVip;
    private String mVipMsg;
    private boolean mIsVerified;

    private NumberMarkInfo() {
    }

    /**
     * Location, supplier and VIP fields stay null or false with this constructor.
     */
    public NumberMarkInfo(String phonenumber, String name, String classify, int markedCount,
                          boolean isCloudMark) {
        this.mNumber = phonenumber;
        this.mName = name;
        this.mClassify = classify;
        this.mMarkedCount = markedCount;
        this.mIsCloudMark = isCloudMark;
    }

    public NumberMarkInfo(String phonenumber, String phonelocation, String name,
                          String classify, boolean isCloudMark, int markedCount,
                          String provider) {
        this.mNumber = phonenumber;
        this.mAttribute = phonelocation;
        this.mName = name;
        this.mClassify = classify;
        this.mIsCloudMark = isCloudMark;
        this.mMarkedCount = markedCount;
        this.mSupplier = provider;
    }

    public NumberMarkInfo(String phonenumber, String phonelocation, String name,
                          String classify, boolean isCloudMark, int markedCount,
                          String provider, String description) {

        this.mNumber = phonenumber;
        this.mAttribute = phonelocation;
        this.mName = name;
        this.mClassify = classify;
        this.mIsCloudMark = isCloudMark;
        this.mMarkedCount = markedCount;
        this.mSupplier = provider;
        this.mDescription = description;
    }

    public NumberMarkInfo(String phonenumber, String phonelocation, String name,
                          String classify, boolean isVip, String vipMsg, boolean isVerified,
                          boolean isCloudMark, int markedCount) {
        this.mNumber = phonenumber;
        this.mAttribute = phonelocation;
        this.mName = name;
        this.mClassify = classify;
        this.mIsVip = isVip;
        this.mVipMsg = vipMsg;
        this.mIsVerified = isVerified;
        this.mIsCloudMark = isCloudMark;
        this.mMarkedCount = markedCount;
    }

    /**
     * Only the error message is set; every other field keeps its default, so getName and
     * getClassify return null.
     */
    public NumberMarkInfo(String errorMsg) {
        this.mErrorMsg = errorMsg;
    }

    public String getName() {
        return this.mName;
    }

    public String getClassify() {
        return this.mClassify;
    }

    public int getMarkedCount() {
        return this.mMarkedCount;
    }

    public boolean isCloudMark() {
        return mIsCloudMark;
    }

    /**
     * True only for a cloud mark with no user marks and a brand-type classification. For example,
     * a cloud mark with count 0 and classify "w3" gives true, while the same with count 3 gives
     * false; a null classify fails all three equals checks.
     */
    public boolean isBrandInfo() {
        boolean isBrandOrOnline = "brand".equals(mClassify) || "w3".equals(mClassify)
                || "honorE".equals(mClassify);
        return mIsCloudMark && mMarkedCount <= 0 && isBrandOrOnline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order and types here must match createFromParcel exactly, with booleans written as 1 or
     * 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNumber);
        dest.writeString(mAttribute);
        dest.writeString(mName);
        dest.writeString(mClassify);
        dest.writeInt(mIsVip ? 1 : 0);
        dest.writeString(mVipMsg);
        dest.writeInt(mIsVerified ? 1 : 0);
        dest.writeInt(mIsCloudMark ? 1 : 0);
        dest.writeInt(mMarkedCount);
    }


}
