/*
 * A checked exception carrying a message and a cause, plus a static lookupChar that forwards two
 * ints to a method found by reflection. The Method is resolved once through ReflectiveBridge,
 * stored in its cache under a fixed key and reused on later calls. An exception thrown by the
 * invoked method is unwrapped to its cause and rethrown without being declared.
 */
package com.assaabloy.mobilekeys.api.analytics.lookup;

import android.os.SystemClock;

import com.loader.cache.ReflectiveBridge;

import java.lang.reflect.Method;

import org.jetbrains.annotations.Nullable;

public final class LookupException extends Exception {
   private static final byte[] NAME_BYTES = {};
   private static final int NAME_SEED;

   static {
      NAME_SEED = 207;
   }

   public LookupException(@Nullable String message, @Nullable Throwable cause) {
      super(message, cause);
   }

   // Resolves the target method reflectively once, caches it and invokes it.
   public static char lookupChar(int first, int second) {
      try {
         try {
            Object[] args = new Object[2];
            args[1] = second;
            args[0] = first;
            // A cache hit skips class resolution and name building entirely.
            Object cached = ReflectiveBridge.cache.get(551981943);
            Object target;
            if (cached != null) {
               target = cached;
            } else {
               // Only the sign of each timing value, -1, 0 or 1, reaches resolveClass.
               long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
               long elapsedCpuTimeAgain = android.os.Process.getElapsedCpuTime();
               long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
               Class owner = (Class) ReflectiveBridge.resolveClass(
                  18 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                  (char) (-1 + (elapsedCpuTimeAgain < 0L ? -1 : elapsedCpuTimeAgain == 0L ? 0 : 1)),
                  535 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)
               );
               byte zero = (byte) 0;
               byte minusOne = (byte) (zero - 1);
               // The lookup requires a public method taking (int, int), named by decodeName.
               Method method = owner.getMethod(decodeName(zero, minusOne, (byte) (minusOne + 1)), int.class, int.class);
               ReflectiveBridge.cache.put(551981943, method);
               target = method;
            }
            // Invoked as a static method with a null receiver, and the result is unboxed from
            // Character.
            return (Character) ((Method) target).invoke(null, args);
         } catch (Throwable e) {
            // InvocationTargetException wraps the exception of the invoked method, so its cause is
            // rethrown instead; a throwable without a cause is rethrown as it is.
            Throwable cause = e.getCause();
            if (cause != null) {
               throw cause;
            }
            throw e;
         }
      } catch (Throwable undeclared) {
         // rethrow lets any Throwable, checked ones included, escape a method that declares none.
         throw rethrow(undeclared);
      }
   }

   // Rebuilds a method name from the encoded bytes.
   private static String decodeName(int lengthSeed, byte indexSeed, byte valueSeed) {
      int index = indexSeed;
      index += 4;
      int value = 3 * valueSeed;
      value += 102;
      int position = 0;
      byte[] source = NAME_BYTES;
      int last = 1 - 4 * lengthSeed;
      byte[] out = new byte[last];
      last--;
      int base = 0;
      int delta = 0;
      int emit;
      // With a null source the loop starts on the add step, using index and value as base and
      // delta; otherwise it stores value first.
      if (source == null) {
         base = index;
         delta = value;
         emit = 0;
      } else {
         emit = 1;
      }
      while (true) {
         if (emit != 0) {
            index++;
            out[position] = (byte) value;
            if (position == last) {
               // new String(bytes, 0) is the hibyte constructor: each byte becomes one char whose
               // high byte is zero.
               return new String(out, 0);
            }
            base = value;
            position++;
            delta = source[index];
            emit = 0;
            continue;
         }
         value = base + delta;
         emit = 1;
      }
   }

   /**
    * T is erased at run time, so the cast never fails and the Throwable leaves unchanged; the
    * RuntimeException return type only lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
