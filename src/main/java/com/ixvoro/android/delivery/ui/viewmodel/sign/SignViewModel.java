/*
 * Builds and submits sign-off records for delivery bills, entered from a dispatch list, a capture
 * scan or an empty screen. The static entry points build `Sign` objects and open this view, which
 * first drops bills already recorded locally. `bindingAdapter`'s list is the working data, and
 * `mSelectedMap`, keyed by bill code, holds the check state. `updateCheckChanged` turns those into
 * `mSelectStatus` (0 none, 1 all, 2 some), and that value decides whether the bottom button
 * submits or batch-edits, and whether add or delete shows. Submission checks for blank sign-off
 * names, then for unpaid COD orders through a server query unless special sign is on, and finally
 * uploads through `ManagerUtils.upload`.
 */
package com.ixvoro.android.delivery.ui.viewmodel.sign;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.CheckItemBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.util.Q9RuleTable;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.DispatchTask;
import com.ixvoro.android.delivery.model.cod.SearchSpecialOrderRequest;
import com.ixvoro.android.delivery.model.cod.SearchSpecialOrderResponse;
import com.ixvoro.android.delivery.model.cod.SpecialOrderInfo;
import com.ixvoro.android.delivery.model.upload.Problem;
import com.ixvoro.android.delivery.model.upload.Sign;
import com.ixvoro.android.delivery.model.upload.UploadResult;
import com.ixvoro.android.delivery.ui.base.ListViewModel;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;
import com.ixvoro.android.delivery.ui.viewmodel.capture.CaptureViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.cod.CodViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.joda.time.DateTime;

/**
 * 描述: 签收
 */
public class SignViewModel extends ListViewModel {

    private static final String TAG = "签收";


    private List<Sign> mDataList;
    /**
     * Filled during `submit` with bill codes that `Q9RuleTable.isMasterPrefix` accepts, and
     * cleared at the start of each submit.
     */
    private List<String> returnList = new ArrayList<>();
    //无签收人的单号
    private LinkedHashMap<String, Boolean> noSignManMap = new LinkedHashMap<>();
    /**
     * The adapter reads this map to mark a row "未派件" in the error colour; `submit` clears it
     * before each check.
     */
    private LinkedHashMap<String, Boolean> noDispatchMap = new LinkedHashMap<>();

    /**
     * Registers the callback through `addViewCallback`; `uploadSigns` calls `onViewCall(true)`
     * after a full successful upload, so the caller learns the list was submitted.
     */
    public SignViewModel setOnFinishCallback(ResultCallback<Boolean> callback) {
        addViewCallback(callback);
        return this;
    }

    /**
     * Wraps one `Sign` in a new list so `onCreate` can treat it like a batch; a null argument
     * leaves `mDataList` as it was, and `onCreate` then opens the add dialog.
     */
    public SignViewModel setSignView(Sign mDataList) {
        if (mDataList != null) {
            this.mDataList = new ArrayList<>();
            this.mDataList.add(mDataList);
        }
        return this;
    }

    /**
     * Stores the caller's list without copying it, so `onCreate`'s removal of already-signed bills
     * changes that same list.
     */
    public SignViewModel setSignView(List<Sign> mDataList) {
        this.mDataList = mDataList;
        return this;
    }

    //签收时开始到签收界面,并不再进行拍照签收
    public static void dispatchToSign(final Activity activity, List<DispatchTask> dispatchList, final ResultCallback<Boolean> callback) {
        if (dispatchList == null || dispatchList.size() == 0) {
            return;
        }

        // Removals in the "删除后签收" branch act on this copy; the anonymous listeners capture it,
        // which is why it is final.
        final List<DispatchTask> copy = new ArrayList<>(dispatchList);

        StringBuilder message = new StringBuilder("以下单号已做问题件");
        final List<String> problemBillCodes = new ArrayList<>();
        for (DispatchTask dispatchTask : copy) {
            if (ManagerUtils.hasRecord(Problem.class, dispatchTask.billCode)) {
                problemBillCodes.add(dispatchTask.billCode);
                message.append("\n").append(dispatchTask.billCode);
            }
        }

        if (!problemBillCodes.isEmpty()) {
            UiHelper.newAlertDialogBuilder(activity)
                    .setMessage(message.append("\n是否继续签收？").toString())
                    .setNegativeButton("取消签收", null)
                    .setPositiveButton("删除后签收", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Walks backwards so that `remove(i)` does not shift the indices still
                            // to be visited; for example, with problem bills at 1 and 2 of four,
                            // index 2 goes first, then index 1.
                            for (int i = copy.size() - 1; i >= 0; i--) {
                                DispatchTask dispatchTask = copy.get(i);
                                if (problemBillCodes.contains(dispatchTask.billCode)) {
                                    copy.remove(i);
                                }
                            }
                            // If every dispatched bill was a problem bill, nothing is left to
                            // sign, so only a toast appears and no sign screen opens.
                            if (copy.isEmpty()) {
                                UiHelper.showToast("当前没有剩余单号");
                            } else {
                                multiSign(activity, copy, callback);
                            }
                        }
                    })
                    .setNeutralButton("仍然签收", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            multiSign(activity, copy, callback);
                        }
                    }).show();
        } else {
            multiSign(activity, copy, callback);
        }
    }

    /**
     * Clears the special-sign flag first, because `onCreate`, the adapter and `submit` all read
     * `AppPreferences.isSpecialSign()` to choose title, row text and the COD check. Each dispatch
     * task becomes a `Sign` stamped with the current time, the session user and site, and location
     * and cell tower.
     */
    private static void multiSign(Activity activity, List<DispatchTask> dispatchList, ResultCallback<Boolean> callback) {
        AppPreferences.setSpecialSign(false);
        List<Sign> list = new ArrayList<>();
        for (DispatchTask dispatchTask : dispatchList) {
            Sign sign = new Sign();
            // A receiver name containing "*" is not copied, so `signMan` stays empty and `submit`
            // will list that bill as having no sign-off name until it is edited.
            if (!TextUtils.isEmpty(dispatchTask.acceptMan) && !dispatchTask.acceptMan.contains("*")) {
                sign.signMan = dispatchTask.acceptMan;
            }
            sign.billCode = dispatchTask.billCode;
            sign.scanTime = new DateTime();
            sign.scanMan = UserSession.getUserCode();
            sign.scanSite = UserSession.getSiteCode();
            sign.location = UiHelper.getLocation();
            sign.cellTower = UiHelper.getCellTower();
            // The view data is built directly for SIGN with no picture, so this path skips the
            // capture screen.
            sign.viewData = ViewData.create(activity, ViewData.DataType.SIGN, dispatchTask.billCode, true, null);
            list.add(sign);
        }
        new SignViewModel()
                .setSignView(list)
                .setOnFinishCallback(callback)
                .show(activity);
    }

    /**
     * Sets the special-sign flag before opening, so the capture title, picture need and
     * `signState` all follow the special branch.
     */
    public static void openSpecailSign(Activity activity, final boolean skipDetail) {
        AppPreferences.setSpecialSign(true);
        open(activity, skipDetail);
    }

    public static void openSign(Activity activity, final boolean skipDetail) {
        AppPreferences.setSpecialSign(false);
        open(activity, skipDetail);
    }

    /**
     * Without `skipDetail`, opens the capture screen first. The picture is required only for
     * normal sign, and its result is routed by count: none opens an empty sign list, one goes to
     * the single edit screen, more open the list directly. With `skipDetail`, it opens an empty
     * list, and `onCreate` then shows the add dialog.
     */
    private static void open(final Activity activity, final boolean skipDetail) {
        if (!skipDetail) {
            new CaptureViewModel()
                    .setCaptureView(AppPreferences.isSpecialSign() ? "特殊签收扫描" : "签收扫描")
                    .setCaptureType(ViewData.DataType.SIGN)
                    .setNeedPicture(!AppPreferences.isSpecialSign())
                    .setCaptureCallback(new ResultCallback<List<ViewData>>() {
                        @Override
                        public void onResult(List<ViewData> viewDataList) {
                            // An empty capture result still opens this screen; with no data,
                            // `onCreate` opens the add-bill dialog right away.
                            if (viewDataList.isEmpty()) {
                                new SignViewModel().show(activity);
                            } else {
                                List<Sign> list = new ArrayList<>();
                                for (ViewData viewData : viewDataList) {
                                    Sign sign = new Sign();
                                    sign.billCode = viewData.billCode;
                                    sign.scanMan = UserSession.getUserCode();
                                    sign.scanSite = UserSession.getSiteCode();
                                    sign.scanTime = viewData.scanTime;
                                    // A captured image sets the sign-off name to "拍照签收", so
                                    // photo-signed bills pass the missing-name check in `submit`;
                                    // without an image the name stays null.
                                    sign.signMan = TextUtils.isEmpty(viewData.imagePath) ? null : ("拍照签收");
                                    sign.imagePath = viewData.imagePath;
                                    sign.cellTower = UiHelper.getCellTower();
                                    sign.location = UiHelper.getLocation();
                                    sign.viewData = viewData;
                                    // `signState` is 1 for special sign and 0 otherwise, fixed at
                                    // capture time from the current preference.
                                    sign.signState = AppPreferences.isSpecialSign() ? 1 : 0;
                                    list.add(sign);
                                }
                                // A single scanned bill goes through `SignEditViewModel` first.
                                // The list screen opens only from its save callback, with the
                                // edited sign, so cancelling the edit opens nothing.
                                if (list.size() == 1) {
                                    new SignEditViewModel()
                                            .setSignView(list.get(0))
                                            .setFromCapture(true)
                                            .setSaveCallback(new ResultCallback<Sign>() {
                                                @Override
                                                public void onResult(Sign sendInfo) {
                                                    new SignViewModel()
                                                            .setSignView(sendInfo)
                                                            .show(activity);
                                                }
                                            })
                                            .show(activity);
                                } else {
                                    new SignViewModel()
                                            .setSignView(list)
                                            .show(activity);
                                }
                            }
                        }
                    }).show(activity);
        } else {
            new SignViewModel().show(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title, the options menu and the reserve button are set up before data is bound,
        // because `updateCheckChanged` below rewrites the reserve button text.
        super.onCreate(savedInstanceState);
        setTitle(AppPreferences.isSpecialSign() ? "特殊签收" : "签收");
        setHasOptionsMenu(true);
        mBinding.reserveBtn.setText("无签收人");
        mBinding.reserveBtn.setVisibility(View.VISIBLE);
        setOnClickListener(this, mBinding.reserveBtn);

        mBinding.recyclerView.setAdapter(bindingAdapter);
        // With no data passed in (null or empty), the add-bill dialog opens at once instead of
        // showing an empty list.
        if (mDataList == null || mDataList.isEmpty()) {
            onClickAddNewBillCode();
        } else {
            //去除已经签收过的单号
            int deleteCount = 0;
            // The iterator's own `remove` is used, so the list can be pruned during traversal
            // without a ConcurrentModificationException. A bill counts as already signed when
            // `ManagerUtils.hasRecord(Sign.class, billCode)` is true.
            Iterator<Sign> iterator = mDataList.iterator();
            while (iterator.hasNext()) {
                Sign next = iterator.next();
                //单号已存在时,从数据源中删除
                if (ManagerUtils.hasRecord(Sign.class, next.billCode)) {
                    iterator.remove();
                    deleteCount++;
                }
            }
            bindingAdapter.setDataList(mDataList);
            updateCheckChanged();

            // The reported count is taken after pruning. For example, if 5 bills are passed and 2
            // are already recorded, the text is "成功添加3条单号", and a dialog adds "2条单号已签收"; with no
            // pruning, only a toast appears.
            StringBuilder buffer = new StringBuilder()
                    .append("成功添加").append(mDataList.size()).append("条单号");
            if (deleteCount > 0) {
                buffer.append('\n').append(deleteCount).append("条单号已签收");
                newDialogBuilder().setMessage(buffer.toString())
                        .setPositiveButton("知道了", null).show();
            } else {
                toast(buffer.toString());
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the work-record menu before calling super, so that its item is in the menu when
        // the base class adds its own.
        inflater.inflate(R.menu.menu_to_workrecord, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The work-record item opens `SignRecordViewModel` and returns true so the event goes no
        // further; other items fall through to the base class.
        if (R.id.action_work_record == item.getItemId()) {
            new SignRecordViewModel().show(getActivity());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The reserve button toggles between selecting every bill without a sign-off name and
        // clearing all selections. Which action runs depends on its current label, which
        // `updateCheckChanged` keeps in step with the selection.
        if (view == mBinding.reserveBtn) {
            if (bindingAdapter.getItemCount() == 0) {
                return;
            }
            String tag = mBinding.reserveBtn.getText().toString();
            // "无签收人" contains "签收人", so `b` is true and each row is selected exactly when its name
            // is blank or whitespace. "取消选中" does not contain it, so every row is put to false.
            boolean b = tag.contains("签收人");
            for (Sign object : (List<Sign>) (List) bindingAdapter.getDataList()) {
                if (b) {
                    mSelectedMap.put(object.billCode, TextUtils.isEmpty(object.signMan) || TextUtils.isEmpty(object.signMan.trim()));
                } else {
                    mSelectedMap.put(object.billCode, b);
                }
            }
            bindingAdapter.notifyDataSetChanged();
            updateCheckChanged();
        }
    }

    @Override
    protected void onClickSelectAll() {
        // Does nothing on an empty list. Otherwise it clears everything when all rows are selected
        // (status 1), and selects all from status 0 or 2.
        if (bindingAdapter.getItemCount() > 0) {
            setSelected(mSelectStatus != 1);
        }
    }

    /**
     * Writes an entry for every bill rather than only the changed ones, so stale true values
     * cannot survive a "select all off". The order of recount and redraw does not matter, since
     * both read the same map.
     */
    private void setSelected(boolean isAll) {
        for (Object object : bindingAdapter.getDataList()) {
            if (object != null && object instanceof Sign) {
                mSelectedMap.put(((Sign) object).billCode, isAll);
            }
        }
        updateCheckChanged();
        bindingAdapter.notifyDataSetChanged();
    }

    /**
     * 统计选中数量,更新选中状态,以及 无签收人按钮、全选按钮 和 编辑按钮的更新
     */
    private void updateCheckChanged() {
        // Also pushes the total row count to the base view through `setListCount`, which makes
        // this the single place where count and selection labels are refreshed after any list
        // change.
        int size = bindingAdapter.getItemCount();
        setListCount(size);
        int selectNum = 0;
        int unSignNum = 0;

        for (Sign sign : (List<Sign>) (List) bindingAdapter.getDataList()) {
            // A missing map entry counts as unselected, so newly added bills start unchecked
            // without being put in the map.
            Boolean isLoaded = mSelectedMap.get(sign.billCode);
            if (isLoaded != null && isLoaded) {
                selectNum++;
            }
            // A blank name is counted across the whole list, not only among the selected rows.
            // This total is compared with the selection count below.
            if (TextUtils.isEmpty(sign.signMan) || TextUtils.isEmpty(sign.signMan.trim())) {
                unSignNum++;
            }
        }

        // For example, with 4 rows: none checked gives 0, all 4 gives 1, and 2 gives 2. An empty
        // list is always 0.
        if (size == 0 || selectNum == 0) {
            mSelectStatus = 0;
        } else if (selectNum == size) {
            mSelectStatus = 1;
        } else {
            mSelectStatus = 2;
        }

        // The label becomes "取消选中" when the number of selected rows equals the number of
        // blank-name rows in the list, such as right after the reserve button selected exactly
        // those rows. Otherwise it offers "无签收人" again.
        if (selectNum > 0 && unSignNum == selectNum) {
            mBinding.reserveBtn.setText("取消选中");
        } else {
            mBinding.reserveBtn.setText("无签收人");
        }
        // Status 0 means nothing is selected: the main button submits and the add view shows. Any
        // selection turns it into batch edit and shows delete instead.
        mBinding.submitOrEditBtn.setText(mSelectStatus == 0 ? "提交" : "批量编辑");
        mBinding.selectAllBtn.setText(mSelectStatus == 1 ? "取消全选" : "全 选");
        mBinding.addView.setVisibility(mSelectStatus == 0 ? View.VISIBLE : View.GONE);
        mBinding.deleteBtn.setVisibility(mSelectStatus == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onClickAddNewBillCode() {
        // Opens the add dialog and checks the new sign against existing bill codes before
        // inserting, so the list never holds two rows with one bill code. A null result is
        // ignored.
        new SignAddViewModel()
                .setAddCallback(new ResultCallback<Sign>() {
                    @Override
                    public void onResult(Sign item) {
                        if (item != null) {
                            for (Sign object : (List<Sign>) (List) bindingAdapter.getDataList()) {
                                if (TextUtils.equals(object.billCode, item.billCode)) {
                                    toast("单号已存在");
                                    return;
                                }
                            }
                            toast("添加成功");
                            // New bills go to the top. The range-changed call is there because
                            // positions bound in earlier rows shift by one after the insert, and
                            // row click handlers capture their position.
                            bindingAdapter.getDataList().add(0, item);
                            bindingAdapter.notifyItemRangeInserted(0, 1);
                            bindingAdapter.notifyItemRangeChanged(0, bindingAdapter.getItemCount());
                            mBinding.recyclerView.scrollToPosition(0);
                            // Only the count is refreshed here, not the selection labels, because
                            // a new row is unchecked and cannot change `mSelectStatus` unless the
                            // list was empty.
                            setListCount(bindingAdapter.getItemCount());
                        }
                    }
                })
                .showAsDialog(getActivity());
    }

    @Override
    protected void onClickSubmitOrEdit() {
        // Status 0 (nothing checked) submits the whole list; any selection opens batch edit for
        // the checked rows only.
        if (mSelectStatus == 0) {
            submit();
        } else {
            edit();
        }
    }

    /**
     * 提交数据
     * 在提交之前进行:
     * 1. 判断数据列表不能为空
     * 2. 判断数据列表中所有单号是否有签收人
     * 3. 非特殊签收时,校验是否有未收款的代收货款单号
     */
    private void submit() {
        if (bindingAdapter.getItemCount() == 0) {
            toast(R.string.submit_data_list_empty);
            return;
        }
        // When ViewData.isReady() returns false, submission stops without a message.
        if (!ViewData.isReady()) {
            return;
        }

        // The three maps are rebuilt from scratch on every submit, so earlier error highlights
        // disappear once a bill has been fixed.
        noSignManMap.clear();
        returnList.clear();
        noDispatchMap.clear();

        // Collects every bill code, in list order, for the COD lookup request.
        List<String> list = new ArrayList<>();

        for (Sign sign : (List<Sign>) (List) bindingAdapter.getDataList()) {
            String tag = sign.billCode;

            if (TextUtils.isEmpty(sign.signMan) || TextUtils.isEmpty(sign.signMan.trim())) {
                noSignManMap.put(tag, true);
            }

            if (Q9RuleTable.isMasterPrefix(tag)) {
                returnList.add(tag);
            }
            list.add(sign.billCode);
        }

        // Submission stops while any bill lacks a sign-off name. The dialog lists those bills, and
        // confirming moves them to the top; the adapter also paints them red through
        // `noSignManMap`.
        if (!noSignManMap.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("以下单号没有签收人信息:\r\n");
            for (String s : noSignManMap.keySet()) {
                stringBuilder.append(s).append("\r\n");
            }

            newDialogBuilder()
                    .setMessage(stringBuilder.toString())
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // `Collections.sort` is stable, so blank-name rows move ahead of named
                            // ones while each group keeps its order. For example, [A named, B
                            // blank, C named, D blank] becomes [B, D, A, C].
                            Collections.sort(bindingAdapter.getDataList(), new Comparator<Object>() {
                                @Override
                                public int compare(Object lhs, Object rhs) {
                                    Sign p = (Sign) lhs;
                                    Sign q = (Sign) rhs;
                                    if (UiHelper.isBlank(p.signMan) && !UiHelper.isBlank(q.signMan)) {
                                        return -1;
                                    }
                                    if (!UiHelper.isBlank(p.signMan) && UiHelper.isBlank(q.signMan)) {
                                        return 1;
                                    }
                                    return 0;
                                }
                            });
                            bindingAdapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();

            return;
        }

        // Special sign skips the COD query and uploads the whole list at once; normal sign first
        // asks the server which bills are unpaid cash-on-delivery orders.
        if (AppPreferences.isSpecialSign()) {
            uploadSigns();
        } else {
            showLoadingDialog("校验数据中...", false);
            final SearchSpecialOrderRequest request = new SearchSpecialOrderRequest();
            request.billcodes = list;
            request.usercode = UserSession.getUserCode();
            request.sitecode = UserSession.getSiteCode();

            addSubscribe(ApiRequest.searchSpecialOrder(request).requestAsync(new ApiRequest.ResultListener<SearchSpecialOrderResponse>() {

                @Override
                public void onResult(ApiRequest<SearchSpecialOrderResponse> request) {
                    // A null result only closes the loading dialog, leaving the list unchanged. A
                    // result with `success` false shows the server's error message instead.
                    if (request.getResult() != null) {
                        if (!request.getResult().success) {
                            dismissLoadingDialog();
                            toast(request.getResult().errormessage);
                            return;
                        }
                        List<SpecialOrderInfo> newBillList = request.getResult().billlist;
                        List<String> codBillCode = new ArrayList<>();
                        if (newBillList != null) {
                            for (SpecialOrderInfo s : newBillList) {
                                // A bill is held back only when its `ordertype` is "COD" and its
                                // `codreceiptstatus` is not "COMPLETED"; bills the server does not
                                // return are not held back.
                                if (TextUtils.equals(s.ordertype, "COD") && !TextUtils.equals(s.codreceiptstatus, "COMPLETED")) {
                                    codBillCode.add(s.billcode);
                                }
                            }
                        }
                        // There are three outcomes. If no unpaid COD bills are returned,
                        // everything uploads. If the count of unpaid COD bills equals the list
                        // size, nothing uploads and the user is sent to COD collection. Otherwise,
                        // only the non-COD bills upload.
                        if (codBillCode.isEmpty()) {
                            uploadSigns();//无代收货款,直接提交

                        } else if (codBillCode.size() == bindingAdapter.getItemCount()) {
                            dismissLoadingDialog();
                            StringBuilder message = new StringBuilder();
                            message.append("以下单号：");
                            for (String s : codBillCode) {
                                message.append("\n").append(s);
                            }
                            message.append("\n未收款，请到代收货款入口收款，再进行签收");
                            newDialogBuilder().setMessage(message.toString())
                                    .setPositiveButton("去代收货款", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            CodViewModel.open(getActivity(), false, null);
                                        }
                                    }).setNegativeButton("取消", null).show();
                        } else {
                            // Builds the upload set from rows whose code is not in `codBillCode`.
                            // For example, with rows A, B and C and C unpaid, only A and B are
                            // sent.
                            final List<Sign> signs = new ArrayList<>();
                            for (Sign bill : (List<Sign>) (List) bindingAdapter.getDataList()) {
                                if (!codBillCode.contains(bill.billCode)) {
                                    signs.add(bill);
                                }
                            }

                            addSubscribe(ManagerUtils.upload(signs, new ResultCallback<UploadResult>() {
                                @Override
                                public void onResult(UploadResult uploadResult) {
                                    dismissLoadingDialog();
                                    if (uploadResult.isSuccess) {
                                        toast("请处理余下COD单,先做COD代收货款，再提交");
                                        // After a successful partial upload, only the COD rows are
                                        // kept and the uploaded ones are removed along with their
                                        // selection entries. The dialog then points the user to
                                        // `CodViewModel`.
                                        Iterator<Sign> iterator = ((List<Sign>) (List) bindingAdapter.getDataList()).iterator();
                                        while (iterator.hasNext()) {
                                            Sign bill = iterator.next();
                                            if (!codBillCode.contains(bill.billCode)) {
                                                iterator.remove();
                                                mSelectedMap.remove(bill.billCode);
                                            }
                                        }
                                        bindingAdapter.notifyDataSetChanged();
                                        updateCheckChanged();

                                        StringBuilder message = new StringBuilder();
                                        message.append("单号：");
                                        for (String s : codBillCode) {
                                            message.append("\n").append(s);
                                        }
                                        message.append("还未收款，请到代收货款入口收款，再进行签收");
                                        newDialogBuilder().setMessage(message.toString())
                                                .setPositiveButton("去代收货款", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        new CodViewModel().show(getActivity());
                                                    }
                                                }).setNegativeButton("取消", null).show();

                                    } else {
                                        toast(uploadResult.getMessage());
                                        // On a failed partial upload, any rows that
                                        // `uploadResult.isSuccess(billCode)` reports as uploaded
                                        // are still removed. The loop runs backwards so
                                        // `remove(i)` does not skip rows.
                                        for (int i = bindingAdapter.getDataList().size() - 1; i >= 0; i--) {
                                            Sign o1 = (Sign) bindingAdapter.getItem(i);
                                            if (uploadResult.isSuccess(o1.billCode)) {
                                                bindingAdapter.getDataList().remove(i);
                                            }
                                        }
                                        bindingAdapter.notifyDataSetChanged();
                                        updateCheckChanged();
                                    }

                                }
                            }));
                        }
                    } else {
                        dismissLoadingDialog();
                    }
                }
            }));

        }
    }


    /**
     * Uploads every row in the adapter. On full success it clears the list, signals the finish
     * callback with true, and closes the view. On failure it removes only the bills that the
     * result marks as uploaded, so a retry resends just the rest.
     */
    private void uploadSigns() {
        addSubscribe(ManagerUtils.upload(bindingAdapter.getDataList(), new ResultCallback<UploadResult>() {
            @Override
            public void onResult(UploadResult uploadResult) {
                dismissLoadingDialog();
                if (uploadResult.isSuccess) {
                    toast("提交数据成功");
                    // The list is cleared before `finish`, so `onBackPressed` sees no rows even if
                    // it runs while the view is closing.
                    bindingAdapter.getDataList().clear();
                    onViewCall(true);
                    finish();
                } else {
                    toast(uploadResult.getMessage());
                    // Iterates from the end, so indices of rows not yet checked stay valid after
                    // each removal.
                    for (int i = bindingAdapter.getDataList().size() - 1; i >= 0; i--) {
                        Sign o = (Sign) bindingAdapter.getItem(i);
                        if (uploadResult.isSuccess(o.billCode)) {
                            bindingAdapter.getDataList().remove(i);
                        }
                    }
                    bindingAdapter.notifyDataSetChanged();
                    updateCheckChanged();
                }
            }
        }));
    }

    /**
     * 对选中的单号进行批量编辑
     */
    private void edit() {
        // Passes the selected `Sign` objects themselves, not copies, so edits made in
        // `SignListEditViewModel` appear in these rows. That is why the save callback only redraws
        // and clears the selection.
        List<Sign> list = new ArrayList<>();
        for (Sign object : (List<Sign>) (List) bindingAdapter.getDataList()) {
            Boolean isLoaded = mSelectedMap.get(object.billCode);
            if (isLoaded != null && isLoaded) {
                list.add(object);
            }
        }
        new SignListEditViewModel()
                .setSignView(list)
                .setSaveCallback(new ResultCallback<List<Sign>>() {
                    @Override
                    public void onResult(List<Sign> list) {
                        bindingAdapter.notifyDataSetChanged();
                        setSelected(false);
                    }
                })
                .setDeleteCallback(new ResultCallback<List<Sign>>() {
                    @Override
                    public void onResult(List<Sign> list) {
                        // Deletes every row still marked selected, since the rows handed to the
                        // editor are the selected ones. It also drops their entries from the
                        // selection map and the missing-name map, so stale keys cannot affect
                        // counts or highlight colours.
                        Iterator<Sign> iterator = ((List<Sign>) (List) bindingAdapter.getDataList()).iterator();
                        while (iterator.hasNext()) {
                            Sign next = iterator.next();
                            Boolean isLoaded2 = mSelectedMap.get(next.billCode);
                            if (isLoaded2 != null && isLoaded2) {
                                iterator.remove();
                                mSelectedMap.remove(next.billCode);
                                noSignManMap.remove(next.billCode);
                            }
                        }
                        // `setSelected(false)` both refreshes the adapter and recomputes the
                        // status after the removal.
                        setSelected(false);
                    }
                })
                .show(getActivity());
    }

    @Override
    protected void onClickDelete() {
        // Asks first, then removes every selected row, drops its bill code from the selection and
        // missing-name maps, and recounts.
        newDialogBuilder()
                .setMessage("是否确定删除当前选择单号？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Iterator<Sign> iterator = ((List<Sign>) (List) bindingAdapter.getDataList()).iterator();
                        while (iterator.hasNext()) {
                            Sign next = iterator.next();
                            Boolean isLoaded = mSelectedMap.get(next.billCode);
                            if (isLoaded != null && isLoaded) {
                                iterator.remove();
                                mSelectedMap.remove(next.billCode);
                                noSignManMap.remove(next.billCode);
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
        // With unsubmitted rows, back is consumed (returns true) and a confirmation dialog decides
        // whether to finish the activity; only an empty list falls through to the default back
        // handling.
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

    /**
     * 签收条码单列表适配器
     */
    private BindingAdapter<CheckItemBinding> bindingAdapter = new BindingAdapter<CheckItemBinding>(R.layout.sign_item) {

        @Override
        public void onBindView(CheckItemBinding binding, final int position) {
            // Colours and texts are reset first because row views are reused, so a row must not
            // keep another bill's error colour or status text.
            Sign item = (Sign) getItem(position);
            final String billCode = item.billCode;
            binding.tvNumber.setTextColor(UiHelper.getColor(R.color.colorText));
            binding.tvStatus.setTextColor(UiHelper.getColor(R.color.colorText));
            binding.tvStatus.setText(null);
            binding.tvKind.setText(null);

            Boolean isno = noSignManMap.get(billCode);
            // Paints the bill number in the error colour only for bills that the last submit found
            // without a sign-off name.
            if (!noSignManMap.isEmpty() && isno != null && isno) {
                binding.tvNumber.setTextColor(UiHelper.getColor(R.color.font_error));
            } else {
                binding.tvNumber.setTextColor(UiHelper.getColor(R.color.colorText));
            }
            binding.tvNumber.setText(billCode);


            if (item.viewData != null) {
                // The kind text is the bill type name, followed by a tab and "回单" when the view
                // data has a return bill. For example, a typed bill with a return bill shows
                // "<type>\t回单".
                StringBuilder kindBuilder = new StringBuilder();
                if (item.viewData.billType != null) {
                    kindBuilder.append(item.viewData.billType.getTypeName());
                }
                if (item.viewData.hasReturnBill()) {
                    kindBuilder.append("\t");
                    kindBuilder.append("回单");
                }
                binding.tvKind.setText(kindBuilder.toString());
            } else {
                binding.tvKind.setText(null);
            }

            // A bill marked in `noDispatchMap` overrides both colours and shows "未派件". This check
            // runs after the missing-name colour, so it takes precedence.
            Boolean isNoDispath = noDispatchMap.get(billCode);
            if (!noDispatchMap.isEmpty() && isNoDispath != null && isNoDispath) {
                binding.tvNumber.setTextColor(UiHelper.getColor(R.color.font_error));
                binding.tvStatus.setTextColor(UiHelper.getColor(R.color.font_error));
                binding.tvStatus.setText("未派件");
            }
            // Special sign shows both the sign-off name and the special-type name, each through
            // `formatText`. Normal sign shows only the name, with "签收人：" on its own when the name
            // is empty.
            if (AppPreferences.isSpecialSign()) {
                binding.tvText.setText("签收人：" + formatText(item.signMan) + "      特殊类型：" + formatText(item.subStateName));
            } else {
                binding.tvText.setText(TextUtils.isEmpty(item.signMan) ? "签收人：" : "签收人：" + item.signMan);
            }
            UiHelper.showUploadMessage(binding.tvText, item);

            if (UiHelper.fileExists(item.imagePath)) {
                binding.ivImage.setVisibility(View.VISIBLE);
                UiHelper.loadImage(item.imagePath, binding.ivImage);
            } else {
                binding.ivImage.setVisibility(View.GONE);
            }

            // An unknown bill code shows as unchecked. The checkbox click toggles its own state,
            // stores the new value under the bill code, and recounts.
            Boolean isLoaded = mSelectedMap.get(billCode);
            binding.checkBox.setSelected(isLoaded != null ? isLoaded : false);
            binding.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    binding.checkBox.setSelected(!binding.checkBox.isSelected());
                    mSelectedMap.put(billCode, binding.checkBox.isSelected());
                    updateCheckChanged();
                }
            });
            binding.ivArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(binding, position);
                }
            });
        }

        @Override
        public void onItemClick(CheckItemBinding binding, final int position) {
            // Repeated taps within `isFastEvent`'s window are ignored, so one rapid double tap
            // cannot open two edit screens.
            if (isFastEvent()) {
                return;
            }
            final Sign item = (Sign) getItem(position);
            final String billCode = item.billCode;
            // While any row is selected, a row tap only toggles its check box. Only with nothing
            // selected does it open the single-bill editor.
            if (mSelectStatus != 0) {
                binding.checkBox.setSelected(!binding.checkBox.isSelected());
                mSelectedMap.put(billCode, binding.checkBox.isSelected());
                updateCheckChanged();
            } else {

                SignEditViewModel model = new SignEditViewModel();
                model.setSignView(item);
                model.setDeleteCallback(new ResultCallback<Sign>() {
                            @Override
                            public void onResult(Sign sendInfo) {
                                //删除原数据
                                dataList.remove(position);
                                // The delete callback removes the row at the position captured
                                // when the row was bound, then clears that bill from both maps and
                                // recounts.
                                mSelectedMap.remove(billCode);
                                noSignManMap.remove(billCode);
                                notifyDataSetChanged();
                                updateCheckChanged();
                            }
                        })
                        .setSaveCallback(new ResultCallback<Sign>() {
                            @Override
                            public void onResult(Sign sendInfo) {
                                //替换原数据
                                dataList.set(position, sendInfo);
                                notifyItemChanged(position);
                            }
                        })
                        .setPictureCallback(new ResultCallback<Sign>() {
                            @Override
                            public void onResult(Sign sendInfo) {
                                //替换原数据
                                dataList.set(position, sendInfo);
                                notifyItemChanged(position);
                            }
                        });
                model.show(getActivity());

            }
        }

        @Override
        public void onItemLongClick(CheckItemBinding binding, final int position) {
            // Long-press delete works only when nothing is selected, so it cannot clash with batch
            // selection; after confirmation the row is removed and its map entries are cleared.
            if (mSelectStatus != 0) {
                return;
            }
            Sign item = (Sign) getItem(position);
            final String billCode = item.billCode;
            newDialogBuilder()
                    .setMessage("是否删除单号:" + billCode + "？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeItem(position);
                            mSelectedMap.remove(billCode);
                            noSignManMap.remove(billCode);
                            updateCheckChanged();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    };

}
