/*
 * Runs the DAO's precompiled deleteStatement inside a database transaction and returns Unit.
 * call() goes through dispatch, which selects either the body that does the delete or a body that
 * calls dispatch again with a new key pair. The static counters are shared by all instances and
 * only choose between equivalent branches.
 */
package com.selbevia.origo.analytics.data.sds.roomdb;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class DeleteAllTask implements Callable<Unit> {

   private MelSdsDaoImpl daoImpl;
   // Rolling counters that steer the redundant branches below.
   private static int state = 0;
   private static int lastState = 1;

   DeleteAllTask(MelSdsDaoImpl daoImpl) {
      this.daoImpl = daoImpl;
   }

   @Override
   public final Unit call() throws Exception {
      Unit dispatch = (Unit)dispatch(new Object[]{this}, 1569781107 * -971430017, -1569781107 * -971430017, System.identityHashCode(this));
      return dispatch;
   }

   private static Object com_selbevia_origo_analytics_data_sds_roomdb_DeleteAllTask$call$0(Object[] args) {
      DeleteAllTask task = (DeleteAllTask) args[0];
      int unused = 2 % 2;
      int sum = lastState - ~117;
      int offset = -1;
      int next = (sum ^ offset) + ((sum & offset) << 1);
      state = next % 128;
      if (next % 2 != 0) {

      }

      // The statement is acquired before the transaction begins. The finally block gives it back
      // even if the update throws.
      SupportSQLiteStatement statement = task.daoImpl.deleteStatement.acquire();
      task.daoImpl.database.beginTransaction();

      Unit unit;
      try {
         statement.executeUpdateDelete();
         // The transaction is marked successful only after executeUpdateDelete returns. If the
         // update throws, this is skipped and endTransaction rolls the change back.
         task.daoImpl.database.setTransactionSuccessful();
         unit = Unit.INSTANCE;
      } finally {
         // The transaction ends before the statement is released, on both the normal path and the
         // failure path.
         task.daoImpl.database.endTransaction();
         task.daoImpl.deleteStatement.release(statement);
      }

      int counter = lastState;
      int low = counter ^ 0x5b;
      int carry = (counter & 0x5b) << 1;
      int next2 = (low ^ carry) + ((low & carry) << 1);
      state = next2 % 128;
      switch (next2 % 2 != 0 ? 70 : 84) {
         case 70:
            try {
               ((Object) null).hashCode();
               return unit;
            } catch (Throwable error) {
               throw error;
            }
         default:
            return unit;
      }
   }

   /**
    * Forwards the task to dispatch with another key pair and returns that result unchanged.
    */
   private static Object com_selbevia_origo_analytics_data_sds_roomdb_DeleteAllTask$call$1(Object[] args) {
      DeleteAllTask task = (DeleteAllTask) args[0];
      int unused = 2 % 2;
      int counter = state;
      int next = ((counter ^ 0x21 | counter & 0x21) << 1) - ~-(~(counter & 0x21) & (counter | 0x21)) - 1;
      lastState = next % 128;
      if (next % 2 == 0) {

      }

      Object result = (Unit) dispatch(new Object[]{task}, -1596526853 * 1941876556, 1596526853 * 1129366297, System.identityHashCode(task));
      int counter2 = state;
      int next2 = (counter2 & 1) + (counter2 | 1);
      lastState = next2 % 128;
      if (next2 % 2 == 0) {

      }

      return result;
   }

   // Selects the implementation from the encoded key pair.
   public static Object dispatch(Object[] args, int first, int second, int identity) {
      Object result;
      // A value of exactly 1 runs call$0, and any other value runs call$1.
      switch(-830 * first + 832 * second + -831 * (~(~second | ~identity) | ~(first | second | identity)) + -1662 * ~(~second | first | identity)
            + 831 * (~(~first | ~identity) | ~(first | identity) | ~(second | identity))) {
         case 1:
            result = com_selbevia_origo_analytics_data_sds_roomdb_DeleteAllTask$call$0(args);
            break;
         default:
            result = com_selbevia_origo_analytics_data_sds_roomdb_DeleteAllTask$call$1(args);
            break;
      }

      return result;
   }
}
