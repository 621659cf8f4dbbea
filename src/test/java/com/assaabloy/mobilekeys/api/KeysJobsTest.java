package com.assaabloy.mobilekeys.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** The keys jobs, begun just behind the guard (see {@link KeysBehindGuard}). */
@RunWith(RobolectricTestRunner.class)
public class KeysJobsTest {

    @Test
    public void endpointSetupRefusesAMalformedInvitationCode() throws Exception {
        MobileKeysApi api = MobileKeysApi.getInstance();
        if (!api.isInitialized()) {
            api.initialize(RuntimeEnvironment.getApplication(), MobileKeysApiStartTest.apiConfiguration(),
                    MobileKeysApiStartTest.scanConfiguration());
        }
        MobileKeys keys = KeysBehindGuard.build(api);

        AtomicReference<Object> result = new AtomicReference<>();
        keys.endpointSetup(new MobileKeysCallback() {
            @Override
            public void handleMobileKeysTransactionCompleted() {
                result.set("completed");
            }

            @Override
            public void handleMobileKeysTransactionFailed(MobileKeysException exception) {
                result.set(exception);
            }
        }, "ABCD-EFGH-IJK", new EndpointSetupConfiguration.Builder().build());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(String.valueOf(result.get()), result.get() instanceof MobileKeysException);
        assertEquals(MobileKeysApiErrorCode.INVALID_INVITATION_CODE, ((MobileKeysException) result.get()).getErrorCode());
    }
}
