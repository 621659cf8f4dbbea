/*
 * Runs a session with a Seos applet through an AppletService channel. selectApplet, transmit,
 * personalize and getFileSystem throw SecureElementException while the open flag is false, and
 * only runProcess sets that flag. process and initialize pack their arguments into an array and
 * call dispatch, which sends process to runProcess and initialize to runInitialize. runProcess
 * installs key data into the file system applet and the Seos applet and runs the command bundle on
 * the file system applet's state. Between those steps it passes three cached-state gates that read
 * or rebuild a state array by reflection. Exception texts and reflective names come from private
 * decoders over static tables filled in the static initializer.
 */
package com.assaabloy.mobilekeys.api.internal.crypto2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.Toast;

import app.reflect.CipherKey;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;
import com.codec.bytes.AppletInfo;
import com.codec.bytes.AppletLoader;
import com.codec.bytes.AppletService;
import com.codec.bytes.BinaryPacket;
import com.codec.bytes.applet.Response;
import com.storage.codec.ShortCodec;
import com.storage.files.FileSystem;
import com.text.cipher.CipherState;
import com.text.cipher.DecodeState;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Each instance keeps one AppletService and one listener for its whole life; after construction
 * only the open flag changes, and only runProcess changes it.
 */
final class SecureSession {

   /**
    * Key over the whole Seos applet AID (offset 0, length equal to the AID array length), built
    * once at class load. selectApplet uses it to fetch the applet, and runProcess uses it for its
    * final install of the key bytes.
    */
   private static final CipherKey appletAid;

   /**
    * Key over the whole file system applet AID, used only by the first install in runProcess.
    * getFileSystem and the later runProcess step do not reuse it; they ask the channel to allocate
    * a new key for the same AID each time.
    */
   private static final CipherKey fileSystemAid;

   /**
    * Install callback that writes its offset argument into the given array as a short through
    * ShortCodec and ignores its length argument. runProcess passes it with appletAid when
    * installing the key bytes.
    */
   private static final AppletInfo shortWriter;

   /**
    * Install callback of the same shape as shortWriter that writes the offset through
    * AppletState.write instead. runProcess passes it with fileSystemAid when installing the
    * KeyBlob head bytes.
    */
   private static final AppletInfo byteWriter;

   /**
    * Every applet lookup, install, allocation and clear in this class goes through this one
    * channel, so all calls on one instance share its state.
    */
   private final AppletService channel;

   /**
    * Handed to AppletState.run together with the command bundle in runProcess; nothing else in
    * this class reads it.
    */
   private final CtsCipher listener;

   /**
    * False from construction until runProcess reaches its last step, where it is set from the low
    * bit of a quotient. It is the precondition checked by selectApplet, transmit, personalize and
    * getFileSystem.
    */
   private boolean open;

   /**
    * Character grid for decodeString. Every decodeString call first passes each entry through a
    * reflective char method, so the grid that is indexed is the converted copy, never this array
    * itself.
    */
   private static char[] decodeTable;

   /**
    * Passed through the same reflective char method as the grid entries; the resulting char is the
    * row width that decodeString uses for every row-times-width-plus-column index.
    */
   private static char decodeTableKey;

   /**
    * Alphabet for decodeChars. Like decodeTable, every entry is converted through a reflective
    * char method on each call before any lookup.
    */
   private static char[] charTable;

   /**
    * Given to a reflective int method in decodeChars; the int it returns is subtracted from every
    * looked-up alphabet char.
    */
   private static int charTableKey;

   /**
    * Chooses the char-index source in decodeChars, but initCharTable sets this and useBytes to
    * true. Because useBytes is tested first, the byte-index source is the one that is read.
    */
   private static boolean useChars;

   /**
    * When true, decodeChars reads its indexes from the byte array and returns without reaching the
    * char or int sources.
    */
   private static boolean useBytes;

   // Flow counters: evenCounter stays even and oddCounter odd, so every parity branch always goes the same way.
   private static int evenCounter;

   private static int oddCounter;

   /**
    * Delta table for decodeFieldName: after the first byte, each output byte equals the previous
    * byte plus the next entry. runProcess also reads its entry 3 and its length to build seed
    * arguments.
    */
   private static byte[] fieldNameBytes;

   private static int fieldNameSeed;

   /**
    * Delta table for decodeReflectName, where each step adds the next entry minus 5. runProcess
    * also reads entries 3, 5 and 37 directly to build the length, start and seed arguments of
    * those calls.
    */
   private static byte[] reflectNameBytes;

   /**
    * Read only in runProcess, where it becomes a seed argument to decodeReflectName, either minus
    * 2 or masked with 0x1d0.
    */
   private static int reflectNameSeed;

   // Same scheme as evenCounter/oddCounter, used by the string decoders.
   private static int decodeEvenCounter;

   private static int decodeOddCounter;

   /**
    * Delta table for decodeMethodName, where each step subtracts the next entry from the previous
    * byte.
    */
   private static byte[] methodNameBytes;

   private static int methodNameSeed;

   static {
      // Runs once at class load and fills every table, key and counter that the decoders and
      // parity branches read, so no method can run before these hold their starting values.
      initMethodNameBytes();
      decodeEvenCounter = 0;
      decodeOddCounter = 1;
      initReflectNameBytes();
      initFieldNameBytes();
      evenCounter = 0;
      oddCounter = 1;
      initCharTable();
      initDecodeTable();
      ViewConfiguration.getScrollBarFadeDuration();
      ViewConfiguration.getScrollBarSize();
      // SeosConstants.getSeosAppletAid is called twice, once for the bytes and once for the
      // length, and the length is narrowed to a byte for the CipherKey constructor.
      appletAid = new CipherKey(SeosConstants.getSeosAppletAid(), (short) 0, (byte) SeosConstants.getSeosAppletAid().length);
      fileSystemAid = new CipherKey(SeosConstants.getSeosFileSystemAppletAid(), (short) 0,
            (byte) SeosConstants.getSeosFileSystemAppletAid().length);
      // evenCounter + 67 is odd, so the switch always takes the default branch. That branch writes
      // the offset as a short and updates oddCounter, which keeps its odd parity.
      shortWriter = (bytes, offset, length) -> {
         int zero = 2 % 2;
         int flow = evenCounter + 67;
         oddCounter = flow % 128;
         switch (flow % 2 == 0 ? 72 : 50) {
            case 72:
               ShortCodec.write(bytes, offset.shortValue());
               try {
                  int trap = ((Object[]) null).length;
                  break;
               } catch (Throwable e) {
                  throw e;
               }
            default:
               ShortCodec.write(bytes, offset.shortValue());
               break;
         }
      };
      // The empty if statements only advance the counter pair. The write through AppletState.write
      // runs on every call regardless of their values.
      byteWriter = (bytes, offset, length) -> {
         int zero = 2 % 2;
         int flow = evenCounter + 81;
         oddCounter = flow % 128;
         if (flow % 2 == 0) {}
         AppletState.write(bytes, offset.shortValue());
         int flowOut = oddCounter + 53;
         evenCounter = flowOut % 128;
         if (flowOut % 2 != 0) {}
      };
      // oddCounter + 123 is even, so evenCounter leaves the static block even, as the parity
      // branches in the rest of the class require.
      int flowDone = oddCounter + 123;
      evenCounter = flowDone % 128;
      if (flowDone % 2 != 0) {}
   }

   /**
    * Builds the session on a new AppletLoader as its channel. The session starts closed, so
    * process must succeed before the guarded operations work.
    */
   SecureSession(CtsCipher listener) {
      this(new AppletLoader(), listener);
   }

   /**
    * Lets the channel be supplied directly; the public-facing constructor delegates here.
    */
   private SecureSession(AppletService channel, CtsCipher listener) {
      this.channel = channel;
      this.listener = listener;
   }

   /**
    * The second constant is the first with its sign flipped, so their 32-bit sum is 0. dispatch
    * therefore calls runProcess with this session, the blob and the command bundle. The identity
    * hash does not affect the choice.
    */
   final void process(KeyBlob blob, ByteBundle commands) {
      dispatch(new Object[]{this, blob, commands}, 344725111 * -345563124, -344725111 * -345563124, System.identityHashCode(this));
   }

   /**
    * oddCounter + 55 and oddCounter + 11 are both even, so both switches take case 1. The method
    * returns open exactly as stored, without checking anything else.
    */
   final boolean isOpen() {
      int zero = 2 % 2;
      int flow = oddCounter + 55;
      evenCounter = flow % 128;
      boolean result;
      switch (flow % 2 != 0 ? 0 : 1) {
         case 1:
            result = this.open;
            break;
         default:
            result = this.open;
            try {
               ((Object) null).hashCode();
               break;
            } catch (Throwable e) {
               throw e;
            }
      }
      int flowOut = oddCounter + 11;
      evenCounter = flowOut % 128;
      switch (flowOut % 2 != 0 ? 0 : 1) {
         case 1:
            return result;
         default:
            try {
               int trap = 71 / 0;
               return result;
            } catch (Throwable e) {
               throw e;
            }
      }
   }

   /**
    * Throws SecureElementException unless open is true; otherwise it asks the channel for the
    * applet keyed by appletAid and wraps the response body in an ApduResult.
    */
   final ApduResult selectApplet() {
      int zero = 2 % 2;
      int flow = evenCounter + 15;
      oddCounter = flow % 128;
      checked: {
         // evenCounter + 15 is odd, so case 92 runs. An open session jumps past the throw with
         // break checked, and a closed one falls through to build and throw the exception.
         switch (flow % 2 == 0 ? 49 : 92) {
            case 92:
               if (!this.open) {
                  break;
               }
               break checked;
            default:
               {
                  boolean opened = this.open;
                  try {
                     ((Object) null).hashCode();
                     if (!opened) {
                        break;
                     }
                     break checked;
                  } catch (Throwable e) {
                     throw e;
                  }
               }
         }
         Object[] messageOut;
         // The shift and length arguments are arithmetic on platform calls with fixed inputs. The
         // decoded text is interned before it becomes the exception message.
         decodeString((byte) (72 - ExpandableListView.getPackedPositionGroup(0L)),
               "",
               21 + TextUtils.indexOf("", "", 0, 0), messageOut = new Object[1]);
         throw new SecureElementException(((String) messageOut[0]).intern());
      }
      // Only reached when open is true, so the applet lookup never happens on a closed session.
      Response response = channel.getApplet(appletAid);
      ApduResult result = new ApduResult(response.getBody());
      int flowOut = evenCounter + 111;
      oddCounter = flowOut % 128;
      // evenCounter + 111 is odd, so the default branch returns the result.
      switch (flowOut % 2 == 0 ? 89 : 60) {
         case 89:
            try {
               int trap = ((Object[]) null).length;
               return result;
            } catch (Throwable e) {
               throw e;
            }
         default:
            return result;
      }
   }

   final void initialize() {
      // The two constants sum, modulo 2^32, to 1965042083 × (−1301227713 − 1364755764), which
      // evaluates to 1. dispatch therefore calls runInitialize, which clears the channel without
      // reading or changing open.
      dispatch(new Object[]{this}, 1965042083 * -1301227713, -1965042083 * 1364755764, System.identityHashCode(this));
   }

   /**
    * Requires an open session. The command is serialised with toBytes, wrapped in a BinaryPacket
    * and sent through the channel's lookupApplet, and the response body becomes the returned
    * ApduResult. An IOException from the channel reaches the caller unchanged.
    */
   final ApduResult transmit(ApduCommand command) throws IOException {
      int zero = 2 % 2;
      int flow = evenCounter + 95;
      oddCounter = flow % 128;
      if (flow % 2 == 0) {}
      if (!this.open) {
         // The message key and the sign of AudioTrack.getMaxVolume() give the decoder's shift and
         // length; the decoded text is interned and thrown.
         byte messageKey = (byte) (71 - TextUtils.indexOf("", '0'));
         float maxVolume = AudioTrack.getMaxVolume();
         Object[] messageOut;
         decodeString(messageKey, "",
               22 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), messageOut = new Object[1]);
         throw new SecureElementException(((String) messageOut[0]).intern());
      }
      // Each call sends exactly one command and returns one result; there is no retry or batching
      // here.
      Response response = channel.lookupApplet(new BinaryPacket(command.toBytes()));
      ApduResult result = new ApduResult(response.getBody());
      int flowOut = evenCounter + 65;
      oddCounter = flowOut % 128;
      if (flowOut % 2 == 0) {}
      return result;
   }

   /**
    * Rebuilds the file system on an open session. It selects the Seos applet, sends a
    * clear-file-system command, sends an initialize-file-system command carrying KeyBlob's file
    * system data, and then clears the channel.
    */
   final void personalize() throws IOException {
      int zero = 2 % 2;
      int flow = oddCounter + 33;
      evenCounter = flow % 128;
      if (flow % 2 != 0) {}
      if (!this.open) {
         Object[] messageOut;
         decodeString((byte) (73 + MotionEvent.axisFromString("")),
               "",
               21 - Color.argb(0, 0, 0, 0), messageOut = new Object[1]);
         throw new SecureElementException(((String) messageOut[0]).intern());
      }
      // selectApplet repeats the open check and throws SecureElementException itself if the
      // session closed in the meantime, so no command is sent without a selected applet.
      selectApplet();
      // Clearing comes before initializing, so the initialize command always starts from an
      // emptied file system. An IOException from either transmit stops the sequence before
      // channel.clear().
      transmit(SeosApduFactory.clearFileSystemCommand());
      transmit(SeosApduFactory.initializeFileSystemCommand(KeyBlob.getInstance().getFileSystemData()));
      // Runs only after both commands returned without throwing.
      channel.clear();
      int flowOut = oddCounter + 121;
      evenCounter = flowOut % 128;
      if (flowOut % 2 != 0) {}
   }

   /**
    * Requires an open session. It allocates a new key over the full file system applet AID on each
    * call and casts the applet state for that key to FileSystem. A state of another type makes the
    * cast throw ClassCastException.
    */
   final FileSystem getFileSystem() {
      int zero = 2 % 2;
      int flow = oddCounter + 97;
      evenCounter = flow % 128;
      if (flow % 2 != 0) {}
      if (!this.open) {
         long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
         Object[] messageOut;
         decodeString((byte) (73 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)),
               "",
               21 + (ViewConfiguration.getMinimumFlingVelocity() >> 16), messageOut = new Object[1]);
         throw new SecureElementException(((String) messageOut[0]).intern());
      }
      CipherKey aid = channel.allocate(SeosConstants.getSeosFileSystemAppletAid(), (short) 0,
            (byte) SeosConstants.getSeosFileSystemAppletAid().length);
      FileSystem fileSystem = (FileSystem) channel.getAppletState(aid);
      int flowOut = evenCounter + 7;
      oddCounter = flowOut % 128;
      // evenCounter + 7 is odd, so case 1 is taken and the state is returned.
      switch (flowOut % 2 == 0 ? 0 : 1) {
         case 0:
            try {
               int trap = ((Object[]) null).length;
               return fileSystem;
            } catch (Throwable e) {
               throw e;
            }
         default:
            return fileSystem;
      }
   }

   /**
    * oddCounter + 77 is even, so case 0 runs. The byte goes straight to channel.onEvent without an
    * open check, so it may be called before process.
    */
   final void setLogicalChannel(byte logicalChannel) {
      int zero = 2 % 2;
      int flow = oddCounter + 77;
      evenCounter = flow % 128;
      switch (flow % 2 != 0 ? 1 : 0) {
         case 0:
            channel.onEvent(logicalChannel);
            break;
         default:
            channel.onEvent(logicalChannel);
            try {
               int trap = ((Object[]) null).length;
               break;
            } catch (Throwable e) {
               throw e;
            }
      }
   }

   /**
    * Called from the static initializer. Calling it again would put back both the grid and its key
    * for later decodeString calls.
    */
   static void initDecodeTable() {
      decodeTable = new char[]{};
      decodeTableKey = '\u52e6';
   }

   /**
    * Sets the alphabet, its key and both source flags together. Because useBytes is true
    * afterwards, decodeChars always decodes from its byte source.
    */
   static void initCharTable() {
      charTable = new char[]{};
      charTableKey = -834329774;
      useChars = true;
      useBytes = true;
   }

   /**
    * Opens the session in three stages, each with a gate, a slot check and an install step. Each
    * gate either reads a cached state array or rebuilds it and stores it with a timestamp, then
    * requires slots 0 and 1 of that array to match. Between the gates it installs the KeyBlob head
    * into the file system applet and runs the command bundle on that applet's state. After the
    * last gate it installs the key bytes into the Seos applet and sets open.
    */
   private static Object runProcess(Object[] args) {
      try {
         SecureSession session = (SecureSession) args[0];
         KeyBlob blob = (KeyBlob) args[1];
         ByteBundle commands = (ByteBundle) args[2];
         int zero = 2 % 2;
         Object[] valueClassOut;
         // The decoded class and method name a static no-argument method returning Long. Its value
         // is the current time read by all three gates. Decoding both names once here avoids
         // repeating it in every gate.
         decodeString((byte) (68 + View.resolveSize(0, 0)),
               "",
               -26 + AndroidCharacter.getMirror('0'), valueClassOut = new Object[1]);
         String valueClassName = ((String) valueClassOut[0]).intern();
         byte valueMethodKey = (byte) (15 - KeyEvent.getDeadChar(0, 0));
         long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
         Object[] valueMethodOut;
         decodeString(valueMethodKey, "",
               15 + (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1), valueMethodOut = new Object[1]);
         String valueMethodName = ((String) valueMethodOut[0]).intern();
         // The session is passed to a reflective static int method. Its result is the owner id
         // used whenever a gate rebuilds its state.
         SecureSession owner = session;
         Throwable invokeError;
         // Labelled blocks give each outcome its own exit. invokeFailed catches errors from
         // calling the state method, and lookupFailed catches errors from the rebuild calls. In
         // each gate, Ready means a state was obtained, Refresh means it must be rebuilt and
         // Broken means the stamp could not be read.
         invokeFailed: {
            Throwable lookupError;
            lookupFailed: {
               Object[] firstState;
               firstReady: {
                  firstRefresh: {
                     firstBroken: {
                        Exception failure;
                        long stamp;
                        try {
                           // The first gate reads a long stamp from a static field reached by
                           // reflection. A value of -1 means no state has been stored yet, so
                           // control jumps to firstRefresh.
                           Class holderClass = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getDoubleTapTimeout()
                                 >> 16), 1112 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                 19 + KeyEvent.getDeadChar(0, 0));
                           byte nameKey = (byte) 0;
                           Object[] fieldOut;
                           decodeFieldName(nameKey, (byte) nameKey, (byte) -fieldNameBytes[3], fieldOut = new Object[1]);
                           if ((stamp = holderClass.getField((String) fieldOut[0]).getLong(null)) == -1L) {
                              break firstRefresh;
                           }
                        } catch (Exception e) {
                           failure = e;
                           break firstBroken;
                        }
                        int flow = evenCounter + 7;
                        oddCounter = flow % 128;
                        // evenCounter + 7 is odd, so the else branch computes limit = stamp +
                        // 1877. For example, a stamp of 10000 with a current time of 11000 keeps
                        // the cached state, while a current time of 12000 exceeds 11877 and forces
                        // a rebuild.
                        if (flow % 2 == 0) {
                           long limit;
                           long current;
                           try {
                              limit = stamp / 1877L;
                              current = ((Long) Class.forName(valueClassName).getDeclaredMethod(valueMethodName, new Class[1])
                                    .invoke(null)).longValue();
                           } catch (Exception e) {
                              failure = e;
                              break firstBroken;
                           }
                           if (limit < current) {
                              break firstRefresh;
                           }
                        } else {
                           long limit;
                           long current;
                           try {
                              limit = stamp + 1877L;
                              current = ((Long) Class.forName(valueClassName).getDeclaredMethod(valueMethodName).invoke(null))
                                    .longValue();
                           } catch (Exception e) {
                              failure = e;
                              break firstBroken;
                           }
                           if (limit < current) {
                              break firstRefresh;
                           }
                        }
                        // On the cached path the stored object is read from another reflective
                        // field. It is passed with 511022742 and 0 to the shared state method, and
                        // the returned array becomes firstState.
                        Class holderClass = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getScrollBarSize()
                              >> 8), 1112 - KeyEvent.keyCodeFromString(""),
                              19 - KeyEvent.normalizeMetaState(0));
                        byte nameKey = (byte) 0;
                        byte nameShift = (byte) nameKey;
                        Object[] fieldOut;
                        decodeFieldName(nameKey, nameShift, (byte) (nameShift + 5), fieldOut = new Object[1]);
                        Object cached = holderClass.getField((String) fieldOut[0]).get(null);
                        try {
                           Object[] callArgs = new Object[3];
                           callArgs[2] = 0;
                           callArgs[1] = 511022742;
                           callArgs[0] = cached;
                           // Reflective methods are resolved once and kept in
                           // ReflectionCache.methodCache under an int id. Every gate and slot
                           // check here uses id 234768654. Whichever branch resolves it first
                           // supplies the same Method object to all later calls.
                           Object cachedMethod = ReflectionCache.methodCache.get(234768654);
                           Object checkMethod;
                           if (cachedMethod != null) {
                              checkMethod = cachedMethod;
                           } else {
                              long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                              Method method = ((Class) ReflectionCache.loadClass((char) (-1
                                    + (currentThreadTimeMillis < -1L ? -1
                                    : currentThreadTimeMillis == -1L ? 0 : 1)), 2270 + Color.green(0),
                                    18 - TextUtils.indexOf("", '0', 0, 0)))
                                    .getMethod("", Object[].class, int.class, int.class);
                              ReflectionCache.methodCache.put(234768654, method);
                              checkMethod = method;
                           }
                           firstState = (Object[]) ((Method) checkMethod).invoke(null, callArgs);
                           break firstReady;
                        } catch (Throwable e) {
                           invokeError = e;
                           break invokeFailed;
                        }
                     }
                     // Reached when reading the stamp or the current time threw. The original
                     // exception is dropped and a bare RuntimeException is thrown.
                     throw new RuntimeException();
                  }
                  // firstRefresh starts here: it decodes an id class and method, and applies them
                  // to the session to get ownerId.
                  long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                  long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                  Object[] idClassOut;
                  decodeString((byte) (99 + (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)),
                        "",
                        15 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), idClassOut = new Object[1]);
                  Class idClass = Class.forName(((String) idClassOut[0]).intern());
                  Object[] idMethodOut;
                  decodeString((byte) (92 + TextUtils.lastIndexOf("", '0', 0, 0)),
                        "",
                        16 - (ViewConfiguration.getLongPressTimeout() >> 16), idMethodOut = new Object[1]);
                  int ownerId = ((Integer) idClass.getMethod(((String) idMethodOut[0]).intern(), Object.class).invoke(null, owner))
                        .intValue();
                  Object[] computed;
                  try {
                     // The rebuild call receives ownerId and the same 511022742 that the cached
                     // path passes. A rebuilt state and a cached read are therefore tied to the
                     // same constant.
                     Object[] callArgs = new Object[2];
                     callArgs[1] = 511022742;
                     callArgs[0] = ownerId;
                     Object[] checkClassOut;
                     decodeReflectName((byte) (reflectNameBytes[37] - 1), (byte) reflectNameBytes[37], (byte) (reflectNameSeed - 2), checkClassOut = new Object[1]);
                     Class checkClass = Class.forName((String) checkClassOut[0]);
                     Object[] checkMethodOut;
                     decodeReflectName((byte) (reflectNameBytes[3] + 1), (byte) reflectNameBytes[5], (byte) (reflectNameSeed & 0x1d0), checkMethodOut = new Object[1]);
                     computed = (Object[]) checkClass.getMethod((String) checkMethodOut[0], int.class, int.class).invoke(null, callArgs);
                  } catch (Throwable e) {
                     lookupError = e;
                     break lookupFailed;
                  }
                  firstState = computed;
                  Class holderClass = (Class) ReflectionCache.loadClass((char) (-1
                        - TextUtils.lastIndexOf("", '0', 0, 0)), 1112 + (android.os.Process.myPid() >> 22),
                        19 - (android.os.Process.myTid() >> 22));
                  byte nameKey = (byte) 0;
                  byte nameShift = (byte) nameKey;
                  Object[] fieldOut;
                  decodeFieldName(nameKey, nameShift, (byte) (nameShift + 5), fieldOut = new Object[1]);
                  // The new state is stored before the stamp. A failure to read the time just
                  // below therefore leaves the new state with the old stamp and throws a bare
                  // RuntimeException.
                  holderClass.getField((String) fieldOut[0]).set(null, computed);
                  long current;
                  try {
                     current = ((Long) Class.forName(valueClassName).getDeclaredMethod(valueMethodName).invoke(null)).longValue();
                  } catch (Exception e) {
                     throw new RuntimeException();
                  }
                  Long boxedCurrent = current;
                  Class stampClass = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getMinimumFlingVelocity()
                        >> 16), 1113 + TextUtils.indexOf("", '0', 0, 0), 19 - TextUtils.getOffsetAfter("", 0));
                  byte stampKey = (byte) 0;
                  Object[] stampFieldOut;
                  decodeFieldName(stampKey, (byte) stampKey, (byte) -fieldNameBytes[3], stampFieldOut = new Object[1]);
                  // The stamp field written here is the one the first gate reads at its start, so
                  // the next call within 1877 of this time takes the cached path.
                  stampClass.getField((String) stampFieldOut[0]).set(null, boxedCurrent);
               }
               // Slot 0 and slot 1 of the state hold int arrays. Their first elements must be
               // equal for the session to continue; otherwise the default case throws.
               int expected = ((int[]) firstState[1])[0];
               int actual;
               switch ((actual = ((int[]) firstState[0])[0]) == expected ? 0 : 1) {
                  case 0:
                     {
                        Object[] state = firstState;
                        // Slot 3's first int is the key passed with the whole state array to the
                        // shared state method. Slot 3 of the returned firstResult then feeds the
                        // install offset arithmetic.
                        int stateKey = ((int[]) state[3])[0];
                        Object[] firstResult;
                        try {
                           Object[] callArgs = new Object[3];
                           callArgs[2] = 0;
                           callArgs[1] = stateKey;
                           callArgs[0] = state;
                           Object cachedMethod = ReflectionCache.methodCache.get(234768654);
                           Object checkMethod;
                           if (cachedMethod != null) {
                              checkMethod = cachedMethod;
                           } else {
                              char classKey = (char) KeyEvent.getDeadChar(0, 0);
                              long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                              Method method = ((Class) ReflectionCache.loadClass(classKey,
                                    2271 + (packedPositionForChild < 0L ? -1
                                    : packedPositionForChild == 0L ? 0 : 1),
                                    19 - View.MeasureSpec.getSize(0)))
                                    .getMethod("", Object[].class, int.class, int.class);
                              ReflectionCache.methodCache.put(234768654, method);
                              checkMethod = method;
                           }
                           firstResult = (Object[]) ((Method) checkMethod).invoke(null, callArgs);
                        } catch (Throwable e) {
                           invokeError = e;
                           break invokeFailed;
                        }
                        int flow = oddCounter + 113;
                        evenCounter = flow % 128;
                        if (flow % 2 != 0) {}
                        AppletService sessionChannel = session.channel;
                        CipherKey aid = fileSystemAid;
                        AppletInfo writer = byteWriter;
                        byte[] data = KeyBlob.copyHead();
                        int installKey = ((int[]) firstResult[3])[0];
                        // The arithmetic relies on a few identities: (a & b) + (a | b) equals a +
                        // b, ((a | b) << 1) − (a ^ b) equals a + b, and ~−x equals x − 1. For
                        // example, installShifted is simply installFolded + 4.
                        int installSquare = installKey * installKey;
                        int installScaled = installKey * 1710400412;
                        int installMixed = (installSquare & -installScaled) + (installSquare | -installScaled) - ~-(installKey * 170976434) - 1;
                        int installMasked = (installMixed & 0xb379bdf1) + (installMixed | 0xb379bdf1);
                        int installHigh = installMasked >> 19;
                        int installHighPart = (((installHigh | 0xffffc001) << 1) - (installHigh ^ 0xffffc001)) / 8192;
                        int installTopPart = ((installMasked >> 25) - 254 - 1) / 128;
                        int installFolded = -(installMasked - ~((installHighPart & 1) + (installHighPart | 1)) - 1 ^ (installTopPart ^ 1) + ((installTopPart & 1) << 1));
                        int installShifted = (installFolded & 4) + (installFolded | 4);
                        int installSign = installShifted >> 27;
                        int installSignPart = (((installSign | 0xffffffc1) << 1) - (installSign ^ 0xffffffc1)) / 32;
                        // The offset is 0 divided by a value derived from firstResult[3][0], so it
                        // is 0 whenever that value is non-zero. A zero value throws
                        // ArithmeticException before the install runs. The length is the KeyBlob
                        // head length narrowed to a byte.
                        sessionChannel.install(aid, writer, data, (short) (0 / ((installShifted & -((installSignPart & 1) + (installSignPart | 1) - -2 - 1)) * 972)),
                              (byte) KeyBlob.copyHead().length);
                        int flowAfterInstall = oddCounter + 121;
                        evenCounter = flowAfterInstall % 128;
                        if (flowAfterInstall % 2 != 0) {}
                        Object[] secondState;
                        secondReady: {
                           secondRefresh: {
                              secondBroken: {
                                 Exception failure;
                                 long stamp;
                                 try {
                                    // The second gate reads a different stamp field (decoded with
                                    // seed 3) and uses a window of 1893. As before, -1 jumps
                                    // straight to the rebuild.
                                    char classKey = (char) ExpandableListView.getPackedPositionGroup(0L);
                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0,
                                          0);
                                    Class stampClass = (Class) ReflectionCache.loadClass(classKey,
                                          1111 - (packedPositionForChild < 0L ? -1
                                          : packedPositionForChild == 0L ? 0 : 1),
                                          19 + (ViewConfiguration.getKeyRepeatDelay() >> 16));
                                    byte nameKey = (byte) 0;
                                    byte nameShift = (byte) nameKey;
                                    Object[] fieldOut;
                                    decodeFieldName(nameKey, nameShift, (byte) (nameShift + 3), fieldOut = new Object[1]);
                                    if ((stamp = stampClass.getField((String) fieldOut[0]).getLong(null)) == -1L) {
                                       break secondRefresh;
                                    }
                                 } catch (Exception e) {
                                    failure = e;
                                    break secondBroken;
                                 }
                                 int flowStamp = oddCounter + 5;
                                 evenCounter = flowStamp % 128;
                                 if (flowStamp % 2 != 0) {}
                                 long limit;
                                 long current;
                                 try {
                                    limit = stamp + 1893L;
                                    current = ((Long) Class.forName(valueClassName).getDeclaredMethod(valueMethodName).invoke(null))
                                          .longValue();
                                 } catch (Exception e) {
                                    failure = e;
                                    break secondBroken;
                                 }
                                 // While limit is at least the current time, oddCounter + 107 is
                                 // even, so the inner if is skipped and the block after it reads
                                 // the cached state. Once the time passes the limit, control goes
                                 // to secondRefresh.
                                 if (limit >= current) {
                                    int flowCached = oddCounter + 107;
                                    evenCounter = flowCached % 128;
                                    if (flowCached % 2 != 0) {
                                       Class holderClass = (Class) ReflectionCache.loadClass((char) Gravity.getAbsoluteGravity(0,
                                             0), 1113 + MotionEvent.axisFromString(""),
                                             19 - (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                                       byte nameKey = (byte) 0;
                                       byte nameShift = (byte) nameKey;
                                       Object[] fieldOut;
                                       decodeFieldName(nameKey, nameShift, (byte) nameShift, fieldOut = new Object[1]);
                                       Object cached = holderClass.getField((String) fieldOut[0]).get(null);
                                       try {
                                          Object[] callArgs = new Object[3];
                                          callArgs[2] = 0;
                                          // 1228818095 is the constant tied to the second state,
                                          // both here and in the second rebuild call.
                                          callArgs[1] = 1228818095;
                                          callArgs[0] = cached;
                                          Object cachedMethod = ReflectionCache.methodCache.get(234768654);
                                          Object checkMethod;
                                          if (cachedMethod != null) {
                                             checkMethod = cachedMethod;
                                          } else {
                                             float complexToFloat = TypedValue.complexToFloat(0);
                                             long elapsedRealtime = SystemClock.elapsedRealtime();
                                             Method method = ((Class) ReflectionCache.loadClass((char) (complexToFloat
                                                   > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                                   2269 + (elapsedRealtime < 0L ? -1
                                                   : elapsedRealtime == 0L ? 0 : 1),
                                                   19 + (ViewConfiguration.getFadingEdgeLength() >> 16)))
                                                   .getMethod("", Object[].class, int.class,
                                                   int.class);
                                             ReflectionCache.methodCache.put(234768654,
                                                   method);
                                             checkMethod = method;
                                          }
                                          secondState = (Object[]) ((Method) checkMethod).invoke(null, callArgs);
                                          break secondReady;
                                       } catch (Throwable e) {
                                          invokeError = e;
                                          break invokeFailed;
                                       }
                                    }
                                    long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
                                    Class holderClass = (Class) ReflectionCache.loadClass((char) (groupPosition
                                          < 0L ? -1 : groupPosition == 0L ? 0 : 1),
                                          1112 - TextUtils.getOffsetAfter("", 0),
                                          19 - Color.argb(0, 0, 0, 0));
                                    byte nameKey = (byte) 0;
                                    byte nameShift = (byte) nameKey;
                                    Object[] fieldOut;
                                    decodeFieldName(nameKey, nameShift, (byte) nameShift, fieldOut = new Object[1]);
                                    Object cached = holderClass.getField((String) fieldOut[0]).get(null);
                                    try {
                                       Object[] callArgs = new Object[3];
                                       callArgs[2] = 0;
                                       callArgs[1] = 1228818095;
                                       callArgs[0] = cached;
                                       Object cachedMethod = ReflectionCache.methodCache.get(234768654);
                                       Object checkMethod;
                                       if (cachedMethod != null) {
                                          checkMethod = cachedMethod;
                                       } else {
                                          char classKey = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
                                          int classIndex = 2270 - (android.os.Process.myPid() >> 22);
                                          float minVolume = AudioTrack.getMinVolume();
                                          Method method = ((Class) ReflectionCache.loadClass(classKey,
                                                classIndex,
                                                19 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)))
                                                .getMethod("", Object[].class, int.class, int.class);
                                          ReflectionCache.methodCache.put(234768654,
                                                method);
                                          checkMethod = method;
                                       }
                                       secondState = (Object[]) ((Method) checkMethod).invoke(null, callArgs);
                                       break secondReady;
                                    } catch (Throwable e) {
                                       invokeError = e;
                                       break invokeFailed;
                                    }
                                 }
                                 break secondRefresh;
                              }
                              // secondBroken: a failure reading the stamp or the current time is
                              // replaced by a bare RuntimeException.
                              throw new RuntimeException();
                           }
                           // The rebuild first obtains a Context from a decoded static method.
                           // When the Context is non-null, the session switches to its application
                           // Context before passing it on.
                           Object[] appClassOut;
                           decodeString((byte) (77 + (ViewConfiguration.getPressedStateDuration() >> 16)),
                                 "",
                                 26 - ExpandableListView.getPackedPositionType(0L), appClassOut = new Object[1]);
                           Class appClass = Class.forName(((String) appClassOut[0]).intern());
                           Object[] appMethodOut;
                           decodeString((byte) (28 + Color.alpha(0)),
                                 "",
                                 18 + TextUtils.getCapsMode("", 0, 0), appMethodOut = new Object[1]);
                           Context context;
                           if ((context = (Context) appClass.getMethod(((String) appMethodOut[0]).intern()).invoke(null, null))
                                 != null) {
                              // oddCounter + 45 is even, so the else branch takes the application
                              // Context.
                              int flowContext = oddCounter + 45;
                              evenCounter = flowContext % 128;
                              if (flowContext % 2 != 0) {
                                 context = context.getApplicationContext();
                                 try {
                                    ((Object) null).hashCode();
                                 } catch (Throwable e) {
                                    throw e;
                                 }
                              } else {
                                 context = context.getApplicationContext();
                              }
                           }
                           Object[] idClassOut;
                           decodeString((byte) (100 + View.resolveSizeAndState(0, 0, 0)),
                                 "",
                                 16 + Color.red(0), idClassOut = new Object[1]);
                           Class idClass = Class.forName(((String) idClassOut[0]).intern());
                           long uptimeMillis = SystemClock.uptimeMillis();
                           Object[] idMethodOut;
                           decodeString((byte) (92 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                                 "",
                                 16 + (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                 idMethodOut = new Object[1]);
                           int ownerId = ((Integer) idClass.getMethod(((String) idMethodOut[0]).intern(), Object.class)
                                 .invoke(null, owner)).intValue();
                           Context appContext = context;
                           Object[] computed;
                           try {
                              // The rebuild method takes a Context, an int and an int. The Context
                              // class name comes from decodeChars, and the call passes the
                              // Context, ownerId and 1228818095.
                              Object[] callArgs = new Object[3];
                              callArgs[2] = 1228818095;
                              callArgs[1] = ownerId;
                              callArgs[0] = appContext;
                              Object[] checkClassOut;
                              decodeReflectName((byte) reflectNameBytes[5], (byte) reflectNameBytes[37], (byte) (reflectNameSeed & 0x1d0), checkClassOut = new Object[1]);
                              Class checkClass = Class.forName((String) checkClassOut[0]);
                              Object[] checkMethodOut;
                              decodeReflectName((byte) (reflectNameBytes[3] + 1), (byte) (reflectNameBytes[37] - 1), (byte) reflectNameBytes[3],
                                    checkMethodOut = new Object[1]);
                              String checkMethodName = (String) checkMethodOut[0];
                              Class[] parameterTypes = new Class[3];
                              Object[] contextClassOut;
                              decodeChars(126 - android.os.Process.getGidForName(""), null, null,
                                    "",
                                    contextClassOut = new Object[1]);
                              parameterTypes[0] = Class.forName((String) contextClassOut[0]);
                              parameterTypes[1] = int.class;
                              parameterTypes[2] = int.class;
                              computed = (Object[]) checkClass.getMethod(checkMethodName, parameterTypes).invoke(null, callArgs);
                           } catch (Throwable e) {
                              lookupError = e;
                              // leaves the outer switch
                              break;
                           }
                           secondState = computed;
                           // The rebuilt state and its stamp are stored only when a Context was
                           // found. With a null Context, secondState is used for this call only,
                           // and the next call rebuilds again.
                           if (context != null) {
                              int flowStore = oddCounter + 79;
                              evenCounter = flowStore % 128;
                              Exception failure;
                              // oddCounter + 79 is even, so case 55 stores the state and then the
                              // stamp. A failure to read the time breaks out of the switch to the
                              // RuntimeException below, with the state already stored.
                              switch (flowStore % 2 != 0 ? 57 : 55) {
                                 case 55:
                                    {
                                       Class holderClass = (Class) ReflectionCache.loadClass((char) (1
                                             + TextUtils.lastIndexOf("", '0', 0)),
                                             1112 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                             19 - Color.blue(0));
                                       byte nameKey = (byte) 0;
                                       byte nameShift = (byte) nameKey;
                                       Object[] fieldOut;
                                       decodeFieldName(nameKey, nameShift, (byte) nameShift, fieldOut = new Object[1]);
                                       holderClass.getField((String) fieldOut[0]).set(null, secondState);
                                       long current;
                                       try {
                                          current = ((Long) Class.forName(valueClassName).getDeclaredMethod(valueMethodName)
                                                .invoke(null)).longValue();
                                       } catch (Exception e) {
                                          failure = e;
                                          break;
                                       }
                                       Long boxedCurrent = current;
                                       char classKey = (char) Color.argb(0, 0, 0, 0);
                                       int classIndex = 1111 - TextUtils.indexOf("", '0', 0, 0);
                                       long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                       Class stampClass = (Class) ReflectionCache.loadClass(classKey,
                                             classIndex,
                                             20
                                             - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
                                       byte stampKey = (byte) 0;
                                       byte stampShift = (byte) stampKey;
                                       Object[] stampFieldOut;
                                       // This stamp field (seed 3) is the same one the second gate
                                       // reads, so the cached path applies for the next 1893 of
                                       // the time value.
                                       decodeFieldName(stampKey, stampShift, (byte) (stampShift + 3), stampFieldOut = new Object[1]);
                                       stampClass.getField((String) stampFieldOut[0]).set(null, boxedCurrent);
                                       break secondReady;
                                    }
                                 default:
                                    {
                                       char classKey = (char) (ViewConfiguration.getScrollBarSize() >> 8);
                                       float maxVolume = AudioTrack.getMaxVolume();
                                       double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                       Class holderClass = (Class) ReflectionCache.loadClass(classKey,
                                             1113 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                             19 - (convertQuartSecToDecDegrees > 0.0 ? 1
                                             : convertQuartSecToDecDegrees == 0.0 ? 0 : -1));
                                       byte nameKey = (byte) 0;
                                       byte nameShift = (byte) nameKey;
                                       Object[] fieldOut;
                                       decodeFieldName(nameKey, nameShift, (byte) nameShift, fieldOut = new Object[1]);
                                       holderClass.getField((String) fieldOut[0]).set(null, secondState);
                                       long current;
                                       try {
                                          current = ((Long) Class.forName(valueClassName)
                                                .getDeclaredMethod(valueMethodName, new Class[1]).invoke(null))
                                                .longValue();
                                       } catch (Exception e) {
                                          failure = e;
                                          break;
                                       }
                                       Long boxedCurrent = current;
                                       Class stampClass = (Class) ReflectionCache.loadClass((char) (-1
                                             - MotionEvent.axisFromString("")),
                                             1113 + TextUtils.lastIndexOf("", '0'),
                                             18 - (byte) KeyEvent.getModifierMetaStateMask());
                                       byte stampKey = (byte) 0;
                                       byte stampShift = (byte) stampKey;
                                       Object[] stampFieldOut;
                                       decodeFieldName(stampKey, stampShift, (byte) (stampShift + 3), stampFieldOut = new Object[1]);
                                       stampClass.getField((String) stampFieldOut[0]).set(null, boxedCurrent);
                                       break secondReady;
                                    }
                              }
                              throw new RuntimeException();
                           }
                        }
                        int expectedSecond = ((int[]) secondState[1])[0];
                        int actualSecond;
                        Object[] secondResult;
                        // The same slot 0 against slot 1 check as after the first gate. On a
                        // match, the shared state method is called with the state and its slot-3
                        // key, and the result is kept in secondResult.
                        if ((actualSecond = ((int[]) secondState[0])[0]) == expectedSecond) {
                           int flowMatch = oddCounter + 47;
                           evenCounter = flowMatch % 128;
                           if (flowMatch % 2 != 0) {}
                           Object[] secondCopy = secondState;
                           int secondKey = ((int[]) secondCopy[3])[0];
                           try {
                              Object[] callArgs = new Object[3];
                              callArgs[2] = 0;
                              callArgs[1] = secondKey;
                              callArgs[0] = secondCopy;
                              Object cachedMethod = ReflectionCache.methodCache.get(234768654);
                              Object checkMethod;
                              if (cachedMethod != null) {
                                 checkMethod = cachedMethod;
                              } else {
                                 Method method = ((Class) ReflectionCache.loadClass((char) (ViewConfiguration.getTapTimeout()
                                       >> 16), 2269 - TextUtils.indexOf("", '0'),
                                       19 - View.resolveSizeAndState(0, 0, 0)))
                                       .getMethod("", Object[].class, int.class, int.class);
                                 ReflectionCache.methodCache.put(234768654, method);
                                 checkMethod = method;
                              }
                              secondResult = (Object[]) ((Method) checkMethod).invoke(null, callArgs);
                           } catch (Throwable e) {
                              invokeError = e;
                              break invokeFailed;
                           }
                        } else {
                           int[] trap;
                           (trap = new int[actualSecond])[actualSecond - 1] = 1;
                           Toast.makeText(null, trap[actualSecond * (actualSecond - 1) % 2 - 1], 1).show();
                           Object[] secondCopy = secondState;
                           int secondKey = ((int[]) secondCopy[3])[0];
                           try {
                              Object[] callArgs = new Object[3];
                              callArgs[2] = 0;
                              callArgs[1] = secondKey;
                              callArgs[0] = secondCopy;
                              Object cachedMethod = ReflectionCache.methodCache.get(234768654);
                              Object checkMethod;
                              if (cachedMethod != null) {
                                 checkMethod = cachedMethod;
                              } else {
                                 long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                 char classKey = (char) (-1 + (currentThreadTimeMillis < -1L ? -1
                                       : currentThreadTimeMillis == -1L ? 0 : 1));
                                 int classIndex = 2270 + View.resolveSizeAndState(0, 0, 0);
                                 long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                 Method method = ((Class) ReflectionCache.loadClass(classKey,
                                       classIndex,
                                       20 - (elapsedRealtimeNanos < 0L ? -1
                                       : elapsedRealtimeNanos == 0L ? 0 : 1)))
                                       .getMethod("", Object[].class, int.class, int.class);
                                 ReflectionCache.methodCache.put(234768654, method);
                                 checkMethod = method;
                              }
                              secondResult = (Object[]) ((Method) checkMethod).invoke(null, callArgs);
                           } catch (Throwable e) {
                              invokeError = e;
                              break invokeFailed;
                           }
                           int padding = 2 % 2;
                        }
                        // A new key is allocated over the file system AID, with an offset that is
                        // 0 unless its divisor is zero. The state stored for that key is cast to
                        // AppletState and runs the command bundle, reporting to the session
                        // listener.
                        AppletService fileSystemChannel = session.channel;
                        byte[] seosFileSystemAppletAid = SeosConstants.getSeosFileSystemAppletAid();
                        int allocKey = ((int[]) secondResult[3])[0];
                        int allocSquare = allocKey * allocKey;
                        int allocScaled = allocKey * 1947013316;
                        int allocMixed = (allocSquare ^ -allocScaled) + ((allocSquare & -allocScaled) << 1) - ~-(allocKey * -1283724168) - 1;
                        int allocMasked = (allocMixed ^ 0x948fe984) + ((allocMixed & 0x948fe984) << 1);
                        int allocHigh = allocMasked >> 16;
                        int allocHighPart = ((allocHigh & ~0x1fffe) + (allocHigh | 0xfffe0001)) / 65536;
                        int allocHighStep = (allocHighPart ^ 1) + ((allocHighPart & 1) << 1);
                        int allocFolded = -((allocMasked & allocHighStep) + (allocMasked | allocHighStep) ^ ((allocMasked >> 28) - 30 - 1) / 16 - -2 - 1);
                        int allocShifted = ((allocFolded | 7) << 1) - (allocFolded ^ 7);
                        int allocTop = allocShifted >> 22;
                        int allocTopPart = ((allocTop ^ 0xfffff801) + ((allocTop & ~0x7fe) << 1)) / 1024;
                        int allocTopStep = (allocTopPart ^ 1) + ((allocTopPart & 1) << 1);
                        CipherKey fileSystemKey = fileSystemChannel.allocate(seosFileSystemAppletAid,
                              (short) (0 / ((allocShifted & -((allocTopStep & 1) + (allocTopStep | 1))) * 938)),
                              (byte) SeosConstants.getSeosFileSystemAppletAid().length);
                        ((AppletState) session.channel.getAppletState(fileSystemKey)).run(commands, session.listener);
                        // The third gate reads a stamp field decoded with the table length as seed
                        // and uses a window of 2028.
                        Object[] thirdState;
                        thirdReady: {
                           thirdRefresh: {
                              thirdBroken: {
                                 Exception failure;
                                 long stamp;
                                 try {
                                    long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                    Class stampClass = (Class) ReflectionCache.loadClass((char) (-1
                                          + (elapsedRealtimeNanos < 0L ? -1
                                          : elapsedRealtimeNanos == 0L ? 0 : 1)),
                                          1113 + TextUtils.indexOf("", '0', 0, 0),
                                          -29 + AndroidCharacter.getMirror('0'));
                                    byte nameKey = (byte) 0;
                                    Object[] fieldOut;
                                    decodeFieldName(nameKey, (byte) nameKey, (byte) fieldNameBytes.length, fieldOut = new Object[1]);
                                    if ((stamp = stampClass.getField((String) fieldOut[0]).getLong(null)) == -1L) {
                                       break thirdRefresh;
                                    }
                                 } catch (Exception e) {
                                    failure = e;
                                    break thirdBroken;
                                 }
                                 int flowStamp = evenCounter + 53;
                                 oddCounter = flowStamp % 128;
                                 // evenCounter + 53 is odd, so the else branch runs. There expired
                                 // is 1 while stamp + 2028 is at least the current time, which
                                 // keeps the cached state; 0 forces the rebuild.
                                 if (flowStamp % 2 == 0) {
                                    long limit;
                                    long current;
                                    try {
                                       limit = stamp / 2028L;
                                       current = ((Long) Class.forName(valueClassName)
                                             .getDeclaredMethod(valueMethodName, new Class[1]).invoke(null))
                                             .longValue();
                                    } catch (Exception e) {
                                       failure = e;
                                       break thirdBroken;
                                    }
                                    if (limit < current) {
                                       break thirdRefresh;
                                    }
                                 } else {
                                    int expired;
                                    try {
                                       expired = stamp + 2028L >= ((Long) Class.forName(valueClassName).getDeclaredMethod(valueMethodName)
                                             .invoke(null)).longValue() ? 1 : 0;
                                    } catch (Exception e) {
                                       failure = e;
                                       break thirdBroken;
                                    }
                                    switch (expired) {
                                       case 0:
                                          break thirdRefresh;
                                       default:
                                          break;
                                    }
                                 }
                                 Class holderClass = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getFadingEdgeLength()
                                       >> 16), 1111 - TextUtils.indexOf("", '0', 0),
                                       19 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
                                 byte nameKey = (byte) 0;
                                 byte nameShift = (byte) nameKey;
                                 Object[] fieldOut;
                                 decodeFieldName(nameKey, nameShift, (byte) (nameShift + 1), fieldOut = new Object[1]);
                                 Object cached = holderClass.getField((String) fieldOut[0]).get(null);
                                 try {
                                    Object[] callArgs = new Object[3];
                                    callArgs[2] = 0;
                                    // -2064132513 is the constant tied to the third state, shared
                                    // with the third rebuild call.
                                    callArgs[1] = -2064132513;
                                    callArgs[0] = cached;
                                    Object cachedMethod = ReflectionCache.methodCache.get(234768654);
                                    Object checkMethod;
                                    if (cachedMethod != null) {
                                       checkMethod = cachedMethod;
                                    } else {
                                       long uptimeMillis = SystemClock.uptimeMillis();
                                       Method method = ((Class) ReflectionCache.loadClass((char) (-1
                                             + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                                             2270 - (android.os.Process.myPid() >> 22),
                                             20 + TextUtils.indexOf("", '0', 0, 0)))
                                             .getMethod("", Object[].class, int.class, int.class);
                                       ReflectionCache.methodCache.put(234768654, method);
                                       checkMethod = method;
                                    }
                                    thirdState = (Object[]) ((Method) checkMethod).invoke(null, callArgs);
                                    break thirdReady;
                                 } catch (Throwable e) {
                                    invokeError = e;
                                    break invokeFailed;
                                 }
                              }
                              throw new RuntimeException();
                           }
                           // The third rebuild repeats the second: a Context, the owner id and the
                           // third constant go to the rebuild method.
                           Object[] appClassOut;
                           decodeString((byte) (77 + (ViewConfiguration.getScrollBarSize() >> 8)),
                                 "",
                                 26 + (ViewConfiguration.getLongPressTimeout() >> 16), appClassOut = new Object[1]);
                           Class appClass = Class.forName(((String) appClassOut[0]).intern());
                           byte appMethodKey = (byte) (28 + (KeyEvent.getMaxKeyCode() >> 16));
                           long uptimeMillis = SystemClock.uptimeMillis();
                           Object[] appMethodOut;
                           decodeString(appMethodKey, "",
                                 17 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                 appMethodOut = new Object[1]);
                           Context context;
                           if ((context = (Context) appClass.getMethod(((String) appMethodOut[0]).intern())
                                 .invoke(null, null)) != null) {
                              // evenCounter + 1 is odd, so the else branch takes the application
                              // Context.
                              int flowContext = evenCounter + 1;
                              oddCounter = flowContext % 128;
                              if (flowContext % 2 == 0) {
                                 context = context.getApplicationContext();
                                 try {
                                    ((Object) null).hashCode();
                                 } catch (Throwable e) {
                                    throw e;
                                 }
                              } else {
                                 context = context.getApplicationContext();
                              }
                              int padding = 2 % 2;
                           }
                           byte idClassKey = (byte) (52 + AndroidCharacter.getMirror('0'));
                           long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                           Object[] idClassOut;
                           decodeString(idClassKey, "",
                                 17 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                 idClassOut = new Object[1]);
                           Class idClass = Class.forName(((String) idClassOut[0]).intern());
                           Object[] idMethodOut;
                           decodeString((byte) (91 + (ViewConfiguration.getScrollDefaultDelay() >> 16)),
                                 "",
                                 15 - TextUtils.indexOf("", '0', 0), idMethodOut = new Object[1]);
                           int ownerId = ((Integer) idClass.getMethod(((String) idMethodOut[0]).intern(), Object.class)
                                 .invoke(null, owner)).intValue();
                           Context appContext = context;
                           Object[] computed;
                           try {
                              Object[] callArgs = new Object[3];
                              callArgs[2] = -2064132513;
                              callArgs[1] = ownerId;
                              callArgs[0] = appContext;
                              byte checkClassKey = (byte) reflectNameBytes[37];
                              Object[] checkClassOut;
                              decodeReflectName(checkClassKey, (byte) checkClassKey, (byte) reflectNameBytes[3], checkClassOut = new Object[1]);
                              Class checkClass = Class.forName((String) checkClassOut[0]);
                              byte checkMethodKey = (byte) (reflectNameBytes[3] + 1);
                              byte checkMethodShift = (byte) reflectNameBytes[37];
                              Object[] checkMethodOut;
                              decodeReflectName(checkMethodKey, checkMethodShift, (byte) (checkMethodShift - 1), checkMethodOut = new Object[1]);
                              String checkMethodName = (String) checkMethodOut[0];
                              Class[] parameterTypes = new Class[3];
                              Object[] contextClassOut;
                              decodeChars(127 - TextUtils.getOffsetBefore("", 0), null, null,
                                    "",
                                    contextClassOut = new Object[1]);
                              parameterTypes[0] = Class.forName((String) contextClassOut[0]);
                              parameterTypes[1] = int.class;
                              parameterTypes[2] = int.class;
                              computed = (Object[]) checkClass.getMethod(checkMethodName, parameterTypes).invoke(null, callArgs);
                           } catch (Throwable e) {
                              lookupError = e;
                              // leaves the outer switch
                              break;
                           }
                           thirdState = computed;
                           // As in the second gate, state and stamp are stored only for a non-null
                           // Context. A failure reading the time here throws a bare
                           // RuntimeException after the state is stored.
                           if (context != null) {
                              Class holderClass = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getFadingEdgeLength()
                                    >> 16), 1112 + TextUtils.getCapsMode("", 0, 0),
                                    19 + (android.os.Process.myTid() >> 22));
                              byte nameKey = (byte) 0;
                              byte nameShift = (byte) nameKey;
                              Object[] fieldOut;
                              decodeFieldName(nameKey, nameShift, (byte) (nameShift + 1), fieldOut = new Object[1]);
                              holderClass.getField((String) fieldOut[0]).set(null, thirdState);
                              long current;
                              try {
                                 current = ((Long) Class.forName(valueClassName).getDeclaredMethod(valueMethodName).invoke(null))
                                       .longValue();
                              } catch (Exception e) {
                                 throw new RuntimeException();
                              }
                              Long boxedCurrent = current;
                              char classKey = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                              long elapsedRealtime = SystemClock.elapsedRealtime();
                              Class stampClass = (Class) ReflectionCache.loadClass(classKey,
                                    1111 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                    19 - TextUtils.getOffsetBefore("", 0));
                              byte stampKey = (byte) 0;
                              Object[] stampFieldOut;
                              decodeFieldName(stampKey, (byte) stampKey, (byte) fieldNameBytes.length, stampFieldOut = new Object[1]);
                              stampClass.getField((String) stampFieldOut[0]).set(null, boxedCurrent);
                              int padding = 2 % 2;
                           }
                        }
                        // The third slot check. Its result, thirdResult, feeds only the arithmetic
                        // that sets open.
                        int expectedThird = ((int[]) thirdState[1])[0];
                        int actualThird;
                        Object[] thirdResult;
                        if ((actualThird = ((int[]) thirdState[0])[0]) == expectedThird) {
                           Object[] thirdCopy = thirdState;
                           int thirdKey = ((int[]) thirdCopy[3])[0];
                           try {
                              Object[] callArgs = new Object[3];
                              callArgs[2] = 0;
                              callArgs[1] = thirdKey;
                              callArgs[0] = thirdCopy;
                              Object cachedMethod = ReflectionCache.methodCache.get(234768654);
                              Object checkMethod;
                              if (cachedMethod != null) {
                                 checkMethod = cachedMethod;
                              } else {
                                 Method method = ((Class) ReflectionCache.loadClass((char) (-1
                                       - TextUtils.lastIndexOf("", '0')),
                                       2270 + KeyEvent.getDeadChar(0, 0),
                                       19 + (ViewConfiguration.getMaximumFlingVelocity() >> 16)))
                                       .getMethod("", Object[].class, int.class, int.class);
                                 ReflectionCache.methodCache.put(234768654, method);
                                 checkMethod = method;
                              }
                              thirdResult = (Object[]) ((Method) checkMethod).invoke(null, callArgs);
                           } catch (Throwable e) {
                              invokeError = e;
                              break invokeFailed;
                           }
                        } else {
                           Toast.makeText(null, actualThird / (actualThird * (actualThird - 1) % 2), 0).show();
                           Object[] thirdCopy = thirdState;
                           int thirdKey = ((int[]) thirdCopy[3])[0];
                           try {
                              Object[] callArgs = new Object[3];
                              callArgs[2] = 0;
                              callArgs[1] = thirdKey;
                              callArgs[0] = thirdCopy;
                              Object cachedMethod = ReflectionCache.methodCache.get(234768654);
                              Object checkMethod;
                              if (cachedMethod != null) {
                                 checkMethod = cachedMethod;
                              } else {
                                 Method method = ((Class) ReflectionCache.loadClass((char) (ViewConfiguration.getTapTimeout()
                                       >> 16), 2270 - View.getDefaultSize(0, 0),
                                       19 + (ViewConfiguration.getMaximumFlingVelocity() >> 16)))
                                       .getMethod("", Object[].class, int.class, int.class);
                                 ReflectionCache.methodCache.put(234768654, method);
                                 checkMethod = method;
                              }
                              thirdResult = (Object[]) ((Method) checkMethod).invoke(null, callArgs);
                           } catch (Throwable e) {
                              invokeError = e;
                              break invokeFailed;
                           }
                        }
                        ByteBundle bundle = commands;
                        // The key bytes come from the blob, given the Boolean that
                        // ByteBundle.dispatchCall returns for this command bundle.
                        byte[] keyBytes = blob.getKeyBytes((Boolean) ByteBundle.dispatchCall(new Object[]{bundle}, 1445805411 * 237848316,
                              -1445805411 * 696720049, System.identityHashCode(bundle)));
                        // The key bytes are installed into the Seos applet at offset 0. This
                        // happens after the command bundle has run on the file system applet.
                        session.channel.install(appletAid, shortWriter, keyBytes, (short) 0, (byte) keyBytes.length);
                        // open is set from bit 0 of 5544 divided by 616 times a value derived from
                        // thirdResult[3][0]. Since 5544 = 9 × 616, a value of 1 gives 9, which is
                        // odd, so open becomes true. A value of 2 gives 4, which is even, so open
                        // becomes false. A value of 0 throws ArithmeticException and leaves open
                        // unchanged.
                        int openKey = ((int[]) thirdResult[3])[0];
                        int openSquare = openKey * openKey;
                        int openScaled = openKey * 1480382962;
                        int openMixed = ((openSquare | -openScaled) << 1) - (openSquare ^ -openScaled);
                        int openOffset = openKey * -1731852142;
                        int openMasked = (openMixed & -openOffset) + (openMixed | -openOffset) - -916411653 - 1;
                        int openHigh = openMasked >> 22;
                        int openHighPart = ((openHigh ^ 0xfffff801) + ((openHigh & ~0x7fe) << 1)) / 1024;
                        int openHighStep = ((openHighPart | 1) << 1) - (openHighPart ^ 1);
                        int openFolded = -((openMasked ^ openHighStep) + ((openMasked & openHighStep) << 1) ^ ((openMasked >> 24) - 510 - 1) / 256 - -2 - 1);
                        int openShifted = (openFolded & 9) + (openFolded | 9);
                        int openSign = openShifted >> 27;
                        int openSignPart = (((openSign | 0xffffffc1) << 1) - (openSign ^ 0xffffffc1)) / 32 - -2 - 1;
                        session.open = (5544 / ((openShifted & -((openSignPart ^ 1) + ((openSignPart & 1) << 1))) * 616) & 1) != 0;
                        return null;
                     }
                  default:
                     {
                        // Reached when the first state's slot check fails. Slot 2 must be a String
                        // or the cast throws first; otherwise the RuntimeException carries the
                        // slot-0 value as its message.
                        new ArrayList<>().add((String) firstState[2]);
                        throw new RuntimeException(String.valueOf(actual));
                     }
               }
            }
            // Errors from the rebuild calls arrive wrapped by Method.invoke in an
            // InvocationTargetException. The cause is thrown when present, otherwise the error
            // itself.
            Throwable cause = lookupError.getCause();
            if (cause != null) {
               throw cause;
            }
            throw lookupError;
         }
         // The same unwrapping for errors from the shared state method calls.
         Throwable cause = invokeError.getCause();
         if (cause != null) {
            throw cause;
         }
         throw invokeError;
      } catch (Throwable thrown) {
         // Every throwable, checked ones included, leaves through rethrow unchanged, so callers
         // see the original exception type rather than a wrapper.
         throw rethrow(thrown);
      }
   }

   /**
    * Called only from dispatch for initialize. oddCounter + 47 is even, so the default branch
    * clears the channel. No open check is made and open is not touched.
    */
   private static Object runInitialize(Object[] args) {
      SecureSession session = (SecureSession) args[0];
      int zero = 2 % 2;
      int flow = oddCounter + 47;
      evenCounter = flow % 128;
      switch (flow % 2 != 0 ? 73 : 63) {
         case 73:
            session.channel.clear();
            try {
               int trap = 34 / 0;
               break;
            } catch (Throwable e) {
               throw e;
            }
         default:
            session.channel.clear();
            break;
      }
      return null;
   }

   // Routes to runInitialize or runProcess depending on the key arithmetic.
   public static Object dispatch(Object[] args, int key, int salt, int hash) {
      Object result;
      // The expression reduces to key + salt modulo 2^32. Splitting each bit on whether hash is 1
      // or 0, the coefficients of key & hash, key & ~hash, salt & hash and salt & ~hash each come
      // to 1, so hash drops out. process sums to 0 and goes to runProcess. initialize sums to 1
      // and goes to runInitialize.
      switch (-949 * key + -949 * salt + 1900 * (~(~salt | ~hash) | ~(~key | hash)) + -950 * (~(~hash | key) | ~(salt | hash))
            + 950 * (~(~hash | salt) | ~(key | hash))) {
         case 1:
            result = runInitialize(args);
            break;
         default:
            result = runProcess(args);
            break;
      }
      return result;
   }

   /**
    * Sets the field-name delta table and its seed; runs once from the static initializer before
    * any field name is decoded.
    */
   static void initFieldNameBytes() {
      fieldNameBytes = new byte[]{};
      fieldNameSeed = 202;
   }

   /**
    * Sets the reflect-name delta table and reflectNameSeed, which runProcess reads when building
    * decodeReflectName arguments.
    */
   static void initReflectNameBytes() {
      reflectNameBytes = new byte[]{};
      reflectNameSeed = 124;
   }

   /**
    * Runs first in the static initializer, because decodeString and decodeChars call
    * decodeMethodName when they resolve their reflective helpers.
    */
   static void initMethodNameBytes() {
      methodNameBytes = new byte[]{};
      methodNameSeed = 114;
   }

   // Decodes an obfuscated string into out[0].
   private static void decodeString(byte shift, String text, int length, Object[] out) {
      // Decodes text with a shift and a length into out[0]. It converts the grid and its width
      // through a reflective char method and maps the input in pairs. An odd trailing char and
      // equal pairs are shifted down, and unequal pairs are looked up in the grid. Finally every
      // output char is XORed with a constant.
      try {
         Object textValue = text;
         Object[] result = out;
         int zero = 2 % 2;
         int flow = decodeOddCounter + 97;
         decodeEvenCounter = flow % 128;
         converted: {
            // decodeOddCounter + 97 is even, so the default branch runs. A null text skips the
            // char-array conversion and leaves chars null.
            switch (flow % 2 != 0 ? 12 : 75) {
               case 12:
                  {
                     int branch;
                     try {
                        int trap = ((Object[]) null).length;
                        branch = textValue != null ? 79 : 30;
                     } catch (Throwable e) {
                        throw e;
                     }
                     switch (branch) {
                        case 79:
                           break;
                        default:
                           break converted;
                     }
                     break;
                  }
               default:
                  if (textValue != null) {
                     break;
                  }
                  break converted;
            }
            textValue = ((String) textValue).toCharArray();
            int flowAfter = decodeEvenCounter + 61;
            decodeOddCounter = flowAfter % 128;
            if (flowAfter % 2 == 0) {
               int padding = 3 >>> 4;
            } else {
               int padding = 2 % 2;
            }
         }
         char[] chars = (char[]) textValue;
         byte shiftValue = shift;
         char[] input = chars;
         int count = length;
         CipherState state = new CipherState();
         char[] table = decodeTable;
         Throwable invokeError;
         // A non-null grid takes case 6, which converts each entry through the method cached under
         // 162923692. That case has no break and falls into the default block with the converted
         // grid; a null grid goes straight to the default block.
         failed: switch (table != null ? 6 : 11) {
            case 6:
               {
                  char[] raw = table;
                  int size = raw.length;
                  char[] decoded = new char[size];
                  for (int index = 0; index < size; index++) {
                     int position = index;
                     char value = raw[index];
                     char charValue;
                     try {
                        Object[] callArgs = {(int) value};
                        Object cachedMethod = ReflectionCache.methodCache.get(162923692);
                        Object charMethod;
                        if (cachedMethod != null) {
                           charMethod = cachedMethod;
                        } else {
                           Method method = ((Class) ReflectionCache.loadClass((char) (58211
                                 - TextUtils.indexOf("", "", 0)), 840 - Color.alpha(0),
                                 16 + Gravity.getAbsoluteGravity(0, 0))).getMethod("", int.class);
                           ReflectionCache.methodCache.put(162923692, method);
                           charMethod = method;
                        }
                        charValue = (Character) ((Method) charMethod).invoke(null, callArgs);
                     } catch (Throwable e) {
                        invokeError = e;
                        break failed;
                     }
                     decoded[position] = charValue;
                  }
                  table = decoded;
               }
            default:
               {
                  char[] grid = table;
                  int remaining = count;
                  char gridKey = decodeTableKey;
                  char charValue;
                  try {
                     // The width is decodeTableKey converted by the same reflective method. Either
                     // lookup resolves the Method on first use and stores it for the other.
                     Object[] callArgs = {(int) gridKey};
                     Object cachedMethod = ReflectionCache.methodCache.get(162923692);
                     Object charMethod;
                     if (cachedMethod != null) {
                        charMethod = cachedMethod;
                     } else {
                        char classKey = (char) (58210 - TextUtils.indexOf("", '0', 0));
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        Method method = ((Class) ReflectionCache.loadClass(classKey,
                              840 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                              16 - Color.alpha(0))).getMethod("", int.class);
                        ReflectionCache.methodCache.put(162923692, method);
                        charMethod = method;
                     }
                     charValue = (Character) ((Method) charMethod).invoke(null, callArgs);
                  } catch (Throwable e) {
                     invokeError = e;
                     break;
                  }
                  char width = charValue;
                  byte offset = shiftValue;
                  char[] encoded = input;
                  char[] output = new char[remaining];
                  // An odd length first handles the last char alone by subtracting the shift,
                  // which leaves an even count for the pairs. For length 5, output[4] becomes
                  // encoded[4] − shift, and the pairs are then 0–1 and 2–3.
                  if (remaining % 2 != 0) {
                     int flowOdd = decodeEvenCounter + 9;
                     decodeOddCounter = flowOdd % 128;
                     if (flowOdd % 2 == 0) {}
                     remaining--;
                     output[remaining] = (char) (encoded[remaining] - offset);
                  }
                  if (remaining > 1) {
                     state.index = 0;
                     while (state.index < remaining) {
                        state.first = encoded[state.index];
                        state.second = encoded[state.index + 1];
                        // decodeEvenCounter + 121 is odd, so equal pairs take the else branch and
                        // both chars lose the shift. For example, 70 and 70 with a shift of 3
                        // become 67 and 67.
                        if (state.first == state.second) {
                           int flowPair = decodeEvenCounter + 121;
                           decodeOddCounter = flowPair % 128;
                           if (flowPair % 2 == 0) {
                              output[state.index] = (char) (state.first >> offset);
                              output[state.index - 1] = (char) (state.second >> offset);
                           } else {
                              output[state.index] = (char) (state.first - offset);
                              output[state.index + 1] = (char) (state.second - offset);
                           }
                        } else {
                           int column;
                           try {
                              // The locate method receives the shared state and the width in a
                              // fixed 13-argument pattern. It fills the rows and columns of both
                              // chars in state and returns a column that is compared with
                              // firstColumn.
                              Object[] callArgs = new Object[13];
                              callArgs[12] = state;
                              callArgs[11] = (int) width;
                              callArgs[10] = state;
                              callArgs[9] = state;
                              callArgs[8] = (int) width;
                              callArgs[7] = state;
                              callArgs[6] = state;
                              callArgs[5] = (int) width;
                              callArgs[4] = state;
                              callArgs[3] = state;
                              callArgs[2] = (int) width;
                              callArgs[1] = state;
                              callArgs[0] = state;
                              Object cachedMethod = ReflectionCache.methodCache.get(1649662992);
                              Object locateMethod;
                              if (cachedMethod != null) {
                                 locateMethod = cachedMethod;
                              } else {
                                 char classKey = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
                                 float minVolume = AudioTrack.getMinVolume();
                                 Class locateClass = (Class) ReflectionCache.loadClass(classKey,
                                       1286 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                       27 - View.MeasureSpec.getMode(0));
                                 byte nameKey = (byte) 0;
                                 byte nameShift = (byte) nameKey;
                                 Object[] methodOut;
                                 decodeMethodName(nameKey, nameShift, (byte) nameShift, methodOut = new Object[1]);
                                 Method method = locateClass.getMethod((String) methodOut[0], Object.class, Object.class,
                                       int.class, Object.class, Object.class, int.class, Object.class,
                                       Object.class, int.class, Object.class, Object.class, int.class,
                                       Object.class);
                                 ReflectionCache.methodCache.put(1649662992, method);
                                 locateMethod = method;
                              }
                              column = (Integer) ((Method) locateMethod).invoke(null, callArgs);
                           } catch (Throwable e) {
                              invokeError = e;
                              break failed;
                           }
                           // A returned column different from firstColumn compares the rows next.
                           // A match takes the default branch, which asks a second reflective
                           // method for the first output's grid index.
                           switch (column == state.firstColumn ? 1 : 0) {
                              case 0:
                                 switch (state.firstRow == state.secondRow ? 27 : 80) {
                                    case 80:
                                       {
                                          // For pairs on different rows, each output is read from
                                          // the grid at row × width + column of its own char. With
                                          // width 5, row 1 and column 2 give index 7.
                                          int firstIndex = state.firstRow * width + state.firstColumn;
                                          int secondIndex = state.secondRow * width + state.secondColumn;
                                          output[state.index] = grid[firstIndex];
                                          output[state.index + 1] = grid[secondIndex];
                                          int flowRect = decodeEvenCounter + 117;
                                          decodeOddCounter = flowRect % 128;
                                          if (flowRect % 2 == 0) {
                                             int padding = 5 / 4;
                                             break;
                                          }
                                          int padding = 2 % 2;
                                          break;
                                       }
                                    default:
                                       {
                                          int flowRow = decodeOddCounter + 89;
                                          decodeEvenCounter = flowRow % 128;
                                          if (flowRow % 2 != 0) {}
                                          // On a shared row, both columns move one step left with
                                          // wraparound, and each output uses the other char's
                                          // column. With width 5, column 0 becomes 4 and column 3
                                          // becomes 2.
                                          state.secondColumn = (state.secondColumn + width - 1) % width;
                                          state.firstColumn = (state.firstColumn + width - 1) % width;
                                          int firstIndex = state.firstRow * width + state.secondColumn;
                                          int secondIndex = state.secondRow * width + state.firstColumn;
                                          output[state.index] = grid[firstIndex];
                                          output[state.index + 1] = grid[secondIndex];
                                          break;
                                       }
                                 }
                                 break;
                              default:
                                 {
                                    int pairIndex;
                                    try {
                                       Object[] callArgs = new Object[11];
                                       callArgs[10] = state;
                                       callArgs[9] = (int) width;
                                       callArgs[8] = state;
                                       callArgs[7] = (int) width;
                                       callArgs[6] = (int) width;
                                       callArgs[5] = state;
                                       callArgs[4] = state;
                                       callArgs[3] = (int) width;
                                       callArgs[2] = (int) width;
                                       callArgs[1] = state;
                                       callArgs[0] = state;
                                       Object cachedMethod = ReflectionCache.methodCache.get(2123651890);
                                       Object locateMethod;
                                       if (cachedMethod != null) {
                                          locateMethod = cachedMethod;
                                       } else {
                                          char classKey = (char) View.combineMeasuredStates(0, 0);
                                          long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                          Class locateClass = (Class) ReflectionCache.loadClass(classKey,
                                                1007 - (elapsedCpuTime < 0L ? -1
                                                : elapsedCpuTime == 0L ? 0 : 1),
                                                16 + ExpandableListView.getPackedPositionChild(0L));
                                          byte nameKey = (byte) 0;
                                          byte nameShift = (byte) nameKey;
                                          Object[] methodOut;
                                          decodeMethodName(nameKey, nameShift, (byte) (nameShift | 0x39), methodOut = new Object[1]);
                                          Method method = locateClass.getMethod((String) methodOut[0], Object.class,
                                                Object.class, int.class, int.class, Object.class,
                                                Object.class, int.class, int.class, Object.class,
                                                int.class, Object.class);
                                          ReflectionCache.methodCache.put(2123651890,
                                                method);
                                          locateMethod = method;
                                       }
                                       // The second locate method returns the first output's grid
                                       // index directly. The second output is read at secondRow ×
                                       // width + firstColumn.
                                       pairIndex = (Integer) ((Method) locateMethod).invoke(null, callArgs);
                                    } catch (Throwable e) {
                                       invokeError = e;
                                       break failed;
                                    }
                                    int firstIndex = pairIndex;
                                    int secondIndex = state.secondRow * width + state.firstColumn;
                                    output[state.index] = grid[firstIndex];
                                    output[state.index + 1] = grid[secondIndex];
                                    break;
                                 }
                           }
                        }
                        // The pair cursor lives in state.index because the reflective locate
                        // methods receive state and may read it.
                        state.index += 2;
                     }
                  }
                  int position = 0;
                  while (position < output.length) {
                     int flowXor = decodeEvenCounter + 11;
                     decodeOddCounter = flowXor % 128;
                     // decodeEvenCounter + 11 is odd, so every char is XORed with 0x359a and the
                     // position advances by one. The whole output is covered.
                     if (flowXor % 2 == 0) {
                        output[position] ^= 0x22cc;
                        position += 95;
                     } else {
                        output[position] ^= 0x359a;
                        position++;
                     }
                     int padding = 2 % 2;
                  }
                  result[0] = new String(output);
                  return;
               }
         }
         // Reflective failures arrive as InvocationTargetException; the cause is thrown if
         // present, and rethrow lets checked causes out undeclared.
         Throwable cause = invokeError.getCause();
         if (cause != null) {
            throw cause;
         }
         throw invokeError;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Decodes a method name from methodNameBytes into out[0].
   private static void decodeMethodName(int start, short count, short seed, Object[] out) {
      // Builds size = 1 − 3 × count bytes, starting from 122 − seed and reading deltas from index
      // 4 − 2 × start. Each later byte is the previous byte minus the next table entry. The index
      // advances after each read.
      Object[] result = out;
      int index = 4 - 2 * start;
      int position = 0;
      byte[] table = methodNameBytes;
      int size = 1 - 3 * count;
      int value = 122 - seed;
      byte[] decoded = new byte[size];
      size--;
      int previous = 0;
      int delta = 0;
      int step;
      // With a null table the loop starts in its delta step, so the first byte is index minus the
      // seed-derived value. Any further byte would read the null table and throw
      // NullPointerException.
      if (table == null) {
         previous = index;
         delta = value;
         step = 0;
      } else {
         step = 1;
      }
      while (true) {
         if (step != 0) {
            decoded[position] = (byte) value;
            if (position++ == size) {
               // String(byte[], int) builds each char as the high byte shifted left 8, ORed with
               // the byte masked to 0–255. With 0 as the high byte, every char equals its unsigned
               // byte value.
               result[0] = new String(decoded, 0);
               return;
            }
            previous = value;
            delta = table[index];
            step = 0;
            continue;
         }
         index++;
         value = previous + -delta;
         step = 1;
      }
   }

   // Decodes a field name from fieldNameBytes into out[0].
   private static void decodeFieldName(short count, byte start, byte seed, Object[] out) {
      // The first byte is seed + 97, the length is 4 × count + 1 and the deltas start at index 3 ×
      // start + 4, with each later byte adding the next entry. For count 1 the output has 5 bytes.
      int value = seed;
      Object[] result = out;
      int position = 0;
      value += 97;
      byte[] table = fieldNameBytes;
      int size = 4 * count;
      size++;
      int index = 3 * start;
      index += 4;
      byte[] decoded = new byte[size];
      int previous = 0;
      int delta = 0;
      int step;
      if (table == null) {
         previous = index;
         delta = value;
         step = 0;
      } else {
         step = 1;
      }
      while (true) {
         if (step != 0) {
            decoded[position++] = (byte) value;
            if (position == size) {
               result[0] = new String(decoded, 0);
               return;
            }
            previous = value;
            delta = table[index];
            step = 0;
            continue;
         }
         index++;
         value = previous + delta;
         step = 1;
      }
   }

   // Decodes a class or method name from reflectNameBytes into out[0].
   private static void decodeReflectName(byte length, short start, short seed, Object[] out) {
      // The first byte is 100 − start and the length is 43 − length. The index starts at 125 −
      // seed and is advanced before each read. Each later byte adds the entry minus 5; for length
      // 40 and seed 120, three bytes come out and the first delta read is entry 6.
      Object[] result = out;
      byte[] table = reflectNameBytes;
      int index = 125 - seed;
      int value = 100 - start;
      int size = 43 - length;
      int position = 0;
      byte[] decoded = new byte[size];
      size--;
      int previous = 0;
      int delta = 0;
      int step;
      if (table == null) {
         previous = index;
         delta = value;
         step = 0;
      } else {
         step = 1;
      }
      while (true) {
         if (step != 0) {
            decoded[position] = (byte) value;
            int current = position;
            index++;
            position++;
            if (current == size) {
               result[0] = new String(decoded, 0);
               return;
            }
            previous = value;
            delta = table[index];
            step = 0;
            continue;
         }
         value = previous + delta - 5;
         step = 1;
      }
   }

   // Decodes a string through charTable into out[0], reading indexes from bytes, chars or codes.
   private static void decodeChars(int offset, int[] codes, String chars, String bytes, Object[] out) {
      // Decodes into out[0] by looking up each index, taken from the source in reverse, in a
      // reflectively converted alphabet. The key-derived shift is subtracted from every looked-up
      // char. The byte, char or int source is chosen by useBytes and useChars.
      try {
         Object byteSource = bytes;
         Object charSource = chars;
         Object[] result = out;
         if (byteSource != null) {
            // The byte source comes from String.getBytes with a named charset. A charset failure
            // reaches the outer catch and is rethrown unchanged.
            byteSource = ((String) byteSource).getBytes("");
         }
         byte[] byteIndexes = (byte[]) byteSource;
         if (charSource != null) {
            charSource = ((String) charSource).toCharArray();
         }
         char[] charIndexes = (char[]) charSource;
         int base = offset;
         int[] intIndexes = codes;
         char[] charCodes = charIndexes;
         byte[] byteCodes = byteIndexes;
         DecodeState state = new DecodeState();
         char[] table = charTable;
         Throwable invokeError;
         failed: {
            if (table != null) {
               char[] raw = table;
               int size = raw.length;
               char[] decoded = new char[size];
               for (int index = 0; index < size; index++) {
                  int position = index;
                  char value = raw[index];
                  char charValue;
                  try {
                     Object[] callArgs = {(int) value};
                     Object cachedMethod = ReflectionCache.methodCache.get(729814081);
                     Object charMethod;
                     if (cachedMethod != null) {
                        charMethod = cachedMethod;
                     } else {
                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        Method method = ((Class) ReflectionCache.loadClass((char) (complexToFraction
                              > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                              479 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                              53 + (ViewConfiguration.getFadingEdgeLength() >> 16))).getMethod("", int.class);
                        ReflectionCache.methodCache.put(729814081, method);
                        charMethod = method;
                     }
                     charValue = (Character) ((Method) charMethod).invoke(null, callArgs);
                  } catch (Throwable e) {
                     invokeError = e;
                     break failed;
                  }
                  decoded[position] = charValue;
               }
               table = decoded;
            }
            // The subtracted shift is charTableKey passed through the int method cached under
            // 1603121196. That Method is resolved once through decodeMethodName and
            // ReflectionCache.loadClass.
            char[] alphabet = table;
            int tableKey = charTableKey;
            int shift;
            try {
               Object[] callArgs = {tableKey};
               Object cachedMethod = ReflectionCache.methodCache.get(1603121196);
               Object keyMethod;
               if (cachedMethod != null) {
                  keyMethod = cachedMethod;
               } else {
                  char classKey = (char) (52142 - TextUtils.indexOf("", '0', 0));
                  float minVolume = AudioTrack.getMinVolume();
                  Class keyClass = (Class) ReflectionCache.loadClass(classKey,
                        1736 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                        20 - (ViewConfiguration.getScrollBarSize() >> 8));
                  byte nameKey = (byte) 0;
                  byte nameShift = (byte) nameKey;
                  Object[] methodOut;
                  decodeMethodName(nameKey, nameShift, (byte) (nameShift | 0x2e), methodOut = new Object[1]);
                  Method method = keyClass.getMethod((String) methodOut[0], int.class);
                  ReflectionCache.methodCache.put(1603121196, method);
                  keyMethod = method;
               }
               shift = (Integer) ((Method) keyMethod).invoke(null, callArgs);
            } catch (Throwable e) {
               invokeError = e;
               break failed;
            }
            int keyShift = shift;
            if (useBytes) {
               byte[] source = byteCodes;
               state.length = source.length;
               char[] output = new char[state.length];
               state.index = 0;
               while (state.index < state.length) {
                  // Output position i reads source[length − 1 − i], so the result reverses the
                  // indexes. For length 3, output 0 uses source[2] and output 2 uses source[0];
                  // each index is offset by adding base.
                  output[state.index] = (char) (alphabet[source[state.length - 1 - state.index] + base] - keyShift);
                  try {
                     Object[] callArgs = new Object[2];
                     callArgs[1] = state;
                     callArgs[0] = state;
                     Object cachedMethod = ReflectionCache.methodCache.get(-547433537);
                     Object stepMethod;
                     if (cachedMethod != null) {
                        stepMethod = cachedMethod;
                     } else {
                        Method method = ((Class) ReflectionCache.loadClass((char) (ViewConfiguration.getTouchSlop()
                              >> 8), 89 + (ViewConfiguration.getKeyRepeatDelay() >> 16),
                              47 + (ViewConfiguration.getDoubleTapTimeout() >> 16)))
                              .getMethod("", Object.class, Object.class);
                        ReflectionCache.methodCache.put(-547433537, method);
                        stepMethod = method;
                     }
                     ((Method) stepMethod).invoke(null, callArgs);
                  } catch (Throwable e) {
                     invokeError = e;
                     break failed;
                  }
               }
               result[0] = new String(output);
               return;
            }
            if (useChars) {
               char[] source = charCodes;
               state.length = source.length;
               char[] output = new char[state.length];
               state.index = 0;
               while (state.index < state.length) {
                  // The char source subtracts base where the byte source adds it. The same step
                  // method cached under -547433537 advances this loop too.
                  output[state.index] = (char) (alphabet[source[state.length - 1 - state.index] - base] - keyShift);
                  try {
                     Object[] callArgs = new Object[2];
                     callArgs[1] = state;
                     callArgs[0] = state;
                     Object cachedMethod = ReflectionCache.methodCache.get(-547433537);
                     Object stepMethod;
                     if (cachedMethod != null) {
                        stepMethod = cachedMethod;
                     } else {
                        Method method = ((Class) ReflectionCache.loadClass((char) (-1
                              - TextUtils.indexOf("", '0', 0)),
                              90 + ExpandableListView.getPackedPositionChild(0L),
                              48 + ImageFormat.getBitsPerPixel(0))).getMethod("", Object.class, Object.class);
                        ReflectionCache.methodCache.put(-547433537, method);
                        stepMethod = method;
                     }
                     ((Method) stepMethod).invoke(null, callArgs);
                  } catch (Throwable e) {
                     invokeError = e;
                     break failed;
                  }
               }
               result[0] = new String(output);
               return;
            }
            // Reached only when both flags are false. Here the loop advances its own index and
            // makes no reflective call.
            int[] source = intIndexes;
            state.length = source.length;
            char[] output = new char[state.length];
            state.index = 0;
            while (state.index < state.length) {
               output[state.index] = (char) (alphabet[source[state.length - 1 - state.index] - base] - keyShift);
               state.index++;
            }
            result[0] = new String(output);
            return;
         }
         Throwable cause = invokeError.getCause();
         if (cause != null) {
            throw cause;
         }
         throw invokeError;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Because of erasure the cast to T checks nothing at run time, so any throwable, checked or
      // not, is thrown as it is. The RuntimeException return type lets callers write throw
      // rethrow(thrown), though the method never returns normally.
      throw (T) thrown;
   }
}
