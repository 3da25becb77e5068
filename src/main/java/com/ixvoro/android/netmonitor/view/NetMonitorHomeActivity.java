/*
 * Lists statistics for each URL found in the stored records, and opens the record list for a
 * tapped URL. initViews creates the handler, the result list and the adapter, then starts
 * loadThread. That thread queries the DAO for each distinct URL's aggregates off the main thread
 * and posts updateTask to show them. Row positions map back to URLs because one stat is appended
 * per URL, in the order getUrls returned them.
 */
package com.ixvoro.android.netmonitor.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.netmonitor.db.NetMonitorDao;
import com.ixvoro.android.netmonitor.model.NetMonitorStat;

import java.util.ArrayList;
import java.util.List;

public class NetMonitorHomeActivity extends Activity {

    private RecyclerView recyclerView;

    private NetMonitorHomeAdapter adapter;

    private List<String> urls;
    private List<NetMonitorStat> records;

    Handler handler;

    /**
     * Created with the activity and started exactly once from initViews; it relies on handler and
     * records being set before start.
     */
    Thread loadThread = new Thread(new Runnable() {

        @Override
        public void run() {

            NetMonitorDao dao = NetMonitorDao.getInstance();
            urls = dao.getUrls();

            for (String url : urls) {

                NetMonitorStat stat = new NetMonitorStat();
                stat.maxCostTime = dao.getMaxCostTime(url);
                stat.minCostTime = dao.getMinCostTime(url);
                stat.aveCostTime = dao.getAveCostTime(url);
                stat.maxRequestLength = dao.getMaxRequestLength(url);
                stat.minRequestLength = dao.getMinRequestLength(url);
                stat.aveRequestLength = dao.getAveRequestLength(url);

                stat.maxResponseLength = dao.getMaxResponseLength(url);
                stat.minResponseLength = dao.getMinResponseLength(url);
                stat.aveResponseLength = dao.getAveResponseLength(url);

                stat.size = dao.getCount(url);
                stat.successRate = dao.getSuccessRate(url);

                String[] ss = url.split("/");

                // With fewer than three parts, such as a URL without "//", host is left unset.
                if (ss.length >= 3) {
                    stat.host = ss[0] + "//" + ss[2];
                }

                StringBuilder sb = new StringBuilder();
                for (int i = 3; i < ss.length; i++) {
                    sb.append("/").append(ss[i]);
                }

                stat.path = sb.toString();

                records.add(stat);
            }

            // Posted only after the loop ends, so the adapter receives the fully built list on the
            // main thread.
            handler.post(updateTask);
        }
    });

    Runnable updateTask = new Runnable() {

        @Override
        public void run() {
            adapter.setData(records);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netmonitor_home);

        initViews();

    }

    private void initViews() {

        recyclerView = (RecyclerView) findViewById(R.id.lv_record);

        // Created here on the main thread, so runnables posted from loadThread run on that thread.
        handler = new Handler();

        records = new ArrayList<NetMonitorStat>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new NetMonitorHomeAdapter(this);
        recyclerView.setAdapter(adapter);

        // 监听单元格(item)的点击事件
        adapter.setOnItemClickListener(new NetMonitorHomeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {

                Bundle bundle = new Bundle();

                // Indexes urls directly, which relies on records and urls having the same order
                // and size.
                bundle.putString("url", urls.get(position));
                Intent intent = new Intent(NetMonitorHomeActivity.this, NetMonitorListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        loadThread.start();
    }
}
