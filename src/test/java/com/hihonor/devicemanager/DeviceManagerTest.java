/*
 * Tests the DeviceManager client against a DeviceManagerService built in the same Robolectric
 * process, whose binder is registered for bindService so connect reaches it. setUp marks the user
 * as running and unlocked, then seeds node1 online and node2 offline. connect idles the main
 * looper and waits on a latch for onConnect. The tests cover listing and filtering devices, an
 * observer callback when a device comes online, and reading DeviceUpdateRequest from a parcel with
 * a foreign callback binder. They also cover refusal for a locked user, DeviceException without a
 * connection, and refusal of property reads on the main thread.
 */
package com.hihonor.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Parcel;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import org.robolectric.RuntimeEnvironment;

import com.hihonor.devicemanager.device.DeviceUpdateRequest;
import com.hihonor.devicemanager.observer.DeviceObserver;
import com.hihonor.iconnect.DeviceManagerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUserManager;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
    private Application app;
    private DeviceManagerService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The current user is marked unlocked here; aLockedUserIsNotConnected overrides this state
        // to see connect fail.
        shadowOf(app.getSystemService(UserManager.class)).setUserState(
                UserHandle.getUserHandleForUid(Process.myUid()), ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        service = Robolectric.buildService(DeviceManagerService.class).create().get();
        // The third argument is the online flag: node1 is online and node2 is not, as the
        // online-device assertions show.
        service.putDevice("node1", "Tablet", true);
        service.putDevice("node2", "Watch", false);
        // Binding to the service's component name returns the in-process service binder, so no
        // separate process is needed.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DeviceManagerService.class), service.onBind(null));
    }

    private DeviceManager connect(int bizId) throws Exception {
        DeviceManager manager = new DeviceManager(app, bizId);
        CountDownLatch connected = new CountDownLatch(1);
        // connect returns whether binding started; onConnect arrives later.
        assertTrue(manager.connect(new DeviceManager.ServiceConnectCallback() {
            @Override
            public void onConnect() {
                connected.countDown();
            }

            @Override
            public void onDisconnect() {
            }
        }));
        // The connection is delivered on the main looper, which this thread runs, so the looper
        // must be idled before the await or the latch times out.
        ShadowLooper.idleMainLooper();
        assertTrue(connected.await(5, TimeUnit.SECONDS));
        return manager;
    }

    @Test
    public void listsTheServiceDevicesAndReportsAChange() throws Exception {
        // Not a system caller (bits 4-7 set) and no system iConnect: the SDK binds its own package.
        DeviceManager manager = connect(0x13);
        assertTrue(manager.hasConnected());
        assertEquals(2, manager.getDevices().size());
        List<Device> online = manager.getOnlineDevices();
        assertEquals(1, online.size());
        // Only node1 was added with the online flag set.
        assertEquals("node1", online.get(0).getNodeId());

        CountDownLatch wentOnline = new CountDownLatch(1);
        String[] seen = new String[1];
        manager.registerDeviceObserver(new DeviceObserver() {
            @Override
            public void onDeviceRegistered(String cloudId, String registerId) {
            }

            @Override
            public void onDeviceUnregistered(String nodeId, String cloudId) {
            }

            @Override
            public void onDeviceOnline(String nodeId, String cloudId) {
                seen[0] = nodeId;
                wentOnline.countDown();
            }

            @Override
            public void onDeviceOffline(String nodeId, String cloudId) {
            }

            @Override
            public void onDeviceUpdated(String nodeId, String cloudId) {
            }
        });
        // Turning node2 online in the service must reach the observer; the latch allows the
        // callback to arrive on another thread.
        service.setOnline("node2", true);
        assertTrue(wentOnline.await(5, TimeUnit.SECONDS));
        assertEquals("node2", seen[0]);
        // Both seeded devices now count as online.
        assertEquals(2, manager.getOnlineDevices().size());
        // disconnect reports success, after which hasConnected is false.
        assertTrue(manager.disconnect());
        assertFalse(manager.hasConnected());
    }

    /** An update request as the other process writes it: its callback binder is not a local callback. */
    private static Parcel requestFromAnotherProcess() {
        // Fields are written in the order DeviceUpdateRequest reads them: node id, property map,
        // package, callback binder, error code.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("node1");
        parcel.writeMap(new HashMap<>());
        parcel.writeString("pkg");
        // A bare Binder stands in for the callback; reading it back must not assume the callback's
        // local class.
        parcel.writeStrongBinder(new Binder());
        parcel.writeParcelable(ErrorCode.INVALID_ARGUMENT, 0);
        // Rewinds the parcel so the reader starts at the first field.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void anUpdateRequestWithAnotherProcessCallbackIsRebuilt() {
        // The error code comes after the binder, so reading INVALID_ARGUMENT shows the binder
        // field was consumed without failing.
        assertEquals(ErrorCode.INVALID_ARGUMENT,
                DeviceUpdateRequest.CREATOR.createFromParcel(requestFromAnotherProcess()).getErrorCode());
    }

    @Test
    public void anUpdateReplyWithAnotherProcessCallbackIsRead() {
        DeviceUpdateRequest request = new DeviceUpdateRequest.Builder("node1", "pkg").build();
        // readFromParcel overwrites the built request's fields, including its error code.
        request.readFromParcel(requestFromAnotherProcess());
        assertEquals(ErrorCode.INVALID_ARGUMENT, request.getErrorCode());
    }

    @Test
    public void aLockedUserIsNotConnected() {
        shadowOf(app.getSystemService(UserManager.class)).setUserState(
                UserHandle.getUserHandleForUid(Process.myUid()), ShadowUserManager.UserState.STATE_RUNNING_LOCKED);
        // With the user locked, connect returns false even though a null callback is passed.
        assertFalse(new DeviceManager(app, 0x13).connect(null));
    }

    @Test(expected = DeviceException.class)
    public void devicesNeedAConnection() throws Exception {
        // connect was never called, so getDevices throws DeviceException.
        new DeviceManager(app, 0x13).getDevices();
    }

    @Test
    public void propertiesAreRefusedOnTheMainThread() throws Exception {
        DeviceManager manager = connect(0x13);
        Device device = manager.getOnlineDevices().get(0);
        // The test runs on the main thread, so getProperty must throw
        // NOT_ALLOW_IN_MAIN_THREAD_ERROR; a normal return falls through to the AssertionError.
        try {
            device.getProperty("svc", "prop");
        } catch (DeviceException e) {
            assertEquals(ErrorCode.NOT_ALLOW_IN_MAIN_THREAD_ERROR, e.getErrorCode());
            return;
        }
        throw new AssertionError("property read allowed on the main thread");
    }
}
