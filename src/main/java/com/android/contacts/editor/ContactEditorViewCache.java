/*
 * Pre-inflates contact editor layouts on a background HandlerThread and hands them out one view at
 * a time, so the editor can skip inflating them itself. getInstance keeps one shared instance and
 * rebuilds it when orientation, font scale, theme, density or UI mode differ from the snapshot
 * taken at construction. startInflating posts handleInflate to the thread, which picks a layout
 * set by intent action and tops up each layout through inflateFor; getViewFromCache then removes
 * views for callers. The per-layout lists in mViewCache are shared across threads under mLocker.
 * inflateFor depends on call order, because parents captured from earlier layouts serve as layout
 * parents for later ones.
 */
package com.android.contacts.editor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hwsdk.ConfigurationF;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactEditorViewCache {

    private static final String TAG = "ContactEditorViewCache";
    /**
     * Replaced by getInstance on a configuration change and set to null by clearAll.
     */
    private static ContactEditorViewCache sInstance;

    /**
     * Guards mViewCache and every list inside it; this is separate from the instance monitor taken
     * by startInflating.
     */
    private final Object mLocker = new Object();
    private LayoutInflater mInflater;
    private HandlerThread mHandlerThread;
    /**
     * Maps a layout resource id to views inflated but not yet handed out; inflateFor appends to
     * each list and getViewFromCache drains it from the front.
     */
    private HashMap<Integer, List<View>> mViewCache;

    /**
     * Snapshot written by initConfig and compared by isNeedRebuildCache; the five fields below
     * belong to the same snapshot.
     */
    private int mOrientation;
    private float mFontScale;
    private int mLastThemeId;
    private int mLastDensity;
    private int mLastUiMode;

    /**
     * Parents captured while inflating and passed to later inflate calls for layout params; each
     * holds only the most recently inflated instance.
     */
    private ViewGroup mFieldsViewGroup;
    private ViewGroup mEditors;
    private FrameLayout mContent;
    private LinearLayout mAccountsContainer;

    private ContactEditorViewCache(Context context) {
        // Init theme
        final Resources localRes = context.getApplicationContext().getResources();
        // The theme is looked up by name at runtime, and PeopleThemeWithListSelector is forced on
        // top of it; this themed context is used only for the configuration snapshot.
        int magicThemeId = localRes.getIdentifier("androidhnext:style/Theme.Magic", null, null);
        Context contextNS = new ContextThemeWrapper(context.getApplicationContext(), magicThemeId);
        contextNS.getTheme().applyStyle(R.style.PeopleThemeWithListSelector, true);

        // Views are inflated with the caller's context, not with contextNS.
        mInflater = LayoutInflater.from(context);
        mViewCache = new HashMap<>();
        initConfig(contextNS);
        // The thread must be running before startInflating, which returns without work when no
        // looper is available.
        mHandlerThread = new HandlerThread("Editor Cache");
        mHandlerThread.setPriority(Thread.MAX_PRIORITY);
        mHandlerThread.start();
    }

    /**
     * A rebuild discards every cached view, since the new instance starts with an empty map;
     * quitSafely still lets jobs already queued on the old thread run, but they fill the old
     * instance's map.
     */
    public static synchronized ContactEditorViewCache getInstance(Context context) {
        if (sInstance == null || sInstance.isNeedRebuildCache(context)) {
            HwLog.i(TAG, false, "ReInit editor view cache");
            if (sInstance != null && sInstance.mHandlerThread != null) {
                sInstance.mHandlerThread.quitSafely();
            }
            sInstance = new ContactEditorViewCache(context);
        }
        return sInstance;
    }

    /**
     * Returns true if any snapshot field differs. A null Resources or Configuration returns false,
     * which keeps the current cache.
     */
    private boolean isNeedRebuildCache(Context context) {
        Resources resource = context.getResources();
        if (resource == null) {
            HwLog.e(TAG, false, "resource error");
            return false;
        }
        Configuration config = resource.getConfiguration();
        if (config == null) {
            HwLog.e(TAG, false, "resource config error");
            return false;
        }
        final int orientiation = config.orientation;
        final float fontScale = config.fontScale;
        boolean isChanged = false;

        // Font scale uses a 0.001 tolerance: 1.0 against 1.0005 counts as unchanged, while 1.0
        // against 1.15 triggers a rebuild.
        if (orientiation != mOrientation || Math.abs(mFontScale - fontScale) > 0.001F) {
            isChanged = true;
            HwLog.i(TAG, false, "changed o=%{public}s ao=%{public}s f=%{public}s af=%{public}s ", mOrientation,
                    orientiation, mFontScale, fontScale);
        }

        final int theme = ConfigurationF.getCurrentThemeId(config);
        final int uiMode = config.uiMode;
        final int density = config.densityDpi;
        if (mLastThemeId != theme || mLastDensity != density || mLastUiMode != uiMode) {
            isChanged = true;
            HwLog.i(TAG, false, "t=%{public}s at=%{public}s d=%{public}s ad=%{public}s u=%{public}s au=%{public}s",
                    mLastThemeId, theme, mLastDensity, density, mLastUiMode, uiMode);
        }

        return isChanged;
    }

    /**
     * On a null Resources or Configuration the snapshot fields keep their default zero, so a later
     * comparison with a real configuration will usually report a change.
     */
    private void initConfig(Context context) {
        Resources resource = context.getResources();
        if (resource == null) {
            HwLog.e(TAG, false, "get resource error");
            return;
        }
        Configuration config = resource.getConfiguration();
        if (config == null) {
            HwLog.e(TAG, false, "config error");
            return;
        }
        HwLog.i(TAG, false, "init config");
        mOrientation = config.orientation;
        mFontScale = config.fontScale;
        mLastThemeId = ConfigurationF.getCurrentThemeId(config);
        mLastDensity = config.densityDpi;
        mLastUiMode = config.uiMode;
    }

    /**
     * Empties the map and stops the thread before dropping the instance, so the next getInstance
     * call builds a fresh cache.
     */
    public static void clearAll() {
        HwLog.i(TAG, false, "Clear view cache");

        if (sInstance != null) {
            sInstance.clearViewCache();
            if (sInstance.mHandlerThread != null) {
                sInstance.mHandlerThread.quitSafely();
            }
        }

        sInstance = null;
    }

    private void clearViewCache() {
        synchronized (mLocker) {
            if (mViewCache != null) {
                mViewCache.clear();
            }
        }
    }

    /**
     * Work runs asynchronously, so a getViewFromCache call made straight after this may return
     * null until the posted job has added views. getLooper returns null once the thread has quit.
     */
    public synchronized void startInflating(String action) {
        HwLog.i(TAG, false, "startInflating: action is " + action);
        if (mHandlerThread == null || mHandlerThread.getLooper() == null) {
            HwLog.w(TAG, false, "mHandlerThread is not init. return");
            return;
        }

        final Handler h = new Handler(mHandlerThread.getLooper());
        h.post(() -> handleInflate(action));
    }

    /**
     * ACTION_EDIT always pre-inflates; ACTION_INSERT does so only when getIsLiteFeatureProducts is
     * true; any other action only logs.
     */
    private void handleInflate(String action) {
        if (Intent.ACTION_EDIT.equals(action)) {
            inflateEdit();
        } else if (Intent.ACTION_INSERT.equals(action) && CommonUtilMethods.getIsLiteFeatureProducts()) {
            inflateInsert();
        } else {
            HwLog.w(TAG, "handleMessage no need inflate: action is " + action);
        }
    }

    /**
     * get view item from cache
     *
     * @param layoutResId layout res id
     * @return cache view, return null if not exist
     */
    public View getViewFromCache(int layoutResId) {
        // Removing the first element means each cached view goes to exactly one caller. The method
        // returns null when the id is unknown, the list is empty, or its head is null.
        synchronized (mLocker) {
            Integer res = layoutResId;
            View v = null;
            if (mViewCache != null && mViewCache.containsKey(res)) {
                List<View> vList = mViewCache.get(res);
                v = (vList != null && vList.size() > 0 && vList.get(0) != null) ? vList.remove(0) : v;
            }
            return v;
        }
    }

    /**
     * Counts are the target number of views to keep ready for each layout. Order matters: the
     * fragment sets mContent, the raw editor view sets mFieldsViewGroup, and item_kind_section
     * sets mEditors before the field editors use it.
     */
    private void inflateInsert() {
        inflateFor(R.layout.contact_editor_fragment, 1);
        inflateFor(R.layout.raw_contact_editor_view_new, 1);
        inflateFor(R.layout.item_kind_section, 6);
        inflateFor(R.layout.item_group_membership, 1);
        inflateFor(R.layout.listitem_ringtone, 1);
        inflateFor(R.layout.event_field_editor_view, 1);
        inflateFor(R.layout.text_fields_editor_view, 2);
        inflateFor(R.layout.contact_editor_edittext_view, 7);
    }

    /**
     * Same ordering rule as inflateInsert, using the older raw editor layout. It also sets
     * mAccountsContainer before editor_source_account_container is inflated into it.
     */
    private void inflateEdit() {
        inflateFor(R.layout.contact_editor_fragment, 1);
        inflateFor(R.layout.raw_contact_editor_view, 1);
        inflateFor(R.layout.item_kind_section, 12);
        inflateFor(R.layout.editor_source_account_container, 2);
        inflateFor(R.layout.item_group_membership, 1);
        inflateFor(R.layout.listitem_ringtone, 1);
        inflateFor(R.layout.event_field_editor_view, 1);
        inflateFor(R.layout.text_fields_editor_view, 2);
        inflateFor(R.layout.contact_editor_edittext_view, 7);
    }

    /**
     * Tops a layout's list up to count. For example, with 3 item_kind_section views cached and
     * count 12, it inflates 9; if count or more are cached, size is zero or negative and nothing
     * is inflated. Inflation runs outside mLocker so getViewFromCache is not blocked, and only
     * each add is locked.
     */
    private void inflateFor(int layoutResId, int count) {
        List<View> tViewCache = getViewItems(layoutResId);
        int size;
        synchronized (mLocker) {
            size = count - tViewCache.size();
        }
        View v;
        for (int i = 0; i < size; i++) {
            switch (layoutResId) {
                case R.layout.raw_contact_editor_view_new:
                case R.layout.raw_contact_editor_view:
                    v = mInflater.inflate(layoutResId, mContent, false);
                    mFieldsViewGroup = (ViewGroup) v.findViewById(R.id.sect_fields);
                    mAccountsContainer = (LinearLayout) v.findViewById(R.id.accounts_container);
                    break;
                case R.layout.item_group_membership:
                case R.layout.listitem_ringtone:
                    v = mInflater.inflate(layoutResId, mFieldsViewGroup, false);
                    break;
                case R.layout.item_kind_section:
                    v = mInflater.inflate(layoutResId, mFieldsViewGroup, false);
                    // Only the first section inflated in this batch supplies mEditors.
                    if (i == 0) {
                        mEditors = (ViewGroup) v.findViewById(R.id.kind_editors);
                    }
                    break;
                case R.layout.event_field_editor_view:
                case R.layout.organisation_name_editor_view:
                case R.layout.phonetic_name_editor_view:
                case R.layout.structured_name_editor_view:
                case R.layout.text_fields_editor_view_simple:
                case R.layout.text_fields_editor_view:
                case R.layout.listitem_ringtone_without_header:
                    v = mInflater.inflate(layoutResId, mEditors, false);
                    break;
                case R.layout.contact_editor_fragment:
                    // The fragment is inflated with no parent; its editors frame becomes the
                    // parent for the raw editor view.
                    v = mInflater.inflate(layoutResId, null);
                    mContent = (FrameLayout) v.findViewById(R.id.editors);
                    break;
                case R.layout.contact_editor_edittext_view:
                    v = mInflater.inflate(layoutResId, null, false);
                    break;
                case R.layout.editor_source_account_container:
                    v = mInflater.inflate(layoutResId, mAccountsContainer, false);
                    break;
                // An unlisted layout id ends the loop without adding anything.
                default:
                    HwLog.i("TAG", "layoutId is Invalid value.");
                    return;
            }
            synchronized (mLocker) {
                tViewCache.add(v);
            }
        }
    }

    /**
     * Creates and registers an empty list on first use, so inflateFor appends to the same list
     * object that the map holds.
     */
    private List<View> getViewItems(Integer layoutResId) {
        synchronized (mLocker) {
            List<View> viewItems;
            if (mViewCache.containsKey(layoutResId)) {
                viewItems = mViewCache.get(layoutResId);
            } else {
                viewItems = new ArrayList<>();
                mViewCache.put(layoutResId, viewItems);
            }
            return viewItems;
        }
    }
}
