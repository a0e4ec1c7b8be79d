package com.renbenix.sdk;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int font = 0x7f04017f;
        public static final int fontProviderAuthority = 0x7f040181;
        public static final int fontProviderCerts = 0x7f040182;
        public static final int fontProviderFetchStrategy = 0x7f040183;
        public static final int fontProviderFetchTimeout = 0x7f040184;
        public static final int fontProviderPackage = 0x7f040185;
        public static final int fontProviderQuery = 0x7f040186;
        public static final int fontStyle = 0x7f040187;
        public static final int fontWeight = 0x7f040189;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 0x7f050000;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 0x7f060122;
        public static final int notification_icon_bg_color = 0x7f060123;
        public static final int notification_material_background_media_default_color = 0x7f060124;
        public static final int primary_text_default_material_dark = 0x7f06013a;
        public static final int ripple_material_light = 0x7f060144;
        public static final int secondary_text_default_material_dark = 0x7f06014e;
        public static final int secondary_text_default_material_light = 0x7f06014f;
        public static final int renbenix_callback_transparent = 0x7f060153;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 0x7f070065;
        public static final int compat_button_inset_vertical_material = 0x7f070066;
        public static final int compat_button_padding_horizontal_material = 0x7f070067;
        public static final int compat_button_padding_vertical_material = 0x7f070068;
        public static final int compat_control_corner_material = 0x7f070069;
        public static final int notification_action_icon_size = 0x7f070158;
        public static final int notification_action_text_size = 0x7f070159;
        public static final int notification_big_circle_margin = 0x7f07015a;
        public static final int notification_content_margin_start = 0x7f07015b;
        public static final int notification_large_icon_height = 0x7f07015c;
        public static final int notification_large_icon_width = 0x7f07015d;
        public static final int notification_main_column_padding_top = 0x7f07015e;
        public static final int notification_media_narrow_margin = 0x7f07015f;
        public static final int notification_right_icon_size = 0x7f070160;
        public static final int notification_right_side_padding_top = 0x7f070161;
        public static final int notification_small_icon_background_padding = 0x7f070162;
        public static final int notification_small_icon_size_as_large = 0x7f070163;
        public static final int notification_subtext_size = 0x7f070164;
        public static final int notification_top_pad = 0x7f070165;
        public static final int notification_top_pad_large_text = 0x7f070166;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 0x7f08019d;
        public static final int notification_bg = 0x7f08019e;
        public static final int notification_bg_low = 0x7f08019f;
        public static final int notification_bg_low_normal = 0x7f0801a0;
        public static final int notification_bg_low_pressed = 0x7f0801a1;
        public static final int notification_bg_normal = 0x7f0801a2;
        public static final int notification_bg_normal_pressed = 0x7f0801a3;
        public static final int notification_icon_background = 0x7f0801a4;
        public static final int notification_template_icon_bg = 0x7f0801a5;
        public static final int notification_template_icon_low_bg = 0x7f0801a6;
        public static final int notification_tile_bg = 0x7f0801a7;
        public static final int notify_panel_notification_icon_bg = 0x7f0801a8;
        public static final int renbenix_back_icon = 0x7f0801ed;
        public static final int renbenix_blue_btn = 0x7f0801ee;
        public static final int renbenix_close_icon = 0x7f0801ef;
        public static final int renbenix_load_progressbar = 0x7f0801f0;
        public static final int renbenix_tip_icon = 0x7f0801f1;
        public static final int renbenix_white_btn = 0x7f0801f2;
    }

    public static final class id {
        private id() {}

        public static final int action0 = 0x7f09005d;
        public static final int action_container = 0x7f090068;
        public static final int action_divider = 0x7f09006a;
        public static final int action_image = 0x7f09006b;
        public static final int action_text = 0x7f090071;
        public static final int actions = 0x7f090072;
        public static final int async = 0x7f090091;
        public static final int blocking = 0x7f0900c3;
        public static final int btn_back = 0x7f0900d0;
        public static final int btn_close = 0x7f0900d3;
        public static final int btn_download = 0x7f0900d9;
        public static final int btn_wap = 0x7f0900e5;
        public static final int cancel_action = 0x7f0900f1;
        public static final int chronometer = 0x7f090125;
        public static final int end_padder = 0x7f0901a2;
        public static final int forever = 0x7f0901d7;
        public static final int icon = 0x7f090243;
        public static final int icon_group = 0x7f090244;
        public static final int info = 0x7f090264;
        public static final int italic = 0x7f09027a;
        public static final int line1 = 0x7f0902fd;
        public static final int line3 = 0x7f0902fe;
        public static final int media_actions = 0x7f09035f;
        public static final int normal = 0x7f0903c5;
        public static final int notification_background = 0x7f0903c7;
        public static final int notification_main_column = 0x7f0903c8;
        public static final int notification_main_column_container = 0x7f0903c9;
        public static final int pay_webview = 0x7f0903f3;
        public static final int progress_txt = 0x7f090409;
        public static final int right_icon = 0x7f09045b;
        public static final int right_side = 0x7f09045c;
        public static final int status_bar_latest_event_content = 0x7f090503;
        public static final int tag_transition_group = 0x7f090574;
        public static final int text = 0x7f090579;
        public static final int text2 = 0x7f09057a;
        public static final int time = 0x7f090593;
        public static final int title = 0x7f090599;
        public static final int title_txt = 0x7f0905a2;
        public static final int tv_tip = 0x7f09066c;
        public static final int tv_tip_title = 0x7f09066e;
    }

    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha = 0x7f0a0007;
        public static final int status_bar_notification_info_maxnum = 0x7f0a0011;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 0x7f0c0114;
        public static final int notification_action_tombstone = 0x7f0c0115;
        public static final int notification_media_action = 0x7f0c0116;
        public static final int notification_media_cancel_action = 0x7f0c0117;
        public static final int notification_template_big_media = 0x7f0c0118;
        public static final int notification_template_big_media_custom = 0x7f0c0119;
        public static final int notification_template_big_media_narrow = 0x7f0c011a;
        public static final int notification_template_big_media_narrow_custom = 0x7f0c011b;
        public static final int notification_template_custom_big = 0x7f0c011c;
        public static final int notification_template_icon_group = 0x7f0c011d;
        public static final int notification_template_lines_media = 0x7f0c011e;
        public static final int notification_template_media = 0x7f0c011f;
        public static final int notification_template_media_custom = 0x7f0c0120;
        public static final int notification_template_part_chronometer = 0x7f0c0121;
        public static final int notification_template_part_time = 0x7f0c0122;
        public static final int renbenix_activity_paymode = 0x7f0c0146;
        public static final int renbenix_activity_title = 0x7f0c0147;
        public static final int renbenix_activity_wap = 0x7f0c0148;
        public static final int renbenix_dialog_progress = 0x7f0c0149;
    }

    public static final class string {
        private string() {}

        public static final int epa_h5_title = 0x7f0f017f;
        public static final int renbenix_generic_server_error = 0x7f0f029b;
        public static final int renbenix_netWorkTimeOut = 0x7f0f029c;
        public static final int renbenix_network_response_parse_error = 0x7f0f029d;
        public static final int renbenix_networkerror = 0x7f0f029e;
        public static final int renbenix_no_internet = 0x7f0f029f;
        public static final int renbenix_no_network = 0x7f0f02a0;
        public static final int renbenix_selectmode_tip1 = 0x7f0f02a1;
        public static final int renbenix_selectmode_tip2 = 0x7f0f02a2;
        public static final int renbenix_slow_network_speed = 0x7f0f02a3;
        public static final int status_bar_notification_info_overflow = 0x7f0f02b9;
    }

    public static final class style {
        private style() {}

        public static final int Style_CallBack = 0x7f100122;
        public static final int TextAppearance_Compat_Notification = 0x7f100154;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f100155;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f100156;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f100157;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f100158;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f100159;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f10015a;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f10015b;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f10015c;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f10015d;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f100217;
        public static final int Widget_Compat_NotificationActionText = 0x7f100218;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = {0x7f040181, 0x7f040182, 0x7f040183, 0x7f040184, 0x7f040185, 0x7f040186};
        public static final int FontFamilyFont_android_font = 0x0;
        public static final int FontFamilyFont_android_fontStyle = 0x2;
        public static final int FontFamilyFont_android_fontVariationSettings = 0x4;
        public static final int FontFamilyFont_android_fontWeight = 0x1;
        public static final int FontFamilyFont_android_ttcIndex = 0x3;
        public static final int FontFamilyFont_font = 0x5;
        public static final int FontFamilyFont_fontStyle = 0x6;
        public static final int FontFamilyFont_fontVariationSettings = 0x7;
        public static final int FontFamilyFont_fontWeight = 0x8;
        public static final int FontFamilyFont_ttcIndex = 0x9;
        public static final int[] FontFamilyFont = {0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f04017f, 0x7f040187, 0x7f040188, 0x7f040189, 0x7f040441};

        public static final int FontFamily_fontProviderAuthority = 0x0;
        public static final int FontFamily_fontProviderCerts = 0x1;
        public static final int FontFamily_fontProviderFetchStrategy = 0x2;
        public static final int FontFamily_fontProviderFetchTimeout = 0x3;
        public static final int FontFamily_fontProviderPackage = 0x4;
        public static final int FontFamily_fontProviderQuery = 0x5;
    }

    public static final class xml {
        private xml() {}

        public static final int epa_file_paths = 0x7f120000;
    }
}
