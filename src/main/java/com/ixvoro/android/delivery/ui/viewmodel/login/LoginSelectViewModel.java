/*
 * Times a request to every server from ApiRequest.getServerInfos and lets the user pick one of
 * them. A click checks the network and the event interval, marks each entry as pending and starts
 * one IO task per server. Each checkServer call times the request, sets the entry's state and
 * time, and waits on a shared CyclicBarrier; when the last task arrives, onFinished sorts the list
 * by time and re-enables the button on the UI thread. The adapter reads the same ServerInfo
 * objects the tasks change. Tapping a row sends its name to the registered callback and finishes
 * the activity.
 */
package com.ixvoro.android.delivery.ui.viewmodel.login;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.CheckListBinding;
import com.ixvoro.android.delivery.databinding.StateItemBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.AppLogger;
import com.ixvoro.android.delivery.manager.util.DeviceUtils;
import com.ixvoro.android.delivery.manager.util.JsonUtils;
import com.ixvoro.android.delivery.model.ServerInfo;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CyclicBarrier;

import okhttp3.Request;
import okhttp3.Response;

import org.joda.time.DateTime;

/**
 * 检测各服务器的响应速度，并可选择其中一个服务器。
 */
public class LoginSelectViewModel extends ViewModel<CheckListBinding> {

    private static final String TAG = "遇到问题";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_select);
        setTitle(TAG);
        // 设置事件间隔
        setEventInterval(20 * 1000);

        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBinding.recyclerView.setAdapter(bindingAdapter);

        setOnClickListener(onClick, mBinding.btCheck);

    }

    /**
     * The callback is the one onViewCall fires with the tapped server's name; returns this so it
     * can be chained after construction.
     */
    public LoginSelectViewModel setOnSelectCallback(ResultCallback<String> selectCallback) {
        addViewCallback(selectCallback);
        return this;
    }

    /**
     * Runs as the barrier action, on the IO thread of the last task to arrive, so sorting stays
     * off the UI thread and only the view work is posted.
     */
    private void onFinished(List<ServerInfo> list) {

        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareUseTime((ServerInfo) o1, (ServerInfo) o2);
            }

            public int compareUseTime(ServerInfo s1, ServerInfo s2) {

                // Every path in checkServer writes useTime before awaiting, so no entry still
                // holds the "-1" placeholder here; the sort is ascending, e.g. 350 ms comes before
                // 1200 ms.
                long time1 = Long.parseLong(s1.useTime);
                long time2 = Long.parseLong(s2.useTime);
                if (time1 > time2) {
                    return 1;
                } else if (time1 < time2) {
                    return -1;
                } else {
                    return 0;
                }


            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isStoped is set in onDestroy, so a check that ends after the page is gone does
                // not touch its views.
                if (!isStoped) {
                    bindingAdapter.notifyDataSetChanged();
                    toast("检测完毕");
                    //隐藏掉正在检测
                    mBinding.btCheck.setEnabled(true);
                    mBinding.btCheck.setText("重新检测");
                }

            }
        });

    }

    /**
     * Called from IO threads after each server's result, so the list updates one row at a time
     * instead of waiting for the barrier.
     */
    private void updateView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isStoped) {
                    bindingAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!DeviceUtils.isNetworkConnected()) {
                toast("手机网络未连接，请连接后再试");
                return;
            }

            // Rejects a repeat click within the event interval set in onCreate.
            if (isFastEvent()) {
                toast("检测太频繁，请休息2分钟或切换网络重试");
                return;
            }

            mBinding.btCheck.setText("正在检测");
            mBinding.btCheck.setEnabled(false);
            // The same list objects go to the adapter and to the tasks, so each task's changes
            // show on the next refresh.
            final List<ServerInfo> servers = ApiRequest.getServerInfos();
            bindingAdapter.setDataList(servers);

            // 所有服务器检测完成后调用 onFinished
            final CyclicBarrier barrier = new CyclicBarrier(servers.size(), new Runnable() {
                public void run() {
                    onFinished(servers);
                }
            });
            // The barrier has one party per server, so onFinished runs once, after every
            // checkServer call has awaited; each path must await exactly once or the barrier never
            // trips.
            for (final ServerInfo info : servers) {
                // "-1" marks an entry as pending, which onBindView shows as a progress bar.
                info.useTime = "-1";
                info.serverState = ServerInfo.STATE_NULL;
                bindingAdapter.notifyDataSetChanged();
                runOnIoThread(new Runnable() {
                    public void run() {
                        checkServer(info, barrier);
                    }
                });
            }
        }
    };

    private boolean isStoped = false;

    private void checkServer(final ServerInfo serverInfo, final CyclicBarrier barrier) {
        long t1 = new Date(System.currentTimeMillis()).getTime();
        Response resp;
        try {
            Request.Builder builder = new Request.Builder();
            ApiRequest.addAuthHeaders(builder);
            builder.url(serverInfo.serverUrl);
            resp = ApiRequest.execute(builder.build());
            long t2 = new Date(System.currentTimeMillis()).getTime();
            // Measured before the body is read, e.g. t1 = 1000 and t2 = 1850 give 850 ms.
            long timeCost = t2 - t1;
            serverInfo.useTime = String.valueOf(timeCost);
            String json = resp.body().string();
            log("checkServer", json);
            // A non-success status is shown as abnormal ("异常") without parsing the body.
            if (!resp.isSuccessful()) {
                // 异常
                serverInfo.serverState = "异常";
                updateView();
                barrier.await();
                return;
            }

            // The body must parse as a DateTime; if the parse gives null the entry is shown as
            // having no response ("无响应").
            DateTime result = (DateTime) JsonUtils.fromJsonRef(json, new TypeReference<DateTime>() {
            });

            if (result == null) {
                log("checkServer no response");
                serverInfo.serverState = "无响应";
                updateView();
                barrier.await();
                return;
            }
            serverInfo.details = result.toString();

            // Up to 1000 ms is fast ("快"), up to 2000 ms medium ("中"), anything longer slow ("慢");
            // e.g. 1500 ms gives "中".
            if (timeCost <= 1000) {
                serverInfo.serverState = "快";
            } else if (timeCost <= 2000) {
                serverInfo.serverState = "中";
            } else {
                serverInfo.serverState = "慢";
            }
            updateView();
            barrier.await();
        } catch (Exception e) {
            log("timeSync Error", AppLogger.stackTraceToString(e));
            long t2 = new Date(System.currentTimeMillis()).getTime();
            long timeCost = t2 - t1;
            serverInfo.useTime = String.valueOf(timeCost);
            serverInfo.serverState = "异常";
            updateView();
            try {
                barrier.await();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

    }

    BindingAdapter<StateItemBinding> bindingAdapter = new BindingAdapter<StateItemBinding>(R.layout.login_select_item) {
        @Override
        public void onBindView(StateItemBinding binding, int position) {
            final ServerInfo info = (ServerInfo) getItem(position);
            binding.tvName.setText(info.serverName);
            binding.tvState.setText(info.serverState);
            // A pending entry hides its state text and shows the progress bar; a checked one does
            // the reverse.
            if (TextUtils.equals(info.useTime, "-1")) {
                binding.tvState.setVisibility(View.INVISIBLE);
                binding.progressBar.setVisibility(View.VISIBLE);
            } else {
                binding.tvState.setVisibility(View.VISIBLE);
                binding.progressBar.setVisibility(View.INVISIBLE);
            }
        }


        @Override
        public void onItemClick(StateItemBinding viewHolder, int position) {
            super.onItemClick(viewHolder, position);
            // Sends the displayed server name to the callback before finishing the host activity.
            onViewCall(viewHolder.tvName.getText().toString());
            getActivity().finish();
        }

    };

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so that runnables already posted skip their view updates.
        isStoped = true;
        super.onDestroy();
    }
}
