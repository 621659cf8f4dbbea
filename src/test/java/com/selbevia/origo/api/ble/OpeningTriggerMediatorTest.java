package com.selbevia.origo.api.ble;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mediator maps the framework trigger of a custom trigger, as its getOpeningTriggers lists it,
 * back to the custom trigger that owns it.
 */
@RunWith(RobolectricTestRunner.class)
public class OpeningTriggerMediatorTest {

    @Test
    public void customTriggerMapsBackToItsOwner() {
        OrigoOpeningTrigger custom = new OrigoOpeningTrigger() {
        };
        assertSame(custom, OrigoOpeningTriggerMediator.dispatch(
                new Object[]{null, custom.getAamsRef()}, 0, 0, 0));
    }
}
