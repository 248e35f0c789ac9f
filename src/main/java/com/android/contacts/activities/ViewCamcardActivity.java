/*
 * Shows a contact's business-card photo full screen, lets the user toggle an overlay menu by
 * tapping, and deletes the card photo on request. onCreate reads the photo URI and contact id from
 * the intent, builds the menu bar and submits CamcardLoadPhotoTask, which decodes the image
 * through getBigPhoto and sets it on the zoom view. Menu visibility is driven by taps and by a
 * delayed hide message on InnerHandler. Deleting runs removePhotos on a worker thread, which posts
 * a finish message back through the same handler. The task and the handler hold the activity only
 * weakly and recheck it before touching it.
 */
package com.android.contacts.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.widget.ZoomImageView;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.AsyncTaskExecutors;
import com.android.contacts.util.Constants;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.NavigationBarController;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.util.ActivityHelper;
import com.hihonor.contacts.standardlib.util.CloseUtils;
import com.hihonor.contacts.standardlib.util.HelpUtils;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The view camcard activity.
 */
public class ViewCamcardActivity extends BaseActivity
        implements View.OnClickListener, ZoomImageView.OnZoomImageTapListener {
    private static final String TAG = "ViewCamcardActivity";
    /**
     * Message codes for InnerHandler: finish the activity, or fade out the menu overlay.
     */
    private static final int MSG_FINISH_ACTIVITY = 0;
    private static final int MSG_SET_MENUS_INVISIBLE = 1;
    /**
     * Milliseconds the menu overlay stays up after being shown before the delayed hide message
     * fires.
     */
    private static final long DELAY_TIME_TO_HIDE_MENUS = 3500;
    /**
     * Read from the intent and matched against RawContacts.CONTACT_ID when collecting raw contacts
     * to clean up; values of zero or below abort onCreate.
     */
    private long mContactId;
    private View mMenus;
    private ZoomImageView mExpandedImageView;
    private InnerHandler mHandler;
    private CamcardLoadPhotoTask mCamcardPhotoloadTask = new CamcardLoadPhotoTask(this);
    private Uri mCamcardPhotoUri;
    /**
     * Kept after loading so onConfigurationChanged can re-apply the same bitmap without decoding
     * again.
     */
    private Bitmap mPhotoBitmap;
    private FrameLayout mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and the no-title feature are set before setContentView, because
        // requestWindowFeature has no effect once content has been set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getColor(android.R.color.transparent));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();
        mCamcardPhotoUri = SafetyIntentHelper.getData(intent);
        mContactId = SafetyIntentHelper.getLongExtra(intent, ContactsContract.RawContacts.Data._ID, 0);
        // A missing extra defaults to 0, so the activity finishes before any layout or handler
        // exists; nothing else in onCreate runs in that case.
        if (mContactId <= 0) {
            HwLog.i(TAG, "Contact id error.");
            HelpUtils.finishActivitySafely(this);
            return;
        }
        setContentView(R.layout.view_camcard_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this);
        mHandler = new InnerHandler(this);
        mTitleBar = findViewById(R.id.incloud);
        View view;
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Outer fold screens get a different menu layout; either one is added into the title-bar
        // container found above.
        if (CommonUtilMethods.isOuterFoldScreen()) {
            view = mInflater.inflate(R.layout.view_camcard_photo_menu_out_fold, null);
        } else {
            view = mInflater.inflate(R.layout.view_camcard_photo_menu, null);
        }

        if (view != null && mTitleBar != null) {
            mTitleBar.addView(view);
        }

        mExpandedImageView = findViewById(R.id.expanded_image);
        mExpandedImageView.setZoomImageTapListener(this);

        findViewById(R.id.call_back_button).setOnClickListener(this);
        findViewById(R.id.menu_action_delete).setOnClickListener(this);

        // Passing a null listener still marks these gradient views clickable, so taps on them are
        // consumed instead of reaching the zoom image and toggling the menus.
        findViewById(R.id.top_gradient_background).setOnClickListener(null);
        final View bottomGdView = findViewById(R.id.bottom_gradient_background);
        if (bottomGdView != null) {
            bottomGdView.setOnClickListener(null);
        }
        mMenus = findViewById(R.id.menus_container);

        // The initial toggle depends on the menus' visibility from the layout: if hidden, they are
        // shown and the 3.5 s auto-hide is armed.
        setMenusVisibility();

        if (mMenus != null && CommonNotchMethods.isInLandscape() && Constants.IS_TABLET) {
            //adapt pad notch, menu padding top
            mMenus.setPadding(0, CommonNotchMethods.getStatusBarHeight(getBaseContext()), 0, 0);
        }

        // Decoding runs off the UI thread; the result is applied in
        // CamcardLoadPhotoTask.onPostExecute.
        AsyncTaskExecutors.createThreadPoolExecutor().submit("GET_CAMCARD_PHOTO", mCamcardPhotoloadTask);
        updateNavigationBarForE2E();
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.call_back_button:
                    onBackPressed();
                    break;
                case R.id.menu_action_delete:
                    showDeleteDialog();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onSingleTap(MotionEvent motionEvent) {
        setMenusVisibility();
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        setMenusVisibility();
        return false;
    }

    /**
     * Any pending hide message is removed first so timers never stack: for example, showing at 0 s
     * and again at 2 s hides at 5.5 s, not at 3.5 s. Only the showing branch re-arms the timer.
     */
    private void setMenusVisibility() {
        if (mHandler.hasMessages(MSG_SET_MENUS_INVISIBLE)) {
            mHandler.removeMessages(MSG_SET_MENUS_INVISIBLE);
        }
        if (null != mMenus) {
            if (mMenus.getVisibility() == View.VISIBLE) {
                hideMenus();
            } else {
                showMenus();
                mHandler.sendEmptyMessageDelayed(MSG_SET_MENUS_INVISIBLE,
                        DELAY_TIME_TO_HIDE_MENUS);
            }
        }
    }

    private void showMenus() {
        // Alpha is reset to 0 before fading in over 100 ms; setListener(null) clears the hide
        // listener left on the view's shared animator, which would otherwise set the view
        // INVISIBLE when this fade-in ends.
        if (null != mMenus) {
            mMenus.setVisibility(View.VISIBLE);
            mMenus.setAlpha(0.0f);
            mMenus.animate().alpha(1.0f).setDuration(100).setListener(null).start();
        }
    }

    private void hideMenus() {
        if (null != mMenus) {
            // Fades out over 100 ms and only then sets INVISIBLE, so the view keeps its layout
            // space and showMenus can fade it back in.
            mMenus.animate().alpha(0.0f).setDuration(100).setListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mMenus.setVisibility(View.INVISIBLE);
                        }
                    }).start();
        }
    }

    /**
     * Returns null when there is no URI, when the URI's last path segment is "photo", when the
     * descriptor cannot be opened, or when the file is not found; otherwise decodes the full image
     * with default options. The descriptor is closed in finally on every path.
     */
    private Bitmap getBigPhoto() {
        HwLog.i(TAG, " getBigPhoto");
        if (mCamcardPhotoUri == null) {
            return null;
        }
        Bitmap bitmap = null;
        AssetFileDescriptor afd = null;
        try {
            if ("photo".equals(mCamcardPhotoUri.getLastPathSegment())) {
                return null;
            }
            afd = getApplicationContext().getContentResolver()
                    .openAssetFileDescriptor(mCamcardPhotoUri, "r");
            if (afd == null) {
                return null;
            }

            FileDescriptor fileDescriptor = afd.getFileDescriptor();
            if (fileDescriptor != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, null);
            }
        } catch (FileNotFoundException e) {
            HwLog.i(TAG, " file not found!!!");
        } finally {
            CloseUtils.closeQuietly(afd);
        }
        return bitmap;
    }

    /**
     * The menus are forced visible and the auto-hide timer is cancelled while the dialog is open;
     * the dismiss listener re-arms the 3.5 s hide after cancel, confirm or back.
     */
    private void showDeleteDialog() {
        if (mHandler.hasMessages(MSG_SET_MENUS_INVISIBLE)) {
            mHandler.removeMessages(MSG_SET_MENUS_INVISIBLE);
        }

        if (null != mMenus) {
            mMenus.setVisibility(View.VISIBLE);
        }

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.pop_up_delete_business_card_photo)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.menu_deleteContact,
                        (dialog, which) -> {
                            removePhotos();
                            MainUsageReport.report(1244);
                        })
                .setCancelable(true).create();
        // Dialog buttons only exist after show(), so their text colours are applied in the show
        // listener.
        alertDialog.setOnShowListener(dialog -> {
            TextView deleteText = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Resources resources = getResources();
            if (deleteText != null && resources != null) {
                deleteText.setTextColor(
                        resources.getColor(R.color.delete_text_color, getTheme()));
            }
            TextView cancelText = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (cancelText != null && resources != null) {
                cancelText.setTextColor(
                        resources.getColor(R.color.magic_dialog_alert_button_text));
            }
        });
        alertDialog.setOnDismissListener(
                dialog -> mHandler.sendEmptyMessageDelayed(MSG_SET_MENUS_INVISIBLE,
                        DELAY_TIME_TO_HIDE_MENUS));
        alertDialog.show();
    }

    /**
     * Returns the handler created in onCreate; the delete thread calls this after the dialog,
     * which can only be opened once onCreate has assigned mHandler.
     */
    private synchronized InnerHandler getHandler() {
        if (null == mHandler) {
            Looper.prepare();
            mHandler = new InnerHandler(this);
            Looper.loop();
        }
        return mHandler;
    }

    private void removePhotos() {
        // Runs on a new thread so provider deletes and queries stay off the UI thread. For each
        // raw contact of the contact, card-photo data rows are deleted; if that leaves the raw
        // contact with no data rows, the raw contact itself is deleted.
        Thread thread = new Thread(() -> {
            ContentResolver contentResolver = getBaseContext().getContentResolver();
            List<Long> rawContactIds = getRawContactIdsByContactsId(contentResolver, mContactId);
            Cursor c = null;
            try {
                long rawContactsId;
                for (int i = 0, size = rawContactIds.size(); i < size; i++) {
                    rawContactsId = rawContactIds.get(i);
                    // For raw contact 5 this builds "mimetype_id = (SELECT _id FROM mimetypes
                    // WHERE mimetype = '<card photo type>') and raw_contact_id =5", matching only
                    // that raw contact's card-photo rows.
                    StringBuilder where = new StringBuilder(10);
                    where.append(ContactsContract.Data.MIMETYPE).append("_id = (SELECT _id FROM "
                            + "mimetypes WHERE mimetype = '")
                            .append("vnd.android.cursor.item/vnd.com.hihonor.camcard.photo")
                            .append("') and ")
                            .append(ContactsContract.Data.RAW_CONTACT_ID).append(" =")
                            .append(rawContactsId);
                    Uri dataUri = ContactsContract.Data.CONTENT_URI;
                    Uri deletedUri = ContactsContract.RawContacts.CONTENT_URI;
                    com.hihonor.contacts.standardlib.log.HwLog.authPrintf(TAG, "removePhotos", "删除电话本数据");
                    contentResolver.delete(dataUri, where.toString(), null);
                    com.hihonor.contacts.standardlib.log.HwLog.authPrintf(TAG, "removePhotos", "读取电话本数据");
                    c = contentResolver.query(dataUri,
                            new String[]{ContactsContract.Data._ID},
                            ContactsContract.Data.RAW_CONTACT_ID + " = ?",
                            new String[]{String.valueOf(rawContactsId)}, null);
                    // Example: raw contacts 5 and 7; 5 held only the card photo, so the count is 0
                    // and 5 is deleted, while 7 still has other rows and is kept. A null cursor is
                    // treated like an empty one.
                    if (null == c || c.getCount() == 0) {
                        contentResolver.delete(
                                ContentUris.withAppendedId(deletedUri, rawContactsId), null,
                                null);
                    }
                    CloseUtils.closeQuietly(c);
                }
            } catch (SQLException e) {
                HwLog.e(TAG, false, "Failed to remove photos due to "
                        + ExceptionMapping.getMappedException("SQLException"));
            } catch (SecurityException e) {
                HwLog.e(TAG, false, "Failed to remove photos due to SecurityException.");
            } catch (Exception e) {
                HwLog.w(TAG, false, "Failed to remove photos, exception occurred.");
            } finally {
                CloseUtils.closeQuietly(c);
            }

            // Only one finish message is queued; InnerHandler handles it on the thread whose
            // looper it was created on.
            if (!getHandler().hasMessages(MSG_FINISH_ACTIVITY)) {
                getHandler().sendEmptyMessage(MSG_FINISH_ACTIVITY);
            }
        });
        thread.setName("delete contact head picture Thread");
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                HwLog.e(TAG, false, "uncaughtException while deleting contact head picture");
            }
        });
        thread.start();
    }

    /**
     * Collects the ids of all raw contacts whose CONTACT_ID equals contactsId. On a query failure
     * it returns whatever was collected so far, possibly an empty list, in which case removePhotos
     * deletes nothing and just finishes.
     */
    private static List<Long> getRawContactIdsByContactsId(final ContentResolver contentResolver,
                                                           final long contactsId) {
        List<Long> rawContactsIds = new ArrayList<>(10);
        Cursor rawContactCursor = null;
        Uri rawContactUri = ContactsContract.RawContacts.CONTENT_URI;
        try {
            rawContactCursor = contentResolver.query(rawContactUri, new String[]{
                            ContactsContract.RawContacts._ID},
                    ContactsContract.RawContacts.CONTACT_ID + " = ?",
                    new String[]{ String.valueOf(contactsId) }, null);
            if (rawContactCursor != null && rawContactCursor.getCount() > 0) {
                while (CursorHelperKt.moveToNextSafely(rawContactCursor)) {
                    // Column 0 is the only projected column, _ID; 0L is the fallback the helper
                    // uses when a value cannot be read.
                    rawContactsIds.add(CursorHelperKt.getLongSafely(rawContactCursor, 0, 0L));
                }
            }
        } catch (SQLException exception) {
            HwLog.w(TAG, "query rawContacts id error "
                    + ExceptionMapping.getMappedException("SQLException"));
        } catch (SecurityException e) {
            HwLog.e(TAG, false, "Failed to getRawContactIdsByContactsId due to SecurityException.");
        } catch (Exception e) {
            HwLog.e(TAG, false, "Failed to getRawContactIdsByContactsId, exception occurred.");
        } finally {
            CloseUtils.closeQuietly(rawContactCursor);
        }
        return rawContactsIds;
    }

    /**
     * Holds the activity through a weak reference so a pending decode does not keep a finished
     * activity alive; both callbacks return early if it is gone or no longer valid.
     */
    private static class CamcardLoadPhotoTask extends AsyncTask <Context, Void, Bitmap> {
        private WeakReference<ViewCamcardActivity> mWeakRef;

        CamcardLoadPhotoTask(ViewCamcardActivity activity) {
            mWeakRef = new WeakReference<>(activity);
        }

        @Override
        protected Bitmap doInBackground(Context... params) {
            ViewCamcardActivity activity = mWeakRef.get();
            if (activity == null || !activity.isActivityValid()) {
                return null;
            }
            HwLog.i(TAG, false, "CamcardLoadPhotoTask doInBackground.");
            Bitmap photo = null;
            if (activity.mCamcardPhotoUri == null) {
                HwLog.i(TAG, false, "CamcardLoadPhotoTask camcard photo uri is null.");
                return null;
            }
            photo = activity.getBigPhoto();
            return photo;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            ViewCamcardActivity activity = mWeakRef.get();
            if (activity == null || !activity.isActivityValid()) {
                return;
            }
            HwLog.i(TAG, false, " CamcardLoadPhotoTask onPostExecute.");
            if (null == bitmap) {
                return;
            }
            activity.mPhotoBitmap = bitmap;
            activity.mExpandedImageView.setImageBitmap(activity.mPhotoBitmap);
            activity.mExpandedImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created in onCreate on the UI thread, so its messages, including the finish message posted
     * by the delete thread, are handled there. Each message is dropped if the weakly held activity
     * is gone or invalid.
     */
    private static final class InnerHandler extends Handler {
        private WeakReference<ViewCamcardActivity> mActivityRef;
        InnerHandler(ViewCamcardActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            ViewCamcardActivity activity = mActivityRef.get();
            if (!ActivityHelper.isActivityValid(activity)) {
                HwLog.i(TAG, false, "Skipping InnerHandler due to activity is invalid.");
                return;
            }
            switch (msg.what) {
                case MSG_FINISH_ACTIVITY:
                    HelpUtils.finishActivitySafely(activity);
                    break;
                case MSG_SET_MENUS_INVISIBLE:
                    activity.hideMenus();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mExpandedImageView != null && mPhotoBitmap != null) {
            mExpandedImageView.setImageBitmap(mPhotoBitmap);
        }
        updateNavigationBarForE2E();
    }

    @Override
    protected void updateNavigationBarForE2E() {
        View container = getWindow().getDecorView().findViewById(R.id.view_camera_container);
        NavigationBarController.Param param = new NavigationBarController.Param(container, this);
        NavigationBarController.getInstance().updateNavigationBar(
                NavigationBarController.TYPE.BASE_ACTIVITY, param);
    }
}
