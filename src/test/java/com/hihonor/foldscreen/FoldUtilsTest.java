/*
 * Checks that FoldUtils binds the system tip service and asks it to show a tip with a 4000 ms
 * timeout and a button. It also checks that the service is unbound only after the button is
 * pressed, not when the tip shows. TipService records the Bundle and listener passed to show, and
 * the test then calls that listener itself to play out the user's actions.
 */
package com.hihonor.foldscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FoldUtilsTest {
    /** The system's tip service as the fold screen framework would answer. */
    private static class TipService extends IExtScreenNotSupportService.Stub {
        Bundle shown;
        IExtScreenNotSupportListener listener;

        TipService() {
            // Attaching the interface under its descriptor lets asInterface on this binder return
            // the object itself, so calls skip parceling.
            attachInterface(this, "com.hihonor.foldscreen.IExtScreenNotSupportService");
        }

        @Override
        public void show(Bundle bundle, IExtScreenNotSupportListener listener) {
            this.shown = bundle;
            this.listener = listener;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    @Test
    public void showsTheTipAndUnbindsWhenItIsDismissed() throws RemoteException {
        Application app = RuntimeEnvironment.getApplication();
        TipService service = new TipService();
        ComponentName name = new ComponentName("com.hihonor.systemserver",
                "com.hihonor.systemserver.foldscreen.uinifiedtips.ExtScreenNotSupportService");
        // Binding to this exact component name returns the fake service.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service);

        FoldUtils.bindExtScreenNotSupportService(app);
        // The service connection is delivered on the main looper, so idling runs
        // onServiceConnected and the show call.
        ShadowLooper.idleMainLooper();

        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertNotNull(service.shown);
        assertEquals(4000L, service.shown.getLong("timeOut"));
        assertTrue(service.shown.getBoolean("isNeedButton"));
        // The connection stays bound while the tip is up.
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());

        service.listener.onShowing(true);
        // onShowing(true) alone does not unbind.
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
        service.listener.onButtonPressed();
        // Pressing the button is what unbinds the connection.
        assertFalse(shadowOf(app).getUnboundServiceConnections().isEmpty());
    }
}
