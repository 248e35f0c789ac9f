/*
 * Checks that the licence screen puts HTML into its WebView with a stylesheet prepended. The HTML
 * must list the packaged components with their licence headings and contain no leftover
 * placeholder tags.
 */
package com.android.contacts.hap.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.hihonor.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenSourceLicenseActivityTest {
    @Test
    public void showsTheLicencePageFromItsAsset() {
        OpenSourceLicenseActivity activity = Robolectric.buildActivity(OpenSourceLicenseActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.license_content);
        // The WebView's shadow records the last loadDataWithBaseURL call, so the assertions
        // inspect the exact HTML string that was handed to the view.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Open source licenses"));
        assertTrue(html.startsWith("<style type=\"text/css\">"));
        // the components the build packs, with their licences, styled by the shipped sheet
        assertTrue(html.contains("Kotlin standard library") && html.contains("ez-vcard") && html.contains("Glide"));
        assertTrue(html.contains("<h3>MIT License</h3>") && html.contains("<h3>BSD 2-Clause License</h3>"));
        assertTrue(html.contains("font-size:"));
        // Neither the text-colour tag nor the paragraph-indent tag may remain, so both must have
        // been replaced before loading.
        assertFalse(html.contains("<text_color>") || html.contains("<p_indent>"));
    }
}
