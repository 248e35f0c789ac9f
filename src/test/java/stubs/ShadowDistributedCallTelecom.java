// Stand-in for how the maker's telecom routes a call placed on another device's SIM (extra
// is_dial_by_distribute): it hands the call to the phone app's distributed-call service, which
// takes it (the DistributedCallService stand-in, while it runs). Robolectric's telecom records
// every call as before. src/test/resources/robolectric.properties names it (every test, the start runner).
package stubs;

import android.net.Uri;
import android.os.Bundle;
import android.telecom.TelecomManager;

import com.android.services.telephony.distributedcall.DistributedCallService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

@Implements(TelecomManager.class)
public class ShadowDistributedCallTelecom extends ShadowTelecomManager {
    @Implementation
    @Override
    protected void placeCall(Uri address, Bundle extras) {
        super.placeCall(address, extras);
        DistributedCallService service = DistributedCallService.running();
        if (extras != null && extras.getBoolean("is_dial_by_distribute") && service != null) {
            service.takeCall(address, extras);
        }
    }
}
