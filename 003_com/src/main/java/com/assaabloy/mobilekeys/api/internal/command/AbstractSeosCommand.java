/*
 * Base task for server-driven secure element commands. parseResponse turns each JSON SeosCommand
 * from the server into APDUs, runs them on the SecureElementSession, and returns a ServiceRequest.
 * That request carries the JSON acknowledgement, a payload built from the app, endpoint and
 * command ids, and the session store's host. POLL commands only wait and then acknowledge with no
 * APDUs. UNINSTALL commands also ask the connection to uninstall and set a flag, which prepare
 * acts on by disconnecting the session store and clearing its region. finish stamps the endpoint
 * with the current time, and static counters shared by all instances advance modulo 128 on most
 * calls.
 */
package com.assaabloy.mobilekeys.api.internal.command;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.ProgressType;
import com.assaabloy.mobilekeys.api.Region;
import com.assaabloy.mobilekeys.api.internal.device.DeviceInfo;
import com.assaabloy.mobilekeys.api.internal.model.IntStringPair;
import com.assaabloy.mobilekeys.api.internal.model.ModelException;
import com.assaabloy.mobilekeys.api.internal.model.RequestFactory;
import com.assaabloy.mobilekeys.api.internal.apdu.ApduList;
import app.ble.ApduSequenceResult;
import com.assaabloy.mobilekeys.api.internal.seos.SecureElementSession;
import com.assaabloy.mobilekeys.api.internal.statistics.EventSink;
import com.assaabloy.mobilekeys.api.internal.statistics.PauseEvent;
import com.assaabloy.mobilekeys.api.internal.statistics.StartEvent;
import com.assaabloy.mobilekeys.api.internal.statistics.TimingEvent;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.endpointApi.dto.CommandStatus;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosAcknowledgement;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommandType;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.google.gson.Gson;
import com.runtime.cipher.CharCipher;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractSeosCommand extends TransactionTask {

   /**
    * XORed with a fixed constant to form the key handed to CharCipher.decode, and passed unchanged
    * as the third argument of the per-character reflective step in decrypt.
    */
   private static long cipherKey;
   // Counters driving the opaque branch checks throughout this class
   private static int flipIndexA;
   private static int flipIndexB;
   /**
    * Updated only inside decrypt; each update stores a sum modulo 128, so the value stays in
    * 0..127 after the first step.
    */
   private static int phaseA = 0;
   private static int phaseB = 1;
   private String appId;
   private final SecureElementSession seosConnection;
   /**
    * Supplies the server host, receives the per-endpoint timestamp in finish, and is disconnected
    * after an uninstall.
    */
   private final DeviceInfo sessionStore;
   private String endpointId;
   private final EventSink statisticsReporter;
   /**
    * Set by parseResponse when an UNINSTALL command is handled; dispatch checks it, cleans up the
    * session store and resets it to false.
    */
   private boolean uninstalling;

   static {
      flipIndexA = 0;
      flipIndexB = 1;
      cipherKey = -4690181394524746925L;
   }

   protected AbstractSeosCommand(String appId, String endpointId, DeviceInfo sessionStore, RequestFactory requestFactory, SecureElementSession seosConnection, MobileKeysCallback callback, EventSink statisticsReporter) {
      super(requestFactory, callback);
      // Starts false, so prepare does nothing until an UNINSTALL has been handled.
      this.uninstalling = false;
      this.appId = appId;
      this.endpointId = endpointId;
      this.sessionStore = sessionStore;
      this.seosConnection = seosConnection;
      this.statisticsReporter = statisticsReporter;
   }

   // Decodes an obfuscated string; the result is stored in out[0]
   private static void decrypt(String encoded, int seed, Object[] out) {
      try {
         Object text = encoded;
         Object[] result = out;
         int ignored = 2 % 2;
         int step = phaseB + 51;
         phaseA = step % 128;
         if(step % 2 != 0) {
         }

         switch(text != null ? 80 : 56) {
         case 56:
            break;
         default:
            int next = phaseA + 7;
            phaseB = next % 128;
            if(next % 2 == 0) {
            }

            // Non-null input is turned into a char array before decoding.
            text = ((String)text).toCharArray();
            int after = phaseB + 103;
            phaseA = after % 128;
            if(after % 2 != 0) {
            }

            int ignoredValue = 2 % 2;
            break;
         }

         char[] encodedChars = (char[])text;
         int offsetSeed = seed;
         CharCipher cipher = new CharCipher();
         // The first four decoded chars act as a rotating mask: each later char is XORed with
         // chars[index % 4], and the returned string starts after them. For a decoded array of
         // length 10, positions 4..9 are processed and a 6-char string is returned.
         char[] chars = CharCipher.decode(cipherKey ^ 0x1e7e0df8036e4a0bL, encodedChars, offsetSeed);
         // Processing starts at index 4. The loop ends only when cipher.index reaches
         // chars.length, and here that index can change only through the second reflective call.
         cipher.index = 4;
         int ignoredLoop = 2 % 2;

         while(true) {
            switch(cipher.index < chars.length ? 1 : 0) {
            case 0:
               result[0] = new String(chars, 4, chars.length - 4);
               return;
            default:
               int round = phaseB + 37;
               phaseA = round % 128;
               if(round % 2 != 0) {
               }

               cipher.offset = cipher.index - 4;
               int position = cipher.index;
               long mixed = chars[cipher.index] ^ chars[cipher.index % 4];
               long offset = cipher.offset;
               long key = cipherKey;
               Throwable failure;
               decodeStep: {
                  char decoded;
                  try {
                     Object[] args = new Object[]{mixed, offset, key};
                     // The reflective Method is looked up once and cached in
                     // LookupTables.objectCache under a fixed integer key, so later characters
                     // reuse it.
                     Object cached = com.assaabloy.mobilekeys.api.internal.LookupTables.objectCache.get(1268264778);
                     Object target;
                     if(cached != null) {
                        target = cached;
                     } else {
                        Method method = ((Class)com.assaabloy.mobilekeys.api.internal.LookupTables.invokeMixed(947 + (ViewConfiguration.getKeyRepeatDelay() >> 16), (char)(1 + android.os.Process.getGidForName("")), 17 - ExpandableListView.getPackedPositionGroup(0L))).getMethod("", long.class, long.class, long.class);
                        com.assaabloy.mobilekeys.api.internal.LookupTables.objectCache.put(1268264778, method);
                        target = method;
                     }

                     // The static method gets the masked char, its offset from index 4 and the raw
                     // key; its Character result replaces that char in place.
                     decoded = (Character)((Method)target).invoke(null, args);
                  } catch (Throwable e) {
                     failure = e;
                     break decodeStep;
                  }

                  chars[position] = decoded;

                  try {
                     Object[] args = new Object[]{cipher, cipher};
                     Object cached = com.assaabloy.mobilekeys.api.internal.LookupTables.objectCache.get(1116383139);
                     Object target;
                     if(cached != null) {
                        target = cached;
                     } else {
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        Method method = ((Class)com.assaabloy.mobilekeys.api.internal.LookupTables.invokeMixed(2028 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), (char)(-1 + (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)), 19 - (KeyEvent.getMaxKeyCode() >> 16))).getMethod("", Object.class, Object.class);
                        com.assaabloy.mobilekeys.api.internal.LookupTables.objectCache.put(1116383139, method);
                        target = method;
                     }

                     ((Method)target).invoke(null, args);
                     continue;
                  } catch (Throwable e) {
                     failure = e;
                  }
               }

               // Reflective invocation wraps exceptions, so the underlying cause is thrown when
               // there is one, otherwise the caught throwable itself.
               Throwable cause = failure.getCause();
               if(cause != null) {
                  throw cause;
               }

               throw failure;
            }
         }
      } catch (Throwable thrown) {
         // rethrow lets checked exceptions escape even though decrypt declares none.
         throw rethrow(thrown);
      }
   }

   /**
    * The switch has only a default arm, so every argument combination runs the same body; args[0]
    * must be an AbstractSeosCommand or the cast fails.
    */
   public static Object dispatch(Object[] args, int first, int second, int third) {
      switch(165 * first + -163 * second + -328 * (first | ~(~third | second)) + 164 * (first | third) + 164 * (~(~first | ~second) | ~(~second | third) | ~(~third | first | second))) {
      default:
         AbstractSeosCommand command = (AbstractSeosCommand)args[0];
         int ignored = 2 % 2;
         // Nothing happens unless an uninstall was handled. Both inner arms disconnect the session
         // store, clear its region and reset the flag, so the outcome does not depend on counter
         // parity.
         switch(command.uninstalling ? 35 : 32) {
         case 32:
            break;
         default:
            int step = flipIndexB + 119;
            flipIndexA = step % 128;
            switch(step % 2 != 0 ? 0 : 1) {
            case 1:
               command.sessionStore.disconnect();
               command.sessionStore.setRegion((Region)null);
               command.uninstalling = false;
               break;
            default:
               command.sessionStore.disconnect();
               command.sessionStore.setRegion((Region)null);
               command.uninstalling = false;
               break;
            }

            int next = flipIndexA + 73;
            flipIndexB = next % 128;
            if(next % 2 == 0) {
               int product = 2 * 3;
               break;
            }

            int remainder = 2 % 2;
            break;
         }

         return null;
      }
   }

   /**
    * Reports one statistics action per command type: ISSUE submits TimingEvent, REVOKE PauseEvent,
    * UPDATE StartEvent, and UNINSTALL calls start on the reporter instead of submitting. Any other
    * type reports nothing.
    */
   private void recordCommandType(SeosCommandType type) {
      int ignored = 2 % 2;
      int step = flipIndexB + 19;
      flipIndexA = step % 128;
      if(step % 2 != 0) {
         try {
            int length = ((Object[])null).length;
         } catch (Throwable e) {
            throw e;
         }
      }

      switch(type) {
      case ISSUE:
         this.statisticsReporter.submit(new TimingEvent());
         return;
      case REVOKE:
         this.statisticsReporter.submit(new PauseEvent());
         return;
      case UPDATE:
         this.statisticsReporter.submit(new StartEvent());
         return;
      case UNINSTALL:
         this.statisticsReporter.start();
         int ignoredValue = 2 % 2;
         break;
      default:
         break;
      }

      int next = flipIndexB + 41;
      flipIndexA = next % 128;
      if(next % 2 != 0) {
      }
   }

   @Override
   protected abstract IntStringPair openTransaction(RequestFactory requestFactory) throws ModelException;

   protected final String getAppId() {
      int ignored = 2 % 2;
      int step = flipIndexA + 109;
      flipIndexB = step % 128;
      String value;
      switch(step % 2 == 0 ? 1 : 0) {
      case 1:
         value = this.appId;
         try {
            ((Object)null).hashCode();
            break;
         } catch (Throwable e) {
            throw e;
         }
      default:
         value = this.appId;
         break;
      }

      return value;
   }

   protected final String getEndpointId() {
      int ignored = 2 % 2;
      int step = flipIndexB + 91;
      flipIndexA = step % 128;
      if(step % 2 != 0) {
      }

      String value = this.endpointId;
      int next = flipIndexA + 49;
      flipIndexB = next % 128;
      if(next % 2 == 0) {
      }

      return value;
   }

   protected final String getServerUrl() {
      int ignored = 2 % 2;
      int step = flipIndexA + 117;
      flipIndexB = step % 128;
      if(step % 2 == 0) {
      }

      // Read from the session store on every call rather than cached, so a host change there is
      // seen by the next request.
      String host = this.sessionStore.getHost();
      int next = flipIndexA + 11;
      flipIndexB = next % 128;
      if(next % 2 == 0) {
      }

      return host;
   }

   @Override
   protected final void finish() {
      int ignored = 2 % 2;
      int step = flipIndexA + 81;
      flipIndexB = step % 128;
      switch(step % 2 == 0 ? 70 : 51) {
      case 51:
         // Records completion time in epoch milliseconds, keyed by endpoint id; both arms write
         // the same value.
         this.sessionStore.putLong(this.endpointId, System.currentTimeMillis());
         break;
      default:
         this.sessionStore.putLong(this.endpointId, System.currentTimeMillis());
         try {
            ((Object)null).hashCode();
            break;
         } catch (Throwable e) {
            throw e;
         }
      }

      int next = flipIndexA + 35;
      flipIndexB = next % 128;
      if(next % 2 == 0) {
      }
   }

   @Override
   protected final void prepare() {
      // The numeric arguments only feed dispatch's single-arm switch, so the effect is to run the
      // post-uninstall cleanup on this instance.
      dispatch(new Object[]{this}, 1035702545 * -964694818, -1035702545 * -964694818, System.identityHashCode(this));
   }

   @Override
   protected final ServiceRequest parseResponse(String json) throws StatusException {
      int ignored = 2 % 2;
      // A malformed body surfaces as a Gson parsing exception, not as StatusException.
      SeosCommand command = (SeosCommand)(new Gson()).fromJson(json, SeosCommand.class);
      // Progress is reported before any APDU work, with the command type mapped to a ProgressType.
      this.notifyProgress(ProgressType.fromCommandType(command.getSeosCommandType()));
      String payload = this.encryptPayload(command.getCommandId());
      // POLL blocks the calling thread for the server-given interval, then acknowledges OK with an
      // empty APDU list; it skips script execution and statistics.
      if(command.getSeosCommandType() == SeosCommandType.POLL) {
         pause(command.getPollIntervalMillis());
         SeosAcknowledgement pollAcknowledgement = (new SeosAcknowledgement()).withCommandStatus(CommandStatus.OK).withResponseApdus(Collections.<String>emptyList());
         return new ServiceRequest((new Gson()).toJson(pollAcknowledgement), payload, this.getServerUrl());
      }

      // Each hex string becomes one ApduCommand, kept in server order in the script.
      List snmpApdus = command.getSnmpApdus();
      ApduList script = new ApduList();
      Iterator apduIterator = snmpApdus.iterator();

      while(apduIterator.hasNext()) {
         int step = flipIndexA + 5;
         flipIndexB = step % 128;
         if(step % 2 == 0) {
         }

         ApduCommand apduCommand = ApduCommand.parseHexString((String)apduIterator.next());
         script.List.add(apduCommand);
      }

      // The whole script runs in one call, and its hex results are copied in the same order into
      // the acknowledgement's response list.
      ApduSequenceResult scriptResult = this.seosConnection.executeOfflineScript(script);
      SeosAcknowledgement acknowledgement = (new SeosAcknowledgement()).withCommandStatus(CommandStatus.OK);
      List<String> responseApdus = new ArrayList<>();
      Iterator resultIterator = scriptResult.getHexResults().iterator();

      while(resultIterator.hasNext()) {
         int step = flipIndexA + 19;
         flipIndexB = step % 128;
         if(step % 2 == 0) {
            responseApdus.add((String) resultIterator.next());
            try {
               ((Object)null).hashCode();
               continue;
            } catch (Throwable e) {
               throw e;
            }
         }

         responseApdus.add((String) resultIterator.next());
      }

      SeosAcknowledgement finalAcknowledgement = acknowledgement.withResponseApdus(responseApdus);
      if(command.getSeosCommandType() == SeosCommandType.UNINSTALL) {
         // Set before calling uninstall, so the cleanup in prepare runs even if uninstall throws
         // or reports failure.
         this.uninstalling = true;
         SecureElementConnection.UninstallResult uninstallResult = this.seosConnection.uninstall(new AsynchronousUninstallParameters(payload, (new Gson()).toJson(finalAcknowledgement)));
         // An asynchronous uninstall ends this response with a StatusException built from the
         // decoded message, so no acknowledgement is returned here.
         if(uninstallResult == SecureElementConnection.UninstallResult.ASYNCHRONOUS) {
            Object[] decoded = new Object[1];
            decrypt("", TextUtils.getOffsetBefore("", 0), decoded);
            throw new StatusException(((String)decoded[0]).intern());
         }

         // Any other non-OK result still sends the acknowledgement and its APDU results, but with
         // status FAILED.
         if(uninstallResult != SecureElementConnection.UninstallResult.OK) {
            finalAcknowledgement.setCommandStatus(CommandStatus.FAILED);
         }
      }

      // Statistics are recorded only after the command was carried out without throwing.
      this.recordCommandType(command.getSeosCommandType());
      ServiceRequest request = new ServiceRequest((new Gson()).toJson(finalAcknowledgement), payload, this.getServerUrl());
      int step = flipIndexA + 61;
      flipIndexB = step % 128;
      if(step % 2 == 0) {
         try {
            int length = ((Object[])null).length;
            return request;
         } catch (Throwable e) {
            throw e;
         }
      }

      return request;
   }

   /**
    * Builds the payload string from app id, endpoint id and command id via
    * StringDecoder.formatTriple; both arms compute the same value.
    */
   private String encryptPayload(String commandId) {
      int ignored = 2 % 2;
      int step = flipIndexB + 63;
      flipIndexA = step % 128;
      String value;
      switch(step % 2 != 0 ? 1 : 0) {
      case 0:
         value = StringDecoder.formatTriple(this.appId, this.endpointId, commandId);
         break;
      default:
         value = StringDecoder.formatTriple(this.appId, this.endpointId, commandId);
         try {
            int length = ((Object[])null).length;
            break;
         } catch (Throwable e) {
            throw e;
         }
      }

      int next = flipIndexA + 19;
      flipIndexB = next % 128;
      switch(next % 2 == 0 ? 2 : 92) {
      case 92:
         return value;
      default:
         try {
            ((Object)null).hashCode();
            return value;
         } catch (Throwable e) {
            throw e;
         }
      }
   }

   /**
    * Sleeps for the given milliseconds, and an interrupt ends the wait early without reaching the
    * caller. A negative interval makes Thread.sleep throw IllegalArgumentException, which is not
    * caught here.
    */
   private static void pause(long millis) {
      int ignored = 2 % 2;
      int step = flipIndexB + 107;
      flipIndexA = step % 128;
      if(step % 2 != 0) {
      }

      try {
         Thread.sleep(millis);
      } catch (InterruptedException e) {
         return;
      }

      int next = flipIndexB + 61;
      flipIndexA = next % 128;
      switch(next % 2 != 0 ? 60 : 97) {
      case 97:
         return;
      default:
         try {
            ((Object)null).hashCode();
            return;
         } catch (Throwable e) {
            throw e;
         }
      }
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is erased, so the throwable is thrown unchanged; the RuntimeException return
      // type only lets callers write throw rethrow(e).
      throw (T)thrown;
   }
}
