/*
 * Turns a file or content Uri into a local file path, plus helpers for human-readable sizes and
 * recursive deletion. getFileAbsolutePath first refuses Uris whose content provider belongs to
 * this app and Uris whose user info names another user id. It then hands off to uriToFileApiQ,
 * which uses a file Uri's path directly. For a content Uri it copies the data into a randomly
 * prefixed file in the external cache dir. Every refusal or copy error ends in null rather than an
 * exception.
 */
package com.hihonor.hm.h5.container.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.FileUtils;
import android.os.Process;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.hihonor.hm.h5.container.H5Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * 获取uri文件
     */
    public static String getFileAbsolutePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }

        // Refuses Uris served by this app's own content provider; an unresolvable authority gives
        // "" and passes this check.
        if (Objects.equals(getPackageNameByAuthority(context, uri), context.getPackageName())) {
            return null;
        }

        // A user info part that does not equal the current user id, or does not parse as a number,
        // is refused.
        if (!isUserIdMatchInUri(uri)) {
            return null;
        }

        return uriToFileApiQ(context, uri);
    }

    private static boolean isUserIdMatchInUri(Uri uri) {
        if (uri.getUserInfo() == null) {
            return true;
        }
        // Android gives each user a block of 100000 uids, so uid 1010123 gives user 10 and uid
        // 10123 gives user 0.
        int uiId = Process.myUid() / 100000;
        try {
            if (Integer.parseInt(uri.getUserInfo()) == uiId) {
                return true;
            }
        } catch (NumberFormatException e) {
            H5Logger.e("FileUtil", "uri userId parse error");
        }
        return false;
    }

    private static String getPackageNameByAuthority(Context context, Uri uri) {
        String authority = uri.getAuthority();
        if (TextUtils.isEmpty(authority)) {
            return "";
        }
        String packageNameRet = "";
        // Resolves the provider behind the authority; an unknown authority leaves the empty
        // string.
        ProviderInfo info = context.getPackageManager().
                resolveContentProvider(authority, PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null) {
            packageNameRet = info.packageName;
        }

        return packageNameRet;
    }

    /**
     * 适配Android 10的uri文件
     */
    private static String uriToFileApiQ(Context context, Uri uri) {
        File file = null;
        if (Objects.equals(uri.getScheme(), ContentResolver.SCHEME_FILE)) {
            // A file Uri is not copied; its path is used directly.
            file = new File(uri.getPath());
        } else if (Objects.equals(uri.getScheme(), ContentResolver.SCHEME_CONTENT)) {
            ContentResolver contentResolver = context.getContentResolver();
            try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The display name becomes the tail of the copy's file name.
                String displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = contentResolver.openInputStream(uri);
                    File cache = new File(context.getExternalCacheDir().getAbsolutePath());
                    // The prefix (random + 1) * 1000, rounded, is an integer from 1000 to 2000, so
                    // two copies of the same name can collide and the later one overwrites the
                    // earlier.
                    double fileRan = Math.random();
                    fileRan = (fileRan + 1d) * 1000;
                    int random = (int)Math.round(fileRan);
                    file =
                            new File(context.getExternalCacheDir().getAbsolutePath(), random + displayName);
                    // Refuses a display name whose canonical path would leave the cache dir; the
                    // finally block still runs and closes the input stream.
                    if (!file.getCanonicalPath().startsWith(cache.getCanonicalPath())) {
                        return null;
                    }
                    fos = new FileOutputStream(file);
                    FileUtils.copy(is, fos);
                } catch (IOException e) {
                    // A failed copy drops the result even if part of the data was written.
                    file = null;
                    H5Logger.e(TAG, e.getMessage());
                } finally {
                    // 关闭失败时仍返回已复制的文件
                    closeQuietly(fos);
                    closeQuietly(is);
                }
            }
            }
        }
        if (file == null) {
            return null;
        }
        String realPath = null;
        // Returns the canonical path, or the absolute path if canonicalization fails. Uris with
        // any other scheme never set file and end up null.
        try {
            realPath = file.getCanonicalPath();
        } catch (IOException e) {
            H5Logger.e(TAG, e.getMessage());
            realPath = file.getAbsolutePath();
        }
        return realPath;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            H5Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * 获取文件打印大小
     */
    public static String getPrintSize(long size) {
        // Under 1024 bytes the count is printed as a double, so 1023 gives "1023.0B".
        if (size < 1024) {
            return (double) size + "B";
        }
        // Each step truncates to two decimals before dividing again: 1536 gives "1.5KB", and
        // 1572864 gives 1536.0 KB and then "1.5MB". Anything past the MB step is printed in GB,
        // however large.
        double curSize = BigDecimal.valueOf(size / 1024d).
            setScale(2, RoundingMode.DOWN).doubleValue();
        if (curSize < 1024) {
            return curSize + "KB";
        }
        curSize = BigDecimal.valueOf(curSize / 1024d).
            setScale(2, RoundingMode.DOWN).doubleValue();
        if (curSize < 1024) {
            return curSize + "MB";
        }
        curSize = BigDecimal.valueOf(curSize / 1024d).
            setScale(2, RoundingMode.DOWN).doubleValue();
        return curSize + "GB";
    }

    public static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return false;
        }
        // Children are deleted depth-first and their results ignored, so a child that cannot be
        // deleted makes the parent's delete, and thus the return value, false. A missing file
        // returns false at once.
        if (file.isDirectory()) { // 先清空，再删自己
            File[] files = file.listFiles();
            if (files != null) {
                for (File childFile : files) {
                    deleteRecursively(childFile);
                }
            }
        }
        return file.delete();
    }
}
