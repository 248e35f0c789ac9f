package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * What every phone gives an app, set up on the Robolectric host: the device's providers, the
 * permissions the manifest asks for, a telephony manager for each SIM slot, a device id. The start
 * runner and the tests go through it, so that each job runs as it does from the start.
 */
public final class Phone {
    /** The SIM slots a phone has; each subscription id equals its slot index. */
    public static final int SLOTS = 2;

    private Phone() {
    }

    /** Sets up the phone for the app, with the manifest's permissions granted. */
    public static void setUp(Application app) {
        setUp(app, true);
    }

    public static void setUp(Application app, boolean grant) {
        StartApp.registerProviders(app);
        if (grant) {
            try {
                PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                        PackageManager.GET_PERMISSIONS);
                if (info.requestedPermissions != null) {
                    shadowOf(app).grantPermissions(info.requestedPermissions);
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        for (int slot = 0; slot < SLOTS; slot++) {
            shadowOf(telephony).setTelephonyManagerForSubscriptionId(slot, new TelephonyManager(app, slot));
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c3d9b7f2468");
        // The phone's package parser keeps the manifest's opt-in to the back callbacks; the host's drops it.
        if (manifestApplicationFlag(app, "enableOnBackInvokedCallback")) {
            app.getApplicationInfo().privateFlagsExt |= ApplicationInfo.PRIVATE_FLAG_EXT_ENABLE_ON_BACK_INVOKED_CALLBACK;
        }
    }

    private static boolean manifestApplicationFlag(Application app, String attribute) {
        try (XmlResourceParser manifest = app.getAssets().openXmlResourceParser("AndroidManifest.xml")) {
            for (int type = manifest.next(); type != XmlPullParser.END_DOCUMENT; type = manifest.next()) {
                if (type == XmlPullParser.START_TAG && "application".equals(manifest.getName())) {
                    return manifest.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", attribute, false);
                }
            }
            return false;
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The telephony manager of one SIM, as createForSubscriptionId hands it out. */
    public static TelephonyManager sim(Application app, int slot) {
        return app.getSystemService(TelephonyManager.class).createForSubscriptionId(slot);
    }

    /** Creates, starts and resumes an activity and gives its window the focus, as a phone shows it. */
    public static <T extends Activity> ActivityController<T> show(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controller.windowFocusChanged(true);
        return controller;
    }
}
