/*
 * Tests the car screens: a dialer with recents, contacts and keypad pages, and a SIM chooser that
 * picks the slot for a call. Each test's application class, set through @Config, decides how many
 * SIM slots are ready before the app's onCreate. show() records every controller so that tearDown
 * can close them. startDialer() inserts one outgoing call and one contact before opening the
 * dialer. Further helpers collect the shown texts, click list rows, and work out the background
 * colours and WCAG contrast that the theme test checks.
 */
package com.hihonor.carcontact.carlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.contacts.ContactsApplication;
import com.android.contacts.clone.CloneProviderTest;
import com.hihonor.contacts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import start.Phone;

/**
 * The car screens as the car host starts them: the component with the page, theme and orientation
 * extras, on a landscape car screen. The phone has two SIM slots whose states are set before the
 * app's process starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-car-mdpi", application = CarlifeTest.TwoSimPhone.class)
public class CarlifeTest {
    /** A phone with a SIM ready in each of its two slots when the app's process starts. */
    public static class TwoSimPhone extends ContactsApplication {
        /**
         * The number of ready slots; subclasses override it, and it is read once in onCreate.
         */
        int sims() {
            return 2;
        }

        @Override
        public void onCreate() {
            // Called before super.onCreate, so the SIM states are in place for everything the app
            // sets up at startup.
            Phone.setSims(this, sims());
            super.onCreate();
        }
    }

    /** Slot 0 ready, slot 1 empty. */
    public static class OneSimPhone extends TwoSimPhone {
        @Override
        int sims() {
            return 1;
        }
    }

    /** Both slots empty. */
    public static class NoSimPhone extends TwoSimPhone {
        @Override
        int sims() {
            return 0;
        }
    }

    private Application mApp;
    /**
     * Every controller opened through show(), in order, so that each can be closed after the test.
     */
    private final List<ActivityController<?>> mShown = new ArrayList<>();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        Phone.setUp(mApp);
    }

    /** The car host leaves: its screens end, as the theme manager's observers they were. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : mShown) {
            // close() takes each activity through the rest of its lifecycle to destroy.
            controller.close();
        }
    }

    private <T extends Activity> ActivityController<T> show(Class<T> cls, Intent intent) throws InterruptedException {
        ActivityController<T> controller = Phone.show(cls, intent);
        mShown.add(controller);
        // Waits for the screen's asynchronous loading before the caller inspects it.
        settle();
        return controller;
    }

    private static void settle() throws InterruptedException {
        // Twenty rounds of idling and a 20 ms real sleep give about 400 ms for background loads to
        // post their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private ActivityController<CarlifeDialerActivity> startDialer() throws Exception {
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, "5551234");
        call.put(Calls.TYPE, Calls.OUTGOING_TYPE);
        // Dated now, so it is the newest call in the log.
        call.put(Calls.DATE, System.currentTimeMillis());
        mApp.getContentResolver().insert(Calls.CONTENT_URI, call);
        CloneProviderTest.insertContact(mApp.getContentResolver(), "Bea", "5550001");
        // Opens page 0 (recents) in dark landscape mode, and adds NEW_TASK because the start comes
        // from the application context.
        Intent intent = new Intent().setComponent(new ComponentName(mApp, CarlifeDialerActivity.class))
                .putExtra("currentPageIndex", 0).putExtra("isDarkMode", true).putExtra("isLand", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return show(CarlifeDialerActivity.class, intent);
    }

    /**
     * Walks the view tree depth first and appends each shown TextView's text followed by '|'; for
     * example, the tab bar gives "Recents|Contacts|Keypad|".
     */
    private static String shownTexts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    private static void tapRow(ListView list, int position) {
        // Passes the row view, position and id that the adapter gives, which are the same
        // arguments a real tap on the row delivers to the listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity chooseSub() throws InterruptedException {
        // The chooser's action with a tel: URI, which is how the car host asks for a call to be
        // placed.
        Intent intent = new Intent("hihonor.auto.intent.action.CHOOSE_SUB", Uri.parse("tel:10086"));
        return show(CarlifeChooseSubActivity.class, intent).get();
    }

    @Test
    public void theDialerShowsItsThreeTabsWithTheCallsAndContacts() throws Exception {
        CarlifeDialerActivity activity = startDialer().get();

        // Uses startsWith because other shown texts may follow the three tab labels.
        assertTrue(shownTexts(activity.findViewById(R.id.carlife_tab_bar)).startsWith("Recents|Contacts|Keypad|"));
        ListView calls = activity.findViewById(R.id.carlife_call_log_list);
        // There is exactly one row, for the one call inserted in startDialer().
        assertEquals(1, calls.getAdapter().getCount());
        assertTrue(shownTexts(calls).contains("5551234"));
        ListView contacts = activity.findViewById(R.id.contact_list);
        assertEquals(1, contacts.getAdapter().getCount());
        assertTrue(shownTexts(contacts).contains("Bea"));
    }

    @Test
    public void aCallFromTheLogOrContactsReachesTheChooserAndSim2DialsOnSubscription1() throws Exception {
        CarlifeDialerActivity activity = startDialer().get();

        tapRow(activity.findViewById(R.id.contact_list), 0);
        // Started activities are read from the application's shadow, which is also where the later
        // checks in this file look.
        Intent fromContacts = shadowOf(mApp).getNextStartedActivity();
        assertEquals("hihonor.auto.intent.action.CHOOSE_SUB", fromContacts.getAction());
        // For a tel: URI, the scheme-specific part is the number itself.
        assertEquals("5550001", fromContacts.getData().getSchemeSpecificPart());
        tapRow(activity.findViewById(R.id.carlife_call_log_list), 0);
        Intent fromLog = shadowOf(mApp).getNextStartedActivity();
        assertEquals("hihonor.auto.intent.action.CHOOSE_SUB", fromLog.getAction());
        assertEquals("5551234", fromLog.getData().getSchemeSpecificPart());

        // Opens the chooser with the very intent the dialer sent.
        show(CarlifeChooseSubActivity.class, fromLog);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView sims = dialog.findViewById(R.id.carlife_choose_sub_list);
        // Header rows are not counted, so 2 is one row for each ready slot of TwoSimPhone.
        assertEquals(2, sims.getAdapter().getCount() - sims.getHeaderViewsCount());
        assertTrue(shownTexts(sims).contains(Phone.sim(mApp, 1).getNetworkOperatorName() + "|"));
        // Picks the second SIM's row: with one header, for example, this is position 2.
        tapRow(sims, sims.getHeaderViewsCount() + 1);
        Intent call = shadowOf(mApp).getNextStartedActivity();
        assertEquals("android.intent.action.CALL_PRIVILEGED", call.getAction());
        assertEquals("5551234", call.getData().getSchemeSpecificPart());
        // The default of -1 makes a missing extra fail the check; 1 is the second slot's
        // zero-based index.
        assertEquals(1, call.getIntExtra("subscription", -1));
    }

    @Test
    @Config(application = OneSimPhone.class)
    public void theSimChooserStartedByTheCarHostDialsOnTheOnlyReadySim() throws Exception {
        // With only one ready slot, the chooser is expected to dial at once and finish without
        // asking.
        Activity activity = chooseSub();

        Intent call = shadowOf(mApp).getNextStartedActivity();
        assertEquals("android.intent.action.CALL_PRIVILEGED", call.getAction());
        // stripSeparators removes any formatting the number may have picked up.
        assertEquals("10086", PhoneNumberUtils.stripSeparators(call.getData().getSchemeSpecificPart()));
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(application = NoSimPhone.class)
    public void theSimChooserDialsOnASimThatBecameReadyAfterTheAppStarted() throws Exception {
        // Slot 1 becomes ready only after the NoSimPhone app has started, so the chooser must read
        // the state again when it runs.
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setSimState(1, TelephonyManager.SIM_STATE_READY);
        chooseSub();

        Intent call = shadowOf(mApp).getNextStartedActivity();
        // The null guard turns a missing start into an assertion failure instead of a
        // NullPointerException.
        assertEquals("android.intent.action.CALL_PRIVILEGED", call == null ? null : call.getAction());
    }

    /** The car host names the keypad in a new intent while the dialer is paused: the keypad shows. */
    @Test
    public void aNewIntentWhileThePausedDialerIsShownMovesToTheNamedPage() throws Exception {
        ActivityController<CarlifeDialerActivity> dialer = startDialer();
        dialer.pause();
        // A new intent reaches an activity while it is paused, so the pause, new intent and resume
        // happen in this order.
        dialer.newIntent(new Intent(dialer.get().getIntent()).putExtra("currentPageIndex", 2));
        dialer.resume();
        settle();

        androidx.viewpager.widget.ViewPager pager = dialer.get().findViewById(R.id.carlife_view_pager);
        // Page 2 is the keypad.
        assertEquals(2, pager.getCurrentItem());
    }

    /** A dial press without a ready SIM only says so; once a SIM is ready, the next press dials. */
    @Test
    @Config(application = NoSimPhone.class)
    public void theKeypadDialsOnceASimIsReadyAfterAPressWithoutOne() throws Exception {
        // Opens straight on the keypad, with no theme or orientation extras.
        Intent intent = new Intent().setComponent(new ComponentName(mApp, CarlifeDialerActivity.class))
                .putExtra("currentPageIndex", 2).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CarlifeDialerActivity activity = show(CarlifeDialerActivity.class, intent).get();
        activity.findViewById(R.id.one).performClick();
        activity.findViewById(R.id.two).performClick();
        activity.findViewById(R.id.three).performClick();
        // With no ready SIM, pressing dial should only show a toast and start nothing.
        activity.findViewById(R.id.dialButton).performClick();
        assertEquals(mApp.getString(com.hihonor.contacts.R.string.mobile_network_not_available),
                ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(mApp).getNextStartedActivity());

        Phone.setSims(mApp, 1);
        // The state change is announced the way the system does it, so the dialer learns of the
        // new SIM without being restarted.
        mApp.sendBroadcast(new Intent(Intent.ACTION_SIM_STATE_CHANGED));
        settle();
        activity.findViewById(R.id.dialButton).performClick();
        Intent call = shadowOf(mApp).getNextStartedActivity();
        assertEquals("android.intent.action.CALL_PRIVILEGED", call == null ? null : call.getAction());
        // 123 is the digits typed before the first press; they were kept after it.
        assertEquals("123", PhoneNumberUtils.stripSeparators(call.getData().getSchemeSpecificPart()));
    }

    /** The keypad's *, # and delete keys each look their own (shape and colour). */
    @Test
    public void theKeypadsStarPoundAndDeleteLookApart() throws Exception {
        CarlifeDialerActivity activity = startDialer().get();
        java.util.Set<String> looks = new java.util.HashSet<>();
        for (int id : new int[] {R.id.star, R.id.pound, R.id.carlife_deleteButton}) {
            GradientDrawable key = (GradientDrawable) ((android.widget.ImageView) activity.findViewById(id)).getDrawable();
            // Each key's shape and fill colour form one string; the set drops duplicates, so three
            // entries means three different looks.
            looks.add(key.getShape() + "/" + key.getColor().getDefaultColor());
        }
        assertEquals(3, looks.size());
    }

    @Test
    @Config(application = NoSimPhone.class)
    public void theSimChooserSaysSoWithoutAReadySim() throws Exception {
        Activity activity = chooseSub();

        assertEquals(mApp.getString(com.hihonor.contacts.R.string.mobile_network_not_available),
                ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(mApp).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    /** The colour behind a view: its own plain background or the nearest one around it. */
    private static int background(View view) {
        // Walks up the parents while each parent is a View, stopping at the top of the view tree.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            Drawable drawable = v.getBackground();
            if (drawable instanceof ColorDrawable) {
                return ((ColorDrawable) drawable).getColor();
            }
            // A GradientDrawable without a single fill colour does not count, and the walk moves
            // on to the parent.
            if (drawable instanceof GradientDrawable && ((GradientDrawable) drawable).getColor() != null) {
                return ((GradientDrawable) drawable).getColor().getDefaultColor();
            }
        }
        // Used when nothing up the tree has a plain colour.
        return Color.WHITE;
    }

    /** WCAG contrast of a (possibly translucent) text colour over an opaque background. */
    private static double contrast(int text, int back) {
        float alpha = Color.alpha(text) / 255f;
        // Blends each channel by the text's alpha; for example, white at alpha 128 (about 0.5)
        // over black gives about 128 in each channel.
        int shown = Color.rgb(Math.round(Color.red(text) * alpha + Color.red(back) * (1 - alpha)),
                Math.round(Color.green(text) * alpha + Color.green(back) * (1 - alpha)),
                Math.round(Color.blue(text) * alpha + Color.blue(back) * (1 - alpha)));
        double a = Color.luminance(shown) + 0.05;
        double b = Color.luminance(back) + 0.05;
        // Larger luminance plus 0.05 over smaller luminance plus 0.05, so the result runs from 1
        // to 21; white on black gives 1.05 / 0.05 = 21.
        return Math.max(a, b) / Math.min(a, b);
    }

    /** The least contrast of the shown texts (and hints of empty fields) with what lies behind them. */
    private static double leastContrast(View view, StringBuilder worst) {
        // Starts at MAX_VALUE, so a view with no text to judge leaves the minimum unchanged.
        double least = Double.MAX_VALUE;
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) {
            return least;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            boolean hint = text.getText().length() == 0;
            // Shown text is always judged; an empty field is judged by its hint only when that
            // hint is non-empty.
            if (!hint || text.getHint() != null && text.getHint().length() > 0) {
                int color = hint ? text.getCurrentHintTextColor() : text.getCurrentTextColor();
                least = contrast(color, background(view));
                // Records every text judged with its ratio to one decimal place, for example
                // "Keypad=7.2 ", so that a failure shows all of them.
                worst.append(hint ? text.getHint() : text.getText()).append('=')
                        .append(String.format("%.1f", least)).append(' ');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                least = Math.min(least, leastContrast(((ViewGroup) view).getChildAt(i), worst));
            }
        }
        return least;
    }

    @Test
    public void aThemeBroadcastSwitchesTheCarlifeScreenBetweenReadableLightAndDark() throws Exception {
        ActivityController<CarlifeDialerActivity> dialer = startDialer();
        // Mode 0 is expected to give a light background and mode 1 a dark one.
        for (int mode : new int[] {0, 1}) {
            Bundle extras = new Bundle();
            extras.putInt("auto_theme_mode", mode);
            // The mode is sent in the ordered broadcast's initial result extras, not in the
            // intent's own extras.
            mApp.sendOrderedBroadcast(new Intent("com.hihonor.auto.THEME_MODE_CHANGE"), null, null, null,
                    Activity.RESULT_OK, null, extras);
            settle();

            View root = dialer.get().findViewById(R.id.carlife_layout_root);
            // A background luminance above 0.5 counts as light.
            assertEquals(mode == 0, Color.luminance(background(root)) > 0.5);
            StringBuilder texts = new StringBuilder();
            double least = leastContrast(root, texts);
            // 4.5 is the WCAG minimum contrast for normal text; the message lists every ratio
            // measured.
            assertTrue(texts.toString(), least >= 4.5);
        }
    }
}
