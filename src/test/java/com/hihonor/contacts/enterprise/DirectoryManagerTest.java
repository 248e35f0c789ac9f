/*
 * Exercises the enterprise directory code against the Robolectric package manager and a fake
 * incoming provider. A search first calls the app's provider. With status 1 and a launcher
 * activity, the app is started; with status 0 nothing starts; without a launcher entry, a toast
 * appears and nothing starts. Other tests cover VoIP dialing without capacity, signature checks
 * for whitelisted packages, per-package capacity observers, and the package-change receiver
 * filter. setUp loads the whitelist first because capacityState and the receiver filter both read
 * it.
 */
package com.hihonor.contacts.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DirectoryManagerTest {
    /**
     * This is the enterprise package every test here uses; its incoming provider is registered at
     * this name plus ".contact.incoming".
     */
    private static final String ELINK = "com.ss.android.lark.honorelink";

    /** The enterprise app's incoming provider: opens its search page when asked. */
    public static class IncomingProvider extends ContentProvider {
        /**
         * Holds the keyword from the last toSearchPage call. It is static so the test can read
         * what DirectoryManager sent after the call returns.
         */
        static String sKeyword;
        /**
         * The status returned to the caller. Tests set it to 1 to accept a search and to 0 to
         * refuse one, before the search starts.
         */
        static int sStatus = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Any other method name gets null, so only the search request is answered.
            if (!"toSearchPage".equals(method)) {
                return null;
            }
            // extras is read without a null check, so the caller must pass a Bundle that carries
            // the keyword.
            sKeyword = extras.getString("keyword");
            Bundle result = new Bundle();
            result.putInt("status", sStatus);
            return result;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WhiteListManager.getInstance().initWhiteList();
    }

    /**
     * Registers a MAIN/LAUNCHER activity for the package so its launch intent resolves. The
     * no-launcher test skips this call.
     */
    private void installElink() {
        ComponentName main = new ComponentName(ELINK, ELINK + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Polls up to 100 times, idling the main looper and sleeping 20 ms between tries. This gives
     * asynchronous work about 2 seconds (100 × 20 ms) to start an activity; it returns null if
     * none starts.
     */
    private Intent awaitStartedActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void searchLinkAsksTheEnterpriseAppAndOpensIt() throws Exception {
        installElink();
        // The provider is registered under the package name plus ".contact.incoming", the
        // authority the search calls.
        Robolectric.setupContentProvider(IncomingProvider.class, ELINK + ".contact.incoming");
        IncomingProvider.sStatus = 1;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new DirectoryManager(ELINK).startSearchELink(activity, "+86 10 1234 5678");

        Intent launch = awaitStartedActivity(activity);
        assertNotNull(launch);
        assertEquals(ELINK, launch.getComponent().getPackageName());
        // The number reaches the provider unchanged, with its plus sign and spaces.
        assertEquals("+86 10 1234 5678", IncomingProvider.sKeyword);
    }

    @Test
    public void aRefusedSearchOpensNothing() throws Exception {
        installElink();
        Robolectric.setupContentProvider(IncomingProvider.class, ELINK + ".contact.incoming");
        IncomingProvider.sStatus = 0;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new DirectoryManager(ELINK).startSearchELink(activity, "10086");

        // With status 0, the wait runs all 100 rounds and finds no started activity.
        assertNull(awaitStartedActivity(activity));
    }

    @Test
    public void aSearchForAnAppWithoutALauncherScreenOnlyTellsTheUser() throws Exception {
        // installElink is not called here, so the package has no launcher activity even though the
        // provider accepts the search.
        Robolectric.setupContentProvider(IncomingProvider.class, ELINK + ".contact.incoming");
        IncomingProvider.sStatus = 1;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new DirectoryManager(ELINK).startSearchELink(activity, "10086");

        assertNull(awaitStartedActivity(activity));
        // Exactly one toast is shown, and it is the only feedback for the missing launcher screen.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void voipDialNeedsTheAppsCapacity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DirectoryManager(ELINK).startVoipDial(activity, "10086");
        // Checked right away without idling: with no capacity registered, nothing starts and
        // capacity 1 reports unsupported.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(CapacityManager.getInstance(app).isCapacitySupported(ELINK, 1));
    }

    @Test
    public void onlyWhitelistedAppsWithTheirOwnSignaturePass() {
        PackageInfo info = new PackageInfo();
        info.packageName = ELINK;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = ELINK;
        info.applicationInfo.enabled = true;
        // A made-up signature: the package is on the whitelist yet fails checkApkSignatures, and
        // an unlisted package fails too.
        info.signatures = new Signature[]{new Signature("0102030405")};
        shadowOf(app.getPackageManager()).installPackage(info);

        assertFalse(DirectoryUtils.checkApkSignatures(app, ELINK));
        assertFalse(DirectoryUtils.checkApkSignatures(app, "com.example.notlisted"));
        assertTrue(WhiteListManager.getInstance().isPackageInWhiteList(ELINK));
    }

    @Test
    public void removingOneAppKeepsWatchingTheOthersCapacity() {
        String welink = DirectoryConstant.PACKAGE_NAME_WELINK;
        CapacityManager manager = new CapacityManager(app);
        manager.registerCapacityStateObserver(welink);
        manager.registerCapacityStateObserver(ELINK);

        // Unregistering one package must leave the other package's observer in place, since each
        // observer is keyed by its own capacity_state URI.
        manager.unRegisterCapacityStateObserver(welink);

        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(capacityState(welink)).isEmpty());
        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(capacityState(ELINK)).size());
    }

    private static Uri capacityState(String packageName) {
        // The lookup URI is the package's whitelist authority string followed by
        // "/capacity_state".
        return Uri.parse(WhiteListManager.getInstance().getAuthorityByPackageName(packageName) + "/capacity_state");
    }

    @Test
    public void packageChangesOfWhitelistedAppsAreWatched() {
        EnterpriseDirectoryInitializer.registerPackageChangeReceiver(app);
        boolean found = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            if (receiver instanceof PackageChangeReceiver) {
                found = true;
                assertTrue(wrapper.getIntentFilter().hasAction(Intent.ACTION_PACKAGE_ADDED));
                // The filter lists package names as scheme-specific parts, so ELINK matches and
                // com.example.other does not.
                assertTrue(wrapper.getIntentFilter().hasDataSchemeSpecificPart(ELINK));
                assertFalse(wrapper.getIntentFilter().hasDataSchemeSpecificPart("com.example.other"));
            }
        }
        assertTrue(found);
        // Unregisters the receiver again so later code starts without it.
        EnterpriseDirectoryInitializer.unregisterPackageChangeReceiver(app);
    }
}
