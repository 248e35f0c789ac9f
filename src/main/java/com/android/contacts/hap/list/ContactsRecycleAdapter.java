/*
 * Binds a cursor of deleted contacts to recycle-bin rows, showing each contact's name, the app it
 * was deleted from and how many of the 30 days it has left. Selection state comes from outside
 * through setSelectedIds, setAllSelected and setChecked, and is applied on each bind. switchMode
 * decides which list-level listeners are registered: single clicks in multi-select mode, long
 * clicks otherwise. Both forward positions to the OnActionListener. resetLayout recomputes
 * paddings, margins and which remaining-days view is visible on every bind, because rows are
 * recycled between modes and font sizes.
 */
package com.android.contacts.hap.list;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.ContactDpiAdapter;
import com.android.contacts.model.account.OldCloudAccountType;
import com.android.contacts.sync.HnCloudContactsSync;
import com.android.contacts.util.CommonUtil;
import com.android.contacts.util.Constants;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.adapter.RecyclerCursorAdapter;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.ThemeUtils;
import com.hihonor.contacts.widget.RecyclerViewEx;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ContactsRecycleAdapter extends RecyclerCursorAdapter {

    private static final String TAG = "ContactsRecycleAdapter";

    // Days a deleted contact is kept in the recycle bin
    private static final int MAX_RECYCLE_DAYS = 30;

    /**
     * Set on every bound checkbox, and also called directly by setCheckBoxByState when a box
     * already shows the wanted state.
     */
    private CompoundButton.OnCheckedChangeListener mCheckListener;

    private OnActionListener mListener;

    private boolean mIsMultiSelect = false;

    private boolean mIsAllSelected = false;

    /**
     * Contact ids (cursor column 6) that are checked; replaced as a whole by setSelectedIds and
     * ignored while mIsAllSelected is true.
     */
    private Set<String> mSelectedIds = new HashSet<String>(16);

    /**
     * Cache from package name to display label, seeded in the constructor and filled lazily by
     * getAppNameByPackageName.
     */
    private final Map<String, String> mAppNames = new HashMap<String, String>(16);

    private RecyclerViewEx mRecyclerView;

    /**
     * One-shot cursor position to force checked on its next bind; -1 means none.
     */
    private int mPosition = -1;

    public ContactsRecycleAdapter(Context ctx, Cursor cursor, RecyclerViewEx recyclerView) {
        super(ctx, cursor);
        String appName = mContext.getString(R.string.contactsList);
        mAppNames.put("com.hihonor.contacts",appName);
        mAppNames.put("com.android.contacts",appName);
        mAppNames.put(CommonUtil.HIDISK_PKGNAME,CommonUtil.HIDISK_PKGNAME);
        mRecyclerView = recyclerView;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        if (!(viewHolder instanceof ViewHolder) || cursor == null) {
            return;
        }
        int cursorPosition = cursor.getPosition();
        // The row id goes through the superclass's updateItemPosition, the same mapping getItemId
        // and getItemViewType use.
        final long id = getItemId(cursorPosition);
        viewHolder.itemView.setTag(Long.valueOf(id));
        ViewHolder vh = (ViewHolder) viewHolder;
        vh.mCheckbox.setOnCheckedChangeListener(mCheckListener);
        if (!mIsMultiSelect) {
            vh.mCheckbox.setVisibility(View.GONE);
        } else {
            // Column 6 is the selection key, matched against mSelectedIds below and stored on the
            // checkbox with the cursor position for the check listener.
            String contactId = CursorHelperKt.getStringSafely(mCursor, 6, "");
            vh.mCheckbox.setTag(R.id.CURSOR_DATA, contactId);
            vh.mCheckbox.setTag(R.id.CURSOR_POSITION, Integer.valueOf(cursorPosition));
            vh.mCheckbox.setVisibility(View.VISIBLE);
            // The box takes no touches itself; toggling comes from the item click listener, which
            // reads the list's checked state.
            vh.mCheckbox.setFocusable(false);
            vh.mCheckbox.setClickable(false);
            boolean bCheck = mIsAllSelected || mSelectedIds.contains(contactId);
            setCheckBoxByState(vh.mCheckbox, bCheck);
            // A pending setChecked request for this row wins over the selection set, then is
            // cleared so later binds use mSelectedIds again.
            if (cursorPosition == mPosition) {
                vh.mCheckbox.setChecked(true, false);
                mPosition = -1;
            }
        }
        // Skips the check animation so a recycled row does not animate from its previous contact's
        // state.
        vh.mCheckbox.getButtonDrawable().jumpToCurrentState();
        resetLayout(vh);
        setTextViewHolderItem(vh);
        setItemUnClickable(vh.itemView);
    }

    @Override
    public long getItemId(int position) {
        // Passes the position through the superclass's updateItemPosition with argument 1 instead
        // of using the cursor position directly.
        return updateItemPosition(position, 1);
    }

    @Override
    public int getItemCount() {
        // A null cursor counts as zero rows before the superclass's updateItemCount adjusts the
        // count.
        return updateItemCount(mCursor == null ? 0 : mCursor.getCount());
    }

    /**
     * Left empty, so content changes reported for the cursor trigger no action here.
     */
    @Override
    protected void onContentChanged() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View listItem = inflater.inflate(R.layout.contacts_recycle_detail_content, null);
        return new ViewHolder(listItem);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(updateItemPosition(position, 1));
    }

    /**
     * Changes the box without animation only when its state differs. When it already matches, the
     * check listener is called directly with the wanted state, so it still sees every bound row.
     */
    private void setCheckBoxByState(HwCheckBox checkBox, boolean checked) {
        if (checked && !checkBox.isChecked()) {
            checkBox.setChecked(true, false);
        } else if (!checked && checkBox.isChecked()) {
            checkBox.setChecked(false, false);
        } else {
            if (mCheckListener != null) {
                mCheckListener.onCheckedChanged(checkBox, checked);
            }
            HwLog.i(TAG, false, "setCheckBoxByState: checked status error.");
        }
    }

    private static void setEndMargin(View view, int end) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMarginEnd(end);
            view.setLayoutParams(params);
        }
    }

    /**
     * Must be set before rows bind, since bindViewHolder attaches whatever listener is current.
     */
    public void setCheckListener(CompoundButton.OnCheckedChangeListener checkListener) {
        this.mCheckListener = checkListener;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.mListener = listener;
    }

    /**
     * Takes effect on the next bind of that cursor position, which checks the box and clears the
     * request.
     */
    public void setChecked(int position) {
        this.mPosition = position;
    }

    public void setAllSelected(boolean isAllSelected) {
        this.mIsAllSelected = isAllSelected;
    }

    /**
     * Copies the ids into the adapter's own set, so later changes to the caller's set are not seen
     * until this is called again.
     */
    public void setSelectedIds(Set<String> ids) {
        mSelectedIds.clear();
        mSelectedIds.addAll(ids);
    }

    /**
     * Call before relying on row clicks: it registers the click listener only in multi-select mode
     * and the long-click listener only outside it. Rows bound earlier keep their checkbox
     * visibility until they are bound again.
     */
    public void switchMode(boolean isMultiSelect) {
        this.mIsMultiSelect = isMultiSelect;
        // 2: multiple choice, 0: no choice
        mRecyclerView.setChoiceMode(mIsMultiSelect ? 2 : 0);
        // set multi-select AutoScroll state for HwRecyclerView , true is enable
        mRecyclerView.setMultiSelectAutoScrollEnable(mIsMultiSelect);
        mRecyclerView.setOnItemClickListener(mIsMultiSelect ? onItemClickListener : null);
        mRecyclerView.setOnItemLongClickListener(!mIsMultiSelect ? onItemLongClickListener : null);
    }

    private HwRecyclerView.OnItemLongClickListener onItemLongClickListener
            = new HwRecyclerView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(View view, int position, long id) {
            // Returning true marks the long click as handled.
            mListener.onContactLongClicked(position);
            return true;
        }
    };

    private HwRecyclerView.OnItemClickListener onItemClickListener
            = new HwRecyclerView.OnItemClickListener() {
        @Override
        public boolean onItemClick(View view, int position, long id) {
            if (mIsMultiSelect) {
                mListener.onContactClicked(position);
                // Syncs the tapped row's box to the list's checked state after the listener has
                // handled the click.
                setCheckboxChecked(view, mRecyclerView.isItemChecked(position));
            }
            return true;
        }
    };

    private String getAppNameByPackageName(String packageName) {
            // Returns a cached label when present. Otherwise it asks PackageManager, falls back to
            // the "unknown" string, and caches whichever result it got, so a missing package is
            // looked up only once.
            String appName = mAppNames.get(packageName);
            if (TextUtils.isEmpty(appName)) {
                PackageManager packageManager = mContext.getPackageManager();
                try {
                    ApplicationInfo applicationInfo
                            = packageManager.getApplicationInfo(packageName,PackageManager.GET_META_DATA);
                    appName = packageManager.getApplicationLabel(applicationInfo).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    HwLog.i(TAG, false, "Can not find: %{public}s", packageName);
                }
                if (TextUtils.isEmpty(appName)) {
                    appName = mContext.getString(R.string.unknown);
                }
                mAppNames.put(packageName,appName);
            }
            return appName;
    }

    /**
     * Counts whole elapsed days and subtracts them from 30. Example: deleted 2.5 days ago gives 2
     * days, so 28 are left. Deleted 40 days ago clamps to 30, so 0 are left. A deletion time at or
     * after now returns 30.
     */
    private int calcRemainingDays(long deletedTime) {
        long curTime = System.currentTimeMillis();
        long duration = curTime - deletedTime;
        if (duration <= 0) {
            return MAX_RECYCLE_DAYS;
        }
        // 24 * 3600 * 1000 is 86,400,000 ms per day. Integer division drops the partial day.
        int deletedTimes = (int) (duration / (24 * 3600 * 1000));
        deletedTimes = deletedTimes > MAX_RECYCLE_DAYS ? MAX_RECYCLE_DAYS : deletedTimes;
        return MAX_RECYCLE_DAYS - deletedTimes;

    }

    private void setTextViewHolderItem(ViewHolder viewHolder) {
        // Column 0 is the name, replaced by the missing-name string when empty.
        String name = CursorHelperKt.getStringSafely(mCursor, 0, "");
        if (TextUtils.isEmpty(name)) {
            name = mContext.getString(R.string.missing_name);
        }
        viewHolder.mListItem.setText(name);
        String packageName = CursorHelperKt.getStringSafely(mCursor, 5, "");
        String accountType = CursorHelperKt.getStringSafely(mCursor, 7, "");
        String appDisplayName;
        // Cloud-synced deletions get a cloud-specific label. This needs the cloud flag, the sync
        // package in column 5, and either the old cloud account type or the phone account type
        // with sync enabled, from column 7. Any other row is labelled by its package's app name.
        if (HnCloudContactsSync.HN_CLOUD_OK && packageName != null &&
            packageName.equals("com.hihonor.contacts.sync") &&
            accountType != null && (accountType.equals(OldCloudAccountType.OLD_CLOUD_ACCOUNT_TYPE) ||
            (accountType.equals("com.android.hihonor.phone") && CommonUtil.isSyncStateEnabled(mContext)))) {
            appDisplayName = CommonUtil.getDeletedCloudAppNameStr(mContext, accountType);
        } else {
            String appName = getAppNameByPackageName(packageName);
            appDisplayName = CommonUtil.getDeletedAppNameStr(mContext, appName);
        }
        viewHolder.mListItemHint.setText(appDisplayName);
        // A missing time reads as 0, which is far in the past, so the row shows 0 days left.
        long deletedTime = CursorHelperKt.getLongSafely(mCursor, 3, 0L);
        int remainingDays = calcRemainingDays(deletedTime);
        // Both remaining-days views get the same text; resetLayout decides which one is visible.
        String remainingDaysTxt = String.format(Locale.ROOT,
                mContext.getResources().getQuantityString(R.plurals.contacts_recycle_days_left, remainingDays),
                remainingDays);
        viewHolder.mRemainingDaysTv.setText(remainingDaysTxt);
        viewHolder.mRemainingDaysAnother.setText(remainingDaysTxt);
    }

    private void setCheckboxChecked(View view, boolean checked) {
        if (mIsMultiSelect) {
            // The row is looked up by view, so this relies on the row layout containing the
            // checkbox id.
            HwCheckBox checkbox = view.findViewById(R.id.checkbox);
            checkbox.setChecked(checked, false);
        }
    }
    private void setItemUnClickable(View itemView) {
        if (itemView == null) {
            return;
        }
        // The row view handles no clicks of its own. Row clicks go through the list-level
        // listeners that switchMode registers.
        itemView.setClickable(false);
        itemView.setFocusable(false);
        itemView.setLongClickable(false);
        itemView.setFocusableInTouchMode(false);
    }

    private void resetLayout(ViewHolder viewHolder) {
        // Theme attribute ids for the start and end paddings of the item
        final int rlPadding = ThemeUtils.getDimensionPixelOffset(mContext.getResources(),
                mContext.getTheme(), 33620168);
        final int rlPaddingEnd = ThemeUtils.getDimensionPixelOffset(mContext.getResources(),
                mContext.getTheme(), 33620169);
        int blankEnd = mContext.getResources().getDimensionPixelOffset(R.dimen.contacts_recycle_blandk_tri_rl_end);

        // The checkbox container is reset to wrap width with zero weight on every bind, because
        // recycled rows reuse earlier layout params.
        LinearLayout.LayoutParams blankParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        viewHolder.mLinearLayoutCheck.setLayoutParams(blankParams);

        boolean enableHugeView = false;
        // In the old dpi with a huge font or larger
        if (ContactDpiAdapter.getRealDpi() == ContactDpiAdapter.SRC_DPI && Constants.isFontSizeHugeorMore()) {
            enableHugeView = true;
        }
        boolean enableLargeView = false;
        // When the dpi is different from the old one , and the font is relatively large
        if (ContactDpiAdapter.getRealDpi() > ContactDpiAdapter.SRC_DPI && Constants.isFontSizeLargeOrMore()) {
            enableLargeView = true;
        }

        // With large text, the secondary remaining-days view is shown instead of the primary one.
        // Only the row's start/end padding and the text block's end margin differ by mode.
        if (enableHugeView || enableLargeView) {
            viewHolder.mRemainingDaysAnother.setVisibility(View.VISIBLE);
            viewHolder.mRemainingDaysTv.setVisibility(View.GONE);
            if (mIsMultiSelect) {
                viewHolder.mRelativeLayoutWrap.setPaddingRelative(rlPadding,0, rlPaddingEnd,0);
                setEndMargin(viewHolder.mLinearLayout,
                        mContext.getResources().getDimensionPixelOffset(R.dimen.contacts_recycle_blandk_tri_rl_left));
            } else {
                viewHolder.mRelativeLayoutWrap.setPaddingRelative(rlPadding,0, rlPadding,0);
                setEndMargin(viewHolder.mLinearLayout,
                        mContext.getResources().getDimensionPixelOffset(R.dimen.contacts_recycle_blank_view_width_tri));
            }
        } else {
            viewHolder.mRemainingDaysAnother.setVisibility(View.GONE);
            viewHolder.mRemainingDaysTv.setVisibility(View.VISIBLE);
            if (mIsMultiSelect) {
                viewHolder.mRelativeLayoutWrap.setPaddingRelative(rlPadding,0,rlPaddingEnd,0);
                // Caps the remaining-days text at a third of the width left after paddings and
                // blankEnd. Example: a 1080 px screen with 48 and 24 padding and 72 blank gives
                // (1080 - 48 - 24 - 72) / 3 = 312 px.
                int maxWidth = (mContext.getResources().getDisplayMetrics().widthPixels
                        - rlPadding - rlPaddingEnd - blankEnd) / 3;
                viewHolder.mRemainingDaysTv.setMaxWidth(maxWidth);
                setEndMargin(viewHolder.mRemainingDaysTv,
                        mContext.getResources().getDimensionPixelSize(R.dimen.contacts_recycle_blandk_tri_rl_left_minus));
            } else {
                // Outside multi-select the start padding is used on both sides, so the width cap
                // subtracts it twice.
                viewHolder.mRelativeLayoutWrap.setPaddingRelative(rlPadding,0, rlPadding,0);
                int maxWidth = (mContext.getResources().getDisplayMetrics().widthPixels
                        - rlPadding - rlPadding - blankEnd) / 3;
                viewHolder.mRemainingDaysTv.setMaxWidth(maxWidth);
                setEndMargin(viewHolder.mRemainingDaysTv,
                        mContext.getResources().getDimensionPixelSize(R.dimen.contacts_recycle_blank_view_width_tri));

            }
        }
    }

    public interface OnActionListener {

        void onContactClicked(int position);

        void onContactLongClicked(int position);
    }

    /**
     * Holds the row's views, looked up once. mRemainingDaysTv and mRemainingDaysAnother are
     * alternatives, and only one is visible at a time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private HwTextView mListItem;
        private HwTextView mListItemHint;
        private HwCheckBox mCheckbox;

        private HwTextView mRemainingDaysTv;
        private HwTextView mRemainingDaysAnother;
        private LinearLayout mLinearLayoutCheck;
        private LinearLayout mLinearLayout;
        private RelativeLayout mRelativeLayoutWrap;

        public ViewHolder(View view) {
            super(view);
            mListItem = view.findViewById(R.id.list_item);
            mListItemHint = view.findViewById(R.id.list_item_hint);
            mRemainingDaysAnother = view.findViewById(R.id.remaining_days_another);
            mRemainingDaysTv = view.findViewById(R.id.remaining_days);
            mCheckbox = view.findViewById(R.id.checkbox);

            mLinearLayout = view.findViewById(R.id.liner_text);
            mLinearLayoutCheck = view.findViewById(R.id.text_checkbox_layout);
            mRelativeLayoutWrap = view.findViewById(R.id.relativelayout);
        }
    }
}
