/*
 * Tests for the dial pad: DialpadFragment runs inside HostActivity, which answers the feature-hub
 * service name with FeatureHubService. Each test calls start, which shows the host through
 * start.Phone.show, attaches a new fragment with commitNow and moves the looper clock two seconds
 * so the pad's delayed setup completes. Digit keys are fed touch events through tap, other buttons
 * are clicked through press, and the results are read from the digit field, the started intents,
 * the telecom shadow's last outgoing call or the latest dialog. Search tests insert contacts and
 * rebuild the smart-dial database before typing. The SIM tests change state held by an app-wide
 * manager and set one SIM again before they end.
 */
package com.hihonor.contacts.dialpadfeature.dialpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.media.ToneGenerator;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.database.DialerDatabaseHelper;
import com.hihonor.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The dial pad jobs, with DialpadFragment in a host that serves the feature hub as the launcher's
 * tab activity does.
 */
@RunWith(RobolectricTestRunner.class)
public class DialpadFragmentTest {
    /** The host of the dialer tab: it hands out the feature hub. */
    public static class HostActivity extends FragmentActivity {
        @Override
        public Object getSystemService(String name) {
            // Only this service name is answered here; every other name goes to the normal lookup.
            if ("com.hihonor.app.feature.feature_hub_service".equals(name)) {
                return FeatureHubService.Companion.getInstance(this);
            }
            return super.getSystemService(name);
        }
    }

    /**
     * Set by start and kept so tests can drive the host through pause, stop and destroy.
     */
    private ActivityController<HostActivity> mController;
    private HostActivity mActivity;
    private DialpadFragment mFragment;

    @Before
    public void setUp() throws Exception {
        start.Phone.setUp(RuntimeEnvironment.getApplication());
    }

    private void start(Intent intent) {
        mController = start.Phone.show(HostActivity.class, intent);
        mActivity = mController.get();
        // Each start uses a new fragment. commitNow attaches it synchronously, so its views exist
        // before the looper is run.
        mFragment = new DialpadFragment();
        mActivity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, mFragment).commitNow();
        // the pad finishes setting up in the first second (delayed tasks; calls less than a
        // second apart are dropped)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Lets background loads finish, up to two seconds. */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        // Up to 40 rounds of a 50 ms real sleep followed by a looper idle, about 2 s. Results
        // posted from background threads are delivered by the idle. When time runs out it returns
        // quietly, and the caller's next assertion fails.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag. Later sleeps then throw at once, so the loop keeps
                // polling without waiting.
                Thread.currentThread().interrupt();
            }
            idle();
        }
    }

    private static void idle() {
        // Runs only tasks already due at the looper's current time; it does not move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int layoutId) {
        mActivity.findViewById(layoutId).performClick();
        // Runs whatever the click posted, so the effect is visible when press returns.
        idle();
    }

    /** A finger on a key and off again, as the keys take their input from touches. */
    private void tap(int layoutId) {
        View key = mActivity.findViewById(layoutId);
        // Touches the key at its centre, using the size from the last layout.
        float x = key.getWidth() / 2f;
        float y = key.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time, and the up comes 50 ms later, a short tap rather than a
        // long press.
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The number of the last call handed to the telecom service. */
    private static String lastCalledNumber() {
        TelecomManager telecom = RuntimeEnvironment.getApplication().getSystemService(TelecomManager.class);
        // The shadow records the calls placed through TelecomManager; the address is a tel Uri
        // whose scheme-specific part is the number.
        ShadowTelecomManager.OutgoingCallRecord call = shadowOf(telecom).getLastOutgoingCall();
        // Fails here with a clear message when no call was placed, instead of a null dereference.
        assertNotNull(call);
        return call.address.getSchemeSpecificPart();
    }

    private String digits() {
        // The field may hold the number formatted with spaces or punctuation, so callers strip
        // what they don't compare.
        return ((EditText) mActivity.findViewById(R.id.digits)).getText().toString();
    }

    @Test
    public void typingKeysFillsTheDigits() {
        start(new Intent());
        tap(R.id.contacts_dialpad_one_layout);
        tap(R.id.contacts_dialpad_two_layout);
        // Star and pound are clicked while the digits are touched, so both input paths reach the
        // field.
        press(R.id.contacts_dialpad_star_layout);
        press(R.id.contacts_dialpad_pound_layout);
        // Spaces are removed because the field formats what is typed.
        assertEquals("12*#", digits().replace(" ", ""));
        press(R.id.deleteButton);
        assertEquals("12*", digits().replace(" ", ""));
        // The first tone played is DTMF 1, from the first tap.
        assertEquals(ToneGenerator.TONE_DTMF_1, ShadowToneGenerator.getPlayedTones().get(0).type());
    }

    @Test
    public void callButtonPlacesACallToTheTypedNumber() {
        start(new Intent());
        tap(R.id.contacts_dialpad_five_layout);
        tap(R.id.contacts_dialpad_five_layout);
        tap(R.id.contacts_dialpad_zero_layout);
        press(R.id.dialButton);
        // Taps 5, 5 and 0 reach telecom as the plain "550", without formatting.
        assertEquals("550", lastCalledNumber());
    }

    @Test
    public void dialIntentFillsTheDigits() {
        start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5551234")));
        // The digits of tel:5551234 land in the field; everything but digits is stripped before
        // the comparison.
        assertEquals("5551234", digits().replaceAll("[^0-9]", ""));
    }

    /**
     * Writes a raw contact with a null account and links a display-name row and a phone row to it
     * through back references to result 0, all in one batch.
     */
    private static void insertContact(String name, String number) throws Exception {
        ArrayList<android.content.ContentProviderOperation> ops = new ArrayList<>();
        ops.add(android.content.ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(android.content.ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
        ops.add(android.content.ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number).build());
        RuntimeEnvironment.getApplication().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    /** Types J-A-N ("526") with Jane Doe in the contacts; the list shows her. */
    private ListView searchJane() throws Exception {
        insertContact("Jane Doe", "13812345678");
        start(new Intent());
        // Rebuilt after the host starts and before typing, so the newly inserted contact is in the
        // index the search reads.
        DialerDatabaseHelper.getInstance(mActivity).updateSmartDialDatabase();
        // "526" = J-A-N on the keys
        tap(R.id.contacts_dialpad_five_layout);
        tap(R.id.contacts_dialpad_two_layout);
        tap(R.id.contacts_dialpad_six_layout);
        // The search results appear in this list.
        ListView list = mActivity.findViewById(R.id.freq_call_list);
        assertNotNull(list);
        // Results come from a background query, so the test waits up to 2 s for a non-empty
        // adapter.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void typedDigitsFindContactsByNumberAndName() throws Exception {
        // Only checks that some result exists, not which one.
        assertTrue(searchJane().getAdapter().getCount() > 0);
    }

    @Test
    public void longPressOnAResultOffersSendMessage() throws Exception {
        ListView list = searchJane();
        // With no row to reuse, getView builds a fresh one for the menu to point at.
        View row = list.getAdapter().getView(0, null, list);
        com.android.internal.view.menu.ContextMenuBuilder menu =
                new com.android.internal.view.menu.ContextMenuBuilder(mActivity);
        // Position 0 and id 0 point the context menu at the first result.
        mFragment.onCreateContextMenu(menu, list, new android.widget.AdapterView.AdapterContextMenuInfo(row, 0, 0));
        android.view.MenuItem sendMessage = null;
        // The send-message item is found by its title; if more than one matches, the last one
        // wins.
        for (int i = 0; i < menu.size(); i++) {
            if (mActivity.getString(R.string.contact_menu_send_message).equals(menu.getItem(i).getTitle().toString())) {
                sendMessage = menu.getItem(i);
            }
        }
        assertNotNull(sendMessage);
        menu.performItemAction(sendMessage, 0);
        Intent sms = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SENDTO intent targets Jane's number, compared with formatting removed.
        assertEquals("13812345678", sms.getData().getSchemeSpecificPart().replaceAll("[^0-9]", ""));
    }

    @Test
    public void aCallLogResultDoesNotKeepTheDefaultLabelOfTheContactRowItReuses() throws Exception {
        // Jane's number is marked primary so that her row shows it as her default number.
        insertContact("Jane Doe", "13812345678");
        ContentValues primary = new ContentValues();
        primary.put(ContactsContract.Data.IS_PRIMARY, 1);
        RuntimeEnvironment.getApplication().getContentResolver().update(ContactsContract.Data.CONTENT_URI, primary,
                ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[] {"13812345678"});
        // A call from a second number is logged. Both numbers begin with 138, so typing 1, 3 and 8
        // matches Jane and the call.
        start.Phone.logCall(RuntimeEnvironment.getApplication(), "13899990000", 0);
        start(new Intent());
        DialerDatabaseHelper.getInstance(mActivity).updateSmartDialDatabase();
        tap(R.id.contacts_dialpad_one_layout);
        tap(R.id.contacts_dialpad_three_layout);
        tap(R.id.contacts_dialpad_eight_layout);
        ListView list = mActivity.findViewById(R.id.freq_call_list);
        // Waits for at least two rows, one for the contact and one for the call.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // Jane's row shows her number as the default one; the call-log row then reuses it
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.recent_text_third_line).getVisibility());
        // The first row is passed back as convertView, so the adapter reuses it for the call-log
        // row, which must hide the third line again.
        row = list.getAdapter().getView(1, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.recent_text_third_line).getVisibility());
    }

    @Test
    public void speedDialKeyCallsTheAssignedNumber() {
        // Assigns 10086 to key 2 in the speed-dial table before the pad starts.
        ContentValues values = new ContentValues();
        values.put("key_number", 2);
        values.put("number", "10086");
        RuntimeEnvironment.getApplication().getContentResolver().insert(
                Uri.parse("content://com.hihonor.contacts.app/speed_dial"), values);
        start(new Intent());
        View key = mActivity.findViewById(R.id.contacts_dialpad_two_layout);
        // The long press looks the number up and then places the call, so the test waits until a
        // call is recorded.
        key.performLongClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelecomManager.class))
                .getLastOutgoingCall() != null);
        assertEquals("10086", lastCalledNumber());
    }

    @Test
    public void longPressZeroTypesPlus() {
        start(new Intent());
        mActivity.findViewById(R.id.contacts_dialpad_zero_layout).performLongClick();
        idle();
        // A long press on 0 puts "+" in the field with nothing else to strip.
        assertEquals("+", digits());
    }
    @Test
    public void rowActionsSendSmsAndSaveTheNumber() {
        start(new Intent());
        tap(R.id.contacts_dialpad_one_layout);
        tap(R.id.contacts_dialpad_two_layout);
        // The "12" typed is sent both to the SENDTO intent and to the new-contact intent.
        press(R.id.send_sms);
        Intent sms = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("12", sms.getData().getSchemeSpecificPart());
        press(R.id.new_contact);
        Intent editor = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, editor.getAction());
        // The phone extra can be spaced, so spaces are removed before the comparison.
        assertEquals("12", editor.getStringExtra(ContactsContract.Intents.Insert.PHONE).replace(" ", ""));
    }

    @Test
    public void deviceIdCodeOpensTheIdentitySheet() {
        start(new Intent());
        // The keys spell *#06#. On the final # the identity sheet starts and the field is cleared.
        press(R.id.contacts_dialpad_star_layout);
        press(R.id.contacts_dialpad_pound_layout);
        tap(R.id.contacts_dialpad_zero_layout);
        tap(R.id.contacts_dialpad_six_layout);
        press(R.id.contacts_dialpad_pound_layout);
        Intent sheet = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ESimNfcActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals("", digits());
    }

    @Test
    public void theFragmentServesTheDialpadFeature() {
        start(new Intent());
        // The feature service found for the host activity is this same fragment instance.
        assertEquals(mFragment,
                com.hihonor.contacts.dialpadfeature.dialpad.facade.DialpadFeature.Companion.getDialpadFeatureService(mActivity));
    }

    @Test
    public void pinyinInitialsFindAChineseName() throws Exception {
        // The name is written as Unicode escapes; the search has to match it by its pinyin
        // initials.
        insertContact("\u5f20\u4e09", "010 8888 1234");
        start(new Intent());
        DialerDatabaseHelper.getInstance(mActivity).updateSmartDialDatabase();
        // "zs": the initials of zhang san
        tap(R.id.contacts_dialpad_nine_layout);
        tap(R.id.contacts_dialpad_seven_layout);
        ListView list = mActivity.findViewById(R.id.freq_call_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Exactly one contact matches.
        assertEquals(1, list.getAdapter().getCount());
    }
    @Test
    public void longPressOneCallsTheVoicemailOrSaysItIsNotSet() {
        start(new Intent());
        mActivity.findViewById(R.id.contacts_dialpad_one_layout).performLongClick();
        idle();
        // With no voicemail number set, the long press on 1 shows the not-ready dialog, read here
        // as the most recent alert dialog.
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(mActivity.getString(R.string.dialog_voicemail_not_ready_message),
                shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        // Once TelephonyManager reports a voicemail number, the same long press starts an intent
        // with the voicemail scheme.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
                .setVoiceMailNumber("+8613800138000");
        mActivity.findViewById(R.id.contacts_dialpad_one_layout).performLongClick();
        idle();
        Intent voicemail = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("voicemail", voicemail.getData().getScheme());
    }

    @Test
    public void optionsMenuOpensThePhoneAccountSettings() {
        start(new Intent());
        // A RoboMenuItem carrying only the settings id is handed in, and onOptionsItemSelected
        // returns true when it handled the item.
        android.view.MenuItem item = new org.robolectric.fakes.RoboMenuItem(R.id.menu_phone_account_settings);
        assertTrue(mFragment.onOptionsItemSelected(item));
        Intent settings = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(TelecomManager.ACTION_CHANGE_PHONE_ACCOUNTS, settings.getAction());
    }

    @Test
    public void unassignedSpeedDialKeyOffersTheContactPicker() {
        start(new Intent());
        // Key 3 has no speed-dial entry here, so the long press asks first. The positive button
        // then opens a picker that carries key 3 in "key_speed_dial".
        mActivity.findViewById(R.id.contacts_dialpad_three_layout).performLongClick();
        idle();
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent picker = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(3, picker.getIntExtra("key_speed_dial", -1));
    }
    @Test
    public void clearDigitsBroadcastEmptiesTheDigitsWhenTheScreenStops() {
        start(new Intent());
        tap(R.id.contacts_dialpad_eight_layout);
        // The action string is sent exactly as the pad listens for it.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(mActivity)
                .sendBroadcast(new Intent("action_clear_dialpad_digist"));
        idle();
        // The field is checked only after pause and stop, as the test name says the clearing
        // happens when the screen stops.
        mController.pause().stop();
        idle();
        assertEquals("", digits());
    }
    @Test
    public void secretCodeGoesToItsListeners() {
        start(new Intent());
        // The keys spell *#*#4636#*#*; the digits between the *#*# and the #*#* are expected as
        // the first special code sent.
        press(R.id.contacts_dialpad_star_layout);
        press(R.id.contacts_dialpad_pound_layout);
        press(R.id.contacts_dialpad_star_layout);
        press(R.id.contacts_dialpad_pound_layout);
        tap(R.id.contacts_dialpad_four_layout);
        tap(R.id.contacts_dialpad_six_layout);
        tap(R.id.contacts_dialpad_three_layout);
        tap(R.id.contacts_dialpad_six_layout);
        press(R.id.contacts_dialpad_pound_layout);
        press(R.id.contacts_dialpad_star_layout);
        press(R.id.contacts_dialpad_pound_layout);
        press(R.id.contacts_dialpad_star_layout);
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        assertEquals("4636", shadowOf(tm).getSentDialerSpecialCodes().get(0));
        assertEquals("", digits());
    }

    @Test
    public void theHubAnnouncesTheDialpadFeature() {
        // The receiver is registered before start, so the announcement sent while the pad loads is
        // caught, and exactly one is expected.
        java.util.List<String> actions = new ArrayList<>();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(android.content.Context context, Intent intent) {
                        actions.add(intent.getAction());
                    }
                }, new android.content.IntentFilter("com.hihonor.contacts.appfeature.ACTION_FEATURE_LOADED_DIALPAD"));
        start(new Intent());
        assertEquals(1, actions.size());
    }
    @Test
    public void typedNumberIsFormattedForTheCountry() {
        // The default locale is saved and restored in finally, so later tests do not inherit US
        // formatting.
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.US);
        try {
            typeUsNumber();
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    private void typeUsNumber() {
        start(new Intent());
        // Ten digits, 2 0 2 5 5 5 0 1 2 3, are expected in US form as "(202) 555-0123", compared
        // exactly, formatting included.
        for (int key : new int[]{R.id.contacts_dialpad_two_layout, R.id.contacts_dialpad_zero_layout,
                R.id.contacts_dialpad_two_layout, R.id.contacts_dialpad_five_layout,
                R.id.contacts_dialpad_five_layout, R.id.contacts_dialpad_five_layout,
                R.id.contacts_dialpad_zero_layout, R.id.contacts_dialpad_one_layout,
                R.id.contacts_dialpad_two_layout, R.id.contacts_dialpad_three_layout}) {
            tap(key);
        }
        assertEquals("(202) 555-0123", digits());
    }

    @Test
    public void emergencyNumberIsCalledWithoutASim() {
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // Slot 0 is reported as having no SIM; dialing 1, 1, 2 must still reach telecom.
        shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        start(new Intent());
        tap(R.id.contacts_dialpad_one_layout);
        tap(R.id.contacts_dialpad_one_layout);
        tap(R.id.contacts_dialpad_two_layout);
        press(R.id.dialButton);
        assertEquals("112", lastCalledNumber());
    }
    @Test
    public void launcherDialerTabCallsTheNumberOfADialIntent() throws Exception {
        // Every permission the app's manifest requests is granted before PeopleActivity is built.
        android.content.pm.PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        // The DIAL intent goes to the launcher activity; after two seconds of looper time its
        // dialer tab holds the number and its call button dials it.
        ActivityController<com.android.contacts.activities.PeopleActivity> controller = Robolectric.buildActivity(
                com.android.contacts.activities.PeopleActivity.class,
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10010"))).setup();
        FragmentActivity launcher = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        EditText digits = launcher.findViewById(R.id.digits);
        assertNotNull(digits);
        assertEquals("10010", digits.getText().toString().replaceAll("[^0-9]", ""));
        launcher.findViewById(R.id.dialButton).performClick();
        idle();
        assertEquals("10010", lastCalledNumber());
        // The launcher activity is taken down at the end of the test.
        controller.pause().stop().destroy();
        idle();
    }
    @Test
    public void secondSimShowsOneCallButtonPerSim() {
        start(new Intent());
        // With one SIM, only the single call button shows.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.dialButton).getVisibility());
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // After start.Phone.setSims, the manager is refreshed and the SIM-change broadcast is
        // sent; 500 ms of looper time let the pad swap in one button per card.
        start.Phone.setSims(RuntimeEnvironment.getApplication(), 2);
        com.hihonor.simstate.SimStateManager sims = com.hihonor.simstate.SimStateManager.getInstance(mActivity);
        sims.updateSimState();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(mActivity)
                .sendBroadcast(new Intent("com.hihonor.simstate.ACTION_SIM_STATE_CHANGED"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.nameDialButton2).getVisibility());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.nameDialButton3).getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.dialButton).getVisibility());
        // each button names its card
        assertEquals("Carrier 1", ((android.widget.TextView) mActivity.findViewById(R.id.nameDialButton2)).getText().toString());
        assertEquals("Carrier 2", ((android.widget.TextView) mActivity.findViewById(R.id.nameDialButton3)).getText().toString());
        // back to one SIM for the other tests (the SIM states are kept by the app-wide manager)
        shadowOf(tm).setActiveModemCount(1);
        shadowOf(tm).setSimState(1, TelephonyManager.SIM_STATE_UNKNOWN);
        sims.updateSimState();
    }

    /**
     * The network's names for the cards, broadcast by the telephony, reach the pad: its SIM buttons
     * show them, but a name the user gave a card in settings comes first.
     */
    @Test
    public void operatorNameBroadcastReachesThePad() {
        start(new Intent());
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        start.Phone.setSims(RuntimeEnvironment.getApplication(), 2);
        com.hihonor.simstate.SimStateManager sims = com.hihonor.simstate.SimStateManager.getInstance(mActivity);
        sims.updateSimState();
        // Refreshing the manager without a broadcast still leaves the single call button showing.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.dialButton).getVisibility());

        // Slot 0 gets its name as the last argument and slot 1 as the one before it, each with
        // null in the other place; each button shows the name it was given.
        start.Phone.sendOperator(RuntimeEnvironment.getApplication(), 0, null, "Alpha Mobile");
        start.Phone.sendOperator(RuntimeEnvironment.getApplication(), 1, "Beta Tel", null);
        idle();
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.nameDialButton3).getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.dialButton).getVisibility());
        assertEquals("Alpha Mobile", ((android.widget.TextView) mActivity.findViewById(R.id.nameDialButton2)).getText().toString());
        assertEquals("Beta Tel", ((android.widget.TextView) mActivity.findViewById(R.id.nameDialButton3)).getText().toString());

        // Card 0 gets a user name, and the operator broadcast is sent again; its button then shows
        // "Work" instead of the network's name.
        start.Phone.nameCard(RuntimeEnvironment.getApplication(), 0, "Work");
        start.Phone.sendOperator(RuntimeEnvironment.getApplication(), 0, null, "Alpha Mobile");
        idle();
        assertEquals("Work", ((android.widget.TextView) mActivity.findViewById(R.id.nameDialButton2)).getText().toString());
        assertEquals("Beta Tel", ((android.widget.TextView) mActivity.findViewById(R.id.nameDialButton3)).getText().toString());
        // One SIM again, as in the previous test, since the manager keeps its state across tests.
        shadowOf(tm).setActiveModemCount(1);
        shadowOf(tm).setSimState(1, TelephonyManager.SIM_STATE_UNKNOWN);
        sims.updateSimState();
    }
}
