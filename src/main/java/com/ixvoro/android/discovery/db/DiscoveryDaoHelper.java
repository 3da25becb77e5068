/*
 * Wraps ORMLite DAO access behind one process-wide helper: every create, delete, update and
 * createOrUpdate call resolves a Dao for the entity's class through getDao, which keeps up to ten
 * Dao objects in an LruCache keyed by class and otherwise asks the DiscoveryDatabaseHelper
 * singleton. Single-record methods return true only when the DAO reports exactly one affected row,
 * or a created or updated status for createOrUpdate. Batch methods loop over the records inside
 * callBatchTasks and return true unless an exception escapes. Failures are logged, not thrown. The
 * reflection helpers let changeStatus write a named field before saving the row.
 */
package com.ixvoro.android.discovery.db;

import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.j256.ormlite.dao.Dao;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class DiscoveryDaoHelper {
    static final String tag = "DiscoveryDaoHelper";

    private DiscoveryDaoHelper() {
    }

    private static DiscoveryDaoHelper instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static DiscoveryDaoHelper getInstance() {
        if (instance == null) {
            instance = new DiscoveryDaoHelper();
        }
        return instance;
    }

    private static final int MAX_LIMIT = 10;
    /**
     * LruCache counts entries here, since the default sizeOf is 1, so at most ten entity classes
     * keep a cached Dao; the least recently used one is evicted and fetched again on demand.
     */
    private LruCache<Class<?>, Dao> daoLruCache = new LruCache<>(MAX_LIMIT);

    /**
     * 获取Dao对象
     */
    public Dao getDao(Class<?> clazz) throws Exception {
        if (clazz == null) {
            return null;
        }
        // On a miss the database helper is asked; if it throws SQLException the trace is printed
        // and null is returned without caching, so the next call tries again.
        Dao dao = daoLruCache.get(clazz);
        if (dao == null) {
            try {
                dao = DiscoveryDatabaseHelper.getInstance().getDao(clazz);
                daoLruCache.put(clazz, dao);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return dao;
    }

    /**
     * 创建
     */
    public <T> boolean create(T data) {
        if (data == null) {
            return false;
        }
        try {
            Dao dao = getDao(data.getClass());
            // ORMLite's create returns the number of rows inserted; anything other than 1, or a
            // null Dao, counts as failure.
            return dao != null && dao.create(data) == 1;
        } catch (Exception e) {
            Log.e(tag, "create error:" + data, e);
        }
        return false;
    }

    /**
     * 创建批量
     */
    public <T> boolean create(final Class<T> clazz, final List<T> records) {
        // Null or empty input returns false without touching the database.
        if (clazz == null || records == null || records.isEmpty()) {
            return false;
        }
        try {
            final Dao dao = getDao(clazz);
            // The records are handed to ORMLite as one batch; per-record results are discarded, so
            // only an exception makes this method return false.
            dao.callBatchTasks(new Callable() {
                @Override
                public Object call() throws Exception {
                    for (T record : records) {
                        dao.create(record);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(tag, "create failed:", e);
            return false;
        }
        return true;
    }

    /**
     * 删除
     */
    public <T> boolean delete(T data) {
        if (data == null) {
            return false;
        }
        try {
            Dao dao = getDao(data.getClass());
            // delete matches the row by the object's id field, so 1 means exactly one row was
            // removed.
            return dao != null && dao.delete(data) == 1;
        } catch (Exception e) {
            Log.e(tag, "delete error:" + data, e);
        }
        return false;
    }

    /**
     * 删除批量
     */
    public <T> boolean delete(final Class<T> clazz, final List<T> records) {
        if (clazz == null || records == null || records.isEmpty()) {
            return false;
        }
        try {
            final Dao dao = getDao(clazz);
            // Same batch pattern as the batch create: individual delete counts are ignored.
            dao.callBatchTasks(new Callable() {
                @Override
                public Object call() throws Exception {
                    for (T record : records) {
                        dao.delete(record);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(tag, "delete failed:", e);
            return false;
        }
        return true;
    }

    /**
     * 修改
     */
    public <T> boolean update(T data) {
        if (data == null) {
            return false;
        }
        try {
            Dao dao = getDao(data.getClass());
            // update also locates the row by id; 0 means no row with that id existed.
            return dao != null && dao.update(data) == 1;
        } catch (Exception e) {
            Log.e(tag, "update error:" + data, e);
        }
        return false;
    }

    /**
     * 修改（批量）
     */
    public <T> boolean update(final Class<T> clazz, final List<T> records) {
        if (clazz == null || records == null || records.isEmpty()) {
            return false;
        }
        try {
            final Dao dao = getDao(clazz);
            dao.callBatchTasks(new Callable() {
                @Override
                public Object call() throws Exception {
                    for (T record : records) {
                        dao.update(record);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(tag, "update failed:", e);
            return false;
        }
        return true;
    }

    /**
     * 创建或修改
     */
    public <T> boolean createOrUpdate(T data) {
        if (data == null) {
            return false;
        }
        try {
            Dao dao = getDao(data.getClass());
            // createOrUpdate inserts when no row has the object's id and updates otherwise; the
            // status reports which of the two happened.
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(data);
            return status.isCreated() || status.isUpdated();
        } catch (Exception e) {
            Log.e(tag, "createOrUpdate error:" + data, e);
        }
        return false;
    }

    /**
     * 创建或修改（批量）
     */
    public <T> boolean createOrUpdate(final Class<T> clazz, final List<T> records) {
        if (clazz == null || records == null || records.isEmpty()) {
            return false;
        }
        try {
            final Dao dao = getDao(clazz);
            dao.callBatchTasks(new Callable() {
                @Override
                public Object call() throws Exception {
                    for (T record : records) {
                        dao.createOrUpdate(record);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(tag, "createOrUpdate failed:", e);
            return false;
        }
        return true;
    }

    /**
     * 设置某一个属性值
     */
    public void setFieldValue(Object obj, String fieldName, Object value) {
        if (obj == null || TextUtils.isEmpty(fieldName)) {
            return;
        }
        try {
            // getDeclaredField sees only fields declared on the object's own class, not inherited
            // ones; an unknown name throws NoSuchFieldException, which is logged and leaves the
            // object unchanged.
            Field field = obj.getClass().getDeclaredField(fieldName);
            if (field == null) {
                return;
            }
            // Allows private fields to be written as well.
            field.setAccessible(true);
            field.set(obj, value);
        } catch (Exception e) {
            Log.e(tag, "setFieldValue error " + fieldName, e);
        }
    }

    /**
     * 获取某一个数据的属性值
     */
    public Object getFieldValue(Object obj, String fieldName) {
        if (obj == null || TextUtils.isEmpty(fieldName)) {
            return null;
        }
        // Stays null when the name is empty, the field is missing or reading fails, so callers
        // cannot tell these cases from a stored null.
        Object value = null;
        try {
            Field field = obj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            value = field.get(obj);
        } catch (Exception e) {
            Log.e(tag, "getFieldValue error  " + fieldName, e);
        }
        return value;
    }


    /**
     * 修改状态（更改属性值）
     */
    public <T> boolean changeStatus(T data, String fieldName, Object newValue) {
        if (data == null) {
            return false;
        }
        try {
            Dao dao = getDao(data.getClass());
            // The field is written in memory first and update then saves the whole object, so
            // other unsaved changes on data are persisted too; if the field write fails it is only
            // logged, and update still runs with the old value.
            setFieldValue(data, fieldName, newValue);
            return dao != null && dao.update(data) == 1;

        } catch (Exception e) {
            Log.e(tag, "changeStatus error:" + data, e);
        }
        return false;
    }


    /**
     * 修改状态（更改属性值）
     */
    public <T> boolean changeStatus(final Class<T> clazz, List list, final String fieldName, final Object newValue) {
        if (clazz == null || list == null || list.size() == 0) {
            return false;
        }

        // Each element is updated separately, not as a batch, and the update count is ignored; the
        // first exception stops the loop and returns false, leaving earlier elements saved and
        // later ones untouched.
        for (Object obj : list) {
            try {
                Dao dao = getDao(clazz);
                setFieldValue(obj, fieldName, newValue);
                dao.update(obj);

            } catch (Exception e) {
                Log.e(tag, "changeStatus error " + clazz, e);
                return false;
            }
        }
        return true;
    }
}
