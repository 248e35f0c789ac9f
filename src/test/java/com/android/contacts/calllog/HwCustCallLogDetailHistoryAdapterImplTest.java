/*
 * Checks the icon rule of the carrier-specific call log history adapter returned by
 * HwCustUtils.createObj: with the carrier config flag on, the first icon follows the call's HD
 * type and the second stays hidden.
 */
package com.android.contacts.calllog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.PersistableBundle;
import android.telephony.CarrierConfigManager;
import android.view.View;
import android.widget.LinearLayout;

import com.android.contacts.PhoneCallDetails;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HwCustCallLogDetailHistoryAdapterImplTest {
    /**
     * Where the carrier asks for it, a history row shows the HD mark of an HD call alone, and no
     * mark for a call of unknown kind.
     */
    @Test
    public void carrierHdIconFollowsTheCallKind() {
        Context context = RuntimeEnvironment.getApplication();
        PersistableBundle config = new PersistableBundle();
        config.putBoolean("show_calltype_icon_second_calllog", true);
        // The flag is stored for subscription 0, the same ID the call gets below, so the call's
        // subscription and the stored config match.
        shadowOf(context.getSystemService(CarrierConfigManager.class)).setConfigForSubId(0, config);
        HwCustCallLogDetailHistoryAdapter cust = (HwCustCallLogDetailHistoryAdapter) HwCustUtils.createObj(
                HwCustCallLogDetailHistoryAdapter.class);
        HwImageView first = new HwImageView(context);
        HwImageView second = new HwImageView(context);
        LinearLayout row = new LinearLayout(context);
        row.addView(first, new LinearLayout.LayoutParams(1, 1));
        row.addView(second, new LinearLayout.LayoutParams(1, 1));
        PhoneCallDetails call = new PhoneCallDetails();
        call.subscriptionID = 0;

        // HD type 1 makes the first icon visible and keeps the second gone.
        call.mHdType = 1;
        cust.setCalltypeIconForSecondCallLog(context, first, second, call);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.GONE, second.getVisibility());

        // The same views are reused, so type 0 must turn the first icon back from visible to gone,
        // not just leave it untouched.
        call.mHdType = 0;
        cust.setCalltypeIconForSecondCallLog(context, first, second, call);
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.GONE, second.getVisibility());
    }
}
