/*
 * Owns the SQLite file discovery.db through ORMLite's open helper, kept as a lazily created
 * singleton from which DiscoveryDaoHelper obtains its DAOs. A fresh database gets only the
 * MenuModel table. When an older schema is opened, onUpgrade drops two tables used before version
 * 2 and creates nothing new.
 */
package com.ixvoro.android.discovery.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DiscoveryDatabaseHelper extends OrmLiteSqliteOpenHelper {

    static DiscoveryDatabaseHelper _Instance;
    private static final String tag = "DiscoveryDatabaseHelper";
    /**
     * Raising this number makes Android call onUpgrade with the stored version passed as
     * oldVersion.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "discovery.db";

    /**
     * 获取单例
     */
    public static DiscoveryDatabaseHelper getInstance(Context context) {
        if (_Instance == null)
            _Instance = new DiscoveryDatabaseHelper(context);
        return _Instance;
    }

    /**
     * 获取单例，使用DiscoveryManager中的Context
     */
    public static DiscoveryDatabaseHelper getInstance() {
        // This form takes its Context from DiscoveryManager, so that manager must already hold a
        // context before the first call here.
        if (_Instance == null) {
            _Instance = new DiscoveryDatabaseHelper(DiscoveryManager.getInstance().getContext());
        }
        return _Instance;
    }

    public DiscoveryDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Rethrowing as RuntimeException lets the failure propagate out of the open call
            // instead of leaving a database without its table.
            TableUtils.createTableIfNotExists(connectionSource, MenuModel.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        //升级时删除旧版本的表
        if (oldVersion < 2) {
            try {
                database.execSQL("drop table if exists messagedbmodel");
                database.execSQL("drop table if exists publicaccount");
            } catch (android.database.SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
