/*
 * Robolectric tests of the site-status query screen. Before each test, a logged-in app shows a new
 * QueryExSiteViewModel. A test types a site code, taps query and waits for the asynchronous reply,
 * then checks the status, title, id and restart-time fields, or the toast shown for an unknown or
 * empty code.
 */
package com.ixvoro.android.delivery.ui.viewmodel.exsite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.ui.viewmodel.city.Views;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryExSiteViewModelTest {
    private Activity query;

    @Before
    public void start() throws Exception {
        // This runs before every test, so each test gets its own host activity with a fresh view
        // model on it.
        query = AppScreens.show(AppScreens.startLoggedIn(), new QueryExSiteViewModel());
    }

    private void ask(String siteCode) {
        Views.type(query, R.id.etSiteMessage, siteCode);
        Views.click(query, R.id.btnQuery);
    }

    @Test
    public void abnormalSiteShowsItsStateAndRestartTime() {
        ask("320001");
        // The test waits on the status text first so the reply has arrived before the title, id
        // and restart time are read.
        AppScreens.waitFor(() -> "末端站点网络状态: 停发".equals(Views.text(query, R.id.tvSiteStatus)));
        assertEquals("末端分拣站点:南京鼓楼网点", Views.text(query, R.id.tvTitleSite));
        assertEquals("站点编号:320001", Views.text(query, R.id.tvSiteId));
        assertTrue(Views.text(query, R.id.tvRestartTime).startsWith("恢复时间:01-31"));
    }

    @Test
    public void endedAbnormalityIsNormalAndUnknownOrEmptyCodesShowMessages() {
        ask("310003");
        AppScreens.waitFor(() -> "末端站点网络状态: 正常".equals(Views.text(query, R.id.tvSiteStatus)));
        // An abnormality that has ended reads as normal, and its restart-time line is hidden.
        assertEquals(View.GONE, query.findViewById(R.id.tvRestartTime).getVisibility());
        ask("999999");
        Views.toasted("网点编号不存在：999999");
        // An unknown code only toasts, and the detail block stays hidden.
        assertEquals(View.GONE, query.findViewById(R.id.LLMessageDetail).getVisibility());
        ask("");
        Views.toasted("填写信息不能为空");
    }
}
