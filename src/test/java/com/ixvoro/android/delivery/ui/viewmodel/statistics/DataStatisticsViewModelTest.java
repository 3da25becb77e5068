/*
 * Tests the data statistics query screen. Scans stored through Views.upload are counted over a
 * date range picked in the screen's date pickers, and the query shows totals by scan type plus a
 * row per day. A toast appears when the range is refused. Each test starts with the screen shown
 * from a logged-in main screen, and the first test reopens it from the main menu after storing its
 * scans.
 */
package com.ixvoro.android.delivery.ui.viewmodel.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.model.upload.Dispatch;
import com.ixvoro.android.delivery.model.upload.Receive;
import com.ixvoro.android.delivery.ui.viewmodel.city.Views;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DataStatisticsViewModelTest {
    private Activity main;
    /**
     * Holds the statistics activity that pick clicks on, so it is reassigned whenever the screen
     * is reopened.
     */
    private Activity query;

    @Before
    public void start() throws Exception {
        main = AppScreens.startLoggedIn();
        query = AppScreens.show(main, new DataStatisticsViewModel());
    }

    /**
     * Confirms a date daysAgo days before now in the picker that belongs to the given input.
     */
    private void pick(int input, int daysAgo) {
        Views.click(query, input);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DateTime day = DateTime.now().minusDays(daysAgo);
        // DatePickerDialog months run from 0, while Joda's getMonthOfYear runs from 1, so one is
        // subtracted.
        dialog.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the confirm click before the next step
        // reads the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Receive receive(String bill, int daysAgo) {
        Receive r = new Receive();
        r.billCode = bill;
        r.scanTime = DateTime.now().minusDays(daysAgo).withTime(10, 0, 0, 0);
        return r;
    }

    @Test
    public void rangeShowsPerDayCountsOfTheStoredScans() {
        Dispatch dispatch = new Dispatch();
        dispatch.billCode = "401200009203";
        dispatch.scanTime = DateTime.now().minusDays(33).withTime(9, 0, 0, 0);
        Views.upload(receive("401200009201", 35), receive("401200009202", 35));
        Views.upload(dispatch);

        Views.tap(main, "数据统计");
        query = AppScreens.follow(main);
        // The range from 36 to 31 days ago covers both receives, made 35 days ago, and the
        // dispatch, made 33 days ago.
        pick(R.id.etStartTime, 36);
        pick(R.id.etEndTime, 31);
        Views.click(query, R.id.btnQuery);
        // The expected totals are receive 2, tvEnter 1 for the single dispatch, and sign 0.
        AppScreens.waitFor(() -> "2".equals(Views.text(query, R.id.tvReceive)));
        assertEquals("1", Views.text(query, R.id.tvEnter));
        assertEquals("0", Views.text(query, R.id.tvSign));
        // There must be a per-day row dated 35 days ago, plus a row showing "派:1" for the
        // dispatch.
        assertNotNull(Views.findText(query, DateTime.now().minusDays(35).toString("yyyy-MM-dd")));
        assertNotNull(Views.findText(query, "派:1"));
    }

    @Test
    public void rangeOfMoreThanFortyDaysIsRefused() {
        // A range from 40 days ago to today already counts as too long and is refused.
        pick(R.id.etStartTime, 40);
        pick(R.id.etEndTime, 0);
        Views.click(query, R.id.btnQuery);
        Views.toasted("开始时间和结束时间不能超过40天！");
    }

    @Test
    public void backwardsRangeIsRefused() {
        // The start falls 1 day ago and the end 3 days ago, so the end comes before the start and
        // the range is refused.
        pick(R.id.etStartTime, 1);
        pick(R.id.etEndTime, 3);
        Views.click(query, R.id.btnQuery);
        Views.toasted("请填写正确的开始日期和结束日期！");
    }
}
