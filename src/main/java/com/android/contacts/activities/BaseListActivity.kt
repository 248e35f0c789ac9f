/*
 * ListActivity counterpart of BaseActivity that always turns on curved-side display mode and the
 * side-region insets listener on creation.
 */
package com.android.contacts.activities

import android.app.ListActivity
import android.os.Bundle

abstract class BaseListActivity : ListActivity(), BaseWindow {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setDisplaySideMode(window.attributes, 1);
        setOnApplyWindowInsetsListener(window.decorView)
    }
}
