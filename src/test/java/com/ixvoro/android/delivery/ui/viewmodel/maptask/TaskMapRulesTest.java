/*
 * Builds a task map from a fixed task list and checks how tasks are grouped: tasks with equal
 * coordinates share one marker, tasks at 0,0 are counted and listed apart, and the apart list
 * holds a repeated bill once and hides both navigation buttons.
 */
package com.ixvoro.android.delivery.ui.viewmodel.maptask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.model.DispatchTask;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TaskMapRulesTest {

    @Test
    public void tasksAtOnePointShareAMarkerAndTasksWithoutOneAreListedApart() throws Exception {
        Activity main = Fixes.startLoggedIn();
        // Four tasks are given: two at one point, and the same bill twice at 0,0.
        Activity map = AppScreens.show(main, new DispatchMapViewModel().setData(Arrays.asList(
                task("401200009001", 31.2376, 121.5015), task("401200009002", 31.2376, 121.5015),
                task("401200009003", 0, 0), task("401200009003", 0, 0))));

        // The map view holds one child, the single marker for the two tasks at one point.
        assertEquals(1, ((MapView) map.findViewById(R.id.aMap)).getChildCount());
        assertEquals("待派送共 2 件", ((TextView) map.findViewById(R.id.allCount)).getText().toString());
        // The no-address count is 1 although two 0,0 tasks were given, so the repeated bill counts
        // once.
        assertEquals("无地址详情共 1 件", ((TextView) map.findViewById(R.id.noMessageCount)).getText().toString());

        map.findViewById(R.id.iconToNoMessageList).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        // RecyclerView makes its row views only during layout, so the list is measured and laid
        // out at a fixed 480 by 700 before its rows are counted.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 700);
        assertEquals(1, rows.getChildCount());
        assertEquals("401200009003", ((TextView) rows.getChildAt(0).findViewById(R.id.itemBill)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.openGodMap).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.openBaiDuMap).getVisibility());
    }

    /**
     * Builds a task with only the bill and receiver coordinates set; as the test above shows, 0,0
     * puts a task in the no-address list.
     */
    private static DispatchTask task(String bill, double lat, double lng) {
        DispatchTask task = new DispatchTask();
        task.billCode = bill;
        task.recLatitude = lat;
        task.recLongitude = lng;
        return task;
    }
}
