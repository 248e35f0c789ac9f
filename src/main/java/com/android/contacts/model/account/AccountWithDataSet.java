/*
 * Immutable value naming an account by name, type and data set, passed between components as a
 * Parcelable. The constructor turns empty strings into null, so equals and hashCode, which compare
 * all three fields null-safely, treat the two alike.
 */
package com.android.contacts.model.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

/**
 * An account that contacts are stored in: its name and type, and the data set within it.
 */
public class AccountWithDataSet implements Parcelable {
    public final String name;
    public final String type;
    public final String dataSet;

    public AccountWithDataSet(String name, String type, String dataSet) {
        this.name = TextUtils.isEmpty(name) ? null : name;
        this.type = TextUtils.isEmpty(type) ? null : type;
        this.dataSet = TextUtils.isEmpty(dataSet) ? null : dataSet;
    }

    public static final Creator<AccountWithDataSet> CREATOR = new Creator<AccountWithDataSet>() {
        @Override
        public AccountWithDataSet createFromParcel(Parcel in) {
            // Reads the three strings in the order writeToParcel wrote them (name, type, data
            // set); changing one order without the other swaps fields.
            return new AccountWithDataSet(in.readString(), in.readString(), in.readString());
        }

        @Override
        public AccountWithDataSet[] newArray(int size) {
            return new AccountWithDataSet[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(dataSet);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AccountWithDataSet)) {
            return false;
        }
        AccountWithDataSet other = (AccountWithDataSet) obj;
        return Objects.equals(name, other.name) && Objects.equals(type, other.type)
                && Objects.equals(dataSet, other.dataSet);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, so equal accounts give equal hashes.
        return Objects.hash(name, type, dataSet);
    }

    @Override
    public String toString() {
        return "AccountWithDataSet {name=" + name + ", type=" + type + ", dataSet=" + dataSet + "}";
    }
}
