package com.selbevia.origo.api.sds.internal;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/** The secured data storage database: one table of OrigoSdsEntity rows (origo_table). */
@Database(entities = {OrigoSdsEntity.class}, version = 1, exportSchema = false)
public abstract class OrigoSdsDatabase extends RoomDatabase {
    private static volatile OrigoSdsDatabase instance;

    public abstract OrigoSdsDao origoSdsDao();

    /** The one database of the app, opened on first use. */
    public static OrigoSdsDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (OrigoSdsDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), OrigoSdsDatabase.class,
                            "origo_sds.db").build();
                }
            }
        }
        return instance;
    }
}
