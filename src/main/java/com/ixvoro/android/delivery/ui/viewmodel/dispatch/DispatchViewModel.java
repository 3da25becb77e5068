/*
 * Shows a list of dispatch bills taken from a scan or typed in by hand, and lets the user add,
 * select, edit, delete and upload them. The static open path either starts a capture screen or
 * opens the list directly. A capture result is turned into Dispatch records and passed through a
 * single or batch editor, then a new list screen is opened with them. Inside the screen,
 * bindingAdapter.dataList holds the rows, mSelectedMap keeps selection by bill code, and
 * repeatList holds the bill codes already in the list so duplicates are refused. Most changes that
 * add or remove rows end with updateCheckChanged, which keeps the count and the select-all,
 * submit/edit and delete controls in step.
 */
package com.ixvoro.android.delivery.ui.viewmodel.dispatch;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.InterceptItemBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.upload.Dispatch;
import com.ixvoro.android.delivery.model.upload.UploadResult;
import com.ixvoro.android.delivery.ui.base.ListViewModel;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;
import com.ixvoro.android.delivery.ui.viewmodel.capture.CaptureViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Screen model for the dispatch list; mBinding, mSelectedMap and mSelectStatus are not declared
 * here, so they come from the ListViewModel superclass chain, and the methods below read and write
 * them directly.
 */
public class DispatchViewModel extends ListViewModel {
    /**
     * Mode flag passed to the editors when the records come fresh from a capture rather than from
     * rows already in the list.
     */
    public static final String SCAN = "scan";
    /**
     * Mode flag passed to the editors when an existing row of this list is being changed.
     */
    public static final String EDIT = "edit";
    /**
     * Starting records, set through setDispatchView before show; onCreate filters them and hands
     * them to the adapter, or opens the add dialog when this is null or empty.
     */
    private List<Dispatch> dispatches;
    /**
     * Used both as the screen title and as the label for every analytics event logged here.
     */
    private static final String TAG = "派件";
    /**
     * Bill codes currently in the list; the add callback refuses a code found here, and delete,
     * removeSingleItem and the add paths keep it in step with the rows.
     */
    private List<String> repeatList;
    /**
     * Receives the bills removed from the list after a partial continue-submit succeeds; no other
     * code in this class reads it.
     */
    private List<Object> submitList;

    /**
     * Wraps the single record in a new ArrayList rather than keeping the fixed-size Arrays.asList
     * view, because showAddSuccessDialog removes entries through an iterator and that view would
     * throw on remove; a null argument leaves the field unchanged.
     */
    public DispatchViewModel setDispatchView(Dispatch dispatches) {
        if (dispatches != null) {
            this.dispatches = new ArrayList<>(Arrays.asList(dispatches));
        }
        return this;
    }

    /**
     * Keeps the caller's list itself, so the list must be modifiable; showAddSuccessDialog later
     * removes already-dispatched bills from it in place.
     */
    public DispatchViewModel setDispatchView(List<Dispatch> dispatches) {
        this.dispatches = dispatches;
        return this;
    }

    /**
     * Entry point: isManual true opens an empty list with the add dialog, false starts a capture
     * first and opens the list from its result.
     */
    public static void open(Activity activity, boolean isManual) {
        openDispatch(activity, isManual);
    }

    private static void openDispatch(Activity activity, boolean isManual) {
        if (isManual)
            new DispatchViewModel().show(activity);
        else {
            // The capture is configured with the dispatch data type, so the ViewData items it
            // returns carry the dispatch-related fields read below.
            CaptureViewModel captureViewModel = new CaptureViewModel();
            captureViewModel.setCaptureView("派件扫描")
                    .setCaptureType(ViewData.DataType.DISPATCH);
            captureViewModel.setCaptureCallback(new ViewModel.ResultCallback<List<ViewData>>() {
                        @Override
                        public void onResult(List<ViewData> result) {
                            // An empty capture result still opens the list; with no records set,
                            // onCreate falls through to the manual add dialog.
                            if(result.isEmpty()){
                                new DispatchViewModel().show(activity);
                            }else {
                                // Each captured item becomes one Dispatch stamped with the current
                                // user and site codes, the capture's scan time, an item count of
                                // 1, the cell tower and the location; viewData is kept so the list
                                // can show its tags and intercept state.
                                List<Dispatch> dispatches = new ArrayList<>();
                                for (ViewData viewData : result) {
                                    Dispatch dispatch = new Dispatch();
                                    dispatch.billCode = viewData.billCode;
                                    dispatch.scanMan = UserSession.getUserCode();
                                    dispatch.scanSite = UserSession.getSiteCode();
                                    dispatch.scanTime = viewData.scanTime;
                                    dispatch.itemCount = 1;
                                    dispatch.cellTower = UiHelper.getCellTower();
                                    dispatch.location = UiHelper.getLocation();
                                    dispatch.viewData = viewData;
                                    dispatches.add(dispatch);
                                }
                                // One record goes to the single editor and more go to the batch
                                // editor; for example, three scans open DispatchListEditViewModel
                                // with all three. Either editor's save opens a fresh list screen
                                // holding the saved records.
                                if (dispatches.size() == 1) {
                                    new DispatchEditViewModel()
                                            .setDispatchView(dispatches.get(0), SCAN)
                                            .setArriveSaveCallback(new ResultCallback<Dispatch>() {
                                                @Override
                                                public void onResult(Dispatch result) {
                                                    new DispatchViewModel().setDispatchView(result).show(activity);
                                                }
                                            })
                                            .show(activity);
                                } else {
                                    new DispatchListEditViewModel()
                                            .setDispatchView(dispatches, SCAN)
                                            .setArriveSaveCallback(new ResultCallback<List<Dispatch>>() {
                                                @Override
                                                public void onResult(List<Dispatch> result) {
                                                    new DispatchViewModel().setDispatchView(result).show(activity);
                                                }
                                            })
                                            .show(activity);
                                }
                            }
                        }
                    });
            captureViewModel.show(activity);
        }
    }

    /**
     * Order matters here: repeatList must exist before showAddSuccessDialog fills it. The adapter
     * receives the records only after that method has dropped bills already dispatched today, so
     * those never appear. The final updateCheckChanged sets the first count and button labels.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnswersTracker.logActivityCreate(TAG);
        setTitle(TAG);
        setHasOptionsMenu(true);
        repeatList = new ArrayList<>();
        submitList = new ArrayList<>();
        mBinding.recyclerView.setAdapter(bindingAdapter);
        if (dispatches != null && !dispatches.isEmpty()) {
            showAddSuccessDialog();
        } else {
            showDispatchAddDialog();
        }

        bindingAdapter.setDataList(dispatches);

        updateCheckChanged();
    }

    /**
     * Adds the work-record menu on top of whatever the superclass puts in.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_to_workrecord, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The work-record item opens the dispatch record screen and consumes the event; any other
        // item goes to the superclass.
        if (item.getItemId() == R.id.action_work_record) {
            new DispatchRecordViewModel().show(getActivity());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Row adapter for the dispatch_view_item layout. Binding shows the bill code, the dispatcher,
     * the upload state, the tags and the checkbox. A click toggles selection or opens the editor,
     * and a long press offers deletion.
     */
    BindingAdapter<InterceptItemBinding> bindingAdapter = new BindingAdapter<InterceptItemBinding>(R.layout.dispatch_view_item) {

        @Override
        public void onBindView(final InterceptItemBinding binding, final int position) {
            final Dispatch dispatch = (Dispatch) getItem(position);
            // A missing dispatcher is shown as an empty name after the fixed prefix rather than
            // the text "null".
            binding.billCodeText.setText(dispatch.billCode);
            binding.dispatcherText.setText("派件员：" + (dispatch.dispatchMan == null ? "" : dispatch.dispatchMan));
            UiHelper.showUploadMessage(binding.dispatcherText, dispatch);
            // Selection is looked up by bill code, not by position, so a row keeps its checkbox
            // state when rows are inserted or removed above it; a code with no entry shows as
            // unchecked.
            Boolean checked = mSelectedMap.get(dispatch.billCode);
            binding.checkBoxIcon.setSelected(checked == null ? false : checked);
            // Tapping the box flips it, stores the new state under the bill code, and recomputes
            // the select status so the bottom buttons switch between submit and batch edit at
            // once.
            binding.checkBoxIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    binding.checkBoxIcon.setSelected(!binding.checkBoxIcon.isSelected());
                    mSelectedMap.put(dispatch.billCode, binding.checkBoxIcon.isSelected());
                    updateCheckChanged();
                }
            });
            // Item click and long click are switched on for the adapter each time a row is bound.
            bindingAdapter.setOnItemClick(true);
            bindingAdapter.setOnItemLongClick(true);
            ViewData viewData = dispatch.viewData;
            StringBuilder builder = new StringBuilder();
            // Visibility is reset on every bind because rows are recycled; without this a row
            // reused from one that showed the intercept button would keep showing it.
            binding.dispatcherText.setVisibility(View.VISIBLE);
            binding.interceptButton.setVisibility(View.GONE);
            if (viewData != null) {
                // Builds the tag line from up to three parts joined by tabs: the bill type name, a
                // special-fee label, and a return-bill label. For example, a typed bill with a
                // special fee shows the type name, a tab, then the fee label.
                if (viewData.billType != null) {
                    binding.operateZoneLayout.setVisibility(View.VISIBLE);
                    builder.append(viewData.billType.getTypeName());
                    // The intercept button replaces the dispatcher text only for a bill that is
                    // not yet intercepted, is not a message type, and whose type name equals the
                    // literal checked here; INVISIBLE keeps the text's space so the row layout
                    // does not shift.
                    if (!viewData.intercepted && !viewData.billType.isMessageType()) {
                        if ("退件".equals(viewData.billType.getTypeName())) {
                            binding.dispatcherText.setVisibility(View.INVISIBLE);
                            binding.interceptButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        binding.interceptButton.setVisibility(View.GONE);
                    }
                    // The listener is attached whenever a bill type exists, even if the button is
                    // hidden.
                    binding.interceptButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ViewData.intercept is called with the bill's intercept list, its
                            // code and 1. On success the bill is marked intercepted and dropped
                            // from the list; on failure it stays and the user is asked to retry.
                            if (ViewData.intercept(dispatch.viewData.interceptList, dispatch.billCode, 1)) {
                                dispatch.viewData.intercepted = true;
                                removeSingleItem(position);
                                toast("此单已拦截");
                            } else {
                                toast("单号拦截失败，请重试");
                            }
                        }
                    });
                }
                if (viewData.specialFee != null) {
                    binding.operateZoneLayout.setVisibility(View.VISIBLE);
                    builder.append("\t");
                    builder.append("特殊派费");
                }
                if (viewData.isReturnBill()) {
                    binding.operateZoneLayout.setVisibility(View.VISIBLE);
                    builder.append("\t");
                    builder.append("回单");
                }
                binding.billTagText.setText(builder);
            }
        }

        @Override
        public void onItemClick(InterceptItemBinding binding, final int position) {
            super.onItemClick(binding, position);
            if (isFastEvent()) return;
            final Dispatch dispatch = (Dispatch) getItem(position);
            // While anything is selected, a row tap acts like tapping its checkbox instead of
            // opening the editor.
            if (mSelectStatus != 0) {
                binding.checkBoxIcon.setSelected(!binding.checkBoxIcon.isSelected());
                mSelectedMap.put(dispatch.billCode, binding.checkBoxIcon.isSelected());
                updateCheckChanged();
                return;
            }

            new DispatchEditViewModel()
                    .setDispatchView(dispatch, EDIT)
                    .setArriveSaveCallback(new ResultCallback<Dispatch>() {
                        @Override
                        public void onResult(Dispatch item) {
                            // A saved bill that has a type and is both intercepted and arrived
                            // leaves the list. Any other save replaces the row at the position
                            // captured when the editor opened, and only that row is redrawn.
                            if (item.viewData != null && item.viewData.billType != null && item.viewData.intercepted && item.viewData.arrived) {
                                removeSingleItem(position);
                            } else {
                                dataList.set(position, item);
                                bindingAdapter.notifyItemChanged(position);
                            }
                        }
                    })
                    .setArriveDeleteCallback(new ResultCallback<Dispatch>() {
                        @Override
                        public void onResult(Dispatch result) {
                            removeSingleItem(position);
                        }
                    })
                    .show(getActivity());
        }

        @Override
        public void onItemLongClick(final InterceptItemBinding binding, final int position) {
            super.onItemLongClick(binding, position);
            if (mSelectStatus != 0) return;
            Dispatch dispatch = (Dispatch) getItem(position);
            newDialogBuilder()
                    .setMessage("是否删除单号:" + dispatch.billCode + "？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeSingleItem(position);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    };

    @Override
    protected void onClickSelectAll() {
        if (bindingAdapter.getItemCount() > 0) {
            setSelected(mSelectStatus != 1);
        }
    }

    @Override
    protected void onClickAddNewBillCode() {
        showDispatchAddDialog();
    }

    @Override
    protected void onClickSubmitOrEdit() {

        if (mSelectStatus == 0) {
            submit();
        } else {
            edit();
        }
    }

    @Override
    protected void onClickDelete() {
        // Asks for confirmation and then removes every selected row through delete.
        newDialogBuilder()
                .setMessage("是否确定删除所选单号?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    protected boolean onBackPressed() {
        if (bindingAdapter.getItemCount() == 0) {
            finish();
            return true;
        } else if (bindingAdapter.getItemCount() > 0) {
            newDialogBuilder()
                    .setTitle("退出提示")
                    .setMessage("您有" + bindingAdapter.getItemCount() + "条数据仍未提交，是否确认退出?")
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    })
                    .setNegativeButton("不退出", null)
                    .show();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Opens the add dialog. A null result is ignored. A code already in repeatList is refused as a
     * duplicate. A code that ManagerUtils.hasDispatchToday reports for the same dispatcher is
     * refused as already dispatched. Any other bill is added at the top.
     */
    private void showDispatchAddDialog() {
        new DispatchAddViewModel()
                .setDispatchAddCallback(new ResultCallback<Dispatch>() {
                    @Override
                    public void onResult(Dispatch result) {
                        if (result == null) return;
                        if (repeatList.contains(result.billCode)) {
                            toast("单号" + result.billCode + "存在重复");
                        } else if (ManagerUtils.hasDispatchToday(result.billCode, result.dispatchMan)) {
                            toast("单号" + result.billCode + "已做过派件");
                        } else {
                            toast("添加成功");
                            AnswersTracker.logButtonClick(TAG, "添加");
                            // New bills go to index 0, so the range change makes every row rebind;
                            // their click listeners hold the position from bind time and would
                            // otherwise point one row too high.
                            bindingAdapter.dataList.add(0, result);
                            bindingAdapter.notifyItemInserted(0);
                            bindingAdapter.notifyItemRangeChanged(0, bindingAdapter.getItemCount());
                            mBinding.recyclerView.scrollToPosition(0);
                            // Only the count is refreshed here; the code is recorded last so it is
                            // refused if added again.
                            setListCount(bindingAdapter.getItemCount());
                            repeatList.add(result.billCode);
                        }
                    }
                })
                .showAsDialog(getActivity());
    }

    /**
     * Needs a modifiable, non-null dispatches list, which onCreate guarantees by calling this only
     * when the list is non-empty. Bills dispatched today are removed in place, the rest are
     * registered in repeatList, and the result is reported.
     */
    private void showAddSuccessDialog() {
        int oldSize = dispatches.size();
        for (Iterator<Dispatch> iterator = dispatches.iterator(); iterator.hasNext(); ) {
            Dispatch dispatch = iterator.next();
            if (ManagerUtils.hasDispatchToday(dispatch.billCode, dispatch.dispatchMan))
                iterator.remove();
        }
        for (Dispatch dispatch : dispatches) {
            repeatList.add(dispatch.billCode);
        }
        StringBuilder builder = new StringBuilder();
        builder.append("成功添加" + dispatches.size() + "条单号");
        // For example, 5 incoming records with 2 already dispatched today report 3 added and 2
        // already dispatched. Those two are shown in a dialog that must be acknowledged, while a
        // run with nothing removed only gets a toast.
        if (oldSize != dispatches.size()) {
            builder.append('\n')
                    .append(oldSize - dispatches.size() + "条单号已派件");
            new AlertDialog.Builder(getActivity())
                    .setMessage(builder)
                    .setCancelable(false)
                    .setPositiveButton("知道了", null)
                    .show();
        } else {
            toast(builder.toString());
        }
    }

    /**
     * The reserve button and latest-time label are shown only when the dispatch feed preference is
     * on. The stored feed time is printed as yyyy-MM-dd HH:mm when it falls in the current year;
     * any other year shows the no-record text.
     */
    private void setFeedTime() {
        boolean isFeed = AppPreferences.isDispatchFeed();
        mBinding.reserveBtn.setVisibility(isFeed ? View.VISIBLE : View.INVISIBLE);
        mBinding.tvLatestTime.setVisibility(isFeed ? View.VISIBLE : View.INVISIBLE);
        DateTime time = AppPreferences.getDispatchFeedTime();
        if (time.getYear() == DateTime.now().getYear())
            mBinding.tvLatestTime.setText("上次更新时间：" + time.toString("yyyy-MM-dd HH:mm"));
        else
            mBinding.tvLatestTime.setText("无同步更新记录");
    }

    /**
     * Recomputes the status from the counts and sets the four controls from it. For example, 4
     * rows with 2 selected give status 2: the main button becomes batch edit, select-all keeps its
     * select label, the add view hides and delete shows.
     */
    private void updateCheckChanged() {
        int itemCount = bindingAdapter.getItemCount();
        setListCount(itemCount);
        int selectedCount = getSelectedCount();
        // 0: nothing selected, 1: all selected, 2: partly selected
        if (itemCount == 0 || selectedCount == 0) {
            mSelectStatus = 0;
        } else if (selectedCount == itemCount) {
            mSelectStatus = 1;
        } else {
            mSelectStatus = 2;
        }
        mBinding.submitOrEditBtn.setText(mSelectStatus != 0 ? "批量编辑" : "提交");
        mBinding.selectAllBtn.setText(mSelectStatus == 1 ? "取消全选" : "全 选");
        mBinding.addView.setVisibility(mSelectStatus == 0 ? View.VISIBLE : View.GONE);
        mBinding.deleteBtn.setVisibility(mSelectStatus != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Counts only codes of rows still in dataList, so entries left in mSelectedMap for removed
     * bills never add to the total.
     */
    private int getSelectedCount() {
        int count = 0;
        for (Object object : bindingAdapter.dataList) {
            Dispatch dispatch = (Dispatch) object;
            Boolean selected = mSelectedMap.get(dispatch.billCode);
            if (selected != null && selected) {
                count++;
            }
        }
        return count;
    }

    /**
     * Writes the same state for every row's code, refreshes the controls, and rebinds all rows so
     * every checkbox redraws.
     */
    private void setSelected(boolean checked) {
        for (Object dispatch : bindingAdapter.getDataList()) {
            if (dispatch != null && dispatch instanceof Dispatch) {
                mSelectedMap.put(((Dispatch) dispatch).billCode, checked);
            }
        }
        updateCheckChanged();
        bindingAdapter.notifyDataSetChanged();
    }

    /**
     * Reached from the main button only when at least one row is selected. The selected rows are
     * gathered in list order and sent to the single editor when there is one, or the batch editor
     * otherwise.
     */
    private void edit() {
        List<Dispatch> dispatches = new ArrayList<>();
        for (Object object : bindingAdapter.dataList) {
            Dispatch dispatch = (Dispatch) object;
            if (mSelectedMap.get(dispatch.billCode) != null && mSelectedMap.get(dispatch.billCode)) {
                dispatches.add(dispatch);
            }
        }
        if (dispatches.size() == 1) {
            // The row's index is taken before the editor opens so the save and delete callbacks
            // can address that row directly.
            final int position = bindingAdapter.dataList.indexOf(dispatches.get(0));
            new DispatchEditViewModel()
                    .setDispatchView(dispatches.get(0), EDIT)
                    .setArriveSaveCallback(new ResultCallback<Dispatch>() {
                        @Override
                        public void onResult(Dispatch result) {
                            // Clearing the saved bill's selection first means the screen returns
                            // to submit mode after editing a single selected row.
                            mSelectedMap.put(result.billCode, false);
                            updateCheckChanged();
                            bindingAdapter.dataList.set(position, result);
                            bindingAdapter.notifyItemChanged(position);
                        }
                    })
                    .setArriveDeleteCallback(new ResultCallback<Dispatch>() {
                        @Override
                        public void onResult(Dispatch result) {
                            removeSingleItem(position);
                        }
                    })
                    .show(getActivity());
        } else {
            new DispatchListEditViewModel()
                    .setDispatchView(dispatches, EDIT)
                    .setArriveSaveCallback(new ResultCallback<List<Dispatch>>() {
                        @Override
                        public void onResult(List<Dispatch> result) {
                            // The batch editor's changes are shown by redrawing every row, after
                            // which all selections are cleared.
                            bindingAdapter.notifyDataSetChanged();
                            setSelected(false);
                        }
                    })
                    .setArriveDeleteCallback(new ResultCallback<List<Dispatch>>() {
                        @Override
                        public void onResult(List<Dispatch> result) {
                            // delete must run before setSelected(false): it removes the rows whose
                            // selection is still true, so clearing first would remove nothing.
                            delete();
                            setSelected(false);
                        }
                    })
                    .show(getActivity());
        }
    }

    /**
     * Removes every selected row through the iterator, which avoids a concurrent modification
     * error. Each removed code also leaves repeatList so it can be added again. The whole list is
     * redrawn once at the end.
     */
    private void delete() {
        AnswersTracker.logButtonClick(TAG, "删除");
        for (Iterator<Object> iterator = bindingAdapter.dataList.iterator(); iterator.hasNext(); ) {
            Dispatch dispatch = (Dispatch) iterator.next();
            Boolean selected = mSelectedMap.get(dispatch.billCode);
            if (selected != null && selected) {
                iterator.remove();
                removeRepeat(dispatch.billCode);
            }
        }
        bindingAdapter.notifyDataSetChanged();
        updateCheckChanged();
    }

    /**
     * List.remove(Object) drops only the first matching code, which is enough while add refuses
     * duplicates.
     */
    private void removeRepeat(String billCode) {
        if (repeatList.contains(billCode)) {
            repeatList.remove(billCode);
        }
    }

    /**
     * The bill's code is read before the row is removed so its selection and repeat entries can be
     * cleared. The range change after the removal makes later rows rebind, because their listeners
     * hold the old positions.
     */
    private void removeSingleItem(int position) {
        AnswersTracker.logButtonClick(TAG, "删除");
        mSelectedMap.remove(((Dispatch) bindingAdapter.getItem(position)).billCode);
        removeRepeat(((Dispatch) bindingAdapter.getItem(position)).billCode);
        bindingAdapter.dataList.remove(position);
        bindingAdapter.notifyItemRemoved(position);
        bindingAdapter.notifyItemRangeChanged(position, bindingAdapter.getItemCount());
        updateCheckChanged();
    }

    /**
     * Gives up with a toast when the list is empty, and silently when ViewData.isReady() is false.
     * Tagged bills are grouped for a warning dialog; with no tags the whole list is uploaded
     * directly.
     */
    private void submit() {
        if (bindingAdapter.dataList.isEmpty()) {
            toast(R.string.submit_data_list_empty);
            return;
        } else if (!ViewData.isReady()) {
            return;
        } else {
            Map<String, StringBuilder> errorMap = new ArrayMap<>();
            for (Object object : bindingAdapter.dataList) {
                Dispatch dispatching = (Dispatch) object;
                ViewData viewData = dispatching.viewData;
                // A bill can fall into several groups: its type name when it has a type and is not
                // intercepted, special fee, and return bill.
                if (viewData != null) {
                    if (viewData.billType != null && !dispatching.viewData.intercepted) {
                        String typeName = viewData.billType.getTypeName();
                        // The first bill of a group creates its builder with a header, and later
                        // bills append to the same builder. For example, bills A and B of type T
                        // give the header for T followed by the lines A and B.
                        StringBuilder builder = errorMap.get(typeName);
                        if (builder == null) {
                            builder = new StringBuilder("以下单号为[");
                            builder.append(typeName)
                                    .append("] 单号:\n");
                        }
                        errorMap.put(typeName, builder.append(dispatching.billCode).append('\n'));
                    }
                    if (viewData.specialFee != null) {
                        StringBuilder builder = errorMap.get("特殊派费");
                        if (builder == null) {
                            builder = new StringBuilder("以下单号为[特殊派费] 单号:\n");
                        }
                        errorMap.put("特殊派费", builder.append(dispatching.billCode).append('\n'));
                    }
                    if (viewData.isReturnBill()) {
                        StringBuilder builder = errorMap.get("回单");
                        if (builder == null) {
                            builder = new StringBuilder("以下单号为[回单] 单号:\n");
                        }
                        errorMap.put("回单", builder.append(dispatching.billCode).append('\n'));
                    }
                }
            }
            if (!errorMap.isEmpty()) {
                StringBuilder errorStr = new StringBuilder();
                // Each group's text is followed by a blank line so the groups stand apart in the
                // dialog.
                for (StringBuilder builderStr : errorMap.values()) {
                    errorStr.append(builderStr.toString())
                            .append('\n');
                }
                newDialogBuilder()
                        .setMessage(errorStr.toString())
                        .setPositiveButton("继续提交", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AnswersTracker.logButtonClick(TAG, "提交");
                                // Continuing uploads only the bills that pass the test below; the
                                // rest stay in the list to be handled first.
                                final List<Object> submitItems = new ArrayList<>();
                                for (Object object : bindingAdapter.dataList) {
                                    Dispatch dispatch = (Dispatch) object;
                                    // A bill may go on when it has no viewData, is intercepted, has
                                    // no tag, or is a message type. Other tagged bills must be
                                    // handled first.
                                    if ((dispatch.viewData == null || dispatch.viewData.intercepted)
                                            || (dispatch.viewData.billType == null && dispatch.viewData.specialFee == null)
                                            || (dispatch.viewData.billType != null && dispatch.viewData.billType.isMessageType())) {
                                        submitItems.add(object);
                                    }
                                }
                                // When no bill passes, nothing is uploaded and the user is told to
                                // handle the remaining bills.
                                if (submitItems.isEmpty()) {
                                    toast("当前没有可继续提交的单号，请处理余下单号");
                                } else {
                                    showLoadingDialog("数据提交中····", false);
                                    addSubscribe(ManagerUtils.upload(submitItems, new ResultCallback<UploadResult>() {
                                        @Override
                                        public void onResult(UploadResult result) {
                                            dismissLoadingDialog();
                                            // On success the message depends on whether every row
                                            // was sent. For example, with 5 rows and 3 uploaded,
                                            // the user is told to handle the rest, and 2 rows
                                            // remain after the removal below.
                                            if (result.isSuccess) {
                                                if (submitItems.size() == bindingAdapter.dataList.size()) {
                                                    toast("提交数据成功");
                                                } else {
                                                    toast("请处理余下单号，再提交");
                                                }
                                                for (Iterator<Object> iterator = bindingAdapter.dataList.iterator(); iterator.hasNext(); ) {
                                                    Object object = iterator.next();
                                                    Dispatch dispatch = (Dispatch) object;
                                                    // Same test used to choose submitItems, so the rows
                                                    // removed here and kept in submitList are the ones
                                                    // just uploaded, as long as the list did not change
                                                    // during the upload.
                                                    if ((dispatch.viewData == null || dispatch.viewData.intercepted)
                                                            || (dispatch.viewData.billType == null && dispatch.viewData.specialFee == null)
                                                            || (dispatch.viewData.billType != null && dispatch.viewData.billType.isMessageType())) {
                                                        iterator.remove();
                                                        submitList.add(dispatch);
                                                    }
                                                }
                                                bindingAdapter.notifyDataSetChanged();
                                                updateCheckChanged();
                                                // The screen closes once nothing is left to submit.
                                                if (bindingAdapter.getItemCount() == 0) {
                                                    finish();
                                                }
                                            } else {
                                                // On failure the message is shown, and each row
                                                // whose code the result still reports as successful
                                                // is removed. Walking from the end keeps the indices
                                                // of unvisited rows valid as items are removed.
                                                toast(result.getMessage());
                                                for (int i = bindingAdapter.dataList.size() - 1; i >= 0; i--) {
                                                    if (result.isSuccess(((Dispatch) bindingAdapter.getItem(i)).billCode)) {
                                                        bindingAdapter.dataList.remove(i);
                                                    }
                                                }
                                                bindingAdapter.notifyDataSetChanged();
                                                updateCheckChanged();
                                            }
                                        }
                                    }));
                                }
                            }
                        })
                        .setNegativeButton("取消提交", null)
                        .show();
            } else {
                showLoadingDialog("数据提交中····", false);
                // No tagged bills, so the adapter's own list is uploaded. Success clears it and
                // closes the screen. Failure removes only the codes the result marks as
                // successful, walking backwards for the same index reason.
                addSubscribe(ManagerUtils.upload(bindingAdapter.dataList, new ResultCallback<UploadResult>() {
                    @Override
                    public void onResult(UploadResult result) {
                        dismissLoadingDialog();
                        if (result.isSuccess) {
                            toast("提交数据成功");
                            bindingAdapter.dataList.clear();
                            finish();
                        } else {
                            toast(result.getMessage());
                            for (int i = bindingAdapter.dataList.size() - 1; i >= 0; i--) {
                                if (result.isSuccess(((Dispatch) bindingAdapter.getItem(i)).billCode)) {
                                    bindingAdapter.dataList.remove(i);
                                }
                            }
                            bindingAdapter.notifyDataSetChanged();
                        }
                    }
                }));
            }
        }
    }
}
