/*
 * Feeds a RecyclerView that lets the user pick several groups at once, using the inherited
 * mGroupListItems list. Each position maps to a view type: 1 for account title rows and 2 for
 * group rows. onCreateViewHolder inflates a layout for the type, and onBindViewHolder fills it.
 * The selection is a list of group ids given through setSelectionItems. Binding checks each row's
 * id against that list to set its checkbox, so rows show a changed selection only when they are
 * bound again.
 */
package com.android.contacts.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.hap.CommonUtilMethod;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.group.HwCustGroupMultiselectionAdapter;
import com.android.contacts.hwsdk.HwCustUtilsF;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

public class GroupMultiSelectionAdapter extends GroupListAdapter {
    /**
     * Created only when the product customization feature is enabled; otherwise it stays null.
     */
    HwCustGroupMultiselectionAdapter mHwCust = null;
    private final LayoutInflater mLayoutInflater;
    /**
     * Group ids that count as selected, held by reference from setSelectionItems; while it is
     * null, binding leaves each checkbox as it was.
     */
    private ArrayList<Integer> mSelectedGroupItems;

    protected static class GroupMultiViewHolder extends RecyclerView.ViewHolder {
        protected final HwCheckBox mGroupMultiCheckbox;
        protected final HwTextView mGroupName;

        public GroupMultiViewHolder(View itemView) {
            super(itemView);
            mGroupName = (HwTextView) itemView.findViewById(R.id.group_name);
            mGroupMultiCheckbox = (HwCheckBox) itemView.findViewById(R.id.group_multi_checkbox);
        }
    }

    public GroupMultiSelectionAdapter(Context context) {
        super(context, null);
        if (MagicFeatureManager.isProductCustFeatureEnable()) {
            mHwCust = (HwCustGroupMultiselectionAdapter) HwCustUtilsF.createObj(HwCustGroupMultiselectionAdapter.class);
        }
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mGroupListItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks an account title row and 2 a selectable group row; onCreateViewHolder and
        // getGroupId both rely on these two values.
        if (mGroupListItems.get(position).isGroupAccountTitle()) {
            return 1;
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = mLayoutInflater.inflate(R.layout.group_browse_list_account_header, parent, false);
            return new GroupListAdapter.GroupTitleViewHolder(view);
        }
        view = mLayoutInflater.inflate(R.layout.group_browse_list_multi_item, parent, false);
        return new GroupMultiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupListItem group = mGroupListItems.get(position);
        if (holder instanceof GroupListAdapter.GroupTitleViewHolder) {
            GroupListAdapter.GroupTitleViewHolder groupTitleViewHolder = (GroupListAdapter.GroupTitleViewHolder) holder;
            String accountName = group.getAccountName();
            String localaccount = CommonUtilMethod.getOldCloudAccountDisplayString(mContext);
            String accountTypeTitle = CommonUtilMethods.upperCase(mContext.getString(R.string.groups_in, new Object[]{localaccount}));
            // The raw account type is shown instead of the name when there is no account name, or
            // when the type equals the upper-cased localized "groups in" title built for the local
            // account.
            if (TextUtils.isEmpty(accountName) || accountTypeTitle.equals(group.getAccountType())) {
                accountName = group.getAccountType();
            }
            groupTitleViewHolder.accountType.setText(accountName);
            // Title rows return right after this call, so the shared super call at the end of the
            // method runs only once.
            super.onBindViewHolder(holder, position);
            return;
        } else if (holder instanceof GroupMultiViewHolder) {
            GroupMultiViewHolder viewHolder = (GroupMultiViewHolder) holder;
            viewHolder.mGroupName.setText(group.getTitle());
            if (this.mSelectedGroupItems != null) {
                // Group ids are longs but the selection holds Integers, so the id is narrowed to
                // int before the lookup; for example, id 7 boxes to 7 and matches an entry of 7.
                int groupId = (int) group.getGroupId();
                boolean isSelected = this.mSelectedGroupItems.contains(groupId);
                viewHolder.mGroupMultiCheckbox.setChecked(isSelected, false);
                viewHolder.itemView.setSelected(isSelected);
            }
            viewHolder.itemView.setSelected(false);
        }
        super.onBindViewHolder(holder, position);
    }

    public int getGroupItemId(int position) {
        // Rejects a null list or an index at or past the end, for example a stale position after
        // the list shrank; -1 is returned in that case.
        if (this.mGroupListItems != null && position < this.mGroupListItems.size()) {
            return (int) this.mGroupListItems.get(position).getGroupId();
        }
        HwLog.w("GroupMultiSelectionAdapter", false, "Groups cursor is null or Groups cursor has changed");
        return -1;
    }

    @Override
    public int getGroupId(int position) {
        // Follows getItemViewType: header rows report -1 and every other row reports 2.
        if (getItemViewType(position) == 1) {
            return -1;
        }
        return 2;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so changes made to it later show on the
     * next bind.
     */
    public void setSelectionItems(ArrayList<Integer> items) {
        this.mSelectedGroupItems = items;
    }
}
