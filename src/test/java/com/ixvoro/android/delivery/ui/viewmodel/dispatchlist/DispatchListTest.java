/*
 * Robolectric tests for the dispatch list screen, whose view pager holds two tabs found by tags 0
 * and 1. openList shows the screen and waits for a known bill in tab 0. rows lays out a tab's
 * recycler view and returns its children, bills reads their bill texts, and row finds one row by
 * bill. The tests cover tab contents, the COD tip, the timeout label and a name search. They also
 * cover signing with no selection and signing an unpaid COD task, which leads to the COD screen.
 * The last checks that the type filter keeps insured tasks and that a row opens its detail.
 */
package com.ixvoro.android.delivery.ui.viewmodel.dispatchlist;

import static com.ixvoro.android.delivery.ui.viewmodel.recharge.RechargeTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DispatchListTest {

    private static Activity openList() throws Exception {
        Activity screen = AppScreens.show(AppScreens.startLoggedIn(), new DispatchListViewModel());
        // Data loads in the background, so a known bill in tab 0 marks the list as ready.
        AppScreens.waitFor(() -> bills(screen, 0).contains("401200008001"));
        return screen;
    }

    private static List<View> rows(Activity screen, int tab) {
        // Each call lays out again so the children match the adapter's current data; only rows
        // that fit in the 5000-pixel height are created and returned.
        RecyclerView list = screen.findViewById(R.id.viewPager).findViewWithTag(tab).findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static List<String> bills(Activity screen, int tab) {
        List<String> bills = new ArrayList<>();
        for (View row : rows(screen, tab)) {
            bills.add(((TextView) row.findViewById(R.id.itemBill)).getText().toString());
        }
        return bills;
    }

    private static View row(Activity screen, int tab, String bill) {
        for (View row : rows(screen, tab)) {
            if (bill.equals(((TextView) row.findViewById(R.id.itemBill)).getText().toString())) {
                return row;
            }
        }
        // Throws so a missing bill fails the test, with the bill named in the message.
        throw new AssertionError("no row " + bill);
    }

    @Test
    public void lastThreeDaysSplitIntoToDispatchAndProblemTabsWithSearch() throws Exception {
        Activity screen = openList();
        assertTrue(bills(screen, 0).contains("401200009002"));
        assertFalse(bills(screen, 0).contains("401200008004"));
        // Tab 1 must hold exactly the one bill 401200008003, which the check below shows as "已超时".
        assertEquals(new ArrayList<>(java.util.Collections.singletonList("401200008003")), bills(screen, 1));
        assertEquals(View.VISIBLE, row(screen, 0, "401200009002").findViewById(R.id.codTip).getVisibility());
        assertEquals("已超时", ((TextView) row(screen, 1, "401200008003").findViewById(R.id.timeNoticeTv)).getText().toString());

        ((EditText) screen.findViewById(R.id.etSearch)).setText("秦月");
        assertEquals(java.util.Collections.singletonList("401200008001"), bills(screen, 0));
        ((EditText) screen.findViewById(R.id.etSearch)).setText("");
        assertTrue(bills(screen, 0).contains("401200009002"));
    }

    @Test
    public void signingAnUnpaidCodTaskSendsTheUserToCollectFirst() throws Exception {
        Activity screen = openList();
        screen.findViewById(R.id.btnSign).performClick();
        // Signing with nothing selected is refused with a toast before any dialog.
        assertEquals("请至少选择一项", toast());
        row(screen, 0, "401200009002").findViewById(R.id.itemChoice).performClick();
        // The selection count shows on the tab 0 page itself, not on the activity's own views.
        assertEquals("已选：1", ((TextView) screen.findViewById(R.id.viewPager).findViewWithTag(0).findViewById(R.id.choiceCountTv)).getText().toString());
        screen.findViewById(R.id.btnSign).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("单号：401200009002\n未收款，请到代收货款入口收款，再进行签收",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the navigation posted by the dialog button run before following the started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        // The followed screen has the bill code field, which marks it as the COD screen.
        Activity cod = AppScreens.follow(screen);
        assertTrue(cod.findViewById(R.id.etBillCode) != null);
    }

    @Test
    public void typeFilterKeepsInsuredTasksAndARowOpensItsDetail() throws Exception {
        Activity screen = openList();
        shadowOf(screen).clickMenuItem(R.id.menu_settings_dispatch_type);
        shadowOf(Looper.getMainLooper()).idle();
        // The type picker is a fragment, so it is found among the support fragments, keeping the
        // last match.
        DispatchTypeView types = null;
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof DispatchTypeView) {
                types = (DispatchTypeView) f;
            }
        }
        RecyclerView choices = types.getView().findViewById(R.id.recyclerView);
        choices.measure(0, 0);
        // Laid out so the choice rows exist before they are searched for the "保价" label.
        choices.layout(0, 0, 1000, 2000);
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (((TextView) choices.getChildAt(i).findViewById(R.id.typeText)).getText().toString().equals("保价")) {
                choices.getChildAt(i).performClick();
            }
        }
        types.getView().findViewById(R.id.finish_btn).performClick();
        // With only "保价" chosen, tab 0 keeps one bill and tab 1 is empty.
        assertEquals(Collections.singletonList("401200008001"), bills(screen, 0));
        assertTrue(bills(screen, 1).isEmpty());

        // A plain click on the row opens its detail, which shows the recipient and the insured
        // amount.
        row(screen, 0, "401200008001").performClick();
        Activity detail = AppScreens.follow(screen);
        assertEquals("收件人：秦月", ((TextView) detail.findViewById(R.id.userNameTv)).getText().toString());
        assertEquals("保价金额：200.0元", ((TextView) detail.findViewById(R.id.keepPriceBillTv)).getText().toString());
    }
}
