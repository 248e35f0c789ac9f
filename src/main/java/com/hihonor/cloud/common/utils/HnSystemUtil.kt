/*
 * Decides whether to use a large-screen layout and whether the device reports the expected
 * manufacturer or a tablet build. System properties are read by reflection through
 * getSystemProperty, which isHonor and isPad call on every use with no caching.
 * isLargeScreenLayout combines the tablet check with a screen aspect test and a search of the
 * configuration text for magic-window markers. The aspect test formats the ratio of the long side
 * to the short side to one decimal, then parses it back before comparing.
 */
package com.hihonor.cloud.common.utils

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.hihonor.cloud.common.log.LogX
import java.lang.reflect.InvocationTargetException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.HashMap
import java.util.Locale

class HnSystemUtil {
    companion object {

        private const val CLASS_SYSTEM_PROPERTIES = "android.os.SystemProperties"

        private const val TABLE = "tablet"

        private const val METHOD_GET = "get"

        private const val TAG = "HnSystemUtil"

        private val systemPropMap = HashMap<String, String>()

        /**
         * 是否为大屏布局
         */
        fun isLargeScreenLayout(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            // A tablet or a near-square screen qualifies, but running inside a magic window turns
            // the large layout off, even on a tablet.
            return (isPad() || isFxScreen(context)) && !isInMagicWindow(context)
        }

        private fun isFxScreen(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            var result = false
            val screenWidth = context.resources.displayMetrics.widthPixels
            val screenHeight = context.resources.displayMetrics.heightPixels
            LogX.d(TAG, "screenWidth:$screenWidth, screenHeight:$screenHeight")
            try {
                // Dividing the long side by the short side makes the result independent of
                // orientation. For example, 2480x2200 gives 1.127, formatted as "1.1", which is
                // below 1.2 and counts as near-square; 2560x1600 gives "1.6" and does not.
                val scale =
                    txFloat(screenWidth.coerceAtLeast(screenHeight), screenWidth.coerceAtMost(screenHeight)).toFloat()
                LogX.i(TAG, "isFxScreen scale:$scale")
                if (scale < 1.2f) {
                    result = true
                }
            } catch (e: NumberFormatException) {
                LogX.e(TAG, e.message ?: "")
            }
            return result
        }

        private fun isInMagicWindow(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            val configurationInfo = context.resources.configuration.toString()
            LogX.d(TAG, "isInMagicWindow:$configurationInfo ")
            // This is a plain substring search, so it only works while those markers appear in the
            // Configuration's toString output.
            return configurationInfo.contains("hw-magic-windows") || configurationInfo.contains("hwMultiwindow-magic")
        }

        /**
         * 是否为荣耀设备
         */
        fun isHonor(): Boolean {
            // Either the build constant or the runtime property matching is enough.
            return isHonorManufacturer(Build.MANUFACTURER) || isHonorManufacturer(getSystemProperty("ro.product.manufacturer"))
        }

        /**
         * 是否为荣耀平板
         */
        fun isPad(): Boolean {
            // Any other manufacturer is never treated as a tablet, whatever its build
            // characteristics say.
            return if (isHonor()) {
                (HnSystemUtil.TABLE == getSystemProperty("ro.build.characteristics"))
            } else {
                false
            }
        }

        private fun isHonorManufacturer(manufacturer: String): Boolean {
            // 为空时返回false
            if (TextUtils.isEmpty(manufacturer)) {
                return false
            }

            // 将字符串转换为大写进行比较
            val upperCaseManufacturer = manufacturer.uppercase(Locale.ROOT)

            return TextUtils.equals(upperCaseManufacturer, "HONOR")
        }

        /**
         * 通过反射拿到SystemProperties
         * @param key 属性名
         * @return 属性值
         */
        fun getSystemProperty(key: String?): String {
            val defaultObj = ""
            var ret: String
            try {
                // The class is looked up by name and its static get(String) is invoked; the
                // receiver argument is ignored for a static call.
                val clazz = Class.forName(HnSystemUtil.CLASS_SYSTEM_PROPERTIES)
                val get = clazz.getDeclaredMethod(HnSystemUtil.METHOD_GET, String::class.java)
                val value = get.invoke(clazz, key)
                // A non-String result and each of the caught reflection failures all become the
                // empty string, which callers then treat as no match.
                ret = if (value is String) {
                    value
                } else {
                    defaultObj
                }
            } catch (e: ClassNotFoundException) {
                ret = defaultObj
            } catch (e: NoSuchMethodException) {
                ret = defaultObj
            } catch (e: IllegalArgumentException) {
                ret = defaultObj
            } catch (e: IllegalAccessException) {
                ret = defaultObj
            } catch (e: InvocationTargetException) {
                ret = defaultObj
            }
            return ret
        }

        /**
         * 获取DecimalFormat
         *
         * @return DecimalFormat
         */
        private fun getChineseDecimalFormat(): DecimalFormat {
            val symbols = DecimalFormatSymbols(Locale.CHINESE)
            // The separator is forced to '.' so that the formatted text stays parseable by toFloat
            // in isFxScreen.
            symbols.decimalSeparator = '.'
            return DecimalFormat("0.0", symbols)
        }

        private fun txFloat(currentWidth: Int, suggestWidth: Int): String {
            return getChineseDecimalFormat().format(currentWidth.toFloat() / suggestWidth)
        }
    }
}
