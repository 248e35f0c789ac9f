/*
 * Tests the permission gate. startPermissionActivity starts the request screen and returns true
 * while any required permission is missing, and returns false once all are granted. The request
 * screen asks only for permissions still missing. When they are granted it restarts the caller's
 * intent and finishes. When one is denied it finishes without starting that intent.
 */
package com.android.contacts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RequestPermissionsActivityTest {

    @Test
    public void missingPermissionStartsRequestAndGrantReturnsToCaller() {
        Activity caller = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_DIAL)).create().get();
        // True means the caller lacked permissions and the request screen was started with the
        // caller's intent.
        assertTrue(RequestPermissionsActivity.startPermissionActivity(caller));
        Intent request = shadowOf(caller).getNextStartedActivity();
        assertEquals(RequestPermissionsActivity.class.getName(), request.getComponent().getClassName());

        ActivityController<RequestPermissionsActivity> controller =
                Robolectric.buildActivity(RequestPermissionsActivity.class, request).create();
        RequestPermissionsActivity activity = controller.get();
        // With nothing granted beforehand, every required permission must be asked.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(RequestPermissionsActivity.REQUIRED_PERMISSIONS.length, asked.length);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(asked);
        // The results array holds only zeros, which is PERMISSION_GRANTED. The grants are applied
        // to the application first so the activity's own check agrees.
        activity.onRequestPermissionsResult(1, asked, new int[asked.length]);
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, back.getAction());
        assertTrue(activity.isFinishing());
        // Once everything is granted, the gate no longer redirects.
        assertFalse(RequestPermissionsActivity.startPermissionActivity(caller));
    }

    @Test
    public void deniedPermissionFinishesWithoutReturning() {
        Application app = RuntimeEnvironment.getApplication();
        // With READ_CONTACTS already held, the screen must leave it out, so one fewer permission
        // is asked.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Intent request = new Intent(app, RequestPermissionsActivity.class)
                .putExtra(RequestPermissionsActivity.PREVIOUS_ACTIVITY_INTENT, new Intent(Intent.ACTION_DIAL));
        RequestPermissionsActivity activity =
                Robolectric.buildActivity(RequestPermissionsActivity.class, request).create().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(RequestPermissionsActivity.REQUIRED_PERMISSIONS.length - 1, asked.length);
        activity.onRequestPermissionsResult(1, asked,
                new int[] {PackageManager.PERMISSION_DENIED});
        // Every started intent is drained, and none may be the caller's DIAL intent.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_DIAL.equals(started.getAction()));
        }
        assertTrue(activity.isFinishing());
    }
}
