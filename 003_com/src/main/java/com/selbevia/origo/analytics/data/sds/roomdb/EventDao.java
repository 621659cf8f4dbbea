/*
 * Declares Room's data access for the events table, where MelSdsEntity batches are inserted, read
 * back in limited batches, counted, and removed by custom_id, by trigger time or all at once. Each
 * method takes a Continuation and returns Object, the form of a Kotlin suspend function, so
 * coroutine callers suspend until the query completes.
 */
package com.selbevia.origo.analytics.data.sds.roomdb;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface EventDao {
    /**
     * REPLACE means an incoming row that conflicts with a stored key overwrites that row instead
     * of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @Nullable
    Object insertEvents(@NotNull MelSdsEntity[] events, @NotNull Continuation<? super Unit> continuation);

    /**
     * Without ORDER BY, SQLite does not guarantee which rows fill the limit.
     */
    @Query("SELECT * FROM events LIMIT :limit")
    @Nullable
    Object getEvents(int limit, @NotNull Continuation<? super List<MelSdsEntity>> continuation);

    @Query("SELECT COUNT(*) FROM events")
    @Nullable
    Object getEventCount(@NotNull Continuation<? super Integer> continuation);

    @Query("DELETE FROM events WHERE custom_id = :customId")
    @Nullable
    Object deleteByCustomId(@NotNull String customId, @NotNull Continuation<? super Unit> continuation);

    @Query("DELETE FROM events WHERE custom_id IN (:customIds)")
    @Nullable
    Object deleteByCustomIds(@NotNull List<String> customIds, @NotNull Continuation<? super Unit> continuation);

    /**
     * The comparison is inclusive, so a cutoff of 1000 also deletes events triggered at exactly
     * 1000.
     */
    @Query("DELETE from events where event_trigger_timestamp<=:dataStorageTimeStamp")
    @Nullable
    Object deleteOlderThan(long dataStorageTimeStamp, @NotNull Continuation<? super Unit> continuation);

    @Query("DELETE FROM events")
    @Nullable
    Object deleteAll(@NotNull Continuation<? super Unit> continuation);
}
