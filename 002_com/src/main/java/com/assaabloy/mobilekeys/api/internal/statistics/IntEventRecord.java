/*
 * Builds an INT_EVENT statistics record holding one key/value pair: the key is a string
 * decodeKeyName produces at construction time, and the value is the caller's int. decodeKeyName
 * hands an empty source to decodeString. decodeString seeds a char buffer through
 * XorCharState.prepare, then rewrites every char from index 4 onward by invoking methods that are
 * found through ReflectionCache and kept in its methodCache. The names for those method lookups
 * come from decodeBytes, which reads the static encodedBytes table. key and encodedBytes are
 * static and are set in the static initializer, which the JVM runs before any constructor.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsEvent2.Category;
import com.textcodec.state.XorCharState;

import java.lang.reflect.Method;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class IntEventRecord extends StatisticsEvent3 {
   /**
    * XOR input to every decode: prepare receives it mixed with a fixed constant, and the per-char
    * method receives it unchanged.
    */
   private static long key;
   private static int counterA;
   private static int counterB;
   private static byte[] encodedBytes;
   private static int byteOffset;

   static {
      // initEncodedBytes runs first but only fills encodedBytes and byteOffset; key is assigned
      // after it, which is still before any constructor can call decodeKeyName.
      initEncodedBytes();
      counterA = 0;
      counterB = 1;
      key = 431761620374213740L;
   }

   public IntEventRecord(int value) {
      // The key string is decoded again on every construction, and the int is boxed into the
      // Pair's second slot.
      super(Category.INT_EVENT, new Pair[]{TuplesKt.to(decodeKeyName(), value)});
   }

   static void initEncodedBytes() {
      encodedBytes = new byte[]{};
      byteOffset = 250;
   }

   private static String decodeKeyName() {
      Object[] out = new Object[1];
      decodeString("", -TextUtils.indexOf("", '0', 0, 0), out);
      // intern returns the canonical instance, so every record built here shares one key String
      // object.
      return ((String) out[0]).intern();
   }

   // Decodes an obfuscated string and stores the result in out[0].
   private static void decodeString(String source, int seed, Object[] out) {
      try {
         Object text = source;
         int step = counterB + 71;
         counterA = step % 128;
         if (step % 2 != 0) {
            int length = ((Object[]) null).length;
            if (text != null) {
               text = ((String) text).toCharArray();
            }
         } else if (text != null) {
            text = ((String) text).toCharArray();
         }
         char[] chars = (char[]) text;
         XorCharState state = new XorCharState();
         // prepare returns the working buffer; its first four chars form a header that the loop
         // XORs against but never outputs.
         char[] decoded = XorCharState.prepare(key ^ 0x28fcb50c7cf4d4cbL, chars, seed);
         state.index = 4;
         while (state.index < decoded.length) {
            int loopStep = counterB + 7;
            counterA = loopStep % 128;
            state.position = state.index - 4;
            int index = state.index;
            // Each char is XORed with header entry index % 4, so the header repeats every four
            // positions; for example, index 9 pairs with header entry 1.
            long mixed = decoded[state.index] ^ decoded[state.index % 4];
            long position = state.position;
            long currentKey = key;
            char decodedChar;
            try {
               Object[] args = new Object[3];
               args[2] = currentKey;
               args[1] = position;
               args[0] = mixed;
               // The Method is looked up only when the cache has no entry for this key; after
               // that, loadClass and getMethod are skipped.
               Object cached = ReflectionCache.methodCache.get(-255104783);
               Object method;
               if (cached != null) {
                  method = cached;
               } else {
                  char classSeed = (char) (64684 + TextUtils.indexOf("", '0'));
                  float complexToFloat = TypedValue.complexToFloat(0);
                  Class<?> target = (Class<?>) ReflectionCache.loadClass(classSeed,
                        1586 + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                        18 - (byte) KeyEvent.getModifierMetaStateMask());
                  byte first = (byte) 1;
                  byte second = (byte) (first - 1);
                  Object[] names;
                  decodeBytes(first, second, (byte) second, names = new Object[1]);
                  Method found = target.getMethod((String) names[0], long.class, long.class, long.class);
                  ReflectionCache.methodCache.put(-255104783, found);
                  method = found;
               }
               // The call is static (null receiver) and takes the three longs; its Character
               // result replaces the char at index, which was captured before the call.
               decodedChar = (Character) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
               // InvocationTargetException wraps whatever the target threw, so unwrapping it
               // rethrows the target's own exception; a throwable without a cause passes through
               // unchanged.
               Throwable cause = e.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw e;
            }
            decoded[index] = decodedChar;
            try {
               Object[] args = new Object[2];
               args[1] = state;
               // Nothing else in the loop changes state.index, so this call, which receives the
               // state, must advance it for the loop to end.
               args[0] = state;
               Object cached = ReflectionCache.methodCache.get(1413830415);
               Object method;
               if (cached != null) {
                  method = cached;
               } else {
                  char classSeed = (char) (16777216 + Color.rgb(0, 0, 0));
                  int classIndex = 1864 + TextUtils.lastIndexOf("", '0');
                  long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                  Class<?> target = (Class<?>) ReflectionCache.loadClass(classSeed, classIndex,
                        18 + (currentThreadTimeMillis < -1L ? -1
                        : currentThreadTimeMillis == -1L ? 0 : 1));
                  byte first = (byte) 0;
                  byte second = (byte) first;
                  Object[] names;
                  decodeBytes(first, second, (byte) second, names = new Object[1]);
                  Method found = target.getMethod((String) names[0], Object.class, Object.class);
                  ReflectionCache.methodCache.put(1413830415, found);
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
            int nextStep = counterA + 109;
            counterB = nextStep % 128;
         }
         // Drops the four header chars, so a buffer of length 10 yields a 6-char string.
         out[0] = new String(decoded, 4, decoded.length - 4);
      } catch (Throwable thrown) {
         // rethrow passes any Throwable, checked or not, straight through without wrapping it.
         throw rethrow(thrown);
      }
   }

   // Builds a string from the encoded byte table and stores it in out[0].
   private static void decodeBytes(int valueSeed, byte tableStart, short lengthSeed, Object[] out) {
      byte[] table = encodedBytes;
      // value is the first byte emitted. length = 1 - 3 * lengthSeed, so lengthSeed 0, as in both
      // calls above, gives a one-byte result, and lengthSeed must be zero or below for the array
      // size to be positive.
      int value = 121 - 2 * valueSeed;
      int length = 1 - 3 * lengthSeed;
      int written = 0;
      // The table cursor starts at 2 * tableStart + 4, so tableStart 0 starts at index 4.
      int tableIndex = 2 * tableStart;
      tableIndex += 4;
      byte[] result = new byte[length];
      int base = 0;
      int delta = 0;
      boolean emit;
      if (table == null) {
         base = value;
         delta = length;
         emit = false;
      } else {
         emit = true;
      }
      // The loop alternates two phases: emit writes value and loads the table byte at the cursor
      // as delta; the other phase advances the cursor and sets value = base - delta. For example,
      // value 100 with table byte 3 emits 100 and then 97.
      while (true) {
         if (emit) {
            result[written] = (byte) value;
            if (++written == length) {
               // With length 1 the first emit already returns, so the table is never read. This
               // String constructor turns each byte into a char from 0 to 255 with a zero high
               // byte.
               out[0] = new String(result, 0);
               return;
            }
            base = value;
            delta = table[tableIndex];
            emit = false;
            continue;
         }
         tableIndex++;
         value = base + -delta;
         emit = true;
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
