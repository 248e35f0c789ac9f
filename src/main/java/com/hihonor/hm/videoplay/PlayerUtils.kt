/*
 * Gathers stateless helpers for the player. They cover a reflective method call, reading and
 * setting the music stream volume as a fraction of its maximum, checking and toggling portrait or
 * landscape, dp to pixel conversion and showing or hiding the navigation bar.
 */
package com.hihonor.hm.videoplay

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.util.Log
import android.view.WindowInsets
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * 通用工具类
 */
object PlayerUtils {

    /**
     * 反射辅助方法
     *
     * @param c 反射类
     * @param o 反射类实例
     * @param methodStr 反射函数名
     * @param cs 参数类型
     * @param os 参数列表
     */
    fun invoke(c: Class<*>, o: Any, methodStr: String, cs: Array<Class<*>>?, os: Array<Any?>?) {
        // getDeclaredMethod looks only at methods declared on c itself, not inherited ones.
        // Setting isAccessible allows private methods to be called. The invoked method's return
        // value is discarded, and the listed exceptions are logged instead of thrown.
        try {
            val method: Method = if (cs != null) {
                c.getDeclaredMethod(methodStr, *cs)
            } else {
                c.getDeclaredMethod(methodStr)
            }
            method.isAccessible = true
            if (os != null) {
                method.invoke(o, *os)
            } else {
                method.invoke(o)
            }
        } catch (e: NoSuchMethodException) {
            Log.i("Utils", e.message!!)
        } catch (e: InvocationTargetException) {
            Log.i("Utils", e.message ?: e.toString())
        } catch (e: IllegalAccessException) {
            Log.i("Utils", e.message!!)
        }
    }

    /**
     * 设置系统声音大小
     *
     * @param context context
     * @param volume volume
     */
    fun setPlayVolume(context: Context, volume: Float) {
        val mAudioManager = context.applicationContext
            .getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The fraction is scaled to the stream's integer range and truncated. For example, 0.5
        // with a maximum of 15 gives 7.
        mAudioManager.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            (volume * mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)).toInt(),
            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
        )
    }

    /**
     * 获取系统声音大小
     *
     * @param context context
     * @return result
     */
    fun getPlayVolume(context: Context): Float {
        val mAudioManager = context.applicationContext
            .getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // This returns the inverse fraction, so after setting 0.5 with a maximum of 15 it reads
        // back 7/15, about 0.467.
        return currentVolume.toFloat() / maxVolume
    }

    /**
     * 横竖屏切换处理
     *
     * @param context context
     */
    fun changeOrientation(context: Activity) {
        // For any requested value other than fixed portrait or landscape, such as unspecified or
        // sensor, the current screen shape decides. A narrower-than-tall display counts as
        // portrait, and anything else, including a square one, counts as landscape.
        var orientation = context.requestedOrientation
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            && orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ) {
            orientation = if (context.resources.displayMetrics.widthPixels <
                context.resources.displayMetrics.heightPixels
            ) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
        // The resolved orientation is flipped and requested as a fixed value. After the first call
        // the requested orientation is always fixed portrait or fixed landscape.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            PlayVideoLogger.i("Utils", "changeOrientation landscape")
        } else {
            context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            PlayVideoLogger.i("Utils", "changeOrientation portrait")
        }
    }

    /**
     * This uses the same resolution as changeOrientation but only reports the result, without
     * changing anything.
     */
    fun isLandscape(context: Activity): Boolean {
        var orientation = context.requestedOrientation
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            && orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ) {
            orientation = if (context.resources.displayMetrics.widthPixels <
                context.resources.displayMetrics.heightPixels
            ) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    /**
     * dp2px转换
     *
     * @param context context
     * @param dpVal dpVal
     * @return result
     */
    fun dp2px(context: Context, dpVal: Float): Int {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (dpVal * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * 控制底部导航栏的显示和隐藏
     *
     * @param activity 当前activity
     * @param show 是否显示导航栏
     */
    fun controlBottomNavigation(activity: Activity, show: Boolean) {
        // When the controller is null, the safe calls skip both show and hide.
        val windowInsetsController = activity.window.decorView.windowInsetsController
        if (show) {
            windowInsetsController?.show(WindowInsets.Type.navigationBars())
        } else {
            windowInsetsController?.hide(WindowInsets.Type.navigationBars())
        }
    }
}
