/*
 * Compares the signing certificates of an installed package with a list of expected SHA-256
 * digests. checkApkSignatures loads the package's APK content signers and returns true as soon as
 * isValidSha256Signature finds a signer that matches one of the expected digests. sha256Hex turns
 * each signer's bytes into uppercase hex for that comparison.
 */
package com.hihonor.contact.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.android.contacts.util.HwLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Checks that an installed package is signed with one of the expected certificates (SHA-256
 * digests in hex).
 */
public final class CheckApkSignaturesUtil {
    private static final String TAG = "CheckApkSignaturesUtil";

    private CheckApkSignaturesUtil() {
    }

    public static boolean checkApkSignatures(Context context, String packageName, String[] sha256Digests) {
        // Null input gives false, as does a package that is not installed or one that has no
        // signing info.
        if (context == null || packageName == null || sha256Digests == null) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = info.signingInfo;
            Signature[] signatures = signingInfo == null ? null : signingInfo.getApkContentsSigners();
            for (String digest : sha256Digests) {
                if (isValidSha256Signature(signatures, digest)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            HwLog.w(TAG, false, "checkApkSignatures: package not installed");
        }
        return false;
    }

    /**
     * Whether one of the signatures has this SHA-256 digest (hex, any case).
     */
    public static boolean isValidSha256Signature(Signature[] signatures, String sha256Digest) {
        if (signatures == null || sha256Digest == null) {
            return false;
        }
        for (Signature signature : signatures) {
            // Case is ignored, so expected digests may be written in lower-case or upper-case hex.
            if (signature != null && sha256Digest.equalsIgnoreCase(sha256Hex(signature.toByteArray()))) {
                return true;
            }
        }
        return false;
    }

    private static String sha256Hex(byte[] bytes) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                // Each byte gives two uppercase hex digits, so a 32-byte digest yields 64
                // characters; Locale.ROOT keeps the digits independent of the device language.
                builder.append(String.format(Locale.ROOT, "%02X", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
