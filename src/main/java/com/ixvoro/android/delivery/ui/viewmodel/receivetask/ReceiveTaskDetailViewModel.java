/*
 * Shows the detail screen for a single pickup task and lets the courier act on it. Before the
 * screen is created, setReceiveTask supplies the task and the callback that later receives the
 * "refresh the list" flag. onCreate binds the task to the layout, and initView sets each button's
 * visibility from the task's protocol, paid, collected and direct-dispatch flags. onListener wires
 * each button to a dialog and then an ApiRequest call, and each reply changes taskInfo in place.
 * Every action that ends the task (pickup failed, collect, direct dispatch, re-dispatch) reports
 * true through onViewCall before finish. Smaller edits only set isRefresh, which onBackPressed
 * passes on.
 */
package com.ixvoro.android.delivery.ui.viewmodel.receivetask;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.ReceiveTaskItemBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.LocationReporter;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.util.DeviceUtils;
import com.ixvoro.android.delivery.model.receivetask.BindStampCodeResponse;
import com.ixvoro.android.delivery.model.receivetask.ComfirmCollectRequest;
import com.ixvoro.android.delivery.model.receivetask.ComfirmReceiveInfo;
import com.ixvoro.android.delivery.model.receivetask.ComfirmReceiveResponse;
import com.ixvoro.android.delivery.model.receivetask.DirectDispResponse;
import com.ixvoro.android.delivery.model.receivetask.PickFailedResponse;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskBackResponse;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskDistributionRequest;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskInfo;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskResponse;
import com.ixvoro.android.delivery.ui.base.LoadingView;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.capture.ReceiveTaskCapture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.joda.time.DateTime;

/**
 * Screen view model bound to ReceiveTaskItemBinding; every handler reads and writes the single
 * taskInfo held below.
 */
public class ReceiveTaskDetailViewModel extends ViewModel<ReceiveTaskItemBinding> {
    private static final String TAG = "com.ixvoro.android.delivery.ui.viewmodel.receivetask.ReceiveTaskDetailViewModel";

    /**
     * Task shown on this screen. onCreate dereferences it, so setReceiveTask must run before the
     * view model is shown. The payment refresh replaces it with a new object; the other handlers
     * mutate it in place.
     */
    private ReceiveTaskInfo taskInfo;

    /**
     * Whether the list behind this screen should reload when the user leaves with Back. It becomes
     * true after a successful payment, quick-code bind, print-info fetch or weight change.
     * onBackPressed passes it to onViewCall.
     */
    private boolean isRefresh;

    /**
     * Stores the task and, when a callback is given, registers it with addViewCallback; onViewCall
     * later delivers the refresh flag to it. Returns this so the call can be chained before show.
     */
    public ReceiveTaskDetailViewModel setReceiveTask(ReceiveTaskInfo taskInfo, ResultCallback<Boolean> callback) {
        this.taskInfo = taskInfo;
        if (callback != null) {
            addViewCallback(callback);
        }
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receive_task_detail);
        // The title is chosen from two flags, collected and protocol, giving four possible
        // combinations.
        if (taskInfo.isCollected()) {
            setTitle(taskInfo.isProtocol() ? "" : "");
        } else {
            setTitle(taskInfo.isProtocol() ? "" : "");
        }
        setHasOptionsMenu(true);
        // The task is bound to the layout before initView so that the bound fields and the manual
        // visibility settings below start from the same object.
        mBinding.setTaskInfo(taskInfo);
        initView();
        onListener();
    }

    /**
     * Derives every button's visibility from the task flags. It is safe to call again: the payment
     * refresh calls it after replacing taskInfo.
     */
    private void initView() {
        mBinding.insurePrice.setText(String.valueOf(taskInfo.insurePrice) + "");
        // The pay button and the paid badge are mutually exclusive and both hidden for protocol
        // tasks. A non-protocol unpaid task shows the pay button; a non-protocol paid task shows
        // the badge.
        mBinding.payButton.setVisibility(taskInfo.isProtocol() == true ? View.GONE : taskInfo.isPaid() ? View.GONE : View.VISIBLE);
        mBinding.hasPaid.setVisibility(taskInfo.isProtocol() == true ? View.GONE : taskInfo.isPaid() ? View.VISIBLE : View.GONE);
        // The bind-quick-code button appears only while the task has no quick order. Binding one
        // successfully hides it again.
        mBinding.bindQuickCode.setVisibility(TextUtils.isEmpty(taskInfo.quickOrder) ? View.VISIBLE : View.GONE);
        // Real-name entry is offered only for non-protocol tasks that have not been collected yet.
        mBinding.realNameButton.setVisibility(taskInfo.isProtocol() == true ? View.GONE : taskInfo.isCollected() ? View.GONE : View.VISIBLE);
        mBinding.billCodeStatus.setText(taskInfo.isProtocol() ? "" : "");
        mBinding.billCodeStatus.setBackgroundResource(taskInfo.isProtocol() ? R.drawable.protocol_border_bg : R.drawable.sandan_border_bg);
        mBinding.billCodeStatus.setTextColor(getResources().getColor(taskInfo.isProtocol() ? R.color.c_0033ff : R.color.colorPrimary));
        // Direct-dispatch controls apply only to collected tasks. A collected task already
        // dispatched shows the hasDirect badge; otherwise it shows directButton. Uncollected tasks
        // show neither.
        mBinding.hasDirect.setVisibility(taskInfo.isCollected() ? taskInfo.isDirectDisp ? View.VISIBLE : View.GONE : View.GONE);
        mBinding.directButton.setVisibility(taskInfo.isCollected() ? taskInfo.isDirectDisp ? View.GONE : View.VISIBLE : View.GONE);
        // Weight can be edited only while the task is neither collected nor paid, presumably
        // because the fee depends on it. The same condition colours the weight text with the error
        // colour below.
        mBinding.weightModifyIcon.setVisibility(taskInfo.isCollected() ? View.GONE : taskInfo.isPaid() ? View.GONE : View.VISIBLE);
        mBinding.senderAddress.setText(TextUtils.isEmpty(taskInfo.getSenderAddr()) ? "" : taskInfo.getSenderAddr());
        mBinding.receiverAddress.setText(TextUtils.isEmpty(taskInfo.getReceiverAddr()) ? "" : taskInfo.getReceiverAddr());
        // This branch only ever sets the error colour. A task redrawn by initView after it becomes
        // paid keeps whatever colour the view already had.
        if(!taskInfo.isCollected() && !taskInfo.isPaid()) {
            mBinding.weight.setTextColor(getResources().getColor(R.color.font_error));
        }
        // A non-positive stored distance is treated as unknown and computed from coordinates.
        // Receiver latitude/longitude are passed before sender latitude/longitude. requestCollect
        // repeats this check on its own argument.
        if (taskInfo.senderToReceiverDistance <= 0) {
            taskInfo.setSenderToReceiverDistance(LocationReporter.getInstance().calculateDistance(taskInfo.recLatitude, taskInfo.recLongitude, taskInfo.sendLatitude, taskInfo.sendLongitude));
        }
        //启动文本复制功能
        UiHelper.enableCopyOnLongClick(new TextView[]{

        });
    }

    /**
     * Registers every click handler. All of them read the field taskInfo at click time, so after
     * the payment refresh they act on the replaced task.
     */
    private void onListener() {
        // Calls the sender: collects up to two numbers, asks for confirmation, checks the call
        // permission, then hands the list to call.
        mBinding.callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is added before the mobile number, and empty values are
                // skipped. If both are empty the list is empty and call returns without dialling.
                final List<String> phones = new ArrayList<>();
                if (!TextUtils.isEmpty(taskInfo.phone)) {
                    phones.add(taskInfo.phone);
                }
                if (!TextUtils.isEmpty(taskInfo.mobile)) {
                    phones.add(taskInfo.mobile);
                }
                newDialogBuilder().setTitle("")
                        .setMessage("是否拨打电话联系寄件人？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dialling proceeds only when the permission callback reports
                                // true; a refusal does nothing.
                                callPhonePermission(new ResultCallback<Boolean>() {
                                    @Override
                                    public void onResult(Boolean aBoolean) {
                                        if (aBoolean) {
                                            call(phones.toArray(new String[phones.size()]));
                                        }
                                    }
                                });
                            }
                        })
                        .setNegativeButton("否", null)
                        .show();
            }
        });
        mBinding.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the payment screen for this task. Only a true result triggers a reload of
                // the task from the server.
                ReceivePaymentViewModel viewModel = new ReceivePaymentViewModel();
                viewModel.setReceiveTask(taskInfo, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        if (aBoolean) {
                            // Refresh is flagged as soon as payment reports success, even if the
                            // reload that follows fails.
                            isRefresh = aBoolean;
                            //支付后重新获取任务信息
                            addSubscribe(ApiRequest.getBillDetail(null, null, Collections.singletonList(taskInfo.logisticId)).subscribe(new ApiRequest.ResultCallback<ReceiveTaskResponse>() {
                                @Override
                                public void onResult(ApiRequest<ReceiveTaskResponse> result) {
                                    // A null result body is ignored silently. A body with
                                    // success=false or an empty taskList shows the server's error
                                    // message instead.
                                    if (result.getResult() != null) {
                                        if (result.getResult().success && result.getResult().taskList != null && !result.getResult().taskList.isEmpty()) {
                                            // The request asks for one logisticId, so the first
                                            // list entry is taken as this task. The binding and
                                            // initView are then re-run so the pay button and
                                            // badges reflect the paid state.
                                            taskInfo = result.getResult().taskList.get(0);
                                            mBinding.setTaskInfo(taskInfo);
                                            initView();
                                        } else {
                                            toast(result.getResult().errorMessage);
                                        }
                                    }
                                }
                            }));
                        }
                    }
                });
                viewModel.show(getActivity());
            }
        });
        mBinding.bindQuickCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared when scanning starts, so leaving after a cancelled or failed
                // bind reports false even if an earlier action had set it.
                isRefresh = false;
                // Opens the scanner in receive-task mode; the callback gets the scanned codes.
                ReceiveTaskCapture viewModel = new ReceiveTaskCapture()
                        .setReceiveTasks(true)
                        .setQuickCodeCallback(new ResultCallback<List<String>>() {
                            @Override
                            public void onResult(final List<String> strings) {
                                // Only the first scanned code is used. A null or empty list does
                                // nothing.
                                if (strings != null && !strings.isEmpty()) {
                                    newDialogBuilder().setTitle("")
                                            .setMessage("是否确认绑定快单:" + strings.get(0))
                                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    LoadingView.showLoading(getActivity(), "", true);
                                                    // Sends the scanned code with the task id. The
                                                    // loading view is dismissed first in the reply,
                                                    // whatever the outcome.
                                                    addSubscribe(ApiRequest.pushStampCode(strings.get(0), taskInfo.logisticId)
                                                            .subscribe(new ApiRequest.ResultListener<BindStampCodeResponse>() {
                                                                @Override
                                                                public void onResult(ApiRequest<BindStampCodeResponse> result) {
                                                                    LoadingView.dismissLoading();
                                                                    if (result.isSuccessful() && result.getResult() != null) {
                                                                        if (result.getResult().isSuccess) {
                                                                            // Stores the stamp code returned by the server
                                                                            // rather than the scanned string, then hides the
                                                                            // bind button so it cannot be bound twice.
                                                                            taskInfo.setQuickOrder(result.getResult().stampCode);
                                                                            mBinding.bindQuickCode.setVisibility(View.GONE);
                                                                            isRefresh = true;
                                                                        } else {
                                                                            toast(result.getResult().errorMsg);
                                                                        }
                                                                    } else {
                                                                        toast(result.getErrorMessage());
                                                                    }
                                                                }
                                                            }));
                                                }
                                            })
                                            .setNegativeButton("否", null)
                                            .create()
                                            .show();
                                }
                            }
                        });
                viewModel.show(getActivity());
            }
        });
        mBinding.printerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingView.showLoading(getActivity(), "", true);
                // Wraps the single task in a one-element list, since fetchPrintInfo works on
                // lists; the double-brace form creates an anonymous ArrayList subclass.
                ManagerUtils.fetchPrintInfo(new ArrayList<ReceiveTaskInfo>() {{
                    add(taskInfo);
                }}, new ManagerUtils.ResultCallback<ArrayMap<String, String>>() {
                    @Override
                    public void onResult(ArrayMap<String, String> map) {
                        LoadingView.dismissLoading();
                        // The returned map is keyed by logisticId and holds the bill code to store
                        // on the task. If the key is absent, the task and the refresh flag stay
                        // unchanged.
                        if (map.containsKey(taskInfo.logisticId)) {
                            isRefresh = true;
                            taskInfo.setBillCode(map.get(taskInfo.logisticId));
                        }
                    }
                });
            }
        });
        mBinding.realNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastEvent screens out rapid repeated taps so the real-name screen is not
                // opened twice.
                if (!isFastEvent()) {
                    new PersonInfoViewModel()
                            .setOrderId(taskInfo.logisticId)
                            .show(getActivity());
                }
            }
        });
        mBinding.directButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDirecrDialog();
            }
        });
        mBinding.weightModifyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a custom weight dialog. Its own positive button dismisses it only after
                // the input passes validation, so invalid input keeps it open with an error.
                View view = LayoutInflater.from(v.getContext()).inflate(R.layout.layout_change_weight, null);
                final TextInputEditText editText = (TextInputEditText) view.findViewById(R.id.edit_text);
                final Dialog dialog = new AlertDialog.Builder(v.getContext()).setTitle("").setView(view).show();
                final TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(R.id.text_input);
                view.findViewById(R.id.negtive_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                view.findViewById(R.id.positive_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Validation order: empty input, then non-digits, then range. For example,
                        // "12" passes, "1.5" fails the digit check, and "0" or "31" fail the range
                        // check.
                        final String weight = editText.getText().toString();
                        // Anchored to the whole input and allows digits only, so decimals and
                        // signs are rejected. Because of the star, an empty string would also
                        // match, which is why the emptiness check comes first.
                        String patternStr = "^[0-9]*$";
                        Pattern pattern = Pattern.compile(patternStr);

                        if (TextUtils.isEmpty(weight)) {
                            textInputLayout.setError("重量不能为空");
                        } else if (!pattern.matcher(weight).find()) {
                            textInputLayout.setError("");
                        } else if (Integer.valueOf(weight) > 30 || Integer.valueOf(weight) == 0) {
                            textInputLayout.setError("");
                        } else {
                            dialog.dismiss();
                            LoadingView.showLoading(getActivity(), "", true);
                            // Sends the weight as a double with the task id. The reply reuses
                            // PickFailedResponse and also carries the recalculated postFee.
                            addSubscribe(ApiRequest.updateBillWeight(Double.valueOf(weight), taskInfo.logisticId).subscribe(new ApiRequest.ResultListener<PickFailedResponse>() {
                                @Override
                                public void onResult(ApiRequest<PickFailedResponse> result) {
                                    LoadingView.dismissLoading();
                                    if (result.isSuccessful() && result.getResult() != null) {
                                        // The local task is updated only when the reply's orderId
                                        // matches this task, ignoring case. A mismatch does
                                        // nothing and shows no message.
                                        if (result.getResult().orderId.equalsIgnoreCase(taskInfo.logisticId)) {
                                            isRefresh = true;
                                            taskInfo.setWeight(Double.valueOf(weight));
                                            taskInfo.setPostFee(result.getResult().postFee);
                                        }
                                    } else {
                                        toast(result.getErrorMessage());
                                    }
                                }
                            }));
                        }
                    }
                });
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // Forces the soft keyboard to stay visible once the field has focus,
                            // since the dialog window would otherwise not show it.
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    }
                });
            }
        });
        ///取件失败
        mBinding.receiveFailedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reasons come from the collected_failed_array resource. The chosen text itself is
                // sent to the server.
                final String[] reasons = getActivity().getResources().getStringArray(R.array.collected_failed_array);
                newDialogBuilder().setTitle("")
                        .setItems(reasons, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The last entry in the array sends nothing; picking it just
                                // closes the list. Every other index uploads that reason.
                                if (which < reasons.length - 1) {
                                    showLoadingDialog("上传失败原因...", true);
                                    addSubscribe(ApiRequest.pickBillFailed(taskInfo.logisticId, reasons[which])
                                            .subscribe(new ApiRequest.ResultListener<PickFailedResponse>() {
                                                @Override
                                                public void onResult(ApiRequest<PickFailedResponse> result) {
                                                    dismissLoadingDialog();
                                                    if (result.isSuccessful() && result.getResult() != null) {
                                                        if (result.getResult().isSuccess) {
                                                            // A confirmed pickup failure removes the task from
                                                            // the courier's flow, so the list is told to refresh
                                                            // and this screen closes.
                                                            onViewCall(true);
                                                            finish();//返回list页面，并刷新
                                                        } else {
                                                            toast(result.getResult().errorMsg);
                                                        }
                                                    } else {
                                                        toast(result.getErrorMessage());
                                                    }
                                                }
                                            }));
                                }
                            }
                        }).show();
            }
        });
        mBinding.collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collection is allowed only for protocol tasks or tasks already paid. Any other
                // task gets a toast and no request.
                if (taskInfo.isProtocol() == true || taskInfo.isPaid() == true) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("是否确认揽收？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LoadingView.showLoading(getActivity(), "正在揽收请求...", true);
                                    // The loading view shown here is dismissed in requestCollect's
                                    // reply.
                                    requestCollect(taskInfo);
                                }
                            })
                            .setNegativeButton("否", null)
                            .show();
                } else {
                    toast("");
                }
            }
        });
    }

    /**
     * Dials directly when there is exactly one number. With two or more, it lets the user pick one
     * from a single-choice list; choosing a number dials it and closes the list. A null or empty
     * array does nothing.
     */
    private void call(String[] phones) {
        if (phones == null || phones.length == 0) {
            return;
        }
        if (phones.length > 1) {
            newDialogBuilder().setTitle("")
                    .setSingleChoiceItems(phones, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeviceUtils.dial(getActivity(), phones[which]);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", null)
                    .show();
        } else {
            DeviceUtils.dial(getActivity(), phones[0]);
        }
    }

    /**
     * Asks for confirmation before directDisp. Reached from the direct button, which initView
     * shows only for collected, not yet direct-dispatched tasks.
     */
    private void showDirecrDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setMessage("是否进行直派？")
                .setNegativeButton("否", null)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        directDisp();
                    }
                })
                .show();
    }

    /**
     * Sends a one-item direct-dispatch request stamped with the current time. On success it flips
     * the badges, signals a refresh and closes the screen. Also called from the near-distance
     * prompt after collecting.
     */
    private void directDisp() {
        LoadingView.showLoading(getActivity(), "", true);
        List<ComfirmCollectRequest> list = new ArrayList<>();
        ComfirmCollectRequest request = new ComfirmCollectRequest();
        // The bill code is read at send time. When called after collecting, it includes any bill
        // code just adopted from the collect reply.
        request.billCode = taskInfo.billCode;
        request.orderId = taskInfo.logisticId;
        request.operateTime = new DateTime();
        list.add(request);
        addSubscribe(ApiRequest.directDispatch(list).subscribe(new ApiRequest.ResultListener<DirectDispResponse>() {
            @Override
            public void onResult(ApiRequest<DirectDispResponse> result) {
                LoadingView.dismissLoading();
                if (result.isSuccessful() && result.getResult() != null) {
                    if (result.getResult().isSuccess) {
                        toast("");
                        // The badges are switched before finish so the bound view matches the
                        // dispatched state while the screen closes.
                        mBinding.directButton.setVisibility(View.GONE);
                        mBinding.hasDirect.setVisibility(View.VISIBLE);
                        onViewCall(Boolean.TRUE);//返回list页面，并刷新
                        finish();
                    } else {
                        toast(result.getResult().errorMsg);
                    }
                } else {
                    toast(result.getErrorMessage());
                }
            }
        }));
    }

    /**
     * Confirms pickup of the given task with a one-item request. task is the same object as
     * taskInfo when called from the collect button. After success it may offer direct dispatch
     * when sender and receiver are close.
     */
    private void requestCollect(final ReceiveTaskInfo task) {
        List<ComfirmCollectRequest> list = new ArrayList<>();
        ComfirmCollectRequest request = new ComfirmCollectRequest();
        request.billCode = task.billCode;
        request.orderId = task.logisticId;
        request.operateTime = new DateTime();
        list.add(request);
        addSubscribe(ApiRequest.confirmReceive(list).subscribe(new ApiRequest.ResultListener<ComfirmReceiveResponse>() {
            @Override
            public void onResult(ApiRequest<ComfirmReceiveResponse> result) {
                LoadingView.dismissLoading();
                // Requires both a transport success and an overall success flag. The per-item
                // outcome is then read from the first list entry, which matches the single request
                // sent.
                if (result.isSuccessful() && result.getResult() != null && result.getResult().isSuccess) {
                    if (result.getResult().comfirmReceiveInfoList.get(0).isReceiveSuccess) {
                        toast("");
                        ComfirmReceiveInfo info = result.getResult().comfirmReceiveInfoList.get(0);
                        // A bill code issued by the server during collection is adopted only when
                        // the task had none locally, and the binding is refreshed to show it.
                        if (TextUtils.isEmpty(taskInfo.billCode) && !TextUtils.isEmpty(info.billCode)) {
                            taskInfo.billCode = info.billCode;
                            mBinding.setTaskInfo(taskInfo);
                        }
                        // Recomputes a missing distance so the proximity check below has a value
                        // to use.
                        if (task.senderToReceiverDistance <= 0) {
                            task.setSenderToReceiverDistance(LocationReporter.getInstance().calculateDistance(task.recLatitude, task.recLongitude, task.sendLatitude, task.sendLongitude));
                        }
                        //寄件地址与收件地址距离小于等于5000时，询问是否直派
                        if (task.getSenderToReceiverDistance() <= (50 * 100) && task.getSenderToReceiverDistance() > 0) {
                            // Offered when the distance is positive and at most 50 * 100 = 5000; a
                            // distance of 0 skips the prompt. The dialog cannot be cancelled, so
                            // the user must choose a button. "No" refreshes and closes; "Yes" runs
                            // directDisp, which closes only on success.
                            newDialogBuilder()
                                    .setMessage("系统检测到包裹寄件地址与收件地址距离很近，是否选择直派？")
                                    .setCancelable(false)
                                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            onViewCall(Boolean.TRUE);//返回list页面，并刷新
                                            finish();
                                        }
                                    })
                                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            directDisp();
                                        }
                                    })
                                    .show();

                        } else {
                            // Tasks that are far apart, or have no computable distance, finish
                            // straight away with a refresh.
                            onViewCall(Boolean.TRUE);//返回list页面，并刷新
                            finish();
                        }

                    } else {
                        toast(result.getResult().comfirmReceiveInfoList.get(0).errorMsg);
                    }
                } else {
                    toast(result.getErrorMessage());
                }
            }
        }));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The change-courier menu is inflated only for uncollected tasks, so its handler below
        // cannot be reached for collected ones.
        if (!taskInfo.isCollected()) {
            inflater.inflate(R.menu.menu_receive_detail, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_change) {
            // Reasons come from change_collected_array. As with the pickup-failed list, the last
            // entry sends nothing.
            final String[] reasons = getActivity().getResources().getStringArray(R.array.change_collected_array);
            new AlertDialog.Builder(getActivity())
                    .setTitle("")
                    .setItems(reasons, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which < reasons.length - 1) {
                                LoadingView.showLoading(getActivity(), "", true);
                                List<ReceiveTaskDistributionRequest> list = new ArrayList<>();
                                ReceiveTaskDistributionRequest request = new ReceiveTaskDistributionRequest();
                                request.changeReason = reasons[which];
                                request.orderId = taskInfo.logisticId;
                                list.add(request);
                                // Re-dispatches the task with the chosen reason text. On success
                                // the task leaves this courier, so the list is refreshed and the
                                // screen closes.
                                addSubscribe(ApiRequest.reDispatchBill(list).subscribe(new ApiRequest.ResultListener<ReceiveTaskBackResponse>() {
                                    @Override
                                    public void onResult(ApiRequest<ReceiveTaskBackResponse> result) {
                                        LoadingView.dismissLoading();
                                        if (result.isSuccessful() && result.getResult() != null) {
                                            if (result.getResult().isSuccess) {
                                                toast("");
                                                onViewCall(Boolean.TRUE);//返回list页面，并刷新
                                                finish();
                                            } else {
                                                toast(result.getResult().errorMsg);
                                            }
                                        } else {
                                            toast(result.getErrorMessage());
                                        }
                                    }
                                }));

                            }
                        }
                    })
                    .show();

        }
        // Returns the superclass result for every item, including menu_change, whose work is done
        // asynchronously in the dialog.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean onBackPressed() {
        // Back reports the accumulated flag, so the list reloads only if something on this screen
        // changed the task.
        onViewCall(isRefresh);//返回list页面，并刷新
        return super.onBackPressed();
    }

}
