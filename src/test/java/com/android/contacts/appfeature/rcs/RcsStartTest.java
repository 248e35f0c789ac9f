/*
 * Starts the application as a phone whose carrier config and user switch both enable RCS. It then
 * checks that three entry points reach the RCS service: a dial intent and typed dial-pad digits
 * each lead to a capability request for their number, and opening a contact's detail page
 * registers callback 1501. RcsPhone prepares the phone and the carrier config before
 * ContactsApplication.onCreate runs, so the RCS module finds them at start-up.
 */
package com.android.contacts.appfeature.rcs;

import static com.android.contacts.detail.DetailTestData.contactIdOf;
import static com.android.contacts.detail.DetailTestData.insertRawContact;
import static com.android.contacts.detail.DetailTestData.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.Contacts;
import android.widget.EditText;

import com.android.contacts.ContactsApplication;
import com.android.contacts.activities.ContactDetailActivity;
import com.android.contacts.activities.PeopleActivity;
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.DialpadFragment;
import com.hihonor.contacts.dialpadfeature.dialpad.DialpadFragmentTest;
import com.hihonor.rcs.standin.RcsServiceApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The RCS module as the application starts it, on a phone whose carrier enables RCS, whose user
 * switched RCS on and which has the RCS service app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RcsStartTest.RcsPhone.class)
public class RcsStartTest {
    /** The phone (its RCS switch on) and the carrier's config, in place before the app starts. */
    public static class RcsPhone extends ContactsApplication {
        @Override
        public void onCreate() {
            // The phone setup and the carrier flag come before super.onCreate() so that they are
            // in place when the application initializes.
            start.Phone.setUp(this);
            start.Phone.setCarrierConfig(this, "hn_rcs_enabler=true");
            super.onCreate();
        }
    }

    @Test
    public void dialPadAndDetailPageLoadTheirRcsParts() throws Exception {
        RcsServiceApp rcs = start.Phone.rcs();
        // a number dialled before the RCS service has connected is asked about once it connects
        start.Phone.show(PeopleActivity.class, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086")));
        // Advances the main looper clock by 3 s so that delayed and queued work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(rcs.requestedNumbers().toString(), rcs.requestedNumbers().contains("10086"));

        // The dial pad is tested in its own host activity; commitNow adds the fragment at once, so
        // its views exist right away.
        DialpadFragmentTest.HostActivity host =
                Robolectric.buildActivity(DialpadFragmentTest.HostActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new DialpadFragment()).commitNow();
        // Two more seconds of looper time pass before digits are typed into the dial pad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) host.findViewById(R.id.digits)).setText("10010");
        // waitUntil polls until the typed number has been requested; the assert after it prints
        // the requested numbers if that never happened.
        waitUntil(() -> rcs.requestedNumbers().contains("10010"));
        assertTrue(rcs.requestedNumbers().toString(), rcs.requestedNumbers().contains("10010"));

        // contactIdOf turns the inserted raw contact into its contact id, which the detail intent
        // needs as a Contacts URI.
        long contactId = contactIdOf(insertRawContact("Ann Lee", "5551234"));
        Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId))).setup();
        // The detail page is expected to register callback 1501, the same id RcsMsgUtilsTest uses.
        waitUntil(() -> rcs.registeredCallbacks().contains(1501));
        assertTrue(rcs.registeredCallbacks().toString(), rcs.registeredCallbacks().contains(1501));
    }
}
