package start;

import android.provider.CallLog;

import org.robolectric.annotation.Implements;

/**
 * CallLog.Calls as a phone runs it: the platform's own getLastOutgoingCall asks the call-log
 * provider (the host's shadow answers a value kept apart from it). Named in robolectric.properties.
 */
@Implements(CallLog.Calls.class)
public class PlatformCallLog {
}
