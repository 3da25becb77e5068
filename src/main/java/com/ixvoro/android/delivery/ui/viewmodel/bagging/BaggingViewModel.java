/*
 * Holds a pending batch of Bagging entries before upload, and lets the user add, remove and submit
 * them. setBaggingView must supply the list and site values before onCreate. onCreate first drops
 * entries that hasBaggingToday reports, then reports how many were added and hands the rest to the
 * adapter. New entries come from a BaggingAddViewModel dialog, which rejects duplicate bill codes.
 * A scan-driven delete removes codes from the pending list and from stored records. Submit uploads
 * the adapter list through ManagerUtils.upload, then either clears it and finishes or drops only
 * the codes that succeeded.
 */
package com.ixvoro.android.delivery.ui.viewmodel.bagging;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.TextRowBinding;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.model.upload.Bagging;
import com.ixvoro.android.delivery.model.upload.UploadResult;
import com.ixvoro.android.delivery.ui.base.ListViewModel;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;
import com.ixvoro.android.delivery.ui.viewmodel.capture.BaggingCapture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class BaggingViewModel extends ListViewModel {

    private static final String TAG = "集包提交";

    private String baggingCode;
    private String siteCode;
    private String siteName;
    /**
     * The caller's list. showAddSuccessDialog removes entries from it in place before it is given
     * to the adapter.
     */
    private List<Bagging> dataList;

    /**
     * Must be called before the screen is shown, because onCreate reads dataList right away. It
     * returns this so the call can be chained into show.
     */
    public BaggingViewModel setBaggingView(List<Bagging> dataList, String baggingCode, String siteCode, String siteName) {
        this.dataList = dataList;
        this.baggingCode = baggingCode;
        this.siteCode = siteCode;
        this.siteName = siteName;
        return this;
    }

    public static void open(Activity activity) {
        // Opens a BaggingEditViewModel, not this class.
        new BaggingEditViewModel().show(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnswersTracker.logActivityCreate(TAG);
        setTitle(TAG);
        setHasOptionsMenu(true);
        mBinding.recyclerView.setAdapter(adapter);
        //不需要全选功能
        mBinding.selectAllBtn.setVisibility(View.GONE);
        // Runs before setDataList so that the adapter and the list count only see entries left
        // after filtering.
        showAddSuccessDialog();
        adapter.setDataList(dataList);
        setListCount(adapter.getItemCount());
        UiHelper.setAdjustResize(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        AnswersTracker.logActivityResume(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AnswersTracker.logActivityDestroy(TAG);
    }

    @Override
    protected void onClickDelete() {
        //没有全选功能
    }

    @Override
    protected void onClickSelectAll() {
        //没有全选功能
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_bagging, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            // Both preference writes happen before the capture screen is created and shown.
            AppPreferences.setBaggingCheck(false);
            AppPreferences.setFlag(ViewData.DataType.BAGGING.name(), true);
            new BaggingCapture().setCaptureBagging("删除集包单号", null, null)
                    .setCaptureCallback(new ViewModel.ResultCallback<List<ViewData>>() {
                        @Override
                        public void onResult(List<ViewData> viewDataList) {
                            // An empty scan result only shows a toast, so executeDelete never
                            // receives an empty list from here.
                            if (viewDataList.isEmpty()) {
                                toast("未扫描到单号");
                            } else {
                                executeDelete(viewDataList);
                            }
                        }
                    }).show(getActivity());
            return true;
        } else if (item.getItemId() == R.id.action_work_record) {
            new BaggingRecordViewModel().show(getActivity());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onClickAddNewBillCode() {
        showBaggingAddDialog();
    }

    @Override
    protected void onClickSubmitOrEdit() {
        if (adapter.dataList == null || adapter.dataList.isEmpty()) {
            toast(R.string.submit_data_list_empty);
            return;
        }
        // If ViewData.isReady returns false, the submit stops silently with no message.
        if (!ViewData.isReady()) {
            return;
        }
        showLoadingDialog("数据提交中·····", false);
        addSubscribe(ManagerUtils.upload(adapter.dataList, new ViewModel.ResultCallback<UploadResult>() {
            @Override
            public void onResult(UploadResult result) {
                // The loading dialog is dismissed first in both outcomes of the upload callback.
                dismissLoadingDialog();
                if (result.isSuccess) {
                    toast("提交数据成功");
                    adapter.dataList.clear();
                    adapter.notifyDataSetChanged();
                    setListCount(adapter.getItemCount());
                    finish();
                } else {
                    toast(result.getMessage());
                    // Iterating backwards keeps the indices not yet visited valid as items are
                    // removed. For example, with [A, B, C] where A and C succeeded: i=2 removes C,
                    // i=1 keeps B, and i=0 removes A, leaving [B].
                    for (int i = adapter.dataList.size() - 1; i >= 0; i--) {
                        if (result.isSuccess(((Bagging) adapter.getItem(i)).billCode)) {
                            adapter.dataList.remove(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    setListCount(adapter.getItemCount());
                }
            }
        }));
    }

    @Override
    protected boolean onBackPressed() {
        // With pending items, the back press is consumed and finishing waits for confirmation.
        // Otherwise the activity finishes at once and super's result is still returned.
        if (adapter.getItemCount() > 0) {
            newDialogBuilder()
                    .setTitle("退出提示")
                    .setMessage("您有" + adapter.getItemCount() + "条数据仍未提交，是否确认退出?")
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
            getActivity().finish();
        }
        return super.onBackPressed();
    }

    private void showAddSuccessDialog() {
        // The size before filtering, minus the size after, counts entries already bagged. For
        // example, 5 passed in with 2 found gives "成功添加3条单号" plus "2条单号已集包" in a dialog that
        // cannot be cancelled. With none found, only a toast is shown.
        int preDataSize = dataList.size();
        Iterator<Bagging> it = dataList.iterator();
        while (it.hasNext()) {
            Bagging bagging = it.next();
            //检查本地是否已经有记录
            if (ManagerUtils.hasBaggingToday(bagging.billCode)) {
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // list is being walked.
                it.remove();
            }
        }
        //用于弹框提示
        StringBuilder makeSureSb = new StringBuilder();
        makeSureSb.append("成功添加".concat(String.valueOf(dataList.size())).concat("条单号"));

        if (preDataSize != dataList.size()) {
            makeSureSb
                    .append('\n')
                    .append(String.valueOf(preDataSize - dataList.size()).concat("条单号已集包"));

            new AlertDialog.Builder(getActivity())
                    .setMessage(makeSureSb)
                    .setCancelable(false)
                    .setPositiveButton("知道了", null)
                    .show();
        } else {
            toast(makeSureSb.toString());
        }
    }

    private void showBaggingAddDialog() {
        new BaggingAddViewModel().setBaggingView(baggingCode, siteCode, siteName)
                .setBaggingAddCallback(new ViewModel.ResultCallback<Bagging>() {
                    @Override
                    public void onResult(Bagging bagging) {
                        if (bagging != null) {
                            // The duplicate check compares bill codes with TextUtils.equals, which
                            // treats two nulls as equal.
                            for (Bagging item : (List<Bagging>) (List) adapter.dataList) {
                                if (TextUtils.equals(item.billCode, bagging.billCode)) {
                                    toast("单号" + bagging.billCode + "已存在");
                                    return;
                                }
                            }
                            AnswersTracker.logButtonClick(TAG, "添加");
                            // New entries go to the top. The range notify rebinds every row,
                            // because each existing row's position has moved by one.
                            adapter.dataList.add(0, bagging);
                            adapter.notifyItemInserted(0);
                            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                            mBinding.recyclerView.scrollToPosition(0);
                            setListCount(adapter.getItemCount());
                        }
                    }
                })
                .showAsDialog(getActivity());
    }

    /**
     * Sorts the scanned codes three ways. Codes in the pending list go to submitDeleteList. Codes
     * that hasBaggingToday reports go to waitingDeleteList. Whatever is left in list counts as
     * failed. For example, scanning A, B and C with A pending, B stored and C neither gives submit
     * [A], waiting [B], list [C], and the message reads "成功删除2条单号，失败删除1条...".
     */
    private void executeDelete(List<ViewData> viewDataList) {
        List<String> list = new ArrayList<>();
        List<String> submitDeleteList = new ArrayList<>();
        List<String> waitingDeleteList = new ArrayList<>();

        for (ViewData viewData : viewDataList) {
            list.add(viewData.billCode);
        }
        if (adapter.getItemCount() > 0) {
            for (Bagging bagging : (List<Bagging>) (List) adapter.dataList) {
                if (list.contains(bagging.billCode)) {
                    // remove(String) drops only the first copy, so a code scanned twice leaves one
                    // copy behind for the stored-record check.
                    list.remove(bagging.billCode);
                    submitDeleteList.add(bagging.billCode);
                }
            }
        }
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            String billCode = it.next();
            if (ManagerUtils.hasBaggingToday(billCode)) {
                it.remove();
                waitingDeleteList.add(billCode);
            }
        }
        showLoadingDialog("正在删除扫描单号...", false);
        // The Callable changes adapter.dataList and the stored records; the adapter is only told
        // about the change in the result callback.
        enqueue(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Any exception returns false. The callback then refreshes the list and shows a
                // failure message.
                try {
                    deleteFromSubmit(submitDeleteList);
                    deleteFromWaiting(waitingDeleteList);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }, new ViewModel.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean b) {
                dismissLoadingDialog();
                // The list is refreshed even on failure, because deleteFromSubmit may already have
                // removed entries before the exception.
                adapter.notifyDataSetChanged();
                setListCount(adapter.getItemCount());
                if (!b) {
                    toast("删除失败");
                    return;
                }
                StringBuilder msgSb = new StringBuilder();
                // Both lists being empty means every scanned code failed to match, so list.size()
                // equals the number scanned.
                if (submitDeleteList.isEmpty() && waitingDeleteList.isEmpty()) {
                    msgSb.append("失败删除".concat(String.valueOf(list.size())).concat("条单号，没有对应的待上传集包记录"));
                } else {
                    msgSb.append("成功删除".concat(String.valueOf(submitDeleteList.size() + waitingDeleteList.size())).concat("条单号"));
                    if (list.size() > 0) {
                        msgSb.append("，失败删除".concat(String.valueOf(list.size())).concat("条，没有对应的待上传集包记录 "));
                    }
                }
                newDialogBuilder()
                        .setMessage(msgSb)
                        .setPositiveButton("知道了", null)
                        .show();
                // The lists are cleared only after the message has been built from their sizes.
                list.clear();
                submitDeleteList.clear();
                waitingDeleteList.clear();
            }
        });
    }

    private void deleteFromSubmit(List<String> submitDeleteList) {
        Iterator<Object> it = adapter.dataList.iterator();
        while (it.hasNext()) {
            Bagging bagging = (Bagging) it.next();
            if (submitDeleteList.contains(bagging.billCode)) {
                it.remove();
            }
        }
    }

    private void deleteFromWaiting(List<String> waitingDeleteList) {
        for (String item : waitingDeleteList) {
            // Deletes stored Bagging records one bill code at a time through ManagerUtils.
            ManagerUtils.deleteByBillCode(Bagging.class, item);
        }
    }

    BindingAdapter<TextRowBinding> adapter = new BindingAdapter<TextRowBinding>(R.layout.bagging_view_item) {
        @Override
        public void onBindView(TextRowBinding binding, int position) {
            Bagging bagging = (Bagging) getItem(position);
            binding.billCodeLabel.setText(bagging.billCode);
            // The detail line shows the bag number, the destination site and, in brackets, the
            // destination name.
            binding.textLabel.setText(String.format("包号：%s    目的站点：%s  (%s)",
                    bagging.bagNumber,
                    bagging.destinationSite,
                    bagging.destinationName));
            UiHelper.showUploadMessage(binding.textLabel, bagging);
        }

        @Override
        public void onItemLongClick(TextRowBinding binding, final int position) {
            super.onItemLongClick(binding, position);
            final Bagging bagging = (Bagging) getItem(position);
            newDialogBuilder()
                    .setMessage("是否删除单号:" + bagging.billCode + "？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AnswersTracker.logButtonClick(TAG, "删除");
                            // Removes by the position captured at long-press time. The range
                            // notify rebinds the rows after it, whose positions moved up by one.
                            adapter.dataList.remove(position);
                            adapter.notifyItemRemoved(position);
                            adapter.notifyItemRangeChanged(position, adapter.getItemCount());
                            setListCount(adapter.getItemCount());
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    };
}
