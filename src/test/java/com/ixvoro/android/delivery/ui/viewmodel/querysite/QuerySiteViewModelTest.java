/*
 * Checks the site query screen. A region query lists its sites, and a site's detail shows its data
 * and dials a chosen number. In picker mode a preset region and key return the tapped site through
 * the callback and close the screen, and a query without a region asks for one.
 */
package com.ixvoro.android.delivery.ui.viewmodel.querysite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.model.base.TabSite;
import com.ixvoro.android.delivery.ui.viewmodel.city.Views;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuerySiteViewModelTest {
    private Activity main;

    @Before
    public void start() throws Exception {
        Views.freshCities();
        main = AppScreens.startLoggedIn();
    }

    @Test
    public void regionQueryListsItsSitesAndTheDetailDials() {
        // Call permission is granted up front so that choosing a number starts the call activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Views.tap(main, "网点查询");
        Activity query = AppScreens.follow(main);
        Views.click(query, R.id.tvCity);
        Activity picker = AppScreens.follow(query);
        Views.tap(picker, "上海");
        Views.tap(picker, "上海市");
        Views.tap(picker, "浦东新区");
        // Three levels are picked, and the field joins their names.
        assertEquals("上海上海市浦东新区", Views.text(query, R.id.tvCity));

        Views.click(query, R.id.btnQuery);
        Views.tap(query, "上海陆家嘴网点");
        // The query lists the Lujiazui site and not the Xuhui one.
        assertNull(Views.findText(query, "上海徐汇网点"));
        Activity detail = AppScreens.follow(query);
        assertEquals("钱进", Views.text(detail, R.id.tvPrincipal));
        assertEquals("陆家嘴街道", Views.text(detail, R.id.tvDistanceArea));
        assertEquals("环球金融中心 自提", Views.text(detail, R.id.tvUnDistanceArea));

        Views.click(detail, R.id.ivCall);
        // Tapping the call icon offers the numbers in a dialog, and the first one is chosen.
        ListView numbers = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        numbers.performItemClick(numbers, 0, 0);
        Intent call = shadowOf(detail).getNextStartedActivity();
        // The started intent's data is a URI whose scheme-specific part is the bare number.
        assertEquals("021-50000002", call.getData().getSchemeSpecificPart());
    }

    @Test
    public void asAPickerItHandsTheChosenSiteBack() {
        List<TabSite> chosen = new ArrayList<>();
        Activity query = AppScreens.show(main, new QuerySiteViewModel()
                .setQuerySiteView(true, new String[]{"上海", "上海市"}).setQuerySiteCallback(chosen::add));
        assertEquals("上海上海市", Views.text(query, R.id.tvCity));
        Views.type(query, R.id.etKey, "徐汇");
        Views.click(query, R.id.btnQuery);
        Views.tap(query, "上海徐汇网点");
        assertEquals("310003", chosen.get(0).siteCode);
        // The callback got site 310003, and the picker closes itself.
        assertTrue(query.isFinishing());
    }

    @Test
    public void withoutARegionItAsksForOne() {
        Activity query = AppScreens.show(main, new QuerySiteViewModel());
        Views.click(query, R.id.btnQuery);
        Views.toasted("请选择省市县");
    }
}
