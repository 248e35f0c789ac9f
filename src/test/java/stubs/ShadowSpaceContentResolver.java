// Stand-in for how a phone's content resolver acts for the user of its context: a resolver of
// another user's context (createPackageContextAsUser, or the app's own while it runs in a space)
// reaches that user's own providers, which Providers.registerUser adds as "user@authority"; the
// owner's, and any user's that has none, are the ones Providers.register adds. Robolectric's own
// resolver knows no users. Tests that use spaces name it in @Config(shadows = ...).
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.UserHandle;
import android.os.UserManager;

import com.hihonor.android.os.UserHandleEx;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowUserManager;

@Implements(ContentResolver.class)
public class ShadowSpaceContentResolver extends ShadowContentResolver {
    @RealObject
    private ContentResolver resolver;

    /** A running user that the framework labels as a space (1 parallel, 2 privacy), with its own providers. */
    public static void addSpace(Context context, int userId, int label) {
        UserManager userManager = context.getSystemService(UserManager.class);
        shadowOf(userManager).addUser(userId, "space " + userId, 0);
        shadowOf(userManager).setUserState(UserHandle.of(userId), ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        UserHandleEx.setCustomLabel(userId, label);
        Providers.registerUser(context, userId);
    }

    private ContentProvider userProvider(Uri uri) {
        int userId = resolver.getUserId();
        return userId == UserHandle.USER_SYSTEM ? null : getProvider(ContentProvider.maybeAddUserId(uri, userId));
    }

    @Implementation
    @Override
    protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ContentProvider provider = userProvider(uri);
        return provider == null ? super.query(uri, projection, selection, selectionArgs, sortOrder)
                : provider.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Implementation
    @Override
    protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
            CancellationSignal cancellationSignal) {
        ContentProvider provider = userProvider(uri);
        return provider == null
                ? super.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal)
                : provider.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }

    @Implementation
    @Override
    protected Uri insert(Uri uri, ContentValues values) {
        ContentProvider provider = userProvider(uri);
        return provider == null ? super.insert(uri, values) : provider.insert(uri, values);
    }

    @Implementation
    @Override
    protected int bulkInsert(Uri uri, ContentValues[] values) {
        ContentProvider provider = userProvider(uri);
        return provider == null ? super.bulkInsert(uri, values) : provider.bulkInsert(uri, values);
    }

    @Implementation
    @Override
    protected int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        ContentProvider provider = userProvider(uri);
        return provider == null ? super.update(uri, values, where, selectionArgs)
                : provider.update(uri, values, where, selectionArgs);
    }

    @Implementation
    @Override
    protected int delete(Uri uri, String where, String[] selectionArgs) {
        ContentProvider provider = userProvider(uri);
        return provider == null ? super.delete(uri, where, selectionArgs) : provider.delete(uri, where, selectionArgs);
    }
}
