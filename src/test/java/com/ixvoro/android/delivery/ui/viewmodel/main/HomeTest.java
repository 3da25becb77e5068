/*
 * Robolectric tests of the main screen's home grid and shortcuts. Each tile, shortcut, long press
 * or held touch must ask for a particular screen, and the order-taking button must switch the
 * state on the server and recolor itself. Two tests check only which view model was requested,
 * through asked: it takes the queued intent's view-model id and looks it up in ViewModel's static
 * registry by reflection. The others follow the started activity. The tile helper lays the grid
 * out so its cells exist before they are searched by label.
 */
package com.ixvoro.android.delivery.ui.viewmodel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.billtrace.BillTraceViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.capture.CaptureViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.dispatchlist.DispatchListViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.exsite.QueryExSiteViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.login.LoginScreen;
import com.ixvoro.android.delivery.ui.viewmodel.queryaddress.QueryAddressViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.receivetask.ReceiveTaskViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.send.SendViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.sign.SignViewModel;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @After
    public void settle() {
        LoginScreen.settle();
    }

    @Test
    public void theBigPenTileOpensTheAddressQuery() throws Exception {
        Activity main = LoginScreen.startLoggedIn();
        tile(main, "大笔查询").performClick();
        Activity query = AppScreens.follow(main);
        assertTrue(LoginScreen.screenOf(query) instanceof QueryAddressViewModel);
    }

    @Test
    public void aType04UserReachesTheSiteBalanceFromItsTile() throws Exception {
        // This account logs in through the login screen rather than startLoggedIn, which always
        // logs in user 1001.
        Activity login = LoginScreen.open();
        LoginScreen.logIn(login, "1008", "Rc5mv9tb", "310001");
        AppScreens.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity main = AppScreens.follow(login);
        tile(main, "站点充值").performClick();
        Activity balance = AppScreens.follow(main);
        // The balance loads after the screen opens, so the test polls until its text reads 1280.5.
        AppScreens.waitFor(() -> "1280.5".equals(((TextView) balance.findViewById(R.id.rechargePrice)).getText().toString()));
    }

    @Test
    public void tilesShortcutsAndLongPressesAskForTheirScreens() throws Exception {
        Activity main = LoginScreen.startLoggedIn();
        tile(main, "异常站点").performClick();
        // A click only queues a start request. asked removes it from the queue, so the next check
        // sees only the next click's request.
        assertTrue(asked(main) instanceof QueryExSiteViewModel);
        tile(main, "快件跟踪").performClick();
        assertTrue(asked(main) instanceof BillTraceViewModel);
        tile(main, "发件").performClick();
        assertTrue(asked(main) instanceof CaptureViewModel);
        // A long press on the same tile asks for a different screen than a tap. The same pairing
        // holds for the sign shortcut below.
        tile(main, "发件").performLongClick();
        assertTrue(asked(main) instanceof SendViewModel);
        main.findViewById(R.id.vTask).performClick();
        assertTrue(asked(main) instanceof ReceiveTaskViewModel);
        main.findViewById(R.id.ivDispatchList).performClick();
        assertTrue(asked(main) instanceof DispatchListViewModel);
        main.findViewById(R.id.vSign).performClick();
        assertTrue(asked(main) instanceof CaptureViewModel);
        main.findViewById(R.id.vSign).performLongClick();
        assertTrue(asked(main) instanceof SignViewModel);
    }

    @Test
    public void aHeldSignShortcutOpensOnlyTheQuickSign() throws Exception {
        Activity main = LoginScreen.startLoggedIn();
        View sign = main.findViewById(R.id.vSign);
        // A raw down/up pair, with the looper advanced past the long-press timeout plus 100 ms,
        // makes a real held touch. Unlike performLongClick, it also exercises what lifting the
        // finger does afterwards.
        long down = SystemClock.uptimeMillis();
        sign.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        sign.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(asked(main) instanceof SignViewModel);
        // Once asked has removed the quick-sign request, no other start may remain queued, so
        // lifting the finger did not also open the tap's screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void orderTakingSwitchesOnTheServerAndShowsItsState() throws Exception {
        Activity main = LoginScreen.startLoggedIn();
        // Two rounds switch the state one way and back, so the test works from either starting
        // state and, if both succeed, ends where it began.
        for (int i = 0; i < 2; i++) {
            boolean before = AppPreferences.isEmployeeOrderStatus();
            main.findViewById(R.id.floating_btn).performClick();
            // The prompt follows the stored state: it asks to stop when orders are being taken and
            // to start otherwise.
            assertEquals(before ? "是否停止接单？" : "是否开始接单？", LoginScreen.dialogMessage());
            LoginScreen.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
            // The preference changes only once the request completes, so the test waits for it and
            // then asks the server directly whether it agrees.
            AppScreens.waitFor(() -> AppPreferences.isEmployeeOrderStatus() != before);
            assertEquals(!before, ApiRequest.getEmployeeOrderStatus().postForm().getResult().isEmpOrderStatusOpen);
            int shown = main.findViewById(R.id.floating_btn).getBackgroundTintList().getDefaultColor();
            // The tint shows the new state: the primary color when orders were just switched on,
            // dark gray when switched off.
            assertEquals(main.getResources().getColor(before ? R.color.dark_gray : R.color.colorPrimary), shown);
        }
    }

    /** The grid cell with the given name, every cell laid out. */
    static View tile(Activity main, String name) {
        // Measuring at 1080x6000 makes the grid tall enough for its cells to be created, so a tile
        // far down the list is still found. The match is on the cell's name text, and an unknown
        // name fails the test.
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 6000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(R.id.name);
            if (text != null && name.equals(text.getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** The screen that the activity asked to show last (not started). */
    @SuppressWarnings("unchecked")
    static ViewModel<?> asked(Activity from) throws Exception {
        // This takes the request off the queue, so each call sees the next one, and none queued
        // fails the test.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        // VIEWMODELS is a static field read through reflection as a map from id to screen. The
        // intent carries the id in extra_view_model_uuid, and an id with no entry gives null,
        // which fails the callers' instanceof checks.
        Field registry = ViewModel.class.getDeclaredField("VIEWMODELS");
        registry.setAccessible(true);
        return ((Map<String, ViewModel<?>>) registry.get(null)).get(next.getStringExtra("extra_view_model_uuid"));
    }
}
