/*
 * Binds a timestamp to the DAO's clearStatement2 and runs it as an update/delete inside a
 * transaction, returning Unit. call() goes through dispatch, which selects either this working
 * body or a body that calls dispatch again with another key pair. The statement is acquired and
 * bound before the transaction, and it is released in a finally block. The static counters are
 * shared by all instances and only steer equivalent branches.
 */
package com.selbevia.origo.analytics.data.sds.roomdb;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class DeleteByTimestampTask implements Callable<Unit> {

   private MelSdsDaoImpl daoImpl;
   /**
    * Bound as a long to the statement's first parameter, without any range check.
    */
   private long timestamp;
   // Rolling counters that steer the redundant branches below.
   private static int state = 0;
   private static int lastState = 1;

   DeleteByTimestampTask(MelSdsDaoImpl daoImpl, long timestamp) {
      this.daoImpl = daoImpl;
      this.timestamp = timestamp;
   }

   @Override
   public final Unit call() throws Exception {
      Unit dispatch = (Unit)dispatch(new Object[]{this}, 1464803185 * 529744360, -1464803185 * 1776779351, System.identityHashCode(this));
      return dispatch;
   }

   private static Object com_selbevia_origo_analytics_data_sds_roomdb_DeleteByTimestampTask$call$0(Object[] args) {
      DeleteByTimestampTask task = (DeleteByTimestampTask) args[0];
      int unused = 2 % 2;
      int counter = state;
      int mixed = counter ^ ~89;
      int next = (counter & 0x59) - ~(counter ^ 0x59 | counter & 0x59) - 1;
      lastState = next % 128;
      if (next % 2 == 0) {

      }

      SupportSQLiteStatement statement = task.daoImpl.clearStatement2.acquire();
      // Parameter index 1 is the first placeholder, so the timestamp fills the only parameter this
      // code binds.
      statement.bindLong(1, task.timestamp);
      task.daoImpl.database.beginTransaction();

      Unit unit;
      try {
         statement.executeUpdateDelete();
         // Reached only if the update did not throw. Otherwise the transaction ends unmarked and
         // its change is discarded.
         task.daoImpl.database.setTransactionSuccessful();
         unit = Unit.INSTANCE;
      } finally {
         // The transaction ends before the statement is released, on every exit path.
         task.daoImpl.database.endTransaction();
         task.daoImpl.clearStatement2.release(statement);
      }

      int counter2 = state;
      int offset = -93;
      int positive = -offset;
      int positive2 = -offset;
      int next2 = ((counter2 ^ positive | counter2 & positive) << 1) - (~(counter2 & positive2) & (counter2 | positive2));
      lastState = next2 % 128;
      if (next2 % 2 == 0) {

      }

      return unit;
   }

   /**
    * Forwards the task to dispatch with a second key pair and returns that result.
    */
   private static Object com_selbevia_origo_analytics_data_sds_roomdb_DeleteByTimestampTask$call$1(Object[] args) {
      DeleteByTimestampTask task = (DeleteByTimestampTask) args[0];
      int unused = 2 % 2;
      int counter = state;
      int offset = -45;
      int positive = -offset;
      int positive2 = -offset;
      int next = ((counter ^ positive | counter & positive) << 1) - (counter & ~positive2 | positive2 & ~counter);
      lastState = next % 128;
      if (next % 2 == 0) {

      }

      Object result = (Unit) dispatch(new Object[]{task}, -1092147415 * 712022309, 1092147415 * 712022309, System.identityHashCode(task));
      int counter2 = state;
      int next2 = (counter2 & ~75 | 0x4b & ~counter2) - ~((counter2 & 0x4b) << 1) - 1;
      lastState = next2 % 128;
      if (next2 % 2 == 0) {

      }

      return result;
   }

   // Selects the implementation from the encoded key pair.
   public static Object dispatch(Object[] args, int first, int second, int identity) {
      Object result;
      // A value of exactly 1 runs call$1, and any other value runs call$0.
      switch(-520 * first + 522 * second + 521 * ~(~first | second | identity) + -1042 * ~(~second | first) + 521 * (~(~second | first) | ~(~first | ~identity | second))) {
         case 1:
            result = com_selbevia_origo_analytics_data_sds_roomdb_DeleteByTimestampTask$call$1(args);
            break;
         default:
            result = com_selbevia_origo_analytics_data_sds_roomdb_DeleteByTimestampTask$call$0(args);
            break;
      }

      return result;
   }
}
