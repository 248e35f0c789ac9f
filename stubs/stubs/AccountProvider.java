// Stand-in for the account app's provider (authority com.hihonor.id.api.provider), which a phone
// with the maker's account has and Robolectric doesn't: has_login answers whether an account is
// signed in (column hasLogin, 1 or 0), as the account SDK stand-in (CloudAccountManager) knows it.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.hihonor.cloudservice.common.handler.LoginStateCallback;
import com.hihonor.cloudservice.honorid.api.CloudAccountManager;

public class AccountProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hihonor.id.api.provider";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"has_login".equals(uri.getLastPathSegment())) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        boolean[] signedIn = new boolean[1];
        CloudAccountManager.isLogin(getContext(), new LoginStateCallback() {
            @Override
            public void result(boolean isLogin, int loginLevel) {
                signedIn[0] = isLogin;
            }

            @Override
            public void timeout() {
            }
        });
        MatrixCursor cursor = new MatrixCursor(new String[] {"hasLogin"});
        cursor.addRow(new Object[] {signedIn[0] ? 1 : 0});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
