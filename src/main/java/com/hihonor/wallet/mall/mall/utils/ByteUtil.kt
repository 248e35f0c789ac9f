/*
 * Converts sizes held as strings between bytes, KB, MB and GB, and trims or normalises decimal
 * strings. Each function stands alone with no shared state. Bad input falls back to null, "0",
 * "0.00", an empty string or a default pair rather than throwing.
 */
package com.hihonor.wallet.mall.mall.utils

import com.hihonor.cloud.common.log.LogX
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

/**
 * 换算方式
 *
 * @receiver 字节数(bytes)的字符串形式
 * @param canToBase2 true-显示内存饼状图换算(按2的次方), false-显示套餐饼状图换算(按10的次方)
 * @return 转换后的MB大小数值，失败时返回null
 */
fun String.bytesStringToMB(canToBase2: Boolean): Double? {
    return try {
        // toLong rejects decimals such as "1.5", and the catch turns that into null; "1048576"
        // gives 1.0 in base 2 and 1.048576 in base 10.
        val bytes = this.toLong()
        val mb = if (canToBase2) {
            bytes.toDouble() / (1024 * 1024)   // toBase2
        } else {
            bytes.toDouble() / 1000000   // toBase10
        }
        mb
    } catch (e: Exception) {
        LogX.e("ByteUtil", "bytesStringToMB e:${e.message}")
        null
    }
}

fun removeInvalidZeros(numberString: String): String {
    // Blank input yields an empty string, while unparsable input yields "0" from the catches.
    if (numberString.isBlank()) return ""
    // 保留两位小数

    try {
        // 使用BigDecimal进行高精度计算
        val bigDecimal = BigDecimal(numberString).setScale(2, RoundingMode.HALF_UP)
            .stripTrailingZeros()

        // compareTo ignores scale, so any input that rounds to zero, such as "0.004", returns "0".
        if (bigDecimal.compareTo(BigDecimal.ZERO) == 0) {
            return "0"
        }

        // toPlainString keeps exponent form out of stripped values, so "1500" prints "1500" rather
        // than "1.5E+3"; "2.345" gives "2.35" by HALF_UP.
        return bigDecimal.toPlainString()
    } catch (e: NumberFormatException) {
        LogX.e("ByteUtil", "removeInvalidZeros NumberFormatException numberString: $numberString, error: ${e.message}")
        return "0"
    } catch (e: Exception) {
        LogX.e("ByteUtil", "removeInvalidZeros Exception numberString: $numberString, error: ${e.message}")
        return "0"
    }
}

/**
 * n[MB] = m[B]/(1024*1024)
 */
fun String.convertBToMbString(): String? {
    // Empty input gives "" but malformed input gives null; Double.toString means "1048576" yields
    // "1.0".
    if (this.isEmpty()) return ""
    return try {
        val b = this.toDouble()
        val mb = b / (1024 * 1024)
        mb.toString()
    } catch (_: NumberFormatException) {
        null
    }
}

fun String.convertFlowSizeWithUnit(): Pair<String, String> {
    val flowsizeDouble = this.toDoubleOrNull()
    return when {
        flowsizeDouble == null -> Pair("0.00", "MB") // 转换失败时返回默认值
        // For example "2048" gives ("2.00", "GB") and "0.5" gives ("512.00", "KB"). The format
        // uses Locale.ROOT, so the decimal separator is always a point.
        flowsizeDouble >= 1024.0 -> {
            // 大于等于1024MB转换为GB
            val flow = String.format(Locale.ROOT, "%.2f", flowsizeDouble / 1024) // 保留两位小数
            Pair(flow, "GB")
        }
        flowsizeDouble < 1.0 -> {
            // 小于1MB转换为KB并四舍五入
            val flow = String.format(Locale.ROOT, "%.2f", flowsizeDouble * 1024) // 四舍五入
            Pair(flow, "KB")
        }
        else -> {
            // 大于等于1MB保持为MB
            val flow = String.format(Locale.ROOT, "%.2f", flowsizeDouble)
            Pair(flow, "MB")
        }
    }
}

fun String.toTargetUnit(unit: String): String? {
    // Unparsable numbers count as 0.0, so "abc" to "GB" gives "0.00"; an unknown unit returns null
    // straight out of the function.
    val d = this.toDoubleOrNull() ?: 0.0
    return try {
        val result = when (unit.uppercase(Locale.getDefault())) {
            "MB" -> d
            "GB" -> d / 1024.0
            "KB" -> d * 1024.0
            else -> return null
        }
        String.format(Locale.ROOT, "%.2f", result) // 可控制小数位数
    } catch (_: Exception) {
        null
    }
}

fun String.normalizeDecimalString(): String {
    // Output uses Double.toString, so "5" gives "5.0" and "1e3" gives "1000.0".
    val doubleVal = this.toDoubleOrNull() ?: return "0.00"
    return doubleVal.toString()
}

fun convertGbToMb(gb: Int): Double {
    // Multiplying by a Double literal yields a Double, so 2 gives 2048.0 and large values cannot
    // overflow Int.
    return gb * 1024.0
}
