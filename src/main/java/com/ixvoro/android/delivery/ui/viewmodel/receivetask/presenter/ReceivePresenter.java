/*
 * Loads receive tasks from the server and splits them into two cached lists: collected tasks in
 * receivedList and non-received ones in unreceivedList. Both lists are published to
 * ReceiveViewModel, received as pending tasks and unreceived as all tasks. Search, re-sorting,
 * scan reordering and revertData work only on these caches and republish them. The network actions
 * (confirm collect, direct-dispatch filtering, confirm receive, weight update) send
 * ComfirmCollectRequest or weight data and report back through toasts, a reload, or the view
 * model's filtered or cached lists. handleTaskList only appends, so each callback that reloads
 * must clear both lists first.
 */
package com.ixvoro.android.delivery.ui.viewmodel.receivetask.presenter;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.LocationReporter;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.model.receivetask.ComfirmCollectRequest;
import com.ixvoro.android.delivery.model.receivetask.ComfirmReceiveInfo;
import com.ixvoro.android.delivery.model.receivetask.ComfirmReceiveResponse;
import com.ixvoro.android.delivery.model.receivetask.DirectDispInfo;
import com.ixvoro.android.delivery.model.receivetask.DirectDispResponse;
import com.ixvoro.android.delivery.model.receivetask.PickFailedResponse;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskInfo;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskRequest;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskResponse;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.viewmodel.receivetask.viewmodel.ReceiveViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

public class ReceivePresenter {
    private ReceiveViewModel viewModel;
    public static int TYPE_NON_RECEIVED = 1;
    public static int TYPE_RECEIVED = 2;

    /**
     * Cache of non-received tasks, each carrying its distance from the courier's last location;
     * sorted in place and published through setAllTasks.
     */
    private List<ReceiveTaskInfo> unreceivedList = new ArrayList<>();
    /**
     * Cache of collected tasks, each carrying its sender-to-receiver distance; published through
     * setPendingTasks.
     */
    private List<ReceiveTaskInfo> receivedList = new ArrayList<>();
    private int currentIndex = 0;

    public ReceivePresenter(ReceiveViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * On success, clears both caches before rebuilding them. On failure, shows the error and calls
     * handleTaskList(null), which re-sorts and republishes the old caches unchanged.
     */
    public void requestTaskList() {
        final ReceiveTaskRequest request = new ReceiveTaskRequest();
        ApiRequest<ReceiveTaskResponse> apiRequest = ApiRequest.getReceiveTaskList(request);
        apiRequest.execute(new ApiRequest.ResponseListener<ReceiveTaskResponse>() {
            @Override
            public void onResponse(ApiRequest<ReceiveTaskResponse> request1) {
                Log.i("receivetaskviewmodel", "success request");
                if (request1.isSuccessful() && request1.getResult() != null) {
                    unreceivedList.clear();
                    receivedList.clear();
                    List<ReceiveTaskInfo> taskList = request1.getResult().taskList;
                    handleTaskList(taskList);
                } else {
                    UiHelper.showToast(request1.getErrorMessage());
                    handleTaskList(null);
                }
            }
        });
    }

    /**
     * Sends one item per task to the direct-dispatch endpoint and, on success, reloads the whole
     * list rather than editing the caches.
     */
    public void confirmCollect(List<ReceiveTaskInfo> filterList) {
        List<ComfirmCollectRequest> requestItems = new ArrayList<>();
        for (ReceiveTaskInfo info : filterList) {
            ComfirmCollectRequest item = new ComfirmCollectRequest();
            item.billCode = info.billCode;
            item.orderId = info.logisticId;
            // Each item is stamped with the time at which it is built.
            item.operateTime = new DateTime();
            requestItems.add(item);
        }
        ApiRequest<DirectDispResponse> request = ApiRequest.directDispatch(requestItems);
        request.execute(new ApiRequest.ResponseListener<DirectDispResponse>() {
            @Override
            public void onResponse(ApiRequest<DirectDispResponse> apiRequest) {
                if (apiRequest.isSuccessful() && apiRequest.getResult() != null) {
                    if (apiRequest.getResult().isSuccess) {
                        UiHelper.showToast("");
                        requestTaskList();
                    } else {
                        UiHelper.showToast(apiRequest.getResult().errorMsg);
                    }
                } else {
                    UiHelper.showToast(apiRequest.getErrorMessage());
                }
            }
        });
    }

    /**
     * Sends the same request as confirmCollect, but on success keeps only the tasks from tasks
     * that the server did not report as direct-dispatch, and leaves the caches alone.
     */
    public void filterDirectDispatched(final List<ReceiveTaskInfo> tasks, List<ReceiveTaskInfo> filterList) {
        List<ComfirmCollectRequest> requestItems = new ArrayList<>();
        for (ReceiveTaskInfo info : filterList) {
            ComfirmCollectRequest item = new ComfirmCollectRequest();
            item.billCode = info.billCode;
            item.orderId = info.logisticId;
            item.operateTime = new DateTime();
            requestItems.add(item);
        }
        ApiRequest<DirectDispResponse> request = ApiRequest.directDispatch(requestItems);
        request.execute(new ApiRequest.ResponseListener<DirectDispResponse>() {
            @Override
            public void onResponse(ApiRequest<DirectDispResponse> apiRequest) {
                if (apiRequest.isSuccessful() && apiRequest.getResult() != null) {
                    if (apiRequest.getResult().isSuccess) {
                        List<ReceiveTaskInfo> newTasks = new ArrayList<>();
                        for (int i = 0; i < tasks.size(); i++) {
                            ReceiveTaskInfo info = tasks.get(i);
                            // Scans the server entries for this task, matching orderId to
                            // logisticId case-insensitively. A match with isDirectDisp false keeps
                            // the task, a match with true drops it, and no match by the last entry
                            // keeps it. Example: entries [A direct, B not] with tasks A, B, C
                            // gives A dropped, B kept and C kept. An empty entry list keeps no
                            // task.
                            for (int index = 0; index < apiRequest.getResult().directDispInfoList.size(); index++) {
                                DirectDispInfo directDispInfo = apiRequest.getResult().directDispInfoList.get(index);
                                if (index == apiRequest.getResult().directDispInfoList.size() - 1 && !directDispInfo.orderId.equalsIgnoreCase(info.logisticId)) {
                                    newTasks.add(info);
                                } else if (directDispInfo.orderId.equalsIgnoreCase(info.logisticId) && !directDispInfo.isDirectDisp) {
                                    newTasks.add(info);
                                    break;
                                } else if (directDispInfo.orderId.equalsIgnoreCase(info.logisticId) && directDispInfo.isDirectDisp) {
                                    break;
                                } else {
                                    continue;
                                }
                            }
                        }
                        // Replaces the filtered-task view with the survivors, in the same order as
                        // tasks.
                        viewModel.setFilteredTasks(newTasks);
                    } else {
                        UiHelper.showToast(apiRequest.getResult().errorMsg);
                    }
                } else {
                    UiHelper.showToast(apiRequest.getErrorMessage());
                }
            }
        });
    }

    /**
     * The print-info map returned is ignored; the callback serves only to reload the task list
     * after the fetch finishes.
     */
    public void syncAndReload(List<ReceiveTaskInfo> taskList) {
        ManagerUtils.fetchPrintInfo(taskList, new ManagerUtils.ResultCallback<ArrayMap<String, String>>() {
            @Override
            public void onResult(ArrayMap<String, String> result) {
                requestTaskList();
            }
        });
    }

    /**
     * Looks up bill details for the given codes. On success, the caches are emptied and the result
     * goes straight to submitTasks without refilling them, so search and revertData then see empty
     * lists until the next requestTaskList.
     */
    public void queryTasksByCodes(List<String> codes) {
        ApiRequest<ReceiveTaskResponse> request = ApiRequest.getBillDetail(null, null, codes);
        request.executeWithResult(new ApiRequest.ResultCallback<ReceiveTaskResponse>() {
            @Override
            public void onResult(ApiRequest<ReceiveTaskResponse> apiRequest) {

                // getResult is checked before isSuccessful here, and the server's own success flag
                // is checked next.
                if (apiRequest.getResult() != null && apiRequest.isSuccessful()) {
                    if (apiRequest.getResult().success && apiRequest.getResult().taskList != null) {
                        unreceivedList.clear();
                        receivedList.clear();
                        viewModel.submitTasks(apiRequest.getResult().taskList);
                    } else {
                        UiHelper.showToast(apiRequest.getResult().errorMessage);
                    }
                } else {
                    UiHelper.showToast(apiRequest.getErrorMessage());
                }
            }
        });
    }

    /**
     * Posts receipt confirmations. Orders the server rejects each produce a toast and are skipped.
     * Accepted orders update every matching task in place, setting statusCode to "03" and taking
     * the server's billCode, and only those tasks go on to filterNearby.
     */
    public void confirmReceive(final List<ReceiveTaskInfo> tasks) {
        List<ComfirmCollectRequest> requestItems = new ArrayList<>();
        for (ReceiveTaskInfo info : tasks) {
            ComfirmCollectRequest item = new ComfirmCollectRequest();
            item.billCode = info.billCode;
            item.orderId = info.logisticId;
            item.operateTime = new DateTime();
            requestItems.add(item);
        }
        final ApiRequest<ComfirmReceiveResponse> request = ApiRequest.confirmReceive(requestItems);
        request.execute(new ApiRequest.ResponseListener<ComfirmReceiveResponse>() {
            @Override
            public void onResponse(ApiRequest<ComfirmReceiveResponse> apiRequest) {
                if (apiRequest.isSuccessful() && apiRequest.getResult() != null) {
                    if (apiRequest.getResult().isSuccess) {
                        List<ComfirmReceiveInfo> comfirmReceiveInfoList = apiRequest.getResult().comfirmReceiveInfoList;
                        // update billcode, updatestatuscode;
                        List<ReceiveTaskInfo> items = new ArrayList<>();
                        for (ComfirmReceiveInfo info : comfirmReceiveInfoList) {
                            if (!info.isReceiveSuccess) {
                                UiHelper.showToast("" + info.orderId + "");
                                continue;
                            } else {
                                // Every task whose logisticId matches, ignoring case, is updated
                                // and added, so duplicate ids yield duplicate entries.
                                for (ReceiveTaskInfo task : tasks) {
                                    if (info.orderId.equalsIgnoreCase(task.logisticId)) {
                                        task.statusCode = "03";
                                        task.billCode = info.billCode;
                                        items.add(task);
                                    }
                                }
                            }
                        }
                        // Only the accepted tasks within range reach the filtered view; the cached
                        // lists are not refreshed here.
                        filterNearby(items);
                    } else {
                        UiHelper.showToast(apiRequest.getResult().errorMsg);
                    }
                } else {
                    UiHelper.showToast(apiRequest.getErrorMessage());
                }
            }
        });
    }

    /**
     * Appends to the caches without clearing them. Collected tasks get the recipient-to-sender
     * distance, and non-received tasks get the distance from the last location to the sender.
     * Tasks in neither state are dropped. A null list just republishes the current caches.
     */
    public void handleTaskList(List<ReceiveTaskInfo> taskList) {
        if (taskList != null) {
            for (ReceiveTaskInfo info : taskList) {
                if (info.isCollected()) {
                    double distance = LocationReporter.getInstance().calculateDistance(info.recLatitude, info.recLongitude,
                            info.sendLatitude, info.sendLongitude);
                    info.setSenderToReceiverDistance(distance);
                    receivedList.add(info);
                } else if (info.isNonReceived()) {
                    double distance = LocationReporter.getInstance().distanceFromLastLocation(info.sendLatitude, info.sendLongitude);
                    info.setDistance(distance);
                    unreceivedList.add(info);
                }
            }
        }

        // Sorting happens before publishing so the view never sees server order for unreceived
        // tasks.
        sortUnreceived();

        viewModel.setPendingTasks(receivedList);
        viewModel.setAllTasks(unreceivedList);
    }

    /**
     * Orders over-time tasks first, then tasks with recDelayStatus "02" by ascending sendEndTime
     * with null end times last, then the rest. Collections.sort is stable, so ties keep server
     * order.
     */
    private void sortUnreceived() {
        Collections.sort(unreceivedList, new Comparator<ReceiveTaskInfo>() {
            @Override
            public int compare(ReceiveTaskInfo receiveTaskInfo, ReceiveTaskInfo t1) {
                return compareTasks(receiveTaskInfo, t1);
            }

            public int compareTasks(ReceiveTaskInfo preTask, ReceiveTaskInfo nextTask) {
                // Two tasks with empty delay status are tied whatever their times.
                if (TextUtils.isEmpty(preTask.recDelayStatus) && TextUtils.isEmpty(nextTask.recDelayStatus)) {
                    return 0;
                }
                // Two over-time tasks are tied. Of two "02" tasks ending at 10:00 and 09:00, the
                // difference is positive and 1 is returned, so 09:00 sorts first.
                if (preTask.isOverTime() && nextTask.isOverTime()) {
                    return 0;
                } else if ("02".equalsIgnoreCase(preTask.recDelayStatus) &&
                        "02".equalsIgnoreCase(nextTask.recDelayStatus)) {
                    // 第一次先取取件预约结束时间进行排序
                    if (preTask.sendEndTime == null || nextTask.sendEndTime == null) {
                        if (preTask.sendEndTime == null) {
                            return nextTask.sendEndTime == null ? 0 : 1;
                        } else {
                            return -1;
                        }
                    }
                    if ((preTask.sendEndTime.getMillis() - nextTask.sendEndTime.getMillis()) > 0) {
                        return 1;
                    } else
                        return preTask.sendEndTime.isEqual(nextTask.sendEndTime) ? 0 : -1;
                } else if (preTask.isOverTime()) {
                    return -1;
                } else if (nextTask.isOverTime()) {
                    return 1;
                } else if ("02".equalsIgnoreCase(preTask.recDelayStatus)) {
                    return -1;
                } else if ("02".equalsIgnoreCase(nextTask.recDelayStatus)) {
                    return 1;
                } else
                    return 0;
            }
        });

    }

    /**
     * 过滤掉收寄件距离超出5公里的
     */
    public void filterNearby(List<ReceiveTaskInfo> tasks) {
        // Fills in the sender-to-receiver distance only where it is not yet positive, then keeps
        // distances in (0, 5000]: 4800 stays, 5200 and 0 go. A null or empty input publishes an
        // empty list.
        if (tasks != null && !tasks.isEmpty()) {
            List<ReceiveTaskInfo> newTasks = new ArrayList<>();
            for (int i = 0; i < tasks.size(); i++) {
                ReceiveTaskInfo info = tasks.get(i);
                if (info.senderToReceiverDistance <= 0) {
                    double distance = LocationReporter.getInstance().calculateDistance(info.recLatitude, info.recLongitude,
                            info.sendLatitude, info.sendLongitude);
                    info.setSenderToReceiverDistance(distance);
                }
                if (info.getSenderToReceiverDistance() <= 5000 && info.getSenderToReceiverDistance() > 0) {
                    newTasks.add(info);
                }
            }
            viewModel.setFilteredTasks(newTasks);
        } else {
            viewModel.setFilteredTasks(new ArrayList<ReceiveTaskInfo>());
        }
    }

    /**
     * An empty query restores the full caches. Otherwise a case-sensitive substring match on bill
     * code, quickOrder, name, mobile, consignee and consignee mobile builds temporary lists. These
     * are shown but not stored, so the caches keep every task.
     */
    public void search(String search) {
        Log.i("receivepresenter", "into--[setSearch]search:" + search);
        if (TextUtils.isEmpty(search)) {
            viewModel.setPendingTasks(receivedList);
            viewModel.setAllTasks(unreceivedList);
        } else {
            List<ReceiveTaskInfo> receivedSearchList = new ArrayList<>();
            List<ReceiveTaskInfo> unreceivedSearchList = new ArrayList<>();
            for (ReceiveTaskInfo info : receivedList) {
                // name and consignee are read without an emptiness guard, so they must be non-null
                // on every cached task.
                if ((!TextUtils.isEmpty(info.billCode) && info.billCode.contains(search))
                        || (!TextUtils.isEmpty(info.quickOrder) && info.quickOrder.contains(search))
                        || info.name.contains(search) || (!TextUtils.isEmpty(info.mobile) && info.mobile.contains(search))
                        || info.consignee.contains(search)
                        || (!TextUtils.isEmpty(info.consigneeMobile) && info.consigneeMobile.contains(search))) {
                    receivedSearchList.add(info);
                }
            }

            for (ReceiveTaskInfo info : unreceivedList) {
                if ((!TextUtils.isEmpty(info.billCode) && info.billCode.contains(search))
                        || (!TextUtils.isEmpty(info.quickOrder) && info.quickOrder.contains(search))
                        || info.name.contains(search) || (!TextUtils.isEmpty(info.mobile) && info.mobile.contains(search))
                        || info.consignee.contains(search)
                        || (!TextUtils.isEmpty(info.consigneeMobile) && info.consigneeMobile.contains(search))) {
                    unreceivedSearchList.add(info);
                }
            }
            viewModel.setPendingTasks(receivedSearchList);
            viewModel.setAllTasks(unreceivedSearchList);
        }
    }

    /**
     * Uses the same priority buckets as sortUnreceived but breaks ties by ascending distance.
     * Within "02" tasks the end-time order is reversed: 10:00 sorts before 09:00, and a null end
     * time sorts first. The cache is sorted in place, so later searches and revertData keep this
     * order.
     */
    public void sortUnreceivedByDistance() {
        Collections.sort(unreceivedList, new Comparator<ReceiveTaskInfo>() {
            @Override
            public int compare(ReceiveTaskInfo receiveTaskInfo, ReceiveTaskInfo t1) {
                return compareTasks(receiveTaskInfo, t1);
            }

            public int compareTasks(ReceiveTaskInfo preTask, ReceiveTaskInfo nextTask) {
                if (TextUtils.isEmpty(preTask.recDelayStatus) && TextUtils.isEmpty(nextTask.recDelayStatus)) {
                    return Double.compare(preTask.distance, nextTask.distance);
                }
                if (!preTask.isOverTime() && !nextTask.isOverTime() &&
                        !"02".equalsIgnoreCase(preTask.recDelayStatus) &&
                        !"02".equalsIgnoreCase(nextTask.recDelayStatus)) {
                    return Double.compare(preTask.distance, nextTask.distance);
                } else if (preTask.isOverTime() && nextTask.isOverTime()) {
                    return Double.compare(preTask.distance, nextTask.distance);
                } else if ("02".equalsIgnoreCase(preTask.recDelayStatus) &&
                        "02".equalsIgnoreCase(nextTask.recDelayStatus)) {
                    // 第一次先取取件预约结束时间进行排序
                    if (preTask.sendEndTime == null || nextTask.sendEndTime == null) {
                        if (preTask.sendEndTime == null) {
                            return nextTask.sendEndTime == null ? 0 : -1;
                        } else {
                            return 1;
                        }
                    }
                    if ((preTask.sendEndTime.getMillis() - nextTask.sendEndTime.getMillis()) <= 0) {
                        return preTask.sendEndTime.isEqual(nextTask.sendEndTime) ? 0 : 1;
                    } else
                        return -1;
                } else if (preTask.isOverTime()) {
                    return -1;
                } else if (nextTask.isOverTime()) {
                    return 1;
                } else if ("02".equalsIgnoreCase(preTask.recDelayStatus)) {
                    return -1;
                } else if ("02".equalsIgnoreCase(nextTask.recDelayStatus)) {
                    return 1;
                } else
                    return Double.compare(preTask.distance, nextTask.distance);
            }
        });
        // Only the unreceived list is republished; the received list is not re-sorted.
        viewModel.setAllTasks(unreceivedList);
    }

    /**
     * Republishes the full caches, for example to undo a search or a filtered view.
     */
    public void revertData() {
        Log.i("receivepresenter", "into--[revertData]");
        viewModel.setAllTasks(unreceivedList);
        viewModel.setPendingTasks(receivedList);
    }

    /**
     * weight is parsed before any request is sent, so a non-numeric string throws
     * NumberFormatException and null throws NullPointerException. On success, info's weight and
     * the server's postFee are written in place, and the list chosen by isReceived is republished;
     * the change shows only if info belongs to that list.
     */
    public void updateWeight(final String weight, final boolean isReceived, final ReceiveTaskInfo info) {
        String logisticId = info.logisticId;
        final ApiRequest<PickFailedResponse> request = ApiRequest.updateBillWeight(Double.valueOf(weight), logisticId);
        request.execute(new ApiRequest.ResponseListener<PickFailedResponse>() {
            @Override
            public void onResponse(ApiRequest<PickFailedResponse> apiRequest) {
                if (apiRequest.isSuccessful() && apiRequest.getResult() != null) {
                    if (apiRequest.getResult().isSuccess) {
                        if (!isReceived) {
                            info.setWeight(Double.valueOf(weight));
                            info.setPostFee(apiRequest.getResult().postFee);
                            viewModel.setAllTasks(unreceivedList);
                        } else {
                            info.setWeight(Double.valueOf(weight));
                            info.setPostFee(apiRequest.getResult().postFee);
                            viewModel.setPendingTasks(receivedList);
                        }
                    } else {
                        UiHelper.showToast(apiRequest.getResult().errorMsg);
                    }
                } else {
                    UiHelper.showToast(apiRequest.getErrorMessage());
                }
            }
        });
    }

    /**
     * 将扫描到单号的任务移动到列表顶端
     */
    public void moveScannedToTop(List<String> mSubmitCodes) {
        // Moves tasks whose quickOrder is among the scanned codes to the top of each cache.
        Log.i("presenter", "into--[setScannList]");
        // With no codes nothing moves and nothing is republished.
        if (mSubmitCodes == null || mSubmitCodes.isEmpty()) {
            return;
        }
        // The snapshots fix the loop length and the tasks visited to the order before any move;
        // each match is removed at index i of the live list and reinserted at position 0.
        List<ReceiveTaskInfo> ulist = new ArrayList<>();
        ulist.addAll(unreceivedList);
        List<ReceiveTaskInfo> rlist = new ArrayList<>();
        rlist.addAll(receivedList);
        for (int i = 0; i < ulist.size(); i++) {
            ReceiveTaskInfo info = ulist.get(i);
            // Matching uses List.contains, so it is exact and case-sensitive, unlike the orderId
            // comparisons elsewhere.
            if (mSubmitCodes.contains(info.quickOrder)) {
                unreceivedList.remove(i);
                unreceivedList.add(0, info);
            }
        }

        for (int i = 0; i < rlist.size(); i++) {
            ReceiveTaskInfo info = rlist.get(i);
            if (mSubmitCodes.contains(info.quickOrder)) {
                receivedList.remove(i);
                receivedList.add(0, info);
            }
        }
        // Both reordered caches are republished together.
        viewModel.setAllTasks(unreceivedList);
        viewModel.setPendingTasks(receivedList);
    }
}
