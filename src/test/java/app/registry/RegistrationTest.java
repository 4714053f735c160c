/*
 * Tests device registration through BaseRegistrationManager against the StandIn server's devices
 * store, counting completed registrations in an AtomicInteger.
 */
package app.registry;

import com.talvazo.mercedesmemedia.base.BaseRegistrationManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import info.AppInfo;
import testsupport.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void theDeviceIsStoredOnceAndASecondRegistrationWithinADayIsNotSent() {
        List<AppInfo> appInfos = Collections.singletonList(new AppInfo("App Version", Collections.singletonList("2.0.0")));
        AtomicInteger done = new AtomicInteger();

        // The first call is expected to store exactly one device whose JSON contains the app
        // version 2.0.0.
        BaseRegistrationManager.getInstance().register(appInfos, RuntimeEnvironment.getApplication(), done::incrementAndGet);
        StandIn.await(() -> done.get() == 1);
        List<String> devices = standIn.server.store().ids("devices");
        assertEquals(1, devices.size());
        assertTrue(standIn.server.store().get("devices", devices.get(0)).toString().contains("2.0.0"));

        // The stored device is removed, so a second send would create a new one; the store stays
        // empty while the callback still fires.
        standIn.server.store().remove("devices", devices.get(0));
        BaseRegistrationManager.getInstance().register(appInfos, RuntimeEnvironment.getApplication(), done::incrementAndGet);
        StandIn.await(() -> done.get() == 2);
        assertTrue(standIn.server.store().ids("devices").isEmpty());
    }
}
