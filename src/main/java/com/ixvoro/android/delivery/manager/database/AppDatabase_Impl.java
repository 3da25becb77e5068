/*
 * Supplies the concrete AppDatabase that Room opens. It provides the open helper that creates,
 * validates and opens the SQLite file, the invalidation tracker over the five tables, a bulk
 * clear, and the lazily made AppDao. Room calls createOpenHelper once during build. The returned
 * helper runs createAllTables on a new file, runs the registered migrations and then
 * validateMigration on an older file, and runs onOpen on every open. onOpen stores the database
 * and starts the tracker, so queries and table-change notices depend on it having run. The
 * identity hash written into room_master_table must match the one handed to RoomOpenHelper, or
 * opening fails.
 */
package com.ixvoro.android.delivery.manager.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile, so every thread sees the lazily built DAO fully constructed after the double-checked
   * creation in getAppDao.
   */
  private volatile AppDao _appDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 3 is the schema version this helper expects; an older file triggers the migrations
    // registered in AppDatabase.getInstance.
    final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This runs only for a brand-new file, and IF NOT EXISTS keeps a repeat call from failing
        // on tables that are already present.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AppData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `key` TEXT, `data` TEXT, `user` TEXT, `site` TEXT, `time` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BillCode` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `bill` TEXT, `code` TEXT, `user` TEXT, `site` TEXT, `data` TEXT, `time` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AmapData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `siteCode` TEXT, `userCode` TEXT, `createTime` TEXT, `deviceId` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `altitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `speed` REAL NOT NULL, `updateTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AmapCache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `address` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TabSignState` (`code` TEXT NOT NULL, `name` TEXT, `isDelete` INTEGER NOT NULL, `syncVersion` INTEGER NOT NULL, `siteCode` TEXT, PRIMARY KEY(`code`))");
        // room_master_table holds a single row with id 42, whose hash RoomOpenHelper reads back on
        // every open to confirm that the file matches this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a36c3f3c74a9a27b586359d4a312db92\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `AppData`");
        _db.execSQL("DROP TABLE IF EXISTS `BillCode`");
        _db.execSQL("DROP TABLE IF EXISTS `AmapData`");
        _db.execSQL("DROP TABLE IF EXISTS `AmapCache`");
        _db.execSQL("DROP TABLE IF EXISTS `TabSignState`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds any callbacks added on the builder and may be null when none were
        // added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker starts, because both the tracker and later queries
        // use it.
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
        final HashMap<String, TableInfo.Column> _columnsAppData = new HashMap<String, TableInfo.Column>(7);
        // The Column arguments are name, SQLite type, NOT NULL flag and position in the primary
        // key, where 0 means not part of the key; here id is the only key column.
        _columnsAppData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAppData.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsAppData.put("key", new TableInfo.Column("key", "TEXT", false, 0));
        _columnsAppData.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsAppData.put("user", new TableInfo.Column("user", "TEXT", false, 0));
        _columnsAppData.put("site", new TableInfo.Column("site", "TEXT", false, 0));
        _columnsAppData.put("time", new TableInfo.Column("time", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppData = new TableInfo("AppData", _columnsAppData, _foreignKeysAppData, _indicesAppData);
        // read inspects the live table; a missing table yields an empty description that cannot
        // equal the expected one.
        final TableInfo _existingAppData = TableInfo.read(_db, "AppData");
        if (! _infoAppData.equals(_existingAppData)) {
          throw new IllegalStateException("Migration didn't properly handle AppData(com.ixvoro.android.delivery.model.database.AppData).\n"
                  + " Expected:\n" + _infoAppData + "\n"
                  + " Found:\n" + _existingAppData);
        }
        final HashMap<String, TableInfo.Column> _columnsBillCode = new HashMap<String, TableInfo.Column>(8);
        _columnsBillCode.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBillCode.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsBillCode.put("bill", new TableInfo.Column("bill", "TEXT", false, 0));
        // code must appear here as nullable TEXT, which matches the column that the 1→2 migration
        // adds.
        _columnsBillCode.put("code", new TableInfo.Column("code", "TEXT", false, 0));
        _columnsBillCode.put("user", new TableInfo.Column("user", "TEXT", false, 0));
        _columnsBillCode.put("site", new TableInfo.Column("site", "TEXT", false, 0));
        _columnsBillCode.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsBillCode.put("time", new TableInfo.Column("time", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBillCode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBillCode = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBillCode = new TableInfo("BillCode", _columnsBillCode, _foreignKeysBillCode, _indicesBillCode);
        final TableInfo _existingBillCode = TableInfo.read(_db, "BillCode");
        if (! _infoBillCode.equals(_existingBillCode)) {
          throw new IllegalStateException("Migration didn't properly handle BillCode(com.ixvoro.android.delivery.model.database.BillCode).\n"
                  + " Expected:\n" + _infoBillCode + "\n"
                  + " Found:\n" + _existingBillCode);
        }
        final HashMap<String, TableInfo.Column> _columnsAmapData = new HashMap<String, TableInfo.Column>(11);
        _columnsAmapData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAmapData.put("siteCode", new TableInfo.Column("siteCode", "TEXT", false, 0));
        _columnsAmapData.put("userCode", new TableInfo.Column("userCode", "TEXT", false, 0));
        _columnsAmapData.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0));
        _columnsAmapData.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0));
        // latitude through updateTime are NOT NULL, unlike the text columns, so a migrated
        // AmapData table must declare them that way to pass.
        _columnsAmapData.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsAmapData.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        _columnsAmapData.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0));
        _columnsAmapData.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0));
        _columnsAmapData.put("speed", new TableInfo.Column("speed", "REAL", true, 0));
        _columnsAmapData.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAmapData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAmapData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAmapData = new TableInfo("AmapData", _columnsAmapData, _foreignKeysAmapData, _indicesAmapData);
        final TableInfo _existingAmapData = TableInfo.read(_db, "AmapData");
        if (! _infoAmapData.equals(_existingAmapData)) {
          throw new IllegalStateException("Migration didn't properly handle AmapData(com.ixvoro.android.delivery.model.database.AmapData).\n"
                  + " Expected:\n" + _infoAmapData + "\n"
                  + " Found:\n" + _existingAmapData);
        }
        final HashMap<String, TableInfo.Column> _columnsAmapCache = new HashMap<String, TableInfo.Column>(4);
        _columnsAmapCache.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAmapCache.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        _columnsAmapCache.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsAmapCache.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAmapCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAmapCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAmapCache = new TableInfo("AmapCache", _columnsAmapCache, _foreignKeysAmapCache, _indicesAmapCache);
        final TableInfo _existingAmapCache = TableInfo.read(_db, "AmapCache");
        if (! _infoAmapCache.equals(_existingAmapCache)) {
          throw new IllegalStateException("Migration didn't properly handle AmapCache(com.ixvoro.android.delivery.model.database.AmapCache).\n"
                  + " Expected:\n" + _infoAmapCache + "\n"
                  + " Found:\n" + _existingAmapCache);
        }
        final HashMap<String, TableInfo.Column> _columnsTabSignState = new HashMap<String, TableInfo.Column>(5);
        // code is both NOT NULL and the primary key, which matches the table that the 2→3
        // migration creates.
        _columnsTabSignState.put("code", new TableInfo.Column("code", "TEXT", true, 1));
        _columnsTabSignState.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTabSignState.put("isDelete", new TableInfo.Column("isDelete", "INTEGER", true, 0));
        _columnsTabSignState.put("syncVersion", new TableInfo.Column("syncVersion", "INTEGER", true, 0));
        _columnsTabSignState.put("siteCode", new TableInfo.Column("siteCode", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTabSignState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTabSignState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTabSignState = new TableInfo("TabSignState", _columnsTabSignState, _foreignKeysTabSignState, _indicesTabSignState);
        final TableInfo _existingTabSignState = TableInfo.read(_db, "TabSignState");
        if (! _infoTabSignState.equals(_existingTabSignState)) {
          throw new IllegalStateException("Migration didn't properly handle TabSignState(com.ixvoro.android.delivery.model.base.TabSignState).\n"
                  + " Expected:\n" + _infoTabSignState + "\n"
                  + " Found:\n" + _existingTabSignState);
        }
      }
    }, "a36c3f3c74a9a27b586359d4a312db92", "ee255fa0bddb2cb663a82e98cebf332e");
    // The helper gets the file name from the builder and the RoomOpenHelper as its callback, so
    // create, upgrade and open events reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(openHelper)
        .build();
    // Uses whatever factory the configuration carries, so the builder chooses the SQLite backend.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the tables whose changes the tracker watches; a table left out here would never notify
    // observers.
    return new InvalidationTracker(this, "AppData","BillCode","AmapData","AmapCache","TabSignState");
  }

  @Override
  public void clearAllTables() {
    // Checks the calling thread before deleting anything.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes share one transaction, so either every table is emptied or, if a
      // statement throws, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AppData`");
      _db.execSQL("DELETE FROM `BillCode`");
      _db.execSQL("DELETE FROM `AmapData`");
      _db.execSQL("DELETE FROM `AmapCache`");
      _db.execSQL("DELETE FROM `TabSignState`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while one is still open, for
      // instance when clearAllTables is called within an outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AppDao getAppDao() {
    // Takes a fast path without locking once the DAO exists; the null check is repeated under the
    // lock so that two threads never build two DAOs.
    if (_appDao != null) {
      return _appDao;
    } else {
      synchronized(this) {
        if(_appDao == null) {
          // DeliveryDao is built once with this database and then shared by every caller.
          _appDao = new DeliveryDao(this);
        }
        return _appDao;
      }
    }
  }
}
