/*
 * Checks the about screen. The version text must be the contacts_about_version format filled with
 * the package's versionName. Clicking the first ClickableSpan in the licence text must start the
 * open-source licence activity.
 */
package com.android.contacts.hap.camcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.android.contacts.hap.activities.OpenSourceLicenseActivity;
import com.hihonor.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void showsTheVersionAndOpensTheLicences() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Contact and phone permissions are granted before the activity is built.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS,
                android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_CALL_LOG, android.Manifest.permission.WRITE_CALL_LOG);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        TextView appVersion = activity.findViewById(R.id.app_version);
        assertEquals(activity.getString(R.string.contacts_about_version, version), appVersion.getText().toString());

        TextView licence = activity.findViewById(R.id.open_source_license);
        android.text.Spanned text = (android.text.Spanned) licence.getText();
        // Calls the first ClickableSpan's onClick directly instead of simulating a touch on the
        // text, so the test depends on that span being the licence link.
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(licence);
        // The activity's shadow records the started intent, so only the target class name is
        // checked.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenSourceLicenseActivity.class.getName(), started.getComponent().getClassName());
    }
}
