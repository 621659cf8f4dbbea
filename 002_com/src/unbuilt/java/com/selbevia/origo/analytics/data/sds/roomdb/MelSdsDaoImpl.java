package com.selbevia.origo.analytics.data.sds.roomdb;

import android.database.Cursor;
import android.graphics.Color;
import android.os.CancellationSignal;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.selvarel.stream.IntValue;
import com.loader.cache.ReflectiveBridge;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class MelSdsDaoImpl implements EventDao {
  final RoomDatabase __db;

  final EntityInsertionAdapter<MelSdsEntity> __insertionAdapterOfMelSdsEntity;


  private SharedSQLiteStatement updateStatement;

  final SharedSQLiteStatement __preparedStmtOfClearAll;

  final SharedSQLiteStatement __preparedStmtOfClearAll2;

  final SharedSQLiteStatement __preparedStmtOfDeleteByCustomId;

  private static char cipherKeyFirst;

  private static char cipherKeySecond;

  private static int counterA;

  private static int counterB;

  private static byte[] nameBytes;

  private static int nameSeed;

  private static int decodeCounter;

  private static int decodeParity;

  private static byte[] stringBytes;

  @Override
  public final Object insertAll(MelSdsEntity[] elements, Continuation<? super Unit> $completion) {
    int pad = 2 % 2;
    Object __result = CoroutinesRoom.execute(__db, true, new InsertAllCallable(this, elements), $completion);
    int step = counterA + 3;
    counterB = step % 128;
    if (step % 2 == 0) {
    }
    return __result;
  }

  @Override
  public final Object deleteByCustomId(String customId, Continuation<? super Unit> $completion) {
    int pad = 2 % 2;
    Object __result = CoroutinesRoom.execute(__db, true, new DeleteByCustomIdCallable(this, customId), $completion);
    int step = counterA + 83;
    counterB = step % 128;
    if (step % 2 == 0) {
    }
    return __result;
  }

  @Override
  public final Object deleteOlderThan(long timestamp, Continuation<? super Unit> $completion) {
    return (Object) deleteByIdSuspend(new Object[]{this, timestamp, $completion}, 1615422105 * -383935867,
        -1615422105 * -383935867, System.identityHashCode(this));
  }

  @Override
  public final Object deleteAll(Continuation<? super Unit> $completion) {
    int pad = 2 % 2;
    Object __result = CoroutinesRoom.execute(__db, true, new DeleteAllCallable(this), $completion);
    int step = counterB + 71;
    counterA = step % 128;
    switch (step % 2 != 0 ? 2 : 14) {
      case 14:
        return __result;
      default:
        try {
          int length = ((Object[]) null).length;
          return __result;
        } catch (Throwable e) {
          throw e;
        }
    }
  }

  @Override
  public final Object selectLimited(int limit, Continuation<? super List<MelSdsEntity>> $completion) {
    int pad = 2 % 2;
    Color.argb(0, 0, 0, 0);
    Object[] decodedQuery;
    decodeString("",
        28 + TextUtils.getOffsetAfter("", 0), decodedQuery = new Object[1]);
    RoomSQLiteQuery query;
    (query = RoomSQLiteQuery.acquire(((String) decodedQuery[0]).intern(), 1)).bindLong(1, limit);
    CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
    Object methodAccess = CoroutinesRoom.execute(__db, false, cancellationSignal, new Callable() {
      private static char secondRoundKey;
      private static char secondRoundMask;
      private static char firstRoundKey;
      private static char firstRoundMask;
      private static int counterB;
      private static int counterA;
      private static int decodeCounter;
      private static int decodeParity;
      private static byte[] methodNameBytes;
      private static int methodNameSeed;

      static {
        initTables();
        decodeCounter = 0;
        decodeParity = 1;
        counterB = 0;
        counterA = 1;
        secondRoundKey = '\u6090';
        secondRoundMask = '\u44bc';
        firstRoundKey = '\ue9ae';
        firstRoundMask = '\uba38';
      }

      private List<MelSdsEntity> readAll() throws Exception {
        try {
          int pad = 2 % 2;
          Cursor cursor = DBUtil.query(MelSdsDaoImpl.this.__db, query, false, null);
          int firstTextColumn;
          int secondTextColumn;
          int numberColumn;
          int thirdTextColumn;
          List entities;
          Throwable failure;
          try {
            Object[] firstName;
            decipherString("",
                8 - (byte) KeyEvent.getModifierMetaStateMask(), firstName = new Object[1]);
            firstTextColumn = CursorUtil.getColumnIndexOrThrow(cursor, ((String) firstName[0]).intern());
            Object[] secondName;
            decipherString("",
                15 - TextUtils.indexOf("", '0'), secondName = new Object[1]);
            secondTextColumn = CursorUtil.getColumnIndexOrThrow(cursor, ((String) secondName[0]).intern());
            Object[] numberName;
            decipherString("",
                23 - (ViewConfiguration.getDoubleTapTimeout() >> 16), numberName = new Object[1]);
            numberColumn = CursorUtil.getColumnIndexOrThrow(cursor, ((String) numberName[0]).intern());
            Object[] thirdName;
            decipherString("", 7 - TextUtils.indexOf("", '0', 0, 0),
                thirdName = new Object[1]);
            thirdTextColumn = CursorUtil.getColumnIndexOrThrow(cursor, ((String) thirdName[0]).intern());
            entities = new ArrayList<>(cursor.getCount());
          } catch (Throwable caught) {
            failure = caught;
            cursor.close();
            query.release();
            throw failure;
          }
          while (true) {
            readRow: {
              try {
                if (!cursor.moveToNext()) {
                  break readRow;
                }
              } catch (Throwable caught) {
                failure = caught;
                break;
              }
              int rowStep = counterA + 89;
              counterB = rowStep % 128;
              if (rowStep % 2 != 0) {
              }
              String firstText;
              String secondText;
              secondValue: {
                try {
                  switch (cursor.isNull(firstTextColumn) ? 0 : 1) {
                    case 1:
                      firstText = cursor.getString(firstTextColumn);
                      break;
                    default:
                      firstText = null;
                      break;
                  }
                  switch (cursor.isNull(secondTextColumn) ? 3 : 36) {
                    case 36:
                      secondText = cursor.getString(secondTextColumn);
                      break secondValue;
                    default:
                      break;
                  }
                } catch (Throwable caught) {
                  failure = caught;
                  break;
                }
                int nullStep = counterB + 39;
                counterA = nullStep % 128;
                if (nullStep % 2 == 0) {
                }
                secondText = null;
                int pad2 = 2 % 2;
              }
              long number;
              String thirdText;
              thirdValue: {
                try {
                  number = cursor.getLong(numberColumn);
                  switch (cursor.isNull(thirdTextColumn) ? 1 : 0) {
                    case 0:
                      thirdText = cursor.getString(thirdTextColumn);
                      break thirdValue;
                    default:
                      break;
                  }
                } catch (Throwable caught) {
                  failure = caught;
                  break;
                }
                int nullStep = counterA + 103;
                counterB = nullStep % 128;
                if (nullStep % 2 != 0) {
                }
                try {
                  thirdText = null;
                } catch (Throwable caught) {
                  failure = caught;
                  break;
                }
              }
              try {
                entities.add(new MelSdsEntity(firstText, secondText, number, thirdText));
                continue;
              } catch (Throwable caught) {
                failure = caught;
                break;
              }
            }
            ArrayList result = (ArrayList) entities;
            cursor.close();
            query.release();
            int doneStep = counterA + 7;
            counterB = doneStep % 128;
            switch (doneStep % 2 != 0 ? 73 : 58) {
              case 73:
                try {
                  int zero = 16 / 0;
                  return result;
                } catch (Throwable caught) {
                  throw caught;
                }
              default:
                return result;
            }
          }
          cursor.close();
          query.release();
          throw failure;
        } catch (Throwable undeclared) {
          throw sneakyThrow(undeclared);
        }
      }

      @Override
      public final Object call() throws Exception {
        int pad = 2 % 2;
        int step = counterB + 9;
        counterA = step % 128;
        List entities;
        switch (step % 2 == 0 ? 1 : 0) {
          case 1:
            entities = readAll();
            try {
              int length = ((Object[]) null).length;
              break;
            } catch (Throwable caught) {
              throw caught;
            }
          default:
            entities = readAll();
            break;
        }
        return entities;
      }

      // Decodes an obfuscated string pairwise through reflectively loaded cipher rounds into out[0].
      private static void decipherString(String encoded, int length, Object[] out) throws Throwable {
        Object source = encoded;
        Object[] result = out;
        int pad = 2 % 2;
        int step = decodeCounter + 91;
        decodeParity = step % 128;
        if (step % 2 == 0) {
        }
        switch (source != null ? 47 : 21) {
          case 47:
            source = ((String) source).toCharArray();
            break;
          default:
            break;
        }
        char[] chars = (char[]) source;
        int outLength = length;
        IntValue index = new IntValue();
        char[] decoded = new char[chars.length];
        index.value = 0;
        char[] pair = new char[2];
        int setupStep = decodeCounter + 57;
        decodeParity = setupStep % 128;
        switch (setupStep % 2 == 0 ? 0 : 1) {
          case 1:
            {
              int pad2 = 2 % 2;
              break;
            }
          default:
            {
              int pad2 = 4 % 4;
              break;
            }
        }
        while (index.value < chars.length) {
          int pairStep = decodeParity + 29;
          decodeCounter = pairStep % 128;
          int sum;
          int round;
          switch (pairStep % 2 != 0 ? 0 : 1) {
            case 0:
              pair[0] = chars[index.value];
              pair[1] = chars[index.value / 1];
              sum = 58224;
              round = 0;
              break;
            default:
              pair[0] = chars[index.value];
              pair[1] = chars[index.value + 1];
              sum = 58224;
              round = 0;
              break;
          }
          int pad3 = 2 % 2;
          while (true) {
            Throwable failure;
            roundFailed: {
              if (round < 16) {
                int roundStep = decodeCounter + 119;
                decodeParity = roundStep % 128;
                if (roundStep % 2 == 0) {
                }
                char high = pair[1];
                int mixed = pair[0] + sum ^ (pair[0] << 4) + (char) (int) (firstRoundKey ^ 0x8245839903f24adaL);
                int shifted = pair[0] >>> 5;
                char mask = firstRoundMask;
                char charValue;
                try {
                  Object[] args = new Object[4];
                  args[3] = (int) mask;
                  args[2] = shifted;
                  args[1] = mixed;
                  args[0] = (int) high;
                  Object cached = ReflectiveBridge.methodCache.get(-267867185);
                  Object roundMethod;
                  if (cached != null) {
                    roundMethod = cached;
                  } else {
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    Class cipherClass = (Class) ReflectiveBridge.loadClass(27
                        - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                        (char) (-1 + (currentThreadTimeMillis < -1L ? -1
                        : currentThreadTimeMillis == -1L ? 0 : 1)),
                        427 + View.resolveSize(0, 0));
                    byte b1 = (byte) -1;
                    byte b2 = (byte) (b1 + 1);
                    Method method = cipherClass.getMethod(methodName(b1, b2, (byte) (b2 + 1)), int.class, int.class,
                        int.class, int.class);
                    ReflectiveBridge.methodCache.put(-267867185, method);
                    roundMethod = method;
                  }
                  charValue = (Character) ((Method) roundMethod).invoke(null, args);
                } catch (Throwable caught) {
                  failure = caught;
                  break roundFailed;
                }
                pair[1] = charValue;
                char low = pair[0];
                int mixed2 = pair[1] + sum ^ (pair[1] << 4) + (char) (int) (secondRoundKey ^ 0x8245839903f24adaL);
                int shifted2 = pair[1] >>> 5;
                char mask2 = secondRoundMask;
                char charValue1;
                try {
                  Object[] args = new Object[4];
                  args[3] = (int) mask2;
                  args[2] = shifted2;
                  args[1] = mixed2;
                  args[0] = (int) low;
                  Object cached = ReflectiveBridge.methodCache.get(-267867185);
                  Object roundMethod;
                  if (cached != null) {
                    roundMethod = cached;
                  } else {
                    Class cipherClass = (Class) ReflectiveBridge.loadClass(27
                        + (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                        (char) (-16777216 - Color.rgb(0, 0, 0)),
                        427 + ExpandableListView.getPackedPositionType(0L));
                    byte b1 = (byte) -1;
                    byte b2 = (byte) (b1 + 1);
                    Method method = cipherClass.getMethod(methodName(b1, b2, (byte) (b2 + 1)), int.class, int.class,
                        int.class, int.class);
                    ReflectiveBridge.methodCache.put(-267867185, method);
                    roundMethod = method;
                  }
                  charValue1 = (Character) ((Method) roundMethod).invoke(null, args);
                } catch (Throwable caught) {
                  failure = caught;
                  break roundFailed;
                }
                pair[0] = charValue1;
                sum -= 40503;
                round++;
                int nextStep = decodeCounter + 29;
                decodeParity = nextStep % 128;
                if (nextStep % 2 == 0) {
                }
                int pad4 = 2 % 2;
                continue;
              }
              decoded[index.value] = pair[0];
              decoded[index.value + 1] = pair[1];
              try {
                Object[] args = new Object[2];
                args[1] = index;
                args[0] = index;
                Object cached = ReflectiveBridge.methodCache.get(1019383188);
                Object advanceMethod;
                if (cached != null) {
                  advanceMethod = cached;
                } else {
                  Class advanceClass = (Class) ReflectiveBridge.loadClass(19 - TextUtils.indexOf("", "", 0),
                      (char) (android.os.Process.myTid() >> 22),
                      857 + (ViewConfiguration.getScrollDefaultDelay() >> 16));
                  byte b1 = (byte) -1;
                  byte b2 = (byte) (b1 + 1);
                  Method method = advanceClass.getMethod(methodName(b1, b2, (byte) b2), Object.class, Object.class);
                  ReflectiveBridge.methodCache.put(1019383188, method);
                  advanceMethod = method;
                }
                ((Method) advanceMethod).invoke(null, args);
                break;
              } catch (Throwable caught) {
                failure = caught;
              }
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
              throw cause;
            }
            throw failure;
          }
        }
        result[0] = new String(decoded, 0, outLength);
      }

      static void initTables() {
        methodNameBytes = new byte[]{};
        methodNameSeed = 180;
      }

      // Rebuilds a reflective method name from the byte table.
      private static String methodName(int offset, byte shift, int base) {
        int value = 111 - 6 * base;
        offset += 4;
        int count = 1 - 4 * shift;
        byte[] table = methodNameBytes;
        int written = 0;
        byte[] bytes = new byte[count];
        int previous = 0;
        int delta = 0;
        int emit;
        if (table == null) {
          previous = offset;
          delta = count;
          emit = 0;
        } else {
          emit = 1;
        }
        while (true) {
          if (emit != 0) {
            bytes[written++] = (byte) value;
            offset++;
            if (written == count) {
              return new String(bytes, 0);
            }
            previous = value;
            delta = table[offset];
            emit = 0;
            continue;
          }
          value = previous + -delta;
          emit = 1;
        }
      }

      private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
      }
    }, $completion);
    int step = counterB + 21;
    counterA = step % 128;
    if (step % 2 != 0) {
    }
    return methodAccess;
  }
}
