/*
 * Carries a date string and a daily traffic string through an Android Parcel. The parcel
 * constructor reads the fields in the same order that writeToParcel writes them, and the CREATOR
 * companion rebuilds items through that constructor.
 */
package com.hihonor.wallet.mall.mall.infra.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The item data parcelable which be used to pass data between activity
 * and service.
 *
 */
class ParcelableDailyTrafficItem : Parcelable {
    private var date: String? = null
    private var dailyTraffic: String? = null

    constructor(date: String?, dailyTraffic: String?) {
        this.date = date
        this.dailyTraffic = dailyTraffic
    }

    /**
     * Reads date before dailyTraffic to match the write order; reordering either side would swap
     * the two values.
     */
    constructor(parcel: Parcel) {
        date = parcel.readString()
        dailyTraffic = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeString(dailyTraffic)
    }

    /**
     * Zero flags no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ParcelableDailyTrafficItem> {
        override fun createFromParcel(parcel: Parcel): ParcelableDailyTrafficItem {
            return ParcelableDailyTrafficItem(parcel)
        }

        /**
         * Slots start null for the caller to fill.
         */
        override fun newArray(size: Int): Array<ParcelableDailyTrafficItem?> {
            return arrayOfNulls(size)
        }
    }
}
