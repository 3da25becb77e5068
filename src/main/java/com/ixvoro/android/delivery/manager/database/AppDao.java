/*
 * Declares the Room queries the app runs against four tables. Most rows are scoped by a
 * type/site/user triple; AmapData uses siteCode and userCode instead. AppData rows act as keyed
 * values that are fetched singly or per user, deleted per user and written in bulk. BillCode rows
 * are looked up by bill or code, listed newest first, counted within a time window and deleted by
 * bill or by entity. TabSignState rows are replaced wholesale: the delete-all and the bulk insert
 * are separate calls, with no transaction joining them here.
 */
package com.ixvoro.android.delivery.manager.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.ixvoro.android.delivery.model.base.TabSignState;
import com.ixvoro.android.delivery.model.database.AmapData;
import com.ixvoro.android.delivery.model.database.AppData;
import com.ixvoro.android.delivery.model.database.BillCode;

import java.util.List;

import org.joda.time.DateTime;

@Dao
public interface AppDao {

    /**
     * LIMIT 1 returns only the first match if several rows share the key, and the result is null
     * when nothing matches.
     */
    @Query("SELECT * FROM AppData WHERE type=:type AND site=:site AND user=:user AND `key`=:key LIMIT 1")
    AppData findAppDataByKey(String type, String site, String user, String key);

    @Query("SELECT * FROM AppData WHERE type=:type AND site=:site AND user=:user")
    List<AppData> getAppDataByUser(String type, String site, String user);

    /**
     * Returns the number of rows removed, which is 0 when the triple matches nothing.
     */
    @Query("DELETE FROM appdata WHERE type=:type AND site=:site AND user=:user")
    int deleteAppData(String type, String site, String user);

    /**
     * REPLACE makes a row whose primary key already exists overwrite the old row instead of
     * failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAppDataList(List<AppData> list);


    @Query("SELECT * FROM BillCode WHERE type=:type AND site=:site AND user=:user AND bill=:bill")
    List<BillCode> findBillCodesByBill(String type, String site, String user, String bill);

    @Query("SELECT * FROM BillCode WHERE type=:type AND site=:site AND user=:user ORDER BY time DESC")
    List<BillCode> findBillCodesOrdered(String type, String site, String user);

    @Query("SELECT * FROM BillCode WHERE type=:type AND site=:site AND user=:user AND bill=:bill LIMIT 1")
    BillCode findBillCodeByBill(String type, String site, String user, String bill);

    @Query("SELECT * FROM BillCode WHERE type=:type AND site=:site AND user=:user AND code=:code LIMIT 1")
    BillCode findBillCodeByCode(String type, String site, String user, String code);

    @Query("SELECT * FROM BillCode WHERE type=:type AND site=:site AND user=:user AND  bill=:bill AND time>=:start AND time<=:end LIMIT 1")
    int findBillIdInRange(String type, String site, String user, String bill, DateTime start, DateTime end);

    @Query("DELETE  FROM BillCode WHERE type=:type AND site=:site AND user=:user AND bill=:bill")
    int deleteBillCodeByBill(String type, String site, String user, String bill);

    /**
     * start and end pass through DateTimeConverter as epoch milliseconds, and both bounds are
     * inclusive.
     */
    @Query("SELECT count(*) FROM BillCode WHERE  type=:type AND site=:site AND user=:user AND time>=:start AND time<=:end")
    long countBillCodesInRange(String type, String site, String user, DateTime start, DateTime end);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBillCodes(List<BillCode> list);

    @Delete
    int deleteBillCodeEntity(BillCode item);


    /**
     * Only rows whose updateTime equals time exactly are returned, and at most count of them.
     */
    @Query("SELECT * FROM AmapData WHERE siteCode=:site AND userCode=:user AND updateTime=:time  limit:count")
    List<AmapData> findRecentAmapData(String site, String user, long time, int count);

    @Update
    void updateAmapData(List<AmapData> list);

    @Insert
    void insertAmapData(AmapData entity);


    /**
     * isDelete is stored as an INTEGER, so 0 selects the rows not flagged as deleted.
     */
    @Query("SELECT * FROM TabSignState where isDelete = 0")
    List<TabSignState> getActiveTabSignStates();
    @Query("DELETE FROM TabSignState")
    void deleteAllTabSignStates();
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTabSignStates(List<TabSignState> states);
}
