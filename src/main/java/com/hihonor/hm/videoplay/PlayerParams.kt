/*
 * Carries the settings of one playback session as a Parcelable, so they can travel inside an
 * Intent. The secondary constructor reads the fields back in exactly the order writeToParcel
 * writes them, and CREATOR connects the two. Only speed, volume, brightness, startTime and
 * startIndex can be changed after construction.
 */
package com.hihonor.hm.videoplay

import android.os.Parcel
import android.os.Parcelable

internal data class PlayerParams(
    val paths: ArrayList<String>,
    val recycle: Boolean,
    var speed: PlayerSpeed,
    var volume: Float,
    var brightness: Float,
    var startTime: Int,
    var startIndex: Int,
    val bgColor: Int,
    val closeController: Boolean,
    val backIncrementMs: Long,
    val forwardIncrementMs: Long,
    val screenDirection: Int,
    val resizeMode: Int
) : Parcelable {

    /**
     * Each read must mirror writeToParcel field for field. Reordering either side shifts every
     * later value. Booleans travel as one byte, where any nonzero byte means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList()!!,
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(PlayerSpeed::class.java.classLoader, PlayerSpeed::class.java)!!,
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(paths)
        parcel.writeByte(if (recycle) 1 else 0)
        // Passing flags on lets the nested PlayerSpeed see the same write flags as this object.
        parcel.writeParcelable(speed, flags)
        parcel.writeFloat(volume)
        parcel.writeFloat(brightness)
        parcel.writeInt(startTime)
        parcel.writeInt(startIndex)
        parcel.writeInt(bgColor)
        parcel.writeByte(if (closeController) 1 else 0)
        parcel.writeLong(backIncrementMs)
        parcel.writeLong(forwardIncrementMs)
        parcel.writeInt(screenDirection)
        parcel.writeInt(resizeMode)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a Parcelable's creator through the static field named CREATOR, so the
     * companion keeps that name.
     */
    companion object CREATOR : Parcelable.Creator<PlayerParams> {
        override fun createFromParcel(parcel: Parcel): PlayerParams {
            return PlayerParams(parcel)
        }

        override fun newArray(size: Int): Array<PlayerParams?> {
            return arrayOfNulls(size)
        }
    }

}
