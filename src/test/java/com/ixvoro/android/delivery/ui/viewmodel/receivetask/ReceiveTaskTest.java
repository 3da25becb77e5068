/*
 * Robolectric tests that drive the receive-task screen end to end. Each test starts a logged-in
 * app through AppScreens and shows a ReceiveTaskViewModel or DirectDispViewModel. It then clicks
 * widgets and checks the rows, the latest dialog or the started intent. The lookup helpers chain
 * together: page picks a ReceiveTaskListViewModel child of the receive-task fragment, rows forces
 * a layout so the RecyclerView binds its children, and binding reads each row's data binding to
 * get the sender name. Dialog helpers work on ShadowDialog's latest dialog and idle the main
 * looper so posted work finishes before the next assertion. Tests that sort by distance feed a
 * location fix into LocationReporter before the list opens.
 */
package com.ixvoro.android.delivery.ui.viewmodel.receivetask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.LocationReporter;
import com.amap.api.location.AMapLocation;
import com.ixvoro.android.delivery.databinding.ReceiveTaskDetailBinding;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.support.design.widget.TextInputLayout;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceiveTaskTest {

    /**
     * Blocks until the open page has at least one row, so callers can look rows up without racing
     * the first load. AppScreens.startLoggedIn runs on every call, including a second call in the
     * same test.
     */
    static Activity openTasks() throws Exception {
        Activity main = AppScreens.startLoggedIn();
        Activity screen = AppScreens.show(main, new ReceiveTaskViewModel());
        AppScreens.waitFor(() -> rows(page(screen, 0)).size() > 0);
        return screen;
    }

    /** The pager's page: 0 未揽收, 1 已揽收. */
    static View page(Activity screen, int index) {
        // Scans the activity's top-level fragments for the receive-task screen, then keeps its
        // list children in the order the child fragment manager returns them. An index past the
        // pages found throws IndexOutOfBoundsException. No screen at all gives an AssertionError.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof ReceiveTaskViewModel) {
                List<Fragment> pages = new ArrayList<>();
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (p instanceof ReceiveTaskListViewModel) {
                        pages.add(p);
                    }
                }
                return pages.get(index).getView();
            }
        }
        throw new AssertionError("no receive task screen");
    }

    static List<View> rows(View page) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Measuring and laying out over a 1000x5000 box makes the RecyclerView create and bind
        // rows off-screen. Only rows that fit in that height are returned, so a long list yields
        // just its first rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static String text(View row, int id) {
        // The cast and the getText call assume the id exists in the row and is a TextView; a
        // missing id throws NullPointerException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tasksShowOnTheOpenAndCollectedPages() throws Exception {
        Activity screen = openTasks();
        // Tasks are split between pages by status: the open task is only on page 0 and the
        // collected one on page 1.
        assertTrue(names(page(screen, 0)).contains("冯静"));
        assertTrue(names(page(screen, 1)).contains("陈刚"));
        assertTrue(!names(page(screen, 1)).contains("冯静"));
    }

    static View row(View page, String text) {
        for (View r : rows(page)) {
            // Compares the whole bound name, not a substring, and returns the first row that
            // matches.
            if (text.equals(binding(r).name.getText().toString())) {
                return r;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static List<String> names(View page) {
        List<String> names = new ArrayList<>();
        for (View r : rows(page)) {
            names.add(binding(r).name.getText().toString());
        }
        return names;
    }

    /** A location fix from the device where the protocol tasks' senders are; 冯静 is farther. */
    static AMapLocation fixNearTheProtocolSenders() {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(31.2305);
        fix.setLongitude(121.5201);
        // Error code 0 marks the fix as a successful location result.
        fix.setErrorCode(0);
        return fix;
    }

    static ReceiveTaskDetailBinding binding(View row) {
        // Returns the binding attached to the row's root view; a row not inflated through data
        // binding gives null, and callers then fail on the name field.
        return DataBindingUtil.getBinding(row);
    }

    static AlertDialog dialog() {
        // The cast assumes the latest dialog is a support AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void idle() {
        // Runs every task queued on the main looper, so work posted by a click has finished when
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void press(int button) {
        // The dialog is read before the click and the looper is idled after it, so any dialog
        // opened by the answer becomes the latest one.
        AlertDialog d = dialog();
        d.getButton(button).performClick();
        idle();
    }

    @Test
    public void confirmedTaskMovesToCollectedAndNearbyOneIsOfferedForDirectDispatch() throws Exception {
        Activity screen = openTasks();
        row(page(screen, 0), "钱伟").findViewById(R.id.checkbox).performClick();
        page(screen, 0).findViewById(R.id.btn2).performClick();
        // One checked row gives a parcel count of 1 in the confirmation message.
        assertEquals("共1件包裹，是否确认揽收？", message());
        press(DialogInterface.BUTTON_POSITIVE);
        // After confirming, a second dialog offers direct dispatch. The wait matches only the
        // message prefix, which carries the count of nearby parcels.
        AppScreens.waitFor(() -> dialog().isShowing() && message().startsWith("系统检测到1件包裹"));
        // The offer is kept in a local because later dialogs would replace the latest one before
        // its button is pressed.
        AlertDialog offer = dialog();
        // The collected task leaves page 0 and appears on page 1.
        AppScreens.waitFor(() -> names(page(screen, 1)).contains("钱伟") && !names(page(screen, 0)).contains("钱伟"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting the offer starts the direct-dispatch activity, which follow switches to.
        Activity direct = AppScreens.follow(screen);
        View list = direct.findViewById(android.R.id.content);
        row(list, "钱伟").findViewById(R.id.checkbox).performClick();
        list.findViewById(R.id.btn1).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Dispatching the only listed task leaves the direct-dispatch list empty.
        AppScreens.waitFor(() -> rows(list).isEmpty());
    }

    /** A collected task of the given order and sender. */
    static ReceiveTaskInfo collected(String logisticId, String name) {
        // Only the order id, name and status code are set; every other field keeps
        // ReceiveTaskInfo's defaults.
        ReceiveTaskInfo task = new ReceiveTaskInfo();
        task.logisticId = logisticId;
        task.name = name;
        task.statusCode = "03";
        return task;
    }

    @Test
    public void tasksTheServerDidNotDispatchStayListedOnce() throws Exception {
        Activity main = AppScreens.startLoggedIn();
        DirectDispViewModel vm = new DirectDispViewModel();
        // orders the server does not hold, so it dispatches neither
        vm.setDirectDispList(new ArrayList<>(Arrays.asList(collected("LS20269999901", "林峰"), collected("LS20269999902", "何雨"))));
        Activity direct = AppScreens.show(main, vm);
        View list = direct.findViewById(android.R.id.content);
        // Selects every row, then dispatches them after the confirmation is accepted.
        list.findViewById(R.id.select_btn).performClick();
        list.findViewById(R.id.btn1).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // The selection count drops back to zero. Both tasks stay listed in their original order,
        // each exactly once.
        AppScreens.waitFor(() -> text(list, R.id.select_tips).equals("已选中0条"));
        assertEquals(Arrays.asList("林峰", "何雨"), names(list));
    }

    @Test
    public void unpaidLooseTaskIsNotCollected() throws Exception {
        Activity screen = openTasks();
        row(page(screen, 0), "冯静").findViewById(R.id.checkbox).performClick();
        // For the unpaid loose task, tapping collect opens a dialog with a tips view instead of
        // the count confirmation.
        page(screen, 0).findViewById(R.id.btn2).performClick();
        TextView tips = dialog().findViewById(R.id.tips);
        assertEquals("以下单属于散单件，请先收款再进行揽收：", tips.getText().toString());
        idle();
        // The task is still on the open page after the looper settles, so it was not collected.
        assertTrue(names(page(screen, 0)).contains("冯静"));
    }

    @Test
    public void changedWeightUnderSearchIsStoredForTheShownTask() throws Exception {
        AppScreens.startLoggedIn();
        // The fix must be in place before the list opens, so the distance sort has a device
        // position.
        LocationReporter.getInstance().onLocationChanged(fixNearTheProtocolSenders());
        Activity screen = openTasks();
        screen.findViewById(R.id.distance_sort_btn).performClick();
        ((EditText) screen.findViewById(R.id.search_content)).setText("冯静");
        // The search leaves exactly one row on the open page.
        assertEquals(1, rows(page(screen, 0)).size());
        row(page(screen, 0), "冯静").findViewById(R.id.modify_btn).performClick();
        ((EditText) dialog().findViewById(R.id.edit_text)).setText("5");
        dialog().findViewById(R.id.positive_btn).performClick();
        // The entered weight comes back with one decimal: typing 5 shows 5.0 kg.
        AppScreens.waitFor(() -> text(row(page(screen, 0), "冯静"), R.id.weight).equals("重量：5.0 kg"));
        ((EditText) screen.findViewById(R.id.search_content)).setText("");
        // Once the search is cleared, only the searched sender's row may show the new weight. The
        // equality of the two booleans fails if the edit landed on whichever row held that
        // position in the unfiltered list.
        for (View r : rows(page(screen, 0))) {
            assertTrue(binding(r).name.getText().toString().equals("冯静") == text(r, R.id.weight).equals("重量：5.0 kg"));
        }
        // Reopening reloads the list, so the weight must have been stored and not only shown.
        Activity reopened = openTasks();
        assertEquals("重量：5.0 kg", text(row(page(reopened, 0), "冯静"), R.id.weight));
    }

    /** Enters the weight in the change-weight dialog showing last and confirms: the error shown. */
    static String enterWeight(String weight) {
        ((EditText) dialog().findViewById(R.id.edit_text)).setText(weight);
        dialog().findViewById(R.id.positive_btn).performClick();
        // String.valueOf turns a null error into the text "null", so a missing error fails the
        // comparison instead of throwing.
        return String.valueOf(((TextInputLayout) dialog().findViewById(R.id.text_input)).getError());
    }

    @Test
    public void aWeightBeyondTheIntegerRangeGetsTheRangeError() throws Exception {
        Activity screen = openTasks();
        row(page(screen, 0), "冯静").findViewById(R.id.modify_btn).performClick();
        // Eleven digits overflow int, yet the expected error is the range message rather than a
        // parse failure.
        assertEquals("请输入1-30范围内的数字", enterWeight("99999999999"));
    }

    @Test
    public void sortByDistancePutsTheFarthestOpenTaskLast() throws Exception {
        AppScreens.startLoggedIn();
        LocationReporter.getInstance().onLocationChanged(fixNearTheProtocolSenders());
        Activity screen = openTasks();
        // Sorting is by distance from the fix fed in above.
        screen.findViewById(R.id.distance_sort_btn).performClick();
        List<String> names = names(page(screen, 0));
        assertEquals("冯静", names.get(names.size() - 1));
    }

    /** An open task with the given delay status and booked end time, its sender near the fix or 2 km off. */
    static ReceiveTaskInfo openTask(String name, String delayStatus, DateTime sendEndTime, boolean near) {
        ReceiveTaskInfo task = new ReceiveTaskInfo();
        task.name = name;
        // Every task built here has status 08 and sender coordinates set from the near flag. The
        // near point is 0.0001 degrees of latitude from the fix; the far point is 0.01 of latitude
        // and 0.02 of longitude away.
        task.statusCode = "08";
        task.recDelayStatus = delayStatus;
        task.sendEndTime = sendEndTime;
        task.sendLatitude = near ? 31.2304 : 31.2204;
        task.sendLongitude = near ? 121.52 : 121.54;
        return task;
    }

    /** Opens the task list with these tasks, as after a capture, once the device has a fix. */
    static Activity showTasks(List<ReceiveTaskInfo> tasks) throws Exception {
        Activity main = AppScreens.startLoggedIn();
        LocationReporter.getInstance().onLocationChanged(fixNearTheProtocolSenders());
        ReceiveTaskViewModel vm = new ReceiveTaskViewModel();
        // Preloading the list makes the screen show exactly these tasks.
        vm.setReceiveTaskView(tasks);
        Activity screen = AppScreens.show(main, vm);
        AppScreens.waitFor(() -> rows(page(screen, 0)).size() > 0);
        return screen;
    }

    @Test
    public void aTaskDueSoonStaysAboveTasksWithoutDelayStatus() throws Exception {
        // The near task has no delay status, the far 01 task has no end time, and the far 02 task
        // is due in an hour. The 02 task leads in both orders; after the distance sort, the near
        // task comes before the far 01 one.
        Activity screen = showTasks(Arrays.asList(openTask("普通", null, null, true), openTask("正常", "01", null, false),
                openTask("临期", "02", new DateTime().plusHours(1), false)));
        assertEquals("临期", names(page(screen, 0)).get(0));
        screen.findViewById(R.id.distance_sort_btn).performClick();
        assertEquals(Arrays.asList("临期", "普通", "正常"), names(page(screen, 0)));
    }

    @Test
    public void manyTasksOfEqualEndTimesOrDistancesAreSorted() throws Exception {
        // the sort checks its order's consistency only from 32 tasks up
        DateTime end = new DateTime().plusHours(1);
        List<ReceiveTaskInfo> tasks = new ArrayList<>();
        for (int i = 0; i < 38; i++) {
            // Every third due-soon task has no end time, and the rest alternate between end and
            // end plus one hour. The plain tasks alternate near and far. That gives many ties over
            // 75 tasks in total.
            tasks.add(openTask("临期" + i, "02", i % 3 == 0 ? null : end.plusHours(i % 2), true));
        }
        for (int i = 0; i < 37; i++) {
            tasks.add(openTask("普通" + i, null, null, i % 2 == 0));
        }
        Activity screen = showTasks(tasks);
        // Index 2 is the first with i % 3 != 0 and i % 2 == 0, so it carries the earliest end
        // time. It must lead ahead of its ties, such as indices 4 and 8.
        assertEquals("临期2", names(page(screen, 0)).get(0));
        screen.findViewById(R.id.distance_sort_btn).performClick();
        // After the distance sort a due-soon task still comes first.
        assertTrue(names(page(screen, 0)).get(0).startsWith("临期"));
    }

    @Test
    public void callingTheSenderDialsTheSendersMobile() throws Exception {
        Activity screen = openTasks();
        // Tapping the mobile field asks for confirmation. The positive answer starts ACTION_CALL
        // with a tel: URI for the sender's mobile number.
        binding(row(page(screen, 0), "冯静")).mobile.performClick();
        assertEquals("是否拨打电话联系寄件人？", message());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700001002", call.getDataString());
    }
}
