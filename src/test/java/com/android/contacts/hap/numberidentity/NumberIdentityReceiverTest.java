/*
 * Checks that broadcasting the action to refresh all number places clears the location cache. A
 * lookup through NumberLocationLoader first stores a place in NumberLocationCache. The broadcast
 * is then delivered by running the main looper, after which the same number has no cached place.
 * The region property is set once for the whole class, before any test runs.
 */
package com.android.contacts.hap.numberidentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.contacts.dialpadfeature.dialpad.compactbility.NumberLocationLoader;
import com.hihonor.contacts.standardlib.NumberLocationCache;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NumberIdentityReceiverTest {
    /** A phone sold in China, where the number places are refreshed. */
    @BeforeClass
    public static void chinaPhone() {
        SystemPropertiesEx.set("ro.product.locale.region", "CN");
    }

    /** The number-place refresh empties the place cache that the dial pad fills and reads. */
    @Test
    public void refreshEmptiesTheDialPadsPlaceCache() {
        Application app = RuntimeEnvironment.getApplication();
        String number = "+16502530000";
        // The lookup both returns the place and stores it in the cache, which the next two asserts
        // confirm before the refresh is sent.
        String place = NumberLocationLoader.getAndUpdateGeoNumLocation(app, number);
        assertFalse(TextUtils.isEmpty(place));
        assertEquals(place, NumberLocationCache.getLocation(number));

        app.sendBroadcast(new Intent("com.hihonor.intent.action.UPDATE_NUMBER_LOCATION_ALL"));
        // Broadcasts are delivered on the main looper, so without idling it the receiver would not
        // yet have run when the cache is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(NumberLocationCache.getLocation(number));
    }
}
