/*
 * Shows the transcript of one RTT call as a scrolling message list and lets the user delete it.
 * onCreate reads the display name, number, photo URI and transcript id from the launching intent
 * and builds the adapter with them. It then starts a background query that reads the stored
 * transcript blob for that id, parses it as an RttTranscript protobuf and hands its messages to
 * the adapter. Alongside this, a loader fetches the user's own profile contact so its round photo
 * can be given to the adapter. Deleting removes the row by the same id off the main thread and, on
 * success, returns the caller's list index so the caller can refresh that entry.
 */
package com.android.contacts.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.contacts.ContactPhotoManager;
import com.android.contacts.calllog.CallLogDetailItemDelegate;
import com.android.contacts.calllog.RttCallLogAdapter;
import com.android.contacts.editor.ContactEditorUtils;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.notch.InsetsListener;
import com.android.contacts.model.Contact;
import com.android.contacts.model.ContactLoader;
import com.android.contacts.profile.ProfileUtils;
import com.android.contacts.util.HwLog;
import com.android.dialer.rtt.RttTranscript;
import com.android.dialer.rtt.RttTranscriptMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.statistical.UserEventReport;
import com.hihonor.contacts.standardlib.util.CloseUtils;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class RttCallLogActivity extends BaseActivity {
    private static final String TAG = "RttCallLogActivity";

    /**
     * Intent extra that carries the transcript id; its text matches RTT_TRANSCRIPT_ID, the column
     * used in the query and delete selections.
     */
    private static final String EXTRA_KEY_RTT_TRANSCRIPT_ID = "rtt_transcript_id";

    private static final String CONTACT_URI_KEY = "contactUri";

    /**
     * Column holding the serialized transcript blob, read as column 0 of the one-column projection
     * in the background query.
     */
    private static final String RTT_TRANSCRIPT_DATA = "transcript_data";

    private static final String RTT_TRANSCRIPT_ID = "rtt_transcript_id";

    private String mName = "";

    private String mNumber = "";

    private String mRemotePhotoUri;

    /**
     * Stays 0 when the intent lacks the extra, so the query and delete then select rows whose id
     * column equals "0".
     */
    private long mTranscriptId = 0;

    private RttCallLogAdapter mRttCallLogAdapter;

    private HwRecyclerView mRecyclerView;

    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_rtt_info);
        // Container that is shifted clear of the cutout on notch screens.
        LinearLayout relativeLayout = findViewById(R.id.rtt_list_view);
        HwLog.i(TAG, false, "ContactShowRttCallLogActivity onCreate");
        // notch screen
        CommonNotchMethods.setActivityUseNotchScreen(this);
        CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(this);
        // Only on notch screens does the list container get an insets listener that adapts it to
        // the cutout.
        if (CommonNotchMethods.isNotchScreen()) {
            InsetsListener notchListener = new InsetsListener(this);
            notchListener.setViewAdaptNotchScreen(relativeLayout);
        }
        initTopBar();
        // Must run before the adapter is built, because the adapter is constructed with mName,
        // mNumber and mRemotePhotoUri read here.
        handlerIntent();

        mRecyclerView = findViewById(R.id.rtt_list);
        if (mRecyclerView == null) {
            HwLog.e(TAG, "recyclerView is null");
            // Returning here skips both the transcript query and the profile loader, and leaves
            // mRttCallLogAdapter null.
            return;
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRttCallLogAdapter = new RttCallLogAdapter(this, mName, mNumber, mRemotePhotoUri);
        mRecyclerView.setAdapter(mRttCallLogAdapter);
        // The query runs on AsyncTask's shared thread pool, and its result reaches the adapter on
        // the main thread in onPostExecute.
        getRttTranscript(mTranscriptId, mRttCallLogAdapter);

        // Profile loading is optional: with no profile lookup URI, the adapter never receives a
        // photo for the user.
        Uri lookupProfileUri = ProfileUtils.getProfileLookupUri(this, false);
        if (lookupProfileUri != null) {
            Bundle args = new Bundle();
            args.putParcelable(CONTACT_URI_KEY, lookupProfileUri);
            LoaderManager.getInstance(this).initLoader(
                    PROFILE_LOADER_ID, args, mProfileLoadedListener);
        }
    }

    private void handlerIntent() {
        final Intent intent = getIntent();
        mName = intent.getStringExtra("displayName");
        mNumber = intent.getStringExtra("number");
        mRemotePhotoUri = intent.getStringExtra("photoUri");
        // Read as a long with a default of 0, which the delete later reuses from the same field.
        mTranscriptId = intent.getLongExtra(EXTRA_KEY_RTT_TRANSCRIPT_ID, 0);
        RttTranscript.Builder builder = RttTranscript.newBuilder();
        RttTranscriptMessage.Builder builderRttTeMessage = RttTranscriptMessage.newBuilder();
        builderRttTeMessage.setContent("");
        builderRttTeMessage.setTimestamp(0);
        builderRttTeMessage.setIsFinished(false);
        builderRttTeMessage.setIsRemote(false);
        builder.addMessages(builderRttTeMessage);
        builder.setId("");
        builder.setTimestamp(0);
        builder.setNumber("");
        // The title falls back to the number when the name extra is missing or empty; a missing
        // number then gives a null title.
        if ((mName == null) || (mName.isEmpty())) {
            setTitle(mNumber);
        } else {
            setTitle(mName);
        }
    }

    /**
     * transcriptId is boxed here and unboxed into the task's primitive field.
     */
    private void getRttTranscript(Long transcriptId, RttCallLogAdapter adapter) {
        new AsyncTaskGetRttLog(this, transcriptId, adapter)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    private void initTopBar() {
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.rtt_delte_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.rtt_call_delete:
                showDeleteRttDialog();
                break;
            case android.R.id.home:
                // The user clicked on the icon move back.
                onBackPressed();
                break;
            default:
                break;
        }
        // Both handled cases still fall through to the superclass, which sees every selected item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Toolbar height and list margins are recomputed because orientation changes alter both.
        CommonNotchMethods.adjustToolbarHeight(this, false);
        addMargin();
    }

    @Override
    public void onWindowInsetsChange(Rect rect) {
        addMargin();
    }

    /**
     * Reapplies the list margins for the current orientation; it is called on configuration and
     * window-insets changes so the list follows rotation and inset updates.
     */
    private void addMargin() {
        Configuration newConfig = getResources().getConfiguration();
        ContactEditorUtils.setViewMargin(this, mRecyclerView, newConfig.orientation);
    }

    // Asynchronous task to get rtt log info
    private static final class AsyncTaskGetRttLog extends
            AsyncTask<Void, Void, RttTranscript> {
        private final long mId;

        /**
         * Weak references let the activity and adapter be collected if the screen closes before
         * the query finishes.
         */
        private final WeakReference<RttCallLogActivity> mWeakRef;

        private final WeakReference<RttCallLogAdapter> mAdapter;

        private AsyncTaskGetRttLog(RttCallLogActivity context, Long transcriptId,
                                   RttCallLogAdapter adapter) {
            mWeakRef = new WeakReference<>(context);
            mId = transcriptId;
            mAdapter = new WeakReference<>(adapter);
        }

        @Override
        protected RttTranscript doInBackground(Void... params) {
            RttCallLogActivity activity = mWeakRef.get();
            RttTranscript transferRttTranscript = null;
            Cursor cursor = null;
            try {
                // Selects transcript rows whose id column equals mId as text, fetching only the
                // data column.
                cursor = activity.getContentResolver().query(
                        CallLogDetailItemDelegate.RTT_TRANSCRIPT_URI,
                        new String[]{RTT_TRANSCRIPT_DATA},
                        RTT_TRANSCRIPT_ID + "=?",
                        new String[]{Long.toString(mId)}, null);
                // Only the first matching row is parsed; a blob that is not a valid RttTranscript
                // leaves the result null.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    try {
                        transferRttTranscript = RttTranscript.parseFrom(cursor.getBlob(0));
                    } catch (InvalidProtocolBufferException e) {
                        HwLog.e(TAG, "getRttTranscript InvalidProtocolBufferException");
                    }
                }
            } catch (SQLException e) {
                HwLog.e(TAG, false,
                        "getRttTranscript, " + ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e) {
                // Any other failure is logged and also yields a null result.
                HwLog.e(TAG, false,  "getRttTranscript, exception occurred");
            } finally {
                // Closing in finally releases the cursor on every path, including parse and query
                // failures.
                CloseUtils.closeQuietly(cursor);
            }
            return transferRttTranscript;
        }

        @Override
        protected void onPostExecute(RttTranscript transferRttTranscript) {
            super.onPostExecute(transferRttTranscript);
            RttCallLogAdapter adapter = mAdapter.get();
            // A null result, or an adapter that has already been collected, leaves the list
            // unchanged.
            if (transferRttTranscript != null && adapter != null) {
                adapter.setMessageData(transferRttTranscript.getMessagesList());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog that is still visible is dismissed here so its window does not outlive the
        // activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private static final int PROFILE_LOADER_ID = 1;

    private final LoaderManager.LoaderCallbacks<Contact> mProfileLoadedListener =
            new LoaderManager.LoaderCallbacks<Contact>() {

                @Override
                public Loader<Contact> onCreateLoader(int id, Bundle args) {
                    // The URI is read through SafetyBundleHelper only when the key exists;
                    // otherwise the loader gets a null URI.
                    Uri lookupUri =
                            args != null && args.containsKey(CONTACT_URI_KEY)
                                    ? SafetyBundleHelper
                                    .getSafeParcelable(args, CONTACT_URI_KEY) : null;
                    ContactLoader loader = new ContactLoader(getApplicationContext(), lookupUri,
                            false, false, true, true);
                    loader.setContactLoadedListener(null);
                    return loader;
                }

                @Override
                public void onLoadFinished(Loader<Contact> loader, Contact data) {
                    // Runs on the main thread each time the loader delivers a result, so the
                    // adapter photo can be updated more than once.
                    afterProfileDataLoaded(data);
                }

                @Override
                public void onLoaderReset(Loader<Contact> loader) {
                }
            };

    private void afterProfileDataLoaded(Contact contactData) {
        // Ignores results that failed to load or are not the user's profile contact; a profile
        // without photo bytes also leaves the adapter untouched.
        if (contactData.isLoaded() && contactData.isUserProfile()) {
            byte[] photoBytes = contactData.photoBinaryData;
            // get profile photo and show it
            if (photoBytes != null) {
                Bitmap myPhoto = BitmapFactory
                        .decodeByteArray(photoBytes, 0, photoBytes.length);
                // The decoded bitmap is made round before the adapter receives it.
                myPhoto = ContactPhotoManager.createRoundPhotoWithScale(myPhoto);
                mRttCallLogAdapter.setMinePhoto(myPhoto);
            }
        }
    }

    private void showDeleteRttDialog() {
        // Cancel only closes the dialog; the positive button starts deleteRttCall.
        final AlertDialog.Builder builderDeleteRtt = new AlertDialog.Builder(this)
                .setNegativeButton(android.R.string.cancel,
                        (dialog, whichButton) -> dialog.dismiss())
                .setPositiveButton(getString(R.string.menu_deleteContact),
                        (dialog, whichButton) -> deleteRttCall());
        builderDeleteRtt.setMessage(R.string.delete_rtt_call_log);
        // Kept in mDialog so onDestroy can dismiss it if it is still showing.
        mDialog = builderDeleteRtt.create();
        mDialog.show();
        // The button is looked up after show(), because an AlertDialog creates its buttons only
        // once it has been shown.
        final Button removeCallBtn = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (removeCallBtn != null) {
            setPositiveButtonTextColor(removeCallBtn, R.color.delete_text_color);
        }
    }

    private void setPositiveButtonTextColor(Button btnPositive, int color) {
        Resources res = getResources();
        if (res != null) {
            // The color resource is resolved against the current theme.
            btnPositive.setTextColor(res.getColor(color, getTheme()));
        }
    }

    private void deleteRttCall() {
        // delete rtt in child thread
        ContactsThreadPool.getInstance().execute(() -> {
            try {
                int deletedRow = getContentResolver().delete(CallLogDetailItemDelegate
                                .RTT_TRANSCRIPT_URI, RTT_TRANSCRIPT_ID + "=?",
                        new String[]{Long.toString(mTranscriptId)});
                // Only when at least one row was removed does the activity return RESULT_OK, with
                // the caller's "index" extra (-1 if absent) as "refresh_index", and close; if no
                // row was removed, the screen stays open with no feedback.
                if (deletedRow > 0) {
                    Intent intent = new Intent();
                    int index = getIntent().getIntExtra("index", -1);
                    intent.putExtra("refresh_index", index);
                    setResult(RESULT_OK, intent);
                    // Reports event 1016 with the deleted row count, for example "{RESULT:1}" for
                    // one row, formatted with Locale.ROOT so the digits do not vary with the
                    // device locale.
                    UserEventReport.report(this,
                            1016,
                            String.format(Locale.ROOT, "{RESULT:%d}", deletedRow));
                    finish();
                }
            } catch (SQLException e) {
                HwLog.e(TAG, false,
                        "delete rtt call error due to "
                                + ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e) {
                // Errors are only logged, and the screen stays open.
                HwLog.e(TAG, false, "delete rtt call error, exception occurred.");
            }
        });
    }
}
