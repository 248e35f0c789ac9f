/*
 * Checks the SIM import wizard dialog from start to end. setUp marks SIM slot 0 ready, refreshes
 * the SimStateManager singleton, stores two SIM contacts and shows a host activity. tearDown
 * clears the singleton by reflection so the next test builds a fresh one. Accepting the wizard
 * starts the copy progress activity, which in turn starts the copy service. The tests drive each
 * of these steps by hand and poll with await. Choosing remind-me-later must mark the card as
 * handled without copying anything.
 */
package com.android.contacts.hap.copy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.telephony.TelephonyManager;

import androidx.fragment.app.FragmentActivity;

import com.android.contacts.hap.activities.CopyProgressBarActivity;
import com.hihonor.contacts.standardlib.SharePreferenceUtil;
import com.hihonor.simstate.SimStateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import start.Phone;

@RunWith(RobolectricTestRunner.class)
public class SimContactsWizardDialogTest {
    private Application mApp;
    private FragmentActivity mActivity;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        Phone.setUp(mApp);
        TelephonyManager telephony = mApp.getSystemService(TelephonyManager.class);
        // Slot 0 is set ready before updateSimState, so the state manager reads the card as
        // present.
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_READY);
        SimStateManager.getInstance(mApp).updateSimState();
        for (String name : new String[] {"Ann", "Ben"}) {
            // Each number is 555 followed by the name length, which gives 5553 for both Ann and
            // Ben.
            Phone.putSimContact(mApp, 0, name, "555" + name.length());
        }
        mActivity = Phone.show(FragmentActivity.class, new Intent()).get();
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        // Sets the private static sInstance to null, so SIM state read in this test is not reused
        // by the next one.
        Field instance = SimStateManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Polls up to 200 times, 10 ms apart (about two seconds), idling the main looper each time,
     * and returns the first non-null value. The last try may still return null. Boolean conditions
     * are written as "true or null" to fit this.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(10);
        }
        return value.get();
    }

    private AlertDialog showWizard() {
        // Shows the wizard through the Kotlin companion, then idles so the dialog exists before
        // the latest dialog is read.
        SimContactsWizardDialog.Companion.showImportWizard(mActivity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Collects the display names of every structured-name data row, sorted by name, so the
     * expected list is alphabetical.
     */
    private List<String> phoneNames() {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = mApp.getContentResolver().query(Data.CONTENT_URI, new String[] {StructuredName.DISPLAY_NAME},
                Data.MIMETYPE + "=?", new String[] {StructuredName.CONTENT_ITEM_TYPE}, StructuredName.DISPLAY_NAME)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    @Test
    public void importCopiesTheSimContactsIntoThePhone() throws Exception {
        // Before any import, slot 0 still counts as a new card.
        assertEquals(List.of(0), ImportSimContactsHelperKt.filterNewSim(mApp, List.of(0)));
        showWizard().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits for the progress activity intent, which the application's shadow records.
        Intent progress = await(() -> shadowOf(mApp).getNextStartedActivity());
        assertEquals(CopyProgressBarActivity.class.getName(), progress.getComponent().getClassName());
        // Setting up the progress activity starts the copy service. Robolectric only records that
        // intent, so the service is built and started by hand with start id 1.
        Robolectric.buildActivity(CopyProgressBarActivity.class, progress).setup();
        Intent copy = shadowOf(mApp).getNextStartedService();
        Robolectric.buildService(CopyContactService.class, copy).create().startCommand(0, 1);
        // Waits until both SIM contacts appear as structured-name rows.
        await(() -> phoneNames().size() == 2 ? true : null);

        assertEquals(List.of("Ann", "Ben"), phoneNames());
        // The card is marked imported: it isn't offered again.
        assertTrue(ImportSimContactsHelperKt.filterNewSim(mApp, List.of(0)).isEmpty());
    }

    @Test
    public void theProgressTurnedDuringTheCopyStillClosesAtItsEnd() throws Exception {
        showWizard().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent progress = await(() -> shadowOf(mApp).getNextStartedActivity());
        ActivityController<CopyProgressBarActivity> screen =
                Robolectric.buildActivity(CopyProgressBarActivity.class, progress).setup();
        // Recreates the progress screen before the copy runs. The recreated instance must still
        // finish when the service completes.
        screen.recreate();
        Intent copy = shadowOf(mApp).getNextStartedService();
        Robolectric.buildService(CopyContactService.class, copy).create().startCommand(0, 1);

        assertEquals(Boolean.TRUE, await(() -> screen.get().isFinishing() ? true : null));
    }

    @Test
    public void remindMeLaterIgnoresTheCardAndKeepsTheTip() {
        // The negative button must not start a copy, yet slot 0 is filtered out afterwards and the
        // import-tip preference reads true.
        showWizard().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ImportSimContactsHelperKt.filterNewSim(mApp, List.of(0)).isEmpty());
        assertTrue(SharePreferenceUtil.getDefaultSpDe(mApp).getBoolean("key_should_show_import_tip", false));
        assertTrue(phoneNames().isEmpty());
    }
}
