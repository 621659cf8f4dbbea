/*
 * Builds a VALUE_EVENT statistics record with two pairs: firstKeyName mapped to the caller's int,
 * and secondKeyName mapped to a string that decodeSecondValue decodes anew for each record. All
 * three strings come from decodeString. It offsets each source char and replaces it through a
 * method reached by reflection and cached in ReflectionCache.methodCache, then may rotate the
 * buffer left and reverse it. The two key names are decoded once, in the static initializer, which
 * must set maskValue first because every per-char call reads it.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsEvent2.Category;
import com.textcodec.state.ShiftCharState;

import java.lang.reflect.Method;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.annotations.NotNull;

public final class ValueEventRecord extends StatisticsEvent3 {
   @NotNull
   private static final String firstKeyName;
   @NotNull
   private static final String secondKeyName;
   /**
    * Second argument to the per-char reflective call; it is set by initMask and stays at the int
    * default 0 until then.
    */
   private static int maskValue;
   private static int counterA;
   private static int counterB;
   private static int loopCounterA = 0;
   private static int loopCounterB = 1;

   static {
      counterA = 0;
      counterB = 1;
      // Must run before the decodeString calls below, which read maskValue; without it they would
      // decode with 0.
      initMask();
      // The instance is not kept, and ConstructorTag ignores the byte argument.
      new ConstructorTag((byte) 0);
      Object[] first;
      decodeString(4 + TextUtils.lastIndexOf("", '0', 0, 0), true, 11 + (ViewConfiguration.getScrollBarFadeDuration() >> 16),
            "",
            210 - ImageFormat.getBitsPerPixel(0), first = new Object[1]);
      // Interned once here and reused by every constructor call.
      firstKeyName = ((String) first[0]).intern();
      Object[] second;
      decodeString(2 + Drawable.resolveOpacity(0, 0), true, 6 + KeyEvent.getDeadChar(0, 0), "",
            226 + MotionEvent.axisFromString(""), second = new Object[1]);
      secondKeyName = ((String) second[0]).intern();
      int step = counterA + 31;
      counterB = step % 128;
      if (step % 2 == 0) {
         int length = ((Object[]) null).length;
      }
   }

   public ValueEventRecord(int value) {
      // Both key names are fixed after class init, while decodeSecondValue runs again for every
      // record.
      super(Category.VALUE_EVENT, new Pair[]{TuplesKt.to(firstKeyName, value), TuplesKt.to(secondKeyName, decodeSecondValue())});
   }

   private static String decodeSecondValue() {
      Object[] out;
      decodeString(1 + (ViewConfiguration.getTapTimeout() >> 16), true, 1 - (android.os.Process.myPid() >> 22), "",
            166 + Color.red(0), out = new Object[1]);
      // Decoded on each call rather than cached; intern makes repeated results share one String
      // instance.
      return ((String) out[0]).intern();
   }

   /**
    * Holds no state; the public byte constructor only delegates to the private no-arg one.
    */
   public static final class ConstructorTag {
      private ConstructorTag() {
      }

      public ConstructorTag(byte tag) {
         this();
      }
   }

   static void initMask() {
      maskValue = -1860099616;
   }

   // Decodes an obfuscated string and stores the result in out[0].
   private static void decodeString(int rotation, boolean reverse, int length, String source, int offset, Object[] out) {
      try {
         // source is read at indexes 0 to length - 1, so length, not the length of source, sets
         // the output size.
         char[] chars = source != null ? source.toCharArray() : null;
         ShiftCharState state = new ShiftCharState();
         char[] result = new char[length];
         state.index = 0;
         int step = loopCounterA + 13;
         loopCounterB = step % 128;
         while (state.index < length) {
            state.current = chars[state.index];
            // The offset is added before the reflective call, so with offset 5 a source char 'a'
            // reaches the call as 'f'.
            result[state.index] = (char) (offset + state.current);
            char[] target = result;
            int index = state.index;
            char shifted = target[index];
            int mask = maskValue;
            char decodedChar;
            try {
               Object[] args = new Object[2];
               args[1] = mask;
               args[0] = (int) shifted;
               // Only a cache miss reaches loadClass and getMethod; later chars reuse the stored
               // Method.
               Object cached = ReflectionCache.methodCache.get(-1321112134);
               Object method;
               if (cached != null) {
                  method = cached;
               } else {
                  long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                  Method found = ((Class<?>) ReflectionCache.loadClass((char) (1
                        - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
                        990 - View.getDefaultSize(0, 0), 15 - MotionEvent.axisFromString("")))
                        .getMethod("", int.class, int.class);
                  ReflectionCache.methodCache.put(-1321112134, found);
                  method = found;
               }
               decodedChar = (Character) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
               Throwable cause = e.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw e;
            }
            // The Character result overwrites the slot that held the offset char.
            target[index] = decodedChar;
            try {
               Object[] args = new Object[2];
               args[1] = state;
               args[0] = state;
               // This cache key is shared with the advance call in the reverse loop, so whichever
               // runs first stores the Method that both use; nothing else changes state.index, so
               // this call must advance it.
               Object cached = ReflectionCache.methodCache.get(-1591734987);
               Object method;
               if (cached != null) {
                  method = cached;
               } else {
                  char classSeed = (char) (1202 - Color.argb(0, 0, 0, 0));
                  int classIndex = 292 - TextUtils.getCapsMode("", 0, 0);
                  long elapsedRealtime = SystemClock.elapsedRealtime();
                  Method found = ((Class<?>) ReflectionCache.loadClass(classSeed, classIndex,
                        46 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)))
                        .getMethod("", Object.class, Object.class);
                  ReflectionCache.methodCache.put(-1591734987, found);
                  method = found;
               }
               ((Method) method).invoke(null, args);
            } catch (Throwable e) {
               Throwable cause = e.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw e;
            }
         }
         // Left rotation: the chars from position rotation onward move to the front, and the first
         // rotation chars go to the end. With length 5, 'abcde' and rotation 2 gives 'cdeab'. A
         // rotation above length makes arraycopy throw IndexOutOfBoundsException.
         if (rotation > 0) {
            int rotateStep = loopCounterA + 69;
            loopCounterB = rotateStep % 128;
            state.rotation = rotation;
            // The copy is needed because both arraycopy calls must read the unrotated order while
            // they write into result.
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            System.arraycopy(copy, 0, result, length - state.rotation, state.rotation);
            System.arraycopy(copy, state.rotation, result, 0, length - state.rotation);
         }
         // Reversal runs after rotation, so 'cdeab' becomes 'baedc'.
         if (reverse) {
            char[] reversed = new char[length];
            // Resets the index that the first loop left at length; this loop also relies on the
            // reflective call to advance it.
            state.index = 0;
            while (state.index < length) {
               reversed[state.index] = result[length - state.index - 1];
               try {
                  Object[] args = new Object[2];
                  args[1] = state;
                  args[0] = state;
                  Object cached = ReflectionCache.methodCache.get(-1591734987);
                  Object method;
                  if (cached != null) {
                     method = cached;
                  } else {
                     char classSeed = (char) (1202 + (android.os.Process.myTid() >> 22));
                     long elapsedRealtime = SystemClock.elapsedRealtime();
                     Method found = ((Class<?>) ReflectionCache.loadClass(classSeed,
                           293 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                           47 - (ViewConfiguration.getJumpTapTimeout() >> 16)))
                           .getMethod("", Object.class, Object.class);
                     ReflectionCache.methodCache.put(-1591734987, found);
                     method = found;
                  }
                  ((Method) method).invoke(null, args);
               } catch (Throwable e) {
                  Throwable cause = e.getCause();
                  if (cause != null) {
                     throw cause;
                  }
                  throw e;
               }
            }
            result = reversed;
         }
         // The output has exactly length chars and no prefix is dropped.
         out[0] = new String(result);
      } catch (Throwable thrown) {
         // rethrow passes any Throwable, checked or not, straight through without wrapping it.
         throw rethrow(thrown);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
