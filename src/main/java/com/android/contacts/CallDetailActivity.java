package com.android.contacts;

import com.android.contacts.activities.BaseActivity;

/**
 * Activity subclass of BaseActivity that adds no members of its own.
 */
public class CallDetailActivity extends BaseActivity {
}
