/*
 * Lays out a RecyclerView list as an optional block of smart group rows followed by the account
 * and group items held in mGroupListItems. When mSmartGroupItemCount is above zero, the block gets
 * one extra leading title row, and positions past the block are shifted back by its size to index
 * the items. Each position maps to a title or a group view type, which onCreateViewHolder turns
 * into a header or a group row. onBindViewHolder fills smart rows with fixed strings and other
 * rows from their item, and calls the superclass bind last in both paths.
 */
package com.android.contacts.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.contacts.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * The group list of the browse screen: each account's title row, then its groups with their
 * member counts. Where smart groups are supported, the normal list starts with their title row and
 * entries (by company, by location, by last contact time) at the positions GroupListAdapter sets.
 */
public class GroupBrowseListAdapter extends GroupListAdapter {
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_GROUP = 2;

    private final LayoutInflater mLayoutInflater;

    protected static class GroupViewHolder extends RecyclerView.ViewHolder {
        protected final HwTextView mGroupName;
        protected final HwTextView mMemberCount;

        public GroupViewHolder(View itemView) {
            super(itemView);
            mGroupName = itemView.findViewById(R.id.group_name);
            mMemberCount = itemView.findViewById(R.id.group_member_count);
        }
    }

    public GroupBrowseListAdapter(Context context, String smartGroupType) {
        super(context, smartGroupType);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // With 3 smart entries and 10 items this is 3 + 1 + 10 = 14 rows.
        return mGroupListItems.size() + getSmartRowCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Inside the smart block, only its first row is a title.
        if (position < getSmartRowCount()) {
            return position == 0 ? TYPE_TITLE : TYPE_GROUP;
        }
        return getItem(position).isGroupAccountTitle() ? TYPE_TITLE : TYPE_GROUP;
    }

    /** The group or title at the position; null for the smart group rows. */
    public GroupListItem getItem(int position) {
        // With 4 smart rows, position 5 reads item 1.
        return position < getSmartRowCount() ? null : mGroupListItems.get(position - getSmartRowCount());
    }

    /** The smart group type of the entry at the position, or null when it is none. */
    public String getSmartGroupType(int position) {
        // Compared against absolute adapter positions, so every row is checked; a position
        // matching none of the three gives null.
        if (position == mSmartGroupCompanyPosition) {
            return SmartGroupUtil.SMART_GROUPS_COMPANY;
        } else if (position == mSmartGroupLocationPosition) {
            return SmartGroupUtil.SMART_GROUPS_LOCATION;
        } else if (position == mSmartGroupLastContactTimePosition) {
            return SmartGroupUtil.SMART_GROUPS_LAST_CONTACT_TIME;
        }
        return null;
    }

    private int getSmartRowCount() {
        // The extra row is the smart block's title; no smart entries means no title either.
        return mSmartGroupItemCount > 0 ? mSmartGroupItemCount + 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new GroupTitleViewHolder(
                    mLayoutInflater.inflate(R.layout.group_browse_list_account_header, parent, false));
        }
        return new GroupViewHolder(mLayoutInflater.inflate(R.layout.group_browse_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String smartGroupType = getSmartGroupType(position);
        // Smart rows have no GroupListItem, so they are bound here, before getItem would return
        // null for them.
        if (position < getSmartRowCount()) {
            bindSmartRow(holder, smartGroupType);
            super.onBindViewHolder(holder, position);
            return;
        }
        GroupListItem item = getItem(position);
        if (holder instanceof GroupTitleViewHolder) {
            // The title item keeps its title text in the account type field.
            GroupTitleViewHolder titleHolder = (GroupTitleViewHolder) holder;
            titleHolder.accountType.setText(item.getAccountType());
            titleHolder.accountName.setText(item.getAccountName());
            // An account title with no name shows the type text alone.
            titleHolder.accountName.setVisibility(TextUtils.isEmpty(item.getAccountName()) ? View.GONE : View.VISIBLE);
        } else if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            groupHolder.mGroupName.setText(item.getTitle());
            // Set back to visible because a recycled holder may come from a smart row, which hides
            // the count.
            groupHolder.mMemberCount.setVisibility(View.VISIBLE);
            // The count is passed both as the plural quantity and as the number to format.
            groupHolder.mMemberCount.setText(mContext.getResources().getQuantityString(
                    R.plurals.group_members_count, item.getMemberCount(), item.getMemberCount()));
        }
        super.onBindViewHolder(holder, position);
    }

    private void bindSmartRow(RecyclerView.ViewHolder holder, String smartGroupType) {
        if (holder instanceof GroupTitleViewHolder) {
            ((GroupTitleViewHolder) holder).accountType.setText(R.string.smart_groups_title);
            ((GroupTitleViewHolder) holder).accountName.setVisibility(View.GONE);
        } else if (holder instanceof GroupViewHolder) {
            // Any type other than company or location, null included, falls back to the last
            // contact time label.
            int title = SmartGroupUtil.SMART_GROUPS_COMPANY.equals(smartGroupType) ? R.string.smart_group_by_company
                    : SmartGroupUtil.SMART_GROUPS_LOCATION.equals(smartGroupType) ? R.string.smart_group_by_location
                    : R.string.smart_group_by_last_contact_time;
            ((GroupViewHolder) holder).mGroupName.setText(title);
            ((GroupViewHolder) holder).mMemberCount.setVisibility(View.GONE);
        }
    }
}
