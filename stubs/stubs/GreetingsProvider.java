// Stand-in for the visual voicemail app's greetings provider (authority com.android.dialer.greeting,
// which a phone with visual voicemail has and Robolectric doesn't): an SQLite table greetings of
// recorded greetings (_id, phone_account_id, display_name, active), answering query, insert, update
// and delete on content://com.android.dialer.greeting/greetings.
package stubs;

public class GreetingsProvider extends SingleTableProvider {
    public static final String AUTHORITY = "com.android.dialer.greeting";

    public GreetingsProvider() {
        super("greetings", "phone_account_id TEXT, display_name TEXT, active INTEGER NOT NULL DEFAULT 0");
    }
}
