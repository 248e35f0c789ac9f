/*
 * Builds PlayerParams and launches VideoPlayerActivity with it under the "keyParams" extra. An
 * empty media list throws before any launch.
 */
package com.hihonor.hm.videoplay

import android.app.Activity
import android.content.Intent

object VideoPlayer {

    /**
     * 启动播放Activity
     * @param context context
     * @param paramsBuilder paramsBuilder
     */
    fun startPlay(context: Activity, paramsBuilder: PlayerParamsBuilder) {
        val intent = Intent(context, VideoPlayerActivity::class.java)
        intent.putExtra("keyParams", paramsBuilder.build())
        context.startActivity(intent)
    }
}
