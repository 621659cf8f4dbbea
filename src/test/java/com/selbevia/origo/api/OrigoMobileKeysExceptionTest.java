package com.selbevia.origo.api;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An exception made from a selbevia-layer error code and a message wraps no core exception; its
 * error status is one without a status word.
 */
@RunWith(RobolectricTestRunner.class)
public class OrigoMobileKeysExceptionTest {

    @Test
    public void apiErrorCodeExceptionHasEmptyErrorStatus() {
        OrigoMobileKeysException e = new OrigoMobileKeysException(
                OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED, "failed");
        assertNull(e.getErrorStatus().asHex());
    }
}
