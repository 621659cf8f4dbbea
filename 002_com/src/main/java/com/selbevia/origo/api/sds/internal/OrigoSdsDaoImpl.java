package com.selbevia.origo.api.sds.internal;

import android.os.CancellationSignal;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room implementation of {@link OrigoSdsDao}: the queries of its annotations, run by the callables
 * of this package on the database's executors.
 */
public final class OrigoSdsDaoImpl implements OrigoSdsDao {
    final RoomDatabase database;
    final EntityInsertionAdapter<OrigoSdsEntity> insertionAdapter;
    /** updateSdsData: binds data, dateTime, type. */
    final SharedSQLiteStatement clearStatement;
    /** deleteSdsByType: binds type. */
    final SharedSQLiteStatement removeStatement;
    /** deleteOldestSdsData: binds type, limit. */
    final SharedSQLiteStatement updateStatement;

    public OrigoSdsDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<OrigoSdsEntity>(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `origo_table` (`dateTime`,`sdsData`,`sdsType`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, OrigoSdsEntity entity) {
                statement.bindLong(1, entity.getDateTime());
                statement.bindString(2, entity.getSdsData());
                statement.bindString(3, entity.getSdsType());
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "Update origo_table SET sdsData = ?, dateTime = ? WHERE sdsType = ?";
            }
        };
        this.removeStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "Delete from origo_table WHERE sdsType = ?";
            }
        };
        this.updateStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "Delete from origo_table WHERE dateTime IN (SELECT dateTime FROM origo_table WHERE sdsType = ? ORDER BY dateTime ASC limit ?)";
            }
        };
    }

    /** The type converters the DAO needs: none. */
    public static List<Class<?>> getEntityClasses() {
        return Collections.emptyList();
    }

    @Override
    public Object insertEntries(OrigoSdsEntity[] entries, Continuation<? super Unit> completion) {
        return CoroutinesRoom.execute(database, true, (Callable) new InsertEntitiesCallable(this, entries), (Continuation) completion);
    }

    @Override
    public Object updateSdsData(long dateTime, String data, String type, Continuation<? super Unit> completion) {
        return CoroutinesRoom.execute(database, true, (Callable) new UpdateEntryCallable(this, data, dateTime, type), (Continuation) completion);
    }

    @Override
    public Object selectAllSdsData(String type, Continuation<? super List<String>> completion) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select sdsData from origo_table WHERE sdsType = ? ORDER BY dateTime ASC", 1);
        query.bindString(1, type);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, (Callable) new QueryStringsCallable(this, query), (Continuation) completion);
    }

    @Override
    public Object selectFirstSdsData(String type, Continuation<? super String> completion) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select sdsData from origo_table WHERE sdsType = ? ORDER BY dateTime ASC", 1);
        query.bindString(1, type);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, (Callable) new QueryStringColumnCallable(this, query), (Continuation) completion);
    }

    @Override
    public Object selectSdsDataLimited(int limit, String type, Continuation<? super List<String>> completion) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select sdsData from origo_table WHERE sdsType = ? ORDER BY dateTime ASC LIMIT ?", 2);
        query.bindString(1, type);
        query.bindLong(2, limit);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, (Callable) new QueryStringsCallable(this, query), (Continuation) completion);
    }

    @Override
    public Object deleteOldestSdsData(int limit, String type, Continuation<? super Unit> completion) {
        return CoroutinesRoom.execute(database, true, (Callable) new UpdateStringIntCallable(this, type, limit), (Continuation) completion);
    }

    @Override
    public Object deleteSdsByType(String type, Continuation<? super Unit> completion) {
        return CoroutinesRoom.execute(database, true, (Callable) new DeleteByKeyCallable(this, type), (Continuation) completion);
    }

    @Override
    public Object deleteSdsByTypes(List<String> types, Continuation<? super Unit> completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                StringBuilder sql = StringUtil.newStringBuilder();
                sql.append("DELETE FROM origo_table WHERE sdsType IN (");
                StringUtil.appendPlaceholders(sql, types.size());
                sql.append(")");
                SupportSQLiteStatement statement = database.compileStatement(sql.toString());
                int index = 1;
                for (String type : types) {
                    statement.bindString(index++, type);
                }
                database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, (Continuation) completion);
    }
}
