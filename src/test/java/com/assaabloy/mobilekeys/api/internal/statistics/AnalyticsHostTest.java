package com.assaabloy.mobilekeys.api.internal.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.assaabloy.mobilekeys.api.Region;
import com.assaabloy.mobilekeys.api.analytics.AuthorizationResponse;
import com.assaabloy.mobilekeys.api.internal.device.DeviceInfo;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.function.Supplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The analytics Tracker's listener of the statistics host: it keeps the host's authorization until
 * it expires, asks for a new one then, and gives none once the host is stopped or in China.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsHostTest {

    private int requests;

    private static AnalyticsHost host(Region region, Supplier<AuthorizationResponse> request) {
        DeviceInfo device = (DeviceInfo) Proxy.newProxyInstance(DeviceInfo.class.getClassLoader(),
                new Class<?>[]{DeviceInfo.class}, (proxy, method, args) -> region);
        return new AnalyticsHost(RuntimeEnvironment.getApplication(), device, "app",
                Collections.emptyList(), continuation -> request.get());
    }

    private static AuthorizationResponse fetch(AnalyticsHost host) throws InterruptedException {
        AuthorizationFetcher fetcher = new AuthorizationFetcher(host);
        return (AuthorizationResponse) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> fetcher.fetchAuthorization(continuation));
    }

    @Test
    public void keepsTheAuthorizationUntilItExpires() throws InterruptedException {
        AnalyticsHost host = host(Region.US, () -> {
            requests++;
            long capturedAt = System.currentTimeMillis() - (requests == 1 ? 7_200_000 : 0);
            return new AuthorizationResponse("token" + requests, 3600, "Bearer", "http://127.0.0.1/",
                    capturedAt, 60_000, null);
        });

        assertEquals("token1", fetch(host).getAuthToken());
        assertEquals("token2", fetch(host).getAuthToken());
        assertEquals("token2", fetch(host).getAuthToken());
        assertEquals(2, requests);

        host.stop();
        assertNull(fetch(host));
    }

    @Test
    public void givesNoneInChina() throws InterruptedException {
        AnalyticsHost host = host(Region.CN, () -> {
            throw new AssertionError("no authorization is asked for in China");
        });
        assertNull(fetch(host));
    }
}
