package com.ixvoro.android.netmonitor;

import com.ixvoro.android.delivery.R;

/**
 * The app's resources that the net monitor screens use, under the names the screens look up.
 */
public final class AppResources {

    public static final class LayoutIds {
        public static final int activity_home = R.layout.activity_netmonitor_home;
        public static final int activity_netmonitor_list = R.layout.activity_netmonitor_list;
        public static final int activity_netmonitor_detail = R.layout.activity_netmonitor_detail;
        public static final int view_netmonitor_analysis = R.layout.view_netmonitor_analysis;
        public static final int view_netmonitor_recond = R.layout.view_netmonitor_recond;
    }

    public static final class IdRes {
        public static final int lv_record = R.id.lv_record;
        public static final int lv_record_url = R.id.lv_record_url;
        public static final int tv_size = R.id.tv_size;
        public static final int tv_search = R.id.tv_search;
        public static final int tv_time_from = R.id.tv_time_from;
        public static final int tv_time_to = R.id.tv_time_to;
        public static final int tv_order_by = R.id.tv_order_by;
        public static final int tv_sorting = R.id.tv_sorting;
        public static final int tv_host = R.id.tv_host;
        public static final int tv_protocol = R.id.tv_protocol;
        public static final int tv_clientIp = R.id.tv_clientIp;
        public static final int tv_url = R.id.tv_url;
        public static final int tv_type = R.id.tv_type;
        public static final int tv_code = R.id.tv_code;
        public static final int tv_requestTime = R.id.tv_requestTime;
        public static final int tv_responseTime = R.id.tv_responseTime;
        public static final int tv_requestLength = R.id.tv_requestLength;
        public static final int tv_responseLength = R.id.tv_responseLength;
        public static final int tv_costTime = R.id.tv_costTime;
        public static final int tv_serverIp = R.id.tv_serverIp;
        public static final int tv_sequence = R.id.tv_sequence;
        public static final int tv_uploadstatus = R.id.tv_uploadstatus;
        public static final int tv_path = R.id.tv_path;
        public static final int tv_max_costTime = R.id.tv_max_costTime;
        public static final int tv_min_costTime = R.id.tv_min_costTime;
        public static final int tv_ave_costTime = R.id.tv_ave_costTime;
        public static final int tv_max_response_length = R.id.tv_max_response_length;
        public static final int tv_min_response_length = R.id.tv_min_response_length;
        public static final int tv_ave_response_length = R.id.tv_ave_response_length;
        public static final int tv_max_request_length = R.id.tv_max_request_length;
        public static final int tv_min_request_length = R.id.tv_min_request_length;
        public static final int tv_ave_request_length = R.id.tv_ave_request_length;
        public static final int tv_success_rate = R.id.tv_success_rate;
        public static final int tv_requestTime_network = R.id.tv_requestTime_network;
        public static final int tv_post_network = R.id.tv_post_network;
        public static final int tv_costTime_network = R.id.tv_costTime_network;
        public static final int tv_requestLength_network = R.id.tv_requestLength_network;
        public static final int tv_responseLength_network = R.id.tv_responseLength_network;
        public static final int tv_code_network = R.id.tv_code_network;
        public static final int tv_type_network = R.id.tv_type_network;
    }

    public static final class ColorIds {
        public static final int color_f25b62 = R.color.color_f25b62;
        public static final int color_55c15b = R.color.color_55c15b;
        public static final int color_515974 = R.color.color_515974;
    }

    public static final class DrawableRes2 {
        public static final int view_recycler_netmonitor = R.drawable.view_recycler_netmonitor;
    }
}
