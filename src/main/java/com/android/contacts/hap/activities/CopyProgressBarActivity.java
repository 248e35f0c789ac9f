/*
 * Starts a copy service and mirrors its progress in a horizontal progress bar, closing with a
 * toast of the copied count. The service reports through a Messenger wrapping mHandler. On a
 * configuration change the old instance is retained through onRetainNonConfigurationInstance, and
 * the new one registers itself as that instance's successor, so messages still reaching the old
 * handler are forwarded to the visible screen.
 */
package com.android.contacts.hap.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.contacts.hap.copy.CopyContactService;
import com.hihonor.contacts.R;

/**
 * Starts the copy service handed over in the extra "bundle" (as its "intent") and shows its
 * progress until it ends.
 */
public class CopyProgressBarActivity extends Activity {
    private ProgressBar mProgressBar;

    /**
     * Set on the retained old instance by its recreated replacement. The service keeps the first
     * messenger, so the old handler must pass every message on to here.
     */
    private CopyProgressBarActivity mSuccessor;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mSuccessor != null) {
                mSuccessor.mHandler.handleMessage(msg);
                return;
            }
            if (msg.what == CopyContactService.MSG_PROGRESS) {
                // arg2 is the total and arg1 the count so far. The max is set first so the new
                // progress is not clamped to a smaller old max.
                mProgressBar.setMax(msg.arg2);
                mProgressBar.setProgress(msg.arg1);
            } else if (msg.what == CopyContactService.MSG_FINISHED) {
                Toast.makeText(CopyProgressBarActivity.this, getResources().getQuantityString(
                        R.plurals.contacts_copied, msg.arg1, msg.arg1), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        setContentView(mProgressBar);
        setTitle(R.string.import_sim_contacts);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        Intent service = bundle == null ? null : bundle.getParcelable("intent");
        if (service == null) {
            finish();
            return;
        }
        // Only a fresh start launches the service. A recreated screen keeps listening through the
        // old instance instead of starting a second copy.
        if (savedInstanceState == null) {
            service.putExtra(CopyContactService.EXTRA_MESSENGER, new Messenger(mHandler));
            startService(service);
        } else {
            Object previous = getLastNonConfigurationInstance();
            if (previous instanceof CopyProgressBarActivity) {
                ((CopyProgressBarActivity) previous).mSuccessor = this;
            }
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return this;
    }
}
