/*
 * Parcelable holder of an int id, a selection flag and a list of contact ids. writeToParcel writes
 * id, flag, then list, and the private Parcel constructor reads them back in that same order, so
 * the two must change together.
 */
package com.android.contacts.hap.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MergeModel
            implements Parcelable {

    public static final Creator<MergeModel> CREATOR = new Creator<MergeModel>() {
        public MergeModel[] newArray(int size) {
            return new MergeModel[size];
        }

        public MergeModel createFromParcel(Parcel in) {
            return new MergeModel(in);
        }
    };
    private boolean mIsSelected;
    private ArrayList<Long> mContactIds = new ArrayList<>();
    private int mId;

    public MergeModel(int id) {
        mId = id;
    }

    private MergeModel(Parcel in) {
        mId = in.readInt();
        // The flag is written with writeValue, so it comes back as Object; anything other than a
        // Boolean leaves mIsSelected at its default false.
        Object isSelected = in.readValue(getClass().getClassLoader());
        if (isSelected instanceof Boolean) {
            mIsSelected = (Boolean) isSelected;
        }
        mContactIds = in.readArrayList(getClass().getClassLoader());
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    public void setContactIds(ArrayList<Long> contactIds) {
        // Stores the caller's list reference as is, so later changes the caller makes to that list
        // show through here.
        mContactIds = contactIds;
    }

    public ArrayList<Long> getContactIds() {
        return mContactIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeValue(mIsSelected);
        dest.writeList(mContactIds);
    }
}
