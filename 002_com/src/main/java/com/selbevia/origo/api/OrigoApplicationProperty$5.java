/*
 * Maps each ApplicationProperty.Key ordinal to a case number for switching on a key: PUSH_ID maps
 * to 1, every other key to 0.
 */
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.ApplicationProperty;

final class OrigoApplicationProperty$5 {
    static final int[] $SwitchMap$com$assaabloy$mobilekeys$api$ApplicationProperty$Key;

    static {
        $SwitchMap$com$assaabloy$mobilekeys$api$ApplicationProperty$Key = new int[ApplicationProperty.Key.values().length];
        try {
            // Catching NoSuchFieldError lets loading succeed even if PUSH_ID is absent at runtime.
            $SwitchMap$com$assaabloy$mobilekeys$api$ApplicationProperty$Key[ApplicationProperty.Key.PUSH_ID.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
