/*
 * Checks that DialMapConverter turns letters into dial-pad digits, for example "Anne" into 2, 6,
 * 6, 3. It also checks a German word under the German locale and checks that null gives an empty
 * string. The default locale is saved at construction and restored after each test.
 */
package com.hihonor.contacts.standardlib.pinyin;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DialMapConverterTest {
    private final Locale mLocale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(mLocale);
    }

    @Test
    public void lettersBecomeTheirDialPadKeys() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("2663", DialMapConverter.convertToDialMapEx("Anne", context));
        Locale.setDefault(Locale.GERMANY);
        // Six letters give six digits (S=7, t=8, r=7, a=2, ß=7, e=3), so ß maps to a single key
        // rather than to two.
        assertEquals("787273", DialMapConverter.convertToDialMapEx("Straße", context));
        assertEquals("", DialMapConverter.convertToDialMapEx(null, context));
    }
}
