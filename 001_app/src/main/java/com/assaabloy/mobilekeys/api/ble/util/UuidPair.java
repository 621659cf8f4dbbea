package com.assaabloy.mobilekeys.api.ble.util;

import java.util.UUID;

/** A GATT service UUID and the characteristic UUID used in it. */
public class UuidPair {
    private final UUID serviceUuid;
    private final UUID characteristicUuid;

    public UuidPair(UUID serviceUuid, UUID characteristicUuid) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UuidPair)) return false;
        UuidPair that = (UuidPair) o;
        return java.util.Objects.equals(serviceUuid, that.serviceUuid)
                && java.util.Objects.equals(characteristicUuid, that.characteristicUuid);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(serviceUuid, characteristicUuid);
    }
}
