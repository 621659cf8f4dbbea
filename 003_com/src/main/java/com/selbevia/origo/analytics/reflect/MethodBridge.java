package com.selbevia.origo.analytics.reflect;
import java.util.Map;

/**
 * Forwards calls through reflection to a class and method whose names are decoded
 * from an embedded byte table.
 */
public class MethodBridge {

    private static Object loaderInstance;

    private static Object classLoader;

    public static final Map stateMap = new java.util.HashMap();

    private static byte[] constantTable;

    private static int seed;

    private static int counterA;

    private static int counterB;

    private static int decodeCounterA = 0;

    private static int decodeCounterB = 1;

    private MethodBridge() {}

    public static Object invokeCharInts(char ch, int i, int i1) {
      try {
        int ij = 2 % 2;
        int counter = counterA;
        int mixed = (counter ^ 0x79) + ((counter & 0x79) << 1);
        counterB = mixed % 128;
        Object target;
        char ch1;
        int i2;
        int i3;
        switch (mixed % 2 == 0 ? 58 : 29) {
          case 58:
            target = MethodBridge.loaderInstance;
            ch1 = ch;
            i2 = i;
            i3 = i1;
            try {
              int ti = 30 / 0;
              break;
            }
            catch (Throwable tji) {
              throw tji;
            }
          default:
            target = MethodBridge.loaderInstance;
            ch1 = ch;
            i2 = i;
            i3 = i1;
            break;
        }
        int counter2 = counterB;
        int obj = -119;
        int mixed2 = (counter2 ^ -obj) + ((counter2 & -obj) << 1);
        counterA = mixed2 % 128;
        if (mixed2 % 2 != 0) {}
        Object nofpTest1;
        try
        {
          Object[] ives = new Object[3];
          ives[2] = i3;
          ives[1] = i2;
          ives[0] = ch1;
          int currentSeed = seed;
          nofpTest1 = Class
                  .forName(decodeString(
                          (short) (currentSeed ^ 0x231 | currentSeed & 0x231),
                          (byte) constantTable[307],
                          (byte) constantTable[85]),
                          true,
                          (ClassLoader) classLoader)
                  .getMethod(
                          decodeString(
                                  (short) 599,
                                  (byte) constantTable[131],
                                  (byte) -constantTable[19]),
                          char.class,
                          int.class,
                          int.class)
                  .invoke(
                          target,
                          ives
                  );
        }
        catch (Throwable t)
        {
          Throwable parameters = t.getCause();
          if (parameters != null)
          {
            throw parameters;
          }
          throw t;
        }
        int next = counterA - ~-(-73) - 1;
        counterB = next % 128;
        switch (next % 2 == 0 ? 24 : 9) {
          case 9:
            return nofpTest1;
          default:
            try {
              int ti = ((Object[]) null).length;
              return nofpTest1;
            }
            catch (Throwable tji) {
              throw tji;
            }
        }
      }
      catch (Throwable undeclared) {
        throw rethrow(undeclared);
      }
    }

    public static int invokeObject(Object o) {
      try {
        int ij = 2 % 2;
        int counter = counterB;
        int mixed = ((counter | 0x43) << 1) - (counter ^ 0x43);
        counterA = mixed % 128;
        Object target;
        Object o1;
        switch (mixed % 2 != 0 ? 96 : 37) {
          case 96:
            target = MethodBridge.loaderInstance;
            o1 = o;
            try {
              int ti = ((Object[]) null).length;
              break;
            }
            catch (Throwable tji) {
              throw tji;
            }
          default:
            target = MethodBridge.loaderInstance;
            o1 = o;
            break;
        }
        int next = counterB + 29;
        counterA = next % 128;
        if (next % 2 != 0) {}
        int ij2 = 2 % 2;
        int counter2 = counterB;
        int obj = -43;
        int mixed2 = ((counter2 | -obj) << 1) - (counter2 ^ -obj);
        counterA = mixed2 % 128;
        if (mixed2 % 2 != 0) {}
        try
        {
          Object[] ives = {o1};
          int currentSeed = seed;
          return (Integer) Class
                  .forName(decodeString(
                          (short) (currentSeed ^ 0x231 | currentSeed & 0x231),
                          (byte) constantTable[307],
                          (byte) constantTable[85]),
                          true,
                          (ClassLoader) classLoader)
                  .getMethod(
                          decodeString(
                                  (short) 1117,
                                  (byte) constantTable[131],
                                  (byte) -constantTable[72]),
                          Object.class)
                  .invoke(
                          target,
                          ives
                  );
        }
        catch (Throwable t)
        {
          Throwable parameters = t.getCause();
          if (parameters != null)
          {
            throw parameters;
          }
          throw t;
        }
      }
      catch (Throwable undeclared) {
        throw rethrow(undeclared);
      }
    }

    public static int invokeInt(int i) {
      try {
        int ij = 2 % 2;
        int next = counterB + 93;
        counterA = next % 128;
        Object target;
        int i1;
        switch (next % 2 != 0 ? 1 : 0) {
          case 1:
            target = MethodBridge.loaderInstance;
            i1 = i;
            try {
              int ti = ((Object[]) null).length;
              break;
            }
            catch (Throwable tji) {
              throw tji;
            }
          default:
            target = MethodBridge.loaderInstance;
            i1 = i;
            break;
        }
        int ij2 = 2 % 2;
        int counter = counterB;
        int obj = -123;
        int mixed = ((counter | -obj) << 1) - (counter ^ -obj);
        counterA = mixed % 128;
        if (mixed % 2 != 0) {}
        int nofpTest3;
        try
        {
          Object[] ives = {i1};
          nofpTest3 = (Integer) Class
                  .forName(decodeString(
                          (short) (seed | 0x231),
                          (byte) constantTable[307],
                          (byte) constantTable[85]),
                          true,
                          (ClassLoader) classLoader)
                  .getMethod(
                          decodeString(
                                  (short) 1117,
                                  (byte) constantTable[131],
                                  (byte) constantTable[85]),
                          int.class)
                  .invoke(
                          target,
                          ives
                  );
        }
        catch (Throwable t)
        {
          Throwable parameters = t.getCause();
          if (parameters != null)
          {
            throw parameters;
          }
          throw t;
        }
        int counter2 = counterA;
        int mixed2 = (counter2 ^ 0x2f) + ((counter2 & 0x2f) << 1);
        counterB = mixed2 % 128;
        if (mixed2 % 2 == 0) {}
        return nofpTest3;
      }
      catch (Throwable undeclared) {
        throw rethrow(undeclared);
      }
    }

    static void initConstantTable()
    {
      try
      {
        int ij = 2 % 2;
        int counter = counterA;
        int mixed = (counter & 0x33) + (counter | 0x33);
        counterB = mixed % 128;
        if (mixed % 2 == 0) {}
        byte[] string = new byte[1121];
        System.arraycopy(
                "".getBytes(
                        "ISO-8859-1"), 0, string, 0, 1121);
        constantTable = string;
        seed = 10;
        int counter2 = counterB;
        int mixed2 = ((counter2 | 0x5b) << 1) - (counter2 ^ 0x5b);
        counterA = mixed2 % 128;
        switch (mixed2 % 2 != 0 ? 19 : 92) {
          case 19:
            try {
              int ti = ((Object[]) null).length;
              return;
            }
            catch (Throwable tji) {
              throw tji;
            }
          default:
            return;
        }
      }
      catch (Throwable undeclared) {
        throw rethrow(undeclared);
      }
    }

    private static String decodeString(int hash, byte len, byte shift)
    {
      int value = shift;
      int iterations = len;
      int ij = 2 % 2;
      value += 33;
      hash += 4;
      iterations++;
      byte[] decodeTable = constantTable;
      int pos = 0;
      byte[] decodeBytes = new byte[iterations];
      iterations--;
      int previous = 0;
      int delta = 0;
      int emit;
      switch (decodeTable == null ? 68 : 55) {
        case 55:
          emit = 1;
          break;
        case 68:
          previous = hash;
          delta = iterations;
          emit = 0;
          break;
        default:
          emit = 1;
          break;
      }
      // Each output byte is the previous one plus the next table entry, minus one.
      while (true) {
        if (emit != 0) {
          decodeBytes[pos] = (byte) value;
          if (pos == iterations) {
            String result = new String(decodeBytes, 0);
            int next = decodeCounterB + 65;
            decodeCounterA = next % 128;
            switch (next % 2 != 0 ? 0 : 1) {
              case 0:
                try {
                  int divTimeExcep = 93 / 0;
                  return result;
                }
                catch (Throwable tji) {
                  throw tji;
                }
              default:
                return result;
            }
          }
          pos++;
          previous = value;
          delta = decodeTable[hash];
          emit = 0;
          continue;
        }
        hash++;
        value = previous + delta - 1;
        int next = decodeCounterB + 39;
        decodeCounterA = next % 128;
        switch (next % 2 != 0 ? 86 : 74) {
          case 74:
            {
              int unusedMod = 2 % 2;
              emit = 1;
              continue;
            }
          default:
            {
              int unusedProduct = 2 * 3;
              emit = 1;
              continue;
            }
        }
      }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
    }

}
