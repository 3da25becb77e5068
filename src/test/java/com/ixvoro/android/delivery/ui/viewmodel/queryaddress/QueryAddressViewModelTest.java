/*
 * Checks the address query screen against a fresh city list. A region picked level by level plus a
 * street key gives the handwritten and printed marker texts, and a county without towns ends the
 * pick early. The vague-address tab needs an address, and it fails on an unknown one.
 */
package com.ixvoro.android.delivery.ui.viewmodel.queryaddress;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.ui.viewmodel.city.Views;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryAddressViewModelTest {
    private Activity main;

    @Before
    public void start() throws Exception {
        // The city list is reset before login so that each test picks from the same data.
        Views.freshCities();
        main = AppScreens.startLoggedIn();
    }

    @Test
    public void exactAddressInATownGivesItsMarkers() throws Exception {
        Activity query = AppScreens.show(main, new QueryAddressViewModel());
        Views.click(query, R.id.etCity);
        Activity picker = AppScreens.follow(query);
        Views.tap(picker, "上海");
        Views.tap(picker, "上海市");
        Views.tap(picker, "浦东新区");
        Views.tap(picker, "陆家嘴街道");
        // The field joins the picked level names with no separator.
        assertEquals("上海上海市浦东新区陆家嘴街道", Views.text(query, R.id.etCity));
        Views.type(query, R.id.etKey, "世纪大道100号");
        Thread.sleep(400); // the screen ignores a tap within 300 ms of the previous one
        Views.click(query, R.id.btnQuery);
        // Waits for the handwritten marker text, then checks the printed one.
        AppScreens.waitFor(() -> "浦A01".equals(Views.text(query, R.id.tvHandwirte)));
        assertEquals("沪浦东A01", Views.text(query, R.id.tvPrint));
    }

    @Test
    public void countyWithoutTownsEndsThePickAndIsQueriedAsAFullAddress() throws Exception {
        Activity query = AppScreens.show(main, new QueryAddressViewModel());
        Views.click(query, R.id.etCity);
        Activity picker = AppScreens.follow(query);
        Views.tap(picker, "江苏省");
        Views.tap(picker, "南京市");
        Views.tap(picker, "鼓楼区");
        // The pick ends after the county, so the field holds three levels.
        assertEquals("江苏省南京市鼓楼区", Views.text(query, R.id.etCity));
        Views.type(query, R.id.etKey, "中山路1号");
        Thread.sleep(400);
        Views.click(query, R.id.btnQuery);
        AppScreens.waitFor(() -> "鼓B".equals(Views.text(query, R.id.tvHandwirte)));
        assertEquals("宁鼓楼B00", Views.text(query, R.id.tvPrint));
    }

    @Test
    public void vagueAddressGivesItsCountysMarkersAndAnUnknownOneFails() throws Exception {
        Activity query = AppScreens.show(main, new QueryAddressViewModel());
        ((ViewPager) query.findViewById(R.id.viewPager)).setCurrentItem(1);
        Views.click(query, R.id.btnQuery);
        Views.toasted("请填写详细地址");
        // Waits past the 300 ms tap guard before the next query.
        Thread.sleep(400);
        Views.type(query, R.id.etAddress, "上海市浦东新区张杨路100号");
        Views.click(query, R.id.btnQuery);
        AppScreens.waitFor(() -> "浦A".equals(Views.text(query, R.id.tvHandwirte)));
        assertEquals("沪浦东A00", Views.text(query, R.id.tvPrint));
        Thread.sleep(400);
        Views.type(query, R.id.etAddress, "北京市朝阳区建国路1号");
        Views.click(query, R.id.btnQuery);
        // The second address gets the failure toast instead of markers.
        Views.toasted("查询失败");
    }
}
