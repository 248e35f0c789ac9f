/*
 * Fills a list with one row per cursor record, showing column 0 as the contact name and column 5,
 * a package name, as an app label. getView moves the cursor to each position before reading it, so
 * the cursor must be set before rows are drawn. setCursor swaps in a new cursor and closes the old
 * one. While the cursor is null or closed, getCount reports zero and the list stays empty.
 */
package com.android.contacts.hap.list;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.contacts.util.CommonUtil;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class ContactsRecycleDetailAdapter extends BaseAdapter {
    private Context mContext;
    private Cursor mCursor;

    public ContactsRecycleDetailAdapter(Context context, Cursor cursor) {
        this.mContext = context;
        this.mCursor = cursor;
    }

    public int getCount() {
        if (this.mCursor == null || this.mCursor.isClosed()) {
            return 0;
        }
        return this.mCursor.getCount();
    }

    public Object getItem(int position) {
        // Always null, so row data can only be read through the cursor, not through getItem.
        return null;
    }

    public long getItemId(int position) {
        // The id is the row position itself, not a stored record id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Every cell is read from the cursor's current row, so this move must come before any read
        // below.
        CursorHelperKt.moveToPositionSafely(mCursor, position);
        View itemView = convertView;
        if (itemView == null) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.contacts_recycle_detail_content, parent, false);
        }
        // Recycled views get the same hidden checkbox and end margin as new ones, because both are
        // set on every call.
        itemView.findViewById(R.id.text_checkbox_layout).setVisibility(View.GONE);
        setEndMargin(itemView.findViewById(R.id.liner_text), mContext.getResources().getDimensionPixelSize(R.dimen.contacts_recycle_blank_view_width_tri));
        String name = CursorHelperKt.getStringSafely(mCursor, 0, "");
        // The fallback applies only when the helper yields null; an empty name is shown as is.
        if (name == null) {
            name = mContext.getString(R.string.missing_name);
        }
        ((HwTextView) itemView.findViewById(R.id.list_item)).setText(name);
        String appName = getAppNameByPackageName(CursorHelperKt.getStringSafely(mCursor, 5, ""));
        if (appName == null) {
            appName = mContext.getString(R.string.unknown);
        }
        ((HwTextView) itemView.findViewById(R.id.list_item_hint)).setText(CommonUtil.getDeletedAppNameStr(mContext, appName));
        return itemView;
    }

    public void setCursor(Cursor newcursor) {
        // The old cursor is closed only if it differs from the new one and is still open, so
        // passing the same cursor again keeps it usable.
        if (!(mCursor == newcursor || mCursor == null || mCursor.isClosed())) {
            mCursor.close();
        }
        mCursor = newcursor;
    }

    public String getAppNameByPackageName(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        // This package returns its own package string as the label, without a package manager
        // lookup.
        if (CommonUtil.HIDISK_PKGNAME.equals(pkgName)) {
            return CommonUtil.HIDISK_PKGNAME;
        }
        String appName = null;
        PackageManager pm = mContext.getPackageManager();
        try {
            // A package that is not installed leaves
            // appName null, and getView then shows the "unknown" string.
            appName = pm.getApplicationLabel(pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            HwLog.i("ContactsRecycleDetailAdapter", "Can not find: " + pkgName);
        }
        return appName;
    }

    private void setEndMargin(View view, int margin) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParam = view.getLayoutParams();
        // Only layouts that support margins get the end margin; other views are left unchanged.
        if (layoutParam instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) layoutParam;
            mParams.setMarginEnd(margin);
            view.setLayoutParams(mParams);
        }
    }
}
