/*
 * Tracking event that reports a failure to protect the file system, with the kind of crypto
 * failure stored under the "Error" key as the enum constant's name.
 */
package app.ble;

import java.util.AbstractMap;

public class CryptoError
   extends TrackingEvent
{

   private static final String ERROR_KEY = "Error";

   public enum CryptoErrorKind
   {
      DECRYPTION_ERROR, ENCRYPTION_ERROR, NO_KEYS_DECRYPTION, NO_KEYS_ENCRYPTION, DEVICE_ID_HMAC,
      NIL_KEY_DECRYPTION, NIL_KEY_ENCRYPTION, VAULT_CORRUPTION;

      public static CryptoErrorKind parse(final String name)
      {
         // Enum.valueOf matches the exact constant name, so an unknown name throws
         // IllegalArgumentException and null throws NullPointerException.
         return Enum.valueOf(CryptoErrorKind.class, name);
      }
   }

   public CryptoError(final CryptoErrorKind error)
   {
      super(KeyEvent.EventKind.FILE_SYSTEM_PROTECTION_FAILED, new AbstractMap.SimpleEntry<>(ERROR_KEY, error.name()));
   }
}
