/*
 * Runs ManageContactsActivity with one ready SIM in slot 0 that holds one contact. The activity's
 * list must offer a single import entry labelled with the card's display label. Tapping that entry
 * must start CopyProgressBarActivity. The copy intent nested in that start must list slot 0 as
 * ready and give a total of one SIM contact. tearDown clears SimStateManager's static instance.
 */
package com.android.contacts.interactions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.contacts.hap.activities.CopyProgressBarActivity;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.hihonor.simstate.SimStateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import start.Phone;

@RunWith(RobolectricTestRunner.class)
public class ManageContactsActivityTest {
    @After
    public void tearDown() throws ReflectiveOperationException {
        Field instance = SimStateManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aReadySimIsOfferedAndATapImportsItsContacts() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setVoiceCapable(false);
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(Phone.sim(app, 0)).setSimSerialNumber("8986001");
        // The state and serial number are set on the shadows first and only then pushed to
        // SimStateManager, so the activity sees a ready card.
        SimStateManager.getInstance(app).updateSimState();
        Phone.putSimContact(app, 0, "Ann", "5550101");

        ManageContactsActivity activity = Phone.show(ManageContactsActivity.class, new Intent()).get();
        // The list is taken as the first child of the activity's content view.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Import from " + SimFactoryManager.getSimCardDisplayLabel(0), list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        Intent progress = null;
        // The progress screen may start only after background work, so each round sleeps 10 ms,
        // runs pending main-looper tasks and checks for a started activity, for up to 2000 rounds.
        for (int i = 0; i < 2000 && progress == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            progress = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(CopyProgressBarActivity.class.getName(), progress.getComponent().getClassName());
        // The copy request travels as a Parcelable intent under the key intent, inside the bundle
        // extra named bundle.
        Intent copy = progress.getBundleExtra("bundle").getParcelable("intent");
        assertEquals(List.of(0), copy.getIntegerArrayListExtra("sim_ready_list"));
        assertEquals(1, copy.getIntExtra("total_sim_contacts_count", 0));
    }
}
