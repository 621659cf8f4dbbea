/*
 * Reads length-type-payload records from a byte array and also runs a reflective probe whose
 * class, method and field names are produced at run time by private character decoders. readRecord
 * consumes one record per call from the inherited stream position, so repeated calls walk the
 * buffer in order. probeDevice resolves names through decryptChars, decryptString and decodeName,
 * builds two expected key objects, walks an array obtained from a Context, parses each element's
 * bytes and compares a property of each parsed object with both keys. The outcome picks one of
 * three mixed codes passed to a static method that is looked up once and cached in
 * ReflectionCache.methodCache. The static counters and tables below are shared by every call on
 * every thread.
 */
package com.assaabloy.mobilekeys.api.ble.reflect2;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.cipher.core.CharCipherState;
import com.cipher.core.CipherHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * Reads records laid out as (length, type, payload) from a byte array.
 */
public class RecordStreamReader extends ByteArrayInputStream
{
  /**
   * maskLong, maskInt and maskChar are each XORed with one constant and folded into every output
   * char of decryptChars; only their low 16 bits reach the result.
   */
  private static long maskLong;
  private static int maskInt;
  private static char maskChar;
  /**
   * XORed with a constant to seed CipherHelper.prepare, and passed unchanged as the third argument
   * of the mix call in decryptString.
   */
  private static long seedLong;
  /**
   * Counters rewritten modulo 128 in readRecord, where their parity selects between two read
   * branches.
   */
  private static int positionA;
  private static int positionB;
  /**
   * Byte source read by decodeName; each entry is the step added to the previous output byte.
   */
  private static byte[] tableA;
  private static int tableAOffset;
  /**
   * Counters rewritten modulo 128 in decryptChars and decryptString; their parity selects branches
   * there.
   */
  private static int guardA;
  private static int guardB;
  /**
   * Byte source read by decodeLookupName; tableB[1] also seeds the method names looked up inside
   * decryptChars and decryptString.
   */
  private static byte[] tableB;
  private static int tableBOffset;

  /**
   * Runs once on class load, before any decoder can read the tables, counters, masks or seed set
   * here.
   */
  static
  {
    initTableB();
    guardA = 0;
    guardB = 1;
    initTableA();
    positionA = 0;
    positionB = 1;
    maskLong = -1337821491262197304L;
    maskInt = 545066974;
    maskChar = '\u0fde';
    seedLong = -7231066888599815097L;
  }

  /**
   * The array becomes the inherited buffer without copying, so reads start at index 0, stop at its
   * length and see later changes to it.
   */
  public RecordStreamReader(byte[] data)
  {
    super(data);
  }

  /**
   * Returns one ManufacturerEntry built from a length byte, a type byte and length - 1 payload
   * bytes, or null at end of data, on a zero length or on a short payload. Example: bytes 03 FF 4C
   * 00 give length 3, type 0xFF and payload {4C, 00}, and leave the position four bytes further
   * on. The length counts the type byte, so a length of 1 means an empty payload.
   */
  public final ManufacturerEntry readRecord()
  {
    try
    {
      // With positionA even, adding 51 gives an odd counter, so the else branch does the read;
      // positionB is rewritten on every path through this method.
      int counter = positionA + 51;
      positionB = counter % 128;
      empty:
      {
        int length;
        if (counter % 2 == 0)
        {
          int first = length = read();
          // guard branch: positionA always stays even, so this is never taken
          int unused = ((Object[]) null).length;
          if (first <= 0)
            break empty;
        }
        else if ((length = read()) <= 0)
          break empty;
        // The type byte is read without a check; a missing one becomes (byte) -1, and the payload
        // read that follows then fails, returning null.
        int type = read();
        // Here length is between 1 and 255, so the payload holds 0 to 254 bytes.
        byte[] arrayOfByte = new byte[length - 1];
        // One read call is enough because ByteArrayInputStream copies all available bytes up to
        // the request, so fewer bytes means the buffer ran out.
        if (read(arrayOfByte, 0, arrayOfByte.length) < arrayOfByte.length)
        {
          positionB = (positionA + 123) % 128;
          return null;
        }
        ManufacturerEntry manufacturerEntry = new ManufacturerEntry((byte) type, arrayOfByte);
        positionB = (positionA + 35) % 128;
        return manufacturerEntry;
      }
      // Reached on end of data (read() returned -1) or a zero length byte; positionA is updated
      // from positionB before null is returned.
      int next = positionB + 65;
      positionA = next % 128;
      if (next % 2 != 0)
      {
        // guard branch: never taken, see above
        int unused = ((Object[]) null).length;
      }
      return null;
    }
    catch (Throwable t)
    {
      // Checked exceptions pass through unchanged instead of being wrapped.
      throw rethrow(t);
    }
  }

  /**
   * Returns a four-slot array: slots 0, 1 and 3 hold one-element int arrays with status, status or
   * status ^ 1, and a code from the cached static method; slot 2 stays null. There are three
   * outcomes: a null context, a parsed entry matching one of two keys, or the default when nothing
   * matches or any scan step throws. Each outcome mixes status with its own constants and calls
   * the method with (input, 0 or 16, mixed), so a caller can tell a match by slot 1 differing from
   * slot 0.
   */
  public static Object[] probeDevice(Context context, int status, int input)
  {
    try
    {
      int seed = status;
      // Holds the exception from the code call in the null-context and default paths; after break
      // fail its cause is unwrapped and rethrown.
      Throwable failure;
      fail:
      {
        // A null context skips the scan, which needs the context as the target of its reflective
        // calls.
        if (context == null)
        {
          Object[] result = new Object[4];
          result[0] = new int[1];
          result[1] = new int[1];
          result[3] = new int[1];
          ((int[]) result[0])[0] = status;
          ((int[]) result[1])[0] = status;
          result[2] = null;
          int left = 643057741;
          int right = -556233799;
          int mask = seed;
          // Combines two fixed constants with the seed through bitwise terms, so the value depends
          // only on status; it becomes the third argument of the code call.
          int mixed = 659 * left + -657 * right + -658 * (~(~left | right) | ~(~right | left) | ~(left | mask))
              + 658 * ~(~right | left)
              + 658 * (~(~right | left) | ~(left | mask));
          int code;
          try
          {
            Object[] args = new Object[3];
            args[2] = mixed;
            args[1] = 0;
            args[0] = input;
            // Every outcome path uses key -92680163, so whichever runs first resolves the method
            // and the others reuse it.
            Object cached = ReflectionCache.methodCache.get(-92680163);
            Object method;
            if (cached != null)
              method = cached;
            else
            {
              char key = (char) ExpandableListView.getPackedPositionGroup(0L);
              float maxVolume = AudioTrack.getMaxVolume();
              // The class comes from ReflectionCache.loadClass with three arguments built from
              // platform calls folded into arithmetic; the method is then found by a decodeName
              // result and three int parameters.
              Class<?> owner = (Class<?>) ReflectionCache.loadClass(key,
                  1844 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                  20 + TextUtils.indexOf("", "", 0, 0));
              byte first = (byte) 0;
              byte second = (byte) first;
              Object[] nameOut = new Object[1];
              decodeName(first, second, (byte) second, nameOut);
              Method found = owner.getMethod((String) nameOut[0], int.class, int.class, int.class);
              ReflectionCache.methodCache.put(-92680163, found);
              method = found;
            }
            // A null target means a static call; the result is unboxed from Integer.
            code = (Integer) ((Method) method).invoke(null, args);
          }
          catch (Throwable e)
          {
            failure = e;
            break fail;
          }
          ((int[]) result[3])[0] = code;
          return result;
        }
        // Any failure while scanning falls through to the default result below.
        scan:
        {
          // expected holds the two key objects, entries the array read from the context, and count
          // and index bound the outer loop.
          Object[] expected;
          Object[] entries;
          int count;
          int index;
          try
          {
            Object[] typeOut = new Object[1];
            decryptChars(ExpandableListView.getPackedPositionGroup(0L), "", (char) Color.red(0), "", "", typeOut);
            // A two-element array whose component type is a class named at run time; it receives
            // the two keys built below.
            Object[] keys = (Object[]) Array.newInstance(Class.forName(((String) typeOut[0]).intern()), 2);
            float maxVolume = AudioTrack.getMaxVolume();
            Object[] firstOut = new Object[1];
            decryptChars(-1889019050 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), "",
                (char) (28535 + View.MeasureSpec.makeMeasureSpec(0, 0)), "", "", firstOut);
            String firstText = ((String) firstOut[0]).intern();
            Object firstKey;
            try
            {
              Object[] args = { firstText };
              long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
              float scrollFriction = ViewConfiguration.getScrollFriction();
              Object[] classOut = new Object[1];
              decryptChars(packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1, "",
                  (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)), "", "", classOut);
              // Each key is built by a String constructor of a class named at run time, taking the
              // decrypted text as its argument.
              firstKey = Class.forName(((String) classOut[0]).intern()).getDeclaredConstructor(String.class)
                  .newInstance(args);
            }
            catch (Throwable e)
            {
              // Reflection wraps exceptions from the target, so the cause is rethrown when present
              // to surface the original error.
              Throwable cause = e.getCause();
              if (cause != null)
                throw cause;
              throw e;
            }
            keys[0] = firstKey;
            long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
            Object[] secondOut = new Object[1];
            decryptChars(843544092 + (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1), "",
                (char) (61780 + Color.argb(0, 0, 0, 0)), "", "", secondOut);
            String secondText = ((String) secondOut[0]).intern();
            Object secondKey;
            try
            {
              Object[] args = { secondText };
              int repeatShift = ViewConfiguration.getKeyRepeatTimeout() >> 16;
              long actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
              Object[] classOut = new Object[1];
              decryptChars(repeatShift, "",
                  (char) (1 - (actionTimeout < 0L ? -1 : actionTimeout == 0L ? 0 : 1)), "", "", classOut);
              secondKey = Class.forName(((String) classOut[0]).intern()).getDeclaredConstructor(String.class)
                  .newInstance(args);
            }
            catch (Throwable e)
            {
              Throwable cause = e.getCause();
              if (cause != null)
                throw cause;
              throw e;
            }
            keys[1] = secondKey;
            expected = keys;
            Object contextResult;
            try
            {
              long nanos = SystemClock.elapsedRealtimeNanos();
              Object[] classOut = new Object[1];
              decryptChars(1852860634 - (nanos < 0L ? -1 : nanos == 0L ? 0 : 1), "",
                  (char) (1 + ExpandableListView.getPackedPositionChild(0L)), "", "", classOut);
              Class<?> owner = Class.forName(((String) classOut[0]).intern());
              Object[] methodOut = new Object[1];
              decryptChars(1621832267 - (ViewConfiguration.getLongPressTimeout() >> 16), "",
                  (char) (61011 - TextUtils.indexOf("", '0')), "", "", methodOut);
              // A no-argument method invoked on the context gives the object whose lookup method
              // is called below.
              contextResult = owner.getMethod(((String) methodOut[0]).intern(), (Class[]) null)
                  .invoke(context, (Object[]) null);
            }
            catch (Throwable e)
            {
              Throwable cause = e.getCause();
              if (cause != null)
                throw cause;
              throw e;
            }
            Object contextValue;
            try
            {
              double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
              Object[] classOut = new Object[1];
              decryptChars(1852860633 + (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1), "",
                  (char) (ViewConfiguration.getFadingEdgeLength() >> 16), "", "", classOut);
              Class<?> owner = Class.forName(((String) classOut[0]).intern());
              long realtime = SystemClock.elapsedRealtime();
              Object[] methodOut = new Object[1];
              decryptString("", -1 + (realtime < 0L ? -1 : realtime == 0L ? 0 : 1), methodOut);
              // A second no-argument method on the context gives the String passed as the first
              // lookup argument.
              contextValue = owner.getMethod(((String) methodOut[0]).intern(), (Class[]) null)
                  .invoke(context, (Object[]) null);
            }
            catch (Throwable e)
            {
              Throwable cause = e.getCause();
              if (cause != null)
                throw cause;
              throw e;
            }
            Object lookupResult;
            try
            {
              // The lookup method takes (String, int); it gets the value from the context with 64
              // as the int argument.
              Object[] args = new Object[2];
              args[1] = 64;
              args[0] = contextValue;
              Object[] classOut = new Object[1];
              decryptChars(-1246124217 + (ViewConfiguration.getTouchSlop() >> 8), "",
                  (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), "", "", classOut);
              Class<?> owner = Class.forName(((String) classOut[0]).intern());
              int emptyIndex = TextUtils.indexOf("", "");
              long cpuTime = android.os.Process.getElapsedCpuTime();
              Object[] methodOut = new Object[1];
              decryptChars(emptyIndex, "",
                  (char) (25057 + (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1)), "", "", methodOut);
              lookupResult = owner.getMethod(((String) methodOut[0]).intern(), String.class, int.class)
                  .invoke(contextResult, args);
            }
            catch (Throwable e)
            {
              Throwable cause = e.getCause();
              if (cause != null)
                throw cause;
              throw e;
            }
            Object[] holderOut = new Object[1];
            decryptChars(ViewConfiguration.getMaximumDrawingCacheSize() >> 24, "",
                (char) (17279 + View.resolveSize(0, 0)), "", "", holderOut);
            Class<?> holder = Class.forName(((String) holderOut[0]).intern());
            Object[] fieldOut = new Object[1];
            decryptString("", TextUtils.indexOf("", "", 0, 0), fieldOut);
            // A public field read from the lookup result gives the array scanned below.
            entries = (Object[]) holder.getField(((String) fieldOut[0]).intern()).get(lookupResult);
            count = entries.length;
            index = 0;
          }
          catch (Throwable e)
          {
            // Any failure while preparing the scan ends it and leads to the default result.
            break scan;
          }
          // For each element: get a factory from a static String method, read the element's bytes
          // with a no-argument method, parse them from a fresh stream through the factory, then
          // test the parsed object against both keys.
          while (true)
          {
            Object parsed;
            Object[] candidates;
            int slot;
            try
            {
              // An exhausted or empty array leaves the outer loop and reaches the default result.
              if (index >= count)
                break;
              Object entry = entries[index];
              Object[] typeOut = new Object[1];
              decryptChars(1364732217 + (android.os.Process.myTid() >> 22), "",
                  (char) (10059 + View.resolveSizeAndState(0, 0, 0)), "", "", typeOut);
              String typeText = ((String) typeOut[0]).intern();
              Object factory;
              try
              {
                Object[] args = { typeText };
                Object[] classOut = new Object[1];
                decryptChars(-1189967035 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), "",
                    (char) (KeyEvent.getMaxKeyCode() >> 16), "", "", classOut);
                Class<?> owner = Class.forName(((String) classOut[0]).intern());
                long packedChild = ExpandableListView.getPackedPositionForChild(0, 0);
                Object[] methodOut = new Object[1];
                decryptString("", 1 + (packedChild < 0L ? -1 : packedChild == 0L ? 0 : 1), methodOut);
                // The factory comes from a static method (null target) given the decrypted type
                // text.
                factory = owner.getMethod(((String) methodOut[0]).intern(), String.class).invoke(null, args);
              }
              catch (Throwable e)
              {
                Throwable cause = e.getCause();
                if (cause != null)
                  throw cause;
                throw e;
              }
              byte[] bytes;
              try
              {
                Object[] classOut = new Object[1];
                decryptChars(16777216 + Color.rgb(0, 0, 0), "",
                    (char) (20497 + Color.argb(0, 0, 0, 0)), "", "", classOut);
                Class<?> owner = Class.forName(((String) classOut[0]).intern());
                Object[] methodOut = new Object[1];
                decryptString("", ViewConfiguration.getKeyRepeatTimeout() >> 16, methodOut);
                bytes = (byte[]) owner.getMethod(((String) methodOut[0]).intern(), (Class[]) null)
                    .invoke(entry, (Object[]) null);
              }
              catch (Throwable e)
              {
                Throwable cause = e.getCause();
                if (cause != null)
                  throw cause;
                throw e;
              }
              // A new stream per element, so each parse starts at byte 0 of its own bytes.
              ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
              Object produced;
              try
              {
                Object[] args = { stream };
                Object[] classOut = new Object[1];
                decryptChars(-1189967035 - (ViewConfiguration.getJumpTapTimeout() >> 16), "",
                    (char) (ViewConfiguration.getTapTimeout() >> 16), "", "", classOut);
                Class<?> owner = Class.forName(((String) classOut[0]).intern());
                Object[] methodOut = new Object[1];
                decryptString("", TextUtils.getTrimmedLength(""), methodOut);
                produced = owner.getMethod(((String) methodOut[0]).intern(), InputStream.class)
                    .invoke(factory, args);
              }
              catch (Throwable e)
              {
                Throwable cause = e.getCause();
                if (cause != null)
                  throw cause;
                throw e;
              }
              parsed = produced;
              candidates = expected;
              slot = 0;
            }
            catch (Throwable e)
            {
              // A failure while fetching or parsing any element stops the whole scan; later
              // elements are not tried.
              break;
            }
            // Tries slots 0 and 1 in order; the property of the parsed object is read again for
            // each slot.
            while (true)
            {
              try
              {
                if (slot < 2)
                {
                  Object candidate = candidates[slot];
                  Object value;
                  try
                  {
                    Object[] classOut = new Object[1];
                    decryptString("", -1 - TextUtils.lastIndexOf("", '0'), classOut);
                    Class<?> owner = Class.forName(((String) classOut[0]).intern());
                    Object[] methodOut = new Object[1];
                    decryptString("", TextUtils.indexOf("", "", 0, 0), methodOut);
                    value = owner.getMethod(((String) methodOut[0]).intern(), (Class[]) null)
                        .invoke(parsed, (Object[]) null);
                  }
                  catch (Throwable e)
                  {
                    Throwable cause = e.getCause();
                    if (cause != null)
                      throw cause;
                    throw e;
                  }
                  // The first match returns at once, so the remaining slots and elements are not
                  // examined.
                  if (candidate.equals(value))
                  {
                    // Slot 1 differs from slot 0 only on this path; for example status 0 gives 1
                    // and status 5 gives 4.
                    int flipped = status ^ 1;
                    Object[] result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    ((int[]) result[0])[0] = status;
                    ((int[]) result[1])[0] = flipped;
                    result[2] = null;
                    int left = 846600807;
                    int right = -759776865;
                    int mask = seed;
                    int mixed = -1975 * left + 989 * right + 988 * (mask | ~(~left | right))
                        + -1976 * (~(~right | left) | ~(~mask | left))
                        + 988 * (~(~left | right) | ~(~right | mask) | ~(~mask | right));
                    int code;
                    try
                    {
                      Object[] args = new Object[3];
                      args[2] = mixed;
                      // The middle argument is 16 on a match and 0 on the other two paths.
                      args[1] = 16;
                      args[0] = input;
                      Object cached = ReflectionCache.methodCache.get(-92680163);
                      Object method;
                      if (cached != null)
                        method = cached;
                      else
                      {
                        Class<?> owner = (Class<?>) ReflectionCache.loadClass(
                            (char) (android.os.Process.myPid() >> 22),
                            1843 + (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                            20 - TextUtils.indexOf("", "", 0, 0));
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] nameOut = new Object[1];
                        decodeName(first, second, (byte) second, nameOut);
                        Method found = owner.getMethod((String) nameOut[0], int.class, int.class, int.class);
                        ReflectionCache.methodCache.put(-92680163, found);
                        method = found;
                      }
                      code = (Integer) ((Method) method).invoke(null, args);
                    }
                    catch (Throwable e)
                    {
                      Throwable cause = e.getCause();
                      if (cause != null)
                        throw cause;
                      throw e;
                    }
                    ((int[]) result[3])[0] = code;
                    return result;
                  }
                  slot++;
                  continue;
                }
              }
              catch (Throwable e)
              {
                // A failure while reading or comparing the property abandons the scan and gives
                // the default result.
                break scan;
              }
              // Both slots missed, so move to the next element and leave the inner loop to restart
              // the outer one.
              index++;
              break;
            }
          }
        }
        // Default outcome: no element matched, the array was empty, or a scan step threw.
        Object[] result = new Object[4];
        result[0] = new int[1];
        result[1] = new int[1];
        result[3] = new int[1];
        ((int[]) result[0])[0] = status;
        ((int[]) result[1])[0] = status;
        result[2] = null;
        int left = 107217900;
        int right = -20393958;
        int mask = seed;
        // Uses different constants from the other two paths, so each outcome gives a different
        // mixed value for the same status.
        int mixed = -375 * left + -375 * right + 376 * (mask | ~(~left | ~right) | ~(left | right))
            + -376 * (~(~mask | left) | ~(left | right)) + 376 * (right | ~(~left | mask));
        int code;
        try
        {
          Object[] args = new Object[3];
          args[2] = mixed;
          args[1] = 0;
          args[0] = input;
          Object cached = ReflectionCache.methodCache.get(-92680163);
          Object method;
          if (cached != null)
            method = cached;
          else
          {
            Class<?> owner = (Class<?>) ReflectionCache.loadClass((char) TextUtils.getOffsetBefore("", 0),
                1844 + MotionEvent.axisFromString(""), 21 + TextUtils.indexOf("", '0'));
            byte first = (byte) 0;
            byte second = (byte) first;
            Object[] nameOut = new Object[1];
            decodeName(first, second, (byte) second, nameOut);
            Method found = owner.getMethod((String) nameOut[0], int.class, int.class, int.class);
            ReflectionCache.methodCache.put(-92680163, found);
            method = found;
          }
          code = (Integer) ((Method) method).invoke(null, args);
        }
        catch (Throwable e)
        {
          failure = e;
          break fail;
        }
        ((int[]) result[3])[0] = code;
        return result;
      }
      // Failures from either code call arrive here with their cause unwrapped, unlike scan
      // failures, which are swallowed.
      Throwable cause = failure.getCause();
      if (cause != null)
        throw cause;
      throw failure;
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }

  /**
   * Sets the source that decodeName reads; it must run before any decodeName call, which the
   * static block ensures.
   */
  static void initTableA()
  {
    tableA = new byte[] {};
    tableAOffset = 214;
  }

  /**
   * Sets the source that decodeLookupName reads and the offset whose low five bits seed a name in
   * decryptString.
   */
  static void initTableB()
  {
    tableB = new byte[] {};
    tableBOffset = 37;
  }

  /**
   * Builds 1 + 3 * lengthSeed bytes: the first is 101 - 2 * valueSeed, and each next one adds
   * source[position] to the previous byte, with position starting at 4 - 3 * startSeed and moving
   * one step per byte. Example: valueSeed 1 gives a first byte of 99, lengthSeed 2 gives seven
   * bytes, startSeed 0 starts reading at index 4. Byte values wrap modulo 256 through the cast.
   */
  private static void decodeName(short startSeed, short lengthSeed, byte valueSeed, Object[] out)
  {
    byte[] source = tableA;
    int value = 101 - 2 * valueSeed;
    int size = 1 + 3 * lengthSeed;
    int index = 0;
    int position = 4 - 3 * startSeed;
    byte[] buffer = new byte[size];
    int last = size - 1;
    int base = 0;
    int step = 0;
    boolean emit;
    if (source == null)
    {
      base = position;
      step = last;
      emit = false;
    }
    else
      emit = true;
    while (true)
    {
      if (emit)
      {
        buffer[index] = (byte) value;
        if (index == last)
        {
          // The hibyte constructor maps each byte b to the char b & 0xff with a zero high byte.
          out[0] = new String(buffer, 0);
          return;
        }
        base = value;
        index++;
        step = source[position];
        emit = false;
        continue;
      }
      position++;
      value = base + step;
      emit = true;
    }
  }

  /**
   * Produces a string as long as data: copies of key and table are first altered by keyXor and
   * shift, then for each data char four static methods called on a shared CharCipherState give
   * indexes and new table and key chars, and the data char is XORed with the chosen key char and
   * the folded masks.
   */
  private static void decryptChars(int shift, String table, char keyXor, String data, String key, Object[] out)
  {
    try
    {
      char[] keySource = null;
      if (key != null)
        keySource = key.toCharArray();
      char[] dataChars = null;
      if (data != null)
      {
        int counter = guardA + 113;
        guardB = counter % 128;
        dataChars = data.toCharArray();
        if (counter % 2 == 0)
        {
          // guard branch: guardA always stays even, so this is never taken
          int unused = ((Object[]) null).length;
        }
      }
      char[] tableSource = null;
      if (table != null)
      {
        tableSource = table.toCharArray();
        guardA = (guardB + 105) % 128;
      }
      // state carries index and current across the reflected calls; current is read after them to
      // replace a key char.
      CharCipherState state = new CharCipherState();
      char[] keyChars = new char[keySource.length];
      char[] tableChars = new char[tableSource.length];
      System.arraycopy(keySource, 0, keyChars, 0, keyChars.length);
      System.arraycopy(tableSource, 0, tableChars, 0, tableChars.length);
      // keyXor alters only the first key char and shift only the third table char, so key needs at
      // least one char and table at least three.
      keyChars[0] ^= keyXor;
      tableChars[2] += (char) shift;
      int length = dataChars.length;
      char[] result = new char[length];
      state.index = 0;
      while (state.index < length)
      {
        try
        {
          Object cachedIndex = ReflectionCache.methodCache.get(-2147178761);
          Object indexMethod;
          if (cachedIndex != null)
            indexMethod = cachedIndex;
          else
          {
            Class<?> owner = (Class<?>) ReflectionCache.loadClass((char) View.resolveSizeAndState(0, 0, 0),
                1378 - View.resolveSizeAndState(0, 0, 0), 20 + MotionEvent.axisFromString(""));
            byte first = (byte) (tableB[1] + 1);
            byte second = (byte) (first - 2);
            Object[] nameOut = new Object[1];
            decodeLookupName(first, second, (byte) second, nameOut);
            Method found = owner.getMethod((String) nameOut[0], Object.class);
            ReflectionCache.methodCache.put(-2147178761, found);
            indexMethod = found;
          }
          // The index method's result picks the table char used below; it is read from the state
          // before the step call changes it.
          int tableIndex = (Integer) ((Method) indexMethod).invoke(null, new Object[] { state });
          Object cachedSlot = ReflectionCache.methodCache.get(-1346553599);
          Object slotMethod;
          if (cachedSlot != null)
            slotMethod = cachedSlot;
          else
          {
            Class<?> owner = (Class<?>) ReflectionCache.loadClass((char) (1 + TextUtils.lastIndexOf("", '0', 0)),
                1530 - Color.red(0), 18 - KeyEvent.getDeadChar(0, 0));
            byte first = (byte) (tableB[1] - 1);
            byte second = (byte) first;
            Object[] nameOut = new Object[1];
            decodeLookupName(first, second, (byte) second, nameOut);
            Method found = owner.getMethod((String) nameOut[0], Object.class);
            ReflectionCache.methodCache.put(-1346553599, found);
            slotMethod = found;
          }
          int keyIndex = (Integer) ((Method) slotMethod).invoke(null, new Object[] { state });
          // index % 4 cycles over the first four key chars, so the key must hold four chars once
          // data reaches four chars.
          int scaledKey = keyChars[state.index % 4] * 32718;
          char tableChar = tableChars[tableIndex];
          Object cachedStep = ReflectionCache.methodCache.get(-1500492389);
          Object stepMethod;
          if (cachedStep != null)
            stepMethod = cachedStep;
          else
          {
            Class<?> owner = (Class<?>) ReflectionCache.loadClass(
                (char) (-1 - android.os.Process.getGidForName("")),
                2021 + View.resolveSizeAndState(0, 0, 0), 20 + Color.argb(0, 0, 0, 0));
            byte first = (byte) tableB[1];
            byte second = (byte) (first - 1);
            Object[] nameOut = new Object[1];
            decodeLookupName(first, second, (byte) second, nameOut);
            Method found = owner.getMethod((String) nameOut[0], Object.class, int.class, int.class);
            ReflectionCache.methodCache.put(-1500492389, found);
            stepMethod = found;
          }
          ((Method) stepMethod).invoke(null, new Object[] { state, scaledKey, (int) tableChar });
          int scaledSlot = keyChars[keyIndex] * 32718;
          char slotChar = tableChars[tableIndex];
          Object cachedMix = ReflectionCache.methodCache.get(-1551595854);
          Object mixMethod;
          if (cachedMix != null)
            mixMethod = cachedMix;
          else
          {
            char classKey = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
            long threadMillis = SystemClock.currentThreadTimeMillis();
            Method found = ((Class<?>) ReflectionCache.loadClass(classKey,
                2194 + (threadMillis < -1L ? -1 : threadMillis == -1L ? 0 : 1),
                19 + (ViewConfiguration.getKeyRepeatTimeout() >> 16)))
                .getMethod("", int.class, int.class);
            ReflectionCache.methodCache.put(-1551595854, found);
            mixMethod = found;
          }
          char mixed = (Character) ((Method) mixMethod).invoke(null, new Object[] { scaledSlot, (int) slotChar });
          // Both the table and the key change for each data char, so every output char depends on
          // all the chars before it.
          tableChars[keyIndex] = mixed;
          keyChars[keyIndex] = state.current;
          // The expression widens to long, then the casts keep its low 16 bits; the three mask
          // terms are the same for every char.
          result[state.index] = (char) (int) (dataChars[state.index] ^ keyChars[keyIndex]
              ^ (maskLong ^ 0xefeec6d207d0fdeL)
              ^ (int) (maskInt ^ 0xefeec6d207d0fdeL)
              ^ (char) (int) (maskChar ^ 0xefeec6d207d0fdeL));
          state.index++;
        }
        catch (Throwable e)
        {
          Throwable cause = e.getCause();
          if (cause != null)
            throw cause;
          throw e;
        }
      }
      out[0] = new String(result);
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }

  /**
   * Output length is data length: CipherHelper.prepare returns a buffer with four leading chars
   * ahead of the data, each later char p is XORed with buffer[p % 4] and rewritten by a static mix
   * call with offset p - 4 and seedLong, and the four leading chars are dropped at the end.
   */
  private static void decryptString(String data, int seedOffset, Object[] out)
  {
    try
    {
      char[] chars = null;
      if (data != null)
      {
        chars = data.toCharArray();
        guardB = (guardA + 71) % 128;
      }
      CipherHelper helper = new CipherHelper();
      char[] buffer = CipherHelper.prepare(seedLong ^ 0x28fcb50c7cf4d4cbL, chars, seedOffset);
      helper.position = 4;
      // The loop never changes helper.position itself, so the reflected advance call must move it
      // forward or the loop does not end.
      while (helper.position < buffer.length)
      {
        guardB = (guardA + 95) % 128;
        helper.offset = helper.position - 4;
        int position = helper.position;
        // p % 4 picks one of the four leading chars; for example position 6 pairs with buffer[2]
        // and offset 2.
        long mixed = buffer[helper.position] ^ buffer[helper.position % 4];
        long offset = helper.offset;
        long seed = seedLong;
        try
        {
          Object cachedMix = ReflectionCache.methodCache.get(-255104783);
          Object mixMethod;
          if (cachedMix != null)
            mixMethod = cachedMix;
          else
          {
            char classKey = (char) (64683 + (ViewConfiguration.getScrollBarSize() >> 8));
            long threadMillis = SystemClock.currentThreadTimeMillis();
            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            Class<?> owner = (Class<?>) ReflectionCache.loadClass(classKey,
                1587 - (threadMillis < -1L ? -1 : threadMillis == -1L ? 0 : 1),
                19 + (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1));
            // The name seeds come from the low five bits of tableBOffset, so they change with it.
            byte first = (byte) (tableBOffset & 0x1f);
            byte second = (byte) (first - 5);
            Object[] nameOut = new Object[1];
            decodeLookupName(first, second, (byte) second, nameOut);
            Method found = owner.getMethod((String) nameOut[0], long.class, long.class, long.class);
            ReflectionCache.methodCache.put(-255104783, found);
            mixMethod = found;
          }
          buffer[position] = (Character) ((Method) mixMethod).invoke(null, new Object[] { mixed, offset, seed });
          Object cachedAdvance = ReflectionCache.methodCache.get(1413830415);
          Object advanceMethod;
          if (cachedAdvance != null)
            advanceMethod = cachedAdvance;
          else
          {
            Class<?> owner = (Class<?>) ReflectionCache.loadClass((char) (ViewConfiguration.getTapTimeout() >> 16),
                16779079 + Color.rgb(0, 0, 0), 19 - (ViewConfiguration.getScrollBarFadeDuration() >> 16));
            byte second = (byte) (tableB[1] - 1);
            Object[] nameOut = new Object[1];
            decodeLookupName((byte) 7, second, (byte) second, nameOut);
            Method found = owner.getMethod((String) nameOut[0], Object.class, Object.class);
            ReflectionCache.methodCache.put(1413830415, found);
            advanceMethod = found;
          }
          ((Method) advanceMethod).invoke(null, new Object[] { helper, helper });
        }
        catch (Throwable e)
        {
          Throwable cause = e.getCause();
          if (cause != null)
            throw cause;
          throw e;
        }
      }
      // Skips the four leading chars, which only seed the mixing.
      out[0] = new String(buffer, 4, buffer.length - 4);
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }

  /**
   * Same stepping as decodeName but reading tableB: the first byte is value + 114, the length is 4
   * * lengthSeed + 1 and reading starts at 3 * startSeed + 4. Example: lengthSeed 2 gives nine
   * bytes and startSeed 1 starts at index 7.
   */
  private static void decodeLookupName(int value, short lengthSeed, short startSeed, Object[] out)
  {
    value += 114;
    byte[] source = tableB;
    int size = 4 * lengthSeed;
    size++;
    int position = 3 * startSeed;
    position += 4;
    int index = 0;
    byte[] buffer = new byte[size];
    int base = 0;
    int step = 0;
    boolean emit;
    if (source == null)
    {
      base = position;
      step = value;
      emit = false;
    }
    else
      emit = true;
    while (true)
    {
      if (emit)
      {
        buffer[index] = (byte) value;
        // Stops once size bytes are written, so at most size - 1 table entries are read.
        if (++index == size)
        {
          out[0] = new String(buffer, 0);
          return;
        }
        base = value;
        step = source[position];
        emit = false;
        continue;
      }
      position++;
      value = base + step;
      emit = true;
    }
  }

  /**
   * The cast to T is erased, so any Throwable, checked or not, is thrown as it is; the
   * RuntimeException return type lets callers write throw rethrow(t), so the compiler sees that
   * path end.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T
  {
    throw (T) e;
  }
}
