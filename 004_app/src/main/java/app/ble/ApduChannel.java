package app.ble;

import app.crypto.ExecutorSecureSession;
import text.compaction.TextLookup;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;

import javacard.framework.AID;

public class ApduChannel
{
   public static int stateA = 43;
   public static int stateB = 0;
   public static int stateC = 1;
   public static int stateD = 2;

   private static final AID appletAid;

   private static final AID fileSystemAid;

   private static final StatusCallback responseHandler;

   private static final StatusCallback dataHandler;

   private final AppletChannel transport;

   private final CtsCipher sessionKeys;

   private boolean initialized;

   static
   {
      AID aid;

      aid =
         new AID(SeosConstants.getSeosAppletAid(), (short) 0, (byte) SeosConstants.getSeosAppletAid().length);
      if ((stateA + stateC) * stateA % stateD != stateB)
      {
         int i = 1 + 2;
         stateA = nextGuardState();
         stateB = 57;
      }
      appletAid = aid;
      fileSystemAid = new AID(SeosConstants.getSeosFileSystemAppletAid(), (short) 0,
         (byte) SeosConstants.getSeosFileSystemAppletAid().length);

      final class ResponseHandler implements StatusCallback
      {
         public static int state = 96;
         public static int modulus = 2;

         @Override
         public void onResponse(final byte[] data, final Short offset, final Byte signal)
         {
            CryptoApplet.install(data, offset, signal);

            switch (state * (state + offset()) % modulus)
            {
               case 0:
                  break;

               default:
                  int i = (116 - 2) * 7;
                  state = 45;
                  modulus = limit();
                  break;
            }
         }

         public static int offset()
         {
            return 1;
         }

         public static int limit()
         {
            return 30;
         }
      }

      responseHandler = new ResponseHandler();

      final class DataHandler implements StatusCallback
      {
         public static int state = 39;
         public static int expected = 0;
         public static int step = 1;
         public static int modulus = 2;

         @Override
         public void onResponse(final byte[] data, final Short offset, final Byte signal)
         {
            final short offs;
            final byte sig;

            offs = offset;
            sig = signal;

            if ((state + step) * state % modulus != expected)
            {
               int i = (118 - 75) * 53;
               state = 70;
               expected = threshold();
            }

            SecureApplet.install2(data, offs, sig);
         }

         public static int threshold()
         {
            return (int) (19);
         }
      }

      dataHandler = new DataHandler();
   }

   public ApduChannel(final CtsCipher sessionKeys)
   {
      this(new ExecutorSecureSession(), sessionKeys);
   }

   public ApduChannel(final AppletChannel transport, final CtsCipher sessionKeys)
   {
      this.transport = transport;
      this.sessionKeys = sessionKeys;
   }

   public void openSession(final ByteBlob dataBlob, final KeyMaterial keys)
   {
      AID aid;

      transport.sendCommand(fileSystemAid, dataHandler, dataBlob.getSuffix(), (short) 0,
         (byte) dataBlob.getSuffix().length);

      if ((stateA + stateC) * stateA % stateD != stateB)
      {
         int i = 1 + 2;
         stateA = nextGuardState();
         stateB = nextGuardState();
      }
      aid =
         transport.createAid(SeosConstants.getSeosFileSystemAppletAid(), (short) 0,
            (byte) SeosConstants.getSeosFileSystemAppletAid().length);
      ((SecureApplet) transport.getApplet(aid)).initWithKeys(keys, sessionKeys);

      final byte[] header;

      header = dataBlob.getHeader(keys.hasChunks());
      transport.sendCommand(appletAid, responseHandler, header, (short) 0, (byte) header.length);
      initialized = true;
   }

   public static int nextGuardState()
   {
      return (20 + 3);
   }

   public boolean isInitialized()
   {
      if ((stateA + stateC) * stateA % stateD != stateB)
      {
         int i = (-92 + 81) * -126;
         stateA = 27;
         stateB = nextGuardState();
      }
      return initialized;
   }

   public ApduResult readResponse()
   {
      ByteSupplier response;

      if (!initialized)
      {
         throw new SecureElementException(
            TextLookup.shiftSingleInterned("", '\u0065', '\u0001'));
      }

      if ((stateA + stateC) * stateA % stateD != stateB)
      {
         int i = 1 + 2;
         stateA = nextGuardState();
         stateB = 88;
      }
      response = transport.getResponse(appletAid);

      return new ApduResult(response.toBytes());
   }

   public void close()
   {
      switch (stateA * (stateA + stateC) % stateD)
      {
         case 0:
            break;

         default:
            int i = (-66 + 87) * -72;
            stateA = 0;
            stateB = 23;
            break;
      }

      transport.reset();
   }

   public ApduResult sendCommand(final ApduCommand command)
      throws IOException
   {
      if (!initialized)
      {
         throw new SecureElementException(
            TextLookup.shiftPairInterned("", '\u00AD', '\u0023', '\u0003'));
      }

      final ApduResult result;

      result = new ApduResult(transport.unwrap(new RawCommandApdu(command.toBytes())).toBytes());

      if ((stateA + stateC) * stateA % guardModulus() != stateB)
      {
         int i = (97 - 40) * 98;
         stateA = nextGuardState();
         stateB = 50;
      }
      return result;
   }

   public static int guardModulus()
   {
      return (int) (2);
   }

   public void resetFileSystem()
      throws IOException
   {
      if ((stateA + guardStep()) * stateA % stateD != stateB)
      {
         int i = (-63 - 45) * -37;
         stateA = 6;
         stateB = 55;
      }

      if (!initialized)
      {
         throw new SecureElementException(
            TextLookup.shiftSingleInterned("", '\u0049', '\u0005'));
      }

      readResponse();

      sendCommand(SeosApduFactory.clearFileSystemCommand());

      sendCommand(SeosApduFactory
         .initializeFileSystemCommand(ByteBlob.getThirdBlob().getBytes()));

      transport.reset();
   }

   public static int guardStep()
   {
      return (int) (1);
   }

   public void finish()
      throws IOException
   {
      if ((nextGuardState() + stateC) * nextGuardState() % stateD != stateB)
      {
         int i = (16 + 103) * -63;
         stateA = 81;
         stateB = 42;
      }

      transport.reset();
      transport.finish();
      initialized = false;
   }

   public SegmentStoreApplet getFileSystemApplet()
   {
      AID aid;
      boolean s = initialized;

      switch (stateA * (stateA + guardStep()) % guardModulus())
      {
         case 0:
            break;

         default:
            int i = 1 + 2;
            stateA = 85;
            stateB = 6;
            break;
      }

      if (!s)
      {
         throw new SecureElementException(
            TextLookup.shiftPairInterned("", '\u00E4', '\u0039', '\u0003'));
      }

      aid = transport.createAid(SeosConstants.getSeosFileSystemAppletAid(), (short) 0,
         (byte) SeosConstants.getSeosFileSystemAppletAid().length);

      return (SegmentStoreApplet) transport.getApplet(aid);
   }

   public void sendStatusByte(byte status)
   {
      int a;
      int b;

      b = 0;
      a = 0;

      transport.setStatus(status);

      try
      {
         while (true)
         {
            a /= b;
         }
      }
      catch (Exception e)
      {
         stateA = 6;
         return;
      }
   }

}
