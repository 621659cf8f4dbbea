/*
 * Runs a Room query against the DAO's database and turns the first column of its first row into a
 * nullable Integer. call() passes the task to dispatch, which picks one of two static bodies from
 * an arithmetic key. One body reads the cursor, and the other forwards back through dispatch with
 * a new key pair. The static state and lastState fields are shared by all instances and rewritten
 * on every pass; they only choose between branches that do the same work. Every path out after the
 * cursor opens closes the cursor and releases the query.
 */
package com.selbevia.origo.analytics.data.sds.roomdb;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

final class CountTask implements Callable<Integer> {

   /**
    * The query whose first row supplies the count; it is released at the end of every read.
    */
   private RoomSQLiteQuery query;
   /**
    * Supplies the database that the query runs against.
    */
   private MelSdsDaoImpl daoImpl;
   // Rolling counters that steer the redundant branches below.
   private static int state = 0;
   /**
    * Like state, this is only ever assigned a remainder mod 128, so it stays between -127 and 127.
    */
   private static int lastState = 1;

   CountTask(MelSdsDaoImpl daoImpl, RoomSQLiteQuery query) {
      this.daoImpl = daoImpl;
      this.query = query;
   }

   @Override
   public final Integer call() throws Exception {
      // The task travels in a one-element array. Its identity hash is the third key argument, so
      // the expression below decides which body runs.
      Integer result = (Integer)dispatch(new Object[]{this}, -524510379 * 1228266237, 524510379 * 1228266237, System.identityHashCode(this));
      return result;
   }

   private static Object com_selbevia_origo_analytics_data_sds_roomdb_CountTask$call$0(Object[] args) {
      try {
         CountTask task = (CountTask) args[0];
         int unused = 2 % 2;
         int counter = state;
         int offset = -(-29);
         // The result only feeds lastState. The if that follows has an empty body, so neither
         // outcome affects the read.
         int next = counter - ~-(offset & ~-1 | ~0 & ~offset) - 1 - 1;
         lastState = next % 128;
         if (next % 2 == 0) {

         }

         Cursor cursor = DBUtil.query(task.daoImpl.database, task.query, false, null);
         int firstRow;
         try {
            // moveToFirst returns false for an empty result set. 19 marks a row and 39 marks no
            // row, and the switch below maps each to its path.
            firstRow = cursor.moveToFirst() ? 19 : 39;
         } catch (Throwable error) {
            // Closing the cursor and releasing the query before rethrowing keeps a failing cursor
            // from leaving either one open.
            cursor.close();
            task.query.release();
            throw error;
         }

         Integer count;
         switch (firstRow) {
            case 39: {
               // An empty result yields a null count, not zero.
               count = null;
               int counter2 = state;
               int doubled = (counter2 | 0x2b) << 1;
               int negated = -(~(counter2 & 0x2b) & (counter2 | 0x2b));
               int next2 = ((doubled | negated) << 1) - (doubled ^ negated);
               lastState = next2 % 128;
               if (next2 % 2 == 0) {

               }

               int unused2 = 2 % 2;
               break;
            }
            default: {
               // The mask terms reduce to a constant, so sum is lastState + 64 and next2 below is
               // sum - 1. With lastState at 1, next2 is 64, which is even.
               int sum = lastState - ~-(~(0x3f & ~0) & (0x3f | 0xffffffff)) - 1;
               int offset2 = -1;
               int next2 = ((sum | offset2) << 1) - (sum ^ offset2);
               state = next2 % 128;
               readValue: {
                  notNull: {
                     // The parity of next2 picks which column gets a null check: column 0 when
                     // even, column 1 when odd. A non-null value leaves the notNull block and goes
                     // on to read. A null value breaks out of the switch into the null-count path.
                     switch (next2 % 2 != 0 ? 0 : 1) {
                        case 1:
                           try {
                              if (!cursor.isNull(0)) {
                                 break notNull;
                              }
                              break;
                           } catch (Throwable error) {
                              cursor.close();
                              task.query.release();
                              throw error;
                           }
                        default:
                           try {
                              if (!cursor.isNull(1)) {
                                 break notNull;
                              }
                              break;
                           } catch (Throwable error) {
                              cursor.close();
                              task.query.release();
                              throw error;
                           }
                     }

                     int counter3 = lastState;
                     int next3 = ((counter3 ^ 0x25 | counter3 & 0x25) << 1) - (counter3 & ~37 | 0x25 & ~counter3);
                     state = next3 % 128;
                     if (next3 % 2 != 0) {

                     }

                     // A SQL NULL in the checked column also gives a null count. The code then
                     // leaves readValue without touching the cursor again.
                     count = null;
                     int counter4 = state;
                     int next4 = (counter4 & 0x4f) + (counter4 | 0x4f);
                     lastState = next4 % 128;
                     if (next4 % 2 == 0) {

                     }

                     int unused3 = 2 % 2;
                     break readValue;
                  }

                  try {
                     // The value is always read from column 0, whichever column was null-checked.
                     count = cursor.getInt(0);
                  } catch (Throwable error) {
                     cursor.close();
                     task.query.release();
                     throw error;
                  }

                  int counter3 = lastState;
                  int next3 = ((counter3 | 0x39) << 1) - (counter3 ^ 0x39);
                  state = next3 % 128;
                  switch (next3 % 2 != 0 ? 32 : 10) {
                     case 32: {
                        int unused3 = 3 % 5;
                        break;
                     }
                     default: {
                        int unused3 = 2 % 2;
                        break;
                     }
                  }
               }

               int counter3 = state;
               int mixed = counter3 ^ ~47;
               int next3 = (counter3 & 0x2f) + (counter3 | 0x2f);
               lastState = next3 % 128;
               switch (next3 % 2 == 0 ? 1 : 0) {
                  case 1: {
                     int unused3 = 2 % 4;
                     break;
                  }
                  default: {
                     int unused3 = 2 % 2;
                     break;
                  }
               }
               break;
            }
         }

         // On the normal path the cursor is closed and the query released only after count has
         // been set, so the returned value no longer depends on the cursor.
         cursor.close();
         task.query.release();
         Integer result = count;
         int counter5 = state;
         int offset3 = -57;
         int low = counter5 ^ -offset3;
         int carry = (counter5 & -offset3) << 1;
         int next5 = ((low | carry) << 1) - (low ^ carry);
         lastState = next5 % 128;
         switch (next5 % 2 == 0 ? 37 : 61) {
            case 61:
               return result;
            default:
               try {
                  int trap = 99 / 0;
                  return result;
               } catch (Throwable error) {
                  throw error;
               }
         }
      } catch (Throwable error) {
         // Any Throwable, checked ones included, leaves through rethrow unchanged and is not
         // wrapped.
         throw rethrow(error);
      }
   }

   /**
    * Forwards the task to dispatch with another key pair and returns that result, updating the
    * shared counters before and after.
    */
   private static Object com_selbevia_origo_analytics_data_sds_roomdb_CountTask$call$1(Object[] args) {
      CountTask task = (CountTask) args[0];
      int unused = 2 % 2;
      int counter = state;
      int mixed = counter & ~25 | 0x19 & ~counter;
      int carry = (counter & 0x19) << 1;
      int next = (mixed ^ carry) + ((mixed & carry) << 1);
      lastState = next % 128;
      if (next % 2 == 0) {

      }

      Object result = (Integer) dispatch(new Object[]{task}, -2080896519 * 1690147892, 2080896519 * -1429916693, System.identityHashCode(task));
      int counter2 = lastState;
      int offset = -119;
      int masked = counter2 & -offset;
      int positive = -offset;
      int negated = -(counter2 ^ positive | counter2 & positive);
      int next2 = (masked & -negated) + (masked | -negated);
      state = next2 % 128;
      if (next2 % 2 != 0) {

      }

      return result;
   }

   /**
    * The cast to T is erased at run time, so the original Throwable is thrown as it is. The
    * RuntimeException return type only lets callers write throw rethrow(e).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T) throwable;
   }

   // Selects the implementation from the encoded key pair.
   public static Object dispatch(Object[] args, int first, int second, int identity) {
      Object result;
      // A value of exactly 1 runs call$0, and any other value runs call$1.
      switch(610 + 306 * first + 306 * second + 305 * (~(first | second) | ~(first | identity)) + 305 * (~second | ~(~identity | first))) {
         case 1:
            result = com_selbevia_origo_analytics_data_sds_roomdb_CountTask$call$0(args);
            break;
         default:
            result = com_selbevia_origo_analytics_data_sds_roomdb_CountTask$call$1(args);
            break;
      }

      return result;
   }
}
