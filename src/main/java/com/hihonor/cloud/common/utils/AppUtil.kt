/*
 * Package and device helpers that read version info, install state, signing-certificate
 * fingerprints, asset text and OS build strings through the shared WalletContext.sContext, plus a
 * settings launcher that uses the caller's context. Most functions catch their own failures, log
 * many of them through LogX, and fall back to 0, an empty string or false, so callers should treat
 * those values as unknown rather than as real data.
 */
package com.hihonor.cloud.common.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import com.hihonor.android.os.Build
import com.hihonor.cloud.common.log.LogX
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.security.MessageDigest
import java.util.Locale
import java.util.regex.Pattern

/**
 * Returns 0 when the package isn't found, and only NameNotFoundException is caught; unlike
 * getAppVersionName, the default package here is the running app's own.
 */
fun getAppVersionCode(pkgName: String = WalletContext.sContext.packageName): Long {
    var appVersionCode: Long = 0
    try {
        val packageManager = WalletContext.sContext.applicationContext.packageManager
        appVersionCode = packageManager.getPackageInfo(pkgName, 0).longVersionCode
    } catch (e: PackageManager.NameNotFoundException) {
    }
    return appVersionCode
}

fun getPackageName(): String {
    return "com.hihonor.contacts"
}

/**
 * 获取应用的版本名
 * @param pkgName 应用的包名
 * @return 返回应用的版本名
 */
fun getAppVersionName(pkgName: String = getPackageName()): String {
    return runCatching {
        val packageManager = WalletContext.sContext.packageManager
        // A null versionName becomes an empty string, the same value returned when the lookup
        // fails.
        packageManager.getPackageInfo(pkgName, 0).versionName ?: ""
    }.onFailure {
        LogX.e("AppUtil", "getAppVersionName : ${it.message}")
    }.getOrDefault("")
}


fun checkAppInstalled(packageName: String?): Boolean {
    // Null or blank names return false without asking the package manager.
    if (packageName.isNullOrBlank()) return false
    try {
        // The returned info is unused; whether this call throws is what decides the answer.
        WalletContext.sContext.packageManager.getPackageInfo(packageName, 0)
    } catch (e: Exception) {
        LogX.e("AppUtil", "checkAppInstalled : ${e.message}")
        return false
    }
    LogX.i("AppUtil", "AppInstalled")
    return true
}

/**
 * 返回签名证书指纹
 */
fun getCertFingerprint(pkgName: String?): String {
    if (pkgName.isNullOrBlank()) return ""
    val context = WalletContext.sContext
    try {
        val pi =
            context.packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNING_CERTIFICATES)
        // Hashes the first signer's encoded certificate with SHA-256; a null signingInfo throws at
        // !! and lands in the catch, which gives an empty string.
        val msgDigest = MessageDigest.getInstance("SHA256")
        val shaArray =
            msgDigest.digest(pi.signingInfo!!.apkContentsSigners[0].toByteArray())
        val shaStringBuilder = StringBuilder()
        shaArray.indices.forEach {
            // Masking with 0xFF maps a negative byte into 0 to 255, and single hex digits get a
            // leading zero, so byte 0x0A becomes "0A" and the result is 64 uppercase characters.
            val hexOneByte = Integer.toHexString(shaArray[it].toInt() and 0xFF)
            val tempString = hexOneByte.uppercase(Locale.US)
            if (tempString.length == 1) {
                shaStringBuilder.append("0")
            }
            shaStringBuilder.append(tempString)
        }
        return shaStringBuilder.toString()
    } catch (e: Exception) {
        LogX.e("AppUtil", "getCertFingerprint : ${e.message}")
    }
    return ""
}

/**
 * 读取asset下的文件
 */
fun getAssetsFileStr(pathName: String): String {
    val stringBuilder = StringBuilder()
    // If the asset can't be opened, an empty string is returned before any reader is created.
    val inputStream: InputStream = try {
        WalletContext.sContext.assets.open(pathName)
    } catch (e: Exception) {
        LogX.e("AppUtil", "getAssetsFileStr : ${e.message}")
        return stringBuilder.toString()
    }

    var inputStreamReader: InputStreamReader? = null
    var bufferedReader: BufferedReader? = null

    try {
        inputStreamReader = InputStreamReader(inputStream)
        bufferedReader = BufferedReader(inputStreamReader)
        var line: String?
        while (bufferedReader.readLine().also { line = it } != null) {
            stringBuilder.append(line)
        }
    } catch (e: Exception) {
        LogX.e("AppUtil", "getAssetsFileStr : ${e.message}")
    } finally {
        // Each close has its own try, so a failure closing one wrapper doesn't stop the next one
        // from closing; the outer reader is closed first.
        try {
            bufferedReader?.close()
        } catch (e: Exception) {
            LogX.e("AppUtil", "exception is : ${e.message}")
        }

        try {
            inputStreamReader?.close()
        } catch (e: Exception) {
            LogX.e("AppUtil", "exception is : ${e.message}")
        }

        try {
            inputStream?.close()
        } catch (e: Exception) {
            LogX.e("AppUtil", "exception is : ${e.message}")
        }
    }
    return stringBuilder.toString()
}

/**
 * 正则表达工具:判断传入字符串是否全是数字
 */
fun isNumeric(str: String): Boolean {
    // matches() needs the whole string to be ASCII digits, and * also allows none, so "" returns
    // true while "12a" and "-1" return false.
    val pattern: Pattern = Pattern.compile("[0-9]*")
    return pattern.matcher(str).matches()
}


/**
 * 跳转到设置（网络）
 */
fun goToSettingNetwork(context: Context) {
    runCatching {
        val intent = Intent()
        if (isHonor) {
            intent.action = Settings.ACTION_WIRELESS_SETTINGS
            intent.putExtra("use_magic_ui", true)
        } else {
            intent.action = Settings.ACTION_SETTINGS
        }
        // If starting the activity fails, for example because no activity handles the intent, the
        // error is logged instead of thrown.
        context.startActivity(intent)
    }.onFailure { e ->
        LogX.e("AppUtil", "goToSettingNetwork : ${e.message}")
    }
}

/**
 * 获取UDID
 *
 * @return String
 */
fun getUDID(): String {
    return try {
        // Any Throwable, errors included, yields an empty string.
        Build.getUDID()
    } catch (e: Throwable) {
        ""
    }
}

/**
 * 获取设备系统版本
 */
fun getDeviceOsVersion(): String {
    var deviceOsVersion = ""
    try {
        // Without a space the whole string is the last token, and without "(" that token is kept
        // whole, so the result can be the full display string.
        val display = android.os.Build.DISPLAY
        //以BZX-AN20 9.0.0.132(C605E10R1P4)release-keys为例
        deviceOsVersion = display.split(" ").last()
            .split("(").first()//eg:9.0.0.132(C605E10R1P4)转换为9.0.0.132
    } catch (e: Throwable) {
        LogX.e("getDeviceOsVersion", "getDeviceOsVersion: ${e.message}")
    }
    LogX.i("AppUtil", "deviceOsVersion:$deviceOsVersion")
    return deviceOsVersion
}
