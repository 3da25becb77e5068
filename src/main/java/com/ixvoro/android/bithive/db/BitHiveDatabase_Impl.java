/*
 * Concrete database behind BitHiveDatabase: it creates or checks the SQLite schema, wipes both
 * tables on request and lazily builds one DAO of each kind. createOpenHelper wires a
 * RoomOpenHelper delegate whose hooks run when the file is created, opened or migrated. The
 * identity hash stored in room_master_table is compared with the one passed to RoomOpenHelper,
 * which detects a file whose schema differs from this one. The invalidation tracker watches both
 * tables so observers learn of writes, and the DAO getters lock on this instance.
 */
package com.ixvoro.android.bithive.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class BitHiveDatabase_Impl extends BitHiveDatabase {
  private volatile JobRecordDao _jobRecordDao;

  private volatile FileTargetDao _fileTargetDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version 2 here must match the @Database version; an older file on disk runs the
    // registered migrations and then validateMigration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and nullability mirror the JobRecord fields: primitives become NOT NULL,
        // while boxed, String and Date fields stay nullable. Date values are stored as INTEGER
        // through DateConverters.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `JobRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `state` INTEGER NOT NULL, `app_id` TEXT, `user_id` TEXT, `job_object_key` TEXT, `zip_enabled` INTEGER NOT NULL, `request_timeout` INTEGER NOT NULL, `request_max_error_retry` INTEGER NOT NULL, `create_time` INTEGER, `upload_time` INTEGER, `result_code` INTEGER NOT NULL, `oss_object_key` TEXT, `result_message` TEXT, `delete_after_success` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FileTarget` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT, `record_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id combined with INSERT OR REPLACE keeps a single identity row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e852971de2b01b0ef74971628af24402\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `JobRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `FileTarget`");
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
        // Stores the open handle before the tracker and the callbacks run, so they can already
        // query through this database.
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
        // Builds the expected shape of JobRecord; the last Column argument is the primary key
        // position, which is 1 for id and 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsJobRecord = new HashMap<String, TableInfo.Column>(14);
        _columnsJobRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsJobRecord.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        _columnsJobRecord.put("app_id", new TableInfo.Column("app_id", "TEXT", false, 0));
        _columnsJobRecord.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsJobRecord.put("job_object_key", new TableInfo.Column("job_object_key", "TEXT", false, 0));
        _columnsJobRecord.put("zip_enabled", new TableInfo.Column("zip_enabled", "INTEGER", true, 0));
        _columnsJobRecord.put("request_timeout", new TableInfo.Column("request_timeout", "INTEGER", true, 0));
        _columnsJobRecord.put("request_max_error_retry", new TableInfo.Column("request_max_error_retry", "INTEGER", true, 0));
        _columnsJobRecord.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0));
        _columnsJobRecord.put("upload_time", new TableInfo.Column("upload_time", "INTEGER", false, 0));
        _columnsJobRecord.put("result_code", new TableInfo.Column("result_code", "INTEGER", true, 0));
        _columnsJobRecord.put("oss_object_key", new TableInfo.Column("oss_object_key", "TEXT", false, 0));
        _columnsJobRecord.put("result_message", new TableInfo.Column("result_message", "TEXT", false, 0));
        // Must stay nullable to match what MIGRATION_1_2 adds; marking it NOT NULL here would make
        // every migrated database fail this check.
        _columnsJobRecord.put("delete_after_success", new TableInfo.Column("delete_after_success", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJobRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJobRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJobRecord = new TableInfo("JobRecord", _columnsJobRecord, _foreignKeysJobRecord, _indicesJobRecord);
        final TableInfo _existingJobRecord = TableInfo.read(_db, "JobRecord");
        // The comparison covers columns, foreign keys and indices; any mismatch after a migration
        // stops the open and reports both shapes.
        if (! _infoJobRecord.equals(_existingJobRecord)) {
          throw new IllegalStateException("Migration didn't properly handle JobRecord(com.ixvoro.android.bithive.db.JobRecord).\n"
                  + " Expected:\n" + _infoJobRecord + "\n"
                  + " Found:\n" + _existingJobRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsFileTarget = new HashMap<String, TableInfo.Column>(3);
        _columnsFileTarget.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFileTarget.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsFileTarget.put("record_id", new TableInfo.Column("record_id", "INTEGER", true, 0));
        // The empty foreign key and index sets mean record_id is a plain column with no constraint
        // tying it to JobRecord.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFileTarget = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFileTarget = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFileTarget = new TableInfo("FileTarget", _columnsFileTarget, _foreignKeysFileTarget, _indicesFileTarget);
        final TableInfo _existingFileTarget = TableInfo.read(_db, "FileTarget");
        if (! _infoFileTarget.equals(_existingFileTarget)) {
          throw new IllegalStateException("Migration didn't properly handle FileTarget(com.ixvoro.android.bithive.db.FileTarget).\n"
                  + " Expected:\n" + _infoFileTarget + "\n"
                  + " Found:\n" + _existingFileTarget);
        }
      }
    }, "e852971de2b01b0ef74971628af24402");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the configuration builds the actual SQLite helper; the file name
    // comes from the builder in BitHiveDatabase.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because every step below does disk work
    // synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction, so a failure in the second delete rolls back the
      // first one.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `JobRecord`");
      _db.execSQL("DELETE FROM `FileTarget`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and the VACUUM run after the transaction ends so that freed pages can be
      // released from the file. VACUUM is skipped while an outer transaction is still open,
      // because SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to the tables named here are what notify observers.
    return new InvalidationTracker(this, "JobRecord","FileTarget");
  }

  @Override
  public JobRecordDao jobRecordDao() {
    // Fast path without locking; the synchronized block checks again, so concurrent first calls
    // still create a single DAO.
    if (_jobRecordDao != null) {
      return _jobRecordDao;
    } else {
      synchronized(this) {
        if(_jobRecordDao == null) {
          _jobRecordDao = new JobRecordDaoImpl(this);
        }
        return _jobRecordDao;
      }
    }
  }

  @Override
  public FileTargetDao fileTargetDao() {
    // Same lazy, double-checked creation as jobRecordDao, sharing this instance as the lock.
    if (_fileTargetDao != null) {
      return _fileTargetDao;
    } else {
      synchronized(this) {
        if(_fileTargetDao == null) {
          _fileTargetDao = new FileTargetDaoImpl(this);
        }
        return _fileTargetDao;
      }
    }
  }
}
