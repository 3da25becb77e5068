/*
 * Shows a list of network-monitor records as RecyclerView rows. setData swaps in the list and
 * refreshes every row. Each DispatchListItemHolder fills one row with the request time, host, cost
 * time, request and response lengths, status and method. A cost time over NET_CONNECT_TIME or a
 * status other than 200 is drawn in color_f25b62, and everything else in color_515974. A row click
 * passes its position and record to the listener given to setOnItemClickListener.
 */
package com.ixvoro.android.netmonitor.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.netmonitor.model.NetMonitorModel;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 网络详情记录recyclerview适配器
 */
public class NetMonitorRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 连接时间显示警告色参考时间线
     */
    public static final long NET_CONNECT_TIME = 500;

    private Context context;
    /**
     * Kept by reference and null until setData runs; getItemCount then reports 0, so rows are
     * never bound.
     */
    private List<NetMonitorModel> list;
    /**
     * May be null, and clicks are then ignored; it is read when a click happens, so a listener set
     * after binding still receives clicks.
     */
    private NetMonitorHomeAdapter.OnItemClickListener listener;


    public NetMonitorRecordAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<NetMonitorModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the row itself while the parent still supplies
        // layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.view_netmonitor_recond, parent, false);
        return new DispatchListItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DispatchListItemHolder) holder).setData(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickListener(NetMonitorHomeAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    class DispatchListItemHolder extends RecyclerView.ViewHolder {

        TextView tvRequestTime;
        TextView tvCostTime;
        TextView tvPostNetwork;
        TextView tvRequestLength;
        TextView tvResponseLength;
        TextView tvStatus;
        TextView tvMethod;

        DispatchListItemHolder(View itemView) {
            super(itemView);
            tvRequestTime = itemView.findViewById(R.id.tv_requestTime_network);
            tvPostNetwork = itemView.findViewById(R.id.tv_post_network);
            tvCostTime = itemView.findViewById(R.id.tv_costTime_network);
            tvRequestLength = itemView.findViewById(R.id.tv_requestLength_network);
            tvResponseLength = itemView.findViewById(R.id.tv_responseLength_network);
            tvStatus = itemView.findViewById(R.id.tv_code_network);
            tvMethod = itemView.findViewById(R.id.tv_type_network);
        }

        public void setData(final int i, final NetMonitorModel model) {

            // 把请求时间格式化显示
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The pattern stops at minutes, so seconds are dropped from the shown time.
            String requestTime = sdf.format(model.requestTime);
            tvRequestTime.setText(requestTime);

            // 请求流向地址
            tvPostNetwork.setText(model.host + "");

            // 连接耗时
            if (model.costTime > NET_CONNECT_TIME) {
                // The comparison is strict: a cost of exactly 500 keeps the normal color, while
                // 501 gets the warning color.
                tvCostTime.setTextColor(context.getResources().getColor(R.color.color_f25b62));
            } else {
                // Both branches set a color because holders are recycled; a reused row would
                // otherwise keep a previous record's warning color.
                tvCostTime.setTextColor(context.getResources().getColor(R.color.color_515974));
            }
            tvCostTime.setText(Long.toString(model.costTime));

            tvRequestLength.setText(Long.toString(model.requestLength));
            tvResponseLength.setText(Long.toString(model.responseLength));

            // 请求状态码
            if (model.status != HttpURLConnection.HTTP_OK) {
                // Any status other than 200, including other 2xx codes such as 204, is shown in
                // the warning color.
                tvStatus.setTextColor(context.getResources().getColor(R.color.color_f25b62));
            } else {
                tvStatus.setTextColor(context.getResources().getColor(R.color.color_515974));
            }
            tvStatus.setText(Long.toString(model.status));

            tvMethod.setText(model.method + "");

            // Each bind replaces the row's click listener with one that holds this bind's position
            // and record.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(i, model);
                    }
                }
            });
        }

    }
}
