/*
 * Implements FileTargetDao over the shared RoomDatabase. Statement adapters are built once in the
 * constructor and reused by each call. insert binds a FileTarget into the prepared insert inside a
 * transaction. findByRecordId runs a pooled query and copies each cursor row into a new
 * FileTarget.
 */
package com.ixvoro.android.bithive.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class FileTargetDaoImpl implements FileTargetDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFileTarget;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFileTarget;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FileTargetDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFileTarget = new EntityInsertionAdapter<FileTarget>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so SQLite picks the id. For example, a new target with
        // id 0 gets the next free rowid, while a target with id 7 is inserted as 7 and aborts if
        // row 7 already exists.
        return "INSERT OR ABORT INTO `FileTarget`(`id`,`path`,`record_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileTarget value) {
        stmt.bindLong(1, value.id);
        // path is nullable in the table, so a null field is stored as SQL NULL instead of being
        // bound as a string.
        if (value.path == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.path);
        }
        stmt.bindLong(3, value.recordId);
      }
    };
    this.__deletionAdapterOfFileTarget = new EntityDeletionOrUpdateAdapter<FileTarget>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `FileTarget` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileTarget value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM FileTarget";
        return _query;
      }
    };
  }

  @Override
  public long insert(FileTarget fileTarget) {
    // The transaction wraps the insert; if insertAndReturnId throws, the success flag is never set
    // and endTransaction rolls back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfFileTarget.insertAndReturnId(fileTarget);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FileTarget> findByRecordId(long recordId) {
    final String _sql = "SELECT * FROM FileTarget WHERE FileTarget.record_id = ?";
    // Takes a statement from Room's pool sized for one argument; the release call in the finally
    // block hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, recordId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfRecordId = _cursor.getColumnIndexOrThrow("record_id");
      // Sized from the row count; when no rows match, the result is an empty list rather than
      // null.
      final List<FileTarget> _result = new ArrayList<FileTarget>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileTarget _item;
        _item = new FileTarget();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        // getString returns null for a NULL path, matching the nullable column.
        _item.path = _cursor.getString(_cursorIndexOfPath);
        _item.recordId = _cursor.getLong(_cursorIndexOfRecordId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
