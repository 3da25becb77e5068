/*
 * Keeps the receive-task screen's state as LiveData: full and pending task lists, a filtered list,
 * and total, pending and selected counts. User actions are forwarded to a ReceivePresenter that is
 * built around this view model. initPresenter must run before any method that uses the presenter,
 * because the field stays null until then. Values are published through the public setters, which
 * call setValue and so must run on the main thread. Observers read them through the getters.
 */
package com.ixvoro.android.delivery.ui.viewmodel.receivetask.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskInfo;
import com.ixvoro.android.delivery.ui.viewmodel.receivetask.presenter.ReceivePresenter;

import java.util.ArrayList;
import java.util.List;

public class ReceiveViewModel extends ViewModel {
    private MutableLiveData<List<ReceiveTaskInfo>> allTasks = new MutableLiveData<>();
    private MutableLiveData<List<ReceiveTaskInfo>> pendingTasks = new MutableLiveData<>();
    private MutableLiveData<Integer> taskCount = new MutableLiveData<>();
    private MutableLiveData<Integer> pendingCount = new MutableLiveData<>();

    private MutableLiveData<Integer> selectedCount = new MutableLiveData<>();
    private MutableLiveData<List<ReceiveTaskInfo>> filteredTasks = new MutableLiveData<>();

    private ReceivePresenter presenter;
    /**
     * Last search text. setKeyword sets it, clearKeyword sets it back to null, and only getKeyword
     * reads it.
     */
    private String keyword;

    private MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public void initPresenter() {
        // Passes this instance, so the presenter holds a reference it can use to call the public
        // setters below.
        presenter = new ReceivePresenter(this);

    }

    public void refresh() {
        presenter.requestTaskList();
    }

    public void submitTasks(List<ReceiveTaskInfo> tasks) {
        presenter.handleTaskList(tasks);
    }


    public ReceivePresenter getPresenter() {
        return presenter;
    }

    public MutableLiveData<List<ReceiveTaskInfo>> getPendingTasks() {
        return pendingTasks;
    }

    public MutableLiveData<List<ReceiveTaskInfo>> getAllTasks() {
        return allTasks;
    }

    public void setAllTasks(List<ReceiveTaskInfo> tasks) {
        allTasks.setValue(tasks);
    }

    public void setPendingTasks(List<ReceiveTaskInfo> tasks) {
        pendingTasks.setValue(tasks);
    }

    /**
     * Stores the keyword before handing it to the presenter, so getKeyword returns the latest
     * search text.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        presenter.search(keyword);
    }

    public void setSelectedCount(int count) {
        selectedCount.setValue(count);
    }

    public MutableLiveData<Integer> getSelectedCount() {
        return selectedCount;
    }

    /**
     * Only asks the presenter to sort the unreceived tasks by distance. Nothing is torn down here.
     */
    public void stop() {
        presenter.sortUnreceivedByDistance();
    }

    public void setPendingCount(int count) {
        pendingCount.setValue(count);
    }

    public void setTaskCount(int count) {
        taskCount.setValue(count);
    }

    public MutableLiveData<Integer> getTaskCount() {
        return taskCount;
    }

    public MutableLiveData<Integer> getPendingCount() {
        return pendingCount;
    }

    /**
     * Hands the codes to the presenter's moveScannedToTop. No list is edited in this class.
     */
    public void removeTasks(List<String> logisticCodes) {
        presenter.moveScannedToTop(logisticCodes);
    }

    public MutableLiveData<List<ReceiveTaskInfo>> getFilteredTasks() {
        return filteredTasks;
    }

    public void setFilteredTasks(List<ReceiveTaskInfo> filteredTasks) {
        this.filteredTasks.setValue(filteredTasks);
    }

    /**
     * Collects each task's logisticId in list order, keeping duplicates and nulls, and asks the
     * presenter to query by those ids. An empty input still triggers a query with an empty list.
     */
    public void sendLogisticIds(List<ReceiveTaskInfo> tasks) {
        List<String> logisticIds = new ArrayList<>();
        for (ReceiveTaskInfo task : tasks) {
            logisticIds.add(task.logisticId);
        }
        presenter.queryTasksByCodes(logisticIds);
    }

    /**
     * 筛选非直派的任务
     */
    public void filterNonDirect(List<ReceiveTaskInfo> tasks) {
        // Builds a new list, so the input is left as it is. For example, tasks with isDirectDisp
        // false, true, false publish the first and third. An empty input publishes an empty list.
        List<ReceiveTaskInfo> filtered = new ArrayList<>();
        for (ReceiveTaskInfo task : tasks) {
            if (!task.isDirectDisp) {
                filtered.add(task);
            }
        }

        filteredTasks.setValue(filtered);
    }

    /**
     * The keyword is cleared before the presenter restores its data, so getKeyword already returns
     * null while that happens.
     */
    public void clearKeyword() {
        keyword = null;
        presenter.revertData();
    }

    public String getKeyword() {
        return keyword;
    }
}
