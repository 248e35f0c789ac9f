/*
 * Checks that the identity screen shows the IMEI as text and renders a barcode image for it. The
 * test seeds the Robolectric shadow TelephonyManager, starts the activity through start.Phone, and
 * then inspects the two views.
 */
package com.hihonor.contacts.dialpadfeature.dialpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.contacts.dialpadfeature.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device identity sheet shows the phone's IMEI as text and as a barcode.
 */
@RunWith(RobolectricTestRunner.class)
public class ESimNfcActivityTest {
    @Test
    public void showsTheImeiAndItsBarcode() {
        start.Phone.setUp(RuntimeEnvironment.getApplication());
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // The same IMEI is set for slot 0 and as the slot-less value, so the activity finds it
        // through either TelephonyManager getter.
        shadowOf(tm).setImei(0, "861234567890123");
        shadowOf(tm).setImei("861234567890123");
        ESimNfcActivity activity = start.Phone.show(ESimNfcActivity.class, new android.content.Intent()).get();
        TextView imei = activity.findViewById(R.id.imei_info);
        assertNotNull(imei);
        // The test asserts the parent row's visibility, not the text view's own, so a hidden
        // container fails the test even when the text is set.
        assertEquals(View.VISIBLE, ((View) imei.getParent()).getVisibility());
        assertTrue(imei.getText().toString().contains("861234567890123"));
        ImageView barcode = activity.findViewById(R.id.imei_img);
        // The barcode is only checked for a non-null drawable; its content is not compared.
        assertNotNull(barcode.getDrawable());
    }
}
