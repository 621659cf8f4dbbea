/*
 * Implements a Room database: createOpenHelper wires a RoomOpenHelper into the configured SQLite
 * helper factory, createInvalidationTracker watches one table, clearAllTables runs statements
 * inside a transaction, and dao() hands out one lazily built SdsDao. Identity hashes, the table
 * name and SQL text are produced at run time by decodeString, which fills a one-element output
 * array using a static alphabet, an offset argument and a shift fetched through cached reflective
 * calls. dao() and getRequiredAutoMigrationSpecs both go through dispatch5, whose arithmetic
 * selector picks the DAO factory or an empty set. The static counters nextIndex and stateIndex are
 * shared and rewritten by most methods.
 */
package com.selbevia.origo.api.sds.internal;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.stream.cipher.Bounds;
import com.app.archive.loader.ReflectionBridge;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class OrigoSdsDatabase_Impl extends OrigoSdsDatabase {
   /**
    * Volatile so the unlocked first read in createDao sees a DAO that another thread fully
    * published inside the synchronized block.
    */
   private volatile SdsDao _sdsDao;
   /**
    * Alphabet that decodeString remaps character by character before indexing into it; when null,
    * the remapping is skipped and the array is indexed as it is.
    */
   private static char[] cipherChars;
   /**
    * When true, decodeString reads its byte argument; when false, it reads the char or int
    * argument, depending on decodeForward.
    */
   private static boolean decodeFlag;
   /**
    * Paired with stateIndex; every update stores a sum modulo 128, so both stay within 0 to 127
    * whatever order the methods run in.
    */
   static int nextIndex;
   static int stateIndex;
   /**
    * seedA and seedB form a second counter pair that only decodeString touches; it is also kept
    * within 0 to 127.
    */
   private static int seedA;
   private static int seedB;
   /**
    * Passed as the sole argument to the reflective call that yields decodeString's shift.
    */
   private static int key;
   private static boolean decodeForward;
   /**
    * Read by decodeCipherString as successive deltas; set by initCipher, which the static
    * initializer runs first.
    */
   private static byte[] cipherBytes;
   private static int cipherOffset;

   /**
    * Decodes the identity hash and the legacy hash first, because RoomOpenHelper takes both in its
    * constructor. It then builds the SQLite configuration around that callback and lets the
    * factory from the DatabaseConfiguration create the helper.
    */
   @NonNull
   @Override
   protected final SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
      int filler = 2 % 2;
      // The delegate receives this database instance and is handed to RoomOpenHelper below as its
      // schema callback.
      OrigoSdsDatabase_Impl$4 openDelegate = new OrigoSdsDatabase_Impl$4(this);
      Object[] identityHashOut = new Object[1];
      decodeString(null, 127 + (ViewConfiguration.getTouchSlop() >> 8), null, "", identityHashOut);
      // intern() returns the pooled canonical copy of the decoded text; the one-element array is
      // decodeString's only output channel.
      String identityHash = ((String) identityHashOut[0]).intern();
      Object[] legacyHashOut = new Object[1];
      decodeString(null, 127 + KeyEvent.getDeadChar(0, 0), null, "", legacyHashOut);
      RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, openDelegate, identityHash, ((String) legacyHashOut[0]).intern());
      // The helper reuses the context and database name from the incoming configuration; only the
      // callback is new.
      SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
      SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
      // Worked example: with nextIndex at its initial 0, counter is 87 and stateIndex becomes 87.
      // The odd counter selects branch 0, the path that returns the helper.
      int counter = nextIndex + 87;
      stateIndex = counter % 128;
      byte branch;
      if(counter % 2 == 0) {
         branch = 1;
      } else {
         branch = 0;
      }

      switch(branch) {
      case 1:
         int trap = 74 / 0;
      default:
         return _helper;
      }
   }

   @NonNull
   @Override
   protected final InvalidationTracker createInvalidationTracker() {
      int filler = 2 % 2;
      // Both maps are empty, so no shadow tables or views are registered and the tracker watches
      // just the one decoded table name.
      HashMap shadowTablesMap = new HashMap(0);
      HashMap viewTables = new HashMap(0);
      String[] tableNames = new String[1];
      Object[] decoded = new Object[1];
      decodeString(null, 127 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), null, "", decoded);
      tableNames[0] = ((String)decoded[0]).intern();
      InvalidationTracker internalTracker = new InvalidationTracker(this, shadowTablesMap, viewTables, tableNames);
      // Advances nextIndex from stateIndex. For example, stateIndex 87 gives 212, so nextIndex
      // becomes 84, and the even sum reaches case 28.
      int counter = stateIndex + 125;
      nextIndex = counter % 128;
      switch(counter % 2 != 0? 45:28) {
      case 28:
         return internalTracker;
      default:
         ((Object) null).hashCode();
         return internalTracker;
      }
   }

   /**
    * Must run off the main thread. The writable database is fetched before the transaction so that
    * the success path and the failure path can both run their follow-up statements on the same
    * handle.
    */
   @Override
   public final void clearAllTables() {
      int filler = 2 % 2;
      int counter = nextIndex + 9;
      stateIndex = counter % 128;
      if(counter % 2 == 0) {
         ;
      }

      super.assertNotMainThread();
      SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();

      try {
         // setTransactionSuccessful is reached only when execSQL returns, so a failing statement
         // leaves the transaction to be rolled back by endTransaction.
         super.beginTransaction();
         Object[] decoded = new Object[1];
         decodeString(null, 127 + (ViewConfiguration.getEdgeSlop() >> 16), null, "", decoded);
         _db.execSQL(((String)decoded[0]).intern());
         super.setTransactionSuccessful();
      } catch (Throwable failure) {
         // The failure path repeats the success-path cleanup: end the transaction, run and close a
         // query, then run one more statement if no transaction is still open.
         super.endTransaction();
         Object[] decoded = new Object[1];
         decodeString(null, 126 - TextUtils.indexOf("", '0', 0), null, "", decoded);
         // The cursor returned by query is closed right away, and none of its rows are read.
         _db.query(((String)decoded[0]).intern()).close();
         // inTransaction stays true while an outer transaction on this connection is still open;
         // in that case the final statement is skipped.
         if(!_db.inTransaction()) {
            decoded = new Object[1];
            decodeString(null, 127 - ((PointF.length(0.0F, 0.0F) > 0.0F?1:(PointF.length(0.0F, 0.0F) == 0.0F?0:-1))), null, "", decoded);
            _db.execSQL(((String)decoded[0]).intern());
            int step = stateIndex + 91;
            nextIndex = step % 128;
            step = step % 2;
            switch(step) {
            case 0:
               step = 4 % 3;
               break;
            default:
               step = 2 % 2;
               break;
            }
         }

         // The original Throwable is rethrown after the cleanup, so callers see the statement's
         // failure rather than a normal return.
         throw failure;
      }

      // Same sequence as the catch block, reached when the transaction has been marked successful.
      super.endTransaction();
      Object[] decoded = new Object[1];
      decodeString(null, 127 - TextUtils.getCapsMode("", 0, 0), null, "", decoded);
      _db.query(((String)decoded[0]).intern()).close();
      if(!_db.inTransaction()) {
         decoded = new Object[1];
         decodeString(null, 127 + KeyEvent.keyCodeFromString(""), null, "", decoded);
         _db.execSQL(((String)decoded[0]).intern());
      }
   }

   /**
    * Registers the converters that SdsDaoImpl reports as required, keyed by the SdsDao class.
    */
   @NonNull
   @Override
   protected final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      int filler = 2 % 2;
      HashMap _typeConvertersMap = new HashMap();
      _typeConvertersMap.put(SdsDao.class, SdsDaoImpl.getRequiredConverters());
      int counter = nextIndex + 115;
      stateIndex = counter % 128;
      if(counter % 2 != 0) {
         ;
      }

      return _typeConvertersMap;
   }

   /**
    * Both constants are int products that wrap on overflow. Together with the identity hash they
    * form dispatch5's selector inputs, and the result is cast to Set.
    */
   @NonNull
   @Override
   public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
      int first = -272802581 * -1001529575;
      int second = 272802581 * -1001529575;
      return (Set)dispatch5(new Object[]{this}, first, second, System.identityHashCode(this));
   }

   /**
    * Returns a fresh empty list, so no auto migrations are supplied; the spec map argument is not
    * read.
    */
   @NonNull
   @Override
   public final List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
      int filler = 2 % 2;
      ArrayList _autoMigrations = new ArrayList();
      int counter = stateIndex + 13;
      nextIndex = counter % 128;
      if(counter % 2 != 0) {
         ;
      }

      return _autoMigrations;
   }

   /**
    * Works like getRequiredAutoMigrationSpecs but with different constants; the object dispatch5
    * returns is cast to SdsDao.
    */
   @Override
   public final SdsDao dao() {
      int first = 1608969363 * -1923436776;
      int second = -1608969363 * -1743282819;
      return (SdsDao)dispatch5(new Object[]{this}, first, second, System.identityHashCode(this));
   }

   // Accessors used by the open-helper delegate.
   static List access$600(OrigoSdsDatabase_Impl impl) {
      int filler = 2 % 2;
      int counter = nextIndex + 97;
      stateIndex = counter % 128;
      if(counter % 2 == 0) {
         ;
      }

      // Hands back the inherited mCallbacks list itself, not a copy.
      List callbacks = impl.mCallbacks;
      int nextCounter = nextIndex + 115;
      stateIndex = nextCounter % 128;
      if(nextCounter % 2 == 0) {
         ;
      }

      return callbacks;
   }

   static List access$700(OrigoSdsDatabase_Impl impl) {
      int filler = 2 % 2;
      int counter = nextIndex + 63;
      stateIndex = counter % 128;
      if(counter % 2 == 0) {
         ;
      }

      // Returns the same list as access$600; the counter updates around it differ only in their
      // constants.
      List callbacks = impl.mCallbacks;
      int nextCounter = stateIndex + 27;
      nextIndex = nextCounter % 128;
      if(nextCounter % 2 != 0) {
         int length = ((Object[]) null).length;
      }

      return callbacks;
   }

   static SupportSQLiteDatabase access$800(OrigoSdsDatabase_Impl impl, SupportSQLiteDatabase mDatabase) {
      int filler = 2 % 2;
      int counter = stateIndex + 5;
      nextIndex = counter % 128;
      // Stores the given database in the inherited mDatabase field and returns the same reference,
      // so the caller can assign it and use it in one expression.
      SupportSQLiteDatabase database = mDatabase;
      impl.mDatabase = mDatabase;
      if(counter % 2 != 0) {
         ((Object) null).hashCode();
      }

      int nextCounter = nextIndex + 121;
      stateIndex = nextCounter % 128;
      if(nextCounter % 2 == 0) {
         int trap = 11 / 0;
      }

      return database;
   }

   static void access$900(OrigoSdsDatabase_Impl impl, SupportSQLiteDatabase database) {
      int filler = 2 % 2;
      int counter = stateIndex + 101;
      nextIndex = counter % 128;
      if(counter % 2 != 0) {
         ;
      }

      // Delegates to the inherited internalInitInvalidationTracker, passing in the opened
      // database.
      impl.internalInitInvalidationTracker(database);
      int nextCounter = nextIndex + 95;
      stateIndex = nextCounter % 128;
      if(nextCounter % 2 == 0) {
         ((Object) null).hashCode();
      }
   }

   static List access$1000(OrigoSdsDatabase_Impl impl) {
      int filler = 2 % 2;
      int counter = stateIndex + 89;
      nextIndex = counter % 128;
      if(counter % 2 != 0) {
         ;
      }

      // A third accessor for the same mCallbacks list, differing from access$600 and access$700
      // only in its counter constants.
      List callbacks = impl.mCallbacks;
      int nextCounter = stateIndex + 107;
      nextIndex = nextCounter % 128;
      if(nextCounter % 2 != 0) {
         int length = ((Object[]) null).length;
      }

      return callbacks;
   }

   /**
    * Casts args[0] but never uses it, and returns a new empty HashSet, so no auto-migration specs
    * are required.
    */
   private static Object newHashSet(Object[] args) {
      OrigoSdsDatabase_Impl database = (OrigoSdsDatabase_Impl)args[0];
      int filler = 2 % 2;
      HashSet specs = new HashSet();
      int counter = nextIndex + 35;
      stateIndex = counter % 128;
      if(counter % 2 == 0) {
         int length = ((Object[]) null).length;
      }

      return specs;
   }

   /**
    * Double-checked lazy creation: the volatile read returns an existing DAO without locking. The
    * second check, made while holding the lock on the database, stops two threads from each
    * building an SdsDaoImpl.
    */
   private static Object createDao(Object[] args) {
      OrigoSdsDatabase_Impl database = (OrigoSdsDatabase_Impl)args[0];
      if(database._sdsDao != null) {
         return database._sdsDao;
      }

      SdsDao dao;
      synchronized(database) {
         if(database._sdsDao == null) {
            database._sdsDao = new SdsDaoImpl(database);
         }

         dao = database._sdsDao;
      }

      return dao;
   }

   // Picks the DAO factory or the empty migration-spec set from an opaque selector.
   public static Object dispatch5(Object[] args, int first, int second, int salt) {
      // Selector 1 runs createDao, and every other value falls through to newHashSet. Both
      // handlers receive the same args array, whose first element must be an
      // OrigoSdsDatabase_Impl.
      int selector = -1335 * first + -667 * second + -668 * (~second | ~(first | salt)) + 1336 * (first | ~(~second | salt)) + 668 * (first | salt | ~second);
      Object result;
      switch(selector) {
      case 1:
         result = createDao(args);
         break;
      default:
         result = newHashSet(args);
      }

      return result;
   }

   /**
    * Runs first in the static initializer, so cipherBytes is an empty, non-null array before any
    * decode call.
    */
   static void initCipher() {
      cipherBytes = new byte[]{};
      cipherOffset = 129;
   }

   // Decodes an obfuscated string into out[0].
   private static void decodeString(int[] intData, int offset, String charData, String byteData, Object[] out) {
      // On the char and int paths, offset is subtracted from each source element before it indexes
      // the alphabet; on the byte path it is added. The reflected shift is then subtracted, so the
      // output is the source read back to front and remapped.
      try {
         int filler = 2 % 2;
         byte[] byteValues = null;
         if(byteData != null) {
            int counter = seedA + 21;
            seedB = counter % 128;
            if(counter % 2 == 0) {
               ;
            }

            byteValues = byteData.getBytes("");
         }

         char[] charValues = null;
         if(charData != null) {
            charValues = charData.toCharArray();
         }

         // Bounds carries the loop state: cols holds the source length and rows the current
         // position. The same object is passed to the reflective calls inside the loops.
         Bounds bounds = new Bounds();
         char[] alphabet = cipherChars;
         Throwable failure;
         decode: {
            // Each alphabet character is passed to a reflected static int method and replaced by
            // the Character it returns. With the static initializer's empty alphabet, the loop
            // body does not run.
            if(alphabet != null) {
               int length = alphabet.length;
               char[] mapped = new char[length];
               int index = 0;
               while(index < length) {
                  char current = alphabet[index];
                  char mappedChar;
                  try {
                     Object[] callArgs = {(int) current};
                     // Method lookups are cached in ReflectionBridge.methodCache under a fixed int
                     // key, so loadClass and getMethod run only on the first miss and later calls
                     // reuse the cached Method.
                     Object cached = ReflectionBridge.methodCache.get(-1824687445);
                     Object method;
                     if(cached != null) {
                        method = cached;
                     } else {
                        Method lookedUp = ((Class)ReflectionBridge.loadClass(100 + KeyEvent.getDeadChar(0, 0), (char)Drawable.resolveOpacity(0, 0), 18 + TextUtils.lastIndexOf("", '0', 0, 0))).getMethod("", int.class);
                        ReflectionBridge.methodCache.put(-1824687445, lookedUp);
                        method = lookedUp;
                     }

                     mappedChar = (Character)((Method)method).invoke(null, callArgs);
                  } catch (Throwable e) {
                     // Any failure leaves the labeled block with the Throwable stored and skips
                     // all output; handling resumes after the block.
                     failure = e;
                     break decode;
                  }

                  mapped[index] = mappedChar;
                  index++;
                  int counter = seedB + 87;
                  seedA = counter % 128;
                  if(counter % 2 != 0) {
                     ;
                  }

                  int padding = 2 % 2;
               }

               alphabet = mapped;
            }

            // The shift comes from a reflected static method that is given key; that method's name
            // is produced by decodeCipherString.
            int shift;
            try {
               Object[] callArgs = {key};
               Object cached = ReflectionBridge.methodCache.get(-2049536861);
               Object method;
               if(cached != null) {
                  method = cached;
               } else {
                  Class bridgeClass = (Class)ReflectionBridge.loadClass(326 + (android.os.Process.myPid() >> 22), (char)View.MeasureSpec.makeMeasureSpec(0, 0), 27 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                  byte lengthSeed = (byte)0;
                  byte offsetSeed = (byte)lengthSeed;
                  Method lookedUp = bridgeClass.getMethod(decodeCipherString(lengthSeed, offsetSeed, (byte)(offsetSeed + 1)), int.class);
                  ReflectionBridge.methodCache.put(-2049536861, lookedUp);
                  method = lookedUp;
               }

               shift = (Integer)((Method)method).invoke(null, callArgs);
            } catch (Throwable e) {
               failure = e;
               break decode;
            }

            // decodeFlag true selects byteData; otherwise decodeForward picks charData over
            // intData. The static initializer sets decodeFlag, and nothing else in the class
            // writes it, so the byte path is the one taken.
            if(!decodeFlag) {
               if(decodeForward) {
                  int counter = seedA + 9;
                  seedB = counter % 128;
                  if(counter % 2 == 0) {
                     ;
                  }

                  char[] source = charValues;
                  bounds.cols = source.length;
                  char[] result = new char[bounds.cols];
                  bounds.rows = 0;
                  int secondCounter = seedA + 31;
                  seedB = secondCounter % 128;
                  if(secondCounter % 2 == 0) {
                     ;
                  }

                  int padding = 2 % 2;
                  while(bounds.rows < bounds.cols) {
                     // Reads the source from the end: with cols 3, rows 0 uses index 2, rows 1
                     // uses index 1 and rows 2 uses index 0.
                     result[bounds.rows] = (char)(alphabet[source[bounds.cols - 1 - bounds.rows] - offset] - shift);
                     // This loop never advances rows itself. Between iterations, only the
                     // reflected call, which receives bounds as both arguments, can change it.
                     try {
                        Object[] callArgs = new Object[2];
                        callArgs[1] = bounds;
                        callArgs[0] = bounds;
                        Object cached = ReflectionBridge.methodCache.get(271104147);
                        Object method;
                        if(cached != null) {
                           method = cached;
                        } else {
                           int classId = 1127 + TextUtils.lastIndexOf("", '0', 0);
                           char classKey = (char)View.resolveSizeAndState(0, 0, 0);
                           long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                           Class bridgeClass = (Class)ReflectionBridge.loadClass(classId, classKey, 18 + (elapsedCpuTime < 0L?-1:(elapsedCpuTime == 0L?0:1)));
                           byte lengthSeed = (byte)0;
                           byte offsetSeed = (byte)lengthSeed;
                           Method lookedUp = bridgeClass.getMethod(decodeCipherString(lengthSeed, offsetSeed, (byte)offsetSeed), Object.class, Object.class);
                           ReflectionBridge.methodCache.put(271104147, lookedUp);
                           method = lookedUp;
                        }

                        ((Method)method).invoke(null, callArgs);
                     } catch (Throwable e) {
                        failure = e;
                        break decode;
                     }
                  }

                  // out[0] is written only after the whole result is built, so a failure leaves it
                  // unset.
                  out[0] = new String(result);
                  return;
               } else {
                  int[] source = intData;
                  bounds.cols = source.length;
                  char[] result = new char[bounds.cols];
                  bounds.rows = 0;
                  while(bounds.rows < bounds.cols) {
                     int counter = seedB + 53;
                     seedA = counter % 128;
                     if(counter % 2 != 0) {
                        result[bounds.rows] = (char)(alphabet[source[(bounds.cols << 1) * bounds.rows] - offset] + shift);
                        bounds.rows %= 1;
                        continue;
                     }

                     // Same reversed read as the char path, but this branch advances rows itself.
                     result[bounds.rows] = (char)(alphabet[source[bounds.cols - 1 - bounds.rows] - offset] - shift);
                     bounds.rows++;
                  }

                  out[0] = new String(result);
                  return;
               }
            } else {
               byte[] source = byteValues;
               bounds.cols = source.length;
               char[] result = new char[bounds.cols];
               bounds.rows = 0;
               while(bounds.rows < bounds.cols) {
                  int counter = seedA + 9;
                  seedB = counter % 128;
                  if(counter % 2 == 0) {
                     result[bounds.rows] = (char)(alphabet[source[bounds.cols * 1 + bounds.rows] >> offset] << shift);
                     try {
                        Object[] callArgs = new Object[2];
                        callArgs[1] = bounds;
                        callArgs[0] = bounds;
                        Object cached = ReflectionBridge.methodCache.get(271104147);
                        Object method;
                        if(cached != null) {
                           method = cached;
                        } else {
                           float minVolume = AudioTrack.getMinVolume();
                           Class bridgeClass = (Class)ReflectionBridge.loadClass(1126 + (minVolume > 0.0F?1:(minVolume == 0.0F?0:-1)), (char)(1 + TextUtils.lastIndexOf("", '0', 0)), 20 + ImageFormat.getBitsPerPixel(0));
                           byte lengthSeed = (byte)0;
                           byte offsetSeed = (byte)lengthSeed;
                           Method lookedUp = bridgeClass.getMethod(decodeCipherString(lengthSeed, offsetSeed, (byte)offsetSeed), Object.class, Object.class);
                           ReflectionBridge.methodCache.put(271104147, lookedUp);
                           method = lookedUp;
                        }

                        ((Method)method).invoke(null, callArgs);
                        continue;
                     } catch (Throwable e) {
                        failure = e;
                        break decode;
                     }
                  }

                  // Unlike the other paths, the source byte is added to offset before indexing;
                  // the shift is still subtracted.
                  result[bounds.rows] = (char)(alphabet[source[bounds.cols - 1 - bounds.rows] + offset] - shift);
                  try {
                     Object[] callArgs = new Object[2];
                     callArgs[1] = bounds;
                     callArgs[0] = bounds;
                     Object cached = ReflectionBridge.methodCache.get(271104147);
                     Object method;
                     if(cached != null) {
                        method = cached;
                     } else {
                        int classId = 1126 + KeyEvent.getDeadChar(0, 0);
                        char classKey = (char)Color.argb(0, 0, 0, 0);
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        Class bridgeClass = (Class)ReflectionBridge.loadClass(classId, classKey, 20 + (packedPositionForChild < 0L?-1:(packedPositionForChild == 0L?0:1)));
                        byte lengthSeed = (byte)0;
                        byte offsetSeed = (byte)lengthSeed;
                        Method lookedUp = bridgeClass.getMethod(decodeCipherString(lengthSeed, offsetSeed, (byte)offsetSeed), Object.class, Object.class);
                        ReflectionBridge.methodCache.put(271104147, lookedUp);
                        method = lookedUp;
                     }

                     ((Method)method).invoke(null, callArgs);
                  } catch (Throwable e) {
                     failure = e;
                     break decode;
                  }
               }

               out[0] = new String(result);
               return;
            }
         }

         // Reflective invoke wraps exceptions from the target method in InvocationTargetException.
         // The cause, when present, is thrown instead so that the underlying failure surfaces.
         Throwable cause = failure.getCause();
         if(cause != null) {
            throw cause;
         }

         throw failure;
      } catch (Throwable thrown) {
         // rethrow lets checked Throwables escape without a throws clause on decodeString.
         throw rethrow(thrown);
      }
   }

   /**
    * The cast to T is unchecked and erased, so any Throwable, checked or not, is thrown unchanged.
    * The RuntimeException return type lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Builds a string byte by byte. The first byte is initial plus 66, and each later byte is the
    * previous one minus the next cipherBytes entry, read from index 4 minus 4 times offsetSeed
    * onward; the length is 1 minus 2 times lengthSeed.
    */
   private static String decodeCipherString(short lengthSeed, short offsetSeed, byte initial) {
      int value = initial;
      int outIndex = 0;
      value += 66;
      int readIndex = 4 - 4 * offsetSeed;
      byte[] source = cipherBytes;
      // Every call in this class passes lengthSeed 0, giving a one-byte result. The first value is
      // emitted, outIndex equals lastIndex, and the method returns before cipherBytes is indexed.
      int lastIndex = 1 - 2 * lengthSeed;
      byte[] result = new byte[lastIndex];
      lastIndex--;
      int previous = 0;
      int delta = 0;
      boolean emit;
      // With no cipher bytes, the loop starts in the non-emit step, using readIndex and lastIndex
      // as the previous value and the delta.
      if(source == null) {
         previous = readIndex;
         delta = lastIndex;
         emit = false;
      } else {
         emit = true;
      }

      while(true) {
         if(emit) {
            result[outIndex] = (byte)value;
            if(outIndex == lastIndex) {
               // The String(byte[], int) constructor sets the high byte of each char to 0, so each
               // result byte becomes one char.
               return new String(result, 0);
            }

            outIndex++;
            previous = value;
            delta = source[readIndex];
            emit = false;
            continue;
         }

         readIndex++;
         value = previous + -delta;
         emit = true;
      }
   }

   static {
      // initCipher runs first so cipherBytes is set. Both counter pairs, the alphabet, key and the
      // flags that choose decodeString's source are then set before any instance exists to decode
      // a string.
      initCipher();
      seedA = 0;
      seedB = 1;
      nextIndex = 0;
      stateIndex = 1;
      cipherChars = new char[]{};
      key = 1875702476;
      decodeForward = true;
      decodeFlag = true;
   }
}
