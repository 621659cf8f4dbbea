/*
 * Derives session material from a symmetric key pair and a timestamp. It chains CMAC outputs of
 * the pair's MAC key in counter mode, then splits the first 22 bytes. deriveSessionKeys returns a
 * DerivedKeys holder. Its header is the timestamp bytes followed by key-material bytes 0..5, and
 * its session key is bytes 6..21.
 */
package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.ByteUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.util.Arrays;

public class PseudoRandomCalculator {

    private static final byte[] zeroPadding = HexUtils.toBytes("000000000000000000 02 00");
    private static final int KEY_MATERIAL_LENGTH = 22;

    private PseudoRandomCalculator() {}

    public static DerivedKeys deriveSessionKeys(SymmetricKeyPair key, short timeStamp) {
        FluentOutputStream kout = new FluentOutputStream();
        // The counter starts at 1 and is the last input byte, so successive CMAC inputs differ
        // only in this byte.
        byte i = 1;
        // Counter-mode CMAC blocks are chained until enough key material is collected
        while (kout.size() < KEY_MATERIAL_LENGTH) {
            byte[] data = new FluentOutputStream()
                    .write(ByteUtils.shortToByteArray(timeStamp))
                    .write(zeroPadding)
                    .write(ByteUtils.shortToByteArray((short) 0xb0))
                    .write(i)
                    .toByteArray();
            byte[] cmac = key.macKey().cmac(data);
            kout.write(cmac);
            i++;
        }
        byte[] tmp = kout.toByteArray();
        byte[] header = new FluentOutputStream()
                .write(ByteUtils.shortToByteArray(timeStamp))
                .write(Arrays.copyOfRange(tmp, 0, 6))
                .toByteArray();
        // Bytes 6..21 form a 16-byte session key; any bytes past index 21 from the last CMAC block
        // are discarded.
        byte[] sessionKey = Arrays.copyOfRange(tmp, 6, 22);
        return new PseudoRandomCalculator.DerivedKeys(header, sessionKey);
    }

    public static class DerivedKeys {
        private final byte[] header;
        private final byte[] sessionKey;

        public DerivedKeys(byte[] header, byte[] sessionKey) {
            this.header = ArrayUtils.copy(header);
            this.sessionKey = ArrayUtils.copy(sessionKey);
        }

        public byte[] getHeader() {
            return ArrayUtils.copy(header);
        }

        public byte[] getSessionKey() {
            return ArrayUtils.copy(sessionKey);
        }
    }
}
