/*
 * Drives the bagging flow end to end: the bag card takes a bag number and destination site, the
 * capture screen echoes both, and the list screen's add dialog puts bills into the bag. After
 * submitting, the test finds the stored record, deletes it from a search result and checks that it
 * stays gone when the search is cleared. Reopening a bag card with the same bag number then
 * expects the site field to be filled in once focus leaves the bag field. A second test checks
 * that the rule-check box keeps its state for the next bag card.
 */
package com.ixvoro.android.delivery.ui.viewmodel.bagging;

import static com.ixvoro.android.delivery.ui.viewmodel.arrive.ScanFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Bagging differs by its bag card: bag number and destination site first, then bills into the bag;
 * once sent, the server answers the bag card with its destination.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BaggingTest {

    @Test
    public void billsGoIntoTheBagAndTheBagCardKnowsItsDestination() throws Exception {
        Activity main = AppScreens.startLoggedIn();
        BaggingViewModel.open(main);
        Activity edit = AppScreens.follow(main);
        type(view(edit, R.id.etBaggingCode), "400000000100");
        type(view(edit, R.id.etSiteCode), "320001");
        tap(view(edit, R.id.btnScan));
        // The capture screen starts asynchronously after the scan tap, so the test polls until an
        // activity start is queued before following it.
        AppScreens.waitFor(() -> org.robolectric.Shadows.shadowOf(edit).peekNextStartedActivity() != null);
        Activity capture = AppScreens.follow(edit);
        assertEquals("包号：400000000100，目的站点：320001", ((TextView) view(capture, R.id.tvTips)).getText().toString());
        tap(view(capture, R.id.btnOk));
        // Confirming the capture returns to the bag card, which then opens the list screen; that
        // is why the list is followed from the edit screen rather than from the capture.
        Activity list = AppScreens.follow(edit);

        tap(view(list, R.id.addView));
        DialogFragment add = dialog(list, BaggingAddViewModel.class);
        // The add dialog shows the destination site code followed by its site name in brackets.
        assertEquals("320001 (南京鼓楼网点)", ((TextView) view(add, R.id.tvSiteCode)).getText().toString());
        type(view(add, R.id.etBillCode), "410000000200");
        tap(view(add, R.id.btnAdd));
        // The bill is added asynchronously; polling for one row keeps the submit from running
        // before the list holds it.
        AppScreens.waitFor(() -> rows(list, R.id.recyclerView) == 1);
        View record = submitAndFindRecord(list, "410000000200");
        assertEquals("410000000200", ((TextView) record.findViewById(R.id.tvBillCode)).getText().toString());

        // deleted from the search result, the record stays gone once the search is cleared
        Activity records = (Activity) record.getContext();
        // A long press on the first search result asks for confirmation; the positive answer
        // deletes it, and clearing the search field then reloads the full list, which must have no
        // rows.
        longPress(records, R.id.recyclerView, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        type(view(records, R.id.etSearch), "");
        tap(view(records, R.id.btnSearch));
        assertEquals(0, rows(records, R.id.recyclerView));

        // the bag card now answers its destination
        BaggingViewModel.open(main);
        Activity again = AppScreens.follow(main);
        type(view(again, R.id.etBaggingCode), "400000000100");
        // Moving focus from the bag field to the site field triggers the lookup of the bag's
        // destination; the test waits for the site field to be filled.
        view(again, R.id.etBaggingCode).requestFocus();
        view(again, R.id.etSiteCode).requestFocus();
        AppScreens.waitFor(() -> "320001".equals(((TextView) view(again, R.id.etSiteCode)).getText().toString()));
    }

    @Test
    public void theBagCheckChoiceIsShownOnTheNextBagCard() throws Exception {
        Activity main = AppScreens.startLoggedIn();
        BaggingViewModel.open(main);
        Activity edit = AppScreens.follow(main);
        tap(view(edit, R.id.cbRuleCheck));
        // The first bag card is finished before a new one opens, so the tick can only reach the
        // new card through saved state.
        edit.finish();
        BaggingViewModel.open(main);
        Activity again = AppScreens.follow(main);
        assertTrue(((android.widget.CheckBox) view(again, R.id.cbRuleCheck)).isChecked());
    }
}
