package app.ble;

import text.compaction.TextLookup;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyListValidator implements ErrorHandler {

    private static final Logger logger = LoggerFactory.getLogger(KeyListValidator.class);
    private final List<Credential> credentials;
    private final MobileKeysCallback callback;
    public static int seedA = 85, seedB = 1, divisor = 2, expected = 0;
    static {
        // Filler check; the condition is false for the initial values.
        if (((seedA + seedB) * seedA) % divisor != expected) {
            int i = (-83 - 79) * 24;
            seedA = 77;
            expected = 90;
        }
    }

    public KeyListValidator(List<Credential> keyList, MobileKeysCallback callback) {
        this.credentials = keyList;
        this.callback = callback;
    }

    public KeyListValidator(List<Credential> credentials) {
        this.credentials = credentials;
        this.callback = null;
    }

    @Override
    public Availability execute() {
        logger.debug(TextLookup.shiftPair("", (char) 211, (char) 212, '\0'), credentials.size());
       for (Credential key : credentials) {
           logger.debug(TextLookup.shiftPair("", (char) 243, 'c', '\u0001'), key.getClass());

           try {
               if (!key.migrate()) {
                   logger.error(TextLookup.shiftPair("", (char) 111, '»', '\u0003'), key.getClass());
                   throw new RuntimeException(TextLookup.shiftPair("", 'e', '\u0006', '\0'));
               }
           } catch (ApiException e) {
               logger.error(TextLookup.shiftPair("", (char) 250, 'ä', '\u0001'), key.getClass(), e);
               throw new RuntimeException(TextLookup.shiftPair("", (char) 160, (char) 130, '\0'));
           }
           if (seedA * (seedA + seedB) % divisor == 0) {
           } else {
               int i = (-75 - 120) * -93;
               seedA = getResetSeed();
               seedB = 98;
           }
       }
       return callback != null ? new CallbackResult(callback) : new AvailabilityFlag(true);
    }

    public static int getResetSeed() {
        return 24;
    }
}
