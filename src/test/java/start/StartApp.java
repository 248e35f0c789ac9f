package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.contacts.ContactsApplication;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.cloudservice.honorid.api.CloudAccountManager;
import com.hihonor.hm.h5.container.js.DefaultJsObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelecomManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

/**
 * The start runner: does what the phone does when the app is opened. It resolves the launcher
 * activity from the manifest's MAIN/LAUNCHER (or takes the intent given by -Dstart.action,
 * -Dstart.data, -Dstart.type, -Dstart.extras=k=v,k=v, -Dstart.component), sets up what a phone gives
 * the app ({@link Phone}: providers, the manifest's permissions unless -Dstart.grant=false, per-SIM
 * telephony, a device id, the mall's server; the phone's settings: {@link PhoneApp};
 * -Dstart.account=true signs its account in), creates and resumes the activity with its window
 * focused, lets its loopers settle (-Dstart.wait=seconds more), taps the views named by
 * -Dstart.tap=id,text, lets the page on the screen call its bridge (-Dstart.page=method:params), prints
 * the texts on the screen and saves a PNG of it as target/screen.png.
 * Run through the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi", application = StartApp.PhoneApp.class)
public class StartApp {
    /**
     * The app's own application on a phone whose settings are in place before the app's process
     * starts: -Dstart.locale=zh-rCN (the phone's language and region), -Dstart.global=k=v,... (its
     * global settings), -Dstart.props=k=v,... (its system properties), -Dstart.sims=0|1|2 (its SIM
     * cards), -Dstart.carrier=k=v,... (their carrier's config), -Dstart.simcontacts=card:name:number,...
     * (contacts on the cards), -Dstart.operators=card:plmn:spn,... (the network's names for the cards,
     * as the phone sends them), -Dstart.voice=false (no voice, as a data-only device: the app offers
     * the cards' contacts for import).
     */
    public static class PhoneApp extends ContactsApplication {
        @Override
        public void onCreate() {
            Phone.setUp(this, !"false".equals(System.getProperty("start.grant")));
            String locale = prop("start.locale", null);
            if (locale != null) {
                RuntimeEnvironment.setQualifiers("+" + locale);
                Locale.setDefault(getResources().getConfiguration().getLocales().get(0));
            }
            for (String pair : prop("start.global", "").split(",")) {
                if (pair.indexOf('=') > 0) {
                    Settings.Global.putString(getContentResolver(), pair.substring(0, pair.indexOf('=')),
                            pair.substring(pair.indexOf('=') + 1));
                }
            }
            for (String pair : prop("start.props", "").split(",")) {
                if (pair.indexOf('=') > 0) {
                    SystemPropertiesEx.set(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            }
            if (prop("start.sims", null) != null) {
                Phone.setSims(this, Integer.parseInt(prop("start.sims", null)));
            }
            if (prop("start.carrier", null) != null) {
                Phone.setCarrierConfig(this, prop("start.carrier", null));
            }
            if ("false".equals(prop("start.voice", null))) {
                shadowOf(getSystemService(android.telephony.TelephonyManager.class)).setVoiceCapable(false);
            }
            for (String names : prop("start.operators", "").split(",")) {
                String[] parts = names.split(":", -1);
                if (parts.length == 3) {
                    Phone.sendOperator(this, Integer.parseInt(parts[0]) - 1, parts[1], parts[2]);
                }
            }
            for (String contact : prop("start.simcontacts", "").split(",")) {
                String[] parts = contact.split(":");
                if (parts.length == 3) {
                    Phone.putSimContact(this, Integer.parseInt(parts[0]) - 1, parts[1], parts[2]);
                }
            }
            super.onCreate();
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if ("true".equals(prop("start.account", "false"))) {
            // -Dstart.account=true: the maker's account is signed in on the phone (as its settings do it)
            CloudAccountManager.getAccountsByType(app, app.getPackageName(), null, null);
        }
        // -Dstart.calls=<number>[@<card>],...: the phone's call log holds outgoing calls to them on
        // card 1 or the one named (the last newest)
        for (String number : prop("start.calls", "").split(",")) {
            if (!number.isEmpty()) {
                int at = number.indexOf('@');
                Phone.logCall(app, at < 0 ? number : number.substring(0, at),
                        at < 0 ? 0 : Integer.parseInt(number.substring(at + 1)) - 1);
            }
        }
        PackageManager pm = app.getPackageManager();
        Intent intent = new Intent(prop("start.action", Intent.ACTION_MAIN));
        String data = prop("start.data", null);
        String type = prop("start.type", null);
        if (data != null || type != null) {
            intent.setDataAndType(data == null ? null : Uri.parse(data), type);
            // as a phone does, the type of a content uri is asked of its provider
            intent.setDataAndType(intent.getData(), intent.resolveType(app));
        }
        String extras = prop("start.extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                if ("true".equals(value) || "false".equals(value)) {
                    intent.putExtra(pair.substring(0, eq), Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(pair.substring(0, eq), value);
                }
            }
        }
        String component = prop("start.component", null);
        if (component != null) {
            intent.setComponent(new ComponentName(app, component));
        } else if (Intent.ACTION_MAIN.equals(intent.getAction()) && data == null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        } else {
            intent.setPackage(app.getPackageName());
        }
        List<ResolveInfo> found = pm.queryIntentActivities(intent, 0);
        if (intent.getComponent() == null) {
            if (found.isEmpty()) {
                throw new IllegalStateException("No activity answers " + intent);
            }
            ResolveInfo chosen = found.get(0);
            for (ResolveInfo info : found) {
                if (info.activityInfo.targetActivity == null) {
                    chosen = info;
                    break;
                }
            }
            intent.setComponent(new ComponentName(app, chosen.activityInfo.name));
        }
        String target = intent.getComponent().getClassName();
        ComponentName alias = intent.getComponent();
        android.content.pm.ActivityInfo ai = pm.getActivityInfo(alias, 0);
        if (ai.targetActivity != null) {
            target = ai.targetActivity;
        }
        Activity shown = null;
        for (int hop = 0; hop < 3 && intent != null; hop++) {
            System.out.println("Starting " + intent);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(target);
            shown = Phone.show(cls, intent).get();
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(shown).getNextStartedActivity();
            if (intent == null) {
                break;
            }
            System.out.println("It started " + intent);
            ResolveInfo next = Phone.resolve(app, intent);
            if (!shown.isFinishing() || next == null
                    || !app.getPackageName().equals(next.activityInfo.packageName)) {
                break;
            }
            target = next.activityInfo.targetActivity != null
                    ? next.activityInfo.targetActivity : next.activityInfo.name;
        }
        // -Dstart.wait=<seconds>: the loopers run that long more (the clock moves on with them)
        settle(Long.parseLong(prop("start.wait", "0")) * 1000);
        // -Dstart.tap=<id or text>,...: a finger taps each view of that id name (or showing that
        // text) in turn, in the dialog on top if one shows, else in the activity; a view that is not
        // there yet (it comes after a server's answer, or in a dialog still opening) is waited for
        Activity screen = shown;
        for (String name : prop("start.tap", "").split(",")) {
            if (!name.isEmpty()) {
                int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
                View view = await(() -> {
                    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
                    View inDialog = dialog != null && dialog.isShowing()
                            ? find(dialog.getWindow().getDecorView(), name, id) : null;
                    return inDialog != null ? inDialog : find(screen.getWindow().getDecorView(), name, id);
                }, "Nothing to tap named " + name);
                tap(view);
                settle(1000);
            }
        }
        // -Dstart.page=<method>:<json params>: the page in the web view on the screen calls its
        // "Native" bridge, as its script does (the host's WebView runs no script), on a thread of its own
        String page = prop("start.page", null);
        if (page != null) {
            WebView web = await(() -> findWebView(screen.getWindow().getDecorView()), "No web view on the screen");
            DefaultJsObject bridge = (DefaultJsObject) shadowOf(web).getJavascriptInterface("Native");
            int colon = page.indexOf(':');
            Thread script = new Thread(() -> bridge.nativeMethod(null, colon < 0 ? page : page.substring(0, colon),
                    colon < 0 ? "{}" : page.substring(colon + 1), "1", "callback"));
            script.start();
            while (script.isAlive()) {
                settle(100);
            }
            settle(1000);
            System.out.println("=== The page's bridge answered " + shadowOf(web).getLastEvaluatedJavascript());
        }
        for (ShadowTelecomManager.OutgoingCallRecord call
                : shadowOf(app.getSystemService(TelecomManager.class)).getAllOutgoingCalls()) {
            PhoneAccountHandle handle = call.extras == null ? null : call.extras.getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE);
            System.out.println("=== Placed a call to " + call.address + (handle == null ? "" : " on " + handle.getId()));
        }
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("=== It started " + next.getAction() + " " + next.getData() + " " + next.getExtras());
        }
        for (String path : Phone.mall().lastBodies.keySet()) {
            System.out.println("=== The mall's server answered " + path);
        }
        for (String number : new java.util.LinkedHashSet<>(Phone.rcs().requestedNumbers())) {
            System.out.println("=== The RCS service was asked about " + number);
        }
        for (android.os.Bundle call : Phone.distributedCalls().getCalls()) {
            System.out.println("=== The phone app's distributed-call service took a call to " + call.getString("number")
                    + " on the SIM of " + call.getString("nodeId"));
        }
        System.out.println("=== Screen of " + shown.getClass().getName() + " (title: " + shown.getTitle() + ")");
        View root = shown.getWindow().getDecorView();
        printTexts(root, "");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== Dialog on top");
            printTexts(dialog.getWindow().getDecorView(), "");
        }
        File out = new File(System.getProperty("start.png", "target/screen.png"));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("=== Saved " + out.getAbsolutePath());
    }

    private static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Looks for something on the screen every fifth of a second, the loopers running between, for up to ten seconds. */
    private static <T> T await(java.util.function.Supplier<T> look, String missing) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; ; settle(200)) {
            T found = look.get();
            if (found != null) {
                return found;
            }
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException(missing);
            }
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String name, int id) {
        if (!view.isShown()) {
            return null;
        }
        if ((id != 0 && view.getId() == id)
                || (view instanceof TextView && name.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger on the middle of the view: its window gets the touch there (a list's row is the list's). */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String prop(String name, String fallback) {
        String value = System.getProperty(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    /** Registers the stand-in providers of stubs/ the way a phone has them, if they are built. */
    static void registerProviders(Application app) {
        try {
            Class.forName(System.getProperty("start.providers", "stubs.Providers"))
                    .getMethod("register", android.content.Context.class).invoke(null, app);
        } catch (ClassNotFoundException e) {
            System.out.println("(no stand-in providers in the build)");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                System.out.println(indent + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println(indent + "[" + hint + "]");
            }
        } else if (view.getContentDescription() != null) {
            System.out.println(indent + "(" + view.getContentDescription() + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent + " ");
            }
        }
    }
}
