/*
 * Drives the task map from the main screen of a logged-in app that has one bill recorded as
 * arrived. A marker's dialog lists its tasks and opens the task detail, and its navigation buttons
 * hand a route to an external map app only once that app is installed. Markers are found as
 * ImageView children of the map view and tried one by one through markerOf, which leaves only the
 * matching dialog open. openedDialog lays out each dialog's list so that its rows exist.
 */
package com.ixvoro.android.delivery.ui.viewmodel.maptask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.model.upload.Arrive;


import java.util.Collections;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskMapTest {
    private static final String BILL = "401200000002";
    private Activity main;

    /**
     * Runs before each test: it starts a fresh process, then uploads BILL as arrived now, and the
     * tests expect a marker that lists it.
     */
    @Before
    public void arrivedBill() throws Exception {
        main = Fixes.startLoggedIn();
        Arrive arrive = new Arrive();
        arrive.billCode = BILL;
        arrive.scanTime = DateTime.now();
        ManagerUtils.upload(Collections.singletonList(arrive));
    }

    @Test
    public void markerOfADispatchTaskOpensTheTask() {
        Activity map = openMap();
        // 31.23/121.53 and 31.21/121.55: equal sums, 3 km apart, a marker each
        Dialog far = markerOf((MapView) map.findViewById(R.id.aMap), "401200008001");
        // The far marker's dialog lists only one task; it is dismissed so that the latest dialog
        // is next the BILL marker's.
        assertEquals(1, ((RecyclerView) far.findViewById(R.id.recyclerView)).getChildCount());
        far.dismiss();
        RecyclerView rows = (RecyclerView) markerOf((MapView) map.findViewById(R.id.aMap), BILL).findViewById(R.id.recyclerView);
        assertEquals(1, rows.getChildCount());
        View row = rows.getChildAt(0);
        assertEquals("郑强", ((TextView) row.findViewById(R.id.itemAcceptMan)).getText().toString());
        // Clicking the row starts the task detail, which must show BILL's number.
        row.performClick();

        Activity detail = AppScreens.follow(map);
        assertTrue(text(detail.getWindow().getDecorView(), "运单号：" + BILL));
    }

    @Test
    public void navigationHandsTheTaskToTheInstalledMapApp() {
        Activity map = openMap();
        Dialog dialog = markerOf((MapView) map.findViewById(R.id.aMap), BILL);
        // A GPS fix is simulated and awaited so that the route has a start point; the Gaode link's
        // slat then equals this latitude.
        Fixes.gps(31.2376, 121.5015);
        AppScreens.waitFor(() -> com.ixvoro.android.delivery.manager.LocationReporter.getInstance().getLastLocation() != null);

        // Cleared so that the toast checked next can only come from this click.
        ShadowToast.reset();
        dialog.findViewById(R.id.openGodMap).performClick();
        // With no map app installed yet, the click gives a toast and starts no activity.
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(map).getNextStartedActivity());

        install("com.autonavi.minimap");
        dialog.findViewById(R.id.openGodMap).performClick();
        Uri gaode = shadowOf(map).getNextStartedActivity().getData();
        assertEquals("31.2376", gaode.getQueryParameter("slat"));
        assertEquals("31.19452", gaode.getQueryParameter("dlat"));
        assertEquals("121.43621", gaode.getQueryParameter("dlon"));
        assertEquals("上海市徐汇区漕溪北路2号", gaode.getQueryParameter("dname"));

        install("com.baidu.BaiduMap");
        dialog.findViewById(R.id.openBaiDuMap).performClick();
        Intent baidu = shadowOf(map).getNextStartedActivity();
        // The destination parameter is cut at the first '|', its 'latlng:' prefix is dropped, and
        // the rest is split at the comma into latitude and longitude.
        String[] end = baidu.getData().getQueryParameter("destination").split("\\|")[0].substring("latlng:".length()).split(",");
        // The Baidu end point differs from the Gaode one (31.200876 against 31.19452) and is
        // compared within 1e-6.
        assertEquals(31.200876, Double.parseDouble(end[0]), 1e-6);
        assertEquals(121.442613, Double.parseDouble(end[1]), 1e-6);
    }

    /**
     * Finds the menu entry by its exact text and climbs to the first clickable ancestor, since the
     * text view itself may not take the click. It then follows the started screen and waits for
     * its first marker.
     */
    private Activity openMap() {
        AppScreens.waitFor(() -> find(main.getWindow().getDecorView(), "任务地图") != null);
        View item = find(main.getWindow().getDecorView(), "任务地图");
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Activity map = AppScreens.follow(main);
        AppScreens.waitFor(() -> markers((MapView) map.findViewById(R.id.aMap)) > 0);
        return map;
    }

    /**
     * Idles the main looper so that a dialog posted by a click is shown, then lays out its list at
     * 480 by 700 so that the RecyclerView creates its rows.
     */
    private static Dialog openedDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View list = dialog.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 700);
        return dialog;
    }

    /**
     * Registers the package with the shadow package manager so that the app sees that map app as
     * installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Counts only ImageView children, since other children of the map view are not markers.
     */
    private static int markers(MapView mapView) {
        int n = 0;
        for (int i = 0; i < mapView.getChildCount(); i++) {
            n += mapView.getChildAt(i) instanceof ImageView ? 1 : 0;
        }
        return n;
    }

    /** The dialog of the marker whose list holds the bill; other markers' dialogs are closed again. */
    private static Dialog markerOf(MapView mapView, String bill) {
        for (int i = 0; i < mapView.getChildCount(); i++) {
            if (!(mapView.getChildAt(i) instanceof ImageView)) {
                continue;
            }
            mapView.getChildAt(i).performClick();
            Dialog dialog = openedDialog();
            RecyclerView rows = (RecyclerView) dialog.findViewById(R.id.recyclerView);
            for (int r = 0; r < rows.getChildCount(); r++) {
                if (bill.equals(((TextView) rows.getChildAt(r).findViewById(R.id.itemBill)).getText().toString())) {
                    return dialog;
                }
            }
            // Closed so that the next marker's dialog becomes the latest one.
            dialog.dismiss();
        }
        // Reached when no marker's list shows the bill, which fails the test.
        throw new AssertionError("no marker lists " + bill);
    }

    /**
     * Searches depth-first, in child order, for a TextView whose whole text equals the given one;
     * it returns the first hit, or null when there is none.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean text(View root, String text) {
        return find(root, text) != null;
    }
}
