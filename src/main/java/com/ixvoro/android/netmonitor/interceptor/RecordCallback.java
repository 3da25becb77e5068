/*
 * Callback that receives each built record and whether it was stored.
 */
package com.ixvoro.android.netmonitor.interceptor;

import com.ixvoro.android.netmonitor.model.NetMonitorModel;

public interface RecordCallback {

    /**
     * 录入记录时回调
     */
    void onRecord(NetMonitorModel record, boolean isIntercept);
}
