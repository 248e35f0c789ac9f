package com.android.contacts.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.hihonor.contacts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the contacts, phone and call-log permissions the app lacks. The screen that sent the
 * user here is started again once they are all granted; otherwise the user is told and nothing is
 * started.
 */
public class RequestPermissionsActivity extends Activity {

    public static final String PREVIOUS_ACTIVITY_INTENT = "previous_intent";

    static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG
    };

    private static final int REQUEST_CODE = 1;

    private Intent mPreviousActivityIntent;

    /**
     * Starts this screen for the caller if a permission is missing.
     *
     * @return true when the caller should finish, because this screen was started
     */
    public static boolean startPermissionActivity(Activity activity) {
        if (getMissingPermissions(activity).isEmpty()) {
            return false;
        }
        Intent intent = new Intent(activity, RequestPermissionsActivity.class);
        intent.putExtra(PREVIOUS_ACTIVITY_INTENT, activity.getIntent());
        activity.startActivity(intent);
        return true;
    }

    private static List<String> getMissingPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreviousActivityIntent = getIntent().getParcelableExtra(PREVIOUS_ACTIVITY_INTENT, Intent.class);
        if (savedInstanceState == null) {
            List<String> missing = getMissingPermissions(this);
            if (missing.isEmpty()) {
                redirect();
            } else {
                requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (getMissingPermissions(this).isEmpty()) {
            redirect();
        } else {
            Toast.makeText(this, R.string.missing_required_permission, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void redirect() {
        if (mPreviousActivityIntent != null) {
            mPreviousActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(mPreviousActivityIntent);
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
