package com.selbevia.origo.analytics.data.sds.common;

import static org.junit.Assert.assertThrows;

import kotlin.UninitializedPropertyAccessException;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;

/** Clearing the stored events runs in a child coroutine and fails while no event store was opened. */
public class EventStoreClearTest {

    @Test
    public void clearingFailsWhileNoStoreIsOpen() {
        assertThrows(UninitializedPropertyAccessException.class, () -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> SecurePreferenceStore.SdsPreferenceHelper.INSTANCE.clearAllAsync(continuation)));
    }
}
