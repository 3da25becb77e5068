/*
 * Holds color resource ids as int constants under the nested AppColors class. Every entry except
 * colorPrimary gets its value in its own declaration.
 */
package com.ixvoro.android.bscan.core;

/**
 * Class containing color resource IDs.
 */
public final class AppResources {
    /**
     * Fields with a literal initializer are compile-time constants, so javac copies their values
     * into the classes that use them; changing a value here means recompiling those classes too.
     */
    public final static class AppColors {
        public static final int abc_background_cache_hint_selector_material_dark = 2131099653;
        public static final int abc_background_cache_hint_selector_material_light = 2131099654;
        public static final int abc_btn_colored_borderless_text_material = 2131099655;
        public static final int abc_btn_colored_text_material = 2131099656;
        public static final int abc_color_highlight_material = 2131099657;
        public static final int abc_hint_foreground_material_dark = 2131099658;
        public static final int abc_hint_foreground_material_light = 2131099659;
        public static final int abc_input_method_navigation_guard = 2131099660;
        public static final int abc_primary_text_disable_only_material_dark = 2131099661;
        public static final int abc_primary_text_disable_only_material_light = 2131099662;
        public static final int abc_primary_text_material_dark = 2131099663;
        public static final int abc_primary_text_material_light = 2131099664;
        public static final int abc_search_url_text = 2131099665;
        public static final int abc_search_url_text_normal = 2131099666;
        public static final int abc_search_url_text_pressed = 2131099667;
        public static final int abc_search_url_text_selected = 2131099668;
        public static final int abc_secondary_text_material_dark = 2131099669;
        public static final int abc_secondary_text_material_light = 2131099670;
        public static final int abc_tint_btn_checkable = 2131099671;
        public static final int abc_tint_default = 2131099672;
        public static final int abc_tint_edittext = 2131099673;
        public static final int abc_tint_seek_thumb = 2131099674;
        public static final int abc_tint_spinner = 2131099675;
        public static final int abc_tint_switch_track = 2131099676;
        public static final int accent_material_dark = 2131099677;
        public static final int accent_material_light = 2131099678;
        public static final int background_floating_material_dark = 2131099679;
        public static final int background_floating_material_light = 2131099680;
        public static final int background_material_dark = 2131099682;
        public static final int background_material_light = 2131099683;
        public static final int bright_foreground_disabled_material_dark = 2131099689;
        public static final int bright_foreground_disabled_material_light = 2131099690;
        public static final int bright_foreground_inverse_material_dark = 2131099691;
        public static final int bright_foreground_inverse_material_light = 2131099692;
        public static final int bright_foreground_material_dark = 2131099693;
        public static final int bright_foreground_material_light = 2131099694;
        public static final int button_material_dark = 2131099708;
        public static final int button_material_light = 2131099709;
        /**
         * A blank final set in the static block below, so it is not a compile-time constant.
         * Callers read it at run time, and it cannot be used as a switch case label.
         */
        public static final int colorPrimary;
        public static final int dim_foreground_disabled_material_dark = 2131099783;
        public static final int dim_foreground_disabled_material_light = 2131099784;
        public static final int dim_foreground_material_dark = 2131099785;
        public static final int dim_foreground_material_light = 2131099786;
        public static final int error_color_material = 2131099789;
        public static final int foreground_material_dark = 2131099796;
        public static final int foreground_material_light = 2131099797;
        public static final int highlighted_text_material_dark = 2131099805;
        public static final int highlighted_text_material_light = 2131099806;
        public static final int material_blue_grey_800 = 2131099816;
        public static final int material_blue_grey_900 = 2131099817;
        public static final int material_blue_grey_950 = 2131099818;
        public static final int material_deep_teal_200 = 2131099819;
        public static final int material_deep_teal_500 = 2131099820;
        public static final int material_grey_100 = 2131099821;
        public static final int material_grey_300 = 2131099822;
        public static final int material_grey_50 = 2131099823;
        public static final int material_grey_600 = 2131099824;
        public static final int material_grey_800 = 2131099825;
        public static final int material_grey_850 = 2131099826;
        public static final int material_grey_900 = 2131099827;
        public static final int notification_action_color_filter = 2131099833;
        public static final int notification_icon_bg_color = 2131099834;
        public static final int notification_material_background_media_default_color = 2131099835;
        public static final int primary_dark_material_dark = 2131099846;
        public static final int primary_dark_material_light = 2131099847;
        public static final int primary_material_dark = 2131099848;
        public static final int primary_material_light = 2131099849;
        public static final int primary_text_default_material_dark = 2131099850;
        public static final int primary_text_default_material_light = 2131099851;
        public static final int primary_text_disabled_material_dark = 2131099852;
        public static final int primary_text_disabled_material_light = 2131099853;
        public static final int ripple_material_dark = 2131099860;
        public static final int ripple_material_light = 2131099861;
        public static final int secondary_text_default_material_dark = 2131099868;
        public static final int secondary_text_default_material_light = 2131099869;
        public static final int secondary_text_disabled_material_dark = 2131099870;
        public static final int secondary_text_disabled_material_light = 2131099871;
        public static final int switch_thumb_disabled_material_dark = 2131099877;
        public static final int switch_thumb_disabled_material_light = 2131099878;
        public static final int switch_thumb_material_dark = 2131099879;
        public static final int switch_thumb_material_light = 2131099880;
        public static final int switch_thumb_normal_material_dark = 2131099881;
        public static final int switch_thumb_normal_material_light = 2131099882;
        public static final int tooltip_background_dark = 2131099884;
        public static final int tooltip_background_light = 2131099885;

        static {
            // Runs once when AppColors is initialized, before any caller can read colorPrimary.
            colorPrimary = 2131099751;
        }
    }

}
