/*
 * Builds and fills a small view that shows which account a group comes from. getNewGroupSourceView
 * inflates group_source_button with no parent. bindGroupSourceView then looks up the AccountType
 * for the given type and data set, and writes that account's group label and display icon into the
 * view's title and icon children.
 */
package com.android.contacts.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.contacts.model.AccountTypeManager;
import com.android.contacts.model.account.AccountType;
import com.hihonor.contacts.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class GroupDetailDisplayUtils {
    private GroupDetailDisplayUtils() {
    }

    public static View getNewGroupSourceView(Context context) {
        if (context == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater == null) {
            return null;
        }
        // With a null root, the inflated layout gets no parent, so the caller must attach the
        // returned view to a container itself.
        return inflater.inflate(R.layout.group_source_button, null);
    }

    public static void bindGroupSourceView(Context context, View view, String accountType, String dataSet) {
        if (context == null || view == null) {
            return;
        }
        // AccountTypeManager resolves the pair of account type and data set to an AccountType,
        // which supplies both the label and the icon below.
        AccountType account = AccountTypeManager.getInstance(context).getAccountType(accountType, dataSet);
        TextView label = (HwTextView) view.findViewById(android.R.id.title);
        if (label != null) {
            label.setText(account.getViewGroupLabel(context));
            AppCompatImageView icon = (HwImageView) view.findViewById(android.R.id.icon);
            if (icon != null) {
                icon.setImageDrawable(account.getDisplayIcon(context));
                return;
            }
            // Reached only when the title child exists but the icon child is absent. A view
            // without a title child fails at the throw below.
            throw new IllegalStateException("Group source view must contain an HwImageView with id android.R.id.icon");
        }
        throw new IllegalStateException("Group source view must contain a HwTextView with id android.R.id.label");
    }
}
