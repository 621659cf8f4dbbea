package com.selbevia.origo.example;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A short host app under Robolectric: it does the host's part of the SDK start and prints what
 * each step gives back. Run: mvn -q -B test -Dtest=ExampleHostApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostApp {

    @Test
    public void hostStartsTheSdk() {
        Context context = RuntimeEnvironment.getApplication();
        MobileKeysApi api = MobileKeysApi.getInstance();

        ApiConfiguration apiConfiguration = new ApiConfiguration.Builder()
                .setApplicationId("example-host")
                .setApplicationDescription("Example host app")
                .build();
        ScanConfiguration scanConfiguration = new ScanConfiguration.Builder(new OpeningTrigger[]{}, 1).build();

        try {
            api.initialize(context, apiConfiguration, scanConfiguration);
            System.out.println("initialize: isInitialized() = " + api.isInitialized());
        } catch (IllegalStateException once) {
            // The API is a singleton: a test that ran earlier in this JVM already initialized it.
            System.out.println("initialize: " + once.getMessage());
        }

        try {
            MobileKeys keys = api.getMobileKeys();
            System.out.println("getMobileKeys: " + keys);
        } catch (Throwable guard) {
            System.out.println("getMobileKeys: refused by the guard: " + guard);
        }

        ReaderConnectionController readers = api.getReaderConnectionController();
        System.out.println("getReaderConnectionController: " + readers);
        System.out.println("  isScanning() = " + readers.isScanning());
        System.out.println("  getNfcParameters() = " + readers.getNfcParameters());
        System.out.println("  countReaders() = " + readers.countReaders());
    }
}
