/*
 * Shows a checkable list of problem-shipment records that the user can add to, edit, delete and
 * upload. The static entry points build Problem records from dispatch tasks or from a capture
 * screen. One record is routed through ProblemEditViewModel and several through
 * ProblemListEditViewModel, and this view then opens with the saved results. Selection is kept in
 * mSelectedMap, keyed by bill code. updateCheckChanged derives mSelectStatus from that map, and
 * the status decides what the submit button does and which of the add and delete controls are
 * visible. Every change to the list or to the selection is followed by updateCheckChanged so that
 * the status and buttons stay in step.
 */
package com.ixvoro.android.delivery.ui.viewmodel.problem;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.CheckableItemBinding;
import com.ixvoro.android.delivery.databinding.ReserveBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.DispatchTask;
import com.ixvoro.android.delivery.model.upload.Problem;
import com.ixvoro.android.delivery.model.upload.UploadResult;
import com.ixvoro.android.delivery.ui.base.ListViewModel;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;
import com.ixvoro.android.delivery.ui.viewmodel.capture.CaptureViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

public class ProblemViewModel extends ListViewModel {

    private static final String TAG = "问题件";

    /**
     * Records handed in before the view is shown. onCreate loads them into the adapter; if this is
     * null or empty, onCreate opens the add dialog instead.
     */
    private List<Problem> mDataList;
    /**
     * Binds each Problem into a checkable row, and its data list is the working set that submit,
     * edit and delete act on. Selection is looked up by bill code, so two records with the same
     * bill code share one selection entry.
     */
    private BindingAdapter<CheckableItemBinding> bindingAdapter = new BindingAdapter<CheckableItemBinding>(R.layout.problem_item) {
        @Override
        public void onBindView(final CheckableItemBinding binding, final int position) {

            final Problem item = (Problem) getItem(position);
            final String billCode = item.billCode;
            binding.numberText.setText(billCode);
            binding.kindText.setText(null);
            // The content line always starts with the type label; the problem name is appended
            // only when it is non-empty.
            binding.contentText.setText(TextUtils.isEmpty(item.problemName) ? "异常类型：" : "异常类型：" + item.problemName);

            UiHelper.showUploadMessage(binding.contentText, item);

            // The thumbnail is shown only when the image path names an existing file. Otherwise
            // the view is set to GONE, which also hides any image left over from a recycled row.
            if (UiHelper.fileExists(item.imagePath)) {
                binding.image.setVisibility(View.VISIBLE);
                UiHelper.loadImage(item.imagePath, binding.image);
            } else {
                binding.image.setVisibility(View.GONE);
            }

            // A missing map entry counts as unselected; the null check also keeps the Boolean from
            // being unboxed when it is null.
            Boolean isSelected = mSelectedMap.get(billCode);
            binding.checkBox.setSelected(isSelected != null && isSelected);
            binding.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The map stores the checkbox's new state as read back from the view, so the
                    // map and the checkbox agree. updateCheckChanged then recounts and relabels
                    // the buttons.
                    binding.checkBox.setSelected(!binding.checkBox.isSelected());
                    mSelectedMap.put(billCode, binding.checkBox.isSelected());

                    updateCheckChanged();
                }
            });

            binding.arrowImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arrow goes through the same handler as a row click, so in selection mode
                    // it also toggles the row.
                    onItemClick(binding, position);
                }
            });
        }

        @Override
        public void onItemClick(final CheckableItemBinding binding, final int position) {
            if (isFastEvent()) {
                return;
            }
            final Problem item = (Problem) getItem(position);
            final String billCode = item.billCode;
            // While any row is selected (status 1 or 2), a tap toggles that row. The single-record
            // editor opens only when nothing is selected.
            if (mSelectStatus != 0) {
                binding.checkBox.setSelected(!binding.checkBox.isSelected());
                mSelectedMap.put(billCode, binding.checkBox.isSelected());

                updateCheckChanged();
            } else {
                ProblemEditViewModel editViewModel = new ProblemEditViewModel();
                editViewModel.setProblemView(item);
                editViewModel.setDeleteCallback(new ResultCallback<Problem>() {
                    @Override
                    public void onResult(Problem result) {
                        // On delete, the selection entry is dropped as well as the row, so
                        // getSelectedCount and later edits do not see the bill code.
                        mSelectedMap.remove(billCode);
                        removeItem(position);

                        updateCheckChanged();
                    }
                }).setSaveCallback(new ResultCallback<Problem>() {
                    @Override
                    public void onResult(Problem result) {
                        // Save and picture results replace the record at the captured position,
                        // and only that row is redrawn.
                        dataList.set(position, result);
                        notifyItemChanged(position);
                    }
                }).setPictureCallback(new ResultCallback<Problem>() {
                    @Override
                    public void onResult(Problem result) {
                        dataList.set(position, result);
                        notifyItemChanged(position);
                    }
                });
                editViewModel.show(getActivity());
            }
        }

        @Override
        public void onItemLongClick(CheckableItemBinding binding, final int position) {
            // Long-press deletion works only when nothing is selected; in selection mode the
            // gesture is ignored.
            if (mSelectStatus != 0) {
                return;
            }
            final String billCode = ((Problem) getItem(position)).billCode;
            newDialogBuilder().setMessage("是否删除单号:" + billCode + "？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mSelectedMap.remove(billCode);
                            removeItem(position);

                            updateCheckChanged();
                        }
                    }).setNegativeButton("取消", null).show();
        }
    };

    /**
     * Registers the callback through addViewCallback; submit calls onViewCall(true) once an upload
     * fully succeeds.
     */
    public ProblemViewModel setOnFinishCallback(ResultCallback<Boolean> callback) {
        addViewCallback(callback);
        return this;
    }

    /**
     * A null problem leaves mDataList as it was, so with nothing else set onCreate falls through
     * to the add dialog.
     */
    public ProblemViewModel setProblemView(Problem problem) {
        if (problem != null) {
            mDataList = new ArrayList<>();
            mDataList.add(problem);
        }
        return this;
    }

    /**
     * Stores the caller's list reference itself, with no copy made here.
     */
    public ProblemViewModel setProblemView(List<Problem> problems) {
        mDataList = problems;
        return this;
    }

    public static void dispatchToProblem(final Activity activity, final List<DispatchTask> tasks, final ResultCallback<Boolean> callback) {
        // A null or empty task list returns at once, without showing anything or invoking the
        // callback.
        if (tasks == null || tasks.size() == 0) {
            return;
        }

        List<Problem> problems = new ArrayList<>();
        // Each task becomes a new record stamped with the current time, the session user and site,
        // and the current location and cell tower.
        for (DispatchTask task : tasks) {
            Problem problem = new Problem();
            problem.billCode = task.billCode;
            problem.scanTime = new DateTime();
            problem.scanMan = UserSession.getUserCode();
            problem.scanSite = UserSession.getSiteCode();
            problem.location = UiHelper.getLocation();
            problem.cellTower = UiHelper.getCellTower();
            problems.add(problem);
        }

        // For example, one task opens the single editor and three tasks open the list editor. In
        // both cases the saved result opens this list with the finish callback attached.
        if (problems.size() == 1) {
            new ProblemEditViewModel().setProblemView(problems.get(0))
                    .setFromCapture(true).setSaveCallback(new ResultCallback<Problem>() {
                @Override
                public void onResult(Problem result) {
                    new ProblemViewModel().setProblemView(result).setOnFinishCallback(callback).show(activity);
                }
            }).show(activity);
        } else {
            new ProblemListEditViewModel().setProblemView(problems)
                    .setFromCapture(true).setSaveCallback(new ResultCallback<List<Problem>>() {
                @Override
                public void onResult(List<Problem> result) {
                    new ProblemViewModel().setProblemView(result).setOnFinishCallback(callback).show(activity);
                }
            }).show(activity);
        }
    }

    /**
     * With skipCapture the list opens empty, so onCreate goes straight to the add dialog.
     * Otherwise a capture screen that requires a picture runs first, and its results are turned
     * into records.
     */
    public static void open(final Activity activity, final boolean skipCapture) {
        if (skipCapture) {
            new ProblemViewModel().show(activity);
            return;
        }
        new CaptureViewModel().setCaptureView("问题件扫描")
                .setCaptureType(ViewData.DataType.PROBLEM).setNeedPicture(true)
                .setCaptureCallback(new ResultCallback<List<ViewData>>() {
                    @Override
                    public void onResult(List<ViewData> result) {
                        // If the capture returns nothing, the empty list view still opens, so the
                        // user can add bill codes by hand.
                        if (result.isEmpty()) {
                            new ProblemViewModel().show(activity);
                            return;
                        }

                        List<Problem> problems = new ArrayList();
                        for (ViewData data : result) {
                            Problem problem = new Problem();
                            problem.billCode = data.billCode;
                            problem.scanMan = UserSession.getUserCode();
                            problem.scanSite = UserSession.getSiteCode();
                            // Unlike dispatchToProblem, the scan time and image path come from
                            // each captured item instead of the current time.
                            problem.scanTime = data.scanTime;
                            problem.imagePath = data.imagePath;
                            problem.cellTower = UiHelper.getCellTower();
                            problem.location = UiHelper.getLocation();
                            problems.add(problem);
                        }

                        if (problems.size() == 1) {
                            new ProblemEditViewModel().setProblemView(problems.get(0))
                                    .setFromCapture(true).setSaveCallback(new ResultCallback<Problem>() {
                                @Override
                                public void onResult(Problem result) {
                                    // No finish callback is attached on this path, so a successful
                                    // upload here notifies no caller.
                                    new ProblemViewModel().setProblemView(result).show(activity);
                                }
                            }).show(activity);
                        } else {
                            new ProblemListEditViewModel().setProblemView(problems)
                                    .setFromCapture(true).setSaveCallback(new ResultCallback<List<Problem>>() {
                                @Override
                                public void onResult(List<Problem> result) {
                                    new ProblemViewModel().setProblemView(result).show(activity);
                                }
                            }).show(activity);
                        }
                    }
                }).show(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("问题件");
        setHasOptionsMenu(true);
        mBinding.recyclerView.setAdapter(bindingAdapter);

        // With no preset records the add dialog opens immediately. Otherwise the records are
        // loaded, the selection state is computed, and the number added is toasted.
        if (mDataList == null || mDataList.isEmpty()) {
            onClickAddNewBillCode();
        } else {
            bindingAdapter.setDataList(mDataList);
            updateCheckChanged();
            toast("成功添加" + mDataList.size() + "条单号");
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

        if (id == R.id.action_work_record) {
            new ProblemRecordViewModel().show(getActivity());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onClickSelectAll() {
        // With status 1 (all selected) this clears every selection; with 0 or 2 it selects all. On
        // an empty list it does nothing, so the status stays 0.
        if (bindingAdapter.getItemCount() > 0) {
            setSelected(mSelectStatus != 1);
        }
    }

    private void setSelected(boolean isSelected) {
        // Writes the flag for every Problem in the adapter list, and entries for bill codes no
        // longer in the list are left untouched. All rows are then redrawn so each checkbox
        // matches the map.
        for (Object data : bindingAdapter.getDataList()) {
            if (data instanceof Problem) {
                Problem item = (Problem) data;
                mSelectedMap.put(item.billCode, isSelected);
            }
        }
        updateCheckChanged();
        bindingAdapter.notifyDataSetChanged();
    }

    // select status: 0 = none selected, 1 = all selected, 2 = partly selected
    private void updateCheckChanged() {
        // For example, with 5 rows: 5 selected gives status 1, 2 selected gives 2, and 0 selected
        // gives 0. An empty list always gives 0.
        int count = bindingAdapter.getItemCount();
        setListCount(count);

        int selectCount = getSelectedCount();
        if (count == 0 || selectCount == 0) {
            mSelectStatus = 0;
        } else {
            mSelectStatus = selectCount == count ? 1 : 2;
        }

        ReserveBinding binding = mBinding;
        // Any selection switches the main button to batch edit, shows delete and hides the add
        // view. Only status 1 switches the select-all label to its cancel text.
        binding.submitOrEditBtn.setText(mSelectStatus != 0 ? "批量编辑" : "提交");
        binding.selectAllBtn.setText(mSelectStatus != 1 ? "全 选" : "取消全选");
        binding.addView.setVisibility(mSelectStatus == 0 ? View.VISIBLE : View.GONE);
        binding.deleteBtn.setVisibility(mSelectStatus != 0 ? View.VISIBLE : View.GONE);
    }

    private int getSelectedCount() {
        int selectedCount = 0;
        // Counts only bill codes of records still in the list, so leftover map entries for removed
        // records do not inflate the count.
        for (Problem item : (List<Problem>) (List) bindingAdapter.dataList) {
            Boolean isSelected = mSelectedMap.get(item.billCode);
            if (isSelected != null && isSelected) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    @Override
    protected void onClickAddNewBillCode() {
        // A null result is ignored. Duplicates are found by bill code with TextUtils.equals, which
        // also treats two null codes as equal.
        new ProblemAddViewModel().setAddCallback(new ResultCallback<Problem>() {
            @Override
            public void onResult(Problem result) {
                if (result == null) {
                    return;
                }

                boolean exist = false;
                for (Problem problem : (List<Problem>) (List) bindingAdapter.dataList) {
                    if (TextUtils.equals(problem.billCode, result.billCode)) {
                        exist = true;
                        break;
                    }
                }

                if (exist) {
                    toast("单号已存在");
                } else {
                    toast("添加成功");
                    // The new record goes to the top, and every row from 0 is redrawn because all
                    // positions shift by one. The list scrolls up to show it. It has no map entry,
                    // so it starts unselected; only the list count is refreshed here.
                    bindingAdapter.dataList.add(0, result);
                    bindingAdapter.notifyItemRangeInserted(0, 1);
                    bindingAdapter.notifyItemRangeChanged(0, bindingAdapter.getItemCount());
                    mBinding.recyclerView.scrollToPosition(0);
                    setListCount(bindingAdapter.getItemCount());
                }
            }
        }).showAsDialog(getActivity());
    }

    @Override
    protected void onClickSubmitOrEdit() {
        // With nothing selected the button uploads the whole list; with any selection it opens the
        // batch editor for the selected records.
        if (mSelectStatus == 0) {
            submit();
        } else {
            edit();
        }
    }

    private void submit() {
        // An empty list toasts and stops. When ViewData.isReady() is false, the method returns
        // here without any message.
        if (bindingAdapter.getItemCount() == 0) {
            toast(R.string.submit_data_list_empty);
            return;
        }

        if (!ViewData.isReady()) {
            return;
        }

        showLoadingDialog("数据提交中····", false);
        // Uploads the whole adapter list, not just the selected rows. The subscription is
        // registered through addSubscribe, and the loading dialog is dismissed before the result
        // is handled.
        addSubscribe(ManagerUtils.upload(bindingAdapter.dataList, new ResultCallback<UploadResult>() {
            @Override
            public void onResult(UploadResult uploadResult) {
                dismissLoadingDialog();

                // Full success clears the list, notifies the view callbacks with true and closes
                // the view. Otherwise the message is shown, and only records whose bill code the
                // result marks as succeeded are dropped, leaving the failed ones for a retry.
                if (uploadResult.isSuccess) {
                    toast("提交数据成功");
                    bindingAdapter.dataList.clear();
                    onViewCall(true);
                    finish();
                } else {
                    toast(uploadResult.getMessage());

                    // Walks backwards so that a removal never shifts entries not yet visited. For
                    // example, with [A, B, C] where A and C succeeded: index 2 removes C, index 1
                    // keeps B, and index 0 removes A, leaving [B].
                    for (int index = bindingAdapter.dataList.size() - 1; index >= 0; --index) {
                        // 删除成功提交的数据
                        if (uploadResult.isSuccess(((Problem) bindingAdapter.getItem(index)).billCode)) {
                            bindingAdapter.dataList.remove(index);
                        }
                    }

                    bindingAdapter.notifyDataSetChanged();
                    updateCheckChanged();
                }
            }
        }));
    }

    private void edit() {
        // Collects the selected records in list order for the list editor.
        List<Problem> problems = new ArrayList<>();
        for (Problem item : (List<Problem>) (List) bindingAdapter.dataList) {
            Boolean isSelected = mSelectedMap.get(item.billCode);
            if (isSelected != null && isSelected) {
                problems.add(item);
            }
        }
        new ProblemListEditViewModel().setProblemView(problems).setSaveCallback(new ResultCallback<List<Problem>>() {
            @Override
            public void onResult(List<Problem> result) {
                // The save callback ignores the returned list. It redraws the rows and then clears
                // every selection, which returns the status to 0.
                bindingAdapter.notifyDataSetChanged();
                setSelected(false);
            }
        }).setDeleteCallback(new ResultCallback<List<Problem>>() {
            @Override
            public void onResult(List<Problem> result) {
                // Removal goes through the iterator so the list can shrink while it is being
                // walked. Each removed record's map entry goes too, and setSelected then clears
                // what is left and redraws.
                Iterator iterator = bindingAdapter.dataList.iterator();
                while (iterator.hasNext()) {
                    Problem problem = (Problem) iterator.next();
                    Boolean isSelected = mSelectedMap.get(problem.billCode);
                    if (isSelected != null && isSelected) {
                        iterator.remove();
                        mSelectedMap.remove(problem.billCode);
                    }
                }
                setSelected(false);
            }
        }).show(getActivity());
    }

    @Override
    protected void onClickDelete() {
        newDialogBuilder().setMessage("是否确定删除当前选择单号？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming deletes every selected record and its map entry; the negative
                        // button closes the dialog with nothing removed.
                        Iterator iterator = bindingAdapter.dataList.iterator();
                        while (iterator.hasNext()) {
                            Problem problem = (Problem) iterator.next();
                            Boolean isSelected = mSelectedMap.get(problem.billCode);
                            if (isSelected != null && isSelected) {
                                iterator.remove();
                                mSelectedMap.remove(problem.billCode);
                            }
                        }
                        bindingAdapter.notifyDataSetChanged();
                        updateCheckChanged();
                    }
                }).setNegativeButton("不删除", null).show();
    }

    @Override
    protected boolean onBackPressed() {
        // An empty list leaves back handling to the base class.
        int size = bindingAdapter.getItemCount();
        if (size <= 0) {
            return super.onBackPressed();
        }

        // With unsent records, a confirm dialog shows how many remain. Returning true consumes the
        // back press, and confirming finishes the whole activity rather than only this view.
        newDialogBuilder().setTitle("退出提示").setMessage("您有" + size + "条数据仍未提交，是否确认退出?")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                }).setNegativeButton("不退出", null).show();
        return true;
    }
}
