/*
 * Covers adding a problem record on the problem list screen. The add dialog refuses a record
 * without a type, and a type picked from the synced types fills the name field and is kept with
 * the submitted record. A saved description template fills the cause on the edit screen. Both
 * tests wait for the problem types to arrive before they open the list.
 */
package com.ixvoro.android.delivery.ui.viewmodel.problem;

import static com.ixvoro.android.delivery.ui.viewmodel.arrive.ScanFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.ManagerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Problem differs by its problem type, picked from the types synced from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProblemTest {

    @Test
    public void problemTypeIsPickedAndTheProblemSent() throws Exception {
        Activity main = AppScreens.startLoggedIn();
        // Starts app init and waits until the problem types are loaded, since the type picker
        // lists them.
        ManagerUtils.initApp(null);
        AppScreens.waitFor(() -> ManagerUtils.getProblemTypes() != null && !ManagerUtils.getProblemTypes().isEmpty());
        ProblemViewModel.open(main, true);
        Activity list = AppScreens.follow(main);
        DialogFragment add = dialog(list, ProblemAddViewModel.class);
        type(view(add, R.id.etNumber), "420000000007");
        tap(view(add, R.id.addBtn));
        // A number without a type is refused with a toast.
        assertEquals("异常类型不能为空", toast());

        tap(view(add, R.id.etName));
        DialogFragment types = dialog(list, ProblemTypeViewModel.class);
        // Picks the second type row; the test only needs the name field filled, whatever type that
        // is.
        tapRow(types, R.id.problem_type_recyclerView, 1);
        String picked = ((TextView) view(add, R.id.etName)).getText().toString();
        assertFalse(picked.isEmpty());
        tap(view(add, R.id.addBtn));
        // Waits until the list shows the added record as its one row.
        AppScreens.waitFor(() -> rows(list, R.id.recyclerView) == 1);

        View record = submitAndFindRecord(list, "420000000007");
        // The submitted record keeps the picked type name.
        assertEquals(picked, ((TextView) record.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void aDescriptionTemplateFillsTheCauseWithItsText() throws Exception {
        Activity main = AppScreens.startLoggedIn();
        ManagerUtils.initApp(null);
        AppScreens.waitFor(() -> ManagerUtils.getProblemTypes() != null && !ManagerUtils.getProblemTypes().isEmpty());
        // A template holds a label and a cause split by ':::'; here the label is '破损' and the
        // cause is '外包装破损'.
        AppPreferences.addExceptionTemplate("破损:::外包装破损");
        ProblemViewModel.open(main, true);
        Activity list = AppScreens.follow(main);
        DialogFragment add = dialog(list, ProblemAddViewModel.class);
        // The photo area is laid out, and the delete control stays hidden while no photo has been
        // taken.
        assertTrue(view(add, R.id.takePic).getHeight() > 0);
        assertFalse(view(add, R.id.tvDelete).isShown());
        type(view(add, R.id.etNumber), "420000000008");
        tap(view(add, R.id.etName));
        tapRow(dialog(list, ProblemTypeViewModel.class), R.id.problem_type_recyclerView, 1);
        tap(view(add, R.id.addBtn));
        AppScreens.waitFor(() -> rows(list, R.id.recyclerView) == 1);
        // The add dialog is closed before the list row is tapped.
        add.dismiss();

        tapRow(list, R.id.recyclerView, 0, 0);
        Activity edit = AppScreens.follow(list);
        assertTrue(view(edit, R.id.takePic).getHeight() > 0);
        assertFalse(view(edit, R.id.tvDelete).isShown());
        tap(view(edit, R.id.ivDes));
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = choice.getListView();
        // The added template is the last choice and is shown by its label.
        assertEquals("破损", items.getAdapter().getItem(items.getCount() - 1));
        items.performItemClick(null, items.getCount() - 1, 0);
        // Choosing it puts the cause part, the text after ':::', into the description field.
        assertEquals("外包装破损", ((TextView) view(edit, R.id.etDes)).getText().toString());
    }
}
