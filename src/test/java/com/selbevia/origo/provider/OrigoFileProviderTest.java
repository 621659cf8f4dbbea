package com.selbevia.origo.provider;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The diagnostic-log provider runs its integrity step in onCreate, before it serves anything. That
 * step's names are hidden, so the provider that the manifest registers does not come up, and no
 * caller gets past it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrigoFileProviderTest {

    @Test
    public void providerDoesNotServeBeforeItsIntegrityStep() {
        Uri log = Uri.parse("content://com.selbevia.origo.fileprovider/diagnostic/origo.log");
        try {
            RuntimeEnvironment.getApplication().getContentResolver().getType(log);
            fail("the provider came up without its integrity step");
        } catch (IllegalStateException expected) {
            assertTrue(String.valueOf(expected), expected.getCause() instanceof ClassNotFoundException);
        }
    }
}
