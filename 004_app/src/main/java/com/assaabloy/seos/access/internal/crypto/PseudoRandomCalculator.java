package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.ByteUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.util.Arrays;

/**
 * The card's random and key material in pseudo-random authentication, computed from the
 * authentication MAC key and the card's counter, so both sides can work them out alone.
 */
public final class PseudoRandomCalculator {

    private static final byte[] FIXED_FIELDS = HexUtils.toBytes("000000000000000000 02 00");
    private static final short DERIVATION_CONSTANT = 0xb0;
    private static final int KEY_MATERIAL_LENGTH = 22;
    private static final int RANDOM_MATERIAL_LENGTH = 6;

    private PseudoRandomCalculator() {
    }

    /**
     * CMAC blocks over (counter, fixed fields, 00B0, block counter from 1) until 22 bytes are
     * collected; the random is the counter and bytes 0-5, the key material is bytes 6-21.
     */
    public static CardRandom calculateCardRandom(SymmetricKeyPair keys, short counter) {
        FluentOutputStream material = new FluentOutputStream();
        for (byte i = 1; material.size() < KEY_MATERIAL_LENGTH; i++) {
            byte[] input = new FluentOutputStream()
                    .write(ByteUtils.shortToByteArray(counter))
                    .write(FIXED_FIELDS)
                    .write(ByteUtils.shortToByteArray(DERIVATION_CONSTANT))
                    .write(i)
                    .toByteArray();
            material.write(keys.macKey().cmac(input));
        }
        byte[] bytes = material.toByteArray();
        byte[] randomIcc = new FluentOutputStream()
                .write(ByteUtils.shortToByteArray(counter))
                .write(Arrays.copyOfRange(bytes, 0, RANDOM_MATERIAL_LENGTH))
                .toByteArray();
        return new CardRandom(randomIcc, Arrays.copyOfRange(bytes, RANDOM_MATERIAL_LENGTH, KEY_MATERIAL_LENGTH));
    }

    public static final class CardRandom {
        private final byte[] randomIcc;
        private final byte[] keyIcc;

        CardRandom(byte[] randomIcc, byte[] keyIcc) {
            this.randomIcc = randomIcc;
            this.keyIcc = keyIcc;
        }

        public byte[] randomIcc() {
            return ArrayUtils.copy(randomIcc);
        }

        public byte[] keyIcc() {
            return ArrayUtils.copy(keyIcc);
        }
    }
}
