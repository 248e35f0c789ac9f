/*
 * Turns a group cursor into a flat list of GroupListItem rows for a card-style RecyclerView.
 * setCursor swaps the cursor and moves the DataSetObserver to it, parses every row into
 * mGroupListItems, then refreshes. In smart-group mode each row becomes one read-only item holding
 * a title and a count. Otherwise rows are grouped by account, and a title item is inserted before
 * each account's first group, with its index recorded in mGroupListTitlePosition. Later cursor
 * changes reach notifyAdapter through the observer, which defers the refresh while the
 * RecyclerView is computing layout.
 */
package com.android.contacts.group;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.hap.CommonUtilMethod;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.model.AccountTypeManager;
import com.android.contacts.model.account.AccountType;
import com.android.contacts.util.CommonUtil;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.Objects;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.util.ActivityHelper;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupListAdapter extends HnAbsCardAdapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    private final AccountTypeManager mAccountTypeManager;
    protected final Context mContext;
    protected Cursor mCursor;
    /**
     * The smart-group positions stay -1, and the item count stays 0, unless setSmartGroupPosition
     * enables them.
     */
    protected int mSmartGroupCompanyPosition = -1;
    private final CursorDataSetObserver mDataSetObserver;
    protected final List<GroupListItem> mGroupListItems;
    /**
     * Holds indexes into mGroupListItems, not cursor positions, because each inserted title shifts
     * the later items.
     */
    protected final List<Integer> mGroupListTitlePosition;
    protected int mSmartGroupItemCount = 0;
    protected int mSmartGroupLastContactTimePosition = -1;
    protected int mSmartGroupLocationPosition = -1;
    protected final String mSmartGroupType;
    private HwRecyclerView mRecyclerView;

    protected static class GroupTitleViewHolder extends RecyclerView.ViewHolder {
        public final HwTextView accountName;
        public final HwTextView accountType;

        public GroupTitleViewHolder(View itemView) {
            super(itemView);
            this.accountType = itemView.findViewById(R.id.account_type);
            this.accountName = itemView.findViewById(R.id.account_name);
        }
    }

    public GroupListAdapter(Context context, String smartGroupType) {
        // Only the application context is kept. The activity used for deferred refreshes arrives
        // separately through setActivity.
        this.mContext = context.getApplicationContext();
        this.mSmartGroupType = smartGroupType;
        this.mAccountTypeManager = AccountTypeManager.getInstance(this.mContext);
        this.mDataSetObserver = new CursorDataSetObserver();
        this.mGroupListItems = new ArrayList();
        this.mGroupListTitlePosition = new ArrayList();
        // Must run after mSmartGroupType is assigned, because the layout it chooses depends on
        // that type.
        setSmartGroupPosition();
    }

    private class CursorDataSetObserver extends DataSetObserver {
        @Override // android.database.DataSetObserver
        public void onChanged() {
            GroupListAdapter.this.notifyAdapter();
        }

        @Override // android.database.DataSetObserver
        public void onInvalidated() {
            GroupListAdapter.this.notifyAdapter();
        }
    }

    /**
     * Applies only when smart groups are supported and this list is not itself a smart-group list.
     * With location enabled, company is at 1, location at 2 and last contact time at 3, giving a
     * count of 3. Without location, last contact time is at 2 and the count is 2.
     */
    private void setSmartGroupPosition() {
        if (CommonUtilMethods.isSupportSmartGroup() && !SmartGroupUtil.isSmratGroup(this.mSmartGroupType)) {
            this.mSmartGroupCompanyPosition = 1;
            if (MagicFeatureManager.isSmartGroupLocationEnabled()) {
                this.mSmartGroupLocationPosition = 2;
                this.mSmartGroupLastContactTimePosition = 3;
                this.mSmartGroupItemCount = 3;
                return;
            }
            this.mSmartGroupLastContactTimePosition = 2;
            this.mSmartGroupItemCount = 2;
        }
    }

    public void setCursor(Cursor cursor) {
        // The old cursor is unregistered first, so its later changes no longer trigger refreshes
        // of this adapter.
        if (!(this.mCursor == null || this.mDataSetObserver == null)) {
            this.mCursor.unregisterDataSetObserver(this.mDataSetObserver);
        }
        this.mCursor = cursor;
        // Parsing happens before the refresh, so the views see the new items. For a null or closed
        // cursor, parseCursor logs and leaves the existing items as they were.
        parseCursor(cursor);
        notifyAdapter();
        if (this.mCursor != null && this.mDataSetObserver != null) {
            this.mCursor.registerDataSetObserver(this.mDataSetObserver);
        }
    }

    private void parseCursor(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            HwLog.w("GroupBrowseListAdapter", false, "cursor status is abnormal, parsing failed");
            return;
        }
        // Both lists are rebuilt from scratch on every parse.
        this.mGroupListItems.clear();
        this.mGroupListTitlePosition.clear();
        for (int i = 0; i < cursor.getCount(); i++) {
            // The loop stops at the first row the cursor cannot reach, keeping whatever items were
            // built up to that row.
            if (!CursorHelperKt.moveToPositionSafely(cursor, i)) {
                HwLog.w("GroupBrowseListAdapter", false, "mCursor status is abnormal, parsing failed");
                return;
            } else if (SmartGroupUtil.isSmratGroup(this.mSmartGroupType)) {
                createSmartGroupPagerListItem(this.mGroupListItems);
            } else {
                // When called from setCursor, mCursor is the same object as cursor, so this reads
                // the position just moved to.
                createNormalGroupListItem(this.mCursor.getPosition(), this.mGroupListItems);
            }
        }
    }

    private void createSmartGroupPagerListItem(List<GroupListItem> groupItems) {
        String groupName;
        // Column 0 is the title and column 1 the member count. A blob title is treated as null,
        // and the default title is used.
        if (this.mCursor.getType(0) != Cursor.FIELD_TYPE_BLOB) {
            // A non-blob title is read as a string. A blob title takes the else branch, where it
            // is logged and treated as null.
            groupName = this.mCursor.getString(0);
        } else {
            HwLog.e("GroupBrowseListAdapter", false, "Get Blob data, need to fix!");
            groupName = null;
        }
        if (isInValidSmartGroupTitle(groupName, this.mSmartGroupType)) {
            // An invalid title falls back to the default title for this smart-group type.
            groupName = SmartGroupUtil.getDefaultGroupTitle(this.mSmartGroupType, this.mContext);
        }
        // Smart-group rows have no account, use group id 0, are read-only and not private. The
        // member count comes from column 1 and defaults to 0.
        groupItems.add(new GroupListItem.Builder().setAccountName(null).setAccountType(null).setDataSet(null).setGroupId(0).setTitle(groupName).setIsFirstGroupInAccount(false).setMemberCount(CursorHelperKt.getIntSafely(this.mCursor, 1, 0)).setIsGroupReadOnly(true).setIsPrivateGroup(false).build());
    }

    private void createNormalGroupListItem(int position, List<GroupListItem> groupItems) {
        // The column layout is 0 account name, 1 account type, 2 data set, 3 group id, 4 title, 5
        // member count, 6 read-only flag, 7 title resource id, 8 resource package and 9 group
        // sync.
        String accountType = this.mCursor.getString(1);
        String rawAccountName = this.mCursor.getString(0);
        String accountName = rawAccountName;
        if ("com.android.hihonor.sim".equals(accountType) || "com.android.hihonor.secondsim".equals(accountType)) {
            // Only the displayed name is replaced by the SIM label. rawAccountName is still used
            // to compare this row with the previous one.
            accountName = SimFactoryManager.getSimCardDisplayLabel(accountType);
        }
        String dataSet = this.mCursor.getString(2);
        long groupId = this.mCursor.getLong(3);
        String title = this.mCursor.getString(4);
        int memberCount = CursorHelperKt.getIntSafely(this.mCursor, 5, 0);
        // A group is read-only only when column 6 is exactly 1. A missing value reads as 0.
        boolean isReadOnly = CursorHelperKt.getIntSafely(this.mCursor, 6, 0) == 1;
        // A group counts as private when its sync column equals the private_group_sync1 string.
        boolean isPrivateGroup = this.mContext.getString(R.string.private_group_sync1).equals(this.mCursor.getString(9));
        boolean isFirstGroupInAccount = false;
        String groupSync = this.mCursor.getString(9);
        int titleResId = CursorHelperKt.getIntSafely(this.mCursor, 7, -1);
        String resPackage = this.mCursor.getString(8);
        int lastPosition = position - 1;
        String displayName = CommonUtilMethods.parseGroupDisplayName(accountType, title, this.mContext, groupSync, titleResId, resPackage);
        // Every value of the current row must be read before this move, because the cursor is left
        // on the previous row. parseCursor repositions the cursor on each loop step.
        if (lastPosition >= 0 && CursorHelperKt.moveToPositionSafely(this.mCursor, lastPosition)) {
            String accountNameLast = this.mCursor.getString(0);
            String accountTypeLast = this.mCursor.getString(1);
            boolean isSameAccountType = false;
            String dataSetLast = this.mCursor.getString(2);
            // A null account name never matches, so such a row always starts a new title. For
            // example, rows (a,t), (a,t), (b,t) produce title, group, group, title, group, with
            // titles at indexes 0 and 3.
            boolean isSameAccountName = rawAccountName != null && rawAccountName.equals(accountNameLast);
            if (accountType != null && accountType.equals(accountTypeLast)) {
                isSameAccountType = true;
            }
            // A change in name, type or data set (with nulls compared as equal for the data set)
            // starts a new account section.
            if (!(isSameAccountName && isSameAccountType) || !Objects.equal(dataSet, dataSetLast)) {
                isFirstGroupInAccount = true;
            }
        } else {
            isFirstGroupInAccount = true;
        }
        if (isFirstGroupInAccount) {
            createGroupListTitleItem(accountType, accountName, dataSet, groupItems);
            // Records the index of the title item just appended.
            this.mGroupListTitlePosition.add(groupItems.size() - 1);
        }
        groupItems.add(new GroupListItem.Builder().setAccountName(accountName).setAccountType(accountType).setDataSet(dataSet).setGroupId(groupId).setTitle(displayName).setIsFirstGroupInAccount(isFirstGroupInAccount).setMemberCount(memberCount).setIsGroupReadOnly(isReadOnly).setIsPrivateGroup(isPrivateGroup).build());
    }

    /**
     * The title's label is the SIM label, the old cloud string, or the account type's display
     * label, falling back to an empty string. That label is placed into group_in for SIM accounts
     * or groups_in for others, then upper-cased. The result is stored in the item's account-type
     * field.
     */
    private void createGroupListTitleItem(String accountType, String accountName, String dataSet, List<GroupListItem> groupItems) {
        AccountType account = this.mAccountTypeManager.getAccountType(accountType, dataSet);
        String titleAccountTypeString = "";
        boolean isSimAccount = CommonUtilMethods.isSimAccount(accountType);
        if (isSimAccount) {
            titleAccountTypeString = SimFactoryManager.getSimCardDisplayLabel(accountType);
        } else if (CommonUtilMethods.isOldCloudAccount(accountType)) {
            titleAccountTypeString = CommonUtilMethod.getOldCloudAccountDisplayString(this.mContext);
        } else {
            CharSequence accountTypeLabel = account.getDisplayLabel(this.mContext);
            if (accountTypeLabel != null) {
                titleAccountTypeString = accountTypeLabel.toString();
            }
        }
        String groupItemTitle = CommonUtilMethods.upperCase(isSimAccount ? this.mContext.getString(R.string.group_in, titleAccountTypeString) : this.mContext.getString(R.string.groups_in, titleAccountTypeString));
        // This compares the resolved AccountType's own accountType field, not the cursor string,
        // and ignores case.
        boolean isHonorNewLocalAccount = "com.android.hihonor.phone".equalsIgnoreCase(account.accountType);
        if (isSimAccount || isHonorNewLocalAccount) {
            accountName = null;
        }
        if (CommonUtilMethods.isOldCloudAccount(accountType)) {
            accountName = CommonUtil.getOldCloudAccountName();
        }
        groupItems.add(new GroupListItem.Builder().setAccountName(accountName).setAccountType(groupItemTitle).setDataSet(dataSet).setIsGroupAccountTitle(true).build());
    }

    @Override
    public int getDividerPaddingStart(int position) {
        // Every position gets the same start padding, taken from one dimension resource.
        return (int) this.mContext.getResources().getDimension(R.dimen.magic_dimens_max_start);
    }

    @Override
    public int getDividerPaddingEnd(int position) {
        return (int) this.mContext.getResources().getDimension(R.dimen.magic_dimens_max_end);
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setRecyclerView(HwRecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    public void notifyAdapter() {
        // The deferred path is taken only when both setActivity and setRecyclerView have been
        // called and the view is computing layout. RecyclerView rejects change notifications made
        // during layout computation.
        if (!(this.mActivity == null || this.mRecyclerView == null || !this.mRecyclerView.isComputingLayout())) {
            HwLog.w("GroupBrowseListAdapter", false, "RecycleView is in ComputingLayout status, post notifyDataSetChanged.");
            this.mRecyclerView.post(() -> {
                // By the time the posted task runs, the activity may be gone. In that case the
                // refresh is skipped.
                if (!ActivityHelper.isActivityValid(this.mActivity)) {
                    HwLog.w("GroupBrowseListAdapter", false, "mActivity not Valid do not notifyDataSetChanged.");
                } else {
                    notifyDataSetChanged();
                }
            });
        } else {
            notifyDataSetChanged();
        }
    }

    private boolean isInValidSmartGroupTitle(String groupTitle, String groupSmartType) {
        // For example, "  " is invalid once spaces are removed, and "N" is invalid only for the
        // smart_groups_location type.
        return (groupTitle == null || groupTitle.replace(" ", "").isEmpty()) || ("smart_groups_location".equals(groupSmartType) && "N".equals(groupTitle));
    }

    @Override
    public boolean isNeedSetInterfaceColor() {
        return false;
    }
}
