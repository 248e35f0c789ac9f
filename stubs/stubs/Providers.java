// Registers the stand-ins of the device's own content providers (contacts, call log and voicemails, the SIM
// phone book, the launcher's badge and icon providers, the RTT transcripts and voicemail greetings, the
// account's sign-in state) with the Robolectric host, as a phone has
// them. The start runner and the tests call Providers.register(context) before the app touches them;
// registerUser adds another user's (a privacy or parallel space's) own contacts and call log.
package stubs;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ProviderInfo;

public final class Providers {
    private Providers() {
    }

    public static void register(Context context) {
        LauncherProvider launcher = new LauncherProvider();
        ContactsProvider contacts = new ContactsProvider();
        CallLogProvider callLog = new CallLogProvider();
        register(context, contacts, ContactsProvider.AUTHORITY);
        register(context, contacts, ContactsProvider.LEGACY_AUTHORITY);
        register(context, callLog, CallLogProvider.AUTHORITY);
        register(context, callLog, android.provider.VoicemailContract.AUTHORITY);
        register(context, new IccProvider(), IccProvider.AUTHORITY);
        register(context, launcher, LauncherProvider.AUTHORITY);
        register(context, launcher, LauncherProvider.ICON_AUTHORITY);
        register(context, new RttTranscriptProvider(), RttTranscriptProvider.AUTHORITY);
        register(context, new GreetingsProvider(), GreetingsProvider.AUTHORITY);
        register(context, new AccountProvider(), AccountProvider.AUTHORITY);
    }

    /**
     * Another user's own contacts and call log (a privacy or parallel space, or the owner's when the
     * app runs in a space): second instances under "user@authority", which the resolvers of that
     * user's contexts (createPackageContextAsUser) reach on this host.
     */
    public static void registerUser(Context context, int userId) {
        register(context, new ContactsProvider(), userId + "@" + ContactsProvider.AUTHORITY);
        register(context, new CallLogProvider(), userId + "@" + CallLogProvider.AUTHORITY);
    }

    private static void register(Context context, ContentProvider provider, String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.exported = true;
        info.packageName = context.getPackageName();
        info.name = provider.getClass().getName();
        if (provider.getContext() == null) {
            provider.attachInfo(context, info);
        }
        try {
            // The host's (Robolectric's) registry of providers; the app's code has no access to it.
            Class.forName("org.robolectric.shadows.ShadowContentResolver")
                    .getMethod("registerProviderInternal", String.class, ContentProvider.class)
                    .invoke(null, authority, provider);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no host to register " + authority + " with", e);
        }
    }
}
