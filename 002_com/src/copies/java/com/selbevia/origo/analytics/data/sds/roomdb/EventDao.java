/*
 * Declares the Room queries on the events table: insert, a limited select, a row count, and
 * deletes by custom id, by id list, by timestamp cutoff or of all rows. Each method takes a
 * Continuation and returns Object, which is the shape of Kotlin suspend functions. The Callable
 * task classes in this package each carry one such operation's body.
 */
package com.selbevia.origo.analytics.data.sds.roomdb;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface EventDao {

   /**
    * onConflict = 1 is Room's REPLACE strategy, so a row whose key already exists is overwritten.
    */
   @Nullable
   @Insert(onConflict = 1)
   Object insertAll(@NotNull MelSdsEntity[] entities, @NotNull Continuation<? super Unit> continuation);

   @Nullable
   @Query("SELECT * FROM events LIMIT :limit")
   Object selectLimited(int limit, @NotNull Continuation<? super List<MelSdsEntity>> continuation);

   @Nullable
   @Query("SELECT COUNT(*) FROM events")
   Object count(@NotNull Continuation<? super Integer> continuation);

   @Nullable
   @Query("DELETE FROM events WHERE custom_id = :customId")
   Object deleteByCustomId(@NotNull String customId, @NotNull Continuation<? super Unit> continuation);

   @Nullable
   @Query("DELETE FROM events WHERE custom_id IN (:customIds)")
   Object deleteByCustomIds(@NotNull List<String> customIds, @NotNull Continuation<? super Unit> continuation);

   /**
    * The comparison is <=, so a row stamped exactly at the cutoff is deleted too. For a cutoff of
    * 1000, rows at 999 and 1000 go and a row at 1001 stays.
    */
   @Query(
      value = "DELETE from events where event_trigger_timestamp<=:dataStorageTimeStamp"
   )
   @Nullable
   Object deleteOlderThan(long dataStorageTimeStamp, @NotNull Continuation<? super Unit> continuation);

   @Nullable
   @Query("DELETE FROM events")
   Object deleteAll(@NotNull Continuation<? super Unit> continuation);
}
