/*
 * Binds a custom id to the first parameter of the DAO's clearStatement and runs it as an
 * update/delete inside a transaction, returning Unit. call() goes through dispatch, which selects
 * either this working body or a body that calls dispatch again. Binding happens before the
 * transaction starts, and the finally block always ends the transaction and returns the statement.
 * The static counters are shared by all instances and only steer equivalent branches.
 */
package com.selbevia.origo.analytics.data.sds.roomdb;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class DeleteByCustomIdTask implements Callable<Unit> {

   private MelSdsDaoImpl daoImpl;
   /**
    * May be null; parameter 1 is then bound to SQL NULL instead of a string.
    */
   private String customId;
   // Rolling counters that steer the redundant branches below.
   private static int state = 0;
   private static int lastState = 1;

   DeleteByCustomIdTask(MelSdsDaoImpl daoImpl, String customId) {
      this.daoImpl = daoImpl;
      this.customId = customId;
   }

   @Override
   public final Unit call() throws Exception {
      Unit dispatch = (Unit)dispatch(new Object[]{this}, 1265082495 * -281705246, -1265082495 * -1906481821, System.identityHashCode(this));
      return dispatch;
   }

   private static Object com_selbevia_origo_analytics_data_sds_roomdb_DeleteByCustomIdTask$call$0(Object[] args) {
      DeleteByCustomIdTask task = (DeleteByCustomIdTask) args[0];
      int unused = 2 % 2;
      int counter = state;
      int next = (counter ^ 0x6f) + ((counter & 0x6f) << 1);
      lastState = next % 128;
      if (next % 2 == 0) {

      }

      SupportSQLiteStatement statement = task.daoImpl.clearStatement.acquire();
      // A null id selects 52 and a non-null id selects 42. Both inner branches of the null case
      // make the same bindNull call.
      switch((task.customId == null ? 52 : 42)) {
         case 52: {
            int counter2 = state;
            int offset = -55;
            int next2 = ((counter2 | -offset) << 1) - (counter2 ^ -offset);
            lastState = next2 % 128;
            switch (next2 % 2 == 0 ? 35 : 88) {
               case 35:
                  statement.bindNull(1);
                  break;
               default:
                  statement.bindNull(1);
                  break;
            }

            int unused2 = 2 % 2;
            break;
         }
         default: {
            // SQLite parameter indexes start at 1, so this fills the statement's first
            // placeholder.
            statement.bindString(1, task.customId);
            int counter2 = state;
            int next2 = (counter2 & 0x57) - ~(counter2 ^ 0x57 | counter2 & 0x57) - 1;
            lastState = next2 % 128;
            if (next2 % 2 == 0) {

            }

            int unused2 = 2 % 2;
            break;
         }
      }

      // The transaction begins only after the parameter is bound. A failed bind therefore leaves
      // no transaction open, although the statement has already been acquired.
      task.daoImpl.database.beginTransaction();

      Unit unit;
      try {
         statement.executeUpdateDelete();
         // This runs only if the update returned without throwing. Otherwise endTransaction
         // discards the change.
         task.daoImpl.database.setTransactionSuccessful();
         unit = Unit.INSTANCE;
      } finally {
         // Ending the transaction and then releasing the statement runs on every path, so the
         // statement is always returned to the DAO.
         task.daoImpl.database.endTransaction();
         task.daoImpl.clearStatement.release(statement);
      }

      int counter3 = lastState;
      int offset = -123;
      int positive = -offset;
      int positive2 = -offset;
      int mixed = counter3 ^ ~positive2;
      int next3 = (counter3 & ~positive | positive & ~counter3) - ~-(-((counter3 & positive2) << 1)) - 1;
      state = next3 % 128;
      switch (next3 % 2 != 0 ? 0 : 1) {
         case 1:
            return unit;
         default:
            try {
               int trap = 76 / 0;
               return unit;
            } catch (Throwable error) {
               throw error;
            }
      }
   }

   private static Object com_selbevia_origo_analytics_data_sds_roomdb_DeleteByCustomIdTask$call$1(Object[] args) {
      DeleteByCustomIdTask task = (DeleteByCustomIdTask) args[0];
      int unused = 2 % 2;
      int counter = state;
      int mixed = counter ^ ~55;
      int next = (counter & ~55 | 0x37 & ~counter) - ~-(-((counter & 0x37) << 1)) - 1;
      lastState = next % 128;
      Unit unit;
      // Both branches make the same dispatch call with the same keys; the parity of next only
      // decides what follows it.
      switch(next % 2 == 0 ? 0 : 1) {
         case 0: {
            unit = (Unit) dispatch(new Object[]{task}, -1692240171 * 573963820, 1692240171 * 573963820, System.identityHashCode(task));
            try {
               int trap = 82 / 0;
               break;
            } catch (Throwable error) {
               throw error;
            }
         }
         default: {
            unit = (Unit) dispatch(new Object[]{task}, -1692240171 * 573963820, 1692240171 * 573963820, System.identityHashCode(task));
            break;
         }
      }

      return unit;
   }

   // Selects the implementation from the encoded key pair.
   public static Object dispatch(Object[] args, int first, int second, int identity) {
      Object result;
      // In this class the mapping is reversed: a value of 1 runs call$1, and any other value runs
      // call$0.
      switch(784 * first + -782 * second + -783 * ~second + -783 * ~(~first | ~identity | second) + 783 * (~first | ~(~identity | second))) {
         case 1:
            result = com_selbevia_origo_analytics_data_sds_roomdb_DeleteByCustomIdTask$call$1(args);
            break;
         default:
            result = com_selbevia_origo_analytics_data_sds_roomdb_DeleteByCustomIdTask$call$0(args);
            break;
      }

      return result;
   }
}
