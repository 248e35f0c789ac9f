/*
 * Collects playback options through chained setters that each return the same builder. build then
 * merges the single path with the path list, rejects an empty result, clamps startIndex into range
 * and produces PlayerParams. The -1 defaults for volume, brightness, the seek increments and
 * screenDirection are passed through build unchanged.
 */
package com.hihonor.hm.videoplay

import android.graphics.Color
import android.text.TextUtils

class PlayerParamsBuilder {

    private var path: String? = null

    private var paths: List<String>? = null

    private var recycle = false

    private var speed = PlayerSpeed.NORMAL

    /**
     * setVolume and setBrightNess only cap values above 1. The -1 default and any other value at
     * or below 1 are stored as given.
     */
    private var volume = -1f

    private var brightness = -1f

    private var startTime = 0

    private var bgColor = Color.BLACK

    private var startIndex = 0

    private var closeController = false

    private var backIncrementMs: Long = -1L

    private var forwardIncrementMs: Long = -1L

    private var screenDirection = -1

    private var resizeMode = 0

    fun setPath(path: String): PlayerParamsBuilder {
        this.path = path
        return this
    }

    fun addPaths(paths: List<String>): PlayerParamsBuilder {
        // The list replaces any earlier one rather than being appended to it.
        this.paths = paths
        return this
    }

    fun isRecycle(recycle: Boolean): PlayerParamsBuilder {
        this.recycle = recycle
        return this
    }

    fun setSpeed(speed: PlayerSpeed): PlayerParamsBuilder {
        this.speed = speed
        return this
    }

    fun setVolume(volume: Float): PlayerParamsBuilder {
        if (volume > 1) {
            this.volume = 1f
        } else {
            this.volume = volume
        }
        return this
    }

    fun setBrightNess(brightness: Float): PlayerParamsBuilder {
        if (brightness > 1) {
            this.brightness = 1f
        } else {
            this.brightness = brightness
        }
        return this
    }

    fun setStartTime(startTime: Int): PlayerParamsBuilder {
        this.startTime = startTime
        return this
    }

    fun setStartIndex(startIndex: Int): PlayerParamsBuilder {
        this.startIndex = startIndex
        return this
    }

    fun setBgColor(bgColor: Int): PlayerParamsBuilder {
        this.bgColor = bgColor
        return this
    }

    /**
     * There is no setter that turns this back off once it has been called.
     */
    fun closeController(): PlayerParamsBuilder {
        closeController = true
        return this
    }

    fun backIncrementMs(backIncrementMs: Long): PlayerParamsBuilder {
        this.backIncrementMs = backIncrementMs
        return this
    }

    fun forwardIncrementMs(forwardIncrementMs: Long): PlayerParamsBuilder {
        this.forwardIncrementMs = forwardIncrementMs
        return this
    }

    fun screenDirection(screenDirection: Int): PlayerParamsBuilder {
        this.screenDirection = screenDirection
        return this
    }

    fun resizeMode(resizeMode: Int): PlayerParamsBuilder {
        this.resizeMode = resizeMode
        return this
    }

    /**
     * build writes the clamped startIndex back into the builder field, so later builds start from
     * that value.
     */
    internal fun build(): PlayerParams {
        val allMedias = ArrayList<String>()
        if (paths != null) {
            allMedias.addAll(paths!!)
        }
        // The single path goes first unless the list already holds it. For example, paths [a, b]
        // with path c gives [c, a, b], while path b gives [a, b] unchanged. startIndex counts
        // positions in this merged list.
        if (!TextUtils.isEmpty(path) && !allMedias.contains(path)) {
            allMedias.add(0, path!!)
        }

        if (allMedias.size == 0) {
            throw IllegalArgumentException("media path is empty")
        }
        // Out-of-range indexes are clamped rather than rejected. For example, with 3 medias, -2
        // becomes 0 and 5 becomes 2.
        if (startIndex < 0) {
            startIndex = 0
        }
        if (startIndex >= allMedias.size) {
            startIndex = allMedias.size - 1
        }

        return PlayerParams(
            allMedias,
            recycle,
            speed,
            volume,
            brightness,
            startTime,
            startIndex,
            bgColor,
            closeController,
            backIncrementMs,
            forwardIncrementMs,
            screenDirection,
            resizeMode
        )
    }

    companion object {

    }
}
