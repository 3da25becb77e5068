/*
 * Keeps a local SQLite copy of region rows (province, city, county, town), fetched from the server
 * in increments keyed by a sync version. It also records how often each region is picked, and
 * builds grouped lists for a region picker. getCityMap loads stored rows within the configured
 * level range, syncing first if none are found. buildCityMap then groups the rows into keyed
 * lists, and markRecentCities puts the most used entries at the top of long lists. Those use
 * counts come from addRecentCity, which writes them on an io thread. One shared instance holds the
 * database helper, the last sync version and the display level.
 */
package com.ixvoro.android.delivery.ui.viewmodel.city;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.ixvoro.android.delivery.manager.AppLogger;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.model.City;
import com.ixvoro.android.delivery.ui.base.UiHelper;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A single instance, made only through getInstance, so every caller shares one database helper,
 * one remembered sync version and one display level.
 */
class CityHelper {


    private static CityHelper instance;
    private static final Object lock = new Object();

    private CityDbHelper dbHelper;//数据库操作类
    /**
     * -1 means no sync has run in this process yet. syncCity compares it with the highest stored
     * version, and saveCities uses it to skip rows older than the version last requested.
     */
    private long syncVersion = -1;//上次更新版本号

    private CityHelper() {
        dbHelper = new CityDbHelper(UiHelper.getAppContext());
    }

    public static CityHelper getInstance() {
        // The lock makes sure only one instance is created when several threads call this at once.
        synchronized (lock) {
            if (instance == null) {
                instance = new CityHelper();
            }
        }
        return instance;
    }

    //所需省市县的级别
    private City.CityLevel cityLevel = City.CityLevel.COUNTY;

    /**
     * 设置需要展示的城市级别
     */
    public void setCityLevel(City.CityLevel cityLevel) {
        // The level sets the upper bound of the rows that loadAllCities returns. It does not
        // change which rows a sync saves.
        this.cityLevel = cityLevel;
    }

    public City.CityLevel getCityLevel() {
        return cityLevel;
    }

    public void sync() {
        syncCity();
    }

    /**
     * 同步城市信息
     */
    private void syncCity() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Rows are sorted ascending and the cursor moves to the last one, so this reads the
            // highest stored version. An empty table leaves it at 0.
            String sql = "select syncversion from city order by syncversion";
            cursor = db.rawQuery(sql, null);
            long syncVersion = 0;
            if (cursor != null && cursor.moveToLast() && cursor.isLast()) {
                syncVersion = cursor.getLong(cursor.getColumnIndex("syncversion"));
            }

            //没有更新版本号，或当本地版本号和最近的版本号不同时则重新同步
            if (this.syncVersion < 0 || this.syncVersion != syncVersion) {
                List<City> tempList = ApiRequest.syncCantonInfo(syncVersion).postForm().getResult();
                // The field is set before saving, so saveCities filters the batch against the
                // version just requested.
                this.syncVersion = syncVersion;
                if (tempList != null && !tempList.isEmpty()) {
                    saveCities(tempList);
                    syncCity();
                }
            }
        } catch (Exception e) {
            // The local version is out of scope in this block, so the field's value is logged.
            logError(e, "syncCity-->", syncVersion);
        } finally {
            closeQuietly(cursor);
        }
    }

    /**
     * 保存到数据库
     */
    private void saveCities(List<City> list) {
        if (list == null || list.isEmpty()) return;

        // The throwable is null, so this only records the batch size through the error logger.
        logError(null, "insertOrUpdate-->", list.size());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // All rows in the batch are applied together. If an exception skips
            // setTransactionSuccessful, endTransaction rolls the whole batch back.
            db.beginTransaction();
            for (City temp : list) {
                //城市删除
                if (temp.operateType == 3) {
                    // A row with operateType 3 is removed by id and is never written back.
                    db.delete("city", "id =? ", new String[]{String.valueOf(temp.id)});
                    continue;
                }

                //低于县级的城市不保存
                if (temp.getLevel().ordinal() < City.CityLevel.COUNTY.ordinal()) {
                    continue;
                }

                // Once a version is known, older rows are logged and skipped. Example: with the
                // field at 5, a row carrying version 3 is not stored, while one carrying 5 or 7
                // is.
                if (syncVersion > 0) {
                    if (temp.syncVersion < syncVersion) {
                        AppLogger.saveLogEntry("The syncVersion is: " + temp.syncVersion, syncVersion);
                        continue;
                    }
                }

                ContentValues values = new ContentValues();
                values.put("id", temp.id);
                values.put("cantoninfo_id", temp.cantoninfoId);//参照cantoninfo表的id
                values.put("cantoninfo_code", temp.cantoninfoCode);//参照cantoninfo表的code
                values.put("full_name", temp.fullName);//全称
                values.put("zip_code", temp.zipCode);
                values.put("area_code", temp.areaCode);
                values.put("tree_path", temp.treePath);
                values.put("jianchengpy", temp.jianChengPy);
                values.put("quhaojiancheng", temp.quHaoJianCheng);
                values.put("shixianpy", temp.shiXianPy);
                values.put("shengxianpy", temp.shengXianPy);
                values.put("shengshixianpy", temp.shengShiXianPy);
                values.put("syncversion", temp.syncVersion);
                values.put("name_path", temp.namePath);
                // replace inserts the row, or overwrites an existing row with the same id primary
                // key.
                db.replace("city", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            logError(e, "insertOrUpdate");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 添加常用的城市
     */
    public void addRecentCity(City selectCity) {
        if (selectCity == null) return;

        // The work runs on the io scheduler with no subscriber callbacks, and the returned false
        // is never used. Exceptions are caught inside, so none reach the stream.
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    // Only the province, city and county keys are counted for each pick. Town
                    // counts are never recorded here.
                    updateRecentCounts(selectCity,
                            City.CityLevel.PROVINCE,
                            City.CityLevel.CITY,
                            City.CityLevel.COUNTY);
                } catch (Exception e) {
                    logError(e);
                }
                return false;
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 更新使用频率
     */
    private void updateRecentCounts(City selectCity, City.CityLevel... levels) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            db.beginTransaction();
            for (City.CityLevel level : levels) {
                String name = null;
                // Each level's name is its parent's name with one more part appended.
                // markRecentCities rebuilds names the same way to match rows against the counts.
                switch (level) {
                    case PROVINCE:
                        name = selectCity.getProvince();
                        break;
                    case CITY:
                        name = selectCity.getProvince() + selectCity.getCity();
                        break;
                    case COUNTY:
                        name = selectCity.getProvince() + selectCity.getCity() + selectCity.getCounty();
                        break;
                    case TOWN:
                        name = selectCity.getProvince() + selectCity.getCity() + selectCity.getCounty() + selectCity.getTown();
                        break;
                }

                if (TextUtils.isEmpty(name)) continue;

                String sql = "select count from city_recent" +
                        " where name =? " +
                        " and type =? " +
                        " limit 1";
                // Closes the cursor from the previous level before the variable is reused. The
                // finally block closes the last one.
                closeQuietly(cursor);
                // The type is matched as the string form of the level ordinal, which is how the
                // values below store it.
                cursor = db.rawQuery(sql, new String[]{name, String.valueOf(level.ordinal())});
                long count = 0;
                if (cursor != null && cursor.moveToLast() && cursor.isLast()) {
                    count = cursor.getLong(cursor.getColumnIndex("count"));
                }
                // Example: a name with no row goes from 0 to 1, and one stored with 4 becomes 5.
                count += 1;

                ContentValues values = new ContentValues();
                values.put("name", name);
                values.put("type", level.ordinal());
                values.put("count", count);
                // city_recent's primary key is the name alone, so this overwrites any row with the
                // same name, whatever its type.
                db.replace("city_recent", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            logError(e, "addRecentCity-->");
        } finally {
            db.endTransaction();
            closeQuietly(cursor);
        }
    }

    /**
     * 获取 省市县三级城市分层Map 及（省、市）最常用的一些城市
     *
     * @param isChoice 是否显示常用省市县
     */
    public ArrayMap<String, List<City>> getCityMap(boolean isChoice) {
        // When nothing in range is stored, sync runs on the caller's thread and the table is read
        // once more. If it is still empty, an empty structure is built.
        List<City> citys = loadAllCities();

        if (citys.isEmpty()) {
            sync();
            citys = loadAllCities();
        }
        return buildCityMap(citys, isChoice);
    }

    /**
     * 构建城市分层Map
     *
     * @param citys    城市列表
     * @param isChoice 是否展示常用地址
     */
    private ArrayMap<String, List<City>> buildCityMap(List<City> citys, boolean isChoice) {
        // The result maps "省市县选择" to the full list, "PROVINCE" to one row per distinct province,
        // and each getCityKey value to the child rows at that level.
        ArrayMap<String, List<City>> cityMap = new ArrayMap<String, List<City>>();

        cityMap.put("省市县选择", citys);

        //分层存储省市县，展示列表数据，数据来源于城市选择列表，有重复数据时需要过滤掉
        HashSet<String> nullSet = new HashSet<String>();
        // nullSet is shared by all levels. It holds every province, province+city, county and town
        // string already placed, so each distinct name enters a list only once, through the first
        // row that carries it.
        String key = null;

        //各列表对应的城市级别
        City.CityLevel cityLevel = null;
        List<City> provinceCitys = new ArrayList<City>();
        List<City> childCitys = null;
        // Records the level of each keyed list, which markRecentCities needs to pick the query and
        // the name form. The list values themselves do not hold it.
        ArrayMap<String, City.CityLevel> cityLevelMap = new ArrayMap<String, City.CityLevel>();

        for (City temp : citys) {
            //从所有城市中筛选所有省份，并去重
            if (nullSet.add(temp.getProvince())) {
                // The first row seen for a province stands for that province in the province list.
                provinceCitys.add(temp);
            }

            //此处进行过滤，筛选指定级别的数据
            if (temp.getLevel().ordinal() >= City.CityLevel.CITY.ordinal()) {
                key = temp.getCityKey(City.CityLevel.CITY);

                String city = temp.getProvince() + temp.getCity();
                childCitys = cityMap.get(key);
                // A list is created the first time a key appears. The put below stores it, and
                // later rows with the same key extend the same list.
                if (childCitys == null) {
                    childCitys = new ArrayList<City>();
                }
                if (nullSet.add(city)) {
                    childCitys.add(temp);
                }
                // Sorting after each add keeps the list ordered by its number at this level. The
                // difference is cast to int before being compared.
                Collections.sort(childCitys, new Comparator<City>() {
                    @Override
                    public int compare(City lhs, City rhs) {
                        return (int) (lhs.getNumber(City.CityLevel.CITY) - rhs.getNumber(City.CityLevel.CITY));
                    }
                });
                cityMap.put(key, childCitys);

                //保存市级别城市的级别
                cityLevel = City.CityLevel.CITY;
                cityLevelMap.put(key, cityLevel);
            }

            //此处进行过滤，筛选指定级别的数据
            if (temp.getLevel().ordinal() >= City.CityLevel.COUNTY.ordinal()) {
                // Works like the city step but at county level, so one row can add entries to both
                // a city list and a county list.
                key = temp.getCityKey(City.CityLevel.COUNTY);

                String city = temp.getProvince() + temp.getCity() + temp.getCounty();
                childCitys = cityMap.get(key);
                if (childCitys == null) {
                    childCitys = new ArrayList<City>();
                }
                if (nullSet.add(city)) {
                    childCitys.add(temp);
                }
                Collections.sort(childCitys, new Comparator<City>() {
                    @Override
                    public int compare(City lhs, City rhs) {
                        return (int) (lhs.getNumber(City.CityLevel.COUNTY) - rhs.getNumber(City.CityLevel.COUNTY));
                    }
                });
                cityMap.put(key, childCitys);

                //保存县级别城市的级别
                cityLevel = City.CityLevel.COUNTY;
                cityLevelMap.put(key, cityLevel);
            }

            //此处进行过滤，筛选指定级别的数据
            if (temp.getLevel().ordinal() >= City.CityLevel.TOWN.ordinal()) {
                // Town lists appear only for rows whose level ordinal reaches TOWN, which
                // loadAllCities allows only when cityLevel is set that high.
                key = temp.getCityKey(City.CityLevel.TOWN);

                String city = temp.getProvince() + temp.getCity() + temp.getCounty() + temp.getTown();
                childCitys = cityMap.get(key);
                if (childCitys == null) {
                    childCitys = new ArrayList<City>();
                }
                if (nullSet.add(city)) {
                    childCitys.add(temp);
                }
                Collections.sort(childCitys, new Comparator<City>() {
                    @Override
                    public int compare(City lhs, City rhs) {
                        return (int) (lhs.getNumber(City.CityLevel.TOWN) - rhs.getNumber(City.CityLevel.TOWN));
                    }
                });
                cityMap.put(key, childCitys);

                //保存镇级别城市的级别
                cityLevel = City.CityLevel.TOWN;
                cityLevelMap.put(key, cityLevel);
            }
        }

        // Sorts the province list by its province number, as each child list is sorted at its level.
        Collections.sort(provinceCitys, new Comparator<City>() {
            @Override
            public int compare(City lhs, City rhs) {
                return (int) (lhs.getNumber(City.CityLevel.PROVINCE) - rhs.getNumber(City.CityLevel.PROVINCE));
            }
        });
        // The province list is stored under the enum's name, "PROVINCE", which markRecentCities
        // treats as unfiltered.
        cityMap.put(City.CityLevel.PROVINCE.name(), provinceCitys);

        //保存省级别城市的级别
        cityLevel = City.CityLevel.PROVINCE;
        cityLevelMap.put(City.CityLevel.PROVINCE.name(), cityLevel);

        //如果是选择省市县，展示常用地址列表
        if (isChoice) {
            // Every list except the full one may get recent entries. The lists are changed in
            // place, so the map's values change while the entries are iterated.
            for (Map.Entry<String, List<City>> entry : cityMap.entrySet()) {
                key = entry.getKey();
                List<City> list = entry.getValue();
                if (!TextUtils.equals(key, "省市县选择") && list != null && !list.isEmpty()) {
                    cityLevel = cityLevelMap.get(key);
                    markRecentCities(list, key, cityLevel);
                }
            }
        }

        // The level map is only needed while the lists are being marked.
        cityLevelMap.clear();
        return cityMap;
    }

    /**
     * 标记最近使用的地址
     *
     * @param cities            城市列表
     * @param key               城市列表key
     * @param childCityLevel    城市等级
     */
    private void markRecentCities(List<City> cities, String key, City.CityLevel childCityLevel) {
        // Lists with 7 or fewer entries are left unchanged.
        if (cities == null || cities.size() <= 7) return;

        // The province list shows up to 5 frequent entries, and deeper levels up to 3.
        String limit = childCityLevel == City.CityLevel.PROVINCE ? "5" : "3";
        List<City> recentCitys = new ArrayList<City>();

        HashSet<String> names = new HashSet<String>();
        String name;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            StringBuilder sql = new StringBuilder(" select * from city_recent where type =? ");
            List<String> args = new ArrayList<String>();
            args.add(String.valueOf(childCityLevel.ordinal()));

            switch (childCityLevel) {
                case CITY:
                case COUNTY:
                case TOWN:
                    //如果要查询市，可以根据name以省开头来过滤
                    //如果要查询县，可以根据name以市开头来过滤
                    //如果要查询镇，可以根据name以县开头来过滤
                    sql.append(" and name like ? ");
                    // The list's map key becomes a prefix match on the stored names.
                    args.add(key + "%");
                    break;
                case PROVINCE:
                default:
                    break;
                //不做过滤
            }
            // The most used names come first, and the limit cuts the list to the top entries.
            sql.append(" order by count desc limit ").append(limit);
            cursor = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
            if (cursor != null) {
                // On an empty result moveToFirst fails and isAfterLast is already true, so the
                // loop does not run.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    if (!TextUtils.isEmpty(name)) {
                        names.add(name);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            logError(e, "getRecentCitys");
        } finally {
            closeQuietly(cursor);
        }

        //如果不存在最近地址，则不显示
        if (names.isEmpty()) return;

        // Builds each row's name exactly as updateRecentCounts did, so the names can be matched
        // against the stored counts.
        for (City temp : cities) {
            switch (childCityLevel) {
                case PROVINCE:
                    name = temp.getProvince();
                    break;
                case CITY:
                    name = temp.getProvince() + temp.getCity();
                    break;
                case COUNTY:
                    name = temp.getProvince() + temp.getCity() + temp.getCounty();
                    break;
                case TOWN:
                    name = temp.getProvince() + temp.getCity() + temp.getCounty() + temp.getTown();
                    break;
                default:
                    name = "";
                    break;
            }

            //包含使用最频繁的集合中
            if (names.contains(name)) {
                recentCitys.add(temp);
            }
        }

        //如果没有地址包含，则不显示
        if (recentCitys.isEmpty()) return;

        // These inserts at index 0 produce the final order: "常用", the matched rows, "全部", then the
        // original rows. Example: 10 counties with 2 matches become 13 entries, and each matched
        // row appears twice.
        City cityAll = new City();
        cityAll.setTitle("全部");
        cities.add(0, cityAll);

        cities.addAll(0, recentCitys);

        City city = new City();
        city.setTitle("常用");
        cities.add(0, city);
    }

    /**
     * 读取城市列表
     */
    private List<City> loadAllCities() {
        //获取三级地址 全部地址信息
        List<City> citys = new ArrayList<City>();

        // Reads every stored row and keeps those whose level ordinal lies between COUNTY and
        // cityLevel. With the default COUNTY, only county-level rows remain. Errors are logged and
        // whatever was read so far is returned.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = " select * from city";
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    City temp = readCity(cursor);
                    if (temp != null
                            && temp.getLevel().ordinal() >= City.CityLevel.COUNTY.ordinal()
                            && temp.getLevel().ordinal() <= getCityLevel().ordinal()) {
                        citys.add(temp);
                    }
                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            logError(e, "getCitys");
        } finally {
            closeQuietly(cursor);
        }
        return citys;
    }

    /**
     * 读取一条记录
     */
    private City readCity(Cursor cursor) {
        // Builds a City from the current row. The column names must match those created in
        // createTables, because getColumnIndex returns -1 for a missing column. operateType is not
        // stored, so it is left unset.
        City city = new City();
        city.id = cursor.getLong(cursor.getColumnIndex("id"));
        city.cantoninfoId = cursor.getLong(cursor.getColumnIndex("cantoninfo_id"));
        city.syncVersion = cursor.getLong(cursor.getColumnIndex("syncversion"));
        city.cantoninfoCode = cursor.getString(cursor.getColumnIndex("cantoninfo_code"));
        city.fullName = cursor.getString(cursor.getColumnIndex("full_name"));
        city.zipCode = cursor.getString(cursor.getColumnIndex("zip_code"));
        city.areaCode = cursor.getString(cursor.getColumnIndex("area_code"));
        city.treePath = cursor.getString(cursor.getColumnIndex("tree_path"));
        city.jianChengPy = cursor.getString(cursor.getColumnIndex("jianchengpy"));
        city.quHaoJianCheng = cursor.getString(cursor.getColumnIndex("quhaojiancheng"));
        city.shiXianPy = cursor.getString(cursor.getColumnIndex("shixianpy"));
        city.shengXianPy = cursor.getString(cursor.getColumnIndex("shengxianpy"));
        city.shengShiXianPy = cursor.getString(cursor.getColumnIndex("shengshixianpy"));
        city.namePath = cursor.getString(cursor.getColumnIndex("name_path"));
        return city;
    }

    /**
     * 通过全地址，查找所属城市编码
     */
    public String getCityCode(String fullName) {
        // Returns the code of the first row whose full_name matches exactly. It returns null when
        // no row matches or an error occurs.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = "select cantoninfo_code" +
                    " from city where full_name =?  limit 1";
            cursor = db.rawQuery(sql, new String[]{fullName});
            if (cursor != null && cursor.moveToFirst() && cursor.isFirst()) {
                return cursor.getString(cursor.getColumnIndex("cantoninfo_code"));
            }
        } catch (Exception e) {
            logError(e, "getCityCode-->", fullName);
        } finally {
            closeQuietly(cursor);
        }
        return null;
    }

    /**
     * 通过全地址，查找城市
     */
    public City getCityByFullName(String fullName) {
        // Returns the first row whose full_name matches exactly, or null when none matches or an
        // error occurs. Errors are logged under the same tag as getCityCode.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = "select * " +
                    " from city where full_name =?  limit 1";
            cursor = db.rawQuery(sql, new String[]{fullName});
            if (cursor != null && cursor.moveToFirst() && cursor.isFirst()) {
                return readCity(cursor);
            }
        } catch (Exception e) {
            logError(e, "getCityCode-->", fullName);
        } finally {
            closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Closing errors are logged and swallowed, so cleanup in finally blocks never throws.
     */
    private static void closeQuietly(Cursor cursor) {
        if (cursor == null) return;

        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e) {
                logError(e);
            }
        }
    }

    /**
     * Forwards to AppLogger. Callers pass a null throwable when they only want to record values.
     */
    private static void logError(Throwable e, Object... args) {
        AppLogger.logError(e, args);
    }


    /**
     * 数据库创建
     */
    private static class CityDbHelper extends SQLiteOpenHelper {

        /**
         * The database file is city.db at schema version 1. Raising the version makes onUpgrade
         * run the steps above the old version.
         */
        public CityDbHelper(Context context) {
            super(context, "city.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A new database runs every step from version 1, the same path an upgrade takes.
            onUpgrade(db, 0, 1);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs each version step in order. A failing step is logged and the loop goes on to
            // the next one.
            for (int i = oldVersion + 1; i <= newVersion; i++) {
                try {
                    createTables(db, i);
                } catch (Exception e) {
                    logError(e, "version-->", i);
                }
            }
        }

        private void createTables(SQLiteDatabase db, int version) {
            switch (version) {
                case 1:
                    // city is dropped first, so rerunning step 1 leaves it empty and the next sync
                    // starts again from version 0. city_recent is created without a drop.
                    db.execSQL("DROP TABLE IF EXISTS city");
                    String sql = "CREATE TABLE city" +
                            "(" +
                            "id INTEGER PRIMARY KEY, " +//城市id
                            "cantoninfo_id INTEGER, " +//参照cantoninfo表的id
                            "cantoninfo_code TEXT, " +//城市 Code
                            "full_name TEXT, " +//城市全称
                            "zip_code TEXT, " +//邮编
                            "area_code TEXT, " +//城市区号
                            "tree_path TEXT, " +//结点路径
                            "jianchengpy TEXT, " +//城市拼音简称
                            "quhaojiancheng TEXT, " +//区号简称
                            "shixianpy TEXT, " +//市县拼音
                            "shengxianpy TEXT, " +//省县拼音
                            "shengshixianpy TEXT, " +//省市县拼音
                            "syncversion INTEGER, " +//同步版本号，用来获取增量更新的数据
                            "name_path TEXT); ";//城市名称路径
                    db.execSQL(sql);

                    String sql_recent = "CREATE TABLE city_recent" +
                            "(" +
                            "name TEXT PRIMARY KEY, " +//使用频率较多的地址名称
                            "type TEXT, " +//地址的城市级别
                            "count INTEGER); ";//使用次数
                    db.execSQL(sql_recent);

                    break;

                default:
                    break;
            }
        }
    }

}
