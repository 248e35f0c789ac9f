package com.android.contacts.activities;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.contacts.calllog.ICallLogContract;

/**
 * Helpers the launcher screen offers its tabs.
 */
public class ContactListHelper {
    private final Context mContext;
    private String mVoicemailNumber;
    private boolean mIsVoicemailNumberRead;

    public ContactListHelper(Context context) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * Tells the call log, through the handler, when the voicemail number changed since the last
     * check, so rows showing it are rebuilt.
     */
    public void checkVoicemailNumberChange(Handler handler, ICallLogContract.Presenter presenter) {
        String number = null;
        try {
            TelephonyManager manager = mContext.getSystemService(TelephonyManager.class);
            number = manager == null ? null : manager.getVoiceMailNumber();
        } catch (SecurityException e) {
            // Without phone state permission the number stays unknown.
        }
        boolean changed = mIsVoicemailNumberRead && !TextUtils.equals(number, mVoicemailNumber);
        mVoicemailNumber = number;
        mIsVoicemailNumberRead = true;
        if (changed && handler != null && presenter != null) {
            handler.post(presenter::notifyVoicemailNumChanged);
        }
    }
}
