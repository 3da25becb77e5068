/*
 * A RelativeLayout that lists dispatch tasks in a RecyclerView with pull-to-refresh. Rows can be
 * selected by bill code, tapped to open a detail screen, or used to phone the recipient, and each
 * row counts down to the task's dispatch end time. The host feeds rows through setData. Both
 * listeners must be set before rows are bound, because the detail result and the timers call them
 * directly. Each timer is stored under the hash of its row's time text view, so a reused row
 * cancels its old timer before starting a new one; cancelAllTimers stops all of them when the host
 * is done.
 */
package com.ixvoro.android.delivery.ui.viewmodel.dispatchlist;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.ChoiceListBinding;
import com.ixvoro.android.delivery.databinding.WaybillItemBinding;
import com.ixvoro.android.delivery.manager.LocationReporter;
import com.ixvoro.android.delivery.model.DispatchTask;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingHolder;
import com.ixvoro.android.delivery.ui.widget.RecyclerItemDivider;
import com.ixvoro.android.discovery.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

@SuppressLint("ViewConstructor")
public class DispatchOperaView extends RelativeLayout {

    private Activity activity;
    private OnDispatchFinishListener dispatchFinishListener;
    private ChoiceListBinding binding;
    /**
     * Selected tasks keyed by bill code, so tasks that share a bill code share one selection
     * entry. setData clears it on every call.
     */
    private Map<String, DispatchTask> choices;
    private List<DispatchTask> dispatchList;
    /**
     * The largest list size seen since the last refresh, used as the total in getCount. For
     * example, a refresh with 20 tasks followed by setData with 15 gives "15/20".
     */
    private int totalCount = 0;
    private OnDelayStatusListener delayStatusListener;
    /**
     * Running timers keyed by the hashCode of a row's time text view, which lets a reused row find
     * and cancel the timer that belongs to it.
     */
    private ArrayMap<Integer, CountDownTimer> countDownTimers = new ArrayMap<>();


    public DispatchOperaView(Activity activity) {
        this(activity, null);
    }


    public DispatchOperaView(Activity activity, AttributeSet attrs) {
        this(activity, attrs, 0);
    }


    public DispatchOperaView(Activity activity, AttributeSet attrs, int defStyleAttr) {
        super(activity, attrs, defStyleAttr);
        this.activity = activity;
        // The layout is inflated and attached to this view itself, and it supplies the refresh
        // layout, the list and the selected-count text used below.
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.dispatch_opera_view, this, true);

        choices = new ArrayMap<>();
        dispatchList = new ArrayList<>();

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        binding.recyclerView.addItemDecoration(new RecyclerItemDivider(activity));
        binding.recyclerView.setAdapter(adapter);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        binding.refreshLayout.setOnRefreshListener(listener);
    }

    public void stopRefreshing() {
        binding.refreshLayout.setRefreshing(false);
    }


    public void setData(List<DispatchTask> data, boolean isRefresh) {
        // Keeps the caller's list object itself, not a copy. isRefresh resets the total so it
        // starts again from this list's size.
        dispatchList = data;
        if (isRefresh) {
            totalCount = 0;
        }
        if (dispatchList.size() > totalCount) {
            totalCount = dispatchList.size();
        }
        // Any data change drops the whole selection and resets the counter text, even when the new
        // list holds the same bill codes.
        choices.clear();
        binding.choiceCountText.setText("已选：0");
        adapter.notifyDataSetChanged();
        binding.refreshLayout.setRefreshing(false);
    }

    public String getCount() {
        if (dispatchList == null) {
            // With no list the current count is 0, giving for example "0/0".
            return "0/" + totalCount;
        }
        return (dispatchList.size() + "/" + totalCount);
    }

    public Map<String, DispatchTask> getChoices() {
        return choices;
    }

    public int getChoiceCount() {
        return choices == null ? 0 : choices.size();
    }

    private RecyclerView.Adapter adapter = new RecyclerView.Adapter<BindingHolder<WaybillItemBinding>>() {

        @Override
        public BindingHolder<WaybillItemBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
            return BindingHolder.create(parent, R.layout.dispatch_list_item);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(BindingHolder<WaybillItemBinding> holder, int position) {
            final WaybillItemBinding itemBinding = holder.getBinding();
            final DispatchTask dispatchTask = dispatchList.get(position);

            itemBinding.choiceLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping toggles selection by bill code: a selected task is removed and
                    // unmarked, any other task is added and marked, and the count text follows
                    // choices.size().
                    DispatchTask myDispatchTask = choices.get(dispatchTask.billCode);
                    if (myDispatchTask != null) {
                        itemBinding.choiceLayout.setSelected(false);
                        choices.remove(myDispatchTask.billCode);
                    } else {
                        itemBinding.choiceLayout.setSelected(true);
                        choices.put(dispatchTask.billCode, dispatchTask);
                    }
                    binding.choiceCountText.setText("已选：" + choices.size());
                }
            });

            // Holders are reused, so the selected state is read from choices on every bind instead
            // of being kept from the previous row.
            boolean isChose = choices.get(dispatchTask.billCode) != null;
            itemBinding.choiceLayout.setSelected(isChose);
            itemBinding.rootLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The title comes from the first task's isProblem flag, not the tapped task's,
                    // so a list is treated as all problem tasks or all normal ones.
                    String title = dispatchList.get(0).isProblem ? DispatchListDetailViewModel.titleProblem : DispatchListDetailViewModel.titleDetail;
                    new DispatchListDetailViewModel().setType(title, dispatchTask).setOnFinishCallBack(new ViewModel.ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            if (result) {
                                // A finished detail screen, meaning one that was signed, marked as
                                // a problem or paid by COD, is reported to the host through
                                // dispatchFinishListener.
                                dispatchFinishListener.onDispatchFinished();
                            }
                        }
                    }).show(activity);
                }
            });
            // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned whether or
            // not there is a number.
            itemBinding.callIcon.setVisibility(dispatchTask.acceptMobile == null ? INVISIBLE : VISIBLE);

            itemBinding.callIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dispatchTask.acceptMobile == null) {
                        return;
                    }

                    new AlertDialog.Builder(activity)
                            .setCancelable(false)
                            .setTitle("拨打电话")
                            .setMessage("是否拨打电话联系寄件人")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dispatchTask.acceptMobile));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        ToastUtil.showToast(getContext(), "请开启拨打电话权限");
                                        return;
                                    }
                                    getContext().startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();


                }
            });


            itemBinding.acceptManText.setText((dispatchTask.acceptMan == null ? "" : dispatchTask.acceptMan)
                    + " | " + (dispatchTask.acceptMobile == null ? "" : dispatchTask.acceptMobile));
            itemBinding.addressText.setText(dispatchTask.address == null ? "" : dispatchTask.address);
            itemBinding.billText.setText(dispatchTask.billCode == null ? "" : dispatchTask.billCode);

            itemBinding.distanceText.setText("");

            // The distance is computed only for tasks that are not problems and have an address
            // and non-zero coordinates. A positive result is also cached on the task in
            // dispatchDistance.
            if (dispatchTask.address != null && !dispatchTask.isProblem
                    && dispatchTask.recLongitude != 0 && dispatchTask.recLatitude != 0) {
                double distance = LocationReporter.getInstance().distanceFromLastLocation(dispatchTask.recLatitude, dispatchTask.recLongitude);
                itemBinding.distanceText.setText(distance > 0 ? LocationReporter.getInstance().formatDistance(distance) : "");

                //缓存地址距离
                if (distance > 0) {
                    dispatchTask.dispatchDistance = distance;
                }
            }

            // All badges are hidden first because the holder may still show the badges of a
            // previous task. Each one is then turned back on by its own condition.
            itemBinding.directDisTipText.setVisibility(View.GONE);
            itemBinding.insureValueTipText.setVisibility(View.GONE);
            itemBinding.protocolTipText.setVisibility(View.GONE);
            itemBinding.otherTipText.setVisibility(View.GONE);
            itemBinding.codTipText.setVisibility(View.GONE);
            itemBinding.paidTipText.setVisibility(View.GONE);


            if (dispatchTask.isDirectDisp) {
                itemBinding.directDisTipText.setVisibility(View.VISIBLE);
            }

            if (dispatchTask.insureValue > 0) {
                itemBinding.insureValueTipText.setVisibility(View.VISIBLE);
            }
            if (dispatchTask.isProtocol) {
                itemBinding.protocolTipText.setVisibility(View.VISIBLE);
            }
            if (dispatchTask.remark != null) {
                itemBinding.otherTipText.setVisibility(View.VISIBLE);
            }

            // The COD badge needs orderType "COD"; the paid badge also needs receiptCODStatus
            // "CLOSE".
            if (!TextUtils.isEmpty(dispatchTask.orderType) && dispatchTask.orderType.equals("COD")) {
                itemBinding.codTipText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(dispatchTask.receiptCODStatus) && dispatchTask.receiptCODStatus.equals("CLOSE")) {
                    itemBinding.paidTipText.setVisibility(View.VISIBLE);
                }

            }

            // "02" shows the about-to-time-out notice and "03" the timed-out notice, both in the
            // error color. Any other status clears the notice.
            if (dispatchTask.disDelayStatus != null && (dispatchTask.disDelayStatus.equals("03") || dispatchTask.disDelayStatus.equals("02"))) {
                itemBinding.timeNoticeText.setTextColor(getResources().getColor(R.color.font_error));
                itemBinding.timeNoticeText.setText(dispatchTask.disDelayStatus.equals("02") ? "即将超时" : "已超时");
            } else {
                itemBinding.timeNoticeText.setText("");
            }

            itemBinding.timeText.setText("");
            itemBinding.timeText.setTextColor(getResources().getColor(R.color.colorText));

            // Cancels the timer that was started for this row's time view on an earlier bind, so
            // two countdowns never write into the same view.
            CountDownTimer countDownTimer = countDownTimers.get(itemBinding.timeText.hashCode());
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            // Tasks without an end time get no countdown and keep the cleared time text.
            if (dispatchTask.dispatchEndTime == null) {
                return;
            }

            long diff = dispatchTask.dispatchEndTime.getMillis() - DateTime.now().getMillis();
            if (diff > 0) {
                // Ticks once per second until the end time. The minutes are rounded down: 605000
                // ms gives "10min | " in the normal color, 599000 ms gives 9 min in the error
                // color, and below 60000 ms the text is "< 1min | ".
                countDownTimer = new CountDownTimer(diff, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        int min = (int) (millisUntilFinished / 60000);
                        if (min >= 10) {
                            itemBinding.timeText.setText(min + "min | ");
                            itemBinding.timeText.setTextColor(getResources().getColor(R.color.colorText));
                        } else if (min > 0) {
                            //发通知 显示倒数
                            delayStatusListener.onDelayStatusChanged(dispatchTask, "02");
                            itemBinding.timeText.setTextColor(getResources().getColor(R.color.font_error));
                            itemBinding.timeText.setText(min + "min | ");
                        } else if (millisUntilFinished > 0) {
                            itemBinding.timeText.setTextColor(getResources().getColor(R.color.font_error));
                            itemBinding.timeText.setText("< 1min | ");
                        } else {
                            itemBinding.timeText.setText("");
                        }
                        Log.i("DispatchTime", dispatchTask.billCode + " :  " + millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        //派件超时 显示已超时并且 上报
                        itemBinding.timeText.setText("");
                        itemBinding.timeNoticeText.setText("已超时");
                        itemBinding.timeNoticeText.setTextColor(getResources().getColor(R.color.font_error));
                        // Reports "03" once the countdown reaches the end time while the row is
                        // still bound.
                        delayStatusListener.onDelayStatusChanged(dispatchTask, "03");
                    }
                }.start();

                // Stored under the view's hash so the next bind of this holder, or
                // cancelAllTimers, can stop it.
                countDownTimers.put(itemBinding.timeText.hashCode(), countDownTimer);
            } else {
                // The end time has already passed, so the task is marked "03" right away and
                // reported. This happens again on every later bind of the same task.
                dispatchTask.disDelayStatus = "03";
                delayStatusListener.onDelayStatusChanged(dispatchTask, "03");
                itemBinding.timeText.setText("");
                itemBinding.timeNoticeText.setText("已超时");
                itemBinding.timeNoticeText.setTextColor(getResources().getColor(R.color.font_error));
            }
        }

        @Override
        public int getItemCount() {
            return dispatchList.size();
        }
    };

    public void setupDateListListener(OnDispatchFinishListener listener) {
        this.dispatchFinishListener = listener;
    }

    public void setupDateListTimeListener(OnDelayStatusListener listener) {
        this.delayStatusListener = listener;
    }

    interface OnDispatchFinishListener {
        void onDispatchFinished();
    }

    interface OnDelayStatusListener {
        void onDelayStatusChanged(DispatchTask currentTimeMapping, String delayStatus);
    }

    /**
     * Cancels every stored timer but leaves the entries in the map, so later binds still look them
     * up and cancel them again.
     */
    public void cancelAllTimers() {
        if (countDownTimers == null || countDownTimers.size() == 0) {
            return;
        }
        Log.e("TAG", "size :  " + countDownTimers.size());
        for (CountDownTimer timer : countDownTimers.values()) {
            if (timer != null)
                timer.cancel();
        }
    }
}
