/*
 * Reuses the capture screen to print labels: on finish, scanned codes become print requests
 * instead of being returned to a callback. A code with a valid checksum fills billCode, a
 * nine-digit code fills stampCode, and any other code is skipped. The requests go to
 * ManagerUtils.printBills behind a loading dialog, and the screen closes only if the result map is
 * not empty.
 */
package com.ixvoro.android.delivery.ui.viewmodel.capture;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.util.WaybillValidator;
import com.ixvoro.android.delivery.model.receivetask.BillPrintInfoRequest;
import com.ixvoro.android.delivery.ui.base.ViewData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

public class PrinterViewModel extends CaptureViewModel {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("打印面单");
    }

    @Override
    protected void onFinish() {
        // The log call is safe to run first because addScanLogEvent returns early on an empty
        // list.
        addScanLogEvent();
        if (bindingAdapter.getItemCount() == 0) {
            finish();
        } else {
            List<BillPrintInfoRequest> requests = new ArrayList<>();
            ViewData text;
            for (Iterator<ViewData> iterator = bindingAdapter.dataList.iterator(); iterator.hasNext(); ) {
                text = iterator.next();

                BillPrintInfoRequest request = new BillPrintInfoRequest();
                // The checksum test wins over the nine-digit test, so a code passing both is sent
                // as billCode.
                if (WaybillValidator.isValidChecksum(text.billCode))
                    request.billCode = text.billCode;
                else if (WaybillValidator.isNineDigitCode(text.billCode)) {
                    request.stampCode = text.billCode;
                } else continue;
                request.operateTime = DateTime.now();
                requests.add(request);
            }

            showLoadingDialog("打印单号中···");
            addSubscribe(ManagerUtils.printBills(requests, new ManagerUtils.ResultCallback<ArrayMap<String, String>>() {
                @Override
                public void onResult(ArrayMap<String, String> result) {
                    dismissLoadingDialog();
                    // An empty result keeps the screen open with its list intact, so pressing OK
                    // sends the requests again.
                    if (result.size() > 0)
                        finish();
                }
            }));
        }
    }
}
