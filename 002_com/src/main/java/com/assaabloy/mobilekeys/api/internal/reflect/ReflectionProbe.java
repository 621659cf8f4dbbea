/*
 * Computes a four-slot result from a caller's targetSdk and flags by running a chain of device
 * checks, each done through reflection on classes, methods and fields whose names are built at run
 * time by three private string builders. probe picks one outcome from several tests in order: a
 * null context, bit 2 of an int field read from an object obtained from the context, whether
 * static field values appear in a Set returned by a reflected call, an API level of exactly 30,
 * and a string or long reading that is chosen by API level. Every outcome ends in the same
 * reflected static call with (flags, 0 or 16, a mixed int derived from targetSdk), resolved when
 * absent from ReflectionCache.methodCache and cached under key -92680163; its int result fills the
 * status slot. The static initializer sets the byte tables and the key FieldText, and it finishes
 * before any name can be built. The counters offset, numRefs and encodePos are shared statics that
 * the code rewrites modulo 128.
 */
package com.assaabloy.mobilekeys.api.internal.reflect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.cipher.support.CipherHelper;

import java.lang.reflect.Method;
import java.util.Set;

/**
 * Holds only static state and static methods. probe is the single public entry point, and the
 * private helpers build the strings it needs.
 */
public class ReflectionProbe {
   /**
    * Long key read by prepareDecoder in two places: XORed with a constant for
    * CipherHelper.transform, and passed unchanged as the third argument of each per-character
    * call. It is assigned last in the static initializer.
    */
   private static long FieldText;
   /**
    * Byte table read by decodeBytes, which subtracts successive entries from a seed byte;
    * attemptWrites fills it.
    */
   private static byte[] recordLocations;
   /**
    * Set to (byteLen + 39) % 128 and then (byteLen + 49) % 128 inside prepareDecoder; with byteLen
    * at 1 these are 40 and 50.
    */
   private static int encodePos;
   /**
    * Only read, in prepareDecoder, where its parity picks the text-conversion branch; the static
    * initializer sets it to 1, which makes the first counter 40 and even.
    */
   private static int byteLen;
   /**
    * Starts at 0. probe sets it to (numRefs + 95) % 128 during the set-membership check, and that
    * parity chooses which second field is tested.
    */
   private static int offset;
   /**
    * Starts at 1. probe sets it to (offset + 9) % 128 on every call with a non-null context, and
    * to (offset + 121) % 128 when the long reading matches.
    */
   private static int numRefs;
   private static int fieldDigits;
   private static int decodeIndex;
   /**
    * Byte table that decipher subtracts from; most callers also pass its length as numRecords, so
    * it seeds the first output byte.
    */
   private static byte[] decodeNamePfx;

   static {
      // Both tables are installed before anything else runs, so decipher and decodeBytes read
      // filled tables once probe becomes callable.
      attemptWrites();
      encodePos = 0;
      byteLen = 1;
      variableLength();
      offset = 0;
      numRefs = 1;
      // Assigned after the tables; prepareDecoder is only reached from probe, which cannot run
      // until this block completes.
      FieldText = -3030688534425144361L;
   }

   // Each result holds {int[]{targetSdk}, int[]{value}, null, int[]{status}}.
   public static Object[] probe(Context context, int targetSdk, int flags) {
      // Every throwable, checked ones from reflection included, reaches the outer catch and is
      // rethrown unchanged through Throw, so probe declares no checked exceptions.
      try {
         // Three copies of targetSdk: base feeds every mixed argument, while baseHigh and baseLow
         // feed the long-reading test near the end.
         int base = targetSdk;
         int baseHigh = targetSdk;
         int baseLow = targetSdk;
         int padding = 2 % 2;
         // Set by any reflected call that throws just before a break leaves the outer switch; the
         // code after the switch unwraps it and rethrows it.
         Throwable failure;
         // A null context skips every device check: case 1 returns at once with value equal to
         // targetSdk and a second argument of 0.
         outer: switch (context == null ? 1 : 0) {
            case 1:
               {
                  // Slots 0, 1 and 3 are one-element int arrays and slot 2 stays null; every other
                  // branch builds the same shape.
                  Object[] result = new Object[4];
                  result[0] = new int[1];
                  result[1] = new int[1];
                  result[3] = new int[1];
                  Object[] resultRef = result;
                  ((int[]) result[0])[0] = targetSdk;
                  ((int[]) resultRef[1])[0] = targetSdk;
                  resultRef[2] = null;
                  int maskA = 696010784;
                  int maskB = -609186842;
                  int operand = base;
                  // Third argument: a fixed linear mix of the two masks and targetSdk over bitwise
                  // terms. The int arithmetic wraps on overflow, so only the low 32 bits count.
                  int mixed = -813 * maskA + 408 * maskB + -814 * (~(~maskB | maskA) | ~(maskA | operand))
                        + 407 * (~(~maskB | ~operand) | ~(~maskA | maskB) | ~(maskA | operand))
                        + 407 * (~(~maskA | maskB) | ~(~maskA | operand) | ~(maskB | operand));
                  int status;
                  try {
                     // Arguments are (flags, 0, mixed), autoboxed for a reflected method whose
                     // parameters are three ints.
                     Object[] args = new Object[3];
                     args[2] = mixed;
                     args[1] = 0;
                     args[0] = flags;
                     // All branches of probe share this method through cache key -92680163, so
                     // only the first call that misses pays for resolving the class and building
                     // the name.
                     Object cached = ReflectionCache.methodCache.get(-92680163);
                     Object target;
                     if (cached != null) {
                        target = cached;
                     } else {
                        // The three arguments for ReflectionCache.resolveClass come from platform
                        // calls with fixed inputs rather than from literals.
                        char classKey = (char) (1 + (byte) KeyEvent.getModifierMetaStateMask());
                        int classId = 1843 + View.MeasureSpec.getMode(0);
                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        Class type = (Class) ReflectionCache.resolveClass(classKey, classId,
                              20 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
                        byte zero = (byte) 0;
                        Object[] nameOut;
                        // decipher writes the method name into nameOut[0]; numRecords is
                        // decodeNamePfx.length, which fixes the first character.
                        decipher(zero, (byte) zero, (byte) decodeNamePfx.length, nameOut = new Object[1]);
                        Method method = type.getMethod((String) nameOut[0], int.class, int.class, int.class);
                        ReflectionCache.methodCache.put(-92680163, method);
                        target = method;
                     }
                     // Static invocation with a null receiver; the boxed Integer becomes the
                     // status slot. If the call throws, Method.invoke wraps the callee's
                     // exception, the catch stores it in failure, and the break leaves the outer
                     // switch.
                     status = (Integer) ((Method) target).invoke(null, args);
                  } catch (Throwable thrown) {
                     failure = thrown;
                     break;
                  }
                  ((int[]) resultRef[3])[0] = status;
                  // The status is written only after the call succeeds, so a returned result
                  // always carries a real status.
                  return result;
               }
            default:
               {
                  // numRefs becomes (offset + 9) % 128; with offset still 0 that is 9.
                  int counter = offset + 9;
                  numRefs = counter % 128;
                  if (counter % 2 == 0) {}
                  Object reflected;
                  try {
                     Object[] nameOut;
                     // Builds an owner class name; the second argument to prepareDecoder is a
                     // shift computed from a platform call with input 0.
                     prepareDecoder("", View.MeasureSpec.getSize(0), nameOut = new Object[1]);
                     Class ownerClass = Class.forName(((String) nameOut[0]).intern());
                     long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                     Object[] methodOut;
                     prepareDecoder("",
                           -1 + (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                           methodOut = new Object[1]);
                     // Calls a no-argument method of that class on the given context; the returned
                     // object is the one whose int field is tested below.
                     reflected = ownerClass.getMethod(((String) methodOut[0]).intern()).invoke(context);
                  } catch (Throwable thrown) {
                     // Method.invoke wraps the callee's exception, so the cause, when present, is
                     // rethrown and the caller sees the original throwable.
                     Throwable cause = thrown.getCause();
                     if (cause != null) {
                        throw cause;
                     }
                     throw thrown;
                  }
                  Object[] classOut;
                  // The same decoding yields a second class, then a field name on that class.
                  prepareDecoder("", 1 + TextUtils.lastIndexOf("", '0'), classOut = new Object[1]);
                  Class holderClass = Class.forName(((String) classOut[0]).intern());
                  Object[] fieldOut;
                  prepareDecoder("", ViewConfiguration.getMinimumFlingVelocity() >> 16, fieldOut = new Object[1]);
                  Object[] state;
                  // Reads an int field of the reflected object and tests bit 2. A value of 6 gives
                  // 6 & 2 = 2 and takes case 1; a value of 4 gives 0 and takes the default.
                  switch (((holderClass.getField(((String) fieldOut[0]).intern()).getInt(reflected) & 2) != 0 ? 1 : 0) != 0 ? 1 : 0) {
                     case 1:
                        {
                           // XOR with 1 always changes the value (targetSdk 30 becomes 31), which
                           // is what makes the check after this switch return early.
                           int altered = targetSdk ^ 1;
                           state = new Object[4];
                           state[0] = new int[1];
                           state[1] = new int[1];
                           state[3] = new int[1];
                           Object[] stateRef = state;
                           ((int[]) state[0])[0] = targetSdk;
                           ((int[]) stateRef[1])[0] = altered;
                           stateRef[2] = null;
                           int maskA = 236676654;
                           int maskB = -149852712;
                           int operand = base;
                           int mixed = 905 * maskA + -903 * maskB + -1808 * (~(~maskA | operand) | ~(~operand | maskB))
                                 + 904 * (~(~maskA | ~maskB | operand) | ~(~operand | maskA | maskB))
                                 + 904 * (~(~maskA | maskB) | ~(~maskB | operand) | ~(~operand | maskA));
                           int status;
                           try {
                              Object[] args = new Object[3];
                              args[2] = mixed;
                              // With bit 2 set, the second argument is 16 instead of 0.
                              args[1] = 16;
                              args[0] = flags;
                              Object cached = ReflectionCache.methodCache.get(-92680163);
                              Object target;
                              if (cached != null) {
                                 target = cached;
                              } else {
                                 float length = PointF.length(0.0F, 0.0F);
                                 Class type = (Class) ReflectionCache.resolveClass((char) (length
                                       > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                                       1843 + View.combineMeasuredStates(0, 0), 20 - Color.blue(0));
                                 byte zero = (byte) 0;
                                 Object[] nameOut;
                                 decipher(zero, (byte) zero, (byte) decodeNamePfx.length, nameOut = new Object[1]);
                                 Method method = type.getMethod((String) nameOut[0], int.class, int.class,
                                       int.class);
                                 ReflectionCache.methodCache.put(-92680163, method);
                                 target = method;
                              }
                              status = (Integer) ((Method) target).invoke(null, args);
                           } catch (Throwable thrown) {
                              failure = thrown;
                              // break outer leaves both switches so the failure is rethrown after
                              // them; a plain break would only leave the inner switch.
                              break outer;
                           }
                           ((int[]) stateRef[3])[0] = status;
                           // Leaves the inner switch with state filled in; the check below decides
                           // whether to return it.
                           break;
                        }
                     default:
                        {
                           // Bit 2 clear: the value stays targetSdk and the second argument is 0,
                           // so execution goes on to the set check.
                           state = new Object[4];
                           state[0] = new int[1];
                           state[1] = new int[1];
                           state[3] = new int[1];
                           Object[] stateRef = state;
                           ((int[]) state[0])[0] = targetSdk;
                           ((int[]) stateRef[1])[0] = targetSdk;
                           stateRef[2] = null;
                           int maskA = 922200867;
                           int maskB = -835376925;
                           int operand = base;
                           int mixed = -964 + -963 * maskA + 965 * maskB + -964 * (~maskA | ~(~maskB | operand))
                                 + -964 * (~(~maskB | ~operand) | ~(~maskB | maskA));
                           int status;
                           try {
                              Object[] args = new Object[3];
                              args[2] = mixed;
                              args[1] = 0;
                              args[0] = flags;
                              Object cached = ReflectionCache.methodCache.get(-92680163);
                              Object target;
                              if (cached != null) {
                                 target = cached;
                              } else {
                                 Class type = (Class) ReflectionCache.resolveClass((char) (ViewConfiguration.getMaximumDrawingCacheSize()
                                       >> 24), 1843 - TextUtils.getOffsetAfter("", 0),
                                       20 - View.MeasureSpec.getMode(0));
                                 byte zero = (byte) 0;
                                 Object[] nameOut;
                                 decipher(zero, (byte) zero, (byte) decodeNamePfx.length, nameOut = new Object[1]);
                                 Method method = type.getMethod((String) nameOut[0], int.class, int.class,
                                       int.class);
                                 ReflectionCache.methodCache.put(-92680163, method);
                                 target = method;
                              }
                              status = (Integer) ((Method) target).invoke(null, args);
                           } catch (Throwable thrown) {
                              failure = thrown;
                              break outer;
                           }
                           ((int[]) stateRef[3])[0] = status;
                           int trailing = 2 % 2;
                           break;
                        }
                  }
                  Object[] stateCopy = state;
                  // Returns only the result of the bit-2 branch, because only that branch stores a
                  // value that differs from targetSdk.
                  if (((int[]) state[1])[0] != targetSdk) {
                     return stateCopy;
                  }
                  // Set returned by a reflected static no-argument method, cached under its own
                  // key -1309175216.
                  Set available;
                  try {
                     Object cached = ReflectionCache.methodCache.get(-1309175216);
                     Object target;
                     if (cached != null) {
                        target = cached;
                     } else {
                        char classKey = (char) TextUtils.getOffsetAfter("", 0);
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        Class type = (Class) ReflectionCache.resolveClass(classKey,
                              1531 + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                              19 + TextUtils.indexOf("", '0'));
                        byte zero = (byte) 0;
                        Object[] nameOut;
                        decipher(zero, (byte) zero, (byte) decodeNamePfx.length, nameOut = new Object[1]);
                        Method method = type.getMethod((String) nameOut[0]);
                        ReflectionCache.methodCache.put(-1309175216, method);
                        target = method;
                     }
                     available = (Set) ((Method) target).invoke(null);
                  } catch (Throwable thrown) {
                     failure = thrown;
                     // This break leaves the outer switch, the nearest enclosing one here, so the
                     // stored throwable is unwrapped and rethrown.
                     break;
                  }
                  Set availableRef = available;
                  // The static field whose value is looked up in the set belongs to the class
                  // resolved here; decipher with numRecords 2 builds its name.
                  Class fieldOwner = (Class) ReflectionCache.resolveClass((char) Color.green(0),
                        1530 + TextUtils.indexOf("", ""), 18 - Gravity.getAbsoluteGravity(0, 0));
                  byte fieldZero = (byte) 0;
                  byte fieldZeroCopy = (byte) fieldZero;
                  Object[] constantOut;
                  decipher(fieldZero, fieldZeroCopy, (byte) (fieldZeroCopy + 2), constantOut = new Object[1]);
                  // Leaving this block through break sdkCheck skips the API-30 test; falling out
                  // of it normally reaches that test.
                  sdkCheck: {
                     // If the set already holds the first field's value, the API-30 test is
                     // reached directly; otherwise a second field decides.
                     if (!available.contains(fieldOwner.getField((String) constantOut[0]).get(null))) {
                        // offset becomes (numRefs + 95) % 128. With numRefs 9 that is 104, which
                        // is even, so the else branch runs.
                        int cycle = numRefs + 95;
                        offset = cycle % 128;
                        if (cycle % 2 != 0) {
                           char classKey = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                           float scrollFriction = ViewConfiguration.getScrollFriction();
                           long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                           Class type = (Class) ReflectionCache.resolveClass(classKey,
                                 1529 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                 17 + (currentThreadTimeMillis < -1L ? -1
                                 : currentThreadTimeMillis == -1L ? 0 : 1));
                           byte zero = (byte) 0;
                           Object[] nameOut;
                           decipher(zero, (byte) zero, (byte) decodeNamePfx.length, nameOut = new Object[1]);
                           boolean contains = availableRef.contains(type.getField((String) nameOut[0]).get(null));
                           int choice;
                           try {
                              int trap = 47 / 0;
                              choice = contains ? 0 : 1;
                           } catch (Throwable thrown) {
                              throw thrown;
                           }
                           switch (choice) {
                              case 0:
                                 break;
                              default:
                                 break sdkCheck;
                           }
                        } else {
                           // Second field on another resolved class. If the set lacks its value
                           // too, break sdkCheck skips the API-30 test; otherwise the switch's
                           // plain break falls through to it.
                           Class type = (Class) ReflectionCache.resolveClass((char) Color.argb(0,
                                 0, 0, 0), 1530 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                 -16777198 - Color.rgb(0, 0, 0));
                           byte zero = (byte) 0;
                           Object[] nameOut;
                           decipher(zero, (byte) zero, (byte) decodeNamePfx.length, nameOut = new Object[1]);
                           switch (availableRef.contains(type.getField((String) nameOut[0]).get(null)) ? 1 : 0) {
                              case 0:
                                 break sdkCheck;
                              default:
                                 break;
                           }
                        }
                     }
                     // At exactly API level 30 the method returns with value targetSdk and a
                     // second argument of 0, bypassing the property comparison below.
                     if (Build.VERSION.SDK_INT == 30) {
                        Object[] result = new Object[4];
                        result[0] = new int[1];
                        result[1] = new int[1];
                        result[3] = new int[1];
                        Object[] resultRef = result;
                        ((int[]) result[0])[0] = targetSdk;
                        ((int[]) resultRef[1])[0] = targetSdk;
                        resultRef[2] = null;
                        int maskA = 454780278;
                        int maskB = -367956336;
                        int operand = base;
                        int mixed = -337 * maskA + 339 * maskB + -338 * (~(~maskA | ~operand) | ~(~maskB | maskA) | ~(maskA | operand))
                              + 338 * ~(~maskA | maskB) + 338 * (~(~maskA | ~operand) | ~(maskA | maskB | operand));
                        int status;
                        try {
                           Object[] args = new Object[3];
                           args[2] = mixed;
                           args[1] = 0;
                           args[0] = flags;
                           Object cached = ReflectionCache.methodCache.get(-92680163);
                           Object target;
                           if (cached != null) {
                              target = cached;
                           } else {
                              Class type = (Class) ReflectionCache.resolveClass((char) (android.os.Process.myTid()
                                    >> 22), 1843 + (ViewConfiguration.getJumpTapTimeout() >> 16),
                                    20 + (android.os.Process.getThreadPriority(0) + 20 >> 6));
                              byte zero = (byte) 0;
                              Object[] nameOut;
                              decipher(zero, (byte) zero, (byte) decodeNamePfx.length, nameOut = new Object[1]);
                              Method method = type.getMethod((String) nameOut[0], int.class, int.class, int.class);
                              ReflectionCache.methodCache.put(-92680163, method);
                              target = method;
                           }
                           status = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable thrown) {
                           failure = thrown;
                           break;
                        }
                        ((int[]) resultRef[3])[0] = status;
                        return result;
                     }
                  }
                  // The decided block always assigns matched before it ends; the failed block
                  // receives exceptions from the property lookups and sends them to matched =
                  // false.
                  boolean matched;
                  decided: {
                     failed: {
                        Exception caught;
                        try {
                           // API levels above 33 use the numeric reading (label 61 falls to the
                           // default); level 33 and below compare a string property.
                           switch (Build.VERSION.SDK_INT > 33 ? 61 : 26) {
                              case 26:
                                 {
                                    Object[] keyOut;
                                    // Key name for the string property lookup, decoded by
                                    // prepareDecoder.
                                    prepareDecoder("", TextUtils.getTrimmedLength(""), keyOut = new Object[1]);
                                    String key = ((String) keyOut[0]).intern();
                                    Object property;
                                    try {
                                       Object[] args = {key};
                                       // Separate cache key 750495215 for the method that takes
                                       // one String and returns the property.
                                       Object cached = ReflectionCache.methodCache.get(750495215);
                                       Object target;
                                       if (cached != null) {
                                          target = cached;
                                       } else {
                                          char classKey = (char) (15698
                                                - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                                          int classId = 1642 - (ViewConfiguration.getJumpTapTimeout() >> 16);
                                          long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                          Class type = (Class) ReflectionCache.resolveClass(classKey,
                                                classId,
                                                17 + (elapsedRealtimeNanos < 0L ? -1
                                                : elapsedRealtimeNanos == 0L ? 0 : 1));
                                          byte zero = (byte) 0;
                                          byte zeroCopy = (byte) zero;
                                          Object[] nameOut;
                                          // numRecords is 3 here, so the first byte of this name
                                          // does not come from decodeNamePfx.length.
                                          decipher(zero, zeroCopy, (byte) (zeroCopy + 3), nameOut = new Object[1]);
                                          Method method = type.getMethod((String) nameOut[0], String.class);
                                          ReflectionCache.methodCache.put(750495215,
                                                method);
                                          target = method;
                                       }
                                       // The result is an Object. A null would make the equals
                                       // call below throw NullPointerException, which the
                                       // Exception catch turns into matched = false.
                                       property = ((Method) target).invoke(null, args);
                                    } catch (Throwable thrown) {
                                       Throwable cause = thrown.getCause();
                                       if (cause != null) {
                                          throw cause;
                                       }
                                       throw thrown;
                                    }
                                    Object[] expectedOut;
                                    prepareDecoder("",
                                          -1 - TextUtils.lastIndexOf("", '0', 0, 0), expectedOut = new Object[1]);
                                    // matched is true only on an exact match with the decoded
                                    // expected string; break decided skips the success path below.
                                    matched = property.equals(((String) expectedOut[0]).intern());
                                    break decided;
                                 }
                              default:
                                 {
                                    Object[] keyOut;
                                    prepareDecoder("",
                                          1 + android.os.Process.getGidForName(""), keyOut = new Object[1]);
                                    // Key name for the numeric reading, decoded the same way as
                                    // the string key.
                                    String key = ((String) keyOut[0]).intern();
                                    long reading;
                                    try {
                                       Object[] args = {key};
                                       // Cached under key 2028288649; the reflected method takes
                                       // one String and returns a boxed Long.
                                       Object cached = ReflectionCache.methodCache.get(2028288649);
                                       Object target;
                                       if (cached != null) {
                                          target = cached;
                                       } else {
                                          char classKey = (char) (64511
                                                - (ViewConfiguration.getTapTimeout() >> 16));
                                          int classId = 1454 - View.getDefaultSize(0, 0);
                                          float minVolume = AudioTrack.getMinVolume();
                                          Class type = (Class) ReflectionCache.resolveClass(classKey,
                                                classId,
                                                19 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
                                          byte zero = (byte) 0;
                                          byte zeroCopy = (byte) zero;
                                          Object[] nameOut;
                                          // Called with numRecords 0, so decodeNamePfx.length does
                                          // not seed this name.
                                          decipher(zero, zeroCopy, (byte) zeroCopy, nameOut = new Object[1]);
                                          Method method = type.getMethod((String) nameOut[0], String.class);
                                          ReflectionCache.methodCache.put(2028288649,
                                                method);
                                          target = method;
                                       }
                                       reading = (Long) ((Method) target).invoke(null, args);
                                    } catch (Throwable thrown) {
                                       Throwable cause = thrown.getCause();
                                       if (cause != null) {
                                          throw cause;
                                       }
                                       throw thrown;
                                    }
                                    // Inputs to the test below: seed and the reading form the long
                                    // mix with baseHigh inside its bitwise terms, while the
                                    // wrapped int products of the factors, combined with baseLow
                                    // and maskCopy, build the masks applied to its high and low
                                    // halves.
                                    long seed = -1356093760;
                                    long value = reading;
                                    int low = baseHigh;
                                    int mask = baseLow;
                                    int factorA = -1529080135 * 1126755037;
                                    int factorB = 1529080135 * 189668579;
                                    int maskCopy = baseLow;
                                    int factorC = -2121531671 * -147647200;
                                    int factorD = 2121531671 * -1077055341;
                                    long mixedLong;
                                    // Obfuscated test of the reading against the value 1.
                                    if (((int) ((mixedLong = -958 * seed + -958 * value + 959 * ((value ^ -1
                                          | (long) low ^ -1) ^ -1 | (seed ^ -1 | low) ^ -1
                                          | ((long) low ^ -1 | seed) ^ -1) + -959 * ((seed | value) ^ -1) + 959
                                          * ((seed ^ -1 | (long) low ^ -1) ^ -1 | (value ^ -1 | low) ^ -1
                                          | (seed | low) ^ -1) + 2012405165) >> 32) & 253 * factorA + 253 * factorB
                                          + -252 * (~(~factorA | ~factorB) | ~(~factorB | ~mask) | ~(factorA | factorB | mask))
                                          + -252 * (factorA | factorB)
                                          + 252 * (~(~factorB | ~mask | factorA) | ~(factorA | factorB | mask)) | (int) mixedLong & 784
                                          * factorC + -782 * factorD + -783 * ~factorD + -783 * ~(~factorC | ~maskCopy | factorD)
                                          + 783 * (~factorC | ~(~maskCopy | factorD))) == 1) {
                                       // A result equal to 1 leaves only the switch, not decided,
                                       // and reaches the success path that sets matched to true.
                                       break;
                                    }
                                    // Any other result counts as a mismatch and skips the success
                                    // path.
                                    matched = false;
                                    break decided;
                                 }
                           }
                        } catch (Exception error) {
                           caught = error;
                           break failed;
                        }
                        // numRefs becomes (offset + 121) % 128; this line is reached only after
                        // the numeric branch matches.
                        int round = offset + 121;
                        numRefs = round % 128;
                        if (round % 2 == 0) {}
                        try {
                           matched = true;
                           break decided;
                        } catch (Exception error) {
                           caught = error;
                        }
                     }
                     // Reached only through break failed, after an exception in one of the
                     // lookups.
                     matched = false;
                  }
                  if (matched) {
                     // A match marks the result by XOR with 0xa and a second argument of 16;
                     // targetSdk 30 gives 30 ^ 10 = 20.
                     int altered = targetSdk ^ 0xa;
                     Object[] result = new Object[4];
                     result[0] = new int[1];
                     result[1] = new int[1];
                     result[3] = new int[1];
                     Object[] resultRef = result;
                     ((int[]) result[0])[0] = targetSdk;
                     ((int[]) resultRef[1])[0] = altered;
                     resultRef[2] = null;
                     int maskA = 77664038;
                     int maskB = 9159904;
                     int operand = base;
                     int mixed = 217 * maskA + -215 * maskB + 216 * ~(maskA | operand) + -216 * (maskA | ~maskB | ~operand)
                           + 216 * (maskB | ~(~operand | maskA));
                     int status;
                     try {
                        Object[] args = new Object[3];
                        args[2] = mixed;
                        args[1] = 16;
                        args[0] = flags;
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object target;
                        if (cached != null) {
                           target = cached;
                        } else {
                           char classKey = (char) Color.red(0);
                           long elapsedRealtime = SystemClock.elapsedRealtime();
                           Class type = (Class) ReflectionCache.resolveClass(classKey,
                                 1844 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                 19 - TextUtils.lastIndexOf("", '0'));
                           byte zero = (byte) 0;
                           Object[] nameOut;
                           decipher(zero, (byte) zero, (byte) decodeNamePfx.length, nameOut = new Object[1]);
                           Method method = type.getMethod((String) nameOut[0], int.class, int.class, int.class);
                           ReflectionCache.methodCache.put(-92680163, method);
                           target = method;
                        }
                        status = (Integer) ((Method) target).invoke(null, args);
                     } catch (Throwable thrown) {
                        failure = thrown;
                        // On failure this break leaves the outer switch, and the throwable is
                        // rethrown below.
                        break;
                     }
                     ((int[]) resultRef[3])[0] = status;
                     return result;
                  }
                  // No match: the value stays targetSdk and the second argument is 0.
                  Object[] result = new Object[4];
                  result[0] = new int[1];
                  result[1] = new int[1];
                  result[3] = new int[1];
                  Object[] resultRef = result;
                  ((int[]) result[0])[0] = targetSdk;
                  ((int[]) resultRef[1])[0] = targetSdk;
                  resultRef[2] = null;
                  int maskA = 924730824;
                  int maskB = -837906882;
                  int operand = base;
                  int mixed = 677 * maskA + -675 * maskB + -676 * (maskA | operand | ~maskB) + 676 * (~(~maskB | maskA) | ~(~operand | maskA))
                        + 676 * (~(~maskA | ~maskB) | ~(~maskB | ~operand) | ~(maskA | maskB | operand));
                  int status;
                  try {
                     Object[] args = new Object[3];
                     args[2] = mixed;
                     args[1] = 0;
                     args[0] = flags;
                     Object cached = ReflectionCache.methodCache.get(-92680163);
                     Object target;
                     if (cached != null) {
                        target = cached;
                     } else {
                        char classKey = (char) (-48 + AndroidCharacter.getMirror('0'));
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        Class type = (Class) ReflectionCache.resolveClass(classKey,
                              1844 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                              19 - android.os.Process.getGidForName(""));
                        byte zero = (byte) 0;
                        Object[] nameOut;
                        decipher(zero, (byte) zero, (byte) decodeNamePfx.length, nameOut = new Object[1]);
                        Method method = type.getMethod((String) nameOut[0], int.class, int.class, int.class);
                        ReflectionCache.methodCache.put(-92680163, method);
                        target = method;
                     }
                     status = (Integer) ((Method) target).invoke(null, args);
                  } catch (Throwable thrown) {
                     failure = thrown;
                     break;
                  }
                  ((int[]) resultRef[3])[0] = status;
                  return result;
               }
         }
         // Every failure break lands here. The cause is preferred because Method.invoke wraps the
         // callee's throwable.
         Throwable cause = failure.getCause();
         if (cause != null) {
            throw cause;
         }
         throw failure;
      } catch (Throwable undeclared) {
         // Throw never returns normally; the throw keyword is only there to satisfy the compiler.
         throw Throw(undeclared);
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException Throw(Throwable damnIt) throws T {
      // T is erased, so the cast checks nothing and the original throwable is thrown as it is,
      // letting checked exceptions pass without a throws clause.
      throw (T) damnIt;
   }

   /**
    * Installs the table that decipher reads; the static initializer calls it before decipher can
    * run.
    */
   static void variableLength() {
      decodeNamePfx = new byte[]{};
      decodeIndex = 73;
   }

   /**
    * Installs the table that decodeBytes reads; the static initializer calls it first.
    */
   static void attemptWrites() {
      recordLocations = new byte[]{};
      fieldDigits = 117;
   }

   /**
    * Writes to fieldContentsStr[0] a string of 1 - 4*FieldIndexID bytes. The first byte is
    * numRecords + 97, and each later byte is the previous one minus the next decodeNamePfx entry,
    * starting at index 4 - 3*fieldTypeStartInt. A positive FieldIndexID makes the length negative,
    * and the array allocation throws.
    */
   private static void decipher(int fieldTypeStartInt, short FieldIndexID, byte numRecords, Object[] fieldContentsStr) {
      int value = numRecords;
      Object[] out = fieldContentsStr;
      byte[] table = decodeNamePfx;
      value += 97;
      int pos = -1;
      int length = 1 - 4 * FieldIndexID;
      int index = 4 - 3 * fieldTypeStartInt;
      byte[] result = new byte[length];
      length--;
      int left = 0;
      int right = 0;
      int step;
      // Null-table path: the first byte becomes the start index minus the final position instead
      // of the seed. Nothing here sets the table back to null after variableLength runs.
      if (table == null) {
         left = index;
         right = length;
         step = 0;
      } else {
         step = 1;
      }
      // The loop alternates: step 1 writes the current byte and fetches the next table entry, and
      // step 0 advances index and subtracts that entry.
      while (true) {
         if (step != 0) {
            pos++;
            result[pos] = (byte) value;
            if (pos == length) {
               // String(bytes, 0) gives each char a high byte of 0, so bytes map to chars 0 to
               // 255.
               out[0] = new String(result, 0);
               return;
            }
            left = value;
            right = table[index];
            step = 0;
            continue;
         }
         index++;
         value = left + -right;
         step = 1;
      }
   }

   /**
    * Turns text into chars and runs CipherHelper.transform with a key derived from FieldText and
    * the shift pos. It then rewrites each char from index 4 onward through two reflected calls,
    * and stores the chars after the first four in fieldByteContents[0].
    */
   private static void prepareDecoder(String text, int pos, Object[] fieldByteContents) {
      try {
         Object source = text;
         Object[] out = fieldByteContents;
         int padding = 2 % 2;
         // With byteLen 1 the counter is 40, which is even, so case 1 runs: non-null text is
         // converted to chars, while null text skips conversion and null chars are passed on.
         int counter = byteLen + 39;
         encodePos = counter % 128;
         convert: {
            switch (counter % 2 != 0 ? 0 : 1) {
               case 1:
                  switch (source != null ? 1 : 0) {
                     case 0:
                        break convert;
                     default:
                        break;
                  }
                  break;
               default:
                  try {
                     int length = ((Object[]) null).length;
                     if (source != null) {
                        break;
                     }
                     break convert;
                  } catch (Throwable thrown) {
                     throw thrown;
                  }
            }
            source = ((String) source).toCharArray();
         }
         char[] chars = (char[]) source;
         int shift = pos;
         CipherHelper state = new CipherHelper();
         // The transform key is FieldText XORed with a fixed constant; the per-character calls
         // below use the raw FieldText.
         char[] decoded = CipherHelper.transform(FieldText ^ 0x28fcb50c7cf4d4cbL, chars, shift);
         // Rewriting starts at index 4. The first four chars are never rewritten and are read only
         // as XOR partners through index % 4.
         state.index = 4;
         while (true) {
            // 82 and 46 are only case labels; 46 is chosen once state.index reaches the end of the
            // array.
            switch (state.index < decoded.length ? 82 : 46) {
               case 46:
                  // The output drops the first four chars, so an array of length 10 gives a 6-char
                  // string; a length below 4 makes the count negative and the String constructor
                  // throws.
                  out[0] = new String(decoded, 4, decoded.length - 4);
                  return;
               default:
                  {
                     int tick = byteLen + 49;
                     encodePos = tick % 128;
                     if (tick % 2 != 0) {}
                     // state.offset is the position relative to the first rewritten char and is
                     // passed as the second long argument.
                     state.offset = state.index - 4;
                     int index = state.index;
                     // Each char is XORed with one of the first four chars, cycling every four
                     // positions; index 9 pairs with index 1.
                     long mixed = decoded[state.index] ^ decoded[state.index % 4];
                     long position = state.offset;
                     long key = FieldText;
                     Throwable failure;
                     step: {
                        char decodedChar;
                        try {
                           Object[] args = new Object[3];
                           args[2] = key;
                           args[1] = position;
                           args[0] = mixed;
                           // Per-character method: static, taking three longs (mixed, position,
                           // FieldText) and returning a boxed Character, cached under key
                           // -255104783 and named through decodeBytes.
                           Object cached = ReflectionCache.methodCache.get(-255104783);
                           Object target;
                           if (cached != null) {
                              target = cached;
                           } else {
                              Class type = (Class) ReflectionCache.resolveClass((char) (64682
                                    - ImageFormat.getBitsPerPixel(0)), 1586 - Color.green(0),
                                    19 - ExpandableListView.getPackedPositionType(0L));
                              byte zero = (byte) 0;
                              byte zeroCopy = (byte) zero;
                              Object[] nameOut;
                              decodeBytes(zero, zeroCopy, (byte) zeroCopy, nameOut = new Object[1]);
                              Method method = type.getMethod((String) nameOut[0], long.class, long.class,
                                    long.class);
                              ReflectionCache.methodCache.put(-255104783, method);
                              target = method;
                           }
                           decodedChar = (Character) ((Method) target).invoke(null, args);
                        } catch (Throwable thrown) {
                           failure = thrown;
                           break step;
                        }
                        // The new char replaces the old one in place; the partners at index % 4
                        // stay untouched, so later positions still XOR with the original first
                        // four chars.
                        decoded[index] = decodedChar;
                        try {
                           Object[] args = new Object[2];
                           // The second call gets the same CipherHelper object twice. Nothing else
                           // in this loop changes state.index, so the loop advances only through
                           // what this call does to it.
                           args[1] = state;
                           args[0] = state;
                           Object cached = ReflectionCache.methodCache.get(1413830415);
                           Object target;
                           if (cached != null) {
                              target = cached;
                           } else {
                              Class type = (Class) ReflectionCache.resolveClass((char) (ViewConfiguration.getKeyRepeatDelay()
                                    >> 16), 1863 + (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                    19 - KeyEvent.keyCodeFromString(""));
                              byte zero = (byte) 0;
                              byte one = (byte) (zero + 1);
                              Object[] nameOut;
                              decodeBytes(zero, one, (byte) (one - 1), nameOut = new Object[1]);
                              Method method = type.getMethod((String) nameOut[0], Object.class, Object.class);
                              ReflectionCache.methodCache.put(1413830415, method);
                              target = method;
                           }
                           ((Method) target).invoke(null, args);
                        } catch (Throwable thrown) {
                           failure = thrown;
                           break step;
                        }
                        int trailing = 2 % 2;
                        // Returns to the bound check with whatever index the second call left.
                        continue;
                     }
                     // Failures from either call are unwrapped, as in probe, before being
                     // rethrown.
                     Throwable cause = failure.getCause();
                     if (cause != null) {
                        throw cause;
                     }
                     throw failure;
                  }
            }
         }
      } catch (Throwable undeclared) {
         throw Throw(undeclared);
      }
   }

   /**
    * Writes 2*count + 1 bytes to out[0]. The first byte is 2*base + 119, and each next byte
    * subtracts the next recordLocations entry, read from index 4 - 2*start onward because index is
    * incremented before each write. A count of 0 gives one byte and reads no entry.
    */
   private static void decodeBytes(short start, int base, byte count, Object[] out) {
      Object[] target = out;
      byte[] table = recordLocations;
      int length = 2 * count;
      length++;
      int value = 2 * base;
      value += 119;
      int pos = 0;
      int index = 3 - 2 * start;
      byte[] result = new byte[length];
      length--;
      int left = 0;
      int right = 0;
      int step;
      // Null-table path, as in decipher: the first byte becomes the start index minus the final
      // position.
      if (table == null) {
         left = index;
         right = length;
         step = 0;
      } else {
         step = 1;
      }
      while (true) {
         if (step != 0) {
            index++;
            result[pos] = (byte) value;
            if (pos == length) {
               // Bytes map to chars with a high byte of 0, the same as in decipher.
               target[0] = new String(result, 0);
               return;
            }
            pos++;
            left = value;
            right = table[index];
            step = 0;
            continue;
         }
         value = left + -right;
         step = 1;
      }
   }
}
