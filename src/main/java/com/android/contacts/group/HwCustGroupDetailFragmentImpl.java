/*
 * Hides both rename-group menu entries when the IS_AAB_ATT constant is true, the account type
 * equals the one literal checked here and menu preparation succeeded. In every other case the menu
 * is left unchanged.
 */
package com.android.contacts.group;

import android.view.Menu;
import android.view.MenuItem;

import com.android.contacts.hap.HwCustCommonConstants;
import com.hihonor.contacts.R;

public class HwCustGroupDetailFragmentImpl extends HwCustGroupDetailFragment {
    @Override
    public void customizeOptionsMenu(Menu menu, boolean prepareSucc, String ACCOUNT_TYPE) {
        // A null menu or account type leaves nothing to check, so the method returns before any
        // lookup.
        if (menu == null || ACCOUNT_TYPE == null) {
            return;
        }
        if (HwCustCommonConstants.IS_AAB_ATT && "com.att.aab".equals(ACCOUNT_TYPE) && prepareSucc) {
            MenuItem editGroup = menu.findItem(R.id.menu_rename_group);
            // Each item is checked for null because the menu may lack either entry.
            if (editGroup != null) {
                editGroup.setVisible(false);
            }
            MenuItem editGroupSub = menu.findItem(R.id.sub_menu_rename_group);
            if (editGroupSub != null) {
                editGroupSub.setVisible(false);
            }
        }
    }
}
