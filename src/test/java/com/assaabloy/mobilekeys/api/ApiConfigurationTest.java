package com.assaabloy.mobilekeys.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The builder refuses a configuration whose application id or description is missing or empty. */
@RunWith(RobolectricTestRunner.class)
public class ApiConfigurationTest {

    @Test
    public void buildRefusesEmptyIdOrDescription() {
        assertThrows(IllegalArgumentException.class, () -> new ApiConfiguration.Builder()
                .setApplicationId("").setApplicationDescription("host").build());
        assertThrows(IllegalArgumentException.class, () -> new ApiConfiguration.Builder()
                .setApplicationId("app").build());
        assertEquals("app", new ApiConfiguration.Builder()
                .setApplicationId("app").setApplicationDescription("host").build().applicationId());
    }
}
