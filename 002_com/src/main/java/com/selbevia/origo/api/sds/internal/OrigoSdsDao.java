/*
 * Stores and retrieves string payloads in the Room table origo_table, grouping rows by an sdsType
 * string and ordering them by a dateTime number. Every method is a suspending call that must run
 * in a Kotlin coroutine. Reads return rows oldest first, so callers can cap the stored data with
 * selectSdsDataLimited and deleteOldestSdsData.
 */
package com.selbevia.origo.api.sds.internal;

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
public interface OrigoSdsDao {

    /**
     * A row whose key clashes with an existing one is skipped without error, so existing rows are
     * changed only through updateSdsData.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    @Nullable
    Object insertEntries(@NotNull OrigoSdsEntity[] entries, @NotNull Continuation<? super Unit> $completion);

    /**
     * Every row of the given type gets the same data and timestamp.
     */
    @Query("Update origo_table SET sdsData = :data, dateTime = :dateTime WHERE sdsType = :type")
    @Nullable
    Object updateSdsData(long dateTime, @NotNull String data, @NotNull String type, @NotNull Continuation<? super Unit> $completion);

    @Query("Select sdsData from origo_table WHERE sdsType = :type ORDER BY dateTime ASC")
    @Nullable
    Object selectAllSdsData(@NotNull String type, @NotNull Continuation<? super List<String>> $completion);

    /**
     * Yields only the sdsData of the first row of the sorted result, which is the oldest row.
     */
    @Query("Select sdsData from origo_table WHERE sdsType = :type ORDER BY dateTime ASC")
    @Nullable
    Object selectFirstSdsData(@NotNull String type, @NotNull Continuation<? super String> $completion);

    @Query("Select sdsData from origo_table WHERE sdsType = :type ORDER BY dateTime ASC LIMIT :limit")
    @Nullable
    Object selectSdsDataLimited(int limit, @NotNull String type, @NotNull Continuation<? super List<String>> $completion);

    /**
     * The subquery picks the limit oldest timestamps of the type, and then every row whose
     * dateTime matches one of them is deleted.
     */
    @Query("Delete from origo_table WHERE dateTime IN (SELECT dateTime FROM origo_table WHERE sdsType = :type ORDER BY dateTime ASC limit :limit)")
    @Nullable
    Object deleteOldestSdsData(int limit, @NotNull String type, @NotNull Continuation<? super Unit> $completion);

    @Query("Delete from origo_table WHERE sdsType = :type")
    @Nullable
    Object deleteSdsByType(@NotNull String type, @NotNull Continuation<? super Unit> $completion);

    /**
     * Room expands the list into the IN clause, so an empty list deletes nothing.
     */
    @Query("DELETE FROM origo_table WHERE sdsType IN (:types)")
    @Nullable
    Object deleteSdsByTypes(@NotNull List<String> types, @NotNull Continuation<? super Unit> $completion);

}
