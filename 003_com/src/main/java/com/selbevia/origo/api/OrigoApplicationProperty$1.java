/*
 * Builds a table from each ApplicationProperty.Key ordinal to a case number, with PUSH_ID set to 1
 * and every other key left at 0.
 */
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.ApplicationProperty;

final class OrigoApplicationProperty$1 {
    static final int[] $SwitchMap$com$assaabloy$mobilekeys$api$ApplicationProperty$Key;

    static {
        $SwitchMap$com$assaabloy$mobilekeys$api$ApplicationProperty$Key = new int[ApplicationProperty.Key.values().length];
        try {
            // Catching NoSuchFieldError lets the class still load if the enum has no PUSH_ID
            // constant; every entry then stays 0.
            $SwitchMap$com$assaabloy$mobilekeys$api$ApplicationProperty$Key[ApplicationProperty.Key.PUSH_ID.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
