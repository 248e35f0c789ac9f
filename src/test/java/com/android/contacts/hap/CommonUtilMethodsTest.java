/*
 * Pins down the expected results of static helpers in CommonUtilMethods on Robolectric. The
 * helpers cover stripping prefixes from phone numbers and comparing numbers, matching entries by
 * name or number, and detecting a number's country. They also cover recognising external media
 * URIs, reading a taskbar secure setting, and split-layout decisions under screen qualifiers set
 * per test with Config.
 */
package com.android.contacts.hap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilMethodsTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void deleteIpHeadStripsOnlyAKnownPrefixBeforeANumber() {
        // The prefix is stripped when digits follow it, leaving the 11-digit rest; the same five
        // digits alone, and another five-digit number, come back unchanged.
        assertEquals("13800138000", CommonUtilMethods.deleteIpHead("1795113800138000"));
        assertEquals("17951", CommonUtilMethods.deleteIpHead("17951"));
        assertEquals("10086", CommonUtilMethods.deleteIpHead("10086"));
    }

    @Test
    public void numbersCompareByCountryOrLoosely() {
        // The region codes "CN" and "cn" are treated alike, and a +86 number matches its national
        // form; one differing final digit fails the match.
        assertTrue(CommonUtilMethods.compareNumsHw("+8613800138000", "CN", "13800138000", "cn"));
        assertFalse(CommonUtilMethods.compareNumsHw("+8613800138000", "CN", "13800138001", "CN"));
        // With an empty and a null region, a hyphenated number still matches its plain form, while
        // an empty first number matches nothing.
        assertTrue(CommonUtilMethods.compareNumsHw("650-253-0000", "", "6502530000", null));
        assertFalse(CommonUtilMethods.compareNumsHw("", "US", "6502530000", "US"));
    }

    @Test
    public void entriesMatchByNameOrElseByNumber() {
        // The same name matches despite different numbers, and different names match when the
        // numbers agree apart from formatting. Empty names with different numbers do not match.
        assertTrue(CommonUtilMethods.equalByNameOrNumber("Ann", "111", "Ann", "222"));
        assertTrue(CommonUtilMethods.equalByNameOrNumber("Ann", "6502530000", "Bob", "650-253-0000"));
        assertFalse(CommonUtilMethods.equalByNameOrNumber("", "111", "", "222"));
    }

    @Test
    public void countryOfAnInternationalNumberElseOfTheLocale() {
        // The +44 prefix yields GB; without a plus sign the result falls back to the default
        // locale's country.
        assertEquals("GB", CommonUtilMethods.getCountryIsoFromDbNumberHw("+442079460000"));
        assertEquals(java.util.Locale.getDefault().getCountry(),
                CommonUtilMethods.getCountryIsoFromDbNumberHw("02079460000"));
    }

    @Test
    public void onlyExternalMediaUrisAreExternalSources() {
        // Only the external volume under the media authority counts; the internal volume and null
        // both give false.
        assertTrue(CommonUtilMethods.isUriOfExternalSource(Uri.parse("content://media/external/audio/media/3")));
        assertFalse(CommonUtilMethods.isUriOfExternalSource(Uri.parse("content://media/internal/audio/media/3")));
        assertFalse(CommonUtilMethods.isUriOfExternalSource(null));
    }

    @Test
    public void taskbarCountsAsPinnedOnlyWithStatusTwo() {
        // The value is written to Settings.Secure under "taskbar_effective_status": 1 reads as not
        // pinned and 2 as pinned.
        Settings.Secure.putInt(mContext.getContentResolver(), "taskbar_effective_status", 1);
        assertFalse(CommonUtilMethods.isTaskbarEffectivePinned(mContext));
        Settings.Secure.putInt(mContext.getContentResolver(), "taskbar_effective_status", 2);
        assertTrue(CommonUtilMethods.isTaskbarEffectivePinned(mContext));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-port")
    public void narrowPortraitScreenHasOnePane() {
        assertFalse(CommonUtilMethods.calcIfNeedSplitScreen(mContext));
        assertFalse(CommonUtilMethods.isDialNeedSplitLayout(mContext));
    }

    @Test
    @Config(qualifiers = "w900dp-h600dp-land")
    public void wideLandscapeScreenSplitsTheDialer() {
        assertTrue(CommonUtilMethods.calcIfNeedSplitScreen(mContext));
        assertTrue(CommonUtilMethods.isDialNeedSplitLayout(mContext));
    }
}
