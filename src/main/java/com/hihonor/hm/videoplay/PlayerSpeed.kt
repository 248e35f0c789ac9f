/*
 * Lists the fixed playback rates. A parcel stores only the float value, and CREATOR maps that
 * value back to a constant by exact match.
 */
package com.hihonor.hm.videoplay

import android.os.Parcel
import android.os.Parcelable

/**
 * 播放速度定义
 * @param value value
 */
enum class PlayerSpeed(val value: Float) : Parcelable {
    SLOWEST(0.25f),
    SLOWER(0.5f),
    SLOW(0.75f),
    NORMAL(1.0f),
    FAST(1.25f),
    FASTER(1.5f),
    FASTEST(2.0f);

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlayerSpeed> {
        internal fun parseFromFloat(f: Float): PlayerSpeed {
            // The match uses exact float equality. Any other value, for example 1.75f, falls back
            // to NORMAL.
            return when (f) {
                0.25f -> SLOWEST
                0.5f -> SLOWER
                0.75f -> SLOW
                1.0f -> NORMAL
                1.25f -> FAST
                1.5f -> FASTER
                2.0f -> FASTEST
                else -> NORMAL
            }
        }

        override fun createFromParcel(parcel: Parcel): PlayerSpeed {
            return parseFromFloat(parcel.readFloat())
        }

        override fun newArray(size: Int): Array<PlayerSpeed?> {
            return arrayOfNulls(size)
        }
    }
}
