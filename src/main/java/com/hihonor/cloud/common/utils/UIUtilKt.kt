/*
 * Top-level helpers for toasts, dp/px conversion, screen size, resources, night mode and
 * manufacturer detection. Most of them read WalletContext.sContext, so it must be assigned before
 * they run.
 */
@file:JvmName("UIUtilKt")

package com.hihonor.cloud.common.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.view.WindowManager
import androidx.core.content.ContextCompat
import java.lang.reflect.InvocationTargetException
import java.util.Locale

/**
 * A property getter with a side effect: each read shows a toast with all default options.
 */
val CharSequence.showToast: Unit
    get() = ToastUtils.customShowToast(this)

/**
 * dp像素转化成px像素
 * @receiver dp像素
 * return px像素
 */
fun Int.getDp2px(): Float {
    return this.toFloat().getDp2px()
}

/**
 * dp像素转化成px像素
 * @receiver dp像素
 * return px像素
 */
fun Float.getDp2px(): Float {
    // Returns 0 if the context is unset or the read fails. For example, 10dp at density 2.75 gives
    // 10 * 2.75 + 0.5 = 28.0; the 0.5 rounds to nearest when callers truncate with toInt().
    return runCatching {
        this * (WalletContext.sContext.resources.displayMetrics.density) + 0.5f
    }.getOrDefault(0f)
}

/**
 * px像素转化成dp像素
 * @receiver px像素
 * return dp像素
 */
fun Int.getPx2dp(): Float {
    return this.toFloat().getPx2dp()
}

/**
 * px像素转化成dp像素
 * @receiver px像素
 * return dp像素
 */
fun Float.getPx2dp(): Float {
    // Unlike getDp2px this has no runCatching, so it throws if the context is unset. It also adds
    // 0.5, so the result is only rounded once a caller truncates it.
    return this / (WalletContext.sContext.resources.displayMetrics.density) + 0.5f
}

/**
 * 获取当前屏幕宽度
 */
fun Context.getScreenWidth(): Int {
    // currentWindowMetrics needs API 30 or higher and gives the bounds of the current window.
    return getSystemService(WindowManager::class.java)!!.currentWindowMetrics.bounds.width()
}

/**
 * 获取当前屏幕高度
 */
fun Context.getScreenHeight(): Int {
    return getSystemService(WindowManager::class.java)!!.currentWindowMetrics.bounds.height()
}

fun getString(id: Int): String {
    return WalletContext.sContext.getString(id)
}

fun getColor(id: Int): Int {
    return ContextCompat.getColor(WalletContext.sContext, id)
}

fun getDimenPixelSize(id: Int): Int {
    return WalletContext.sContext.resources.getDimensionPixelSize(id)
}

fun isNightMode(): Boolean {
    // Masks out the other uiMode bits so only the night flag is compared.
    return (WalletContext.sContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}

val isHonor: Boolean
    get() {
        // Build.MANUFACTURER is checked first; the system property is read only when that does not
        // match.
        val oldMethod = isHonorManufacturer(Build.MANUFACTURER)
        if (oldMethod) {
            return true
        }
        return isHonorManufacturer(getSystemProperty("ro.product.manufacturer"))
    }

private fun isHonorManufacturer(manufacturer: String): Boolean {
    if (TextUtils.isEmpty(manufacturer)) {
        return false
    }
    // Upper-casing with Locale.ROOT makes the comparison case-insensitive and free of
    // locale-specific case rules.
    return TextUtils.equals(manufacturer.uppercase(Locale.ROOT), "HONOR")
}

private fun getSystemProperty(propName: String): String {
    var line = ""
    // Reads the property through reflection. Each of the listed exceptions leaves the empty
    // default, so isHonorManufacturer returns false.
    try {
        val clazz = Class.forName("android.os.SystemProperties")
        val method = clazz.getDeclaredMethod("get", String::class.java)
        val get = method.invoke(clazz, propName)
        if (get is String) {
            line = get
        }
    } catch (e: ClassNotFoundException) {
    } catch (e: NoSuchMethodException) {
    } catch (e: IllegalArgumentException) {
    } catch (e: IllegalAccessException) {
    } catch (e: InvocationTargetException) {
    }
    return line
}
