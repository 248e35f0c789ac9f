/*
 * Checks that DeviceServiceWatcher can dispatch a property change for node1/svc while no observers
 * are registered; the test passes if nothing throws.
 */
package com.hihonor.devicemanager.device;

import com.hihonor.devicemanager.Property;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DeviceServiceWatcherTest {
    @Test
    public void aPropertyChangeWithoutObserversIsDispatched() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            new DeviceServiceWatcher("node1", "svc", executor)
                    .dispatchPropertyChangeNotification(Collections.singletonList(new Property()));
        } finally {
            // Shutting down in finally keeps the executor's thread from outliving the test, even
            // if dispatch throws.
            executor.shutdown();
        }
    }
}
