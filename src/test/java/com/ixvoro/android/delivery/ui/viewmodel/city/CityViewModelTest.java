/*
 * Robolectric tests for the city picker and its local city.db. Before each test the CityHelper
 * singleton is cleared and a logged-in main screen is started; every city the picker returns is
 * appended to picked through the callback. One test picks a county level by level, picks another
 * by search, and checks that a reopened picker shows the "常用" and "全部" sections. Another checks
 * that a search with no match clears the list and shows a toast. The last seeds city.db with two
 * stale rows and checks what syncCity leaves behind.
 */
package com.ixvoro.android.delivery.ui.viewmodel.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.model.City;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityViewModelTest {
    private Activity main;
    /**
     * Collects picks in order across every picker opened in one test, so index 1 is the second
     * pick of that test.
     */
    private final List<City> picked = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Clearing the helper first makes it open this test's database instead of one left over
        // from an earlier test.
        Views.freshCities();
        main = AppScreens.startLoggedIn();
    }

    /** The picker, once its first level has loaded in the background. */
    private Activity openPicker() {
        // The first level loads in the background, so the picker is returned only once "上海" is on
        // screen.
        Activity picker = AppScreens.show(main, new CityViewModel().setCityViewCallback(picked::add));
        AppScreens.waitFor(() -> Views.findText(picker, "上海") != null);
        return picker;
    }

    @Test
    public void picksACountyLevelByLevelSearchesAndShowsRecentOnTop() {
        Activity picker = openPicker();
        Views.tap(picker, "上海");
        Views.tap(picker, "上海市");
        Views.tap(picker, "浦东新区");
        // toString joins the three level names with no separator.
        assertEquals("上海上海市浦东新区", picked.get(0).toString());
        assertTrue(picker.isFinishing());

        picker = openPicker();
        Views.type(picker, R.id.etText, "njsxw");
        Views.tap(picker, "江苏省南京市玄武区");
        assertEquals("320102", picked.get(1).getCityCode());

        picker = openPicker();
        Views.tap(picker, "上海");
        Views.tap(picker, "上海市");
        assertNotNull(Views.findText(picker, "常用"));
        assertNotNull(Views.findText(picker, "全部"));
    }

    @Test
    public void searchWithoutMatchClearsTheList() {
        Activity picker = openPicker();
        AppScreens.waitFor(() -> Views.findText(picker, "江苏省") != null);
        Views.type(picker, R.id.etText, "bj");
        Views.toasted("没有搜索到任何地址");
        assertNull(Views.findText(picker, "江苏省"));
    }

    @Test
    public void syncFetchesRowsNewerThanTheLocalVersionAndRemovesDeletedOnes() throws Exception {
        // The helper is reset and the file deleted, so the lookup below has no rows to find.
        Views.freshCities();
        RuntimeEnvironment.getApplication().deleteDatabase("city.db");
        assertNull(CityViewModel.getCity("浦东新区"));
        // Opened without a create flag, so this relies on the lookup above having created the file
        // again.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("city.db").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        // Seeds two Shanghai counties with sync versions 1 and 2. After the sync, 闸北区 must be gone
        // while rows newer than the local version are present.
        db.insert("city", null, row(119, "闸北区", 1));
        db.insert("city", null, row(110, "黄浦区", 2));
        db.close();

        CityViewModel.syncCity();

        assertNull(CityViewModel.getCity("闸北区"));
        assertNull(CityViewModel.getCity("徐汇区"));
        assertEquals("310115005", CityViewModel.getCityCode("陆家嘴街道"));
        assertEquals("320106", CityViewModel.getCityCode("鼓楼区"));
        assertNull(CityViewModel.getCity("江苏省"));
    }

    /**
     * Builds one row under the path 中国|上海|上海市, with the county as the last '|'-separated part and
     * the given sync version.
     */
    private static ContentValues row(long id, String county, long version) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("full_name", county);
        values.put("name_path", "中国|上海|上海市|" + county);
        values.put("syncversion", version);
        return values;
    }
}
