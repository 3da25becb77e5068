/*
 * Binds one row per NetMonitorStat. Each row shows the minimum, maximum and average of cost time,
 * request length and response length, plus the count, success rate, host and path. setData
 * replaces the list and redraws, and each row colors its cost times by comparing them with
 * NET_CONNECT_TIME. A tap forwards the row's position and stat to the OnItemClickListener, which
 * is looked up at click time, so the listener may be set after binding.
 */
package com.ixvoro.android.netmonitor.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.netmonitor.model.NetMonitorStat;

import java.util.List;

public class NetMonitorHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Held by reference exactly as given to setData; null until setData is first called.
     */
    private List<NetMonitorStat> list;

    public NetMonitorHomeAdapter(Context context) {
        this.context = context;
    }

    /**
     * 访问耗时阈值(毫秒)，超过即认为访问太慢
     */
    public static final long NET_CONNECT_TIME = 500L;

    /**
     * 单元格(item)点击回调接口
     */
    public interface OnItemClickListener {
        /**
         * data is the bound NetMonitorStat, passed as an Object.
         */
        void onItemClick(int position, Object data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so that the layout params from the row XML apply.
        View mView = LayoutInflater.from(context)
                .inflate(R.layout.view_netmonitor_analysis, parent, false);
        return new DispatchListItemHolder(mView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only this holder type.
        DispatchListItemHolder dispatchListItemHolder = (DispatchListItemHolder) holder;

        dispatchListItemHolder.setData(position, this.list.get(position));
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list lets the RecyclerView show nothing until data arrives.
        return null == this.list ? 0 : this.list.size();
    }

    public void setData(List<NetMonitorStat> list) {
        this.list = list;

        // Redraws every row, since no per-item change is computed.
        this.notifyDataSetChanged();
    }

    /**
     * 自定义RecyclerView单元格(item)的view
     */
    class DispatchListItemHolder extends RecyclerView.ViewHolder {

        TextView tvMaxCostTime;
        TextView tvMinCostTime;
        TextView tvAveCostTime;
        TextView tvMaxResponseLength;
        TextView tvMinResponseLength;
        TextView tvAveResponseLength;
        TextView tvMaxRequestLength;
        TextView tvMinRequestLength;
        TextView tvAveRequestLength;
        TextView tvUrl;
        TextView tvSuccessRate;
        TextView tvSize;
        TextView tvHost;

        DispatchListItemHolder(View itemView) {
            super(itemView);

            tvMaxCostTime = (TextView) itemView.findViewById(R.id.tv_max_costTime);
            tvMinCostTime = (TextView) itemView.findViewById(R.id.tv_min_costTime);
            tvAveCostTime = (TextView) itemView.findViewById(R.id.tv_ave_costTime);
            tvMaxResponseLength = (TextView) itemView.findViewById(R.id.tv_max_response_length);
            tvMinResponseLength = (TextView) itemView.findViewById(R.id.tv_min_response_length);
            tvAveResponseLength = (TextView) itemView.findViewById(R.id.tv_ave_response_length);
            tvMaxRequestLength = (TextView) itemView.findViewById(R.id.tv_max_request_length);
            tvMinRequestLength = (TextView) itemView.findViewById(R.id.tv_min_request_length);
            tvAveRequestLength = (TextView) itemView.findViewById(R.id.tv_ave_request_length);
            tvUrl = (TextView) itemView.findViewById(R.id.tv_url);
            tvSuccessRate = (TextView) itemView.findViewById(R.id.tv_success_rate);
            tvSize = (TextView) itemView.findViewById(R.id.tv_size);
            tvHost = (TextView) itemView.findViewById(R.id.tv_host);
        }

        public void setData(final int position, final NetMonitorStat dispatchItemData) {

            // 超过500毫秒认为访问太慢
            if (dispatchItemData.maxCostTime > NET_CONNECT_TIME) {
                tvMaxCostTime.setTextColor(context.getResources().getColor(R.color.color_f25b62));
            } else {
                tvMaxCostTime.setTextColor(context.getResources().getColor(R.color.color_55c15b));
            }
            tvMaxCostTime.setText(Long.toString(dispatchItemData.maxCostTime));


            if (dispatchItemData.minCostTime > NET_CONNECT_TIME) {
                tvMinCostTime.setTextColor(context.getResources().getColor(R.color.color_f25b62));
            } else {
                tvMinCostTime.setTextColor(context.getResources().getColor(R.color.color_55c15b));
            }
            tvMinCostTime.setText(Long.toString(dispatchItemData.minCostTime));

            if (dispatchItemData.aveCostTime > NET_CONNECT_TIME) {
                tvAveCostTime.setTextColor(context.getResources().getColor(R.color.color_f25b62));
            } else {
                tvAveCostTime.setTextColor(context.getResources().getColor(R.color.color_55c15b));
            }

            tvAveCostTime.setText(Long.toString(dispatchItemData.aveCostTime));

            tvMaxResponseLength.setText(Long.toString(dispatchItemData.maxResponseLength));
            tvMinResponseLength.setText(Long.toString(dispatchItemData.minResponseLength));
            tvAveResponseLength.setText(Long.toString(dispatchItemData.aveResponseLength));
            tvMaxRequestLength.setText(Long.toString(dispatchItemData.maxRequestLength));
            tvMinRequestLength.setText(Long.toString(dispatchItemData.minRequestLength));
            tvAveRequestLength.setText(Long.toString(dispatchItemData.aveRequestLength));
            // Shows only the path; the host appears in its own view.
            tvUrl.setText(dispatchItemData.path);
            // successRate and size are printed as whole numbers through Long.toString.
            tvSuccessRate.setText(Long.toString(dispatchItemData.successRate));
            tvSize.setText(Long.toString(dispatchItemData.size));
            tvHost.setText(dispatchItemData.host);

            //设置item点击事件监听
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onItemClick(position, dispatchItemData);
                    }
                }
            });

        }
    }

    /**
     * Shared by all rows; when it is null, taps do nothing.
     */
    private OnItemClickListener listener;

    /**
     * 单元格(item)的点击事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
