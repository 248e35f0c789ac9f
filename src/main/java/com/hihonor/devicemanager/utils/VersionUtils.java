/*
 * Decides whether a verified system copy of the iConnect package is present and usable.
 * isSystemiConnectAvailable calls getSystemiConnectVersionName, which first requires
 * isSystemiConnectExists. That check needs the package installed and a whitelist asset entry whose
 * signature matches the SHA-256 hex digest of the package's first signing certificate. The version
 * name is then split into four numeric parts and its last two parts are tested.
 */
package com.hihonor.devicemanager.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本管理器
 *
 */
public class VersionUtils {
    private static final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();

    /**
     * 判断系统是否包含IConnect apk
     *
     * @param context 运行上下文
     * @return true: 系统包含IConnect apk false: 系统不包含IConnect apk
     */
    public static boolean isSystemiConnectExists(Context context) {
        // Any IO, JSON or package-not-found failure in this block returns false, so both the
        // installed package and the bundled asset are required.
        try (InputStream in = context.getAssets().open("com_hihonor_cloudlink_whitelist.json")) {
            context.getPackageManager().getPackageInfo("com.hihonor.iconnect", 0);
            // The whole asset is read in one call sized by available(); an empty read counts as
            // not present.
            int size = in.available();
            byte[] buffer = new byte[size];
            int len = in.read(buffer);
            if (len <= 0) {
                return false;
            }
            String readContents = new String(buffer, 0, size, StandardCharsets.UTF_8);
            JSONObject jObj = new JSONObject(readContents);
            JSONArray jsonArray = jObj.getJSONArray("whitelist");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = (JSONObject) jsonArray.get(i);
                if (item == null) {
                    continue;
                }
                // packageName是honor_system_signal的,必须要校验签名
                if (item.optString("packageName", "").equals("honor_system_signal")) {
                    // Case is ignored because getPackageSignature yields lowercase hex; when it
                    // yields null or an empty string, this match fails.
                    if (item.optString("signature", "")
                        .equalsIgnoreCase(getPackageSignature(context, "com.hihonor.iconnect"))) {
                        return true;
                    }
                }
            }
            return false;
        } catch (IOException | JSONException | PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 获取版本名
     *
     * @return version name or null
     */
    public static String getSystemiConnectVersionName(Context context) {
        if (!isSystemiConnectExists(context)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(
                "com.hihonor.iconnect", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 获取版本号中的指定段
     *
     * @param versionString 版本号，需为四段格式
     * @param part          段索引，范围0~3
     * @return 指定段的数值；索引越界、格式不符或解析失败时返回-1
     */
    public static int getVersionPart(String versionString, int part) {
        // E.g. "11.0.100.1200" splits into four parts, so part 2 gives 100 and part 3 gives 1200,
        // while "11.0.100" gives -1.
        if (part < 0 || part > 3) {
            return -1;
        }

        String[] versionPart = versionString.split("\\.");
        if (versionPart.length != 4) {
            return -1;
        }

        try {
            return Integer.parseInt(versionPart[part]);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Major here means the third dot-separated part, not the first.
     */
    public static int getSystemiConnectMajor(String versionString) {
        return getVersionPart(versionString, 2);
    }

    public static int getSystemiConnectMinor(String versionString) {
        return getVersionPart(versionString, 3);
    }

    /**
     * 判断系统是否可用：版本号第三段等于100且第四段不小于1000
     *
     * @return 如果满足IConnect信息校验，则返回true；否则返回false
     */
    public static boolean isSystemiConnectAvailable(Context context) {
        String versionName = getSystemiConnectVersionName(context);
        if (versionName == null) {
            return false;
        }
        // E.g. "x.y.100.1000" passes, while "x.y.100.999" and "x.y.101.2000" fail; a -1 from
        // malformed input fails both tests.
        return getSystemiConnectMajor(versionName) == 100
            && getSystemiConnectMinor(versionName) >= 1000;
    }

    /**
     * get SHA-256 signature of packageName
     */
    public static String getPackageSignature(Context context, String packageName) {
        if (context == null) {
            return "";
        }
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        Signature[] signatures;
        try {
            // GET_SIGNATURES returns the signing certificates; only signatures[0] is hashed below,
            // so a package with several signers is identified by its first.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                return "";
            }
            signatures = packageInfo.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        // A 32-byte SHA-256 digest becomes a 64-character lowercase hex string; an unavailable
        // algorithm gives an empty array, which byteArrayToHexString turns into null.
        return byteArrayToHexString(getSignature(signatures[0].toByteArray(), "SHA-256"));
    }

    /**
     * get hash result of bytes
     */
    public static byte[] getSignature(byte[] bytes, String algorithm) {
        try {
            MessageDigest mDigest = MessageDigest.getInstance(algorithm);
            mDigest.update(bytes, 0, bytes.length);
            return mDigest.digest();
        } catch (NoSuchAlgorithmException ex) {
            return new byte[0];
        }
    }

    /**
     * byte value to hex string
     */
    public static String byteArrayToHexString(byte[] byteArray) {
        if (byteArray == null || byteArray.length == 0) {
            return null;
        }
        char[] hexChars = new char[byteArray.length * 2];
        for (int index = 0; index < byteArray.length; index++) {
            int val = byteArray[index] & 0xFF;
            // Each byte is masked to 0..255 so its sign is not extended, then the high and low
            // nibbles index HEX_ARRAY; e.g. byte -1 becomes 255 and is written as "ff".
            hexChars[index * 2] = HEX_ARRAY[val >>> 4];
            hexChars[index * 2 + 1] = HEX_ARRAY[val & 0x0F];
        }
        return new String(hexChars);
    }

}
