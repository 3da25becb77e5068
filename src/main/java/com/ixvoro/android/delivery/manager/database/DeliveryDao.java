/*
 * Implements AppDao over a Room database for five tables: AppData, BillCode, AmapData, AmapCache
 * and TabSignState. The constructor builds one reusable writer per write operation, and each
 * writer pairs an SQL string with a bind routine whose 1-based positions must follow that string's
 * placeholder order. Write methods run their writer inside a transaction that is marked successful
 * only after the work returns, so an exception rolls the whole call back. Read methods bind their
 * filters to a pooled RoomSQLiteQuery, copy each cursor row into a new entity, and close the
 * cursor and release the query in finally blocks. DateTime values are stored as the long that
 * DateTimeConverter.toMillis returns, and rebuilt with fromMillis when read.
 */
package com.ixvoro.android.delivery.manager.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.ixvoro.android.delivery.model.base.TabSignState;
import com.ixvoro.android.delivery.model.database.AmapCache;
import com.ixvoro.android.delivery.model.database.AmapData;
import com.ixvoro.android.delivery.model.database.AppData;
import com.ixvoro.android.delivery.model.database.BillCode;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Holds no per-call state: apart from the database, every field is a prepared writer built once in
 * the constructor and reused by every later call.
 */
public class DeliveryDao implements AppDao {
    /**
     * Target of every transaction and query below; the adapters and shared statements are built
     * against this same instance, so a transaction begun here also covers their writes.
     */
    private final RoomDatabase database;

    /**
     * Upserts AppData rows for insertAppDataList, replacing any row that clashes on a unique
     * constraint.
     */
    private final EntityInsertionAdapter appDataInserter;

    /**
     * Upserts BillCode rows for insertBillCodes, using the same replace-on-conflict rule as
     * AppData.
     */
    private final EntityInsertionAdapter billCodeInserter;

    /**
     * Inserts AmapData rows for insertAmapData, but throws on a constraint clash instead of
     * replacing.
     */
    private final EntityInsertionAdapter amapDataInserter;

    /**
     * Upserts AmapCache rows, with the id handled through the same nullif rule as the other
     * inserts.
     */
    private final EntityInsertionAdapter amapCacheInserter;

    /**
     * Upserts TabSignState rows for insertTabSignStates.
     */
    private final EntityInsertionAdapter tabSignStateInserter;

    /**
     * Deletes one BillCode row matched only by its id; every other field of the entity passed in
     * is ignored.
     */
    private final EntityDeletionOrUpdateAdapter billCodeDeleter;

    /**
     * Deletes one AmapCache row matched only by its id.
     */
    private final EntityDeletionOrUpdateAdapter amapCacheDeleter;

    /**
     * Overwrites every AmapData column of the row with the same id; used by updateAmapData.
     */
    private final EntityDeletionOrUpdateAdapter amapDataUpdater;

    /**
     * Overwrites every AmapCache column of the row with the same id.
     */
    private final EntityDeletionOrUpdateAdapter amapCacheUpdater;

    /**
     * Compiled statement shared across calls to deleteAppData; each use must acquire it and then
     * release it so the next call can take it.
     */
    private final SharedSQLiteStatement appDataDeleteStatement;

    /**
     * Shared statement for deleteBillCodeByBill, with the same acquire and release rule.
     */
    private final SharedSQLiteStatement billCodeDeleteStatement;

    /**
     * Shared statement with no WHERE clause, so executing it empties the AmapCache table.
     */
    private final SharedSQLiteStatement amapCacheDeleteStatement;

    /**
     * Shared statement for deleteAllTabSignStates, which empties TabSignState.
     */
    private final SharedSQLiteStatement tabSignStateDeleteStatement;

    /**
     * Each writer is an anonymous subclass that supplies an SQL string and a bind routine. Adding
     * or reordering a column means editing both, because the bind positions are counted against
     * the placeholders in the string.
     */
    public DeliveryDao(RoomDatabase database) {
        this.database = database;
        this.appDataInserter = new EntityInsertionAdapter<AppData>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity whose id was never set is
                // written without a literal 0 key. When id is an INTEGER PRIMARY KEY, SQLite then
                // picks a new rowid for it. A nonzero id such as 7 is written as 7, and OR REPLACE
                // first deletes any existing row that clashes on a unique key.
                return "INSERT OR REPLACE INTO `AppData`(`id`,`type`,`key`,`data`,`user`,`site`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppData value) {
                // The id is bound as a plain long even when it is 0; the nullif in the SQL handles
                // that case.
                stmt.bindLong(1, value.id);
                // A null string is bound as SQL NULL, because bindString does not accept a null
                // value. Every nullable string column below follows this rule.
                if (value.type == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.type);
                }
                if (value.key == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.key);
                }
                if (value.data == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.data);
                }
                if (value.user == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.user);
                }
                if (value.site == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.site);
                }
                final long _tmp;
                // time is stored as whatever long DateTimeConverter.toMillis returns for the
                // DateTime. Every time filter and sort in this class compares those longs, and
                // reads turn them back with fromMillis.
                _tmp = DateTimeConverter.toMillis(value.time);
                stmt.bindLong(7, _tmp);
            }
        };
        this.billCodeInserter = new EntityInsertionAdapter<BillCode>(database) {
            @Override
            public String createQuery() {
                // Same scheme as AppData, with eight columns: data comes before time here, so time
                // is bound last at position 8.
                return "INSERT OR REPLACE INTO `BillCode`(`id`,`type`,`bill`,`code`,`user`,`site`,`data`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BillCode value) {
                // Position 1 is the id, which nullif maps from 0 to NULL exactly as in the AppData
                // insert.
                stmt.bindLong(1, value.id);
                if (value.type == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.type);
                }
                if (value.bill == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.bill);
                }
                if (value.code == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.code);
                }
                if (value.user == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.user);
                }
                if (value.site == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.site);
                }
                if (value.data == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.data);
                }
                final long _tmp;
                // time goes through the same converter as AppData, so the BillCode range queries
                // compare values on the same scale.
                _tmp = DateTimeConverter.toMillis(value.time);
                stmt.bindLong(8, _tmp);
            }
        };
        this.amapDataInserter = new EntityInsertionAdapter<AmapData>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a unique-constraint clash throw. Because insertAmapData has not
                // yet marked its transaction successful at that point, nothing from the call is
                // kept. An id of 0 still becomes NULL through nullif.
                return "INSERT OR ABORT INTO `AmapData`(`id`,`siteCode`,`userCode`,`createTime`,`deviceId`,`latitude`,`longitude`,`altitude`,`accuracy`,`speed`,`updateTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AmapData value) {
                // The id at position 1 is bound first, matching the column order in the INSERT
                // string.
                stmt.bindLong(1, value.id);
                if (value.siteCode == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.siteCode);
                }
                if (value.userCode == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.userCode);
                }
                if (value.createTime == null) {
                    stmt.bindNull(4);
                } else {
                    // createTime is stored as text here, unlike updateTime, which is a raw long
                    // bound at position 11 without any converter.
                    stmt.bindString(4, value.createTime);
                }
                if (value.deviceId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.deviceId);
                }
                // The five doubles are primitives, so they are always bound as numbers and can
                // never be NULL; an unset field is written as 0.0.
                stmt.bindDouble(6, value.latitude);
                stmt.bindDouble(7, value.longitude);
                stmt.bindDouble(8, value.altitude);
                stmt.bindDouble(9, value.accuracy);
                stmt.bindDouble(10, value.speed);
                // updateTime is bound as the raw long from the entity; findRecentAmapData later
                // matches on this exact value.
                stmt.bindLong(11, value.updateTime);
            }
        };
        this.amapCacheInserter = new EntityInsertionAdapter<AmapCache>(database) {
            @Override
            public String createQuery() {
                // Four columns. An id of 0 becomes NULL, and a clash on a unique key replaces the
                // old row.
                return "INSERT OR REPLACE INTO `AmapCache`(`id`,`address`,`latitude`,`longitude`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AmapCache value) {
                stmt.bindLong(1, value.id);
                if (value.address == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.address);
                }
                // Latitude and longitude are primitive doubles, so they are always written, never
                // NULL.
                stmt.bindDouble(3, value.latitude);
                stmt.bindDouble(4, value.longitude);
            }
        };
        this.tabSignStateInserter = new EntityInsertionAdapter<TabSignState>(database) {
            @Override
            public String createQuery() {
                // Unlike the other inserts, this one has no nullif, so every column, including
                // code, is written exactly as bound. OR REPLACE removes whichever existing row
                // clashes on a unique constraint before the new row goes in.
                return "INSERT OR REPLACE INTO `TabSignState`(`code`,`name`,`isDelete`,`syncVersion`,`siteCode`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TabSignState value) {
                if (value.code == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.code);
                }
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                final int _tmp;
                // SQLite has no boolean type, so isDelete is stored as 1 or 0.
                // getActiveTabSignStates filters on isDelete = 0 and reads the flag back as != 0.
                _tmp = value.isDelete ? 1 : 0;
                stmt.bindLong(3, _tmp);
                // syncVersion is a primitive long, so it is always bound.
                stmt.bindLong(4, value.syncVersion);
                if (value.siteCode == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.siteCode);
                }
            }
        };
        this.billCodeDeleter = new EntityDeletionOrUpdateAdapter<BillCode>(database) {
            @Override
            public String createQuery() {
                // handle returns how many rows were removed, which is 0 when no row has this id.
                return "DELETE FROM `BillCode` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BillCode value) {
                // Only the id reaches the SQL, so an entity whose other fields are stale still
                // deletes the row with its id.
                stmt.bindLong(1, value.id);
            }
        };
        this.amapCacheDeleter = new EntityDeletionOrUpdateAdapter<AmapCache>(database) {
            @Override
            public String createQuery() {
                // Same id-only delete rule as BillCode, applied to the AmapCache table.
                return "DELETE FROM `AmapCache` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AmapCache value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.amapDataUpdater = new EntityDeletionOrUpdateAdapter<AmapData>(database) {
            @Override
            public String createQuery() {
                // SET also writes id, bound to the same value as the WHERE id, so the key never
                // changes. An entity whose id matches no row updates nothing and raises no error.
                // OR ABORT makes a unique clash throw, which rolls back the caller's transaction.
                return "UPDATE OR ABORT `AmapData` SET `id` = ?,`siteCode` = ?,`userCode` = ?,`createTime` = ?,`deviceId` = ?,`latitude` = ?,`longitude` = ?,`altitude` = ?,`accuracy` = ?,`speed` = ?,`updateTime` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AmapData value) {
                // Positions 1 to 11 follow the SET list in order; the WHERE id gets its own
                // twelfth placeholder.
                stmt.bindLong(1, value.id);
                if (value.siteCode == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.siteCode);
                }
                if (value.userCode == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.userCode);
                }
                if (value.createTime == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.createTime);
                }
                if (value.deviceId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.deviceId);
                }
                stmt.bindDouble(6, value.latitude);
                stmt.bindDouble(7, value.longitude);
                stmt.bindDouble(8, value.altitude);
                stmt.bindDouble(9, value.accuracy);
                stmt.bindDouble(10, value.speed);
                stmt.bindLong(11, value.updateTime);
                // Position 12 fills WHERE `id` = ?, which is why value.id is bound twice, at 1 and
                // at 12.
                stmt.bindLong(12, value.id);
            }
        };
        this.amapCacheUpdater = new EntityDeletionOrUpdateAdapter<AmapCache>(database) {
            @Override
            public String createQuery() {
                // Same pattern as the AmapData update, with five placeholders; the last one is the
                // WHERE id.
                return "UPDATE OR ABORT `AmapCache` SET `id` = ?,`address` = ?,`latitude` = ?,`longitude` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AmapCache value) {
                stmt.bindLong(1, value.id);
                if (value.address == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.address);
                }
                stmt.bindDouble(3, value.latitude);
                stmt.bindDouble(4, value.longitude);
                // Position 5 is the WHERE id, which repeats the value bound at position 1.
                stmt.bindLong(5, value.id);
            }
        };
        this.appDataDeleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // SQLite table names are case-insensitive, so appdata refers to the AppData table.
                // NULL never equals anything in SQL, so a null type, site or user deletes nothing.
                final String _query = "DELETE FROM appdata WHERE type=? AND site=? AND user=?";
                return _query;
            }
        };
        this.billCodeDeleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // A row is removed only when all four of type, site, user and bill match; a null
                // in any of them matches no row.
                final String _query = "DELETE  FROM BillCode WHERE type=? AND site=? AND user=? AND bill=?";
                return _query;
            }
        };
        this.amapCacheDeleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // With no WHERE clause, executing this clears every AmapCache row.
                final String _query = "DELETE FROM AmapCache ";
                return _query;
            }
        };
        this.tabSignStateDeleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // With no WHERE clause, executing this clears every TabSignState row;
                // deleteAllTabSignStates runs it.
                final String _query = "DELETE FROM TabSignState";
                return _query;
            }
        };
    }

    @Override
    public void insertAppDataList(List<AppData> list) {
        // All rows go in under one transaction. If any insert throws, endTransaction runs without
        // the success mark, and every row from this list is rolled back. An empty list writes
        // nothing.
        database.beginTransaction();
        try {
            appDataInserter.insert(list);
            // This must come after the insert and before endTransaction; only a transaction marked
            // this way is committed when it ends.
            database.setTransactionSuccessful();
        } finally {
            // Kept in finally so the transaction is closed on both the success and the exception
            // path; otherwise the connection would stay inside an open transaction.
            database.endTransaction();
        }
    }

    @Override
    public void insertBillCodes(List<BillCode> list) {
        // Items are inserted in list order. Because of OR REPLACE, two items that clash on a
        // unique key leave only the later one, and a failure part way rolls back the whole list.
        database.beginTransaction();
        try {
            billCodeInserter.insert(list);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertAmapData(AmapData amapData) {
        // A single row in its own transaction. A constraint clash from OR ABORT escapes as an
        // exception after the rollback, and nothing is written.
        database.beginTransaction();
        try {
            amapDataInserter.insert(amapData);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertTabSignStates(List<TabSignState> tabSignStates) {
        // The same all-or-nothing transaction as the other list inserts. Clashing items replace
        // earlier rows, with the last clashing item in the list winning.
        database.beginTransaction();
        try {
            tabSignStateInserter.insert(tabSignStates);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteBillCodeEntity(BillCode billCode) {
        // Returns the count from handle, so callers can test for 0 to learn that no row had this
        // id.
        database.beginTransaction();
        try {
            int total = billCodeDeleter.handle(billCode);
            database.setTransactionSuccessful();
            // Returning inside try still runs the finally block. The success mark is already set,
            // so endTransaction commits the delete.
            return total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateAmapData(List<AmapData> amapDataList) {
        // Every update in the list shares one transaction, so a single aborting update undoes the
        // rest. The row count from handleMultiple is not returned.
        database.beginTransaction();
        try {
            amapDataUpdater.handleMultiple(amapDataList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteAppData(String type, String site, String user) {
        // Acquired before the transaction begins and released only after it ends, so the shared
        // statement stays held for the whole call, including when it fails.
        final SupportSQLiteStatement _stmt = appDataDeleteStatement.acquire();
        database.beginTransaction();
        try {
            // Arguments are bound in the order of the SQL: type at 1, site at 2, user at 3.
            int _argIndex = 1;
            if (type == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, type);
            }
            _argIndex = 2;
            if (site == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, site);
            }
            _argIndex = 3;
            if (user == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, user);
            }
            // executeUpdateDelete returns the number of rows removed; for example, 3 matching rows
            // gives 3 and no match gives 0.
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            // Released after endTransaction in finally, so the statement is handed back even when
            // binding or executing throws.
            appDataDeleteStatement.release(_stmt);
        }
    }

    @Override
    public int deleteBillCodeByBill(String type, String site, String user, String bill) {
        // Same acquire, transaction and release sequence as deleteAppData, with a fourth argument
        // for bill.
        final SupportSQLiteStatement _stmt = billCodeDeleteStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            if (type == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, type);
            }
            _argIndex = 2;
            if (site == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, site);
            }
            _argIndex = 3;
            if (user == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, user);
            }
            _argIndex = 4;
            if (bill == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, bill);
            }
            // Returns the number of BillCode rows removed; it is 0 when any of the four filters is
            // null.
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            billCodeDeleteStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAllTabSignStates() {
        // The statement takes no arguments, so it goes straight to execution inside the
        // transaction.
        final SupportSQLiteStatement _stmt = tabSignStateDeleteStatement.acquire();
        database.beginTransaction();
        try {
            // The count of rows removed is discarded; the call only ensures the table ends up
            // empty, or unchanged if it throws.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            tabSignStateDeleteStatement.release(_stmt);
        }
    }

    @Override
    public List<AppData> getAppDataByUser(String type, String site, String user) {
        // A single SELECT that runs without an explicit transaction. A null filter matches no
        // rows; for example, user == null returns an empty list rather than every user's rows.
        final String _sql = "SELECT * FROM AppData WHERE type=? AND site=? AND user=?";
        // acquire takes a pooled query sized for three arguments. The release in finally returns
        // it to the pool, so it must not be touched after this method returns.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        _argIndex = 2;
        if (site == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, site);
        }
        _argIndex = 3;
        if (user == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, user);
        }
        // The cursor is opened before the try, so it is closed only once it exists; a failure
        // inside query leaves nothing to close.
        final Cursor _cursor = database.query(_statement);
        try {
            // Column positions are looked up once by name before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if the result lacks a column, for example if the
            // table schema and the AppData fields disagree.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
            final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
            final int _cursorIndexOfUser = _cursor.getColumnIndexOrThrow("user");
            final int _cursorIndexOfSite = _cursor.getColumnIndexOrThrow("site");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            // Presized from getCount, so the list never grows while filling; no matching rows
            // gives an empty list, never null.
            final List<AppData> _result = new ArrayList<AppData>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row exactly once
            // and stops when it returns false.
            while (_cursor.moveToNext()) {
                final AppData _item;
                _item = new AppData();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.type = _tmpType;
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfKey);
                _item.key = _tmpKey;
                final String _tmpData;
                _tmpData = _cursor.getString(_cursorIndexOfData);
                _item.data = _tmpData;
                final String _tmpUser;
                _tmpUser = _cursor.getString(_cursorIndexOfUser);
                _item.user = _tmpUser;
                final String _tmpSite;
                _tmpSite = _cursor.getString(_cursorIndexOfSite);
                _item.site = _tmpSite;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfTime);
                // time is turned back from the stored long with the converter that wrote it, so a
                // value round-trips through insertAppDataList.
                _item.time = DateTimeConverter.fromMillis(_tmp);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, and both run even when mapping a
            // row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public AppData findAppDataByKey(String type, String site, String user, String key) {
        // key is quoted with backticks because KEY is an SQLite keyword. LIMIT 1 with no ORDER BY
        // means that if several rows share these four values, which one comes back is unspecified.
        final String _sql = "SELECT * FROM AppData WHERE type=? AND site=? AND user=? AND `key`=? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        _argIndex = 2;
        if (site == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, site);
        }
        _argIndex = 3;
        if (user == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, user);
        }
        _argIndex = 4;
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
            final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
            final int _cursorIndexOfUser = _cursor.getColumnIndexOrThrow("user");
            final int _cursorIndexOfSite = _cursor.getColumnIndexOrThrow("site");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final AppData _result;
            // moveToFirst returns false on an empty result, in which case the method returns null;
            // callers must check for it.
            if (_cursor.moveToFirst()) {
                _result = new AppData();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.id = _tmpId;
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _result.type = _tmpType;
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfKey);
                _result.key = _tmpKey;
                final String _tmpData;
                _tmpData = _cursor.getString(_cursorIndexOfData);
                _result.data = _tmpData;
                final String _tmpUser;
                _tmpUser = _cursor.getString(_cursorIndexOfUser);
                _result.user = _tmpUser;
                final String _tmpSite;
                _tmpSite = _cursor.getString(_cursorIndexOfSite);
                _result.site = _tmpSite;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfTime);
                _result.time = DateTimeConverter.fromMillis(_tmp);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<BillCode> findBillCodesOrdered(String type, String site, String user) {
        // ORDER BY time DESC sorts on the stored long, largest first. For example, rows with times
        // 100, 300 and 200 come back in the order 300, 200, 100.
        final String _sql = "SELECT * FROM BillCode WHERE type=? AND site=? AND user=? ORDER BY time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        _argIndex = 2;
        if (site == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, site);
        }
        _argIndex = 3;
        if (user == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, user);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfBill = _cursor.getColumnIndexOrThrow("bill");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfUser = _cursor.getColumnIndexOrThrow("user");
            final int _cursorIndexOfSite = _cursor.getColumnIndexOrThrow("site");
            final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            // Each row is mapped field by field the same way as in the other BillCode reads; no
            // match gives an empty list.
            final List<BillCode> _result = new ArrayList<BillCode>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BillCode _item;
                _item = new BillCode();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.type = _tmpType;
                final String _tmpBill;
                _tmpBill = _cursor.getString(_cursorIndexOfBill);
                _item.bill = _tmpBill;
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _item.code = _tmpCode;
                final String _tmpUser;
                _tmpUser = _cursor.getString(_cursorIndexOfUser);
                _item.user = _tmpUser;
                final String _tmpSite;
                _tmpSite = _cursor.getString(_cursorIndexOfSite);
                _item.site = _tmpSite;
                final String _tmpData;
                _tmpData = _cursor.getString(_cursorIndexOfData);
                _item.data = _tmpData;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfTime);
                _item.time = DateTimeConverter.fromMillis(_tmp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<BillCode> findBillCodesByBill(String type, String site, String user, String bill) {
        // Returns every row matching all four values. With no ORDER BY, the order of the list is
        // unspecified.
        final String _sql = "SELECT * FROM BillCode WHERE type=? AND site=? AND user=? AND bill=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        _argIndex = 2;
        if (site == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, site);
        }
        _argIndex = 3;
        if (user == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, user);
        }
        _argIndex = 4;
        if (bill == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bill);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfBill = _cursor.getColumnIndexOrThrow("bill");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfUser = _cursor.getColumnIndexOrThrow("user");
            final int _cursorIndexOfSite = _cursor.getColumnIndexOrThrow("site");
            final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final List<BillCode> _result = new ArrayList<BillCode>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BillCode _item;
                _item = new BillCode();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.type = _tmpType;
                final String _tmpBill;
                _tmpBill = _cursor.getString(_cursorIndexOfBill);
                _item.bill = _tmpBill;
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _item.code = _tmpCode;
                final String _tmpUser;
                _tmpUser = _cursor.getString(_cursorIndexOfUser);
                _item.user = _tmpUser;
                final String _tmpSite;
                _tmpSite = _cursor.getString(_cursorIndexOfSite);
                _item.site = _tmpSite;
                final String _tmpData;
                _tmpData = _cursor.getString(_cursorIndexOfData);
                _item.data = _tmpData;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfTime);
                _item.time = DateTimeConverter.fromMillis(_tmp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public BillCode findBillCodeByBill(String type, String site, String user, String bill) {
        // The same filter as findBillCodesByBill but capped at one row. With no ORDER BY, which of
        // several matching rows wins is unspecified, and no match returns null.
        final String _sql = "SELECT * FROM BillCode WHERE type=? AND site=? AND user=? AND bill=? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        _argIndex = 2;
        if (site == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, site);
        }
        _argIndex = 3;
        if (user == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, user);
        }
        _argIndex = 4;
        if (bill == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bill);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfBill = _cursor.getColumnIndexOrThrow("bill");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfUser = _cursor.getColumnIndexOrThrow("user");
            final int _cursorIndexOfSite = _cursor.getColumnIndexOrThrow("site");
            final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final BillCode _result;
            if (_cursor.moveToFirst()) {
                _result = new BillCode();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.id = _tmpId;
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _result.type = _tmpType;
                final String _tmpBill;
                _tmpBill = _cursor.getString(_cursorIndexOfBill);
                _result.bill = _tmpBill;
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _result.code = _tmpCode;
                final String _tmpUser;
                _tmpUser = _cursor.getString(_cursorIndexOfUser);
                _result.user = _tmpUser;
                final String _tmpSite;
                _tmpSite = _cursor.getString(_cursorIndexOfSite);
                _result.site = _tmpSite;
                final String _tmpData;
                _tmpData = _cursor.getString(_cursorIndexOfData);
                _result.data = _tmpData;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfTime);
                _result.time = DateTimeConverter.fromMillis(_tmp);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public BillCode findBillCodeByCode(String type, String site, String user, String billCode) {
        // The billCode argument is compared against the code column, not bill. The method returns
        // null when nothing matches or when any argument is null.
        final String _sql = "SELECT * FROM BillCode WHERE type=? AND site=? AND user=? AND code=? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        _argIndex = 2;
        if (site == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, site);
        }
        _argIndex = 3;
        if (user == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, user);
        }
        _argIndex = 4;
        if (billCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, billCode);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfBill = _cursor.getColumnIndexOrThrow("bill");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfUser = _cursor.getColumnIndexOrThrow("user");
            final int _cursorIndexOfSite = _cursor.getColumnIndexOrThrow("site");
            final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final BillCode _result;
            if (_cursor.moveToFirst()) {
                _result = new BillCode();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.id = _tmpId;
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _result.type = _tmpType;
                final String _tmpBill;
                _tmpBill = _cursor.getString(_cursorIndexOfBill);
                _result.bill = _tmpBill;
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _result.code = _tmpCode;
                final String _tmpUser;
                _tmpUser = _cursor.getString(_cursorIndexOfUser);
                _result.user = _tmpUser;
                final String _tmpSite;
                _tmpSite = _cursor.getString(_cursorIndexOfSite);
                _result.site = _tmpSite;
                final String _tmpData;
                _tmpData = _cursor.getString(_cursorIndexOfData);
                _result.data = _tmpData;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfTime);
                _result.time = DateTimeConverter.fromMillis(_tmp);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long countBillCodesInRange(String type, String site, String user,
        DateTime startTime, DateTime endTime) {
        // Both bounds are inclusive and go through the same converter as the stored times. For
        // example, start 1000 and end 2000 count rows at 1000, 1500 and 2000 but not 2001; a start
        // after the end counts 0.
        final String _sql = "SELECT count(*) FROM BillCode WHERE  type=? AND site=? AND user=? AND time>=? AND time<=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        _argIndex = 2;
        if (site == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, site);
        }
        _argIndex = 3;
        if (user == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, user);
        }
        _argIndex = 4;
        final long _tmp;
        // startTime and endTime are converted exactly as the inserts convert time, so the
        // comparison is between longs on the same scale.
        _tmp = DateTimeConverter.toMillis(startTime);
        _statement.bindLong(_argIndex, _tmp);
        _argIndex = 5;
        final long _tmp_1;
        _tmp_1 = DateTimeConverter.toMillis(endTime);
        _statement.bindLong(_argIndex, _tmp_1);
        final Cursor _cursor = database.query(_statement);
        try {
            final long _result;
            // count(*) with no GROUP BY always yields one row, even when nothing matches, and that
            // row holds 0. The else branch covers only a cursor with no rows.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0L;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int findBillIdInRange(String type, String site, String user, String bill,
        DateTime startTime, DateTime endTime) {
        // Same inclusive time window as countBillCodesInRange, narrowed further by bill and capped
        // at one row.
        final String _sql = "SELECT * FROM BillCode WHERE type=? AND site=? AND user=? AND  bill=? AND time>=? AND time<=? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        _argIndex = 2;
        if (site == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, site);
        }
        _argIndex = 3;
        if (user == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, user);
        }
        _argIndex = 4;
        if (bill == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bill);
        }
        _argIndex = 5;
        final long _tmp;
        _tmp = DateTimeConverter.toMillis(startTime);
        _statement.bindLong(_argIndex, _tmp);
        _argIndex = 6;
        final long _tmp_1;
        _tmp_1 = DateTimeConverter.toMillis(endTime);
        _statement.bindLong(_argIndex, _tmp_1);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                // Reads column 0 of the SELECT * row, which is the table's first declared column,
                // as an int. When no row matches, it returns 0, so a stored 0 in that column reads
                // the same as no match.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<AmapData> findRecentAmapData(String siteCode, String userCode, long updateTime,
        int limit) {
        // updateTime must equal the argument exactly; there is no range or ordering here. The
        // limit is a bound parameter: SQLite treats a negative limit as no cap, and 0 returns an
        // empty list. With no ORDER BY, which rows come back is unspecified.
        final String _sql = "SELECT * FROM AmapData WHERE siteCode=? AND userCode=? AND updateTime=?  limit?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (siteCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, siteCode);
        }
        _argIndex = 2;
        if (userCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userCode);
        }
        _argIndex = 3;
        // Bound as the raw long, with no converter, matching how the AmapData insert stores it.
        _statement.bindLong(_argIndex, updateTime);
        _argIndex = 4;
        // The int limit is widened to a long for binding; for example, 50 returns at most 50 rows.
        _statement.bindLong(_argIndex, limit);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfSiteCode = _cursor.getColumnIndexOrThrow("siteCode");
            final int _cursorIndexOfUserCode = _cursor.getColumnIndexOrThrow("userCode");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
            final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
            final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
            final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
            final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
            // Presized from getCount; no match returns an empty list.
            final List<AmapData> _result = new ArrayList<AmapData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AmapData _item;
                _item = new AmapData();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpSiteCode;
                _tmpSiteCode = _cursor.getString(_cursorIndexOfSiteCode);
                _item.siteCode = _tmpSiteCode;
                final String _tmpUserCode;
                _tmpUserCode = _cursor.getString(_cursorIndexOfUserCode);
                _item.userCode = _tmpUserCode;
                final String _tmpCreateTime;
                _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                _item.createTime = _tmpCreateTime;
                final String _tmpDeviceId;
                _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                _item.deviceId = _tmpDeviceId;
                final double _tmpLatitude;
                // The doubles are read with getDouble into primitive fields, mirroring the
                // bindDouble calls in the insert and update.
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.latitude = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item.longitude = _tmpLongitude;
                final double _tmpAltitude;
                _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
                _item.altitude = _tmpAltitude;
                final double _tmpAccuracy;
                _tmpAccuracy = _cursor.getDouble(_cursorIndexOfAccuracy);
                _item.accuracy = _tmpAccuracy;
                final double _tmpSpeed;
                _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
                _item.speed = _tmpSpeed;
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.updateTime = _tmpUpdateTime;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TabSignState> getActiveTabSignStates() {
        // The query has no placeholders, so it is acquired with 0 arguments but is still released
        // in finally. Only rows whose flag was stored as 0, that is false, are returned.
        final String _sql = "SELECT * FROM TabSignState where isDelete = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfIsDelete = _cursor.getColumnIndexOrThrow("isDelete");
            final int _cursorIndexOfSyncVersion = _cursor.getColumnIndexOrThrow("syncVersion");
            final int _cursorIndexOfSiteCode = _cursor.getColumnIndexOrThrow("siteCode");
            final List<TabSignState> _result = new ArrayList<TabSignState>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TabSignState _item;
                _item = new TabSignState();
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _item.code = _tmpCode;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.name = _tmpName;
                final boolean _tmpIsDelete;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDelete);
                // Any nonzero value reads as true. The WHERE clause only lets 0 through, so every
                // item in this result has isDelete false.
                _tmpIsDelete = _tmp != 0;
                _item.isDelete = _tmpIsDelete;
                final long _tmpSyncVersion;
                _tmpSyncVersion = _cursor.getLong(_cursorIndexOfSyncVersion);
                _item.syncVersion = _tmpSyncVersion;
                final String _tmpSiteCode;
                _tmpSiteCode = _cursor.getString(_cursorIndexOfSiteCode);
                _item.siteCode = _tmpSiteCode;
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor and releases the pooled query on both the return path and the
            // exception path.
            _cursor.close();
            _statement.release();
        }
    }
}
