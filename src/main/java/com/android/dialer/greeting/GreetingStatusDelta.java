package com.android.dialer.greeting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Records a change of the greeting status. Use this to notify the user if the greeting changed.
 *
 * The status changes if the user selects another different (or None) greeting, or
 * the current one was deleted.
 */
public class GreetingStatusDelta implements Parcelable {
    // Store the id record when greeting query complete.
    private long mBefore = -1L;
    // Store the id record when user select different one or None greeting.
    private long mAfter = -1L;

    public GreetingStatusDelta() {}

    /**
     * Fields are read in the same order writeToParcel writes them, first mBefore and then mAfter.
     * Changing one order without the other swaps the two ids.
     */
    private GreetingStatusDelta(Parcel in) {
        mBefore = in.readLong();
        mAfter = in.readLong();
    }

    public static final Creator<GreetingStatusDelta> CREATOR =
            new Creator<GreetingStatusDelta>() {
                @Override
                public GreetingStatusDelta createFromParcel(Parcel in) {
                    return new GreetingStatusDelta(in);
                }

                @Override
                public GreetingStatusDelta[] newArray(int size) {
                    return new GreetingStatusDelta[size];
                }
            };

    /**
     * -1 means no selection yet. Before 5 and after 7 is a change; after 5 or after -1 is not.
     */
    public boolean isChanged() {
        return mAfter != -1L
                && mBefore != mAfter;
    }

    public void setQueryItem(long id) {
        mBefore = id;
    }

    public void setSelectItem(long id) {
        mAfter = id;
    }

    /**
     * Falls back to the queried id when nothing was selected. Returns -1 if both are unset.
     */
    public long getSelectItem() {
        return mAfter == -1L
                ? mBefore
                : mAfter;
    }

    /**
     * This greeting play id was deleted. or some others invalid reason.
     * @param testId greeting play id need to check if need to invalidate
     */
    public void invalidateGreetingId(long testId) {
        // Both ids are checked on their own, so one id held in both is cleared from both.
        if (mBefore == testId) {
            mBefore = -1L;
        }
        if (mAfter == testId) {
            mAfter = -1L;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mBefore);
        dest.writeLong(mAfter);
    }
}
