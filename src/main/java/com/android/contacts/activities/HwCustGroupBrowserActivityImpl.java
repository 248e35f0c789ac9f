/*
 * Hides the rename item in a group context menu when the IS_AAB_ATT flag is set, isAdd is true and
 * the package name matches, overriding the no-op base hook.
 */
package com.android.contacts.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.Menu;
import android.view.MenuItem;

import com.android.contacts.hap.HwCustCommonConstants;
import com.hihonor.contacts.R;

public class HwCustGroupBrowserActivityImpl extends HwCustGroupBrowserActivity {
    @Override
    public void customizeContextMenu(Menu menu, boolean isAdd, String packageName, Context context) {
        // A null menu or context, or any false condition, leaves the menu unchanged.
        if (HwCustCommonConstants.IS_AAB_ATT && "com.att.aab".equals(packageName) && isAdd && menu != null && context != null) {
            Resources res = context.getResources();
            if (res != null) {
                String renameGrouptitle = res.getString(R.string.contacts_group_rename);
                int len = menu.size();
                for (int i = 0; i < len; i++) {
                    MenuItem menuItem = menu.getItem(i);
                    // Items are matched by title text, and only the first match is hidden.
                    if (menuItem != null && menuItem.getTitle().equals(renameGrouptitle)) {
                        menuItem.setVisible(false);
                        return;
                    }
                }
            }
        }
    }
}
