/*
 * Supplies static factory methods that wrap Seos command objects (object get and put, key pair
 * generation, ADF management and listing, terminal-mode key exchange, filesystem reset), and each
 * factory also steps a pair of shared counters modulo 128. checkSignature inspects the package
 * data of a given context reflectively and reports, through a four-slot Object array, whether any
 * certificate value equals one of two expected values. Private helpers rebuild strings from static
 * tables, and those strings name the classes, methods and fields used. Every reflective call first
 * looks up a Method in ReflectionCache.methods by an int key, and resolves and caches it only on
 * first use. All tables and counters are static and are set once by the static initializer.
 */
package com.assaabloy.seos.access.commands;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.TerminalAkeParameters;
import com.assaabloy.seos.access.domain.Adf;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.domain.WritableSeosObject;
import com.codec.state.BlockState;
import com.codec.state.CharCursor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public final class Commands {
   /**
    * The private constructor keeps this holder of static members from being instantiated.
    */
   private Commands() {}

   /**
    * Wraps objectId in a GetSeosObjectCommand. counterB becomes (counterA + 55) % 128, so with the
    * initial counterA of 0 it becomes 55.
    */
   public static <T extends SeosObject> Command<T> getSeosObject(SeosObjects<T> objectId) {
      GetSeosObjectCommand command = new GetSeosObjectCommand(objectId);
      counterB = (counterA + 55) % 128;
      return command;
   }

   /**
    * Passes the key number and the three tags to GenerateAsymmetricKeyPairCommand unchanged.
    * counterA is derived from counterB plus 77, modulo 128.
    */
   public static Command<byte[]> generateAsymmetricKeyPair(KeyNumber keyNumber, SeosTag curveOid, SeosTag privateKeyTag, SeosTag publicKeyTag) {
      GenerateAsymmetricKeyPairCommand command = new GenerateAsymmetricKeyPairCommand(keyNumber, curveOid, privateKeyTag, publicKeyTag);
      int next = counterB + 77;
      counterA = next % 128;
      // an odd counter deliberately throws
      if (next % 2 != 0) {
         ((Object) null).hashCode();
      }
      return command;
   }

   /**
    * Returns the PutData for the writable object as a Command<Void>. counterB is derived from
    * counterA plus 47, modulo 128.
    */
   public static Command<Void> putSeosObject(WritableSeosObject object) {
      PutData data = new PutData(object);
      int next = counterA + 47;
      counterB = next % 128;
      // an even counter deliberately throws
      if (next % 2 == 0) {
         int trap = 57 / 0;
      }
      return data;
   }

   /**
    * Wraps the ADF in an AmrCommand. Only counterB is updated, from counterA.
    */
   public static Command<Void> applicationManagementRequest(Adf object) {
      AmrCommand command = new AmrCommand(object);
      counterB = (counterA + 103) % 128;
      return command;
   }

   /**
    * Wraps the Oid in a RemoveApplicationCommand. counterB becomes (counterA + 79) % 128.
    */
   public static Command<Void> removeApplication(Oid oid) {
      RemoveApplicationCommand command = new RemoveApplicationCommand(oid);
      counterB = (counterA + 79) % 128;
      return command;
   }

   /**
    * Passes the Oid and the enabled flag to EnableDisableADFCommand. counterA is derived from
    * counterB plus 53.
    */
   public static Command<Void> enableDisableAdf(Oid oid, boolean enabled) {
      EnableDisableADFCommand command = new EnableDisableADFCommand(oid, enabled);
      int next = counterB + 53;
      counterA = next % 128;
      // an odd counter deliberately throws
      if (next % 2 != 0) {
         int trap = ((Object[]) null).length;
      }
      return command;
   }

   /**
    * Maps each of the three listed states to a command. A null state throws NullPointerException
    * at the switch, because Java switches on an enum call ordinal().
    */
   public static Command<Void> globalEnableDisableAdfSelection(Oid.State state) {
      counterA = (counterB + 109) % 128;
      switch(state) {
      case DISABLED:
         return new GlobalEnableDisableCommand(false);
      // In this arm counterA is assigned twice, and the second value, (counterB + 59) % 128, is
      // the one that remains.
      case ENABLED: {
         GlobalEnableDisableCommand command = new GlobalEnableDisableCommand(true);
         counterA = (counterB + 59) % 128;
         return command;
      }
      // ENABLED_ONE_USE uses its own command class, which takes no flag.
      case ENABLED_ONE_USE:
         return new GlobalEnableOnceCommand();
      // Only reached by an Oid.State constant not listed above. The message carries that constant.
      default:
         throw new IllegalArgumentException("Unknown Oid.State: " + state);
      }
   }

   /**
    * Lists from ListADFCommand.SELECT_ALL_OID. The enabled and disabled flags go positionally into
    * the same two slots that listAdfSubset fills with its subset flags.
    */
   public static Command<Map<Oid, Metadata>> listAdf(boolean enabled, boolean disabled) {
      ListADFCommand command = new ListADFCommand(ListADFCommand.SELECT_ALL_OID, enabled, disabled);
      int next = counterA + 55;
      counterB = next % 128;
      // an even counter deliberately throws
      if (next % 2 == 0) {
         int trap = 51 / 0;
      }
      return command;
   }

   /**
    * Same command class as listAdf, but rooted at one given ADF id.
    */
   public static Command<Map<Oid, Metadata>> listAdfSubset(Oid adfId, boolean includeSubsetADFs, boolean includeOnlySubsetADFs) {
      ListADFCommand command = new ListADFCommand(adfId, includeSubsetADFs, includeOnlySubsetADFs);
      counterB = (counterA + 41) % 128;
      return command;
   }

   /**
    * Overload taking a list of ADF ids. counterB becomes (counterA + 73) % 128.
    */
   public static Command<Map<Oid, Metadata>> listAdfSubsets(List<Oid> adfIds, boolean includeSubsetADFs, boolean includeOnlySubsetADFs) {
      ListADFCommand command = new ListADFCommand(adfIds, includeSubsetADFs, includeOnlySubsetADFs);
      counterB = (counterA + 73) % 128;
      return command;
   }

   /**
    * Builds the key exchange command from the terminal parameters. Its result type is a Session.
    */
   public static Command<Session> authenticatedKeyExchangeInTerminalMode(TerminalAkeParameters parameters) {
      AkeInTerminalModeCommand command = new AkeInTerminalModeCommand(parameters);
      int next = counterB + 89;
      counterA = next % 128;
      // an odd counter deliberately throws
      if (next % 2 != 0) {
         int trap = ((Object[]) null).length;
      }
      return command;
   }

   /**
    * Creates a parameterless ResetFilesystemCommand. counterA is derived from counterB plus 43.
    */
   public static Command<Void> resetFilesystem() {
      ResetFilesystemCommand command = new ResetFilesystemCommand();
      int next = counterB + 43;
      counterA = next % 128;
      // an odd counter deliberately throws
      if (next % 2 != 0) {
         ((Object) null).hashCode();
      }
      return command;
   }

   // Compares the signing certificates of the context's package with two expected values.
   // Element 1 of the result differs from element 0 only when a certificate matches.
   public static Object[] checkSignature(Context context, int seed, int mode) {
      // Any Throwable escaping the body reaches the catch at the end and is rethrown unchanged
      // through rethrow, so callers can receive checked exceptions that are not declared.
      try {
         // With no context the package inspection is skipped. The result then has the same shape
         // as the unmatched result: slots 0 and 1 both hold seed, slot 2 is null, and slot 3 holds
         // the status.
         if (context == null) {
            // Slots 0, 1 and 3 are one-element int arrays, so callers read them as ((int[])
            // result[i])[0].
            Object[] result = new Object[4];
            result[0] = new int[1];
            result[1] = new int[1];
            result[3] = new int[1];
            ((int[]) result[0])[0] = seed;
            ((int[]) result[1])[0] = seed;
            result[2] = null;
            int x = 913595618;
            int y = -826771676;
            // The token is computed from two fixed ints and seed, and it is passed as the third
            // argument of the status call.
            int token = -519 * x + 521 * y + 520 * (~(~x | ~y | ~seed) | ~(y | seed))
                  + -1040 * (~(~y | ~seed) | ~(x | seed)) + 520 * (~(~x | ~seed) | ~(~y | x) | ~(x | seed));
            int status;
            try {
               Object[] args = {mode, 0, token};
               // The status method is cached under -92680163. Each of the three status calls in
               // this method checks and fills that same key, so whichever runs first resolves it
               // for the others.
               Object cached = ReflectionCache.methods.get(-92680163);
               Object method;
               if (cached != null) {
                  method = cached;
               } else {
                  // On first use only, the class comes from ReflectionCache.loadClass, and the
                  // method name comes from decodeByteString with a key taken from byteKeys[2].
                  Class loaded = (Class) ReflectionCache.loadClass((char) (-1 - TextUtils.indexOf("", '0', 0, 0)),
                        1843 + (ViewConfiguration.getFadingEdgeLength() >> 16), 20 + KeyEvent.normalizeMetaState(0));
                  byte nameKey = (byte) (byteKeys[2] - 1);
                  Object[] name = new Object[1];
                  decodeByteString(nameKey, nameKey, nameKey, name);
                  // The looked-up method must take exactly three int parameters: mode, a flag of 0
                  // or 16, and the token.
                  Method found = loaded.getMethod((String) name[0], int.class, int.class, int.class);
                  ReflectionCache.methods.put(-92680163, found);
                  method = found;
               }
               // The method is invoked statically with a null receiver. Its Integer result is
               // unboxed, so a null return would throw NullPointerException.
               status = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable thrown) {
               // Method.invoke wraps exceptions thrown by the target in InvocationTargetException.
               // Rethrowing the cause surfaces the original exception, and a throwable without a
               // cause is rethrown itself.
               Throwable cause = thrown.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw thrown;
            }
            ((int[]) result[3])[0] = status;
            return result;
         }

         // Any failure from here to the matching catch, including the status call on a match, is
         // swallowed, and control falls through to the unmatched result.
         try {
            Object[] className = new Object[1];
            decodeIntString(new int[]{}, 38 + ExpandableListView.getPackedPositionGroup(0L), className);
            // expected is a two-element array of the class whose name is decoded here, one element
            // per candidate value.
            Object[] expected = (Object[]) Array.newInstance(Class.forName((String) className[0]), 2);
            // The sign of the minimum volume is folded into the key passed to decodeCharString.
            float minVolume = AudioTrack.getMinVolume();
            Object[] decodedFirst = new Object[1];
            decodeCharString((char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), Color.red(0), 31 + Color.alpha(0),
                  decodedFirst);
            String firstValue = (String) decodedFirst[0];
            {
               int zero = -Color.red(0);
               int base = 38;
               int sum = -419 * zero + 421 * base + 420 * ~(base | seed) + -420 * (base | ~zero);
               int correction = 420 * (~(~zero | ~base) | ~(~seed | base));
               Object[] expectedClass = new Object[1];
               decodeIntString(new int[]{}, sum + correction, expectedClass);
               // expected[0] is created through that class's constructor taking one String, with
               // firstValue as the argument.
               expected[0] = Class.forName((String) expectedClass[0]).getDeclaredConstructor(String.class)
                     .newInstance(firstValue);
            }
            String secondValue;
            {
               int zero = -(byte) KeyEvent.getModifierMetaStateMask();
               int base = 30;
               // The offset passed as the decoded length is computed from seed as well as fixed
               // values.
               int offset = -391 * zero - 195 * base - 196 * (~(~base | zero) | ~(base | seed)) + 392 * (zero | base)
                     + 196 * (~(~zero | ~base) | ~(base | seed));
               Object[] decoded = new Object[1];
               decodeIntString(new int[]{}, offset, decoded);
               secondValue = (String) decoded[0];
            }
            {
               // The sign of elapsedRealtime adjusts the length given to decodeIntString.
               long elapsedRealtime = SystemClock.elapsedRealtime();
               int sign = -(elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
               Object[] expectedClass = new Object[1];
               decodeIntString(new int[]{}, 0x25 - sign, expectedClass);
               // expected[1] is built from secondValue in the same way as expected[0].
               expected[1] = Class.forName((String) expectedClass[0]).getDeclaredConstructor(String.class)
                     .newInstance(secondValue);
            }
            Object contextValue;
            {
               int adjust = -(byte) KeyEvent.getModifierMetaStateMask();
               Object[] decoded = new Object[1];
               decodeIntString(new int[]{}, 0x18 - adjust, decoded);
               Class contextClass = Class.forName((String) decoded[0]);
               int zero = -Drawable.resolveOpacity(0, 0);
               int base = 17;
               int offset = -380 * zero + 382 * base - 381 * ((base | seed) | ~zero)
                     + 381 * (~(~zero | ~base) | ~(~seed | base) | ~(zero | base)) + 381 * ~(~zero | base);
               Object[] methodName = new Object[1];
               decodeIntString(new int[]{}, offset, methodName);
               // Passing null as the parameter types selects a no-argument method. It is invoked
               // on the context, and its return value becomes contextValue.
               contextValue = contextClass.getMethod((String) methodName[0], (Class<?>[]) null).invoke(context, (Object[]) null);
            }
            Object contextName;
            {
               int zero = ViewConfiguration.getKeyRepeatTimeout() >> 16;
               int base = 23;
               int offset = 69 * zero - 67 * base
                     - 68 * (~(~zero | ~base | ~seed) | ~(zero | base) | ~(base | seed))
                     - 68 * ~(~zero | ~seed | base) + 68 * (~zero | ~(~base | ~seed));
               Object[] decoded = new Object[1];
               decodeIntString(new int[]{}, offset, decoded);
               Class contextClass = Class.forName((String) decoded[0]);
               zero = ViewConfiguration.getTouchSlop() >> 8;
               base = 14;
               offset = -391 * zero - 195 * base - 196 * (~(~base | zero) | ~(base | seed)) + 392 * (zero | base)
                     + 196 * (~(~zero | ~base) | ~(base | seed));
               Object[] methodName = new Object[1];
               decodeIntString(new int[]{}, offset, methodName);
               // A second no-argument method on the context gives contextName, which is then used
               // as the String argument of the package data lookup.
               contextName = contextClass.getMethod((String) methodName[0], (Class<?>[]) null).invoke(context, (Object[]) null);
            }
            Object packageData;
            {
               // 64 requests the signatures along with the package data
               Object[] args = {contextName, 64};
               Object[] decoded = new Object[1];
               decodeIntString(new int[]{}, 34 + android.os.Process.getGidForName(""), decoded);
               Class holderClass = Class.forName((String) decoded[0]);
               long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
               char key = (char) (54122 + (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1));
               int adjust = -Color.red(0);
               int indexOf = TextUtils.indexOf("", "", 0, 0);
               Object[] methodName = new Object[1];
               decodeCharString(key, 0x1f - adjust, 0xe - indexOf, methodName);
               // Calls a (String, int) method on contextValue with contextName and 64. The
               // returned object is read next for its signatures field.
               packageData = holderClass.getMethod((String) methodName[0], String.class, int.class).invoke(contextValue, args);
            }
            Object[] signatures;
            {
               int indexOf = TextUtils.indexOf("", '0', 0, 0);
               int base = 31;
               int offset = 758 * indexOf - 756 * base - 757 * (indexOf | ~seed) + 1514 * ~(~base | indexOf | seed)
                     + 757 * (~(~indexOf | ~base) | ~(~base | ~seed) | ~(indexOf | base | seed));
               Object[] decoded = new Object[1];
               decodeIntString(new int[]{}, offset, decoded);
               Class holderClass = Class.forName((String) decoded[0]);
               char key = (char) TextUtils.getCapsMode("", 0, 0);
               int states = View.combineMeasuredStates(0, 0);
               base = 45;
               offset = 273 * states - 271 * base - 272 * (~(~states | ~base | ~seed) | ~(states | base | seed))
                     - 272 * (~(~states | base) | ~(~states | seed)) + 272 * (base | ~(states | seed));
               float volume = AudioTrack.getMinVolume();
               int volumeSign = volume > 0.0F ? 1 : volume == 0.0F ? 0 : -1;
               Object[] fieldName = new Object[1];
               decodeCharString(key, offset, 0xa - volumeSign, fieldName);
               // Reads a public field of packageData and casts it to Object[]. A null value fails
               // at signatures.length inside the swallowing try.
               signatures = (Object[]) holderClass.getField((String) fieldName[0]).get(packageData);
            }
            // Entries are checked in order, and for each entry candidate 0 is tried before
            // candidate 1. The first equal pair returns immediately, so later entries are never
            // examined.
            for (int index = 0; index < signatures.length; index++) {
               Object signature = signatures[index];
               String factoryType;
               {
                  long elapsedRealtime = SystemClock.elapsedRealtime();
                  int sign = elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1;
                  Object[] decoded = new Object[1];
                  // The factory type string is decoded again on each pass, with its length shifted
                  // by the sign of elapsedRealtime.
                  decodeIntString(new int[]{}, 6 - sign, decoded);
                  factoryType = (String) decoded[0];
               }
               Object factory;
               {
                  int adjust = ViewConfiguration.getScrollBarFadeDuration() >> 16;
                  Object[] decoded = new Object[1];
                  decodeIntString(new int[]{}, 0x25 + adjust, decoded);
                  Class factoryClass = Class.forName((String) decoded[0]);
                  char key = (char) View.combineMeasuredStates(0, 0);
                  float maxVolume = AudioTrack.getMaxVolume();
                  int zero = -(maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                  int base = 56;
                  int offset = -523 * zero + 263 * base + 262 * (~(~zero | base) | ~(~base | zero) | ~(~base | seed))
                        - 786 * ~(~base | zero) + 262 * (~(~base | ~seed) | ~(~zero | base) | ~(~base | zero));
                  float scrollFriction = ViewConfiguration.getScrollFriction();
                  Object[] methodName = new Object[1];
                  decodeCharString(key, offset, 10 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                        methodName);
                  // Invokes a static method taking one String, with factoryType, to obtain the
                  // factory instance.
                  factory = factoryClass.getMethod((String) methodName[0], String.class).invoke(null, factoryType);
               }
               byte[] encodedBytes;
               {
                  int zero = -(ViewConfiguration.getScrollBarFadeDuration() >> 16);
                  int base = 65338;
                  int first = 0x262 + 306 * zero + 306 * base + 305 * (~(zero | base) | ~(zero | seed));
                  int second = 305 * (~base | ~(~seed | zero));
                  int capsOffset = 66 + TextUtils.getCapsMode("", 0, 0);
                  int adjust = -View.combineMeasuredStates(0, 0);
                  Object[] decoded = new Object[1];
                  decodeCharString((char) (first + second), capsOffset, 0x1c - adjust, decoded);
                  Class signatureClass = Class.forName((String) decoded[0]);
                  char key = (char) (ViewConfiguration.getTouchSlop() >> 8);
                  int slop = ViewConfiguration.getTouchSlop() >> 8;
                  base = 94;
                  int offset = 221 * slop - 219 * base + 220 * (~(~slop | ~base) | ~(~seed | slop | base))
                        - 440 * (slop | ~(~seed | base)) + 220 * (slop | base | seed);
                  int delay = ViewConfiguration.getKeyRepeatDelay() >> 16;
                  Object[] methodName = new Object[1];
                  decodeCharString(key, offset, 0xb - delay, methodName);
                  // A no-argument method on the current signature entry yields its encoded bytes
                  // as a byte[].
                  encodedBytes = (byte[]) signatureClass.getMethod((String) methodName[0], (Class<?>[]) null)
                        .invoke(signature, (Object[]) null);
               }
               // The encoded bytes are wrapped as an InputStream, which the factory's parsing
               // method takes as its input.
               ByteArrayInputStream stream = new ByteArrayInputStream(encodedBytes);
               Object certificate;
               {
                  int adjust = -View.MeasureSpec.getSize(0);
                  Object[] decoded = new Object[1];
                  decodeIntString(new int[]{}, 0x25 + adjust, decoded);
                  Class factoryClass = Class.forName((String) decoded[0]);
                  int slopAdjust = -(ViewConfiguration.getWindowTouchSlop() >> 8);
                  Object[] methodName = new Object[1];
                  decodeIntString(new int[]{}, 0x13 + slopAdjust, methodName);
                  // The factory's InputStream method is invoked on the factory instance, and its
                  // result becomes certificate.
                  certificate = factoryClass.getMethod((String) methodName[0], InputStream.class).invoke(factory, stream);
               }
               // Exactly two candidates, matching the two elements created in expected.
               for (int candidate = 0; candidate < 2; candidate++) {
                  Object expectedValue = expected[candidate];
                  Object actualValue;
                  {
                     char key = (char) Color.blue(0);
                     int priority = android.os.Process.getThreadPriority(0);
                     int base = 20;
                     // seed enters the length computation, which is then shifted right by 6 before
                     // being subtracted from 0x69.
                     int mixed = 765 * base + -1527 * priority + 764 * (priority | ~(~seed | base))
                           - 1528 * (~(~base | priority) | ~(~seed | priority))
                           + 764 * (~(~base | priority) | ~(~priority | base) | ~(~seed | base));
                     int shifted = mixed >> 6;
                     int trimmedLength = TextUtils.getTrimmedLength("");
                     Object[] decoded = new Object[1];
                     decodeCharString(key, 0x69 - shifted, 0x22 + trimmedLength, decoded);
                     Class certificateClass = Class.forName((String) decoded[0]);
                     int tid = android.os.Process.myTid() >> 22;
                     Object[] methodName = new Object[1];
                     decodeIntString(new int[]{}, 0x17 - tid, methodName);
                     // A no-argument method on certificate gives the value compared with
                     // expected[candidate].
                     actualValue = certificateClass.getMethod((String) methodName[0], (Class<?>[]) null)
                           .invoke(certificate, (Object[]) null);
                  }
                  // The comparison uses the equals of the expected object, so its class decides
                  // what counts as equal.
                  if (expectedValue.equals(actualValue)) {
                     // On a match slot 1 holds seed with its low bit flipped. For example, seed 6
                     // gives slot 0 = 6 and slot 1 = 7, while with no match both slots would be 6.
                     Object[] result = new Object[4];
                     result[0] = new int[1];
                     result[1] = new int[1];
                     result[3] = new int[1];
                     ((int[]) result[0])[0] = seed;
                     ((int[]) result[1])[0] = seed ^ 1;
                     result[2] = null;
                     int x = 854930226;
                     int y = -768106284;
                     int token = -518 * x + -518 * y + 519 * (y | ~(~x | ~seed))
                           + -519 * (~(~x | ~seed | y) | ~(x | y | seed)) + 519 * (x | ~(y | seed));
                     // The second argument is 16 here and 0 in the null-context and unmatched
                     // paths.
                     Object[] args = {mode, 16, token};
                     Object cached = ReflectionCache.methods.get(-92680163);
                     Object method;
                     if (cached != null) {
                        method = cached;
                     } else {
                        Class loaded = (Class) ReflectionCache.loadClass(
                              (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                              1843 + (ViewConfiguration.getPressedStateDuration() >> 16),
                              20 + (android.os.Process.getThreadPriority(0) + 20 >> 6));
                        byte nameKey = (byte) (byteKeys[2] - 1);
                        Object[] name = new Object[1];
                        decodeByteString(nameKey, nameKey, nameKey, name);
                        Method found = loaded.getMethod((String) name[0], int.class, int.class, int.class);
                        ReflectionCache.methods.put(-92680163, found);
                        method = found;
                     }
                     // This call sits inside the swallowing try, so if it throws, the method goes
                     // on to build the unmatched result and makes the status call again with 0.
                     int status = (Integer) ((Method) method).invoke(null, args);
                     ((int[]) result[3])[0] = status;
                     return result;
                  }
               }
            }
         } catch (Throwable ignored) {
            // any failure while checking falls back to the unmatched result
         }

         // Reached when the loop ends without a match, when there are no signature entries, or
         // after any swallowed failure.
         Object[] result = new Object[4];
         result[0] = new int[1];
         result[1] = new int[1];
         result[3] = new int[1];
         ((int[]) result[0])[0] = seed;
         ((int[]) result[1])[0] = seed;
         result[2] = null;
         int x = 397067934;
         int y = -310243992;
         // Uses a different pair of fixed ints than the other two paths, combined with seed.
         int token = -55 * x + -55 * y + 56 * (y | ~(x | seed)) + -56 * ~(x | y) + 56 * (x | ~(~seed | y));
         int status;
         try {
            Object[] args = {mode, 0, token};
            Object cached = ReflectionCache.methods.get(-92680163);
            Object method;
            if (cached != null) {
               method = cached;
            } else {
               long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
               // The loadClass arguments differ from the other status paths, but the result is
               // cached under the same key.
               Class loaded = (Class) ReflectionCache.loadClass(
                     (char) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                     1843 - (ViewConfiguration.getPressedStateDuration() >> 16),
                     20 - (ViewConfiguration.getJumpTapTimeout() >> 16));
               byte nameKey = (byte) (byteKeys[2] - 1);
               Object[] name = new Object[1];
               decodeByteString(nameKey, nameKey, nameKey, name);
               Method found = loaded.getMethod((String) name[0], int.class, int.class, int.class);
               ReflectionCache.methods.put(-92680163, found);
               method = found;
            }
            // A failure here is not swallowed. The unwrapped cause propagates through the outer
            // catch to the caller.
            status = (Integer) ((Method) method).invoke(null, args);
         } catch (Throwable thrown) {
            Throwable cause = thrown.getCause();
            if (cause != null) {
               throw cause;
            }
            throw thrown;
         }
         ((int[]) result[3])[0] = status;
         return result;
      } catch (Throwable thrown) {
         // rethrow never returns. Writing throw before it lets the compiler see that this path
         // ends.
         throw rethrow(thrown);
      }
   }

   static {
      // The fields declared further down have no initializers, so the values set here persist.
      // Adding an initializer to any of those declarations would overwrite the value, because
      // static initializers run in textual order.
      initDataKeys();
      callIndex = 0;
      nextIndex = 1;
      initByteKeys();
      counterA = 0;
      counterB = 1;
      intKeys = new int[]{};
      charKeys = new char[]{};
      // longKey is passed unchanged as the third argument of every per-char mixing call in
      // decodeCharString.
      longKey = -6465350154486062722L;
   }

   /**
    * Replaces the byteKeys table and sets byteKeySeed. decodeByteString reads byteKeys at call
    * time, so calling this again changes later decodes.
    */
   static void initByteKeys() {
      byteKeys = new byte[]{};
      byteKeySeed = 191;
   }

   /**
    * Replaces the dataKeys table and sets dataKeySeed. Both decodeDataString and decodeCharString
    * read dataKeys.
    */
   static void initDataKeys() {
      dataKeys = new byte[]{};
      dataKeySeed = 161;
   }

   /**
    * decodeByteString reads this table, starting at index 2 * offset + 4.
    */
   private static byte[] byteKeys;
   private static int byteKeySeed;
   /**
    * decodeDataString reads entries from this table, and decodeCharString also uses its length as
    * a decode key.
    */
   private static byte[] dataKeys;
   private static int dataKeySeed;
   /**
    * decodeCharString reads length consecutive entries starting at its offset argument.
    */
   private static char[] charKeys;
   /**
    * Source of the Feistel subkeys. Each entry is mapped through a reflected int method before
    * use.
    */
   private static int[] intKeys;
   private static long longKey;
   // parity counters; some public methods throw on purpose depending on their parity
   private static int callIndex;
   /**
    * callIndex and nextIndex are stepped by the decode helpers, always as (the other + constant) %
    * 128.
    */
   private static int nextIndex;
   /**
    * Both counters start at 0 and 1 and are only set to (the other + a positive constant) % 128,
    * so they stay within 0..127.
    */
   private static int counterA;
   private static int counterB;

   // Decodes a string from pairs of ints with a 16-round Feistel network over the subkey table.
   private static void decodeIntString(int[] encoded, int length, Object[] out) {
      // Failures, including unwrapped reflective causes, are rethrown unchanged through rethrow.
      try {
         BlockState state = new BlockState();
         // Holds one block as four 16-bit halves: the high and low chars of the left int, then
         // those of the right int.
         char[] block = new char[4];
         // Each encoded int yields two chars.
         char[] chars = new char[encoded.length * 2];
         int[] keys = intKeys;
         // This first mapping pass only fixes the size of subkeys, through keys.length at the
         // allocation below.
         if (keys != null) {
            int count = keys.length;
            int[] decodedKeys = new int[count];
            for (int index = 0; index < count; index++) {
               int value;
               try {
                  Object[] args = {keys[index]};
                  Object cached = ReflectionCache.methods.get(1559710604);
                  Object method;
                  if (cached != null) {
                     method = cached;
                  } else {
                     char classKey = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
                     float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                     Class loaded = (Class) ReflectionCache.loadClass(classKey,
                           1863 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                           19 + View.resolveSizeAndState(0, 0, 0));
                     Object[] name = new Object[1];
                     decodeDataString((byte) 0, (byte) 0, (byte) 0, name);
                     // The mapping method is resolved once under key 1559710604 and must take a
                     // single int.
                     Method found = loaded.getMethod((String) name[0], int.class);
                     ReflectionCache.methods.put(1559710604, found);
                     method = found;
                  }
                  value = (Integer) ((Method) method).invoke(null, args);
               } catch (Throwable thrown) {
                  Throwable cause = thrown.getCause();
                  if (cause != null) {
                     throw cause;
                  }
                  throw thrown;
               }
               decodedKeys[index] = value;
            }
            keys = decodedKeys;
            callIndex = (nextIndex + 11) % 128;
         }

         int[] subkeys = new int[keys.length];
         // The second pass maps intKeys again, and its values are the ones copied into subkeys.
         int[] sourceKeys = intKeys;
         if (sourceKeys != null) {
            int count = sourceKeys.length;
            int[] decodedKeys = new int[count];
            int index = 0;
            while (index < count) {
               int value;
               try {
                  Object[] args = {sourceKeys[index]};
                  Object cached = ReflectionCache.methods.get(1559710604);
                  Object method;
                  if (cached != null) {
                     method = cached;
                  } else {
                     Class loaded = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                           1863 + View.resolveSizeAndState(0, 0, 0),
                           19 + (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                     Object[] name = new Object[1];
                     decodeDataString((byte) 0, (byte) 0, (byte) 0, name);
                     Method found = loaded.getMethod((String) name[0], int.class);
                     ReflectionCache.methods.put(1559710604, found);
                     method = found;
                  }
                  value = (Integer) ((Method) method).invoke(null, args);
               } catch (Throwable thrown) {
                  Throwable cause = thrown.getCause();
                  if (cause != null) {
                     throw cause;
                  }
                  throw thrown;
               }
               decodedKeys[index] = value;
               index++;
               nextIndex = (callIndex + 107) % 128;
            }
            sourceKeys = decodedKeys;
         }
         // Both passes map the same number of entries, so the copy fills subkeys exactly.
         System.arraycopy(sourceKeys, 0, subkeys, 0, subkeys.length);

         state.index = 0;
         // Each block reads encoded[index] and encoded[index + 1], so every index visited needs a
         // following entry.
         while (state.index < encoded.length) {
            block[0] = (char) (encoded[state.index] >> 16);
            block[1] = (char) encoded[state.index];
            block[2] = (char) (encoded[state.index + 1] >> 16);
            block[3] = (char) encoded[state.index + 1];
            // char is unsigned, so shifting the high half and adding the low half restores the
            // int. For example, 0x00410042 splits into 0x0041 and 0x0042 and recombines to
            // 0x00410042.
            state.left = (block[0] << 16) + block[1];
            state.right = (block[2] << 16) + block[3];
            // BlockState.prepareKeys is given the subkeys before the rounds and again after each
            // block is written out.
            BlockState.prepareKeys(subkeys);
            nextIndex = (callIndex + 117) % 128;

            // Each round XORs the left half with subkeys[round] and passes the result through
            // roundFunction. A reflected call on the state then returns the new right half, while
            // the old right half becomes the left.
            for (int round = 0; round < 16; round++) {
               state.left ^= subkeys[round];
               int mixed = BlockState.roundFunction(state.left);
               int value;
               try {
                  Object[] args = {state, mixed, state, state};
                  Object cached = ReflectionCache.methods.get(-2017208632);
                  Object method;
                  if (cached != null) {
                     method = cached;
                  } else {
                     Method found = ((Class) ReflectionCache.loadClass((char) (ViewConfiguration.getScrollBarSize() >> 8),
                           956 + (ViewConfiguration.getPressedStateDuration() >> 16), 17 - View.getDefaultSize(0, 0)))
                           .getMethod("", Object.class, int.class, Object.class, Object.class);
                     ReflectionCache.methods.put(-2017208632, found);
                     method = found;
                  }
                  value = (Integer) ((Method) method).invoke(null, args);
               } catch (Throwable thrown) {
                  Throwable cause = thrown.getCause();
                  if (cause != null) {
                     throw cause;
                  }
                  throw thrown;
               }
               state.left = state.right;
               state.right = value;
            }

            // After 16 rounds the last swap is undone, the right half is XORed with subkeys[16]
            // and the left with subkeys[17]. This needs at least 18 subkeys.
            int swap = state.left;
            state.left = state.right;
            state.right = swap;
            state.right ^= subkeys[16];
            state.left ^= subkeys[17];
            // The unsigned shift keeps the high char free of sign bits.
            block[0] = (char) (state.left >>> 16);
            block[1] = (char) state.left;
            block[2] = (char) (state.right >>> 16);
            block[3] = (char) state.right;
            BlockState.prepareKeys(subkeys);
            // The four chars of a block are written starting at index * 2.
            chars[state.index * 2] = block[0];
            chars[state.index * 2 + 1] = block[1];
            chars[state.index * 2 + 2] = block[2];
            chars[state.index * 2 + 3] = block[3];
            // moves the state on to the next block
            try {
               Object[] args = {state, state};
               Object cached = ReflectionCache.methods.get(1249939603);
               Object method;
               if (cached != null) {
                  method = cached;
               } else {
                  long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                  Class loaded = (Class) ReflectionCache.loadClass(
                        (char) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                        1168 + View.resolveSizeAndState(0, 0, 0),
                        19 + (ViewConfiguration.getPressedStateDuration() >> 16));
                  Object[] name = new Object[1];
                  decodeDataString((byte) 2, (byte) 0, (byte) 0, name);
                  Method found = loaded.getMethod((String) name[0], Object.class, Object.class);
                  ReflectionCache.methods.put(1249939603, found);
                  method = found;
               }
               ((Method) method).invoke(null, args);
            } catch (Throwable thrown) {
               Throwable cause = thrown.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw thrown;
            }
         }

         // Keeps only the first length chars. A length greater than chars.length throws
         // StringIndexOutOfBoundsException, which is then rethrown.
         out[0] = new String(chars, 0, length);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Decodes a string from the char table, mixing each char with the long key.
   private static void decodeCharString(char key, int offset, int length, Object[] out) {
      // Each output char comes from one charKeys entry, passed first through a reflected
      // int-to-long method and then through a reflected four-argument mix. The second loop narrows
      // the results to chars.
      try {
         CharCursor cursor = new CharCursor();
         // A negative length throws NegativeArraySizeException here.
         long[] values = new long[length];
         cursor.index = 0;
         while (cursor.index < length) {
            // The position is captured before the cursor is advanced, so the store below goes to
            // the slot being decoded.
            int position = cursor.index;
            // offset + index must lie inside charKeys.
            char encodedChar = charKeys[offset + cursor.index];
            long mixed;
            try {
               Object[] args = {(int) encodedChar};
               Object cached = ReflectionCache.methods.get(-1686882066);
               Object method;
               if (cached != null) {
                  method = cached;
               } else {
                  float scrollFriction = ViewConfiguration.getScrollFriction();
                  Class loaded = (Class) ReflectionCache.loadClass(
                        (char) (47456 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                        1148 - (byte) KeyEvent.getModifierMetaStateMask(), 19 - Color.blue(0));
                  // The method name is decoded from dataKeys, with the table length as the start
                  // value and that length minus 4 as both the length and the offset arguments.
                  byte nameKey = (byte) dataKeys.length;
                  byte nameLength = (byte) (nameKey - 4);
                  Object[] name = new Object[1];
                  decodeDataString(nameKey, nameLength, nameLength, name);
                  Method found = loaded.getMethod((String) name[0], int.class);
                  ReflectionCache.methods.put(-1686882066, found);
                  method = found;
               }
               mixed = (Long) ((Method) method).invoke(null, args);
            } catch (Throwable thrown) {
               Throwable cause = thrown.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw thrown;
            }
            long step = cursor.index;
            long seedKey = longKey;
            long decoded;
            try {
               // The arguments are the mapped value, the current index as a long, longKey, and key
               // widened to int.
               Object[] args = {mixed, step, seedKey, (int) key};
               Object cached = ReflectionCache.methods.get(-489853958);
               Object method;
               if (cached != null) {
                  method = cached;
               } else {
                  Class loaded = (Class) ReflectionCache.loadClass((char) (58377 + View.MeasureSpec.getMode(0)),
                        1021 + (ViewConfiguration.getDoubleTapTimeout() >> 16),
                        18 + ExpandableListView.getPackedPositionType(0L));
                  Object[] name = new Object[1];
                  decodeDataString((byte) 6, (byte) 0, (byte) 0, name);
                  // The target must take (long, long, long, int) and return a Long. It is cached
                  // under -489853958.
                  Method found = loaded.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                  ReflectionCache.methods.put(-489853958, found);
                  method = found;
               }
               decoded = (Long) ((Method) method).invoke(null, args);
            } catch (Throwable thrown) {
               Throwable cause = thrown.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw thrown;
            }
            values[position] = decoded;
            // advances the cursor
            try {
               // The advance goes through a reflected call, so the loop ends only because that
               // call moves cursor.index forward.
               Object[] args = {cursor, cursor};
               Object cached = ReflectionCache.methods.get(-1271829362);
               Object method;
               if (cached != null) {
                  method = cached;
               } else {
                  long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                  long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                  Class loaded = (Class) ReflectionCache.loadClass(
                        (char) (1 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)),
                        1285 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                        27 + View.resolveSize(0, 0));
                  Object[] name = new Object[1];
                  decodeDataString((byte) 5, (byte) 0, (byte) 0, name);
                  Method found = loaded.getMethod((String) name[0], Object.class, Object.class);
                  ReflectionCache.methods.put(-1271829362, found);
                  method = found;
               }
               ((Method) method).invoke(null, args);
            } catch (Throwable thrown) {
               Throwable cause = thrown.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw thrown;
            }
            // nextIndex is stepped once per decoded char.
            nextIndex = (callIndex + 63) % 128;
         }

         // The second pass keeps only the low 16 bits of each value. For example, 0x10041 becomes
         // the char 0x0041.
         char[] chars = new char[values.length];
         cursor.index = 0;
         while (cursor.index < length) {
            chars[cursor.index] = (char) (int) values[cursor.index];
            try {
               Object[] args = {cursor, cursor};
               Object cached = ReflectionCache.methods.get(-1271829362);
               Object method;
               if (cached != null) {
                  method = cached;
               } else {
                  Class loaded = (Class) ReflectionCache.loadClass((char) (android.os.Process.myTid() >> 22),
                        1286 + (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                        27 - (android.os.Process.myPid() >> 22));
                  Object[] name = new Object[1];
                  decodeDataString((byte) 5, (byte) 0, (byte) 0, name);
                  Method found = loaded.getMethod((String) name[0], Object.class, Object.class);
                  ReflectionCache.methods.put(-1271829362, found);
                  method = found;
               }
               ((Method) method).invoke(null, args);
            } catch (Throwable thrown) {
               Throwable cause = thrown.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw thrown;
            }
            callIndex = (nextIndex + 21) % 128;
         }
         out[0] = new String(chars);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Builds a string byte by byte, each byte the previous one plus the next entry of byteKeys.
   private static void decodeByteString(int offset, byte length, byte start, Object[] out) {
      // Reading starts at index 2 * offset + 4, and the first byte is 2 * start + 101. The output
      // has 2 * length + 1 bytes.
      int index = 2 * offset + 4;
      int position = -1;
      int value = 2 * start + 101;
      byte[] keys = byteKeys;
      int last = 2 * length;
      byte[] result = new byte[last + 1];
      int previous = 0;
      int delta = 0;
      boolean emit;
      if (keys == null) {
         previous = index;
         delta = value;
         emit = false;
      } else {
         // When a table is present, the first pass emits the start byte before any table entry is
         // read.
         emit = true;
      }

      // The loop alternates between emitting a byte and adding the next table entry. With length 1
      // and reading index i, it emits v, v + keys[i] and v + keys[i] + keys[i + 1], then returns.
      while (true) {
         if (emit) {
            position++;
            // The byte cast keeps only the low 8 bits, so sums wrap modulo 256.
            result[position] = (byte) value;
            if (position == last) {
               // The String(byte[], int hibyte) constructor makes each char from hibyte 0 and the
               // byte's unsigned value, giving chars 0..255.
               out[0] = new String(result, 0);
               return;
            }
            previous = value;
            delta = keys[index];
            emit = false;
            continue;
         }
         value = previous + delta;
         index++;
         emit = true;
      }
   }

   // Builds a string byte by byte, each byte the previous one plus the next entry of dataKeys.
   private static void decodeDataString(byte start, byte length, short offset, Object[] out) {
      // The first byte is start + 67. Reading begins at index 4 - 4 * offset, and the output has 3
      // * length + 1 bytes.
      int value = start + 67;
      int position = -1;
      byte[] keys = dataKeys;
      int index = 4 - 4 * offset;
      // With length 0 the loop emits the start byte and returns without reading the table.
      int last = 3 * length;
      byte[] result = new byte[last + 1];
      int previous = 0;
      int delta = 0;
      boolean emit;
      if (keys == null) {
         previous = index;
         delta = last;
         emit = false;
      } else {
         emit = true;
      }

      while (true) {
         if (emit) {
            position++;
            result[position] = (byte) value;
            if (position == last) {
               out[0] = new String(result, 0);
               return;
            }
            previous = value;
            // delta is read before index is incremented, so the order of the two steps below does
            // not change the sum.
            delta = keys[index];
            emit = false;
            continue;
         }
         index++;
         value = previous + delta;
         emit = true;
      }
   }

   /**
    * The unchecked cast to T lets a checked Throwable be thrown without being declared. The
    * RuntimeException return type exists only so that callers can write throw rethrow(t).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

}
