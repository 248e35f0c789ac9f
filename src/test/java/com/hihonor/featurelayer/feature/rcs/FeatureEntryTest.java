/*
 * Checks that AppFeatureLoader, given an entry class name and a feature interface's canonical
 * name, returns the matching feature. The dialpad interface yields an RcsDialpadFragment, and the
 * utilities interface yields the CommonUtilsProvider singleton itself. A simple name or a
 * nonexistent entry class yields null.
 */
package com.hihonor.featurelayer.feature.rcs;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.contacts.appfeature.rcs.dialpad.RcsDialpadFragment;
import com.android.contacts.appfeature.rcs.provider.ICommonUtilsProvider;
import com.android.contacts.appfeature.rcs.provider.dialpad.IRcsDialpadFragment;
import com.android.contacts.appfeature.rcs.util.CommonUtilsProvider;
import com.hihonor.featurelayer.AppFeatureLoader;
import com.hihonor.featurelayer.IFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeatureEntryTest {
    /**
     * The entry class is passed to the loader as a string, so the lookup works by name.
     */
    private static final String ENTRY = "com.hihonor.featurelayer.feature.rcs.FeatureEntry";

    @Test
    public void dialpadAsksForItsRcsFeatureByInterfaceName() {
        IFeature feature = AppFeatureLoader.loadFeature(ENTRY, IRcsDialpadFragment.class.getCanonicalName());
        assertTrue(feature instanceof RcsDialpadFragment);
    }

    @Test
    public void utilitiesProviderIsShared() {
        IFeature feature = AppFeatureLoader.loadFeature(ENTRY, ICommonUtilsProvider.class.getCanonicalName());
        assertSame(CommonUtilsProvider.getInstance(), feature);
    }

    @Test
    public void unknownOrSimpleNamesGiveNothing() {
        // A simple interface name does not match; lookups go by canonical name.
        assertNull(AppFeatureLoader.loadFeature(ENTRY, "IRcsDialpadFragment"));
        assertNull(AppFeatureLoader.loadFeature("com.example.NoEntry", IRcsDialpadFragment.class.getCanonicalName()));
    }
}
