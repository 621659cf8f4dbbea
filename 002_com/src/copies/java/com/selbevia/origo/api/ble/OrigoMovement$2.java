package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.Movement;

final class OrigoMovement$2 {
    static final int[] $SwitchMap$com$assaabloy$mobilekeys$api$ble$Movement;

    // Control-flow state updated after each successful mapping
    private static int flowState;

    private static int flowSeed;

    static {
        OrigoMovement$2.flowState = 0;
        OrigoMovement$2.flowSeed = 1;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$Movement = new int[Movement.values().length];
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$Movement[Movement.TOWARDS.ordinal()] = 1;
            flowState = (flowSeed + 7) % 128;
        } catch (NoSuchFieldError ignored) {
            // constant missing in this library version
        }
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$Movement[Movement.AWAY.ordinal()] = 2;
            flowState = (flowSeed + 31) % 128;
        } catch (NoSuchFieldError ignored) {
            // constant missing in this library version
        }
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$Movement[Movement.STATIC.ordinal()] = 3;
            flowSeed = (flowState + 19) % 128;
        } catch (NoSuchFieldError ignored) {
            // constant missing in this library version
        }
    }
}
