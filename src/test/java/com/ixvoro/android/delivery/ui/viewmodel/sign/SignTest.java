package com.ixvoro.android.delivery.ui.viewmodel.sign;

import static com.ixvoro.android.delivery.ui.viewmodel.arrive.ScanFlow.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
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
 * Sign differs by its signer and by the COD check on the server before a normal sign is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SignTest {

    @Test
    public void signerIsRequiredAndTheBillSignedAfterTheCodCheck() throws Exception {
        Activity main = AppScreens.startLoggedIn();
        SignViewModel.openSign(main, true);
        Activity list = AppScreens.follow(main);
        DialogFragment add = dialog(list, SignAddViewModel.class);
        type(view(add, R.id.etNumber), "81000000000001");
        tap(view(add, R.id.addBtn));
        assertEquals("签收人不能为空", toast());
        type(view(add, R.id.etName), "本人");
        tap(view(add, R.id.addBtn));
        AppScreens.waitFor(() -> rows(list, R.id.recyclerView) == 1);

        View record = submitAndFindRecord(list, "81000000000001");
        assertEquals("81000000000001", ((TextView) record.findViewById(R.id.tvBillCode)).getText().toString());
    }
}
