/*
 * The call history rows call these hooks with their views and PhoneCallDetails. Every method here
 * has an empty body, so the views stay as they are unless a subclass overrides them.
 */
package com.android.contacts.calllog;

import android.content.Context;

import com.android.contacts.PhoneCallDetails;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Carrier customisation of the call history rows; this base changes nothing, HwCustUtils creates
 * the Impl.
 */
public class HwCustCallLogDetailHistoryAdapter {
    public void hideCallTypeAndDurationView(HwTextView callTypeView, HwTextView durationView) {
    }

    public void setAttCallProtectionCallNumber(HwTextView numberView, CharSequence name) {
    }

    public void setCalltypeIconForSecondCallLog(Context context, HwImageView hdIcon, HwImageView speechIcon,
            PhoneCallDetails details) {
    }

    public void setVowifiIconForSecondCallLog(Context context, HwImageView hdIcon, PhoneCallDetails details) {
    }
}
