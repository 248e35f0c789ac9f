package com.android.contacts.group;

import android.view.Menu;

/**
 * A null HwCust to implement the method customizeOptionsMenu.
 */
public class HwCustGroupDetailFragment {
    /**
     * Does nothing by default; a subclass overrides it to change the menu.
     */
    public void customizeOptionsMenu(Menu menu, boolean prepareSucc, String ACCOUNT_TYPE) {
    }
}
