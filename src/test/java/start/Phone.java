package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.provider.CallLog;
import android.provider.Settings;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.os.PersistableBundle;
import android.telecom.TelecomManager;
import android.telephony.CarrierConfigManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.services.telephony.distributedcall.DistributedCallService;
import com.hihonor.android.telephony.TelephonyIntentsEx;
import com.hihonor.devicemanager.DeviceProductType;
import com.hihonor.hm.plugin.market.PluginMarketServer;
import com.hihonor.iconnect.DeviceManagerService;
import com.hihonor.rcs.standin.RcsServiceApp;
import com.hihonor.rcs.util.RcsServiceManagerTemplate;
import com.hihonor.wallet.standin.MallStandInServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowUserManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What every phone gives an app, set up on the Robolectric host: the device's providers, the
 * permissions the manifest asks for, a telephony manager for each SIM slot, a device id, the app as
 * its dialer, a Wi-Fi network that reaches the mall's and the plugin market's servers on this
 * machine, other apps' services (RCS, device manager, distributed calls). The start
 * runner and the tests go through it, so that each job runs as it does from the start.
 */
public final class Phone {
    /** The SIM slots a phone has; each subscription id equals its slot index. */
    public static final int SLOTS = 2;

    /** The folder of plugin packages, <pluginNO>/<version>/plugin.zip, that the plugin market serves. */
    public static final File PLUGINS = new File("target/plugin-market");

    private static MallStandInServer sMall;
    private static PluginMarketServer sPlugins;
    private static RcsServiceApp sRcs;
    private static DistributedCallService sCalls;
    private static long sLastCall;
    private static final Map<Integer, String> sCardNames = new HashMap<>();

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
        sCardNames.clear();
        listSubscriptions(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c3d9b7f2468");
        // the app is the phone's dialer
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        // online through Wi-Fi
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), caps);
        startMall(app);
        startPluginMarket(app);
        installApps(app);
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

    /** The mall's stand-in server that the app reaches through its own setting. */
    public static MallStandInServer mall() {
        return sMall;
    }

    /**
     * Serves the mall on this machine at the address that the app's setting (assets/api_config.json)
     * names, once per process (later set-ups start it over empty), and makes that setting's host
     * names resolve here: they go into the hosts file given by -Djdk.net.hosts.file (pom.xml), after
     * this machine's own hosts.
     */
    private static void startMall(Application app) {
        if (sMall != null) {
            sMall.store.clear();
            sMall.lastBodies.clear();
            sMall.lastHeaders.clear();
            return;
        }
        try (InputStream in = app.getAssets().open("api_config.json")) {
            JSONObject setting = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            MallStandInServer server = new MallStandInServer();
            InetAddress address = server.start(setting.getString("DR1_PRO_URL"));
            Set<String> names = new LinkedHashSet<>();
            for (Iterator<String> keys = setting.keys(); keys.hasNext(); ) {
                String host = Uri.parse(setting.getString(keys.next())).getHost();
                if (host != null) {
                    names.add(host);
                }
            }
            String hostsFile = System.getProperty("jdk.net.hosts.file");
            if (hostsFile == null) {
                System.out.println("(no -Djdk.net.hosts.file: the mall's host names resolve as this machine says)");
            } else {
                File own = new File("/etc/hosts");
                String hosts = own.canRead() ? new String(Files.readAllBytes(own.toPath()), StandardCharsets.UTF_8) : "";
                Files.write(new File(hostsFile).toPath(), (hosts + "\n" + address.getHostAddress() + " "
                        + String.join(" ", names) + "\n").getBytes(StandardCharsets.UTF_8));
            }
            sMall = server;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("mall server", e);
        }
    }

    /**
     * Serves the plugin market from {@link #PLUGINS} on this machine at the app's setting
     * (plugin_market_url), once per process, and adds the setting's host name to the hosts file.
     */
    private static void startPluginMarket(Application app) {
        if (sPlugins != null) {
            return;
        }
        Uri url = Uri.parse(app.getString(com.hihonor.hm.h5.container.R.string.plugin_market_url));
        try {
            PluginMarketServer server = new PluginMarketServer(PLUGINS, url.getPort());
            server.start();
            String hostsFile = System.getProperty("jdk.net.hosts.file");
            if (hostsFile != null) {
                Files.write(new File(hostsFile).toPath(), (server.address().getHostAddress() + " " + url.getHost() + "\n")
                        .getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            sPlugins = server;
        } catch (IOException e) {
            throw new IllegalStateException("plugin market", e);
        }
    }

    /**
     * Other apps' services, bound as the app binds them: the RCS service app (its switch on); the
     * device manager, which serves the unlocked user and knows this device with super calls on
     * (the user agreed to the super device) and a phone of the account online; the phone app's
     * distributed-call service, which knows that phone's SIM and takes the calls that telecom
     * hands it (stubs.ShadowDistributedCallTelecom, named in robolectric.properties).
     */
    private static void installApps(Application app) {
        ComponentName rcs = new ComponentName(RcsServiceManagerTemplate.RCS_SERVICE_PACKAGE_NAME,
                RcsServiceManagerTemplate.RCS_SERVICE_CLASS_NAME);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(RcsServiceManagerTemplate.RCS_SERVICE_INTENTS_ACTION)
                .setComponent(rcs).setPackage(rcs.getPackageName()).setType(RcsServiceManagerTemplate.RCS_TYPE_DEFAULT),
                rcs, sRcs = new RcsServiceApp());
        Settings.Secure.putInt(app.getContentResolver(), "hihonor_rcs_switcher", 1);
        Settings.System.putInt(app.getContentResolver(), "super_device_agree_state", 1);
        shadowOf(app.getSystemService(UserManager.class)).setUserState(
                UserHandle.getUserHandleForUid(Process.myUid()), ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        DeviceManagerService devices = Robolectric.buildService(DeviceManagerService.class).create().get();
        devices.setProperty("local", "superCall", "switch", 2);
        // this device's name, as the distributed-call chooser names its own SIM's row
        devices.setProperty("local", "deviceInfo", "devName", Build.MODEL);
        devices.putDevice("phone-1", "Phone", DeviceProductType.Phone, true);
        ComponentName iconnect = new ComponentName("com.hihonor.iconnect", DeviceManagerService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(iconnect);
        Intent bind = new Intent("com.hihonor.devicemanager.CLOUD_DEVICE_MANAGER_SERVICE").setPackage(iconnect.getPackageName());
        shadowOf(app.getPackageManager()).addIntentFilterForService(iconnect, new IntentFilter(bind.getAction()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind.setComponent(iconnect), iconnect, devices.onBind(null));
        sCalls = Robolectric.buildService(DistributedCallService.class).create().get();
        sCalls.putSim("phone-1", "Phone", 0, "13800138000", TelephonyManager.SIM_STATE_READY);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(DistributedCallService.ACTION).setPackage("com.android.phone"),
                new ComponentName("com.android.phone", DistributedCallService.class.getName()), sCalls.onBind(null));
    }

    /** The RCS service app's stand-in that the app binds. */
    public static RcsServiceApp rcs() {
        return sRcs;
    }

    /** The phone app's distributed-call service that the app binds. */
    public static DistributedCallService distributedCalls() {
        return sCalls;
    }

    /**
     * Puts cards in the first n of the phone's slots (ready) and leaves the others empty, before
     * the app starts (-Dstart.sims). Without it the host's one modem has a card.
     */
    public static void setSims(Application app, int n) {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setActiveModemCount(SLOTS);
        for (int slot = 0; slot < SLOTS; slot++) {
            shadowOf(telephony).setSimState(slot, slot < n ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
        }
        listSubscriptions(app);
    }

    /** The serial number (ICCID) of the card in a slot. */
    public static String iccid(int slot) {
        return "890010100000000000" + (slot + 1);
    }

    /** The phone number of the card in a slot. */
    public static String number(int slot) {
        return "1390000000" + (slot + 1);
    }

    private static String operator(int slot) {
        return "Carrier " + (slot + 1);
    }

    /**
     * The user names the card in a slot in the phone's settings: its subscription's display name,
     * which the app shows before the network's names.
     */
    public static void nameCard(Application app, int slot, String name) {
        sCardNames.put(slot, name);
        listSubscriptions(app);
    }

    /**
     * The network's names for the card in a slot, sent as the phone sends them when the card
     * registers (a sticky broadcast, so a receiver registered later gets it too): the network's
     * name (PLMN) and the card's service provider name (SPN), each shown when given.
     */
    public static void sendOperator(Application app, int slot, String plmn, String spn) {
        app.sendStickyBroadcast(new Intent("android.intent.action.ACTION_DSDS_SUB" + (slot + 1) + "_OPERATOR_CHANGED")
                .putExtra(TelephonyIntentsEx.getExtraShowPlmn(), !TextUtils.isEmpty(plmn))
                .putExtra(TelephonyIntentsEx.getExtraPlmn(), plmn)
                .putExtra(TelephonyIntentsEx.getExtraShowSpn(), !TextUtils.isEmpty(spn))
                .putExtra(TelephonyIntentsEx.getExtraSpn(), spn));
    }

    /**
     * One active subscription per ready card, its id the slot's, as createForSubscriptionId takes
     * it; the first card carries mobile data. Each slot's telephony manager has its card's subscriber
     * id (IMSI), serial number (ICCID), own number and operator's name, or none without a card; the
     * default manager is the first card's.
     */
    private static void listSubscriptions(Application app) {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        List<SubscriptionInfo> cards = new ArrayList<>();
        for (int slot = 0; slot < SLOTS; slot++) {
            boolean ready = slot < telephony.getActiveModemCount()
                    && telephony.getSimState(slot) == TelephonyManager.SIM_STATE_READY;
            TelephonyManager sim = telephony.createForSubscriptionId(slot);
            if (sim == null) {
                sim = new TelephonyManager(app, slot);
                shadowOf(telephony).setTelephonyManagerForSubscriptionId(slot, sim);
            }
            putCard(sim, ready ? slot : -1);
            if (ready) {
                SubscriptionInfo card = SubscriptionInfoBuilder.newBuilder().setId(slot).setSimSlotIndex(slot).setIccId(iccid(slot))
                        .setDisplayName(operator(slot)).setCarrierName(operator(slot)).setMcc("001").setMnc("01")
                        .setNumber(number(slot)).buildSubscriptionInfo();
                String name = sCardNames.get(slot);
                cards.add(name == null ? card : new SubscriptionInfo.Builder(card).setDisplayName(name)
                        .setDisplayNameSource(SubscriptionManager.NAME_SOURCE_USER_INPUT).build());
            }
        }
        putCard(telephony, cards.isEmpty() ? -1 : cards.get(0).getSimSlotIndex());
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(cards);
        // mobile data goes through the first card
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(
                cards.isEmpty() ? SubscriptionManager.INVALID_SUBSCRIPTION_ID : cards.get(0).getSubscriptionId());
    }

    /** The card of a slot on a telephony manager, or none (-1). */
    private static void putCard(TelephonyManager manager, int slot) {
        boolean card = slot >= 0;
        shadowOf(manager).setSubscriberId(card ? "00101000000000" + (slot + 1) : null);
        shadowOf(manager).setSimSerialNumber(card ? iccid(slot) : null);
        shadowOf(manager).setLine1Number(card ? number(slot) : null);
        shadowOf(manager).setNetworkOperatorName(card ? operator(slot) : "");
        shadowOf(manager).setSimOperatorName(card ? operator(slot) : "");
    }

    /**
     * The carrier's config of every card (-Dstart.carrier=key=value,...): values of keys ending in
     * _bool or _int as such, the others as strings.
     */
    public static void setCarrierConfig(Application app, String pairs) {
        PersistableBundle config = new PersistableBundle();
        for (String pair : pairs.split(",")) {
            int eq = pair.indexOf('=');
            String key = eq > 0 ? pair.substring(0, eq) : "";
            if (key.endsWith("_bool")) {
                config.putBoolean(key, Boolean.parseBoolean(pair.substring(eq + 1)));
            } else if (key.endsWith("_int")) {
                config.putInt(key, Integer.parseInt(pair.substring(eq + 1)));
            } else if (eq > 0) {
                config.putString(key, pair.substring(eq + 1));
            }
        }
        for (int slot = 0; slot < SLOTS; slot++) {
            shadowOf(app.getSystemService(CarrierConfigManager.class)).setConfigForSubId(slot, config);
        }
    }

    /** An outgoing call to the number on a slot's card in the phone's call log, newer than those before (-Dstart.calls). */
    public static void logCall(Application app, String number, int slot) {
        sLastCall = Math.max(System.currentTimeMillis(), sLastCall + 1);
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, number);
        call.put("subscription_id", slot);
        call.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        call.put(CallLog.Calls.DATE, sLastCall);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
    }

    /** A contact on the card of a slot, in its SIM phone book (-Dstart.simcontacts). */
    public static void putSimContact(Application app, int slot, String name, String number) {
        ContentValues contact = new ContentValues();
        contact.put("tag", name);
        contact.put("number", number);
        app.getContentResolver().insert(Uri.parse("content://icc/adn/subId/" + slot), contact);
    }

    /** The telephony manager of one SIM, as createForSubscriptionId hands it out. */
    public static TelephonyManager sim(Application app, int slot) {
        return app.getSystemService(TelephonyManager.class).createForSubscriptionId(slot);
    }

    /** The activity a phone starts for an intent: it asks the provider for the type of a content uri first. */
    public static ResolveInfo resolve(Application app, Intent intent) {
        return app.getPackageManager().resolveActivity(
                new Intent(intent).setDataAndType(intent.getData(), intent.resolveType(app)), 0);
    }

    /** Creates, starts and resumes an activity and gives its window the focus, as a phone shows it. */
    public static <T extends Activity> ActivityController<T> show(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controller.windowFocusChanged(true);
        return controller;
    }
}
