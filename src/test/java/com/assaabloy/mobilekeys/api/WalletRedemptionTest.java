package com.assaabloy.mobilekeys.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selbevia.origo.OrigoMobileKeysImpl;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.provisioning.OrigoProvisioning;
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse;
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse;
import com.selbevia.origo.wallet.WalletController;
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback;
import com.selbevia.origo.wallet.listener.OrigoWalletSetupCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The wallet jobs of the selbevia keys object, built over the core keys object behind the guard. */
@RunWith(RobolectricTestRunner.class)
public class WalletRedemptionTest {

    private static OrigoMobileKeysImpl keysBehindGuard() throws Exception {
        MobileKeysApi api = MobileKeysApi.getInstance();
        if (!api.isInitialized()) {
            api.initialize(RuntimeEnvironment.getApplication(), MobileKeysApiStartTest.apiConfiguration(),
                    MobileKeysApiStartTest.scanConfiguration());
        }
        // As OrigoMobileKeysApi.getMobileKeys() does after the core guard.
        OrigoMobileKeysImpl keys = new OrigoMobileKeysImpl(KeysBehindGuard.build(api));
        Field field = OrigoMobileKeysApi.class.getDeclaredField("origoMobileKeysImpl");
        field.setAccessible(true);
        field.set(OrigoMobileKeysApi.getInstance(), keys);
        return keys;
    }

    /** The redemption checks the wallet first; that check stops at its hidden logger name. */
    @Test
    public void redemptionStopsAtTheWalletCheck() throws Exception {
        List<Object> seen = new ArrayList<>();
        OrigoEndPointSetupCallback callback = new OrigoEndPointSetupCallback() {
            public void onRedemptionFailure(OrigoEndpointSetupErrorResponse response, OrigoMobileKeysException e) {
                seen.add(response.getStatus());
            }

            public void onRedemptionSuccess(OrigoMobileKeys.Target target) {
                seen.add(target);
            }

            public void handleMobileKeysTransactionCompleted() {
            }

            public void handleMobileKeysTransactionFailed(OrigoMobileKeysException e) {
            }
        };

        assertThrows(LinkageError.class, () -> keysBehindGuard().getOrigoWalletDataProvider()
                .redeemIssuanceToken(RuntimeEnvironment.getApplication(), "token", callback));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<>(), seen);
    }

    /** Without a redeemed card the controller reports a failed wallet setup and closes. */
    @Test
    public void controllerReportsAMissingCardAsFailed() throws Exception {
        List<OrigoProvisioning.SetupStatus> seen = new ArrayList<>();
        keysBehindGuard().setOrigoWalletSetupCallbackListener(new OrigoWalletSetupCallback() {
            public void onWalletProvisionFailed(OrigoEndpointSetupErrorResponse response) {
                seen.add(response.getStatus());
            }

            public void onWalletProvisionSuccess(OrigoProvisionResponse response) {
                seen.add(null);
            }
        });

        WalletController controller = Robolectric.buildActivity(WalletController.class).setup().get();
        for (int i = 0; i < 100 && seen.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(List.of(OrigoProvisioning.SetupStatus.ADD_CARD_TO_WALLET_FAILED), seen);
        assertTrue(controller.isFinishing());
    }
}
