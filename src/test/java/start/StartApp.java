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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start runner: does what the phone does when the app is opened. It resolves the launcher
 * activity from the manifest's MAIN/LAUNCHER (or takes the intent given by -Dstart.action,
 * -Dstart.data, -Dstart.type, -Dstart.extras=k=v,k=v, -Dstart.component), sets up what a phone gives
 * the app ({@link Phone}: providers, the manifest's permissions unless -Dstart.grant=false, per-SIM
 * telephony, a device id), creates and resumes the activity with its window focused, lets its loopers settle, prints the texts on the screen and saves
 * a PNG of it as target/screen.png. Run through the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone.setUp(app, !"false".equals(System.getProperty("start.grant")));
        PackageManager pm = app.getPackageManager();
        Intent intent = new Intent(prop("start.action", Intent.ACTION_MAIN));
        String data = prop("start.data", null);
        String type = prop("start.type", null);
        if (data != null || type != null) {
            intent.setDataAndType(data == null ? null : Uri.parse(data), type);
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
            ResolveInfo next = pm.resolveActivity(intent, 0);
            if (!shown.isFinishing() || next == null
                    || !app.getPackageName().equals(next.activityInfo.packageName)) {
                break;
            }
            target = next.activityInfo.targetActivity != null
                    ? next.activityInfo.targetActivity : next.activityInfo.name;
        }
        System.out.println("=== Screen of " + shown.getClass().getName() + " (title: " + shown.getTitle() + ")");
        View root = shown.getWindow().getDecorView();
        printTexts(root, "");
        File out = new File(System.getProperty("start.png", "target/screen.png"));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("=== Saved " + out.getAbsolutePath());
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
