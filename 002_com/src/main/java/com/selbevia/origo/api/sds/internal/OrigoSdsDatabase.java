package com.selbevia.origo.api.sds.internal;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/** The secured data storage database: one table of OrigoSdsEntity rows (origo_table). */
@Database(entities = {OrigoSdsEntity.class}, version = 1, exportSchema = false)
public abstract class OrigoSdsDatabase extends RoomDatabase {
    public abstract OrigoSdsDao origoSdsDao();
}
