package com.android.contacts.vcard;

import android.app.Activity;
import android.widget.Toast;

import com.hihonor.contacts.R;

/**
 * Tells the user, on the screen that asked for it, how an export ended.
 */
public class NotificationImportExportListener {
    private final Activity mContext;

    public NotificationImportExportListener(Activity activity) {
        mContext = activity;
    }

    public void onExportFailed(ExportRequest request) {
        mContext.runOnUiThread(() -> Toast.makeText(mContext.getApplicationContext(),
                R.string.export_contacts_failed_title, Toast.LENGTH_SHORT).show());
    }
}
