/*
 * Robolectric tests of AdvertisingIdStub.asInterface. A plain service binder must come back
 * wrapped in AdvertisingIdProxy, whose calls go through parcels to the binder and return its id
 * and tracking flag. An object that has attached the service descriptor itself must come back
 * unchanged, and null must give null.
 */
package app.adservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import playservices.AdvertisingIdServiceBinder;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdStubTest {
    @Test
    public void proxyReadsIdAndFlagFromTheServiceOverParcels() throws Exception {
        AdvertisingIdService service = AdvertisingIdStub.asInterface(new AdvertisingIdServiceBinder("ad-id-1", true));
        assertTrue(service instanceof AdvertisingIdProxy);
        assertEquals("ad-id-1", service.getId());
        assertTrue(service.isLimitAdTrackingEnabled(true));
        // The second binder answers false, so a proxy that always returned true would fail here.
        assertFalse(AdvertisingIdStub.asInterface(new AdvertisingIdServiceBinder("ad-id-2", false)).isLimitAdTrackingEnabled(true));
    }

    @Test
    public void localServiceIsReturnedAsItIsAndNullGivesNull() {
        AdvertisingIdStub local = new AdvertisingIdStub() {
            {
                // Attaching the descriptor marks this object as a local implementation, which
                // asInterface is expected to return as it is.
                attachInterface(this, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            }

            @Override
            public String getId() {
                return "local";
            }

            @Override
            public boolean isLimitAdTrackingEnabled(boolean z) {
                return false;
            }
        };
        assertSame(local, AdvertisingIdStub.asInterface(local));
        assertNull(AdvertisingIdStub.asInterface(null));
    }
}
