// Stand-in for the maker's launcher settings provider (authority com.hihonor.android.launcher.settings)
// and its icon provider, which a phone's launcher has and Robolectric doesn't: it keeps the badge
// numbers the apps set (call "change_badge", readable under /badge), opens a widget's edit screen
// (call "startEditActivity") and keeps the icon resources asked for (call "change_icon").
package stubs;

import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class LauncherProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hihonor.android.launcher.settings";
    public static final String ICON_AUTHORITY = "com.hihonor.android.launcher.sentience.SentienceIconProvider";

    /** package/class to badge number. */
    private final Map<String, Integer> mBadges = new LinkedHashMap<>();
    private final Map<String, String[]> mIcons = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if ("change_badge".equals(method) && extras != null) {
            // Badge numbers are only kept here, to be read back through query; a phone's launcher
            // also draws the number on the app's icon.
            mBadges.put(extras.getString("package") + "/" + extras.getString("class"), extras.getInt("badgenumber"));
            getContext().getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY + "/badge"), null);
            result.putBoolean("success", true);
        } else if ("startEditActivity".equals(method) && extras != null) {
            Intent intent = new Intent().setClassName(extras.getString("edit_package_name", ""),
                    extras.getString("edit_activity_name", ""))
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            result.putBoolean("success", true);
        } else if ("change_icon".equals(method) && extras != null) {
            mIcons.put(extras.getString("targetClass"), extras.getStringArray("resource"));
            result.putBoolean("success", true);
        } else {
            return null;
        }
        return result;
    }

    public synchronized String[] getIcon(String targetClass) {
        return mIcons.get(targetClass);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"package", "class", "badgenumber"});
        for (Map.Entry<String, Integer> badge : mBadges.entrySet()) {
            String[] key = badge.getKey().split("/", 2);
            cursor.addRow(new Object[] {key[0], key[1], badge.getValue()});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
