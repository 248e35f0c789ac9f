/*
 * Hosts one GreetingsFragment in the frame container, but only when the launching intent carries
 * data and a "phone_account_id" extra; otherwise the activity finishes at once. On a fresh start
 * it creates the fragment and adds it under TAG. After recreation it looks that fragment up by the
 * same tag, so the reference used for inset and back handling points at the live instance. Insets
 * reach the fragment when it implements IWindowContract.
 */
package com.android.dialer.greeting;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.android.contacts.activities.BaseActivity;
import com.android.contacts.activities.IWindowContract;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.WidgetUtil;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.util.HelpUtils;

public class GreetingsActivity extends BaseActivity {
    private static final String TAG = GreetingsActivity.class.getSimpleName();

    private GreetingsFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionUtils.setImmersive(this);
        setContentView(R.layout.simple_activity_layout);
        CommonNotchMethods.setActivityUseNotchScreen(GreetingsActivity.this);
        WidgetUtil.setupToolBar(this);
        setActivityFullScreenIfNeeded(getResources().getConfiguration());

        Intent intent = getIntent();
        // Receive data only when the intent carries data and a phone account id.
        if ((intent == null || intent.getData() == null
                || SafetyIntentHelper.getStringExtra(intent, "phone_account_id") == null)) {
            HwLog.w(TAG, "intent or intent.getDataBytes() or phone_account_id is null");
            HelpUtils.finishActivitySafely(this);
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment itself, so adding a new one
        // here would stack a duplicate in the container.
        if (savedInstanceState == null) {
            mFragment = new GreetingsFragment();
            fragmentManager.beginTransaction()
                    .replace(R.id.frame_container, mFragment, TAG)
                    .commit();
        } else {
            if (fragmentManager.findFragmentByTag(TAG) instanceof GreetingsFragment) {
                mFragment = (GreetingsFragment) fragmentManager.findFragmentByTag(TAG);
            }
        }
    }

    @Override
    public void onWindowInsetsChange(Rect insets) {
        super.onWindowInsetsChange(insets);
        if (mFragment instanceof IWindowContract) {
            ((IWindowContract) mFragment).onWindowInsetsChange(insets);
        }
    }

    @Override
    public void onBackInvokedCallback() {
        // The fragment decides first; the activity's default back handling runs only when
        // onBackPressed returns true.
        if (mFragment.onBackPressed()) {
            super.onBackInvokedCallback();
        }
    }
}
