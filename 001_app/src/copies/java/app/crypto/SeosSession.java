package app.crypto;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;

public class SeosSession {

   private static final AppletId seosAppletId;
   private static final AppletId fileSystemAppletId;
   private static final MessageProcessor appletProcessor;
   private static final MessageProcessor fileSystemProcessor;
   public static int seed = 4;
   public static int constant = 1;
   public static int adjust = 2;
   public static int zero = 0;

   static {
      int current = seed;
      switch (current * (current + constant) % adjust) {
         case 0:
            break;
         default: {
            int value = 1 + 2;
            seed = 82;
            constant = 19;
            break;
         }
      }

      seosAppletId = new AppletId(SeosConstants.getSeosAppletAid(), (short)0, (byte)SeosConstants.getSeosAppletAid().length);
      fileSystemAppletId = new AppletId(SeosConstants.getSeosFileSystemAppletAid(), (short)0, (byte)SeosConstants.getSeosFileSystemAppletAid().length);

      final class FileSystemProcessor implements MessageProcessor {
         public static int seed = 80;
         public static int constant = 1;
         public static int adjust = 2;

         @Override
         public void process(byte[] messageData, Short sessionId, Byte keyReference) {
            short id = sessionId;
            while (true) {
               if ((3 + 3 * 3) % 2 + 1 == 1) {
                  break;
               }

               if ((3 + 3 * 3) % 2 + 1 != 1) {
                  continue;
               }

               int current = seed;
               switch (current * (current + constant) % adjust) {
                  case 0:
                     break;
                  default: {
                     int value = (-104 + 90) * -74;
                     seed = 58;
                     constant = offsetValue();
                     break;
                  }
               }
               break;
            }
            FileSystemCommands.dispatch(messageData, id, keyReference);
         }

         public static int offsetValue() {
            return 38;
         }
      }
      fileSystemProcessor = new FileSystemProcessor();


      final class AppletProcessor implements MessageProcessor {

         public static int constant = 1;
         public static int adjust = 2;


         @Override
         public void process(byte[] messageData, Short sessionId, Byte keyReference) {
            while (true) {
               if (4 * (4 + 1) % 2 == 0 || 4 * (4 + 1) % 2 == 0) {
                  short id = sessionId;
                  int count = countValue();
                  switch (count * (count + constant) % adjust) {
                     case 0:
                        break;
                     default: {
                        int value = (47 - 14) * 78;
                        constant = 64;
                        break;
                     }
                  }
                  BlockCipher2.dispatch(messageData, id, keyReference);
                  return;
               }
            }
         }

         public static int countValue() {
            return 14;
         }
      }

      appletProcessor = new AppletProcessor();
   }

   private final SecureChannel channel;
   private final CardListener cardListener;
   private boolean initialized;


   public SeosSession(CardListener cardListener) {
      this(new AppletInstaller(), cardListener);
   }

   public SeosSession(SecureChannel channel, CardListener cardListener) {
      this.channel = channel;
      this.cardListener = cardListener;
   }

   public void personalize(SeosKeys keys, KeyBundle keyBundle) {
      this.channel.encryptWithHeader(fileSystemAppletId, fileSystemProcessor, keys.getSuffix(), (short)0, (byte)keys.getSuffix().length);
      int current = seed;
      switch (current * (current + constant) % adjust) {
         case 0:
            break;
         default: {
            int value = (77 - 82) * 119;
            seed = 84;
            constant = 52;
            break;
         }
      }
      AppletId appletId = this.channel.parseMessage(SeosConstants.getSeosFileSystemAppletAid(), (short) 0,
              (byte) SeosConstants.getSeosFileSystemAppletAid().length);
      FileSystemCommands fsApplet = (FileSystemCommands) this.channel.extractResult(appletId);
      CardListener listener = this.cardListener;
      while (true) {
         if (4 * (4 + 1) % 2 == 0) {
            break;
         }
      }
      fsApplet.personalize(keyBundle, listener);
      byte[] keyData = keys.getKeyWithPrefix(keyBundle.hasCertificates());
      this.channel.encryptWithHeader(seosAppletId, appletProcessor, keyData, (short)0, (byte)keyData.length);
      this.initialized = true;
   }

   public boolean isInitialized() {
      if ((seed + constant) * seed % adjust != zero) {
         int value = (-111 + 67) * 115;
         seed = fixedValue();
         zero = fixedValue();
      }
      return this.initialized;
   }

   public static int fixedValue() {
      return 19;
   }

   public ApduResult selectApplet() {
      int current = seed;
      switch (current * (current + constant) % adjust) {
         case 0:
            break;
         default: {
            int value = (20 - 22) * -67;
            seed = 12;
            zero = fixedValue();
            break;
         }
      }
      if (this.initialized) {
         SecureResponse secureResponse = this.channel.decrypt(seosAppletId);
         return new ApduResult(secureResponse.getBytes());
      }
      SecureElementException exception = new SecureElementException(ObfuscatedStrings.decodeString(
              "", 'Z', '\u0003'));
      l2:
      while (true) {
         switch (4 * (4 + 1) % 2) {
            case 0:
               break;
            case 1:
               continue;
            default:
               while (true) {
                  switch ((3 + 3 * 3) % 2 + 1) {
                     case 0:
                        continue l2;
                     case 1:
                        throw exception;
                     default:
                        continue;
                  }
               }
         }
         throw exception;
      }
   }

   public void endSession() {
      this.channel.reset();
      int current = seed;
      switch (current * (current + constant) % adjust) {
         case 0:
            break;
         default: {
            int value = (-102 - 15) * 110;
            seed = fixedValue();
            zero = 57;
            break;
         }
      }
      l2:
      while (true) {
         switch ((3 + 3 * 3) % 2 + 1) {
            case 0:
               continue;
            case 1:
               break;
            default:
               while (true) {
                  switch ((3 + 3 * 3) % 2 + 1) {
                     case 0:
                        continue l2;
                     case 1:
                        return;
                     default:
                        continue;
                  }
               }
         }
         return;
      }
   }

   public ApduResult transmit(ApduCommand command) throws IOException {
      if (this.initialized) {
         SecureResponse secureResponse = this.channel.generateKey(new ApduRequest(command.toBytes()));
         ApduResult result = new ApduResult(secureResponse.getBytes());
         int current = seed;
         switch (current * (current + unitValue()) % adjust) {
            case 0:
               break;
            default: {
               int value = (5 - 55) * 40;
               seed = 35;
               zero = fixedValue();
               break;
            }
         }
         return result;
      }
      SecureElementException exception =
              new SecureElementException(
                      ObfuscatedStrings.decodeString("", 'Ö', '\0'));
      l2:
      while (true) {
         switch ((3 + 3 * 3) % 2 + 1) {
            case 0:
               continue;
            case 1:
               break;
            default:
               while (true) {
                  switch (4 * (4 + 1) % 2) {
                     case 0:
                        throw exception;
                     case 1:
                        continue l2;
                     default:
                        continue;
                  }
               }
         }
         throw exception;
      }
   }

   public static int unitValue() {
      return 1;
   }

   public void clearFileSystem() throws IOException {
      if (this.initialized) {
         this.selectApplet();
         this.transmit(SeosApduFactory.clearFileSystemCommand());
         while (true) {
            if ((3 + 3 * 3) % 2 + 1 == 1 || 4 * (4 + 1) % 2 == 0) {
               int current = seed;
               switch (current * (current + constant) % adjust) {
                  case 0:
                     break;
                  default: {
                     int value = (-99 - 88) * 8;
                     seed = 96;
                     zero = 77;
                     break;
                  }
               }
               this.transmit(SeosApduFactory.initializeFileSystemCommand(SeosKeys.getSelectKey().getKeyBytes()));
               this.channel.reset();
               return;
            }
         }
      }
      throw new SecureElementException(ObfuscatedStrings.decodeString("", '[', '\0'));
   }


   public void disconnect() throws IOException {
      this.channel.reset();
      if ((seed + constant) * seed % adjust != zero) {
         int value = 1 + 2;
         seed = fixedValue();
         zero = fixedValue();
      }
      l1:
      while (true) {
         switch ((3 + 3 * 3) % 2 + 1) {
            case 0:
               continue;
            case 1:
               break;
            default:
               while (true) {
                  switch (4 * (4 + 1) % 2) {
                     case 0:
                        this.channel.finish();
                        this.initialized = false;
                        return;
                     case 1:
                        continue l1;
                     default:
                        continue;
                  }
               }
         }
         this.channel.finish();
         this.initialized = false;
         return;
      }
   }

   public FileSystemApplet getFileSystemApplet() {
      if (!this.initialized) {
         throw new SecureElementException(ObfuscatedStrings.decodeWithKey("", 'æ', '\u0010', '\u0002'));
      }
      SecureChannel channel = this.channel;

      if ((seed + constant) * seed % twoValue() != zero) {
         int value = 1 + 2;
         seed = fixedValue();
         zero = 9;
      }

      AppletId appletId = channel.parseMessage(SeosConstants.getSeosFileSystemAppletAid(), (short) 0,
              (byte) SeosConstants.getSeosFileSystemAppletAid().length);
      return (FileSystemApplet) this.channel.extractResult(appletId);
   }

   public static int twoValue() {
      return 2;
   }

   public void sendStatus(byte status) {
      this.channel.selectAlgorithm(status);
   }
}
