/*
 * Holds a phone number and a uri, both as strings, in a Parcelable so the pair can travel through
 * a Parcel, for example inside a Bundle.
 */
package com.android.contacts.detail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of a number and a uri.
 */
public class NumberUriState implements Parcelable {

    private String mNumber;

    private String mUri;

    public String getNumber() {
        return mNumber;
    }

    public String getUri() {
        return mUri;
    }

    /**
     * Both fields stay null; CREATOR fills them afterwards.
     */
    public NumberUriState() {
        this(null, null);
    }

    public NumberUriState(String number, String uri) {
        mNumber = number;
        mUri = uri;
    }

    /**
     * Fields are read in the same order writeToParcel writes them, number then uri; changing one
     * order without the other swaps the values.
     */
    public static final Parcelable.Creator<NumberUriState> CREATOR = new Parcelable.Creator<NumberUriState>() {

        public NumberUriState createFromParcel(Parcel in) {
            NumberUriState numberUriState = new NumberUriState();
            if (in != null) {
                numberUriState.mNumber = in.readString();
                numberUriState.mUri = in.readString();
            }
            return numberUriState;
        }

        public NumberUriState[] newArray(int size) {
            return new NumberUriState[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNumber);
        dest.writeString(mUri);
    }

}
