/*
 * Keeps a list of shipment bills being prepared for upload and lets the user add, edit, select,
 * delete and submit them. open() either starts with an empty list or runs a scan through
 * CaptureViewModel, turns each scanned ViewData into a Send and passes it through a single or
 * batch editor before showing a new list. onCreate drops bills that ManagerUtils already records
 * and binds the rest to bindingAdapter. The rows, the footer buttons and submit() share three
 * pieces of state: bindingAdapter.dataList, mSelectedMap keyed by bill code, and mSelectStatus.
 * updateCheckChanged() recomputes mSelectStatus from the other two and must run after either of
 * them changes.
 */
package com.ixvoro.android.delivery.ui.viewmodel.send;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.ReminderItemBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.upload.Send;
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

/***
 * 发件列表
 */
public class SendViewModel extends ListViewModel {
    private static final String TAG = "发件";
    /**
     * Bills handed in through setSendView before show(). A null or empty value makes onCreate open
     * the add dialog at once. Otherwise onCreate removes already-recorded bills from this list in
     * place and then passes it to bindingAdapter.setDataList.
     */
    private List<Send> mDataList;

    /**
     * Renders each Send with the send_item layout. Every click handler it installs writes to
     * mSelectedMap or the list and then calls updateCheckChanged, so the footer buttons stay in
     * step with the rows.
     */
    private BindingAdapter<ReminderItemBinding> bindingAdapter = new BindingAdapter<ReminderItemBinding>(R.layout.send_item) {
        @Override
        public void onBindView(final ReminderItemBinding binding, final int position) {
            Send send = (Send) getItem(position);
            final String billCode = send.billCode;
            binding.numberText.setText(billCode);
            // An empty weight leaves the column blank; otherwise "Kg" is appended, so "2.5"
            // becomes "2.5Kg". %-4s pads it on the right to four characters so the next-site text
            // starts at a fairly steady place.
            String weight = TextUtils.isEmpty(send.weight) ? "" : send.weight + "Kg";
            binding.contentText.setText(String.format("重量：%-4s   下一站：%s（%s）", weight,
                    formatText(send.nextSite), formatText(send.nextSiteName)));

            UiHelper.showUploadMessage(binding.contentText, send);

            // The reminder section appears only when the Send carries a ViewData with a billType,
            // as bills built from a scan in open() do. Any other Send takes the else branch and
            // shows only the content text.
            final ViewData viewData = send.viewData;
            if (viewData != null && viewData.billType != null) {
                binding.reminderLayout.setVisibility(View.VISIBLE);
                binding.reminderText.setText(viewData.billType.getTypeName());
                // A processed bill or a message-only type shows its content and hides the action
                // buttons. An unhandled action type hides the content until one of the buttons is
                // pressed.
                if (viewData.processed || viewData.billType.isMessageType()) {
                    binding.actionLayout.setVisibility(View.INVISIBLE);
                    binding.contentText.setVisibility(View.VISIBLE);
                } else {
                    binding.actionLayout.setVisibility(View.VISIBLE);
                    binding.contentText.setVisibility(View.GONE);
                    // A typeOfIntercept of 0 offers both the left and the right choice; any other
                    // value offers only the right one.
                    if (viewData.billType.typeOfIntercept == 0) {
                        binding.leftText.setVisibility(View.VISIBLE);
                        binding.rightText.setVisibility(View.VISIBLE);
                    } else {
                        binding.leftText.setVisibility(View.GONE);
                        binding.rightText.setVisibility(View.VISIBLE);
                    }
                }
                // The listeners are reset on every bind because row views are reused. Each one
                // records the choice through ViewData.record under SEND (0 for the left button, 1
                // for the right), then sets processed so later binds and submit() treat the bill
                // as handled. It also switches the layout at once, without waiting for a rebind.
                binding.leftText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewData.record(ViewData.DataType.SEND, billCode, 0);
                        viewData.processed = true;
                        binding.actionLayout.setVisibility(View.INVISIBLE);
                        binding.contentText.setVisibility(View.VISIBLE);
                    }
                });
                binding.rightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewData.record(ViewData.DataType.SEND, billCode, 1);
                        viewData.processed = true;
                        binding.actionLayout.setVisibility(View.INVISIBLE);
                        binding.contentText.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                binding.contentText.setVisibility(View.VISIBLE);
                binding.reminderLayout.setVisibility(View.GONE);
            }

            // A bill with no entry in mSelectedMap counts as unselected. The view's selected flag,
            // not a checked state, is what marks the box.
            Boolean state = mSelectedMap.get(billCode);
            binding.checkBox.setSelected(state == null ? false : state);
            binding.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the box, stores the new value under the bill code, then recounts so
                    // the footer switches between the submit and batch-edit modes.
                    binding.checkBox.setSelected(!binding.checkBox.isSelected());
                    mSelectedMap.put(billCode, binding.checkBox.isSelected());
                    updateCheckChanged();
                }
            });
            // The arrow goes through onItemClick with the same binding and position, so it gets
            // the same double-tap guard and selection-mode behaviour as tapping the row.
            binding.arrowImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(binding, position);
                }
            });
        }

        @Override
        public void onItemClick(ReminderItemBinding binding, final int position) {
            // Repeated taps that isFastEvent() flags are dropped, so one bill does not open two
            // editors.
            if (isFastEvent()) {
                return;
            }

            Send send = (Send) getItem(position);
            final String billCode = send.billCode;

            // While any bill is selected (status 1 or 2), a tap toggles that row's selection
            // instead of opening the editor.
            if (mSelectStatus != 0) {
                binding.checkBox.setSelected(!binding.checkBox.isSelected());
                mSelectedMap.put(billCode, binding.checkBox.isSelected());
                updateCheckChanged();
                return;
            }

            // Single-bill editor. Deleting removes the row at the position captured at bind time
            // and drops its selection entry. Saving replaces that slot with the returned Send and
            // redraws just that row.
            SendEditViewModel sendEditViewModel = new SendEditViewModel();
            sendEditViewModel.setSendView(send);
            sendEditViewModel.setDeleteCallback(new ResultCallback<Send>()
                    {
                        @Override
                        public void onResult(Send result) {
                            mSelectedMap.remove(billCode);
                            removeItem(position);
                            updateCheckChanged();
                        }
                    })
                    .setSaveCallback(new ResultCallback<Send>()
                    {
                        @Override
                        public void onResult(Send result) {
                            dataList.set(position, result);
                            notifyItemChanged(position);
                        }
                    });
            sendEditViewModel.show(getActivity());
        }

        @Override
        public void onItemLongClick(ReminderItemBinding binding, final int position) {
            // Long press does nothing in selection mode. Otherwise a confirmation dialog removes
            // this one bill and its selection entry.
            if (mSelectStatus != 0) {
                return;
            }
            final String billCode = ((Send) getItem(position)).billCode;
            newDialogBuilder()
                .setMessage("是否删除单号:" + billCode + "？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelectedMap.remove(billCode);
                        removeItem(position);
                        updateCheckChanged();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        }
    };

    /**
     * The single Send is wrapped in a new ArrayList because onCreate removes entries through an
     * iterator. A bare Arrays.asList list is fixed-size and would throw
     * UnsupportedOperationException on remove. A null argument leaves mDataList unchanged.
     */
    public SendViewModel setSendView(Send send) {
        if (send != null) {
            mDataList = new ArrayList<>(Arrays.asList(send));
        }
        return this;
    }

    /**
     * Stores the caller's list reference itself, so the in-place removals in onCreate change the
     * caller's list too.
     */
    public SendViewModel setSendView(List<Send> dataList) {
        mDataList = dataList;
        return this;
    }

    /**
     * With manualInput the list opens empty, and onCreate then shows the add dialog. Otherwise the
     * scanner runs first and its result decides which screen follows.
     */
    public static void open(final Activity activity, boolean manualInput) {
        if (manualInput) {
            new SendViewModel().show(activity);
        } else {
            CaptureViewModel captureViewModel = new CaptureViewModel();
            captureViewModel.setCaptureView("发件扫描");
            captureViewModel.setCaptureType(ViewData.DataType.SEND);
            captureViewModel.setCaptureCallback(new ResultCallback<List<ViewData>>() {
                @Override
                public void onResult(List<ViewData> result) {
                    // A scan that returns nothing falls back to the manual flow with an empty
                    // list.
                    if (result.isEmpty()) {
                        new SendViewModel().show(activity);
                    } else {
                        List<Send> sendList = new ArrayList<>();
                        for (ViewData viewData : result) {
                            // Each scanned item becomes a Send. The bill code, scan time and
                            // weight come from the scan; user code, site code, cell tower and
                            // location come from the session and the device. The ViewData is kept
                            // so the reminder UI and submit() can check it.
                            Send send = new Send();
                            send.billCode = viewData.billCode;
                            send.scanMan = UserSession.getUserCode();
                            send.scanSite = UserSession.getSiteCode();
                            send.scanTime = viewData.scanTime;
                            send.cellTower = UiHelper.getCellTower();
                            send.location = UiHelper.getLocation();
                            send.weight = viewData.weight;
                            send.viewData = viewData;
                            sendList.add(send);
                        }
                        // One bill goes to the single editor and several go to the batch editor.
                        // Either way, saving opens a new list screen holding the saved data.
                        if (sendList.size() == 1) {
                            new SendEditViewModel().setSendView(sendList.get(0)).setFromCapture(true)
                                .setSaveCallback(new ResultCallback<Send>()
                                {
                                    @Override
                                    public void onResult(Send result) {
                                        new SendViewModel().setSendView(result).show(activity);
                                    }
                                })
                                .show(activity);
                        } else {
                            // Only the first scanned item decides the flag for the whole batch: if
                            // it has a weight, bluetoothWeight is true for all of them.
                            boolean bluetoothWeight = !TextUtils.isEmpty(sendList.get(0).viewData.weight);
                            new SendListEditViewModel().setSendView(sendList).setFromCapture(true)
                                .setBluetoothWeight(bluetoothWeight)
                                .setSaveCallback(new ResultCallback<List<Send>>()
                                {
                                    @Override
                                    public void onResult(List<Send> result) {
                                        new SendViewModel().setSendView(result).show(activity);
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("发件");
        setHasOptionsMenu(true);
        mBinding.recyclerView.setAdapter(bindingAdapter);

        // Nothing was handed in, so the add dialog opens straight away.
        if (mDataList == null || mDataList.isEmpty()) {
            onClickAddNewBillCode();
        } else {
            // Removes and counts every bill that ManagerUtils.hasRecord reports for Send. For
            // example, 5 scanned bills with 2 already recorded leave 3 rows and a message saying 3
            // were added and 2 were already sent. Iterator.remove lets entries be dropped during
            // the loop without a ConcurrentModificationException.
            int count = 0;
            Iterator<Send> iterator = mDataList.iterator();
            while (iterator.hasNext()) {
                Send send = iterator.next();
                if (ManagerUtils.hasRecord(Send.class, send.billCode)) {
                    count++;
                    iterator.remove();
                }
            }

            bindingAdapter.setDataList(mDataList);
            updateCheckChanged();

            StringBuilder builder = new StringBuilder()
                    .append("成功添加")
                    .append(mDataList.size())
                    .append("条单号");
            // When some bills were dropped, a dialog makes the user acknowledge it; otherwise a
            // short toast reports the count.
            if (count > 0) {
                builder.append('\n').append(count).append("条单号已发件");
                newDialogBuilder()
                        .setMessage(builder.toString())
                        .setPositiveButton("知道了", null)
                        .show();
            } else {
                toast(builder.toString());
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_to_workrecord, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The work-record menu item opens SendRecordViewModel; any other item goes to the base
        // class.
        if (id == R.id.action_work_record) {
            new SendRecordViewModel().show(getActivity());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onClickSelectAll() {
        // Acts as a toggle. Status 1 (all selected) clears every selection, while status 0 or 2
        // selects everything. An empty list is ignored.
        if (bindingAdapter.getItemCount() > 0) {
            setSelected(mSelectStatus == 1 ? false : true);
        }
    }

    /**
     * Writes the same value for every Send in the adapter, then recomputes the status and redraws
     * all rows, since onBindView reads each checkbox state from mSelectedMap.
     */
    private void setSelected(boolean selected) {
        List sendList = bindingAdapter.getDataList();
        for (Object obj : sendList) {
            if (obj != null && obj instanceof Send) {
                mSelectedMap.put(((Send) obj).billCode, selected);
            }
        }
        updateCheckChanged();
        bindingAdapter.notifyDataSetChanged();
    }

    /**
     * Derives mSelectStatus: 0 when the list is empty or nothing is selected, 1 when every bill is
     * selected, 2 otherwise, so 3 of 5 gives 2. The buttons then follow. Status 0 shows submit and
     * the add view; any other status shows batch edit and delete. The select-all label switches
     * only at status 1.
     */
    private void updateCheckChanged() {
        int count = bindingAdapter.getItemCount();
        setListCount(count);
        int selectCount = getSelectedCount();
        if (count == 0 || selectCount == 0) {
            mSelectStatus = 0;
        } else if (selectCount == count) {
            mSelectStatus = 1;
        } else {
            mSelectStatus = 2;
        }

        mBinding.submitOrEditBtn.setText(mSelectStatus == 0 ? "提交" : "批量编辑");
        mBinding.selectAllBtn.setText(mSelectStatus == 1 ? "取消全选" : "全 选");
        mBinding.addView.setVisibility(mSelectStatus == 0 ? View.VISIBLE : View.GONE);
        mBinding.deleteBtn.setVisibility(mSelectStatus == 0 ? View.GONE : View.VISIBLE);
    }

    private int getSelectedCount() {
        int i = 0;
        // Counts only bills still in the list, so leftover entries in mSelectedMap for removed
        // bills do not inflate the count.
        for (Send t : (List<Send>) (List) bindingAdapter.dataList) {
            Boolean selected = mSelectedMap.get(t.billCode);
            if (selected != null && selected) {
                i++;
            }
        }
        return i;
    }

    @Override
    protected void onClickAddNewBillCode() {
        // A null result is ignored, and a bill code already in the list (compared with
        // TextUtils.equals) is rejected with a toast. A new bill is inserted at the top and the
        // list scrolls to it.
        new SendAddViewModel().setAddCallback(new ResultCallback<Send>() {
            @Override
            public void onResult(Send result) {
                if (result != null) {
                    for (Send send : (List<Send>) (List) bindingAdapter.dataList) {
                        if (TextUtils.equals(send.billCode, result.billCode)) {
                            toast("单号已存在");
                            return;
                        }
                    }
                    toast("添加成功");
                    bindingAdapter.dataList.add(0, result);
                    bindingAdapter.notifyItemInserted(0);
                    // Every row shifts down by one, and each row's listeners hold the position
                    // captured at bind time. Rebinding the whole range refreshes those positions.
                    bindingAdapter.notifyItemRangeChanged(0, bindingAdapter.getItemCount());
                    mBinding.recyclerView.scrollToPosition(0);
                    setListCount(bindingAdapter.getItemCount());
                }
            }
        }).showAsDialog(getActivity());
    }

    @Override
    protected void onClickSubmitOrEdit() {
        // Status 0 uploads the list; any selection turns the same button into batch edit of the
        // selected bills.
        if (mSelectStatus == 0) {
            submit();
        } else {
            edit();
        }
    }

    private void submit() {
        // An empty list only shows a toast. If ViewData.isReady() is false, submit returns without
        // any message.
        if (bindingAdapter.getItemCount() == 0) {
            toast(R.string.submit_data_list_empty);
            return;
        }

        if (!ViewData.isReady()) {
            return;
        }

        // 按类型汇总尚未处理的提醒单号
        ArrayMap<String, StringBuilder> messageMap = new ArrayMap<>();
        // Bills with no ViewData or already processed are skipped. The rest are grouped by type
        // name, so two bills of type A and one of type B give two blocks of text, each listing its
        // bill codes.
        for (Send send : (List<Send>) (List) bindingAdapter.dataList) {
            if (send.viewData == null || send.viewData.processed) {
                continue;
            }
            if (send.viewData.billType != null) {
                String typeStr = send.viewData.billType.getTypeName();
                StringBuilder builder = messageMap.get(typeStr);
                if (builder == null) {
                    builder = new StringBuilder("以下单号为[")
                            .append(typeStr).append("] 单号:\n");
                }
                builder.append(send.billCode).append('\n');
                messageMap.put(typeStr, builder);
            }
        }

        // Pending reminders need confirmation before a partial upload. With none pending, the code
        // falls through to upload the whole list.
        if (!messageMap.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (StringBuilder value : messageMap.values()) {
                builder.append('\n').append(value.toString()).append('\n');
            }
            newDialogBuilder()
                .setMessage(builder.toString())
                .setPositiveButton("继续提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Continuing uploads only bills with no ViewData, bills already processed,
                        // and message-only types. Unprocessed bills that still need an action stay
                        // in the list for later.
                        final List<Send> unsubmittedList = new ArrayList<>();
                        for (Send send : (List<Send>) (List) bindingAdapter.dataList) {
                            if (send.viewData == null
                                || send.viewData.processed
                                || (send.viewData.billType != null
                                    && send.viewData.billType.isMessageType())) {
                                unsubmittedList.add(send);
                            }
                        }
                        if (unsubmittedList.isEmpty()) {
                            toast("当前没有可继续提交的单号，请处理单号后再提交");
                            return;
                        }
                        showLoadingDialog("数据提交中····", false);
                        addSubscribe(ManagerUtils.upload((List) unsubmittedList, new ResultCallback<UploadResult>() {
                            @Override
                            public void onResult(UploadResult result) {
                                dismissLoadingDialog();
                                if (result.isSuccess) {
                                    // The toast tells a full upload apart from a partial one.
                                    // Exactly the bills that were uploaded, under the same test,
                                    // are then removed from the list and from mSelectedMap.
                                    toast(unsubmittedList.size() == bindingAdapter.getItemCount() ? "提交成功" : "请处理余下单号，再提交");
                                    Iterator<Send> iterator = ((List<Send>) (List) bindingAdapter.dataList).iterator();
                                    while (iterator.hasNext()) {
                                        Send send = iterator.next();
                                        if (send.viewData == null
                                            || send.viewData.processed
                                            || (send.viewData.billType != null
                                                && send.viewData.billType.isMessageType())) {
                                            iterator.remove();
                                            mSelectedMap.remove(send.billCode);
                                        }
                                    }
                                    bindingAdapter.notifyDataSetChanged();
                                    updateCheckChanged();
                                    // When nothing remains, the screen closes.
                                    if (bindingAdapter.getItemCount() == 0) {
                                        // 完全提交返回上一页
                                        finish();
                                    }
                                } else {
                                    // On failure, result.isSuccess(billCode) decides per bill
                                    // which ones still went through. Those are removed, walking
                                    // backwards so that removing by index does not skip the next
                                    // entry.
                                    toast(result.getMessage());
                                    for (int i = bindingAdapter.dataList.size() - 1; i >= 0; i--) {
                                        Send send = (Send) bindingAdapter.getItem(i);
                                        if (result.isSuccess(send.billCode)) {
                                            bindingAdapter.dataList.remove(i);
                                        }
                                    }
                                    bindingAdapter.notifyDataSetChanged();
                                    updateCheckChanged();
                                }
                            }
                        }));
                    }
                })
                .setNegativeButton("取消提交", null)
                .show();
            return;
        }

        // With no pending reminders, the whole list is uploaded. Full success empties it and
        // closes the screen; on failure, only the bills reported as successful are removed.
        showLoadingDialog("数据提交中····", false);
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
                        Send send = (Send) bindingAdapter.getItem(i);
                        if (result.isSuccess(send.billCode)) {
                            bindingAdapter.dataList.remove(i);
                        }
                    }
                    bindingAdapter.notifyDataSetChanged();
                    updateCheckChanged();
                }
            }
        }));
    }

    private void edit() {
        // Collects the selected bills for the batch editor.
        List<Send> dataList = new ArrayList<>();
        for (Send send : (List<Send>) (List) bindingAdapter.dataList) {
            Boolean selected = mSelectedMap.get(send.billCode);
            if (selected != null && selected) {
                dataList.add(send);
            }
        }

        // Saving redraws the rows and clears every selection, which returns the footer to status
        // 0.
        new SendListEditViewModel().setSendView(dataList).setSaveCallback(new ResultCallback<List<Send>>() {
            @Override
            public void onResult(List<Send> result) {
                bindingAdapter.notifyDataSetChanged();
                setSelected(false);
            }
        })
        .setDeleteCallback(new ResultCallback<List<Send>>() {
            @Override
            public void onResult(List<Send> result) {
                // Deleting in the batch editor removes every selected bill and its selection
                // entry; setSelected(false) then resets and redraws.
                Iterator<Send> iterator = ((List<Send>) (List) bindingAdapter.dataList).iterator();
                while (iterator.hasNext()) {
                    Send send = iterator.next();
                    Boolean selected = mSelectedMap.get(send.billCode);
                    if (selected != null && selected) {
                        iterator.remove();
                        mSelectedMap.remove(send.billCode);
                    }
                }
                setSelected(false);
            }
        }).show(getActivity());
    }

    @Override
    protected void onClickDelete() {
        // After confirmation, every selected bill and its mSelectedMap entry are removed, and the
        // rows and footer are refreshed.
        newDialogBuilder()
                .setMessage("是否确定删除当前选择单号？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Iterator<Send> iterator = ((List<Send>) (List) bindingAdapter.dataList).iterator();
                        while (iterator.hasNext()) {
                            Send send = iterator.next();
                            Boolean selected = mSelectedMap.get(send.billCode);
                            if (selected != null && selected) {
                                iterator.remove();
                                mSelectedMap.remove(send.billCode);
                            }
                        }
                        bindingAdapter.notifyDataSetChanged();
                        updateCheckChanged();
                    }
                })
                .setNegativeButton("不删除", null)
                .show();
    }

    @Override
    protected boolean onBackPressed() {
        // With unsent bills, back is consumed by returning true, and a dialog asks before
        // finishing the activity directly. An empty list lets the base class handle back.
        if (bindingAdapter.getItemCount() > 0) {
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
        }
        return super.onBackPressed();
    }
}
