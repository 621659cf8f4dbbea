package com.selbevia.origo.ip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.UnsupportedEncodingException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The identity positioning handle as the keys object gets it: the service starts, then the data
 * sync and the deregistration stop where the secured data storage's database hides its names.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationSyncTest {

    @Test
    public void syncAndDeregistrationStopAtTheHiddenStore() {
        OrigoLocationHandle handle = new OrigoLocationHandleImpl(RuntimeEnvironment.getApplication());
        assertFalse(handle.hasStarted());

        Throwable stop = assertThrows(Throwable.class, handle::start);
        assertTrue(stop.getCause() instanceof UnsupportedEncodingException);
        assertTrue(handle.hasStarted());
        assertTrue(assertThrows(Throwable.class, handle::syncSiteInfo).getCause() instanceof UnsupportedEncodingException);
        assertTrue(assertThrows(Throwable.class, handle::deregisterIdentityPositioning).getCause()
                instanceof UnsupportedEncodingException);

        handle.stop();
        assertFalse(handle.hasStarted());
    }
}
