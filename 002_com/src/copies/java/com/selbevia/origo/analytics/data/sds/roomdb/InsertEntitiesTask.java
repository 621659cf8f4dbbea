/*
 * Inserts an array of entities through the DAO's insertionAdapter in a single transaction and
 * returns Unit. call() goes through dispatch: one body forwards back to dispatch with a new key
 * pair, and the other does the insert. A failure during the insert ends the transaction without
 * marking it successful, so no row from the array is kept, and the error then leaves unchanged
 * through rethrow. The static counters are shared by all instances and only choose between
 * equivalent branches.
 */
package com.selbevia.origo.analytics.data.sds.roomdb;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class InsertEntitiesTask implements Callable<Unit> {

   /**
    * Handed to the adapter as a whole, so all rows commit together or none do.
    */
   private MelSdsEntity[] entities;
   private MelSdsDaoImpl daoImpl;
   // Rolling counters that steer the redundant branches below.
   private static int state = 0;
   private static int lastState = 1;

   InsertEntitiesTask(MelSdsDaoImpl daoImpl, MelSdsEntity[] entities) {
      this.daoImpl = daoImpl;
      this.entities = entities;
   }

   @Override
   public final Unit call() throws Exception {
      Unit dispatch = (Unit)dispatch(new Object[]{this}, -1421560953 * -1405065545, 1421560953 * -1405065545, System.identityHashCode(this));
      return dispatch;
   }

   private static Object com_selbevia_origo_analytics_data_sds_roomdb_InsertEntitiesTask$call$0(Object[] args) {
      InsertEntitiesTask task = (InsertEntitiesTask) args[0];
      int unused = 2 % 2;
      int counter = state;
      int offset = -(-55);
      int negated = -(offset & ~-1 | ~0 & ~offset);
      int sum = ((counter | negated) << 1) - (counter ^ negated);
      int next = ((sum | -1) << 1) - (sum ^ -1);
      lastState = next % 128;
      if (next % 2 == 0) {

      }

      // Forwards the task to dispatch with another key pair and returns that result.
      Unit unit = (Unit)dispatch(new Object[]{task}, -2041531181 * -47679797, 2041531181 * 317109104, System.identityHashCode(task));
      int counter2 = lastState;
      int next2 = (counter2 ^ 0x53) + ((counter2 & 0x53) << 1);
      state = next2 % 128;
      switch (next2 % 2 != 0 ? 0 : 1) {
         case 1:
            return unit;
         default:
            try {
               int length = ((Object[]) null).length;
               return unit;
            } catch (Throwable error) {
               throw error;
            }
      }
   }

   private static Object com_selbevia_origo_analytics_data_sds_roomdb_InsertEntitiesTask$call$1(Object[] args) {
      try {
         InsertEntitiesTask task = (InsertEntitiesTask) args[0];
         int unused = 2 % 2;
         int counter = lastState;
         int low = counter & 0x59;
         int high = counter ^ 0x59 | counter & 0x59;
         int next = (low ^ high) + ((low & high) << 1);
         state = next % 128;
         Unit unit;
         done: {
            Throwable failure;
            // Both cases perform the same transactional insert. The parity of next only decides
            // what happens after it succeeds.
            switch (next % 2 != 0 ? 1 : 0) {
               case 0: {
                  task.daoImpl.database.beginTransaction();
                  Unit inserted;
                  try {
                     // Inserts the whole array; any exception is caught below before the
                     // transaction is marked successful.
                     task.daoImpl.insertionAdapter.insert(task.entities);
                     task.daoImpl.database.setTransactionSuccessful();
                     inserted = Unit.INSTANCE;
                  } catch (Throwable error) {
                     failure = error;
                     break;
                  }
                  // On success the transaction ends after setTransactionSuccessful, which commits
                  // the inserted rows.
                  task.daoImpl.database.endTransaction();
                  unit = inserted;
                  break done;
               }
               default: {
                  task.daoImpl.database.beginTransaction();
                  Unit inserted;
                  try {
                     task.daoImpl.insertionAdapter.insert(task.entities);
                     task.daoImpl.database.setTransactionSuccessful();
                     inserted = Unit.INSTANCE;
                  } catch (Throwable error) {
                     failure = error;
                     break;
                  }
                  task.daoImpl.database.endTransaction();
                  unit = inserted;
                  try {
                     int length = ((Object[]) null).length;
                     break done;
                  } catch (Throwable error) {
                     throw error;
                  }
               }
            }
            // Reached only from a caught insert failure. Because the transaction was never marked
            // successful, ending it rolls back every row of the array before the original error is
            // thrown.
            task.daoImpl.database.endTransaction();
            throw failure;
         }

         int counter2 = lastState;
         int negated = -(~(0x3f & ~0) & (0x3f | 0xffffffff));
         int sum = (counter2 ^ negated) + ((counter2 & negated) << 1);
         int next2 = (sum ^ -1) + ((sum & -1) << 1);
         state = next2 % 128;
         switch (next2 % 2 != 0 ? 0 : 1) {
            case 1:
               return unit;
            default:
               try {
                  int trap = 80 / 0;
                  return unit;
               } catch (Throwable error) {
                  throw error;
               }
         }
      } catch (Throwable error) {
         // Checked exceptions from the insert pass through unchanged and are not wrapped in a
         // RuntimeException.
         throw rethrow(error);
      }
   }

   // Selects the implementation from the encoded key pair.
   public static Object dispatch(Object[] args, int first, int second, int identity) {
      Object result;
      // A value of exactly 1 runs call$1, and any other value runs call$0.
      switch(960 * first + -1917 * second + 959 * (~(~second | ~identity) | ~(first | identity)) + -959 * ~second + 959 * (~(~second | identity) | ~(~identity | first))) {
         case 1:
            result = com_selbevia_origo_analytics_data_sds_roomdb_InsertEntitiesTask$call$1(args);
            break;
         default:
            result = com_selbevia_origo_analytics_data_sds_roomdb_InsertEntitiesTask$call$0(args);
            break;
      }

      return result;
   }

   /**
    * The generic cast is erased at run time, so the Throwable it receives is the one that
    * propagates.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T) throwable;
   }
}
