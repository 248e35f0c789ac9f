/*
 * Helpers that ask the download-install service for an app's size and version code, read device
 * details (UDID, font scale), and compare dotted version strings. getPackageSize and
 * getMarketReleaseVersion follow the same path: they read the service version through
 * getServiceVersion, then check whether the market agreement is signed. When it is signed, they
 * use queryInstallableAppInfo if the service version is at least 23, and getAppInfo otherwise.
 * Errors are logged and returned as null or -1 instead of being thrown.
 */
package com.hihonor.wallet.mall.mall.utils

import android.content.Context
import com.hihonor.android.os.Build
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.WalletContext
import com.hihonor.dlinstall.DownloadInstallClient
import com.hihonor.dlinstall.appInfo.InstallableAppInfo

/*是否能够用于支持该功能*/
fun getServiceVersion(): Long? {
    // Throwable is caught, not only Exception, so any failure of the client call becomes null, and
    // callers then take the getAppInfo branch.
    return try {
        DownloadInstallClient.getServiceVersion(WalletContext.sContext)
    } catch (t: Throwable) {
        LogX.e("Exts", "getServiceVersion errorMsg = ${t.message}")
        null
    }
}

/**
 * Returns null when an Exception is thrown or when the chosen lookup gives no size; an unsigned
 * agreement feeds the string "0" into the conversion instead.
 */
fun getPackageSize(context: Context, packageName: String): Double? {
    LogX.i("Exts", "getPackageSize")
    try {
        val serviceVersion = getServiceVersion()
        val checkMarketAgreementSigningStatus =
            DownloadInstallClient.checkMarketAgreementSigningStatus(context)
        val appSize = if (checkMarketAgreementSigningStatus) {
            LogX.i("Exts", "getPackageSize checkMarketAgreementSigningStatus true")
            // A null version (the lookup failed) and any version below 23, for example 22, both
            // use the older getAppInfo call.
            if (serviceVersion != null && serviceVersion >= 23) {
                val queryInstallableAppInfo: InstallableAppInfo? =
                    DownloadInstallClient.queryInstallableAppInfo(context, packageName)
                queryInstallableAppInfo?.appInfo?.appSize
            } else {
                val validInstallResult =
                    DownloadInstallClient.getAppInfo(context, listOf(packageName))
                // Only the first entry of the list is used, even though the list holds a single
                // requested package.
                validInstallResult?.appInfoList?.firstOrNull()?.appSize
            }
        } else {
            LogX.i("Exts", "getPackageSize checkMarketAgreementSigningStatus false")
            "0"
        }
        LogX.i("Exts", "appSize: $appSize")
        // appSize is a String on every branch, so the conversion to MB only runs when a size was
        // found.
        return appSize?.bytesStringToMB(true)
    } catch (e: Exception) {
        LogX.e("Exts", "getPackageSize Exception msg: ${e.message}")
    }
    return null
}

/**
 * Every path in this function ends in an Int, and -1 stands for an unsigned agreement, a missing
 * result or an exception, so the caller cannot tell these cases apart.
 */
fun getMarketReleaseVersion(context: Context, packageName: String): Int? {
    LogX.i("Exts", "getMarketReleaseVersion")
    try {
        val serviceVersion = getServiceVersion()
        val checkMarketAgreementSigningStatus =
            DownloadInstallClient.checkMarketAgreementSigningStatus(context)
        val appReleaseVersion = if (checkMarketAgreementSigningStatus) {
            LogX.i("Exts", "getMarketReleaseVersion checkMarketAgreementSigningStatus true")
            if (serviceVersion != null && serviceVersion >= 23) {
                val queryInstallableAppInfo: InstallableAppInfo? =
                    DownloadInstallClient.queryInstallableAppInfo(context, packageName)
                queryInstallableAppInfo?.appInfo?.versionCode ?: -1
            } else {
                val validInstallResult =
                    DownloadInstallClient.getAppInfo(context, listOf(packageName))
                // The list itself is read without a safe call; only the result and its first
                // element are null-checked.
                validInstallResult?.let { it.appInfoList.firstOrNull()?.versionCode } ?: -1
            }
        } else {
            LogX.i("Exts", "getMarketReleaseVersion checkMarketAgreementSigningStatus false")
            -1
        }
        LogX.i("Exts", "appReleaseVersion: $appReleaseVersion")
        return appReleaseVersion
    } catch (e: Exception) {
        LogX.e("Exts", "getMarketReleaseVersion Exception msg: ${e.message}")
    }
    return -1
}

fun getUDID(): String? {
    return try {
        // On any Throwable the caller gets an empty string, not null.
        Build.getUDID()
    } catch (t: Throwable) {
        ""
    }
}

fun getFontScale(context: Context): Int {
    val fontScale: Float = context.resources.configuration.fontScale
    LogX.i("getFontScale", "当前字体缩放比例: $fontScale")
    // Values are grouped into buckets by upper bound: 1.0 gives 100, 1.1 gives 115, 2.0 gives 150,
    // and anything at or below 0.85 gives 85.
    val fontScaleInt = when {
        fontScale <= 0.85f -> 85
        fontScale <= 1.0f -> 100
        fontScale <= 1.15f -> 115
        fontScale <= 1.3f -> 130
        else -> 150
    }
    LogX.i("getFontScale", "当前字体缩放比例: $fontScale ($fontScaleInt)")

    return fontScaleInt
}

/**
 * Returns true only when version1 is strictly greater, so equal versions return false.
 */
fun isVersionGreaterThan(version1: String, version2: String): Boolean {
    // A segment that is not numeric counts as 0, so "1.a" compares equal to "1.0".
    val parts1 = version1.split('.').map { it.toIntOrNull() ?: 0 }
    val parts2 = version2.split('.').map { it.toIntOrNull() ?: 0 }
    val maxLength = maxOf(parts1.size, parts2.size)
    // A missing segment counts as 0: "1.2" against "1.2.0" gives false, and "1.10" against "1.9"
    // gives true because 10 > 9.
    for (i in 0 until maxLength) {
        val part1 = if (i in parts1.indices) parts1[i] else 0
        val part2 = if (i in parts2.indices) parts2[i] else 0
        if (part1 > part2) return true
        if (part1 < part2) return false
    }
    return false
}
