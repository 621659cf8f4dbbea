/*
 * Stores, counts, reads and deletes analytics events in the Room table events. Each public method
 * wraps its SQL in a Callable and hands it to CoroutinesRoom.execute, which resumes the caller's
 * Continuation with the result. Writes pass true to request a transaction; reads pass false and
 * attach a cancellation signal. The constructor builds one insert adapter and three shared delete
 * statements, and also stores each statement under a second field name. The read query text and
 * its column names are built at run time by string decoders, which find their per-step helper
 * methods through reflection and cache each Method in a map under a fixed int key.
 */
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selvarel.stream.BitPermuter;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.selvarel.stream.IntValue;
import com.loader.cache.ReflectiveBridge;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Every public DAO method returns the raw suspend result of CoroutinesRoom.execute, so the caller
 * gets either the value or the coroutine suspension marker, as Kotlin suspend calls do.
 */
@SuppressWarnings("unchecked")
public final class MelSdsDaoImpl implements EventDao {
  /**
   * Every query path shares this database for transactions, compiled statements and the executor
   * that CoroutinesRoom runs the callables on.
   */
  final RoomDatabase database;

  /**
   * Binds the four columns of one entity per row. With INSERT OR REPLACE, a row that hits a
   * uniqueness constraint replaces the existing row instead of failing the batch.
   */
  final EntityInsertionAdapter<MelSdsEntity> insertAdapter;


  private SharedSQLiteStatement updateStatement;

  /**
   * SharedSQLiteStatement hands out one compiled statement at a time and compiles a fresh one if
   * that statement is already in use, so concurrent callers do not bind over each other.
   */
  final SharedSQLiteStatement deleteAllStatement;

  /**
   * The comparison is <=, so the cutoff itself is removed. With cutoff 1000, rows at 999 and 1000
   * are deleted and a row at 1001 stays.
   */
  final SharedSQLiteStatement deleteByLongStatement;

  /**
   * Deletes every row whose custom_id equals the value bound at index 1.
   */
  final SharedSQLiteStatement deleteByStringStatement;

  private static char cipherKeyFirst;

  private static char cipherKeySecond;

  /**
   * Step counters that each method rewrites as (other counter + constant) % 128, so they stay
   * within 0..127. Example: counterA 0 makes insertEvents store 3 in counterB.
   */
  private static int counterA;

  private static int counterB = 1;

  /**
   * decodeName reads this table from index indexCode + 5 onward, adding one entry per byte it
   * produces after the first.
   */
  private static byte[] nameBytes;

  private static int nameSeed;

  private static int decodeCounter;

  private static int decodeParity;

  private static byte[] stringBytes;

  /**
   * Room compiles the adapter and statements lazily, so no SQL is compiled until the first call
   * that uses them.
   */
  public MelSdsDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<MelSdsEntity>(database) {
      @Override
      protected String createQuery() {
        // The column order here fixes the bind indices below: 1 custom_id, 2 event_properties, 3
        // event_trigger_timestamp, 4 sds_type.
        return "INSERT OR REPLACE INTO `events` (`custom_id`,`event_properties`,`event_trigger_timestamp`,`sds_type`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, MelSdsEntity entity) {
        // Bind indices are 1-based to match the placeholder positions in createQuery. The
        // timestamp is the only value bound as a long.
        statement.bindString(1, entity.getCustomId());
        statement.bindString(2, entity.getEventProperties());
        statement.bindLong(3, entity.getEventTriggerTimestamp());
        statement.bindString(4, entity.getSdsType());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM events";
      }
    };
    this.deleteByLongStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE from events where event_trigger_timestamp<=?";
      }
    };
    this.deleteByStringStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM events WHERE custom_id = ?";
      }
    };
    // Each pair of fields points to the same instance, so acquiring through either name uses the
    // same compiled statement.
    this.__preparedStmtOfClearEntries = this.deleteAllStatement;
    this.__preparedStmtOfClearEntries2 = this.deleteByStringStatement;
    this.__preparedStmtOfDeleteByTimestamp = this.deleteByLongStatement;
  }

  /**
   * Room asks for type converters through this method. An empty list means every entity field maps
   * directly to a SQLite column type.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public final Object getEventCount(Continuation<? super Integer> $completion) {
    // The query takes no bind arguments. RoomSQLiteQuery comes from a shared pool, so it is handed
    // to the callable together with the work rather than released here.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM events", 0);
    // false means no transaction is opened for this read. The cancellation signal lets a cancelled
    // coroutine abort the running query.
    return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), new FirstIntQuery(this, query), $completion);
  }

  @Override
  public final Object deleteByCustomIds(List<String> customIds, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // Builds one IN clause sized to the list. For ids [a, b, c] the SQL becomes DELETE FROM
        // events WHERE custom_id IN (?,?,?), and the loop binds a, b and c at indices 1, 2 and 3.
        StringBuilder sql = StringUtil.newStringBuilder();
        sql.append("DELETE FROM events WHERE custom_id IN (");
        StringUtil.appendPlaceholders(sql, customIds.size());
        sql.append(")");
        // The statement is compiled on every call because its placeholder count depends on the
        // list size, so it cannot be one of the shared statements.
        SupportSQLiteStatement statement = database.compileStatement(sql.toString());
        int index = 1;
        for (String customId : customIds) {
          statement.bindString(index++, customId);
        }
        // Calling setTransactionSuccessful before endTransaction commits the delete. If
        // executeUpdateDelete throws, that call is skipped, and endTransaction in the finally
        // block rolls the transaction back.
        database.beginTransaction();
        try {
          statement.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public final Object insertEvents(MelSdsEntity[] elements, Continuation<? super Unit> $completion) {
    int pad = 2 % 2;
    // true asks CoroutinesRoom to run the batch insert inside a transaction, so the whole array is
    // written as one unit.
    Object __result = CoroutinesRoom.execute(database, true, new InsertAllCallable(this, elements), $completion);
    // The counter step only rewrites counterB. The insert result is returned as it came from
    // execute.
    int step = counterA + 3;
    counterB = step % 128;
    if (step % 2 == 0) {
    }
    return __result;
  }

  @Override
  public final Object deleteByCustomId(String customId, Continuation<? super Unit> $completion) {
    int pad = 2 % 2;
    // The single-id delete runs inside a transaction; the callable receives this DAO and the id.
    Object __result = CoroutinesRoom.execute(database, true, new DeleteByStringCall(this, customId), $completion);
    // Like the other methods, this one updates the shared counter and returns the execute result
    // as it is.
    int step = counterA + 83;
    counterB = step % 128;
    if (step % 2 == 0) {
    }
    return __result;
  }

  @Override
  public final Object deleteOlderThan(long timestamp, Continuation<? super Unit> $completion) {
    // Packs the receiver, the cutoff and the continuation into an array in the order
    // deleteByTimestamp unpacks them. The three int arguments only feed that method's switch,
    // which has a default case and no other cases.
    return (Object) deleteByTimestamp(new Object[]{this, timestamp, $completion}, 1615422105 * -383935867,
        -1615422105 * -383935867, System.identityHashCode(this));
  }

  @Override
  public final Object deleteAll(Continuation<? super Unit> $completion) {
    int pad = 2 % 2;
    // Removes every row inside a transaction by running DeleteAllCallable against this DAO.
    Object __result = CoroutinesRoom.execute(database, true, new DeleteAllCallable(this), $completion);
    // counterA is refreshed from counterB, and the parity of the step picks the switch case below.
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

  /**
   * Runs a paged read whose SQL text comes from decodeBlocks and has one placeholder, which takes
   * limit. The anonymous Callable then turns the cursor rows into MelSdsEntity objects.
   */
  @Override
  public final Object getEvents(int limit, Continuation<? super List<MelSdsEntity>> $completion) {
    int pad = 2 % 2;
    Color.argb(0, 0, 0, 0);
    Object[] decodedQuery;
    // decodeBlocks writes its string into slot 0 of the one-element array. The second argument
    // sets how many decoded chars go into that string.
    decodeBlocks("",
        28 + TextUtils.getOffsetAfter("", 0), decodedQuery = new Object[1]);
    RoomSQLiteQuery query;
    (query = RoomSQLiteQuery.acquire(((String) decodedQuery[0]).intern(), 1)).bindLong(1, limit);
    // A new signal is made on each call, so cancelling this coroutine can stop this cursor read
    // only.
    CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
    Object methodAccess = CoroutinesRoom.execute(database, false, cancellationSignal, new Callable() {
      // The Callable keeps its own keys, counters and name table in static fields, separate from
      // the outer class fields of the same names, and its decipherString and methodName use these.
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
        // Runs once when the Callable class first loads, so methodNameBytes is set before
        // methodName reads it.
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

      // Finds four column indices, then reads every row into a list sized to the row count. On
      // success and on every failure path, the cursor is closed and the pooled query released.
      private List<MelSdsEntity> readAll() throws Exception {
        try {
          int pad = 2 % 2;
          // false skips copying the cursor into memory, and null attaches no cancellation signal
          // to this cursor.
          Cursor cursor = DBUtil.query(MelSdsDaoImpl.this.database, query, false, null);
          int firstTextColumn;
          int secondTextColumn;
          int numberColumn;
          int thirdTextColumn;
          List entities;
          Throwable failure;
          try {
            Object[] firstName;
            // Each column name is decoded at run time. getColumnIndexOrThrow throws
            // IllegalArgumentException when the result set lacks the name, and the catch below
            // then closes the cursor, releases the query and rethrows.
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
            // Sizing the list to getCount up front avoids growing it while the rows are read.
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
                // When moveToNext returns false, the labeled block ends, and control falls through
                // to the success path that returns the list.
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
                  // The null checks let NULL text values become Java null. A non-null value is
                  // read with getString.
                  switch (cursor.isNull(firstTextColumn) ? 0 : 1) {
                    case 1:
                      firstText = cursor.getString(firstTextColumn);
                      break;
                    default:
                      firstText = null;
                      break;
                  }
                  // Case 36 jumps past the null assignment through the labeled break. Every other
                  // result falls through and sets secondText to null.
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
                  // The numeric column is read with getLong and has no null branch, unlike the
                  // three text columns.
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
                // Constructor order is first text, second text, number, third text. continue goes
                // back to moveToNext for the next row.
                entities.add(new MelSdsEntity(firstText, secondText, number, thirdText));
                continue;
              } catch (Throwable caught) {
                failure = caught;
                break;
              }
            }
            // Reached only after moveToNext reports no more rows. Closing the cursor and releasing
            // the query here returns both to their owners before the list is handed back.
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
          // Reached only through a break that has set failure. The cursor is closed and the query
          // released before the error is rethrown.
          cursor.close();
          query.release();
          throw failure;
        } catch (Throwable undeclared) {
          // sneakyThrow rethrows the same Throwable unchanged, so checked exceptions pass through
          // call() without being wrapped.
          throw sneakyThrow(undeclared);
        }
      }

      @Override
      public final Object call() throws Exception {
        int pad = 2 % 2;
        // counterA is refreshed from counterB. Both switch branches call readAll to build the
        // result list.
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
        // A null input skips the conversion and is cast to a null char[] below.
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
        // The output buffer has the input's length. The final String keeps only the first length
        // chars of it.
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
        // Each pass decodes one two-char block, so the input needs an even length. index.value
        // moves only when the reflected advance call runs at the end of a block.
        while (index.value < chars.length) {
          int pairStep = decodeParity + 29;
          decodeCounter = pairStep % 128;
          int sum;
          int round;
          switch (pairStep % 2 != 0 ? 0 : 1) {
            case 0:
              pair[0] = chars[index.value];
              pair[1] = chars[index.value / 1];
              // sum starts at 58224 and drops by 40503 after each of the 16 rounds, and being an
              // int it goes negative. After round 1 it is 17721, after round 2 it is -22782.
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
                // + binds tighter than ^, so this computes (pair[0] + sum) ^ ((pair[0] << 4) + k).
                // Here k is the low 16 bits of the key char XORed with the long constant, taken
                // through the int and char casts.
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
                  // The resolved Method is cached under a fixed int key, so the class load and
                  // getMethod run only when the map has no entry for that key.
                  Object cached = ReflectiveBridge.methodCache.get(-267867185);
                  Object roundMethod;
                  if (cached != null) {
                    roundMethod = cached;
                  } else {
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    // The three arguments select the class to load. Each one is a constant
                    // adjusted by a platform call result folded to -1, 0 or 1.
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
                  // The round method gets the old right half, the mixed value, the shifted left
                  // half and the mask. It returns the new right half as a Character, which is
                  // unboxed here.
                  charValue = (Character) ((Method) roundMethod).invoke(null, args);
                } catch (Throwable caught) {
                  failure = caught;
                  break roundFailed;
                }
                pair[1] = charValue;
                char low = pair[0];
                // The second half-round uses the right half just updated, together with its own
                // key and mask, to produce the new left half.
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
                // The sum changes once per full round, after both half-rounds, so both halves of a
                // round use the same sum.
                sum -= 40503;
                round++;
                int nextStep = decodeCounter + 29;
                decodeParity = nextStep % 128;
                if (nextStep % 2 == 0) {
                }
                int pad4 = 2 % 2;
                continue;
              }
              // After 16 rounds, the decoded pair is written back at the positions it was read
              // from.
              decoded[index.value] = pair[0];
              decoded[index.value + 1] = pair[1];
              try {
                Object[] args = new Object[2];
                // Both arguments are the same IntValue. Only this reflected call moves index.value
                // forward; if it did not, the outer loop would decode the same block again.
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
            // Reflection wraps failures in InvocationTargetException, so the underlying cause is
            // rethrown when there is one, and otherwise the caught Throwable itself.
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
        // Called from the static initializer to set the table and seed that methodName reads.
        methodNameBytes = new byte[]{};
        methodNameSeed = 180;
      }

      // Rebuilds a reflective method name from the byte table.
      private static String methodName(int offset, byte shift, int base) {
        // value is the first byte produced, and count = 1 - 4 * shift is how many bytes the name
        // has. Each next byte is the previous byte minus table[offset], with offset moving forward
        // once per byte.
        int value = 111 - 6 * base;
        offset += 4;
        int count = 1 - 4 * shift;
        byte[] table = methodNameBytes;
        int written = 0;
        byte[] bytes = new byte[count];
        int previous = 0;
        int delta = 0;
        int emit;
        // With a null table, the first step subtracts using offset and count as seeds instead of
        // emitting value first.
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

      // Casting to the caller-chosen T lets a checked Throwable leave a method that does not
      // declare it. The RuntimeException return type only allows the call site form throw
      // sneakyThrow(x).
      private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
      }
    }, $completion);
    // After the read is scheduled, counterA is refreshed from counterB, and the execute result is
    // returned as it is.
    int step = counterB + 21;
    counterA = step % 128;
    if (step % 2 != 0) {
    }
    return methodAccess;
  }



  /**
   * Same instance as deleteAllStatement, assigned in the constructor.
   */
  final SharedSQLiteStatement __preparedStmtOfClearEntries;

  /**
   * Same instance as deleteByStringStatement, the delete by custom_id.
   */
  final SharedSQLiteStatement __preparedStmtOfClearEntries2;

  /**
   * Same instance as deleteByLongStatement, the delete by timestamp cutoff.
   */
  final SharedSQLiteStatement __preparedStmtOfDeleteByTimestamp;

  /**
   * Key chars for decodeBlocks: keyA and keyB feed the first half-round, keyC and keyD the second.
   */
  private static char keyC;

  private static char keyD;

  private static char keyA;

  private static char keyB;

  /**
   * decodeStream XORs streamKey with a constant for the buffer expansion and passes it unchanged
   * to each per-char step.
   */
  private static long streamKey;

  /**
   * dispatchCounter and dispatchState are touched only by the counter step in deleteByTimestamp.
   */
  private static int dispatchState;

  private static int dispatchCounter;



  /**
   * Step counters shared by decodeBlocks and decodeStream, each rewritten as (other + constant) %
   * 128.
   */
  private static int flowCounter;

  private static int flowState;

  /**
   * decodeMethodName reads methodNameBytes. decodeBlocks masks methodNameSeed with 0x1e to make
   * the seed for one method name.
   */
  private static byte[] methodNameBytes;

  private static int methodNameSeed;

  // args: [dao, timestamp, continuation]; the selectors only feed the opaque switch.
  public static Object deleteByTimestamp(Object[] args, int selector0, int selector1, int selector2) {
    // Whatever the selector values are, the default case runs, because the switch has no other
    // case.
    switch (465 * selector0 + -463 * selector1
        + 464 * (~(~selector1 | ~selector2) | ~(~selector1 | selector0) | ~(~selector2 | selector0))
        + -464 * (selector2 | ~selector0 | ~selector1)
        + 464 * (~(~selector1 | selector0) | ~(selector0 | selector2))) {
      default:
        {
          Object[] params = args;
          // The array slots follow the packing in deleteOlderThan. The Number cast accepts the
          // boxed Long stored there.
          MelSdsDaoImpl dao = (MelSdsDaoImpl) params[0];
          long timestamp = ((Number) params[1]).longValue();
          Continuation continuation = (Continuation) params[2];
          int unused = 2 % 2;
          // true runs the timestamp delete inside a transaction.
          Object result = CoroutinesRoom.execute(dao.database, true,
              new DeleteByLongCall(dao, timestamp), continuation);
          int counter = dispatchCounter + 53;
          dispatchState = counter % 128;
          if (counter % 2 != 0) {}
          return result;
        }
    }
  }

  static void initNameTable() {
    // Sets the table and seed that decodeName reads.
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
      // Each input char maps to one output char, so decoded has the same length as the input.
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
      // Each pass of the labeled loop decodes one two-char block. Case 4, reached once position
      // passes the end, builds the result string.
      blocks: while (true) {
        switch (position.value < input.length ? 50 : 4) {
          case 50:
            {
              block[0] = input[position.value];
              block[1] = input[position.value + 1];
              // Uses the same 16-round schedule as decipherString: sum starts at 58224 and drops
              // by 40503 after each round.
              int sum = 58224;
              int round = 0;
              Throwable error;
              while (true) {
                if (round < 16) {
                  int roundCounter = flowCounter + 37;
                  flowState = roundCounter % 128;
                  if (roundCounter % 2 == 0) {}
                  char right = block[1];
                  // With Java precedence this is (block[0] + sum) ^ ((block[0] << 4) + k), where k
                  // is the low 16 bits of keyA XORed with the constant.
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
                    // Both half-rounds use the same cache key, so after the first half-round
                    // stores the Method, the second one reuses it.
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
                // The decoded pair overwrites the same positions in the output buffer.
                decoded[position.value] = block[0];
                decoded[position.value + 1] = block[1];
                // position moves forward only through this reflected call. continue blocks then
                // starts the next block, and any exception falls through to the rethrow below.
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
              // The cause is unwrapped first, so callers see the exception thrown inside the
              // reflected method rather than the reflection wrapper.
              Throwable cause = error.getCause();
              if (cause != null) {
                throw cause;
              }
              throw error;
            }
          default:
            // Only the first outputLength chars become the result, so trailing decoded chars are
            // dropped.
            output[0] = new String(decoded, 0, outputLength);
            return;
        }
      }
    } catch (Throwable undeclared) {
      // rethrow passes the Throwable on unchanged, so this method needs no throws clause.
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
      // permute expands the input using a key derived from streamKey. Position starts at 4 because
      // the first four chars of the buffer are kept as the repeating key.
      char[] buffer = BitPermuter.permute(streamKey ^ 0xcd32c7cd4dc9c78eL, input, offsetSeed);
      state.position = 4;
      while (true) {
        switch (state.position < buffer.length ? 91 : 88) {
          case 88:
            {
              // The output drops the four leading key chars, so a 10-char buffer gives a 6-char
              // string.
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
              // offset counts from the first payload char: position 4 gives offset 0, position 9
              // gives offset 5.
              state.offset = state.position - 4;
              int index = state.position;
              // Each char at position p is XORed with buffer[p % 4] before the reflected step. For
              // example, position 6 mixes with buffer[2] and position 8 with buffer[0].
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
                // The write is in place. Writes start at position 4, so the key chars at 0..3 that
                // later positions read through p % 4 are never overwritten.
                buffer[index] = decodedChar;
                // state.position moves forward only through this reflected call, which ends the
                // loop once it reaches the buffer length.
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
              // The underlying cause is thrown when there is one, and otherwise the caught
              // Throwable itself.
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
    // The first byte is value + 97, and length = 1 - 3 * lengthCode, so lengthCode 0 gives 1 byte
    // and -1 gives 4. index is advanced before each table read, so the first read is at indexCode
    // + 5.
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
      // Each later byte is the previous byte plus the table entry. The (byte) cast wraps sums
      // outside -128..127.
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
    // value + 105 is the first byte. The array holds 1 - 2 * lengthCode bytes, so lengthCode -2
    // gives 5 bytes, and last is then the final index, 4.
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
          // new String(bytes, 0) uses the hibyte constructor, so each byte becomes one char with
          // high byte 0. Byte -1 gives char 255, not a UTF-8 decode.
          return new String(bytes, 0);
        }
        left = value;
        // Unlike decodeName, this reads table[index] before advancing index, so the first read is
        // at 4 - 4 * indexCode.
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
    // The cast to T is erased at run time, so the original Throwable propagates unchanged, checked
    // or not.
    throw (T) thrown;
  }
}
