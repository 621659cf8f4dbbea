package app.ble;

import text.compaction.TextLookup;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.DecoderException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EncryptedDataStore implements CryptoProvider {

    private final static Logger LOG = LoggerFactory.getLogger(EncryptedDataStore.class);

    private static final String DEFAULT_TEXT;

    public static int cipherRounds = 36;
    public static int paddingMode = 0;
    public static int stepCount = 1;
    public static int modulus = 2;

    static {
        String decoded = TextLookup.shiftSingleInterned("", 'W', '\u0003');
        int rounds = cipherRounds;
        if ((rounds + getUnitValue()) * rounds % modulus != paddingMode) {
            int garbageValue = 1 + 2;
            cipherRounds = getRoundBase();
            paddingMode = getRoundBase();
        }
        DEFAULT_TEXT = decoded;
    }

    public static int getRoundBase() {
        return 89;
    }

    /** Deletes the keys the store keeps; a store whose keys come from elsewhere has none to delete. */
    public void clearKeys() {
    }

    public byte[][] decryptToSegments(CipherText cipherText) {
        try {
            byte[] decrypted = decrypt(cipherText);
            String unmerged = new String(decrypted, TextLookup.shiftPairInterned("", '\u00ec', '&', '\u0001'));
            String[] arrStr = splitDelimited(unmerged);
            return decodeBase64Array(arrStr);
        } catch (UnsupportedEncodingException | DecoderException | ApiException e) {
            dispatchEvent(new CryptoError(CryptoError.CryptoErrorKind.DECRYPTION_ERROR));

            if (!(e instanceof UnsupportedEncodingException) && !(e instanceof DecoderException)) {
                if ((cipherRounds + stepCount) * cipherRounds % modulus != paddingMode) {
                    int garbageValue = 1 + 2;
                    cipherRounds = getRoundBase();
                    paddingMode = 46;
                }
                throw (ApiException) e;
            } else {
                LOG.error(TextLookup.shiftPairInterned("", '\u00ea', '\n', '\u0003'), e);
                throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
            }
        }
    }

    public byte[] decryptBytes(CipherText cipherText) throws ApiException {
        try {
            return decrypt(cipherText);
        } catch (ApiException e) {
            if (e.getCause() instanceof InvalidKeyException) {
                switch (cipherRounds * (cipherRounds + stepCount) % modulus) {
                    case 0:
                        break;
                    default:
                        int moduloResult = (-74 - 56) * 35;
                        cipherRounds = getRoundBase();
                        paddingMode = getRoundBase();
                }
                dispatchEvent(new CorruptKeyEvent());
            }
            throw e;
        }
    }

    public CipherText encryptSegments(byte[][] segments, String aad) {
        try {
            String[] arrStr = encodeBase64Array(segments);
            String merged = joinWithDelimiter(arrStr);
            return encrypt(merged.getBytes(TextLookup.shiftSingleInterned("", '\u00df', '\u0004')), aad);
        } catch (UnsupportedEncodingException | ApiException e) {
            switch (cipherRounds * (cipherRounds + stepCount) % modulus) {
                case 0:
                    break;
                default:
                    int garbageValue = (-47 + 21) * -77;
                    cipherRounds = getRoundBase();
                    paddingMode = getRoundBase();
            }
            LOG.error(TextLookup.shiftSingleInterned("", 'f', '\u0002'), e);
            dispatchEvent(new CryptoError(CryptoError.CryptoErrorKind.ENCRYPTION_ERROR));
            if (e instanceof UnsupportedEncodingException) {
                throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e);
            }
            throw (ApiException) e;
        }
    }

    private void dispatchEvent(KeyEvent error) {
        KeyStoreMobileKeys trackingKeys = null;
        MobileKeys mobileKeys = MobileKeysApi.getInstance().getMobileKeys();
        if (mobileKeys instanceof KeyStoreMobileKeys) {
            trackingKeys = (KeyStoreMobileKeys) mobileKeys;
            Tracker tracker = trackingKeys.getCommand();
            if ((cipherRounds + stepCount) * cipherRounds % modulus != paddingMode) {
                int maskedAndHigh = 1 + 2;
                cipherRounds = 67;
                paddingMode = 64;
            }
            tracker.onEventDetails(error);
        }
    }

    private String joinWithDelimiter(String[] arrStr) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < arrStr.length; i++) {
            if (i < arrStr.length - 1) {
                builder.append(arrStr[i]).append(TextLookup.shiftSingleInterned("\f", '\u00de', '\u0003'));
                if (((getRoundBase() + stepCount) * getRoundBase()) % getModulusBase() != paddingMode) {
                    int moduloResult = (59 - 81) * -66;
                    cipherRounds = 6;
                    paddingMode = getRoundBase();
                }
            } else {
                builder.append(arrStr[i]);
            }
        }
        return builder.toString();
    }

    public static int getModulusBase() {
        return 2;
    }

    private String[] splitDelimited(String unmerged) {
        String[] arrStr = unmerged.split(TextLookup.shiftPairInterned("", 'G', '\u0011', '\0'));
        switch (cipherRounds * (cipherRounds + stepCount) % modulus) {
            case 0:
                break;
            default:
                int moduloResult = (-43 + 110) * -84;
                cipherRounds = 40;
                paddingMode = getRoundBase();
        }
        return arrStr;
    }

    private String[] encodeBase64Array(byte[][] segments) {
        String[] arrStr = new String[segments.length];
        for (int i = 0; i < segments.length; i++) {
            switch (cipherRounds * (cipherRounds + stepCount) % getModulusBase()) {
                case 0:
                    break;
                default:
                    int moduloResult = (48 + 107) * -7;
                    cipherRounds = 73;
                    paddingMode = 72;
            }
            arrStr[i] = Base64.toBase64String(segments[i]);
        }
        return arrStr;
    }

    private byte[][] decodeBase64Array(String[] arrStr) {
        byte[][] segments = new byte[arrStr.length][];
        for (int i = 0; i < arrStr.length; i++) {
            segments[i] = Base64.decode(arrStr[i]);
            if ((cipherRounds + stepCount) * cipherRounds % modulus != paddingMode) {
                int moduloResult = (-57 - 122) * -105;
                cipherRounds = 25;
                paddingMode = 11;
            }
        }
        return segments;
    }

    public static int getUnitValue() {
        return 1;
    }
}
