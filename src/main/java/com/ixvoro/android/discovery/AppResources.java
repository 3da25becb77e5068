package com.ixvoro.android.discovery;

import com.ixvoro.android.delivery.R;

/**
 * The module's resources under the names its files use, each an alias of the app's R.
 */
public final class AppResources {

    public static final class Anim {
        public static final int chat_album_enter = R.anim.chat_album_enter;
        public static final int chat_album_exit = R.anim.chat_album_exit;
        public static final int chat_image_enter = R.anim.chat_image_enter;
        public static final int chat_stay = R.anim.chat_stay;
    }

    public static final class color {
        public static final int hint_text_color = R.color.hint_text_color;
        public static final int text_color = R.color.text_color;
    }

    public static final class Drawable {
        public static final int chat_default_album_grid_image = R.drawable.chat_default_album_grid_image;
    }

    public static final class drawable {
        public static final int chat_default_user_portrait_corner = R.drawable.chat_default_user_portrait_corner;
        public static final int chat_link_default_image = R.drawable.chat_link_default_image;
        public static final int chat_pulltorefresh_arrow = R.drawable.chat_pulltorefresh_arrow;
    }

    public static final class Drawable2 {
        public static final int chat_default_album_grid_image = R.drawable.chat_default_album_grid_image;
        public static final int chat_default_group_avatar = R.drawable.chat_default_group_avatar;
        public static final int chat_default_user_portrait_corner = R.drawable.chat_default_user_portrait_corner;
        public static final int chat_link_default_image = R.drawable.chat_link_default_image;
        public static final int chat_mix_message_list_background = R.drawable.chat_mix_message_list_background;
        public static final int chat_msg_tip = R.drawable.chat_msg_tip;
        public static final int discovery_searchbar_background = R.drawable.discovery_searchbar_background;
    }

    public static final class drawable2 {
        public static final int chat_default_user_portrait_corner = R.drawable.chat_default_user_portrait_corner;
        public static final int gps_point = R.drawable.gps_point;
        public static final int purple_pin = R.drawable.purple_pin;
    }

    public static final class DrawableResources {
        public static final int chat_album_img_select_nor = R.drawable.chat_album_img_select_nor;
        public static final int chat_album_img_selected = R.drawable.chat_album_img_selected;
        public static final int chat_default_album_grid_image = R.drawable.chat_default_album_grid_image;
        public static final int usercenter_forward = R.drawable.usercenter_forward;
    }

    public static final class Id {
        public static final int chat_input = R.id.chat_input;
        public static final int chat_list = R.id.chat_list;
        public static final int chat_refresh = R.id.chat_refresh;
        public static final int chat_status = R.id.chat_status;
        public static final int conversation_avatar = R.id.conversation_avatar;
        public static final int conversation_list = R.id.conversation_list;
        public static final int conversation_message = R.id.conversation_message;
        public static final int conversation_name = R.id.conversation_name;
        public static final int conversation_search = R.id.conversation_search;
        public static final int conversation_status = R.id.conversation_status;
        public static final int conversation_time = R.id.conversation_time;
        public static final int conversation_unread = R.id.conversation_unread;
        public static final int location_list = R.id.location_list;
        public static final int location_map = R.id.location_map;
        public static final int location_progress = R.id.location_progress;
        public static final int menu_send = R.id.menu_send;
        public static final int web_view = R.id.web_view;
        public static final int activity_contact_etSearch = R.id.activity_contact_etSearch;
        public static final int activity_contact_rvData = R.id.activity_contact_rvData;
        public static final int activity_contact_tvCancel = R.id.activity_contact_tvCancel;
        public static final int activity_contact_tvResult = R.id.activity_contact_tvResult;
        public static final int activity_group_profile_avatar = R.id.activity_group_profile_avatar;
        public static final int activity_group_profile_members = R.id.activity_group_profile_members;
        public static final int activity_group_profile_moreMembers = R.id.activity_group_profile_moreMembers;
        public static final int activity_group_profile_tvGroupId = R.id.activity_group_profile_tvGroupId;
        public static final int activity_group_profile_tvGroupName = R.id.activity_group_profile_tvGroupName;
        public static final int activity_profile_avatar = R.id.activity_profile_avatar;
        public static final int activity_profile_btnChat = R.id.activity_profile_btnChat;
        public static final int activity_profile_desc = R.id.activity_profile_desc;
        public static final int activity_profile_llSite = R.id.activity_profile_llSite;
        public static final int activity_profile_llUserCode = R.id.activity_profile_llUserCode;
        public static final int activity_profile_rlDesc = R.id.activity_profile_rlDesc;
        public static final int activity_profile_tvName = R.id.activity_profile_tvName;
        public static final int activity_profile_tvSiteName = R.id.activity_profile_tvSiteName;
        public static final int activity_profile_tvUserCode = R.id.activity_profile_tvUserCode;
        public static final int activity_profile_tvUserName = R.id.activity_profile_tvUserName;
        public static final int add_others_panel = R.id.add_others_panel;
        public static final int avatar = R.id.avatar;
        public static final int chat_message_text = R.id.chat_message_text;
        public static final int chat_select_mode_bottom = R.id.chat_select_mode_bottom;
        public static final int chat_select_tvDelete = R.id.chat_select_tvDelete;
        public static final int checkBox = R.id.checkBox;
        public static final int count = R.id.count;
        public static final int description = R.id.description;
        public static final int gridview = R.id.gridview;
        public static final int hide_mix_btn = R.id.hide_mix_btn;
        public static final int im_album_arrow = R.id.im_album_arrow;
        public static final int image = R.id.image;
        public static final int isselected = R.id.isselected;
        public static final int ivImage = R.id.ivImage;
        public static final int ivLocation = R.id.ivLocation;
        public static final int leftAvatar = R.id.leftAvatar;
        public static final int leftMessage = R.id.leftMessage;
        public static final int list = R.id.list;
        public static final int location_btn = R.id.location_btn;
        public static final int menu_cancel = R.id.menu_cancel;
        public static final int menu_save = R.id.menu_save;
        public static final int menu_select = R.id.menu_select;
        public static final int mixListPanel = R.id.mixListPanel;
        public static final int mixPanel = R.id.mixPanel;
        public static final int name = R.id.name;
        public static final int pBImage = R.id.pBImage;
        public static final int pannel_chat_menu = R.id.pannel_chat_menu;
        public static final int pannel_container = R.id.pannel_container;
        public static final int pannel_inpput = R.id.pannel_inpput;
        public static final int rightAvatar = R.id.rightAvatar;
        public static final int rightDesc = R.id.rightDesc;
        public static final int rightMessage = R.id.rightMessage;
        public static final int sendError = R.id.sendError;
        public static final int send_message_btn = R.id.send_message_btn;
        public static final int sender = R.id.sender;
        public static final int sending = R.id.sending;
        public static final int show_add_btn = R.id.show_add_btn;
        public static final int show_mix_btn = R.id.show_mix_btn;
        public static final int snippet = R.id.snippet;
        public static final int systemMessage = R.id.systemMessage;
        public static final int take_camera_btn = R.id.take_camera_btn;
        public static final int take_photo_btn = R.id.take_photo_btn;
        public static final int title = R.id.title;
        public static final int tvPreview = R.id.tvPreview;
        public static final int tvSend = R.id.tvSend;
        public static final int tvText = R.id.tvText;
        public static final int tvTime = R.id.tvTime;
        public static final int tvTitle = R.id.tvTitle;
        public static final int viewGroup = R.id.viewGroup;
        public static final int viewPager = R.id.viewPager;
    }

    public static final class id {
        public static final int activity_group_member_rvData = R.id.activity_group_member_rvData;
        public static final int activity_profile_avatar = R.id.activity_profile_avatar;
        public static final int activity_profile_btnChat = R.id.activity_profile_btnChat;
        public static final int activity_profile_desc = R.id.activity_profile_desc;
        public static final int activity_profile_llSite = R.id.activity_profile_llSite;
        public static final int activity_profile_llUserCode = R.id.activity_profile_llUserCode;
        public static final int activity_profile_rlDesc = R.id.activity_profile_rlDesc;
        public static final int activity_profile_tvName = R.id.activity_profile_tvName;
        public static final int activity_profile_tvSiteName = R.id.activity_profile_tvSiteName;
        public static final int activity_profile_tvUserCode = R.id.activity_profile_tvUserCode;
        public static final int activity_profile_tvUserName = R.id.activity_profile_tvUserName;
        public static final int avatar = R.id.avatar;
        public static final int description = R.id.description;
        public static final int discovery_search_list = R.id.discovery_search_list;
        public static final int discovery_search_progress = R.id.discovery_search_progress;
        public static final int discovery_search_tvResult = R.id.discovery_search_tvResult;
        public static final int name = R.id.name;
        public static final int quickSideBarTipsView = R.id.quickSideBarTipsView;
        public static final int quickSideBarView = R.id.quickSideBarView;
        public static final int snippet = R.id.snippet;
        public static final int title = R.id.title;
        public static final int view_pull_to_refresh_footer_arrow_image = R.id.view_pull_to_refresh_footer_arrow_image;
        public static final int view_pull_to_refresh_footer_progress_bar = R.id.view_pull_to_refresh_footer_progress_bar;
        public static final int view_pull_to_refresh_footer_time_text = R.id.view_pull_to_refresh_footer_time_text;
        public static final int view_pull_to_refresh_footer_title_text = R.id.view_pull_to_refresh_footer_title_text;
        public static final int view_pull_to_refresh_header_arrow_image = R.id.view_pull_to_refresh_header_arrow_image;
        public static final int view_pull_to_refresh_header_progress_bar = R.id.view_pull_to_refresh_header_progress_bar;
        public static final int view_pull_to_refresh_header_title_text = R.id.view_pull_to_refresh_header_title_text;
    }

    public static final class Layout {
        public static final int activity_image_grid = R.layout.activity_image_grid;
        public static final int activity_preview = R.layout.activity_preview;
        public static final int chat_item_image_grid = R.layout.chat_item_image_grid;
        public static final int chat_item_image_pick = R.layout.chat_item_image_pick;
    }

    public static final class layout {
        public static final int activity_discovery_search = R.layout.activity_discovery_search;
        public static final int activity_discovery_search_clear = R.layout.activity_discovery_search_clear;
        public static final int activity_discovery_search_item = R.layout.activity_discovery_search_item;
        public static final int activity_discovery_search_record = R.layout.activity_discovery_search_record;
        public static final int chat_pull_to_refresh_footer = R.layout.chat_pull_to_refresh_footer;
        public static final int chat_pull_to_refresh_header = R.layout.chat_pull_to_refresh_header;
    }

    public static final class Layout2 {
        public static final int activity_chat = R.layout.activity_chat;
        public static final int activity_location_detail = R.layout.activity_location_detail;
        public static final int activity_location_pick = R.layout.activity_location_pick;
        public static final int activity_web = R.layout.activity_web;
        public static final int discovery_conversation_item = R.layout.discovery_conversation_item;
        public static final int discovery_conversation_list = R.layout.discovery_conversation_list;
        public static final int activity_avatar = R.layout.activity_avatar;
        public static final int activity_contact = R.layout.activity_contact;
        public static final int activity_group_profile = R.layout.activity_group_profile;
        public static final int activity_pick_photo = R.layout.activity_pick_photo;
        public static final int activity_preview = R.layout.activity_preview;
        public static final int activity_profile = R.layout.activity_profile;
        public static final int chat_input = R.layout.chat_input;
        public static final int chat_item_card_list_message = R.layout.chat_item_card_list_message;
        public static final int chat_item_group_tip_message = R.layout.chat_item_group_tip_message;
        public static final int chat_item_left_image_message = R.layout.chat_item_left_image_message;
        public static final int chat_item_left_location_message = R.layout.chat_item_left_location_message;
        public static final int chat_item_left_text_message = R.layout.chat_item_left_text_message;
        public static final int chat_item_right_image_message = R.layout.chat_item_right_image_message;
        public static final int chat_item_right_location_message = R.layout.chat_item_right_location_message;
        public static final int chat_item_right_text_message = R.layout.chat_item_right_text_message;
        public static final int chat_item_single_card_message = R.layout.chat_item_single_card_message;
        public static final int chat_menu_dropdown_item = R.layout.chat_menu_dropdown_item;
        public static final int chat_menu_with_children = R.layout.chat_menu_with_children;
        public static final int chat_menu_without_children = R.layout.chat_menu_without_children;
        public static final int chat_public_mix_message_list_item_common = R.layout.chat_public_mix_message_list_item_common;
        public static final int chat_public_mix_message_list_item_top = R.layout.chat_public_mix_message_list_item_top;
        public static final int contact_itemview_header = R.layout.contact_itemview_header;
        public static final int item_profile_summary = R.layout.item_profile_summary;
    }

    public static final class layout2 {
        public static final int activity_group_member = R.layout.activity_group_member;
        public static final int activity_profile = R.layout.activity_profile;
        public static final int chat_poilist_item_layout = R.layout.chat_poilist_item_layout;
    }

    public static final class MenuResources {
        public static final int menu_location_pick = R.menu.menu_location_pick;
        public static final int menu_display_image = R.menu.menu_display_image;
        public static final int menu_image_grid = R.menu.menu_image_grid;
        public static final int menu_pick_photo = R.menu.menu_pick_photo;
        public static final int menu_preview = R.menu.menu_preview;
    }

    public static final class string {
        public static final int search = R.string.search;
    }

    public static final class StringRes {
        public static final int app_name = R.string.app_name;
    }

    public static final class Strings {
        public static final int app_name = R.string.app_name;
    }

    public static final class Style {
        public static final int DiscoveryAppTheme = R.style.DiscoveryAppTheme;
    }

    public static final class style {
        public static final int DiscoveryAppTheme = R.style.DiscoveryAppTheme;
    }

    public static final class styleable {
        public static final int[] PullToRefreshLayout = R.styleable.PullToRefreshLayout;
        public static final int PullToRefreshLayout_footerRefresh = R.styleable.PullToRefreshLayout_footerRefresh;
        public static final int PullToRefreshLayout_headerRefresh = R.styleable.PullToRefreshLayout_headerRefresh;
    }
}
