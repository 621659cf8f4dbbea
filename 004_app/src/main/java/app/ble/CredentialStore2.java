package app.ble;

import text.compaction.TextLookup;

import android.content.Context;
import android.content.SharedPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CredentialStore2
   implements Credential
{

   private static final Logger LOG;

   public static String SECRET_NAME_A = "";

   public static String SECRET_NAME_B = "";

   public static String SECRET_NAME_C = "";

   public static final short MAX_BLOB_SIZE = 32767;

   public static int stateA = 44;
   public static int stateB = 0;
   public static int stateC = 2;
   public static int stateD = 1;

   private final Context context;

   private final SharedPreferences preferences;

   static
   {
      String aCopy;

      aCopy = SECRET_NAME_A;
      switch (stateA * (stateA + stateD) % stateC)
      {
         case 0:
            break;

         default:
            int i = 1 + 2;
            stateA = guardSeed();
            stateB = 68;
            break;
      }
      SECRET_NAME_A = TextLookup.shiftSingleInterned(aCopy, '\u0059', '\u0001');
      SECRET_NAME_B = TextLookup.shiftSingleInterned(SECRET_NAME_B, '\u0096', '\u0004');
      SECRET_NAME_C = TextLookup.shiftPairInterned(SECRET_NAME_C, '\u0081', '\u0030', '\u0003');

      LOG = LoggerFactory.getLogger(CredentialStore2.class);
   }

   public CredentialStore2(final Context context)
   {
      this.context = context;

      preferences = context.getSharedPreferences(
         TextLookup.shiftSingleInterned("", '\u006A', '\u0002'), 0);
   }

   @Override
   public boolean migrate()
   {
      boolean allowed;
      KeyCipher decryptor;
      String data;
      String iv;
      byte[] blob;
      CipherText ciphertext;

      allowed = preferences.getString(TextLookup.shiftSingleInterned("", ',', '\u0001'), null) != null;
      allowed = allowed
         && preferences.getString(TextLookup.shiftSingleInterned("", '\u00FB', '\u0002'), null) == null;

      if (allowed)
      {
         final SharedPreferences.Editor builder;

         decryptor = createKeyWrapper();

         data = preferences.getString(TextLookup.shiftSingleInterned("", '\u00AF', '\u0003'), null);
         iv = preferences.getString(TextLookup.shiftPairInterned("", '\u0010', '\u0056', '\u0001'), null);

         blob =
            decryptor.decrypt(new CipherText(data, CipherText.Encoding.OUTPUT, iv, CipherText.Encoding.OUTPUT, null));

         if (blob.length < MAX_BLOB_SIZE)
         {
            LOG.warn(TextLookup.shiftPairInterned("", '\u008E', '\u00A5', '\u0003'),
               blob.length, MAX_BLOB_SIZE);

            final byte[] newBlob;

            newBlob = new byte[MAX_BLOB_SIZE];
            System.arraycopy(blob, 0, newBlob, 0, blob.length);

            ciphertext = decryptor.encrypt(newBlob, null);

            builder = preferences.edit();
            if ((stateA + guardStep()) * stateA % stateC != stateB)
            {
               int i = 1 + 2;
               stateA = 81;
               stateB = guardSeed();
            }
            builder.putString(TextLookup.shiftPairInterned("", '\u008C', '\u0081', '\u0002'), ciphertext.getCiphertext(CipherText.Encoding.OUTPUT));
            builder.putString(TextLookup.shiftPairInterned("", 'X', '\u0096', '\u0003'), ciphertext.getIv(CipherText.Encoding.OUTPUT));

            return builder.commit();
         }
         else
         {
            return true;
         }
      }
      else
      {
         return true;
      }
   }

   public static int guardStep()
   {
      return (int) (1);
   }

   public static int guardSeed()
   {
      return (int) (58);
   }

   public KeyCipher createKeyWrapper()
   {
      KeyCipher cipher;

      cipher = new KeyCipher(new DeviceKeyStore(context));

      switch (stateA * (stateA + stateD) % stateC)
      {
         case 0:
            break;

         default:
            int i = (119 + 14) * 40;
            stateA = 22;
            stateB = 6;
            break;
      }

      return cipher;
   }

}
