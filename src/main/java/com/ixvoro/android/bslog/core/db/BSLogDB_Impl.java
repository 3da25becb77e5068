/*
 * Concrete Room database behind BSLogDB. createOpenHelper supplies the schema: on first creation
 * it builds the BSLogItem table with three indexes plus Room's master table holding the schema
 * identity hash, and after a migration it checks the live table against the expected columns and
 * indexes. clearAllTables empties the log table and compacts the file, and getLogItemDao lazily
 * creates a single shared DAO.
 */
package com.ixvoro.android.bslog.core.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class BSLogDB_Impl extends BSLogDB {
  // volatile so the DAO created lazily in getLogItemDao is seen fully built by other threads.
  private volatile LogItemDao _logItemDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) matches the @Database version, and the hash passed to RoomOpenHelper is compared
    // with the stored one when the database opens to detect a schema mismatch.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT keeps ids of deleted rows from being reused; logTime is stored as the
        // INTEGER that LogConverters produces.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BSLogItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `userid` TEXT, `store` TEXT, `logTime` INTEGER, `data` TEXT)");
        _db.execSQL("CREATE  INDEX `index_BSLogItem_userid` ON `BSLogItem` (`userid`)");
        _db.execSQL("CREATE  INDEX `index_BSLogItem_store` ON `BSLogItem` (`store`)");
        _db.execSQL("CREATE  INDEX `index_BSLogItem_logTime` ON `BSLogItem` (`logTime`)");
        // The master table records the schema identity hash that RoomOpenHelper checks on later
        // opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6d58cebebaa042903daf1721c9d48e0b\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the log table, which is the whole schema of this database.
        _db.execSQL("DROP TABLE IF EXISTS `BSLogItem`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the invalidation tracker set up before any registered callback
        // sees the opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected schema: five columns with id as primary key position 1 and the rest 0, no
        // foreign keys, and three non-unique single-column indexes.
        final HashMap<String, TableInfo.Column> _columnsBSLogItem = new HashMap<String, TableInfo.Column>(5);
        _columnsBSLogItem.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsBSLogItem.put("userid", new TableInfo.Column("userid", "TEXT", false, 0));
        _columnsBSLogItem.put("store", new TableInfo.Column("store", "TEXT", false, 0));
        _columnsBSLogItem.put("logTime", new TableInfo.Column("logTime", "INTEGER", false, 0));
        _columnsBSLogItem.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBSLogItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBSLogItem = new HashSet<TableInfo.Index>(3);
        _indicesBSLogItem.add(new TableInfo.Index("index_BSLogItem_userid", false, Arrays.asList("userid")));
        _indicesBSLogItem.add(new TableInfo.Index("index_BSLogItem_store", false, Arrays.asList("store")));
        _indicesBSLogItem.add(new TableInfo.Index("index_BSLogItem_logTime", false, Arrays.asList("logTime")));
        final TableInfo _infoBSLogItem = new TableInfo("BSLogItem", _columnsBSLogItem, _foreignKeysBSLogItem, _indicesBSLogItem);
        final TableInfo _existingBSLogItem = TableInfo.read(_db, "BSLogItem");
        // Any difference, such as a missing index or a changed column type, makes the open fail
        // with both schemas in the message.
        if (! _infoBSLogItem.equals(_existingBSLogItem)) {
          throw new IllegalStateException("Migration didn't properly handle BSLogItem(com.ixvoro.android.bslog.core.db.BSLogItem).\n"
                  + " Expected:\n" + _infoBSLogItem + "\n"
                  + " Found:\n" + _existingBSLogItem);
        }
      }
    }, "6d58cebebaa042903daf1721c9d48e0b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The DELETE runs in a transaction; the finally block still checkpoints the WAL and runs
      // VACUUM to shrink the file, skipping VACUUM while an outer transaction is active because
      // SQLite refuses it inside one.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `BSLogItem`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Watches BSLogItem so that observers are told about writes to it.
    return new InvalidationTracker(this, "BSLogItem");
  }

  @Override
  public LogItemDao getLogItemDao() {
    // Fast path without locking once the DAO exists; the synchronized block re-checks so only one
    // DAO is ever created.
    if (_logItemDao != null) {
      return _logItemDao;
    } else {
      synchronized(this) {
        if(_logItemDao == null) {
          _logItemDao = new LogItemDao_Impl(this);
        }
        return _logItemDao;
      }
    }
  }
}
