package com.selbevia.origo.analytics.data.sds.roomdb;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.selvarel.stream.BitPermuter;
import com.selvarel.stream.IntValue;
import com.selvarel.stream.runtime.ReflectionCache;
import java.lang.reflect.Method;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation", "all"})
public final class MelSdsDaoImpl implements EventDao {
  final RoomDatabase __db;

  final EntityInsertionAdapter<MelSdsEntity> __insertionAdapterOfMelSdsEntity;

  final SharedSQLiteStatement __preparedStmtOfClearEntries;

  final SharedSQLiteStatement __preparedStmtOfClearEntries2;

  final SharedSQLiteStatement __preparedStmtOfDeleteByTimestamp;

  private static char keyC;

  private static char keyD;

  private static char keyA;

  private static char keyB;

  private static long streamKey;

  private static int dispatchState;

  private static int dispatchCounter;

  private static byte[] nameBytes;

  private static int nameSeed;

  private static int flowCounter;

  private static int flowState;

  private static byte[] methodNameBytes;

  private static int methodNameSeed;

  // args: [dao, timestamp, continuation]; the selectors only feed the opaque switch.
  public static Object deleteByTimestamp(Object[] args, int selector0, int selector1, int selector2) {
    switch (465 * selector0 + -463 * selector1
        + 464 * (~(~selector1 | ~selector2) | ~(~selector1 | selector0) | ~(~selector2 | selector0))
        + -464 * (selector2 | ~selector0 | ~selector1)
        + 464 * (~(~selector1 | selector0) | ~(selector0 | selector2))) {
      default:
        {
          Object[] params = args;
          MelSdsDaoImpl dao = (MelSdsDaoImpl) params[0];
          long timestamp = ((Number) params[1]).longValue();
          Continuation continuation = (Continuation) params[2];
          int unused = 2 % 2;
          Object result = CoroutinesRoom.execute(dao.__db, true,
              new DeleteByTimestampTask(dao, timestamp), continuation);
          int counter = dispatchCounter + 53;
          dispatchState = counter % 128;
          if (counter % 2 != 0) {}
          return result;
        }
    }
  }

  static void initNameTable() {
    nameBytes = new byte[]{};
    nameSeed = 230;
  }

  // Decodes a string two chars at a time with a Feistel-style round function that is resolved by reflection.
  private static void decodeBlocks(String encoded, int length, Object[] result) {
    try {
      Object source = encoded;
      Object[] output = result;
      int unused = 2 % 2;
      int counter = flowCounter + 59;
      flowState = counter % 128;
      if (counter % 2 == 0) {
        int hasSource;
        try {
          int trap = 65 / 0;
          hasSource = source != null ? 1 : 0;
        } catch (Throwable e) {
          throw e;
        }
        switch (hasSource) {
          case 0:
            break;
          default:
            source = ((String) source).toCharArray();
            break;
        }
      } else if (source != null) {
        source = ((String) source).toCharArray();
      }
      char[] input = (char[]) source;
      int outputLength = length;
      IntValue position = new IntValue();
      char[] decoded = new char[input.length];
      position.value = 0;
      char[] block = new char[2];
      int counter2 = flowCounter + 25;
      flowState = counter2 % 128;
      if (counter2 % 2 == 0) {}
      int unused2 = 2 % 2;
      blocks: while (true) {
        switch (position.value < input.length ? 50 : 4) {
          case 50:
            {
              block[0] = input[position.value];
              block[1] = input[position.value + 1];
              int sum = 58224;
              int round = 0;
              Throwable error;
              while (true) {
                if (round < 16) {
                  int roundCounter = flowCounter + 37;
                  flowState = roundCounter % 128;
                  if (roundCounter % 2 == 0) {}
                  char right = block[1];
                  int mixed = block[0] + sum ^ (block[0] << 4) + (char) (int) (keyA ^ 0x8245839903f24adaL);
                  int shifted = block[0] >>> 5;
                  char roundKey = keyB;
                  char newRight;
                  try {
                    Object[] callArgs = new Object[4];
                    callArgs[3] = (int) roundKey;
                    callArgs[2] = shifted;
                    callArgs[1] = mixed;
                    callArgs[0] = (int) right;
                    Object cached = ReflectionCache.methods.get(-267867185);
                    Object target;
                    if (cached != null) {
                      target = cached;
                    } else {
                      int nameCode = 26 - android.os.Process.getGidForName("");
                      char classKey = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                      long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                      Class holder = (Class) ReflectionCache.resolveClass(nameCode, classKey,
                          427 + (packedPositionForGroup < 0L ? -1
                          : packedPositionForGroup == 0L ? 0 : 1));
                      byte seed = (byte) 0;
                      byte lengthCode = (byte) seed;
                      Method method = holder.getMethod(decodeMethodName(seed, lengthCode, (byte) lengthCode),
                          int.class, int.class, int.class, int.class);
                      ReflectionCache.methods.put(-267867185, method);
                      target = method;
                    }
                    newRight = (Character) ((Method) target).invoke(null, callArgs);
                  } catch (Throwable thrown) {
                    error = thrown;
                    break;
                  }
                  block[1] = newRight;
                  char left = block[0];
                  int mixedRight = block[1] + sum ^ (block[1] << 4) + (char) (int) (keyC ^ 0x8245839903f24adaL);
                  int shiftedRight = block[1] >>> 5;
                  char leftKey = keyD;
                  char newLeft;
                  try {
                    Object[] callArgs = new Object[4];
                    callArgs[3] = (int) leftKey;
                    callArgs[2] = shiftedRight;
                    callArgs[1] = mixedRight;
                    callArgs[0] = (int) left;
                    Object cached = ReflectionCache.methods.get(-267867185);
                    Object target;
                    if (cached != null) {
                      target = cached;
                    } else {
                      Class holder = (Class) ReflectionCache.resolveClass(27
                          + ExpandableListView.getPackedPositionGroup(0L),
                          (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                          427 - TextUtils.getOffsetAfter("", 0));
                      byte seed = (byte) 0;
                      byte lengthCode = (byte) seed;
                      Method method = holder.getMethod(decodeMethodName(seed, lengthCode, (byte) lengthCode),
                          int.class, int.class, int.class, int.class);
                      ReflectionCache.methods.put(-267867185, method);
                      target = method;
                    }
                    newLeft = (Character) ((Method) target).invoke(null, callArgs);
                  } catch (Throwable thrown) {
                    error = thrown;
                    break;
                  }
                  block[0] = newLeft;
                  sum -= 40503;
                  round++;
                  continue;
                }
                decoded[position.value] = block[0];
                decoded[position.value + 1] = block[1];
                try {
                  Object[] callArgs = new Object[2];
                  callArgs[1] = position;
                  callArgs[0] = position;
                  Object cached = ReflectionCache.methods.get(1019383188);
                  Object target;
                  if (cached != null) {
                    target = cached;
                  } else {
                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    Class holder = (Class) ReflectionCache.resolveClass(18 + (globalActionKeyTimeout < 0L ? -1
                        : globalActionKeyTimeout == 0L ? 0 : 1),
                        (char) (ViewConfiguration.getJumpTapTimeout() >> 16),
                        857 - (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                    byte seed = (byte) (methodNameSeed & 0x1e);
                    byte lengthCode = (byte) 0;
                    Method method = holder.getMethod(decodeMethodName(seed, lengthCode, (byte) lengthCode),
                        Object.class, Object.class);
                    ReflectionCache.methods.put(1019383188, method);
                    target = method;
                  }
                  ((Method) target).invoke(null, callArgs);
                  continue blocks;
                } catch (Throwable thrown) {
                  error = thrown;
                }
                break;
              }
              Throwable cause = error.getCause();
              if (cause != null) {
                throw cause;
              }
              throw error;
            }
          default:
            output[0] = new String(decoded, 0, outputLength);
            return;
        }
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  // Decodes a string with a keyed stream; the first four chars of the expanded buffer are key material.
  private static void decodeStream(String encoded, int keyOffset, Object[] result) {
    try {
      Object source = encoded;
      Object[] output = result;
      int unused = 2 % 2;
      switch (source != null ? 8 : 43) {
        case 43:
          break;
        default:
          {
            int counter = flowCounter + 83;
            flowState = counter % 128;
            switch (counter % 2 == 0 ? 1 : 0) {
              case 1:
                source = ((String) source).toCharArray();
                try {
                  ((Object) null).hashCode();
                  break;
                } catch (Throwable e) {
                  throw e;
                }
              default:
                source = ((String) source).toCharArray();
                break;
            }
            break;
          }
      }
      char[] input = (char[]) source;
      int offsetSeed = keyOffset;
      BitPermuter state = new BitPermuter();
      char[] buffer = BitPermuter.expand(streamKey ^ 0xcd32c7cd4dc9c78eL, input, offsetSeed);
      state.position = 4;
      while (true) {
        switch (state.position < buffer.length ? 91 : 88) {
          case 88:
            {
              String text = new String(buffer, 4, buffer.length - 4);
              int counter = flowState + 65;
              flowCounter = counter % 128;
              if (counter % 2 != 0) {}
              output[0] = text;
              return;
            }
          default:
            {
              int counter = flowCounter + 49;
              flowState = counter % 128;
              if (counter % 2 == 0) {}
              state.offset = state.position - 4;
              int index = state.position;
              long mixed = buffer[state.position] ^ buffer[state.position % 4];
              long offset = state.offset;
              long key = streamKey;
              Throwable error;
              step: {
                char decodedChar;
                try {
                  Object[] callArgs = new Object[3];
                  callArgs[2] = key;
                  callArgs[1] = offset;
                  callArgs[0] = mixed;
                  Object cached = ReflectionCache.methods.get(-1968995427);
                  Object target;
                  if (cached != null) {
                    target = cached;
                  } else {
                    Class holder = (Class) ReflectionCache.resolveClass(19 + KeyEvent.getDeadChar(0, 0),
                        (char) TextUtils.indexOf("", "", 0, 0),
                        553 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                    byte lengthCode = (byte) 0;
                    Method method = holder.getMethod(decodeMethodName((byte) 13, lengthCode, (byte) lengthCode),
                        long.class, long.class, long.class);
                    ReflectionCache.methods.put(-1968995427, method);
                    target = method;
                  }
                  decodedChar = (Character) ((Method) target).invoke(null, callArgs);
                } catch (Throwable thrown) {
                  error = thrown;
                  break step;
                }
                buffer[index] = decodedChar;
                try {
                  Object[] callArgs = new Object[2];
                  callArgs[1] = state;
                  callArgs[0] = state;
                  Object cached = ReflectionCache.methods.get(605513958);
                  Object target;
                  if (cached != null) {
                    target = cached;
                  } else {
                    int nameCode = 19 + Color.alpha(0);
                    char classKey = (char) (ViewConfiguration.getTapTimeout() >> 16);
                    float complexToFloat = TypedValue.complexToFloat(0);
                    Class holder = (Class) ReflectionCache.resolveClass(nameCode, classKey,
                        553 + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                    byte lengthCode = (byte) 0;
                    Method method = holder.getMethod(decodeMethodName((byte) 12, lengthCode, (byte) lengthCode),
                        Object.class, Object.class);
                    ReflectionCache.methods.put(605513958, method);
                    target = method;
                  }
                  ((Method) target).invoke(null, callArgs);
                  continue;
                } catch (Throwable thrown) {
                  error = thrown;
                }
              }
              Throwable cause = error.getCause();
              if (cause != null) {
                throw cause;
              }
              throw error;
            }
        }
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  // Builds a string from running sums over nameBytes.
  private static void decodeName(int value, short lengthCode, byte indexCode, Object[] result) {
    int index = indexCode;
    Object[] output = result;
    int written = 0;
    value += 97;
    int length = 1 - 3 * lengthCode;
    byte[] table = nameBytes;
    index += 4;
    byte[] bytes = new byte[length];
    int left = 0;
    int right = 0;
    int emit;
    if (table == null) {
      left = index;
      right = value;
      emit = 0;
    } else {
      emit = 1;
    }
    while (true) {
      if (emit != 0) {
        bytes[written] = (byte) value;
        written++;
        index++;
        if (written == length) {
          output[0] = new String(bytes, 0);
          return;
        }
        left = value;
        right = table[index];
        emit = 0;
        continue;
      }
      value = left + right;
      emit = 1;
    }
  }

  static void initMethodNameTable() {
    methodNameBytes = new byte[]{};
    methodNameSeed = 39;
  }

  // Builds a reflected method name from running sums over methodNameBytes.
  private static String decodeMethodName(int value, int lengthCode, byte indexCode) {
    byte[] table = methodNameBytes;
    value += 105;
    int written = 0;
    int index = 4 - 4 * indexCode;
    int last = 1 - 2 * lengthCode;
    byte[] bytes = new byte[last];
    last--;
    int left = 0;
    int right = 0;
    int emit;
    if (table == null) {
      left = value;
      right = last;
      emit = 0;
    } else {
      emit = 1;
    }
    while (true) {
      if (emit != 0) {
        bytes[written] = (byte) value;
        if (written == last) {
          return new String(bytes, 0);
        }
        left = value;
        right = table[index];
        written++;
        emit = 0;
        continue;
      }
      index++;
      value = left + right;
      emit = 1;
    }
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
