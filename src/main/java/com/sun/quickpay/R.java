package com.sun.quickpay;

public final class R {
    private R() {}

    public static final class anim {
        public static int abc_fade_in = 0x7f010000;
        public static int abc_fade_out = 0x7f010001;
        public static int abc_grow_fade_in_from_bottom = 0x7f010002;
        public static int abc_shrink_fade_out_from_bottom = 0x7f010005;
        public static int abc_slide_in_bottom = 0x7f010006;
        public static int abc_slide_out_top = 0x7f010009;
        public static int activity_close_enter = 0x7f01000c;
        public static int activity_close_exit = 0x7f01000d;
        public static int activity_open_enter = 0x7f01000e;
        public static int activity_open_enter_zi = 0x7f01000f;
        public static int activity_open_exit = 0x7f010010;
        public static int activity_open_exit_zi = 0x7f010011;
        public static int design_bottom_sheet_slide_in = 0x7f01001e;
        public static int design_bottom_sheet_slide_out = 0x7f01001f;
        public static int enter_from_left = 0x7f010022;
        public static int enter_from_right = 0x7f010023;
        public static int exit_to_left = 0x7f010024;
        public static int exit_to_right = 0x7f010025;
        public static int fade_in = 0x7f01002c;
        public static int fade_out = 0x7f01002d;
        public static int img_fade_in_out = 0x7f01002f;
        public static int layout_img_anim_controller = 0x7f010030;
        public static int layout_listview_anim_1 = 0x7f010031;
        public static int layout_listview_anim_item_1 = 0x7f010032;
        public static int layout_scale_anim = 0x7f010033;
        public static int layout_view_group_anim_in_1 = 0x7f010034;
        public static int layout_view_group_anim_item_1 = 0x7f010035;
        public static int layout_voice_ic_scale_anim = 0x7f010036;
        public static int layout_wooden_fish_count_anim = 0x7f010037;
        public static int layout_wooden_fish_scale_anim = 0x7f010038;
        public static int my_translate = 0x7f010048;
        public static int pop_in = 0x7f010049;
        public static int pop_out = 0x7f01004a;
        public static int progress_indeterminate_horizontal_rect1 = 0x7f01004b;
        public static int progress_indeterminate_horizontal_rect2 = 0x7f01004c;
        public static int push_bottom_in = 0x7f01004d;
        public static int push_top_in = 0x7f01004e;
        public static int push_up_in = 0x7f01004f;
        public static int push_up_out = 0x7f010050;
        public static int scale_anim_in_out = 0x7f010051;
        public static int slide_down = 0x7f010052;
        public static int slide_up = 0x7f010055;
        public static int voice_picture_wave_animation = 0x7f010056;
        public static int window_panel_enter = 0x7f010057;
        public static int window_panel_exit = 0x7f010058;
        public static int wooden_fish_count_anim = 0x7f010059;
        public static int wooden_fish_scale_anim = 0x7f01005a;
        public static int zoom_in = 0x7f01005b;
        public static int zoom_out = 0x7f01005c;

        private anim() {}
    }

    public static final class animator {
        public static int button_press_state = 0x7f020000;
        public static int c = 0x7f020001;

        private animator() {}
    }

    public static final class array {
        public static int air_click_do_entries = 0x7f030000;
        public static int air_conditioner_place_entries = 0x7f030001;
        public static int animation_speed_titles = 0x7f030002;
        public static int animation_speed_values = 0x7f030003;
        public static int appusage_app_sort_way_titles = 0x7f030004;
        public static int appusage_bottom_content_titles = 0x7f030005;
        public static int appusage_center_content_titles = 0x7f030006;
        public static int appusage_click_app_do_titles = 0x7f030007;
        public static int appusage_click_title_do_titles = 0x7f030008;
        public static int appusage_max_load_num_titles = 0x7f030009;
        public static int appusage_widget_style_titles = 0x7f03000a;
        public static int audio_source_titles = 0x7f03000b;
        public static int big_sentence_big_chars = 0x7f03000c;
        public static int big_sentence_small_chars = 0x7f03000d;
        public static int calendar_click_item_entries = 0x7f03000e;
        public static int chat_example_left = 0x7f03000f;
        public static int chat_example_right = 0x7f030010;
        public static int clock_timezone_abbreviations = 0x7f030011;
        public static int clock_timezone_ids = 0x7f030012;
        public static int clock_timezone_names = 0x7f030013;
        public static int constellation_en_values = 0x7f030014;
        public static int constellation_style_titles = 0x7f030015;
        public static int constellation_style_values = 0x7f030016;
        public static int constellation_titles = 0x7f030017;
        public static int constellation_values = 0x7f030018;
        public static int countdown_remind_titles = 0x7f030019;
        public static int countdown_remind_values = 0x7f03001a;
        public static int countdown_repeat_titles = 0x7f03001b;
        public static int countdown_repeat_values = 0x7f03001c;
        public static int countdown_sort_mode_entries = 0x7f03001d;
        public static int countdown_sort_mode_values = 0x7f03001e;
        public static int countdown_tag_type_entries = 0x7f03001f;
        public static int counttime_mode_titles = 0x7f030020;
        public static int counttime_mode_values = 0x7f030021;
        public static int counttime_style_titles = 0x7f030022;
        public static int counttime_type_titles = 0x7f030023;
        public static int cut_img_seq_titles = 0x7f030024;
        public static int cut_time_interval_titles = 0x7f030025;
        public static int date_format_entries = 0x7f030026;
        public static int date_format_values = 0x7f030027;
        public static int default_corpus_entries = 0x7f030028;
        public static int default_corpus_origin_entries = 0x7f030029;
        public static int dynamic_touch_event_titles = 0x7f03002a;
        public static int dynamic_touch_event_values = 0x7f03002b;
        public static int folder_line_num_entries = 0x7f03002c;
        public static int fortune_type_titles = 0x7f03002d;
        public static int fortune_type_values = 0x7f03002e;
        public static int gravity_mode_titles = 0x7f03002f;
        public static int img_gravity_mode_titles = 0x7f030030;
        public static int img_scale_type_titles = 0x7f030031;
        public static int is_push_titles = 0x7f030032;
        public static int is_push_values = 0x7f030033;
        public static int led_flash_frame_rate_titles = 0x7f030034;
        public static int led_flash_frame_rate_values = 0x7f030035;
        public static int lunar_format_entries = 0x7f030036;
        public static int lunar_format_values = 0x7f030037;
        public static int no_data_mag_array = 0x7f030038;
        public static int note_click_do_titles = 0x7f030039;
        public static int note_edit_icon_style_titles = 0x7f03003a;
        public static int note_set_show_holiday_titles = 0x7f03003b;
        public static int note_show_num_titles = 0x7f03003c;
        public static int note_sort_mode_entries = 0x7f03003d;
        public static int note_widget_style_titles = 0x7f03003e;
        public static int pendant_type_entries = 0x7f03003f;
        public static int pendant_type_values = 0x7f030040;
        public static int quickpay_row_nums = 0x7f030041;
        public static int quickpay_show_places = 0x7f030042;
        public static int quickpay_sort_ways = 0x7f030043;
        public static int quickpay_style_titles = 0x7f030044;
        public static int recommend_app_run_mode_entries = 0x7f030045;
        public static int recommend_app_run_mode_values = 0x7f030046;
        public static int recommend_app_show_lines_entries = 0x7f030047;
        public static int recommend_app_show_lines_values = 0x7f030048;
        public static int recommend_app_sort_entries = 0x7f030049;
        public static int recommend_app_sort_values = 0x7f03004a;
        public static int robot_type_titles = 0x7f03004b;
        public static int rss_refresh_interval_entries = 0x7f03004c;
        public static int rss_refresh_interval_values = 0x7f03004d;
        public static int rss_show_count_entries = 0x7f03004e;
        public static int search_click_titles = 0x7f03004f;
        public static int search_engine_titles = 0x7f030050;
        public static int search_engine_values = 0x7f030051;
        public static int sensor_sensitivity_titles = 0x7f030052;
        public static int sentence_category_titles = 0x7f030053;
        public static int sentence_category_values = 0x7f030054;
        public static int sentence_click_sort_entries = 0x7f030055;
        public static int sentence_double_click_titles = 0x7f030056;
        public static int sentence_double_click_values = 0x7f030057;
        public static int spectrum_display_duration_titles = 0x7f030058;
        public static int spectrum_display_duration_values = 0x7f030059;
        public static int spectrum_style_titles = 0x7f03005a;
        public static int spectrum_style_values = 0x7f03005b;
        public static int time_format_entries = 0x7f03005c;
        public static int time_format_values = 0x7f03005d;
        public static int to_do_item_status_titles = 0x7f03005e;
        public static int wb_browser_way_titles = 0x7f03005f;
        public static int wb_hot_list_show_num_titles = 0x7f030060;
        public static int wb_hot_list_sort_mode_entries = 0x7f030061;
        public static int wb_hot_list_sort_mode_values = 0x7f030062;
        public static int weather_icon_titles = 0x7f030063;
        public static int weather_unit_titles = 0x7f030064;
        public static int web_widget_action_entries = 0x7f030065;
        public static int web_widget_capture_size_entries = 0x7f030066;
        public static int web_widget_capture_size_values = 0x7f030067;
        public static int web_widget_refresh_entries = 0x7f030068;
        public static int web_widget_refresh_values = 0x7f030069;
        public static int week_short_array = 0x7f03006a;
        public static int weekly_start_day = 0x7f03006b;
        public static int wooden_fish_sound_effects = 0x7f03006c;

        private array() {}
    }

    public static final class attr {
        public static int actionMode = 0x7f040013;
        public static int alpha_flag = 0x7f040039;
        public static int alpha_selector = 0x7f04003a;
        public static int appWidgetInnerRadius = 0x7f040044;
        public static int appWidgetPadding = 0x7f040045;
        public static int appWidgetRadius = 0x7f040046;
        public static int backColor = 0x7f040056;
        public static int backWidth = 0x7f040058;
        public static int backgroundColor = 0x7f04005a;
        public static int backgroundRadius = 0x7f040060;
        public static int barHeight = 0x7f040077;
        public static int borderColor_AlphaSlideBar = 0x7f04008c;
        public static int borderColor_BrightnessSlider = 0x7f04008d;
        public static int borderSize_AlphaSlideBar = 0x7f040090;
        public static int borderSize_BrightnessSlider = 0x7f040091;
        public static int darkColor = 0x7f0401fd;
        public static int debounceDuration = 0x7f040202;
        public static int entries = 0x7f040255;
        public static int horizontalSpace = 0x7f040314;
        public static int horizontalSpacing = 0x7f040315;
        public static int indicatorColor = 0x7f04032f;
        public static int indicatorName = 0x7f040333;
        public static int initialColor = 0x7f040337;
        public static int isLimitSize = 0x7f04033c;
        public static int is_dark = 0x7f040341;
        public static int is_vip = 0x7f040342;
        public static int leftAndRightSpace = 0x7f0403c9;
        public static int lightColor = 0x7f0403cd;
        public static int lineGravity = 0x7f0403d0;
        public static int lineSpacing = 0x7f0403d2;
        public static int marquee_first_hold_time = 0x7f0403f9;
        public static int marquee_margin_between = 0x7f0403fa;
        public static int marquee_move_step = 0x7f0403fb;
        public static int max = 0x7f040439;
        public static int maxHeight = 0x7f04043e;
        public static int maxLines = 0x7f040441;
        public static int maxWidth = 0x7f040444;
        public static int menu_img_src = 0x7f040457;
        public static int menu_title = 0x7f040473;
        public static int minHeight = 0x7f040477;
        public static int minWidth = 0x7f04047b;
        public static int numColumns = 0x7f0404c1;
        public static int palette = 0x7f0404e3;
        public static int preferenceName = 0x7f040516;
        public static int previewScrollable = 0x7f040520;
        public static int progColor = 0x7f040522;
        public static int progFirstColor = 0x7f040523;
        public static int progStartColor = 0x7f040524;
        public static int progWidth = 0x7f040525;
        public static int progress = 0x7f040526;
        public static int progressStyle = 0x7f040529;
        public static int rowSpace = 0x7f040547;
        public static int sb_background = 0x7f04054a;
        public static int sb_border_width = 0x7f04054b;
        public static int sb_button_color = 0x7f04054c;
        public static int sb_checked = 0x7f04054d;
        public static int sb_checked_color = 0x7f04054e;
        public static int sb_checkedbutton_color = 0x7f04054f;
        public static int sb_checkline_color = 0x7f040550;
        public static int sb_checkline_width = 0x7f040551;
        public static int sb_effect_duration = 0x7f040552;
        public static int sb_enable_effect = 0x7f040553;
        public static int sb_shadow_color = 0x7f040554;
        public static int sb_shadow_effect = 0x7f040555;
        public static int sb_shadow_offset = 0x7f040556;
        public static int sb_shadow_radius = 0x7f040557;
        public static int sb_show_indicator = 0x7f040558;
        public static int sb_uncheck_color = 0x7f040559;
        public static int sb_uncheckbutton_color = 0x7f04055a;
        public static int sb_uncheckcircle_color = 0x7f04055b;
        public static int sb_uncheckcircle_radius = 0x7f04055c;
        public static int sb_uncheckcircle_width = 0x7f04055d;
        public static int seekbar_is_neg = 0x7f040573;
        public static int selector = 0x7f040578;
        public static int selector_AlphaSlideBar = 0x7f04057a;
        public static int selector_BrightnessSlider = 0x7f04057b;
        public static int selector_size = 0x7f04057c;
        public static int show_bottom_line = 0x7f0405ac;
        public static int show_checked = 0x7f0405ad;
        public static int show_item_type = 0x7f0405ae;
        public static int show_left_img = 0x7f0405af;
        public static int show_left_right_padding = 0x7f0405b0;
        public static int show_right_arrow = 0x7f0405b1;
        public static int show_right_text = 0x7f0405b2;
        public static int show_right_text_display = 0x7f0405b3;
        public static int show_text = 0x7f0405b4;
        public static int show_text_hint = 0x7f0405b5;
        public static int textSize = 0x7f0406b8;
        public static int tileEvenColor = 0x7f0406db;
        public static int tileOddColor = 0x7f0406dc;
        public static int tileSize = 0x7f0406dd;
        public static int title = 0x7f0406e7;
        public static int titleColor = 0x7f0406ea;
        public static int titlePaddingTop = 0x7f0406f3;
        public static int unit_text = 0x7f04072b;
        public static int verticalSpace = 0x7f040733;
        public static int verticalSpacing = 0x7f040734;

        private attr() {}
    }

    public static final class bool {
        public static int forceDarkAllowed = 0x7f050003;
        public static int magicWhiteWindowLightStatusBar = 0x7f050005;
        public static int widgetForceDarkAllowed = 0x7f050009;

        private bool() {}
    }

    public static final class color {
        public static int analog_appwidget_day_text_color = 0x7f06001b;
        public static int analog_appwidget_dial_number_color = 0x7f06001c;
        public static int analog_appwidget_hour_hand_color = 0x7f06001d;
        public static int analog_appwidget_minute_hand_color = 0x7f06001e;
        public static int appbackup_colorAccent = 0x7f060021;
        public static int appbackup_colorClicked = 0x7f060022;
        public static int appbackup_colorPrimary = 0x7f060023;
        public static int appbackup_colorPrimaryDark = 0x7f060024;
        public static int appwidget_background_color = 0x7f060025;
        public static int appwidget_clock_hour_text_color = 0x7f060026;
        public static int appwidget_clock_text_color = 0x7f060027;
        public static int appwidget_label_color = 0x7f060028;
        public static int background_f_1 = 0x7f060029;
        public static int background_f_2 = 0x7f06002a;
        public static int battery_cyan = 0x7f06002f;
        public static int battery_orange = 0x7f060030;
        public static int battery_progress_color = 0x7f060031;
        public static int battery_red = 0x7f060032;
        public static int battery_yellow = 0x7f060033;
        public static int bd_hot_item_color = 0x7f060034;
        public static int bd_hot_item_top_color = 0x7f060035;
        public static int bg_adv_grey = 0x7f060037;
        public static int bg_amin_end = 0x7f060038;
        public static int bg_amin_start = 0x7f060039;
        public static int bg_binghuo_end = 0x7f06003a;
        public static int bg_binghuo_start = 0x7f06003b;
        public static int bg_border_ching = 0x7f06003c;
        public static int bg_border_grey = 0x7f06003d;
        public static int bg_border_orange = 0x7f06003e;
        public static int bg_coolblue_end = 0x7f06003f;
        public static int bg_coolblue_start = 0x7f060040;
        public static int bg_corner_qing = 0x7f060041;
        public static int bg_cy_end = 0x7f060042;
        public static int bg_cy_start = 0x7f060043;
        public static int bg_cyan = 0x7f060044;
        public static int bg_cyan_blue = 0x7f060045;
        public static int bg_gradient_center = 0x7f060046;
        public static int bg_gradient_end = 0x7f060047;
        public static int bg_gradient_start = 0x7f060048;
        public static int bg_green = 0x7f060049;
        public static int bg_grey = 0x7f06004a;
        public static int bg_hl_end = 0x7f06004b;
        public static int bg_hl_start = 0x7f06004c;
        public static int bg_hulan_end = 0x7f06004d;
        public static int bg_hulan_start = 0x7f06004e;
        public static int bg_jianbai = 0x7f06004f;
        public static int bg_liehuo_end = 0x7f060050;
        public static int bg_liehuo_start = 0x7f060051;
        public static int bg_m_yellow = 0x7f060052;
        public static int bg_mandarin_red = 0x7f060053;
        public static int bg_melody = 0x7f060054;
        public static int bg_mild_end = 0x7f060055;
        public static int bg_mild_start = 0x7f060056;
        public static int bg_mirage_end = 0x7f060057;
        public static int bg_mirage_start = 0x7f060058;
        public static int bg_ml_end = 0x7f060059;
        public static int bg_ml_start = 0x7f06005a;
        public static int bg_note_yellow_end = 0x7f06005b;
        public static int bg_note_yellow_start = 0x7f06005c;
        public static int bg_pale_yellow = 0x7f06005d;
        public static int bg_pink = 0x7f06005e;
        public static int bg_pink_light = 0x7f06005f;
        public static int bg_qs_end = 0x7f060060;
        public static int bg_qs_start = 0x7f060061;
        public static int bg_scooter_end = 0x7f060062;
        public static int bg_scooter_start = 0x7f060063;
        public static int bg_transparent_white = 0x7f060064;
        public static int bg_vice_city_end = 0x7f060065;
        public static int bg_vice_city_start = 0x7f060066;
        public static int bg_vip_trans = 0x7f060067;
        public static int bg_white = 0x7f060068;
        public static int bg_yg_end = 0x7f060069;
        public static int bg_yg_start = 0x7f06006a;
        public static int bg_yl_end = 0x7f06006b;
        public static int bg_yl_start = 0x7f06006c;
        public static int big_sentence_default_color = 0x7f06006d;
        public static int big_sentence_small_default_color = 0x7f06006e;
        public static int bilibili_hot_item_color = 0x7f06006f;
        public static int bilibili_hot_item_top_color = 0x7f060070;
        public static int black = 0x7f060071;
        public static int black_10 = 0x7f060072;
        public static int black_2 = 0x7f060073;
        public static int black_h = 0x7f060074;
        public static int black_m = 0x7f060075;
        public static int black_xh = 0x7f060076;
        public static int black_xxh = 0x7f060077;
        public static int blackgrey = 0x7f060078;
        public static int blue = 0x7f060079;
        public static int blue_70_alpha = 0x7f06007a;
        public static int blue_90_alpha = 0x7f06007b;
        public static int blue_dark = 0x7f06007c;
        public static int blue_dark_s = 0x7f06007d;
        public static int blue_h = 0x7f06007e;
        public static int blue_light = 0x7f06007f;
        public static int blue_m = 0x7f060080;
        public static int blue_xh = 0x7f060081;
        public static int bottom_nav_item_color = 0x7f060082;
        public static int bottom_nav_ripple = 0x7f060083;
        public static int btn_Background = 0x7f06008a;
        public static int card_title_textcolor = 0x7f060092;
        public static int category_chip_check_text_color = 0x7f060097;
        public static int category_chip_text_color = 0x7f060098;
        public static int channel_view_tip_edit_text_color = 0x7f06009b;
        public static int cheng = 0x7f06009c;
        public static int cheng_2 = 0x7f06009d;
        public static int cheng_3 = 0x7f06009e;
        public static int clock_sign_color = 0x7f06009f;
        public static int clock_zone_color = 0x7f0600a0;
        public static int club_category_chip_text = 0x7f0600a1;
        public static int club_cert_color = 0x7f0600a2;
        public static int club_font_icon_color = 0x7f0600a3;
        public static int club_hot_list_title_color = 0x7f0600a4;
        public static int club_my_coin_balance_bg = 0x7f0600a5;
        public static int colorAccent = 0x7f0600a6;
        public static int colorAccentDark = 0x7f0600a7;
        public static int colorAccentLight = 0x7f0600a8;
        public static int colorBlue2 = 0x7f0600a9;
        public static int colorControlNormal = 0x7f0600aa;
        public static int colorGray = 0x7f0600ab;
        public static int colorMenuIconControl = 0x7f0600ac;
        public static int colorPrimary = 0x7f0600ad;
        public static int colorPrimaryDark = 0x7f0600ae;
        public static int color_status = 0x7f0600af;
        public static int color_white = 0x7f0600b0;
        public static int crop_action_color = 0x7f0600b1;
        public static int crop_ratio_background = 0x7f0600b2;
        public static int crop_ratio_text = 0x7f0600b3;
        public static int custom_paycard_alipay_color = 0x7f0600b4;
        public static int custom_paycard_wechat_color = 0x7f0600b5;
        public static int dan_lan = 0x7f0600b6;
        public static int desktop_plan_index_text = 0x7f0600dd;
        public static int dy_hot_item_color = 0x7f0600e2;
        public static int dy_hot_item_top_color = 0x7f0600e3;
        public static int edge_activity_bg_color = 0x7f0600e4;
        public static int ele_color_brand = 0x7f0600e5;
        public static int ele_color_brand_border = 0x7f0600e6;
        public static int ele_color_brand_light = 0x7f0600e7;
        public static int ele_color_danger = 0x7f0600e8;
        public static int ele_color_info = 0x7f0600e9;
        public static int ele_color_success = 0x7f0600ea;
        public static int ele_color_text_place = 0x7f0600eb;
        public static int ele_color_text_primary = 0x7f0600ec;
        public static int ele_color_text_regular = 0x7f0600ed;
        public static int ele_color_warning = 0x7f0600ee;
        public static int energy_background_color = 0x7f0600ef;
        public static int fh = 0x7f0600f2;
        public static int fh_press = 0x7f0600f3;
        public static int gm_ref_palette_grey100 = 0x7f0600f6;
        public static int gray = 0x7f0600f7;
        public static int green_70_alpha = 0x7f0600f8;
        public static int green_80_alpha = 0x7f0600f9;
        public static int green_90_alpha = 0x7f0600fa;
        public static int green_apple = 0x7f0600fb;
        public static int green_apple_battery_empty = 0x7f0600fc;
        public static int green_apple_battery_end = 0x7f0600fd;
        public static int green_apple_battery_start = 0x7f0600fe;
        public static int green_h = 0x7f0600ff;
        public static int green_m = 0x7f060100;
        public static int green_xh = 0x7f060101;
        public static int grey_transparent_15 = 0x7f060102;
        public static int grey_transparent_45 = 0x7f060103;
        public static int grey_transparent_5 = 0x7f060104;
        public static int hash_tag_color = 0x7f060105;
        public static int hui = 0x7f060108;
        public static int hui_2 = 0x7f060109;
        public static int hui_a = 0x7f06010a;
        public static int hui_f6 = 0x7f06010b;
        public static int hui_f7 = 0x7f06010c;
        public static int hui_light = 0x7f06010d;
        public static int hui_light_80 = 0x7f06010e;
        public static int hui_title = 0x7f06010f;
        public static int ic_launcher_background = 0x7f060110;
        public static int ios_blue = 0x7f060111;
        public static int ios_hui = 0x7f060112;
        public static int item_text_color = 0x7f060113;
        public static int layout_zi_1 = 0x7f060114;
        public static int layout_zi_2 = 0x7f060115;
        public static int left_right_left_font_color = 0x7f060116;
        public static int left_right_right_font_color = 0x7f060117;
        public static int line_gery = 0x7f060118;
        public static int list_item_divider_color = 0x7f060119;
        public static int magic_font_red = 0x7f060387;
        public static int main_blue_light = 0x7f060388;
        public static int main_border_line_color = 0x7f060389;
        public static int main_layout_background = 0x7f06038a;
        public static int main_layout_background_white = 0x7f06038b;
        public static int main_title_color = 0x7f06038c;
        public static int member_center_font = 0x7f060431;
        public static int mention_color = 0x7f060432;
        public static int mw_accent_blue = 0x7f06046a;
        public static int mw_accent_green = 0x7f06046b;
        public static int mw_accent_orange = 0x7f06046c;
        public static int mw_accent_pink = 0x7f06046d;
        public static int mw_accent_purple = 0x7f06046e;
        public static int mw_accent_yellow = 0x7f06046f;
        public static int mw_brand_blue = 0x7f060470;
        public static int mw_capsule_text_unselected = 0x7f060471;
        public static int mw_card_border = 0x7f060472;
        public static int mw_content_title = 0x7f060473;
        public static int mw_divider = 0x7f060474;
        public static int mw_page_bg = 0x7f060475;
        public static int mw_status_bg = 0x7f060476;
        public static int mw_subtitle_gray = 0x7f060477;
        public static int mw_title_dark = 0x7f060478;
        public static int mw_weak_hint = 0x7f060479;
        public static int new_leftscreen_expandable_btn_text_color = 0x7f06047a;
        public static int night_white = 0x7f06047b;
        public static int note_main_color = 0x7f06047c;
        public static int note_view_background = 0x7f06047d;
        public static int p_web_orange = 0x7f060481;
        public static int palegoldenrod = 0x7f060482;
        public static int pp_color = 0x7f06048c;
        public static int press_entry_color = 0x7f06048e;
        public static int primary = 0x7f06048f;
        public static int primary_dark = 0x7f060490;
        public static int purple = 0x7f060499;
        public static int qing = 0x7f06049a;
        public static int radio_button_text_color = 0x7f06049b;
        public static int red = 0x7f06049c;
        public static int red_apple = 0x7f06049d;
        public static int red_calendar = 0x7f06049e;
        public static int red_h = 0x7f06049f;
        public static int red_m = 0x7f0604a0;
        public static int red_xh = 0x7f0604a1;
        public static int red_xh_transparent_20 = 0x7f0604a2;
        public static int search_box_dialog_btn_color = 0x7f0604a5;
        public static int search_box_google_border_color = 0x7f0604a6;
        public static int search_box_google_color = 0x7f0604a7;
        public static int search_box_label_primary = 0x7f0604a8;
        public static int search_box_label_second = 0x7f0604a9;
        public static int search_box_label_tv_second = 0x7f0604aa;
        public static int search_box_snow_color = 0x7f0604ab;
        public static int search_color = 0x7f0604ac;
        public static int selector_ai_segment_text = 0x7f0604b1;
        public static int selector_fund_text_press_color = 0x7f0604b2;
        public static int selector_main_bottom_tab_text = 0x7f0604b3;
        public static int selector_text_press_color = 0x7f0604b4;
        public static int set_item_text_color = 0x7f0604b5;
        public static int set_item_title_color = 0x7f0604b6;
        public static int setting_list_text_right = 0x7f0604b7;
        public static int start_color = 0x7f0604b8;
        public static int status_bar_color = 0x7f0604b9;
        public static int subTitleColor = 0x7f0604ba;
        public static int tab_bg_normal = 0x7f0604c2;
        public static int tab_bg_selected = 0x7f0604c3;
        public static int tab_text_normal = 0x7f0604c4;
        public static int tab_text_selected = 0x7f0604c5;
        public static int tagColor = 0x7f0604c6;
        public static int text_gray = 0x7f0604c7;
        public static int text_light_gray = 0x7f0604c8;
        public static int text_text = 0x7f0604c9;
        public static int text_widget_preview_layout_color = 0x7f0604ca;
        public static int theme = 0x7f0604cb;
        public static int theme_accent = 0x7f0604cc;
        public static int theme_bg = 0x7f0604cd;
        public static int theme_primary = 0x7f0604ce;
        public static int theme_primary_dark = 0x7f0604cf;
        public static int tianlan = 0x7f0604d0;
        public static int tianlan_pressed = 0x7f0604d1;
        public static int tianlan_shen = 0x7f0604d2;
        public static int title_text = 0x7f0604d3;
        public static int to_do_line_color = 0x7f0604d4;
        public static int todo_accent = 0x7f0604d5;
        public static int todo_accent_pressed = 0x7f0604d6;
        public static int todo_chip_bg = 0x7f0604d7;
        public static int toolbar_menu_ic_color = 0x7f0604d8;
        public static int translucent_background = 0x7f0604db;
        public static int translucent_background_60 = 0x7f0604dc;
        public static int transparent_100 = 0x7f0604dd;
        public static int transparent_40 = 0x7f0604de;
        public static int transparent_50 = 0x7f0604df;
        public static int transparent_hui_2 = 0x7f0604e0;
        public static int transparent_hui_30 = 0x7f0604e1;
        public static int transparent_hui_40 = 0x7f0604e2;
        public static int transparent_hui_75 = 0x7f0604e3;
        public static int transparent_red = 0x7f0604e4;
        public static int transparent_white_20 = 0x7f0604e5;
        public static int transparent_white_true = 0x7f0604e6;
        public static int umeng_fb_color_btn_pressed = 0x7f0604e7;
        public static int vip_bg_color = 0x7f0604e8;
        public static int vip_coin_bg_color = 0x7f0604e9;
        public static int vip_coin_btn_bg_color = 0x7f0604ea;
        public static int vip_coin_btn_font_color = 0x7f0604eb;
        public static int vip_coin_font_color = 0x7f0604ec;
        public static int vip_font_color = 0x7f0604ed;
        public static int vip_font_color_light = 0x7f0604ee;
        public static int wb_hot_item_color = 0x7f0604ef;
        public static int wb_hot_item_top_color = 0x7f0604f0;
        public static int wb_hot_society_color = 0x7f0604f1;
        public static int wb_hot_star_color = 0x7f0604f2;
        public static int white = 0x7f0604f3;
        public static int white_dark_s = 0x7f0604f4;
        public static int white_hui = 0x7f0604f5;
        public static int white_transparent_20 = 0x7f0604f6;
        public static int white_transparent_30 = 0x7f0604f7;
        public static int white_transparent_50 = 0x7f0604f8;
        public static int white_transparent_60 = 0x7f0604f9;
        public static int white_transparent_80 = 0x7f0604fa;
        public static int white_transparent_90 = 0x7f0604fb;
        public static int widget_background = 0x7f0604fc;
        public static int widget_bg_img_tint = 0x7f0604fd;
        public static int widget_config_background = 0x7f0604fe;
        public static int widget_config_edit_text_normal = 0x7f0604ff;
        public static int widget_config_edit_text_tint = 0x7f060500;
        public static int widget_countdown_brown = 0x7f060501;
        public static int widget_countdown_top_blue = 0x7f060502;
        public static int widget_date_brown = 0x7f060503;
        public static int widget_ow_label_color = 0x7f060504;
        public static int wooden_fish_text_dark_color = 0x7f060505;
        public static int wooden_fish_text_dark_color2 = 0x7f060506;
        public static int wooden_fish_text_light_color = 0x7f060507;
        public static int yellow_line_color = 0x7f060508;
        public static int zh_hot_item_color = 0x7f060509;
        public static int zh_hot_item_top_color = 0x7f06050a;
        public static int zuiapps_upgrade_sdk_sure = 0x7f06050b;

        private color() {}
    }

    public static final class drawable {
        public static int layout_bg_gradient_note_yellow=0x7f080352;
        public static int layout_bg_gradient_tag_note_yellow=0x7f080353;
        public static int layout_bg_gradient_yl=0x7f080354;
        public static int layout_bg_gradient_yy=0x7f080355;
        public static int layout_bg_green_border=0x7f080356;
        public static int layout_bg_grey_border=0x7f080357;
        public static int layout_bg_member_top_round=0x7f080358;
        public static int layout_bg_orange_border=0x7f080359;
        public static int layout_bg_red_border=0x7f08035a;
        public static int layout_bg_search_translucent_grey=0x7f08035b;
        public static int layout_bg_search_widget_shadow_24=0x7f08035c;
        public static int layout_bg_search_widget_shadow_tran_24=0x7f08035d;
        public static int layout_bg_search_widget_snow=0x7f08035e;
        public static int layout_bg_va_wave_blue=0x7f08035f;
        public static int layout_bg_va_wave_green=0x7f080360;
        public static int layout_bg_va_wave_red=0x7f080361;
        public static int layout_bg_va_wave_yellow=0x7f080362;
        public static int layout_bg_vip_golden_round=0x7f080363;
        public static int layout_bg_white_shadow_border=0x7f080364;
        public static int layout_bg_y_pink=0x7f080365;
        public static int layout_bg_y_pink_2=0x7f080366;
        public static int layout_bg_y_text_trans_white=0x7f080367;
        public static int layout_blackground_amin_y=0x7f080368;
        public static int layout_blackground_coolblues_y=0x7f080369;
        public static int layout_blackground_endless_river_y=0x7f08036a;
        public static int layout_blackground_gradient_anlv=0x7f08036b;
        public static int layout_blackground_gradient_cy=0x7f08036c;
        public static int layout_blackground_gradient_hl=0x7f08036d;
        public static int layout_blackground_gradient_hulan=0x7f08036e;
        public static int layout_blackground_gradient_ml=0x7f08036f;
        public static int layout_blackground_gradient_mt=0x7f080370;
        public static int layout_blackground_gradient_qm=0x7f080371;
        public static int layout_blackground_gradient_qs=0x7f080372;
        public static int layout_blackground_gradient_y=0x7f080373;
        public static int layout_blackground_gradient_yg=0x7f080374;
        public static int layout_blackground_gradient_zn=0x7f080375;
        public static int layout_blackground_mild_y=0x7f080376;
        public static int layout_blackground_mirage=0x7f080377;
        public static int layout_blackground_mirage_y=0x7f080378;
        public static int layout_blackground_scooter=0x7f080379;
        public static int layout_blackground_scooter_y=0x7f08037a;
        public static int layout_blackground_transparent_white_y=0x7f08037b;
        public static int layout_blackground_vicecity=0x7f08037c;
        public static int layout_blackground_y_b_with_border=0x7f08037d;
        public static int layout_blackground_y_black=0x7f08037e;
        public static int layout_blackground_y_blue=0x7f08037f;
        public static int layout_blackground_y_btn_d=0x7f080380;
        public static int layout_blackground_y_btn_l=0x7f080381;
        public static int layout_blackground_y_fh=0x7f080382;
        public static int layout_blackground_y_ls=0x7f080383;
        public static int layout_blackground_y_p_web_orange=0x7f080384;
        public static int layout_btn_bg_transparent_gary_50_normal=0x7f080385;
        public static int layout_btn_bg_transparent_gary_50_normal_fillet=0x7f080386;
        public static int layout_btn_bg_transparent_gary_50_press_fillet=0x7f080387;
        public static int layout_press_background_transparent=0x7f080388;
        public static int layout_press_background_white_grey=0x7f080389;
        public static int layout_round_horizontal_line=0x7f08038a;
        public static int layout_theme_page_bg=0x7f08038b;
        public static int lift_on_touch=0x7f08038c;
        public static int light_star_30=0x7f08038d;
        public static int line_top_bottom_gray=0x7f08038e;
        public static int list_checkbox=0x7f08038f;
        public static int list_checkbox_off=0x7f080390;
        public static int list_checkbox_on=0x7f080391;
        public static int list_checkbox_selected=0x7f080392;
        public static int list_checkbox_selected_nopress=0x7f080393;
        public static int loading_ios=0x7f080394;
        public static int loading_large_rotate_000=0x7f080395;
        public static int loading_large_rotate_001=0x7f080396;
        public static int loading_large_rotate_002=0x7f080397;
        public static int loading_large_rotate_003=0x7f080398;
        public static int loading_large_rotate_004=0x7f080399;
        public static int loading_large_rotate_005=0x7f08039a;
        public static int loading_large_rotate_006=0x7f08039b;
        public static int loading_large_rotate_007=0x7f08039c;
        public static int loading_large_rotate_008=0x7f08039d;
        public static int loading_large_rotate_009=0x7f08039e;
        public static int loading_large_rotate_010=0x7f08039f;
        public static int loading_large_rotate_011=0x7f0803a0;
        public static int loading_large_rotate_012=0x7f0803a1;
        public static int loading_large_rotate_013=0x7f0803a2;
        public static int loading_large_rotate_014=0x7f0803a3;
        public static int loading_large_rotate_015=0x7f0803a4;
        public static int loading_large_rotate_016=0x7f0803a5;
        public static int loading_large_rotate_017=0x7f0803a6;
        public static int loading_large_rotate_018=0x7f0803a7;
        public static int loading_large_rotate_019=0x7f0803a8;
        public static int loading_large_rotate_020=0x7f0803a9;
        public static int loading_large_rotate_021=0x7f0803aa;
        public static int loading_large_rotate_022=0x7f0803ab;
        public static int loading_large_rotate_023=0x7f0803ac;
        public static int loading_large_rotate_024=0x7f0803ad;
        public static int loading_large_rotate_025=0x7f0803ae;
        public static int loading_large_rotate_026=0x7f0803af;
        public static int loading_large_rotate_027=0x7f0803b0;
        public static int loading_large_rotate_028=0x7f0803b1;
        public static int loading_large_rotate_029=0x7f0803b2;
        public static int loading_large_rotate_030=0x7f0803b3;
        public static int loading_large_rotate_031=0x7f0803b4;
        public static int loading_large_rotate_032=0x7f0803b5;
        public static int loading_large_rotate_033=0x7f0803b6;
        public static int loading_large_rotate_034=0x7f0803b7;
        public static int loading_large_rotate_035=0x7f0803b8;
        public static int loading_large_rotate_036=0x7f0803b9;
        public static int loading_large_rotate_037=0x7f0803ba;
        public static int loading_large_rotate_038=0x7f0803bb;
        public static int loading_large_rotate_039=0x7f0803bc;
        public static int loading_large_rotate_040=0x7f0803bd;
        public static int loading_large_rotate_041=0x7f0803be;
        public static int loading_large_rotate_042=0x7f0803bf;
        public static int loading_large_rotate_043=0x7f0803c0;
        public static int loading_large_rotate_044=0x7f0803c1;
        public static int loading_large_rotate_045=0x7f0803c2;
        public static int loading_large_rotate_046=0x7f0803c3;
        public static int loading_large_rotate_047=0x7f0803c4;
        public static int loading_large_rotate_048=0x7f0803c5;
        public static int loading_large_rotate_049=0x7f0803c6;
        public static int loading_large_rotate_050=0x7f0803c7;
        public static int loading_large_rotate_051=0x7f0803c8;
        public static int loading_large_rotate_052=0x7f0803c9;
        public static int loading_large_rotate_053=0x7f0803ca;
        public static int loading_large_rotate_054=0x7f0803cb;
        public static int loading_large_rotate_055=0x7f0803cc;
        public static int loading_large_rotate_056=0x7f0803cd;
        public static int loading_large_rotate_057=0x7f0803ce;
        public static int loading_large_rotate_058=0x7f0803cf;
        public static int loading_large_rotate_059=0x7f0803d0;
        public static int loading_large_rotate_060=0x7f0803d1;
        public static int loading_large_rotate_061=0x7f0803d2;
        public static int loading_large_rotate_062=0x7f0803d3;
        public static int loading_large_rotate_063=0x7f0803d4;
        public static int loading_large_rotate_064=0x7f0803d5;
        public static int loading_large_rotate_065=0x7f0803d6;
        public static int loading_large_rotate_066=0x7f0803d7;
        public static int loading_large_rotate_067=0x7f0803d8;
        public static int loading_large_rotate_068=0x7f0803d9;
        public static int loading_large_rotate_069=0x7f0803da;
        public static int loading_large_rotate_070=0x7f0803db;
        public static int loading_large_rotate_071=0x7f0803dc;
        public static int loading_large_rotate_072=0x7f0803dd;
        public static int loading_large_rotate_073=0x7f0803de;
        public static int loading_large_rotate_074=0x7f0803df;
        public static int loading_large_rotate_075=0x7f0803e0;
        public static int loading_large_rotate_076=0x7f0803e1;
        public static int loading_large_rotate_077=0x7f0803e2;
        public static int loading_large_rotate_078=0x7f0803e3;
        public static int loading_large_rotate_079=0x7f0803e4;
        public static int loading_large_rotate_080=0x7f0803e5;
        public static int loading_large_rotate_081=0x7f0803e6;
        public static int loading_large_rotate_082=0x7f0803e7;
        public static int loading_large_rotate_083=0x7f0803e8;
        public static int loading_large_rotate_084=0x7f0803e9;
        public static int loading_large_rotate_085=0x7f0803ea;
        public static int loading_large_rotate_086=0x7f0803eb;
        public static int loading_large_rotate_087=0x7f0803ec;
        public static int loading_large_rotate_088=0x7f0803ed;
        public static int loading_large_rotate_089=0x7f0803ee;
        public static int loading_large_rotate_090=0x7f0803ef;
        public static int loading_large_rotate_091=0x7f0803f0;
        public static int loading_large_rotate_092=0x7f0803f1;
        public static int loading_large_rotate_093=0x7f0803f2;
        public static int loading_large_rotate_094=0x7f0803f3;
        public static int loading_large_rotate_095=0x7f0803f4;
        public static int loading_large_rotate_096=0x7f0803f5;
        public static int loading_large_rotate_097=0x7f0803f6;
        public static int loading_large_rotate_098=0x7f0803f7;
        public static int loading_large_rotate_099=0x7f0803f8;
        public static int loading_large_rotate_100=0x7f0803f9;
        public static int loading_large_rotate_101=0x7f0803fa;
        public static int loading_large_rotate_102=0x7f0803fb;
        public static int loading_large_rotate_103=0x7f0803fc;
        public static int loading_large_rotate_104=0x7f0803fd;
        public static int loading_large_rotate_105=0x7f0803fe;
        public static int loading_large_rotate_106=0x7f0803ff;
        public static int loading_large_rotate_107=0x7f080400;
        public static int loading_large_rotate_108=0x7f080401;
        public static int loading_large_rotate_109=0x7f080402;
        public static int loading_large_rotate_110=0x7f080403;
        public static int loading_large_rotate_111=0x7f080404;
        public static int loading_large_rotate_112=0x7f080405;
        public static int loading_large_rotate_113=0x7f080406;
        public static int loading_large_rotate_114=0x7f080407;
        public static int loading_large_rotate_115=0x7f080408;
        public static int loading_large_rotate_116=0x7f080409;
        public static int loading_large_rotate_117=0x7f08040a;
        public static int loading_large_rotate_118=0x7f08040b;
        public static int loading_large_rotate_119=0x7f08040c;
        public static int lock_icon_120=0x7f08040d;
        public static int lock_icon_48=0x7f08040e;
        public static int login_button_style=0x7f08040f;
        public static int login_more_up=0x7f080410;
        public static int magic_ball_wred_80=0x7f080434;
        public static int magic_button_blue=0x7f080435;
        public static int magic_button_vip=0x7f080436;
        public static int magic_note_icon=0x7f080437;
        public static int magic_todo_icon=0x7f080438;
        public static int main_layout_item_background=0x7f080439;
        public static int meituan_ccm=0x7f080467;
        public static int meituan_ccm_2=0x7f080468;
        public static int meituan_scan_enable=0x7f080469;
        public static int meituan_sys_2=0x7f08046a;
        public static int member_benefits_icon_80=0x7f08046b;
        public static int member_hold_icon_48=0x7f08046c;
        public static int metro_ddm_2=0x7f08046d;
        public static int metro_qr_code=0x7f08046e;
        public static int mini_back=0x7f08046f;
        public static int money_icon_48=0x7f080470;
        public static int new_leftscreen_card_bg=0x7f080498;
        public static int new_leftscreen_card_bg_clickable=0x7f080499;
        public static int new_leftscreen_card_bg_pressed=0x7f08049a;
        public static int new_leftscreen_grid_item_bg=0x7f08049b;
        public static int new_leftscreen_grid_item_bg_pressed=0x7f08049c;
        public static int next=0x7f08049d;
        public static int next_checked=0x7f08049e;
        public static int next_icon=0x7f08049f;
        public static int next_icon_50=0x7f0804a0;
        public static int next_white=0x7f0804a1;
        public static int note_icon_64=0x7f0804a2;
        public static int off_work_1=0x7f0804b0;
        public static int off_work_2=0x7f0804b1;
        public static int on_work_1=0x7f0804b2;
        public static int on_work_2=0x7f0804b3;
        public static int pause=0x7f0804b4;
        public static int pause_checked=0x7f0804b5;
        public static int pause_icon=0x7f0804b6;
        public static int pause_white=0x7f0804b7;
        public static int pickup=0x7f0804b8;
        public static int pl_button_style=0x7f0804b9;
        public static int play=0x7f0804ba;
        public static int play_checked=0x7f0804bb;
        public static int play_icon=0x7f0804bc;
        public static int play_icon_120=0x7f0804bd;
        public static int play_white=0x7f0804be;
        public static int progress_bar_circle=0x7f0804c0;
        public static int progress_bar_horizontal=0x7f0804c1;
        public static int progress_desktop_plan=0x7f0804c2;
        public static int progressbar_drawable_battery=0x7f0804c3;
        public static int progressbar_drawable_battery_block=0x7f0804c4;
        public static int progressbar_drawable_battery_ios=0x7f0804c5;
        public static int progressbar_drawable_battery_vertical=0x7f0804c6;
        public static int progressbar_drawable_blue=0x7f0804c7;
        public static int progressbar_drawable_countdown_white=0x7f0804c8;
        public static int progressbar_drawable_countdown_widget_item=0x7f0804c9;
        public static int progressbar_drawable_countdown_widget_item_trans=0x7f0804ca;
        public static int progressbar_drawable_countdown_widget_radius=0x7f0804cb;
        public static int progressbar_drawable_green=0x7f0804cc;
        public static int progressbar_drawable_horizontal_left_white=0x7f0804cd;
        public static int progressbar_drawable_music_white=0x7f0804ce;
        public static int progressbar_loading_magic=0x7f0804cf;
        public static int qq_icon_100=0x7f0804d0;
        public static int quick_shortcut_icon=0x7f0804d1;
        public static int quickpay_widget_style=0x7f0804d2;
        public static int radio=0x7f0804d3;
        public static int radio_button=0x7f0804d4;
        public static int radio_button_checked=0x7f0804d5;
        public static int radio_button_normal=0x7f0804d6;
        public static int radio_button_normal_white=0x7f0804d7;
        public static int radio_button_white_border=0x7f0804d8;
        public static int radio_on=0x7f0804d9;
        public static int record_icon_48=0x7f0804da;
        public static int right=0x7f0804db;
        public static int ripple_bg=0x7f0804dc;
        public static int round_eye_24=0x7f0804dd;
        public static int round_save_24=0x7f0804de;
        public static int rounded_award_star_24_blue=0x7f0804df;
        public static int rss_default_cover_ios_tech_2=0x7f0804e0;
        public static int rss_default_cover_square=0x7f0804e1;
        public static int s_123_1=0x7f0804e2;
        public static int s_123_10=0x7f0804e3;
        public static int s_123_11=0x7f0804e4;
        public static int s_123_12=0x7f0804e5;
        public static int s_123_2=0x7f0804e6;
        public static int s_123_3=0x7f0804e7;
        public static int s_123_4=0x7f0804e8;
        public static int s_123_5=0x7f0804e9;
        public static int s_123_6=0x7f0804ea;
        public static int s_123_7=0x7f0804eb;
        public static int s_123_8=0x7f0804ec;
        public static int s_123_9=0x7f0804ed;
        public static int s_360_1=0x7f0804ee;
        public static int s_360_10=0x7f0804ef;
        public static int s_360_11=0x7f0804f0;
        public static int s_360_12=0x7f0804f1;
        public static int s_360_2=0x7f0804f2;
        public static int s_360_3=0x7f0804f3;
        public static int s_360_4=0x7f0804f4;
        public static int s_360_5=0x7f0804f5;
        public static int s_360_6=0x7f0804f6;
        public static int s_360_7=0x7f0804f7;
        public static int s_360_8=0x7f0804f8;
        public static int s_360_9=0x7f0804f9;
        public static int sc_button_style=0x7f0804fa;
        public static int search_bg=0x7f0804fb;
        public static int seekbar_progress_music=0x7f0804fc;
        public static int seekbar_thumb_music=0x7f0804fd;
        public static int selector_ai_segment_background=0x7f0804fe;
        public static int selector_ai_selection_item_background=0x7f0804ff;
        public static int selector_btn_search_clear_text_right=0x7f080500;
        public static int selector_edge_style_option_dark=0x7f080501;
        public static int selector_item_bg=0x7f080502;
        public static int selector_led_option_item=0x7f080503;
        public static int send_button_style=0x7f080505;
        public static int sentence_del_icon=0x7f080506;
        public static int sentence_edit_icon=0x7f080507;
        public static int sentence_icon_144=0x7f080508;
        public static int sentence_search_icon=0x7f080509;
        public static int set_icon_80=0x7f08050a;
        public static int setting=0x7f08050b;
        public static int shape_circle_dot=0x7f08050c;
        public static int shape_corner=0x7f08050d;
        public static int shape_corner_white_transparent=0x7f08050e;
        public static int shape_corner_white_transparent_30=0x7f08050f;
        public static int shape_layout_background_bubble=0x7f080510;
        public static int shape_off_work_card_bg=0x7f080511;
        public static int shape_red_dot=0x7f080512;
        public static int shape_search_app_bg_yj=0x7f080513;
        public static int shortcut_to_icon_48=0x7f080514;
        public static int sign_icon_white_80=0x7f080515;
        public static int smile_icon_150=0x7f080516;
        public static int snow_flake=0x7f080517;
        public static int star_green=0x7f080518;
        public static int star_icon_50=0x7f080519;
        public static int star_recommend_icon=0x7f08051a;
        public static int std_button_style=0x7f08051b;
        public static int stop_icon_120=0x7f08051c;
        public static int style_icon_50=0x7f08051d;
        public static int success_icon_150=0x7f08051e;
        public static int sun_appusage_datail_widget_preview_image=0x7f08051f;
        public static int sun_appusage_widget_preview_image=0x7f080520;
        public static int sun_bigsentence_widght_preview_image=0x7f080521;
        public static int sun_countdown_list_widget_preview_image=0x7f080522;
        public static int sun_countdown_widght_preview_image=0x7f080523;
        public static int sun_img_widght_preview_image=0x7f080524;
        public static int sun_interest_air_widget_preview_image=0x7f080525;
        public static int sun_magic_widget_color_os_preview_image=0x7f080526;
        public static int sun_magic_widget_preview_miui=0x7f080527;
        public static int sun_note_widght_preview_image=0x7f080528;
        public static int sun_ota_logo=0x7f080529;
        public static int sun_recommend_app_widght_preview_image=0x7f08052a;
        public static int sun_sign_widght_preview_image=0x7f08052b;
        public static int sun_text_widght_preview_image=0x7f08052c;
        public static int sun_todo_widght_preview_image=0x7f08052d;
        public static int sun_todo_widght_preview_image_31=0x7f08052e;
        public static int sun_wb_hot_widget_preview_image=0x7f08052f;
        public static int sun_web_icon=0x7f080530;
        public static int sx_button_style=0x7f080531;
        public static int sx_icon_100=0x7f080532;
        public static int tag_bg=0x7f080533;
        public static int thank_icon_100=0x7f080535;
        public static int theme0=0x7f080536;
        public static int theme2=0x7f080537;
        public static int theme3=0x7f080538;
        public static int theme4=0x7f080539;
        public static int theme5=0x7f08053a;
        public static int tj_icon_72_blue=0x7f08053b;
        public static int tj_icon_72_h=0x7f08053c;
        public static int transparent=0x7f08053f;
        public static int true_icon_80=0x7f080540;
        public static int true_icon_green=0x7f080541;
        public static int ts_button_style=0x7f080542;
        public static int ts_icon_100=0x7f080543;
        public static int underline=0x7f080544;
        public static int unionpay_ccm=0x7f080545;
        public static int unionpay_ccm_2=0x7f080546;
        public static int unionpay_fk_2=0x7f080547;
        public static int unionpay_pay_enable=0x7f080548;
        public static int unionpay_scan_enable=0x7f080549;
        public static int unionpay_sys_2=0x7f08054a;
        public static int va_wave_blue=0x7f08054b;
        public static int va_wave_green=0x7f08054c;
        public static int va_wave_red=0x7f08054d;
        public static int va_wave_yellow=0x7f08054e;
        public static int web_snapshot_widget_vector=0x7f08054f;
        public static int wechat_collect_enable=0x7f080550;
        public static int wechat_health_code_ic=0x7f080551;
        public static int wechat_health_code_ic_2=0x7f080552;
        public static int wechat_me_enable=0x7f080553;
        public static int wechat_pay_disable=0x7f080554;
        public static int wechat_pay_enable=0x7f080555;
        public static int wechat_scan_disable=0x7f080556;
        public static int wechat_scan_enable=0x7f080557;
        public static int wechat_sq_enable=0x7f080558;
        public static int wechat_wdewm_2=0x7f080559;
        public static int weibo_icon_100=0x7f08055a;
        public static int wheel=0x7f08055b;
        public static int white_rounded_background=0x7f08055c;
        public static int widget_default_round_clip=0x7f08055d;
        public static int widget_preview_battery_info_img=0x7f08055e;
        public static int widget_preview_car_traffic_img=0x7f08055f;
        public static int widget_preview_clipboard_list_img=0x7f080560;
        public static int widget_preview_hot_list_img=0x7f080561;
        public static int widget_preview_large_folder_img=0x7f080562;
        public static int widget_preview_medal_img=0x7f080563;
        public static int widget_preview_notice_box_img=0x7f080564;
        public static int widget_preview_simulation_talk_img=0x7f080565;
        public static int widget_preview_storage_info_img=0x7f080566;
        public static int widget_preview_today_step_img=0x7f080567;
        public static int widget_preview_weather_img=0x7f080568;
        public static int widget_preview_x_img=0x7f080569;
        public static int wx_fk_2=0x7f08056a;
        public static int wx_sk_2=0x7f08056b;
        public static int wx_sys_2=0x7f08056c;
        public static int y_shape=0x7f08056d;

        private drawable() {}
    }

    public static final class id {
        public static int LinearLayout=0x7f09000a;
        public static int abiw_background_color_set_layout=0x7f090017;
        public static int abiw_bg_preview_v=0x7f090018;
        public static int abiw_choose_activity_v=0x7f090019;
        public static int abiw_click_open_app_box=0x7f09001a;
        public static int abiw_click_refresht_cb=0x7f09001b;
        public static int abiw_font_color_preview_v=0x7f09001c;
        public static int abiw_font_color_set_layout=0x7f09001d;
        public static int abiw_icon_set_layout=0x7f09001e;
        public static int abiw_show_unit_cb=0x7f09001f;
        public static int abiw_small_font_color_preview_v=0x7f090020;
        public static int abiw_small_font_color_set_layout=0x7f090021;
        public static int abiw_tip_tv=0x7f090022;
        public static int abiw_type_dy_cb=0x7f090023;
        public static int abiw_type_gl_cb=0x7f090024;
        public static int abiw_type_jk_cb=0x7f090025;
        public static int abiw_type_js_cb=0x7f090026;
        public static int abiw_type_wd_cb=0x7f090027;
        public static int about_item=0x7f090028;
        public static int abs_t1=0x7f09002a;
        public static int abs_t2=0x7f09002b;
        public static int abs_text_iv=0x7f09002c;
        public static int ac_search_input_v=0x7f09002d;
        public static int acc_gridview=0x7f09002e;
        public static int accessibility_lock_swi=0x7f090051;
        public static  int fcwt_fragment_container=0x7f09049e;
        public static  int fd_showCode=0x7f09049f;
        public static  int fd_userpass=0x7f0904a0;
        public static  int fd_userpass_again=0x7f0904a1;
        public static  int fd_vercode=0x7f0904a2;
        public static  int file_icon=0x7f0904a3;
        public static  int file_path=0x7f0904a4;
        public static  int file_selector_view=0x7f0904a5;
        public static  int file_size_tv=0x7f0904a6;
        public static  int fillet_layout=0x7f0904ae;
        public static  int fillet_seekbar=0x7f0904af;
        public static  int fillet_seekbar_text=0x7f0904b0;
        public static  int filter_app_show_tv=0x7f0904b1;
        public static  int filter_keyword_dt=0x7f0904b2;
        public static  int filter_keyword_et=0x7f0904b3;
        public static  int filter_user_radio=0x7f0904b4;
        public static  int find_mypass_btn=0x7f0904b5;
        public static  int find_mypass_left_btn=0x7f0904b6;
        public static  int find_mypass_right_btn=0x7f0904b7;
        public static  int fish_iv=0x7f0904b8;
        public static  int fish_layout=0x7f0904b9;
        public static  int fiv=0x7f0904c0;
        public static  int fl_action_container=0x7f0904c2;
        public static  int fl_icon_container=0x7f0904c3;
        public static  int flash_breathe_btn=0x7f0904c4;
        public static  int flash_flow_btn=0x7f0904c5;
        public static  int flash_frame_rate_item=0x7f0904c6;
        public static  int flash_more_btn=0x7f0904c7;
        public static  int flip_btn=0x7f0904cc;
        public static  int flip_horizontal_option_btn=0x7f0904cd;
        public static  int flip_vertical_option_btn=0x7f0904ce;
        public static  int float_mode=0x7f0904cf;
        public static  int fo_file_selector_view=0x7f0904d1;
        public static  int follow_btn=0x7f0904d2;
        public static  int follow_list_view=0x7f0904d3;
        public static  int follow_refresh_layout=0x7f0904d4;
        public static  int follow_tv=0x7f0904d5;
        public static  int font_1_color_layout=0x7f0904d6;
        public static  int font_1_color_preview_v=0x7f0904d7;
        public static  int font_1_color_set_layout=0x7f0904d8;
        public static  int font_1_color_tv=0x7f0904d9;
        public static  int font_1_display_cb=0x7f0904da;
        public static  int font_2_color_layout=0x7f0904db;
        public static  int font_2_color_preview_v=0x7f0904dc;
        public static  int font_2_color_set_layout=0x7f0904dd;
        public static  int font_2_color_tv=0x7f0904de;
        public static  int font_3_color_preview_v=0x7f0904df;
        public static  int font_3_color_set_layout=0x7f0904e0;
        public static  int font_4_color_preview_v=0x7f0904e1;
        public static  int font_4_color_set_layout=0x7f0904e2;
        public static  int font_5_color_preview_v=0x7f0904e3;
        public static  int font_5_color_set_layout=0x7f0904e4;
        public static  int font_6_color_preview_v=0x7f0904e5;
        public static  int font_6_color_set_layout=0x7f0904e6;
        public static  int font_color_2_layout=0x7f0904e7;
        public static  int font_color_item=0x7f0904e8;
        public static  int font_color_layout=0x7f0904e9;
        public static  int font_color_preview_v_3=0x7f0904ea;
        public static  int font_color_set_layout=0x7f0904eb;
        public static  int font_color_set_layout_3=0x7f0904ec;
        public static  int font_size_1_seekbar=0x7f0904ed;
        public static  int font_size_1_tv=0x7f0904ee;
        public static  int font_size_2_seekbar=0x7f0904ef;
        public static  int font_size_2_tv=0x7f0904f0;
        public static  int font_size_increase_item=0x7f0904f1;
        public static  int font_size_item=0x7f0904f2;
        public static  int font_size_item_2=0x7f0904f3;
        public static  int font_size_lyric_seekbar=0x7f0904f4;
        public static  int font_size_lyric_tv=0x7f0904f5;
        public static  int fontsize_layout=0x7f0904f6;
        public static  int fontsize_seekbar=0x7f0904f7;
        public static  int fontsize_seekbar_text=0x7f0904f8;
        public static  int fp_mail_vercode=0x7f0904fa;
        public static  int fp_mail_verification_btn=0x7f0904fb;
        public static  int fp_userNo=0x7f0904fc;
        public static  int fragment_view=0x7f0904fe;
        public static  int frameTheme=0x7f0904ff;
        public static  int frame_bg=0x7f090500;
        public static  int friday_card=0x7f090501;
        public static  int friday_label_tv=0x7f090502;
        public static  int friday_num_tv=0x7f090503;
        public static  int friday_unit_tv=0x7f090504;
        public static  int from_fontsize_layout=0x7f090505;
        public static  int from_fontsize_seekbar=0x7f090506;
        public static  int from_fontsize_seekbar_text=0x7f090507;
        public static  int from_iv=0x7f090508;
        public static  int from_layout=0x7f090509;
        public static  int from_tv=0x7f09050a;
        public static  int fu_rb1=0x7f09050c;
        public static  int fu_rb2=0x7f09050d;
        public static  int fu_rb3=0x7f09050e;
        public static  int fu_rb4=0x7f09050f;
        public static  int funSwitch=0x7f090511;
        public static  int funTitle=0x7f090512;
        public static  int fun_layout=0x7f090513;
        public static  int fun_name=0x7f090514;
        public static  int fun_text=0x7f090515;
        public static  int gain_random_code_btn=0x7f090516;
        public static  int game_root=0x7f090517;
        public static  int game_web_view=0x7f090518;
        public static  int get_program_id_btn=0x7f09051a;
        public static  int githup_layout=0x7f09051d;
        public static  int go_web_btn=0x7f09051f;
        public static  int goals_tv=0x7f090520;
        public static  int group_preview_actions_layout=0x7f090526;
        public static  int gs_bg_cb=0x7f090529;
        public static  int guest_tv=0x7f09052a;
        public static  int hbi_banner_image=0x7f09052d;
        public static  int header_goals_tv=0x7f09052f;
        public static  int header_points_tv=0x7f090530;
        public static  int header_team_tv=0x7f090531;
        public static  int header_wdl_tv=0x7f090533;
        public static  int height_item=0x7f090534;
        public static  int help=0x7f090535;
        public static  int help_iv=0x7f090536;
        public static  int help_tv=0x7f090537;
        public static  int hidden_expired_item_cb=0x7f090539;
        public static  int hide_in_landscape_item=0x7f09053b;
        public static  int history_title=0x7f09053d;
        public static  int hlw_background_color_set_layout=0x7f09053e;
        public static  int hlw_browser_way_spinner=0x7f09053f;
        public static  int hlw_content_show_lines_seekbar=0x7f090540;
        public static  int hlw_content_show_lines_tv=0x7f090541;
        public static  int hlw_filter_keyword_dt=0x7f090542;
        public static  int hlw_font_size_seekbar=0x7f090543;
        public static  int hlw_font_size_tv=0x7f090544;
        public static  int hlw_personal_introduction_dt=0x7f090545;
        public static  int hlw_show_title_cb=0x7f090546;
        public static  int hlw_tip_tv=0x7f090547;
        public static  int hlw_title_lable_dt=0x7f090548;
        public static  int hmi_icon_image=0x7f090549;
        public static  int hmi_title_tv=0x7f09054a;
        public static  int hni_content_tv=0x7f09054b;
        public static  int hni_time_tv=0x7f09054c;
        public static  int hni_type_tv=0x7f09054d;
        public static  int holiday_card=0x7f09054e;
        public static  int holiday_label_tv=0x7f09054f;
        public static  int holiday_num_tv=0x7f090550;
        public static  int holiday_unit_tv=0x7f090551;
        public static  int home_tv=0x7f090554;
        public static  int horizontal=0x7f090556;
        public static  int hot_score_tv=0x7f090558;
        public static  int hot_tv=0x7f090559;
        public static  int hot_type_label_iv1=0x7f09055a;
        public static  int hot_type_label_iv2=0x7f09055b;
        public static  int hot_type_label_iv3=0x7f09055c;
        public static  int hot_type_label_iv4=0x7f09055d;
        public static  int hot_type_label_iv5=0x7f09055e;
        public static  int hot_type_label_tv1=0x7f09055f;
        public static  int hot_type_label_tv2=0x7f090560;
        public static  int hot_type_label_tv3=0x7f090561;
        public static  int hot_type_label_tv4=0x7f090562;
        public static  int hot_type_label_tv5=0x7f090563;
        public static  int hot_type_layout=0x7f090564;
        public static  int hot_type_layout_1=0x7f090565;
        public static  int hot_type_layout_2=0x7f090566;
        public static  int hot_type_layout_3=0x7f090567;
        public static  int hot_type_layout_4=0x7f090568;
        public static  int hot_type_layout_5=0x7f090569;
        public static  int hot_type_tv=0x7f09056a;
        public static  int hour=0x7f09056b;
        public static  int hour_tc=0x7f09056c;
        public static  int hour_tv_1=0x7f09056d;
        public static  int hour_tv_2=0x7f09056e;
        public static  int hour_tv_3=0x7f09056f;
        public static  int hour_tv_4=0x7f090570;
        public static  int hour_tv_5=0x7f090571;
        public static  int hour_tv_6=0x7f090572;
        public static  int iacd_add_tv=0x7f090574;
        public static  int iacd_close_tv=0x7f090575;
        public static  int iacd_curr_status_tv=0x7f090576;
        public static  int iacd_exit_tv=0x7f090577;
        public static  int iacd_ir_icon=0x7f090578;
        public static  int iacd_snow_tv=0x7f090579;
        public static  int iacd_sub_tv=0x7f09057a;
        public static  int iacd_sun_tv=0x7f09057b;
        public static  int iacd_tip_tv=0x7f09057c;
        public static  int icolor_view=0x7f090582;
        public static  int icon_bg_cb=0x7f090584;
        public static  int icon_color_layout=0x7f090585;
        public static  int icon_color_preview_v=0x7f090586;
        public static  int icon_iv=0x7f090589;
        public static  int icp_tv=0x7f09058a;
        public static  int icr_tv=0x7f09058b;
        public static  int icv_day_status_tv=0x7f09058c;
        public static  int icv_day_tv=0x7f09058d;
        public static  int icv_day_unit_tv=0x7f09058e;
        public static  int icv_layout=0x7f09058f;
        public static  int icv_name_tv=0x7f090590;
        public static  int icv_pin_iv=0x7f090591;
        public static  int icv_progress_pb=0x7f090592;
        public static  int icv_sureCircleView=0x7f090593;
        public static  int icv_today_progress_pb=0x7f090594;
        public static  int icv_year_progress_pb=0x7f090595;
        public static  int id_iv=0x7f090597;
        public static  int id_iv_1=0x7f090598;
        public static  int id_iv_10=0x7f090599;
        public static  int id_iv_2=0x7f09059a;
        public static  int id_iv_3=0x7f09059b;
        public static  int id_iv_4=0x7f09059c;
        public static  int id_iv_5=0x7f09059d;
        public static  int id_iv_6=0x7f09059e;
        public static  int id_iv_7=0x7f09059f;
        public static  int id_iv_8=0x7f0905a0;
        public static  int id_iv_9=0x7f0905a1;
        public static  int id_lv=0x7f0905a2;
        public static  int id_rb_activity=0x7f0905a3;
        public static  int id_rb_open_app=0x7f0905a4;
        public static  int id_rb_quick=0x7f0905a5;
        public static  int id_rb_sys=0x7f0905a6;
        public static  int id_rb_updated_sys=0x7f0905a7;
        public static  int id_rb_user=0x7f0905a8;
        public static  int id_rg=0x7f0905a9;
        public static  int id_tv=0x7f0905aa;
        public static  int id_tv_1=0x7f0905ab;
        public static  int id_tv_10=0x7f0905ac;
        public static  int id_tv_2=0x7f0905ad;
        public static  int id_tv_3=0x7f0905ae;
        public static  int id_tv_4=0x7f0905af;
        public static  int id_tv_5=0x7f0905b0;
        public static  int id_tv_6=0x7f0905b1;
        public static  int id_tv_7=0x7f0905b2;
        public static  int id_tv_8=0x7f0905b3;
        public static  int id_tv_9=0x7f0905b4;
        public static  int ied_blur_seekbar=0x7f0905b5;
        public static  int ied_blur_seekbar_text=0x7f0905b6;
        public static  int ied_fillet_seekbar=0x7f0905b7;
        public static  int ied_fillet_seekbar_text=0x7f0905b8;
        public static  int ied_iv=0x7f0905b9;
        public static  int ied_ok_tv=0x7f0905ba;
        public static  int ied_padding_seekbar=0x7f0905bb;
        public static  int ied_padding_seekbar_text=0x7f0905bc;
        public static  int ied_transparent_seekbar=0x7f0905bd;
        public static  int ied_transparent_seekbar_text=0x7f0905be;
        public static  int ied_undo_tv=0x7f0905bf;
        public static  int im_rb1=0x7f0905c3;
        public static  int im_rb2=0x7f0905c4;
        public static  int im_rb3=0x7f0905c5;
        public static  int im_rb4=0x7f0905c6;
        public static  int image_mode_radio=0x7f0905c8;
        public static  int image_preview=0x7f0905c9;
        public static  int img=0x7f0905ca;
        public static  int imgBackground=0x7f0905cb;
        public static  int imgColor1=0x7f0905cc;
        public static  int imgColor2=0x7f0905cd;
        public static  int imgColor3=0x7f0905ce;
        public static  int imgColor4=0x7f0905cf;
        public static  int imgColor5=0x7f0905d0;
        public static  int imgColor6=0x7f0905d1;
        public static  int imgEmoji=0x7f0905d2;
        public static  int imgTypeDot=0x7f0905d3;
        public static  int imgTypeHeart=0x7f0905d4;
        public static  int imgTypeflower=0x7f0905d5;
        public static  int imgTypesquare=0x7f0905d6;
        public static  int imgTypetriangle=0x7f0905d7;
        public static  int img_margin_seekbar=0x7f0905d8;
        public static  int img_margin_tv=0x7f0905d9;
        public static  int img_mode_three_hint_tv=0x7f0905da;
        public static  int imgsize_seekbar=0x7f0905db;
        public static  int imgsize_seekbar_text=0x7f0905dc;
        public static  int import_backup=0x7f0905de;
        public static  int import_config_tv=0x7f0905df;
        public static  int import_file_btn=0x7f0905e0;
        public static  int import_theme=0x7f0905e1;
        public static  int inb_img=0x7f0905e2;
        public static  int inb_mb_icon=0x7f0905e3;
        public static  int inb_name_tv=0x7f0905e4;
        public static  int inb_select_iv=0x7f0905e5;
        public static  int income_card=0x7f0905e7;
        public static  int income_label_tv=0x7f0905e8;
        public static  int income_num_tv=0x7f0905e9;
        public static  int income_unit_tv=0x7f0905ea;
        public static  int index_tv=0x7f0905ec;
        public static  int info_card_config_layout=0x7f0905ef;
        public static  int info_card_layout=0x7f0905f0;
        public static  int info_tv=0x7f0905f1;
        public static  int init_start_refresh_swi=0x7f0905f2;
        public static  int input_et=0x7f0905f3;
        public static  int input_history=0x7f0905f4;
        public static  int input_text_v=0x7f0905f5;
        public static  int input_tv=0x7f0905f6;
        public static  int inside_padding_item=0x7f0905f8;
        public static  int interaction_layout=0x7f0905f9;
        public static  int introduction_tv=0x7f0905fa;
        public static  int ir_match_brand_tv=0x7f0905fd;
        public static  int ir_match_cancel_tv=0x7f0905fe;
        public static  int ir_match_next_tv=0x7f0905ff;
        public static  int ir_match_progress_tv=0x7f090600;
        public static  int ir_match_resend_tv=0x7f090601;
        public static  int ir_match_yes_tv=0x7f090602;
        public static  int is_append_period_box=0x7f090603;
        public static  int is_auto_refresh=0x7f090604;
        public static  int is_click_copy_text=0x7f090605;
        public static  int is_click_more_box=0x7f090606;
        public static  int is_click_refresh=0x7f090607;
        public static  int is_go_song_page=0x7f090608;
        public static  int is_hide_time_box=0x7f090609;
        public static  int is_identity_url_item=0x7f09060a;
        public static  int is_push_spinner=0x7f09060c;
        public static  int is_recommend_system_app=0x7f09060d;
        public static  int is_show_appname=0x7f09060e;
        public static  int is_show_origin=0x7f09060f;
        public static  int is_show_origin_box=0x7f090610;
        public static  int is_show_origin_prefix=0x7f090611;
        public static  int is_show_slogan_box=0x7f090612;
        public static  int is_show_syys_box=0x7f090613;
        public static  int is_show_title=0x7f090614;
        public static  int is_show_xyys_box=0x7f090615;
        public static  int is_show_xzzs_box=0x7f090616;
        public static  int is_show_ztys_box=0x7f090617;
        public static  int is_speed_viewimage_box=0x7f090618;
        public static  int is_straight_row=0x7f090619;
        public static  int is_to_saver_box=0x7f09061a;
        public static  int is_username_gravity_box=0x7f09061b;
        public static  int isccl_cb=0x7f09061c;
        public static  int iscl_rb=0x7f09061d;
        public static  int isclickLock_box=0x7f09061e;
        public static  int isclickRing_box=0x7f09061f;
        public static  int isclick_box=0x7f090620;
        public static  int isclick_open_otherapp_box=0x7f090621;
        public static  int itcl_name_tv=0x7f090623;
        public static  int itemThemeEdlighting=0x7f090624;
        public static  int item_bottom=0x7f090625;
        public static  int item_cb=0x7f090626;
        public static  int item_complaint=0x7f090627;
        public static  int item_content_tv=0x7f090628;
        public static  int item_hint_tv=0x7f090629;
        public static  int item_icon_iv=0x7f09062a;
        public static  int item_img=0x7f09062b;
        public static  int item_layout=0x7f09062c;
        public static  int item_layout_1=0x7f09062d;
        public static  int item_layout_2=0x7f09062e;
        public static  int item_layout_3=0x7f09062f;
        public static  int item_layout_4=0x7f090630;
        public static  int item_layout_5=0x7f090631;
        public static  int item_line_bottom_tv=0x7f090632;
        public static  int item_line_top_tv=0x7f090633;
        public static  int item_name=0x7f090634;
        public static  int item_name_tv=0x7f090635;
        public static  int item_original_price_tv=0x7f090636;
        public static  int item_password=0x7f090637;
        public static  int item_price_tv=0x7f090638;
        public static  int item_resource_complaint=0x7f090639;
        public static  int item_resource_share=0x7f09063a;
        public static  int item_right_layout=0x7f09063b;
        public static  int item_root_layout=0x7f09063c;
        public static  int item_save_all_wallpapers=0x7f09063d;
        public static  int item_save_current_wallpaper=0x7f09063e;
        public static  int item_share_current_wallpaper=0x7f09063f;
        public static  int item_text=0x7f090640;
        public static  int item_time_tv=0x7f090641;
        public static  int item_title_tv=0x7f090642;
        public static  int iv_action=0x7f090644;
        public static  int iv_album_photo=0x7f090645;
        public static  int iv_app_icon=0x7f090646;
        public static  int iv_close=0x7f090648;
        public static  int iv_del=0x7f090649;
        public static  int iv_delete=0x7f09064a;
        public static  int iv_loading=0x7f09064b;
        public static  int iv_type_bg=0x7f09064c;
        public static  int iv_type_icon=0x7f09064d;
        public static  int iwl_category_tv=0x7f09064e;
        public static  int iwl_color_strip=0x7f09064f;
        public static  int iwl_desc_tv=0x7f090650;
        public static  int iwl_iv=0x7f090651;
        public static  int iwl_layout=0x7f090652;
        public static  int iwl_title_tv=0x7f090653;
        public static  int jztz_listview=0x7f090656;
        public static  int label_tv_1=0x7f090657;
        public static  int label_tv_2=0x7f090658;
        public static  int label_tv_3=0x7f090659;
        public static  int label_tv_4=0x7f09065a;
        public static  int label_tv_5=0x7f09065b;
        public static  int label_tv_6=0x7f09065c;
        public static  int lacc_add_variable_tv=0x7f09065e;
        public static  int lacc_choose_activity_tv=0x7f09065f;
        public static  int lacc_choose_bubble_layout=0x7f090660;
        public static  int lacc_choose_head_layout=0x7f090661;
        public static  int lacc_choose_preview_v=0x7f090662;
        public static  int lacc_click_open_app_cb=0x7f090663;
        public static  int lacc_switch_button=0x7f090664;
        public static  int lacc_switch_tv=0x7f090665;
        public static  int lacc_text_et=0x7f090666;
        public static  int last=0x7f090668;
        public static  int last_btn=0x7f090669;
        public static  int last_iv=0x7f09066a;
        public static  int launcher_list_spinner=0x7f09066b;
        public static  int lcbi_avatar_layout=0x7f09066d;
        public static  int lcbi_chat_layout=0x7f09066e;
        public static  int lcbi_content_tv=0x7f09066f;
        public static  int lcbi_personality_tv=0x7f090670;
        public static  int lcbi_time_tv=0x7f090671;
        public static  int lcbi_userhead_iv=0x7f090672;
        public static  int lccbi_content_l_tv=0x7f090673;
        public static  int lccbi_content_r_tv=0x7f090674;
        public static  int lccbi_layout=0x7f090675;
        public static  int lccbi_left_layout=0x7f090676;
        public static  int lccbi_right_layout=0x7f090677;
        public static  int lccbi_userhead_l_iv=0x7f090678;
        public static  int lccbi_userhead_r_iv=0x7f090679;
        public static  int lccbs_lv=0x7f09067a;
        public static  int lccd_gv=0x7f09067b;
        public static  int lccd_international_lv=0x7f09067c;
        public static  int lccd_label_tv=0x7f09067d;
        public static  int lccd_serarch_et=0x7f09067e;
        public static  int lccd_tab_layout=0x7f09067f;
        public static  int lcdts_rv=0x7f090680;
        public static  int led_background_iv=0x7f090681;
        public static  int led_danmaku_layout=0x7f090682;
        public static  int led_edge_view=0x7f090683;
        public static  int led_loading_pb=0x7f090684;
        public static  int led_preview_layout=0x7f090685;
        public static  int led_preview_root=0x7f090686;
        public static  int led_secondary_color_btn=0x7f090687;
        public static  int led_secondary_color_preview_v=0x7f090688;
        public static  int led_text_tv=0x7f090689;
        public static  int left_layout=0x7f09068c;
        public static  int left_right_margin_item=0x7f09068d;
        public static  int left_right_padding_input_v=0x7f09068e;
        public static  int left_tv=0x7f09068f;
        public static  int lfi_icon_image=0x7f090691;
        public static  int lfi_item_layout=0x7f090692;
        public static  int lfi_title_tv=0x7f090693;
        public static  int lfw_allow_empty_cell=0x7f090694;
        public static  int lfw_auto_font_color_cb=0x7f090695;
        public static  int lfw_background_color_set_layout=0x7f090696;
        public static  int lfw_bg_preview_v=0x7f090697;
        public static  int lfw_click_refresht_cb=0x7f090698;
        public static  int lfw_folder_type_spinner=0x7f090699;
        public static  int lfw_font_color_preview_v=0x7f09069a;
        public static  int lfw_font_color_set_layout=0x7f09069b;
        public static  int lfw_font_size_seekbar=0x7f09069c;
        public static  int lfw_font_size_zoom_tv=0x7f09069d;
        public static  int lfw_full_layout_cb=0x7f09069e;
        public static  int lfw_icon_background_set_layout=0x7f09069f;
        public static  int lfw_icon_bg_preview_v=0x7f0906a0;
        public static  int lfw_icon_fillet_seekbar=0x7f0906a1;
        public static  int lfw_icon_fillet_tv=0x7f0906a2;
        public static  int lfw_icon_left_pd_dt=0x7f0906a3;
        public static  int lfw_icon_max_size_seekbar=0x7f0906a4;
        public static  int lfw_icon_max_size_tv=0x7f0906a5;
        public static  int lfw_icon_preview_v=0x7f0906a6;
        public static  int lfw_icon_set_layout=0x7f0906a7;
        public static  int lfw_icon_top_pd_dt=0x7f0906a8;
        public static  int lfw_show_label_cb=0x7f0906a9;
        public static  int lfw_show_title_cb=0x7f0906aa;
        public static  int lfw_show_unit_cb=0x7f0906ab;
        public static  int lfw_small_font_color_preview_v=0x7f0906ac;
        public static  int lfw_small_font_color_set_layout=0x7f0906ad;
        public static  int lfw_time_type_spinner=0x7f0906ae;
        public static  int lfw_tip_tv=0x7f0906af;
        public static  int lfw_title_lable_dt=0x7f0906b0;
        public static  int lfw_widget_content_layout_p=0x7f0906b1;
        public static  int li_applytheme=0x7f0906b2;
        public static  int li_create_theme=0x7f0906b3;
        public static  int li_customizetheme=0x7f0906b4;
        public static  int license_et=0x7f0906b5;
        public static  int license_tv=0x7f0906b6;
        public static  int light_up_the_screen_item=0x7f0906b7;
        public static  int like_btn=0x7f0906b8;
        public static  int like_count_iv=0x7f0906b9;
        public static  int like_count_tv=0x7f0906ba;
        public static  int like_iv=0x7f0906bb;
        public static  int like_layout=0x7f0906bc;
        public static  int line_iv=0x7f0906bf;
        public static  int line_tv=0x7f0906c0;
        public static  int line_tv_1=0x7f0906c1;
        public static  int line_tv_2=0x7f0906c2;
        public static  int line_tv_3=0x7f0906c3;
        public static  int line_tv_4=0x7f0906c4;
        public static  int line_tv_5=0x7f0906c5;
        public static  int line_tv_6=0x7f0906c6;
        public static  int listView_note=0x7f0906c9;
        public static  int listView_to_do=0x7f0906ca;
        public static  int list_empty_tv=0x7f0906cb;

        private id() {}
    }

    public static final class string {
        public static int ai_service_busy=0x7f12006d;
        public static int ai_service_unavailable=0x7f12006e;
        public static int ai_show_input=0x7f12006f;
        public static int ai_show_personality=0x7f120070;
        public static int ai_thinking=0x7f120071;
        public static int ai_use_context=0x7f120072;
        public static int ai_web_search_member=0x7f120073;
        public static int aide_is_open=0x7f120074;
        public static int air_format=0x7f120075;
        public static int air_quality_format=0x7f120076;
        public static int air_widget_about=0x7f120077;
        public static int album_img_blur=0x7f120078;
        public static int album_img_corner=0x7f120079;
        public static int album_name=0x7f12007a;
        public static int album_photo=0x7f12007b;
        public static int alignment_for=0x7f12007c;
        public static int alipay_ccm=0x7f12007d;
        public static int alipay_copy_token=0x7f12007e;
        public static int alipay_copy_token_tip=0x7f12007f;
        public static int alipay_dddc=0x7f120080;
        public static int alipay_me=0x7f120081;
        public static int alipay_mysl=0x7f120082;
        public static int alipay_myzy=0x7f120083;
        public static int alipay_pay=0x7f120084;
        public static int alipay_payment=0x7f120085;
        public static int alipay_sfm=0x7f120086;
        public static int alipay_short=0x7f120087;
        public static int alipay_ssgj=0x7f120088;
        public static int alipay_wdkd=0x7f12008c;
        public static int all=0x7f12008d;
        public static int all_competitions=0x7f12008e;
        public static int all_user=0x7f12008f;
        public static int allow_empty_cell=0x7f120090;
        public static int allow_external_app_call=0x7f120091;
        public static int allow_notice_apps=0x7f120092;
        public static int already=0x7f120093;
        public static int already_copy=0x7f120094;
        public static int already_extract_apk_to=0x7f120095;
        public static int always_play_gif=0x7f120096;
        public static int always_play_gif_hint=0x7f120097;
        public static int always_play_gif_may_use_more_power=0x7f120098;
        public static int always_show=0x7f120099;
        public static int always_use_default=0x7f12009a;
        public static int always_use_web_album_right=0x7f12009b;
        public static int always_use_web_album_tip=0x7f12009c;
        public static int an_error_occurred_for=0x7f12009d;
        public static int analyze_data_ing=0x7f12009e;
        public static int android_12=0x7f12009f;
        public static int android_phone=0x7f1200a0;
        public static int android_x_widget=0x7f1200a1;
        public static int animation_effects=0x7f1200a3;
        public static int animation_set=0x7f1200a4;
        public static int animation_speed=0x7f1200a5;
        public static int animation_time_mills=0x7f1200a6;
        public static int app_activity=0x7f1200a7;
        public static int app_drag_delete=0x7f1200a8;
        public static int app_icp_no=0x7f1200a9;
        public static int app_info=0x7f1200aa;
        public static int app_let_go_drag_delete=0x7f1200ab;
        public static int app_name=0x7f1200ac;
        public static int app_not_found=0x7f1200ad;
        public static int app_not_install=0x7f1200ae;
        public static int app_notice=0x7f1200af;
        public static int app_permission_refuse=0x7f1200b0;
        public static int app_set=0x7f1200b1;
        public static int app_sort_way=0x7f1200b2;
        public static int app_updateing=0x7f1200b3;
        public static int app_usage_count_rank=0x7f1200b4;
        public static int app_usage_daily_goal=0x7f1200b5;
        public static int app_usage_focus_tip=0x7f1200b6;
        public static int app_usage_less_yesterday=0x7f1200b7;
        public static int app_usage_less_yesterday_preview=0x7f1200b8;
        public static int app_usage_more_yesterday=0x7f1200b9;
        public static int app_usage_open_label=0x7f1200ba;
        public static int app_usage_rank_label=0x7f1200bb;
        public static int app_usage_rank_unit=0x7f1200bc;
        public static int app_usage_same_yesterday=0x7f1200bd;
        public static int app_usage_suggestion_sentence=0x7f1200be;
        public static int app_usage_times_unit=0x7f1200bf;
        public static int app_usage_today_short=0x7f1200c0;
        public static int app_usage_today_used=0x7f1200c1;
        public static int app_usage_unlock_label=0x7f1200c2;
        public static int app_use_text=0x7f1200c3;
        public static int appearance_custom=0x7f1200c5;
        public static int applied=0x7f1200c6;
        public static int applist_permission_tip=0x7f1200c7;
        public static int apply=0x7f1200c8;
        public static int apply_backup_widget=0x7f1200c9;
        public static int apply_exists_widget=0x7f1200ca;
        public static int apply_exists_widget_hint=0x7f1200cb;
        public static int apply_friend_link=0x7f1200cc;
        public static int apply_purchased_widget=0x7f1200cd;
        public static int apply_res=0x7f1200ce;
        public static int apply_star_user_tip=0x7f1200cf;
        public static int apply_success=0x7f1200d0;
        public static int apply_theme=0x7f1200d1;
        public static int apply_to=0x7f1200d2;
        public static int apply_wallpaper=0x7f1200d3;
        public static int aqys_for=0x7f1200d4;
        public static int artist=0x7f1200d5;
        public static int ask_create_shortcut=0x7f1200d6;
        public static int ask_for_choose_background_type=0x7f1200d7;
        public static int ask_for_clear_all_data=0x7f1200d8;
        public static int ask_for_delele_category=0x7f1200d9;
        public static int ask_for_delete=0x7f1200da;
        public static int ask_for_delete_for=0x7f1200db;
        public static int ask_for_delete_selected_data=0x7f1200dc;
        public static int ask_for_delete_sentence=0x7f1200dd;
        public static int ask_for_exit=0x7f1200de;
        public static int ask_for_loginout=0x7f1200df;
        public static int ask_for_reset=0x7f1200e0;
        public static int ask_it_has_payed=0x7f1200e1;
        public static int audio_source=0x7f1200e2;
        public static int auto_check_aide=0x7f1200e3;
        public static int auto_check_aide_hint=0x7f1200e4;
        public static int auto_cut_time_interval_for=0x7f1200e5;
        public static int auto_location=0x7f1200e6;
        public static int auto_refresh=0x7f1200e7;
        public static int auto_save_on_back=0x7f1200e8;
        public static int auto_switch_music_app=0x7f1200e9;
        public static int auto_sync=0x7f1200ea;
        public static int auxiliary_lock=0x7f1200eb;
        public static int auxiliary_lock_hint=0x7f1200ec;
        public static int avg_day_used_time_for=0x7f1200ed;
        public static int away_team=0x7f1200ee;
        public static int back=0x7f1200ef;
        public static int back_off=0x7f1200f0;
        public static int background=0x7f1200f1;
        public static int background_color=0x7f1200f2;
        public static int background_color_four=0x7f1200f3;
        public static int background_color_jb=0x7f1200f4;
        public static int background_color_jh=0x7f1200f5;
        public static int background_color_jl=0x7f1200f6;
        public static int background_color_text=0x7f1200f7;
        public static int background_full_layout=0x7f1200f8;
        public static int background_gradient_adrkness=0x7f1200f9;
        public static int background_gradient_anlv=0x7f1200fa;
        public static int background_gradient_behead_men=0x7f1200fb;
        public static int background_gradient_binghuo=0x7f1200fc;
        public static int background_gradient_cherry=0x7f1200fd;
        public static int background_gradient_cool_blues=0x7f1200fe;
        public static int background_gradient_crape=0x7f1200ff;
        public static int background_gradient_cy=0x7f120100;
        public static int background_gradient_dreams=0x7f120101;
        public static int background_gradient_hul=0x7f120102;
        public static int background_gradient_liehuo=0x7f120103;
        public static int background_gradient_ml=0x7f120104;
        public static int background_gradient_mt=0x7f120105;
        public static int background_gradient_purple_amn=0x7f120106;
        public static int background_gradient_qs=0x7f120107;
        public static int background_gradient_vice_city_fillet=0x7f120108;
        public static int background_gradient_white_lover=0x7f120109;
        public static int background_gradient_wl=0x7f12010a;
        public static int background_gradient_yg=0x7f12010b;
        public static int background_gradient_yl=0x7f12010c;
        public static int background_gradient_yy=0x7f12010d;
        public static int background_img_board=0x7f12010e;
        public static int background_img_green_amboo=0x7f12010f;
        public static int background_img_inside_story=0x7f120110;
        public static int background_img_knit=0x7f120111;
        public static int background_img_li_hill=0x7f120112;
        public static int background_img_night_moon=0x7f120113;
        public static int background_img_starry_sky=0x7f120114;
        public static int background_server=0x7f120115;
        public static int background_server_achi_not_open=0x7f120116;
        public static int background_server_auto_open_tip=0x7f120117;
        public static int background_server_hint=0x7f120118;
        public static int background_server_open_achi_ask=0x7f120119;
        public static int background_server_open_tip=0x7f12011a;
        public static int background_service_notice=0x7f12011b;
        public static int background_transparency=0x7f12011c;
        public static int backup_info=0x7f12011d;
        public static int backup_recovery=0x7f12011e;
        public static int baidu=0x7f12011f;
        public static int bak_apk_app_name=0x7f120120;
        public static int bak_apk_txt=0x7f120121;
        public static int balance_for=0x7f120122;
        public static int ball_earth_with_transparent=0x7f120123;
        public static int base_config=0x7f120124;
        public static int basic_info=0x7f120125;
        public static int basic_permission=0x7f120126;
        public static int batch_delete_message=0x7f120127;
        public static int batch_restore_message=0x7f120128;
        public static int batch_restore_title=0x7f120129;
        public static int battery_for=0x7f12012a;
        public static int battery_for_2=0x7f12012b;
        public static int battery_for_example=0x7f12012c;
        public static int battery_health=0x7f12012d;
        public static int battery_info=0x7f12012e;
        public static int battery_level_example=0x7f12012f;
        public static int battery_level_for=0x7f120130;
        public static int battery_optimization=0x7f120131;
        public static int battery_optimization_close=0x7f120132;
        public static int battery_optimization_hint=0x7f120133;
        public static int battery_optimization_open=0x7f120134;
        public static int battery_optimization_status_for=0x7f120135;
        public static int battery_technology=0x7f120136;
        public static int battery_temperature=0x7f120137;
        public static int battery_voltage=0x7f120138;
        public static int bg_white_shadow=0x7f120139;
        public static int big_char_example=0x7f12013a;
        public static int big_char_font_color=0x7f12013b;
        public static int big_char_font_size_for=0x7f12013c;
        public static int big_char_for=0x7f12013d;
        public static int big_char_hint=0x7f12013e;
        public static int big_sentence_widget_damage=0x7f12013f;
        public static int bilibili=0x7f120140;
        public static int bilibili_live_room=0x7f120141;
        public static int bilibili_room_parse_fail=0x7f120142;
        public static int bing_daily_wallpaper=0x7f120143;
        public static int bing_wallpaper_load_fail=0x7f120144;
        public static int birthday=0x7f120145;
        public static int birthday_not_set=0x7f120146;
        public static int black=0x7f120147;
        public static int black_fillet=0x7f120148;
        public static int blue_border=0x7f120149;
        public static int blue_fillet=0x7f12014a;
        public static int bluetooth_for=0x7f12014b;
        public static int blur=0x7f12014c;
        public static int blur_for=0x7f12014d;
        public static int border_color=0x7f12014e;
        public static int border_color_hint=0x7f12014f;
        public static int border_size=0x7f120150;
        public static int border_style=0x7f120151;
        public static int border_style_hint=0x7f120152;
        public static int bot_avatar_bubble=0x7f120153;
        public static int bot_setting=0x7f120154;
        public static int bottom=0x7f120155;
        public static int bottom_margin_setting=0x7f120156;
        public static int bottom_text_for=0x7f120158;
        public static int bottom_title_for=0x7f120159;
        public static int bottom_view_content=0x7f12015a;
        public static int bound_for=0x7f120165;
        public static int broadwise=0x7f120166;
        public static int bronze=0x7f120167;
        public static int bronze_medal=0x7f120168;
        public static int browser_not_install=0x7f120169;
        public static int browser_way_for=0x7f12016a;
        public static int btn_icon=0x7f12016b;
        public static int buy=0x7f12016c;
        public static int buy_now=0x7f12016d;
        public static int buy_now_with_price=0x7f12016e;
        public static int buy_paycard=0x7f12016f;
        public static int cacal=0x7f120177;
        public static int cache_manage=0x7f120178;
        public static int can_not_run_activity=0x7f120180;
        public static int cancel=0x7f120181;
        public static int cancel_account=0x7f120182;
        public static int cancel_account_tip_one=0x7f120183;
        public static int cancel_account_tip_two=0x7f120184;
        public static int cancel_bind_mail_tip=0x7f120185;
        public static int cancel_star_user_tip=0x7f120186;
        public static int cancel_top=0x7f120187;
        public static int car_belong=0x7f120188;
        public static int car_traffic_widget=0x7f120189;
        public static int category=0x7f12018a;
        public static int category_for=0x7f12018b;
        public static int category_is_exist=0x7f12018c;
        public static int category_tip=0x7f12018d;
        public static int center=0x7f12018e;
        public static int center_view_content=0x7f12018f;
        public static int centigrade_for=0x7f120190;
        public static int cfyx_for=0x7f120191;
        public static int change_it=0x7f120192;
        public static int change_widget_function=0x7f120193;
        public static int charging=0x7f120199;
        public static int charging_notice=0x7f12019a;
        public static int check_agree_first_for=0x7f12019b;
        public static int check_data_sign_fail=0x7f12019c;
        public static int check_invalid_widget_top_del_tip=0x7f12019d;
        public static int check_update_title=0x7f12019e;
        public static int china_unionpay=0x7f12019f;
        public static int chinese_not_available=0x7f1201a0;
        public static int ching_border=0x7f1201a1;
        public static int choose=0x7f1201a2;
        public static int choose_activity=0x7f1201a3;
        public static int choose_activity_tip=0x7f1201a4;
        public static int choose_add_variable=0x7f1201a5;
        public static int choose_app=0x7f1201a6;
        public static int choose_app_title=0x7f1201a7;
        public static int choose_audio=0x7f1201a8;
        public static int choose_avatar=0x7f1201a9;
        public static int choose_background=0x7f1201aa;
        public static int choose_background_2=0x7f1201ab;
        public static int choose_big_sentence_template=0x7f1201ac;
        public static int choose_border_style=0x7f1201ad;
        public static int choose_chat_bubble=0x7f1201ae;
        public static int choose_city_region=0x7f1201af;
        public static int choose_city_region_for=0x7f1201b0;
        public static int choose_clock_style=0x7f1201b1;
        public static int choose_clone_widget=0x7f1201b2;
        public static int choose_color_to=0x7f1201b3;
        public static int choose_constellation_for=0x7f1201b4;
        public static int choose_constellation_help=0x7f1201b5;
        public static int choose_diy_const_icon=0x7f1201b6;
        public static int choose_file=0x7f1201b7;
        public static int choose_folder=0x7f1201b8;
        public static int choose_folder_is_emtry=0x7f1201b9;
        public static int choose_from_template=0x7f1201ba;
        public static int choose_icon=0x7f1201bb;
        public static int choose_icon_background=0x7f1201bc;
        public static int choose_image=0x7f1201bd;
        public static int choose_image_folder=0x7f1201be;
        public static int choose_img_way=0x7f1201bf;
        public static int choose_more_bubble=0x7f1201c0;
        public static int choose_music=0x7f1201c1;
        public static int choose_operate=0x7f1201c2;
        public static int choose_sentence_category=0x7f1201c3;
        public static int choose_sentence_category_tip=0x7f1201c4;
        public static int choose_sentence_widget_to_push=0x7f1201c5;
        public static int choose_share_way=0x7f1201c6;
        public static int choose_style=0x7f1201c7;
        public static int choose_style_for=0x7f1201c8;
        public static int choose_target_date=0x7f1201c9;
        public static int choose_theme=0x7f1201ca;
        public static int choose_theme_for=0x7f1201cb;
        public static int choose_time_input=0x7f1201cc;
        public static int choose_weather_style=0x7f1201cd;
        public static int choose_widget=0x7f1201ce;
        public static int choose_widget_type=0x7f1201cf;
        public static int city_weather_example=0x7f1201d0;
        public static int clean_cache=0x7f1201d1;
        public static int clean_cache_img=0x7f1201d2;
        public static int clean_choose=0x7f1201d3;
        public static int clean_delete=0x7f1201d4;
        public static int clean_img_widght=0x7f1201d5;
        public static int clean_img_widght_text=0x7f1201d6;
        public static int clean_img_widght_tip=0x7f1201d7;
        public static int clean_succeed=0x7f1201d8;
        public static int clean_text=0x7f1201d9;
        public static int clear=0x7f1201da;
        public static int clear_music_lyric_cache=0x7f1201db;
        public static int clear_succeed=0x7f1201dc;
        public static int clear_translucent=0x7f1201de;
        public static int click_activate_magic_member=0x7f1201df;
        public static int click_add_item=0x7f1201e0;
        public static int click_after_clear=0x7f1201e1;
        public static int click_after_jump_success_clear=0x7f1201e2;
        public static int click_album_lyric_panel=0x7f1201e3;
        public static int click_app_item_do=0x7f1201e4;
        public static int click_avatar_to_send_msg=0x7f1201e5;
        public static int click_copy_text=0x7f1201e6;
        public static int click_date_item_for=0x7f1201e7;
        public static int click_lock=0x7f1201e8;
        public static int click_lock_must_permission=0x7f1201e9;
        public static int click_lock_with_25=0x7f1201ea;
        public static int click_more_fortune=0x7f1201eb;
        public static int click_note_item_do_for=0x7f1201ec;
        public static int click_open_otherapp=0x7f1201ed;
        public static int click_operation_for=0x7f1201ee;
        public static int click_photo_to_login=0x7f1201ef;
        public static int click_play_audio=0x7f1201f0;
        public static int click_play_music=0x7f1201f1;
        public static int click_pop_up_notice=0x7f1201f2;
        public static int click_pre_to_refresh=0x7f1201f3;
        public static int click_refresh=0x7f1201f4;
        public static int click_refresh_random=0x7f1201f5;
        public static int click_right_change_days_color=0x7f1201f6;
        public static int click_rotation_image=0x7f1201f7;
        public static int click_title_do=0x7f1201f8;
        public static int click_title_open_music_app=0x7f1201f9;
        public static int click_title_open_web_ver=0x7f1201fa;
        public static int click_title_popup_panel=0x7f1201fb;
        public static int click_title_refresh=0x7f1201fc;
        public static int click_title_song_page=0x7f1201fd;
        public static int click_to_login=0x7f1201fe;
        public static int click_to_refresh=0x7f1201ff;
        public static int click_to_ring=0x7f120200;
        public static int click_to_saver=0x7f120201;
        public static int click_to_see=0x7f120202;
        public static int click_to_select=0x7f120203;
        public static int click_to_speak=0x7f120204;
        public static int click_weather_to_open_app=0x7f120205;
        public static int clipboard=0x7f120206;
        public static int clipboard_list_widget=0x7f120207;
        public static int clock=0x7f120208;
        public static int clock_choose_city=0x7f120209;
        public static int clock_city_timezone=0x7f12020a;
        public static int clock_day_today=0x7f12020b;
        public static int clock_day_tomorrow=0x7f12020c;
        public static int clock_day_yesterday=0x7f12020d;
        public static int clock_default_zone_name=0x7f12020e;
        public static int clock_ios_city=0x7f12020f;
        public static int clock_ios_local=0x7f120210;
        public static int clock_ios_world=0x7f120211;
        public static int clock_offset_hour=0x7f120212;
        public static int clock_sign_for=0x7f120213;
        public static int clock_world_cities=0x7f120214;
        public static int clone_widget=0x7f120215;
        public static int clone_widget_tip=0x7f120216;
        public static int close=0x7f120217;
        public static int close_alipay_token_tip=0x7f120218;
        public static int close_notice=0x7f120219;
        public static int club_category=0x7f12021a;
        public static int club_category_optional=0x7f12021b;
        public static int club_cert=0x7f12021c;
        public static int club_cert_hint=0x7f12021d;
        public static int club_collection_empty=0x7f12021e;
        public static int club_creator_agreement=0x7f12021f;
        public static int club_draft_resume=0x7f120220;
        public static int club_draft_saved=0x7f120221;
        public static int club_draft_saved_at=0x7f120222;
        public static int club_drafts=0x7f120223;
        public static int club_list_empty=0x7f120224;
        public static int club_load_retry=0x7f120225;
        public static int club_move_earlier=0x7f120226;
        public static int club_move_later=0x7f120227;
        public static int club_my_collections=0x7f120228;
        public static int club_my_purchased=0x7f120229;
        public static int club_publish_done=0x7f12022a;
        public static int club_publish_progress=0x7f12022b;
        public static int club_purchase_empty=0x7f12022c;
        public static int club_replace_widget=0x7f12022d;
        public static int club_res_app_version_for=0x7f12022e;
        public static int club_resource_inventory_desktop=0x7f12022f;
        public static int club_resource_inventory_for=0x7f120230;
        public static int club_resource_inventory_led=0x7f120231;
        public static int club_resource_inventory_separator=0x7f120232;
        public static int club_resource_inventory_wallpaper=0x7f120233;
        public static int club_resource_inventory_widget=0x7f120234;
        public static int club_resource_inventory_with_wallpaper=0x7f120235;
        public static int club_retry_publish=0x7f120236;
        public static int club_sort_download=0x7f120237;
        public static int club_sort_hot=0x7f120238;
        public static int club_sort_latest=0x7f120239;
        public static int club_use_led=0x7f12023a;
        public static int club_use_plan=0x7f12023b;
        public static int club_works=0x7f12023c;
        public static int color=0x7f12023d;
        public static int color_text=0x7f12023e;
        public static int colorful_fillet=0x7f12023f;
        public static int com_back=0x7f120240;
        public static int comment_be_first=0x7f120241;
        public static int comment_by=0x7f120242;
        public static int comment_cancel_reply=0x7f120243;
        public static int comment_collapse_replies=0x7f120244;
        public static int comment_delete_confirm=0x7f120245;
        public static int comment_delete_success=0x7f120246;
        public static int comment_empty=0x7f120247;
        public static int comment_empty_hint=0x7f120248;
        public static int comment_expand_replies=0x7f120249;
        public static int comment_hint=0x7f12024a;
        public static int comment_input_placeholder=0x7f12024b;
        public static int comment_loading=0x7f12024c;
        public static int comment_reply_btn=0x7f12024d;
        public static int comment_reply_count=0x7f12024e;
        public static int comment_reply_to=0x7f12024f;
        public static int comment_reply_to_prefix=0x7f120250;
        public static int comment_send=0x7f120251;
        public static int comment_sentence=0x7f120252;
        public static int comment_submit_success=0x7f120253;
        public static int comment_title=0x7f120254;
        public static int common_color_for=0x7f120255;
        public static int compared_to_sim_time=0x7f120256;
        public static int compared_to_time=0x7f120257;
        public static int compatible_startup=0x7f120258;
        public static int compatible_startup_hint=0x7f120259;
        public static int complaint=0x7f12025a;
        public static int complete=0x7f12025b;
        public static int complete_for=0x7f12025c;
        public static int compression_ratio=0x7f12025d;
        public static int config_complete_widget_tip=0x7f12025e;
        public static int confirm_continue_logoff_ask=0x7f12025f;
        public static int confirm_logoff=0x7f120260;
        public static int confirm_refresh=0x7f120261;
        public static int confirm_restore_default=0x7f120262;
        public static int confirm_unbind=0x7f120263;
        public static int constellation_widget=0x7f120270;
        public static int constellation_widget_config=0x7f120271;
        public static int constellation_widget_set=0x7f120272;
        public static int constellation_words_show_lines=0x7f120273;
        public static int constellation_words_showlines_hint=0x7f120274;
        public static int contact_email_label=0x7f120275;
        public static int content=0x7f120276;
        public static int content_show_lines_for=0x7f120277;
        public static int copy=0x7f120278;
        public static int copy_chat=0x7f120279;
        public static int copy_download_url=0x7f12027a;
        public static int copy_go_transfer=0x7f12027b;
        public static int copy_image_link=0x7f12027c;
        public static int copy_link=0x7f12027d;
        public static int copy_path=0x7f12027e;
        public static int copy_search_keyword_success=0x7f12027f;
        public static int copy_success=0x7f120280;
        public static int copy_text=0x7f120281;
        public static int copyright_label=0x7f120282;
        public static int copyright_label_hint=0x7f120283;
        public static int copyright_notice_detail=0x7f120284;
        public static int copyright_notice_user_share=0x7f120285;
        public static int count_of=0x7f120286;
        public static int count_of_zero=0x7f120287;
        public static int countdown=0x7f120288;
        public static int countdown_list_widget=0x7f120289;
        public static int countdown_screen_saver=0x7f12028a;
        public static int countdown_target_date_example_4=0x7f12028b;
        public static int countdown_target_date_example_9=0x7f12028c;
        public static int countdown_target_emoji_example=0x7f12028d;
        public static int countdown_target_example=0x7f12028e;
        public static int countdown_target_example_4=0x7f12028f;
        public static int countdown_target_year_example=0x7f120290;

        public static int widget_notice = 0x7f120d16;

        public static int widget_preview_subtitle = 0x7f120d17;

        public static int widget_preview_title = 0x7f120d18;

        public static int widget_row = 0x7f120d19;

        public static int widget_send_launcher = 0x7f120d1a;

        public static int widget_service_use_reason = 0x7f120d1b;

        public static int widget_size_and_status = 0x7f120d1c;

        public static int widget_size_downloads_for = 0x7f120d1d;

        public static int widget_size_hint = 0x7f120d1e;

        public static int widget_size_short = 0x7f120d1f;

        public static int widget_style_bg_not_supported = 0x7f120d20;

        public static int widget_suggest_size_for = 0x7f120d21;

        public static int widget_supporte_stretch = 0x7f120d22;

        public static int widget_supporte_stretch2 = 0x7f120d23;

        public static int widget_text_datetime_9 = 0x7f120d24;

        public static int widget_title_world_cup = 0x7f120d25;

        public static int widget_un_support_edit = 0x7f120d26;

        public static int widgets = 0x7f120d27;

        public static int width = 0x7f120d28;

        public static int wifi_password_view = 0x7f120d29;

        public static int wifi_password_view_hint = 0x7f120d2a;

        public static int wind_air_example = 0x7f120d2b;

        public static int wooden_fish_rank_for = 0x7f120d2c;

        public static int wooden_fish_wish_for = 0x7f120d2d;

        public static int wooden_fish_wish_hint = 0x7f120d2e;

        public static int work_hard_loading = 0x7f120d2f;

        public static int world_cup = 0x7f120d30;

        public static int write_review = 0x7f120d31;

        public static int xueqiu = 0x7f120d32;

        public static int xysz_example = 0x7f120d33;

        public static int xysz_for = 0x7f120d34;

        public static int xyys_example = 0x7f120d35;

        public static int xyys_for = 0x7f120d36;

        public static int y_line_with_space = 0x7f120d37;

        public static int year_progress_for = 0x7f120d38;

        public static int yes = 0x7f120d39;

        public static int yesterday = 0x7f120d3a;

        public static int yesterday_r = 0x7f120d3b;

        public static int ztys_for = 0x7f120d4e;

        public static int zc_succees = 0x7f120d3c;

        public static int zc_user_title = 0x7f120d3d;

        public static int zcbtntext = 0x7f120d3e;

        public static int zcing = 0x7f120d3f;

        public static int zcuser = 0x7f120d40;

        public static int zhihu = 0x7f120d41;

        private string() {}
    }

    public static final class style {

        public static int AVLoadingIndicatorView = 0x7f130000;

        public static int AVLoadingIndicatorView_Small = 0x7f130001;

        public static int AboutItemLayout = 0x7f130002;

        public static int AlertDialogMatchActivity = 0x7f130005;

        public static int AppBaseTheme = 0x7f13000f;

        public static int AppCompatCjTheme = 0x7f130010;

        public static int AppCompatTheme = 0x7f130011;

        public static int AppMainTheme = 0x7f130012;

        public static int AppMainThemeWhite = 0x7f130013;

        public static int AppWidgetClipStyle = 0x7f130014;

        public static int AppWidgetStyle = 0x7f130015;

        public static int BarCompatThemeLight = 0x7f130016;

        public static int BaseBottomSheetDialogTheme = 0x7f130137;

        public static int BaseBottomSheetStyle = 0x7f130138;

        public static int BaseItemLayout = 0x7f130139;

        public static int BaseWhiteTheme = 0x7f13013a;

        public static int BlueBorderLayout = 0x7f13013b;

        public static int BlueButton = 0x7f13013c;

        public static int BottomNavActiveIndicatorHidden = 0x7f13013d;

        public static int BottomNavLabelActive = 0x7f13013e;

        public static int BottomNavLabelInactive = 0x7f13013f;

        public static int CommentDialogAnimation = 0x7f130143;

        public static int CommentDialogStyle = 0x7f130144;

        public static int CountdownInputEditText = 0x7f130145;

        public static int CountdownInputLayout = 0x7f130146;

        public static int CountdownInputTitleTv = 0x7f130147;

        public static int CountdownProgressBar = 0x7f130148;

        public static int CropActionButton = 0x7f130149;

        public static int CropRatioButton = 0x7f13014a;

        public static int CropToolbarTitle = 0x7f13014b;

        public static int CustomCheckboxTheme = 0x7f13014c;

        public static int CustomTitleText = 0x7f13014d;

        public static int Dialog = 0x7f13014e;

        public static int EdgeLightStyleTheme = 0x7f13014f;

        public static int EmojiPopupAnimation = 0x7f130150;

        public static int FullHeightDialog = 0x7f130151;

        public static int ImageCropTheme = 0x7f130152;

        public static int KeyRadioButton = 0x7f130153;

        public static int LoadingDialog = 0x7f130154;

        public static int LoginEditText = 0x7f130155;

        public static int MagicAppWidgetImageView = 0x7f130156;

        public static int MaterialCompatTheme = 0x7f130170;

        public static int MoreSettingsCard = 0x7f130171;

        public static int MoreSettingsGroupTitle = 0x7f130172;

        public static int MoreSettingsItemRow = 0x7f130173;

        public static int MyDialogAlert = 0x7f130180;

        public static int MyEditText = 0x7f130181;

        public static int PayText = 0x7f130182;

        public static int PayText_Alipay = 0x7f130183;

        public static int PayText_Gray = 0x7f130184;

        public static int PayText_WeChat = 0x7f130185;

        public static int RadioButtonWhiteBorder = 0x7f1301b3;

        public static int RippleWhite = 0x7f1301b4;

        public static int SmallItemSpinnerStyle = 0x7f13024f;

        public static int SpinnerWhiteStyle = 0x7f130251;

        public static int Theme_AppWidget = 0x7f130303;

        public static int Theme_AppWidget_AppWidgetContainer = 0x7f130304;

        public static int ToDoCategorySpinner = 0x7f13044f;

        public static int ToDoSpinnerStyle = 0x7f130450;

        public static int TodoCheckboxDarkTheme = 0x7f130451;

        public static int TodoCheckboxTheme = 0x7f130452;

        public static int ToolbarStyle = 0x7f130453;

        public static int TransparentAppCompatTheme = 0x7f130454;

        public static int TransparentAppTheme = 0x7f130455;

        public static int TransparentDialog = 0x7f130456;

        public static int TransparentFullscreenTheme = 0x7f130457;

        public static int Transparent_AppTheme = 0x7f130458;

        public static int WhiteCompatTheme = 0x7f130459;

        public static int WhiteToolbarTheme = 0x7f13045a;

        public static int WidgetConfigCheckbox = 0x7f130654;

        public static int WidgetConfigCheckboxBase = 0x7f130655;

        public static int WidgetConfigLayout = 0x7f130656;

        public static int activityAnimation = 0x7f130657;

        public static int ai_chat_config_checkbox = 0x7f130658;

        public static int banner_view_pager = 0x7f130659;

        public static int base_edit_text = 0x7f13065a;

        public static int calendar_10_item_style = 0x7f13065b;

        public static int club_category_chip = 0x7f13065c;

        public static int club_home_tab_text = 0x7f13065d;

        public static int creator_center_tab_text = 0x7f13065f;

        public static int datetime_13_date_item = 0x7f130660;

        public static int datetime_13_layout_item = 0x7f130661;

        public static int datetime_13_weather_ic_item = 0x7f130662;

        public static int datetime_13_weather_tv_item = 0x7f130663;

        public static int datetime_13_week_item = 0x7f130664;

        public static int dialog_right_tv_small_btn = 0x7f130665;

        public static int dialog_top_style = 0x7f130666;

        public static int dynamic_fruit_layout = 0x7f130667;

        public static int edge_style_text_dark = 0x7f130668;

        public static int edge_style_title_dark = 0x7f130669;

        public static int edit_h6_blue_border = 0x7f13066a;

        public static int edit_h7_gery = 0x7f13066b;

        public static int greenButton = 0x7f13066c;

        public static int layout_style_base = 0x7f13066d;

        public static int listview_style_base = 0x7f13066e;

        public static int listview_style_base_anim = 0x7f13066f;

        public static int magic_block_layout_no_bg = 0x7f130670;

        public static int magic_block_layout_pd = 0x7f130671;

        public static int magic_block_layout_pd_l = 0x7f130672;

        public static int magic_block_layout_pd_no_bg = 0x7f130673;

        public static int magic_button = 0x7f130674;

        public static int magic_button_big = 0x7f130675;

        public static int magic_button_big_secondary = 0x7f130676;

        public static int magic_button_big_soft = 0x7f130677;

        public static int magic_button_middle = 0x7f130678;

        public static int magic_button_normal = 0x7f130679;

        public static int magic_button_secondary = 0x7f13067a;

        public static int magic_button_small = 0x7f13067b;

        public static int magic_container_linear_layout = 0x7f13067c;

        public static int magic_content_layout_anim = 0x7f13067d;

        public static int magic_edit_label = 0x7f13067e;

        public static int magic_edit_label_soft = 0x7f13067f;

        public static int magic_edit_text = 0x7f130680;

        public static int magic_edit_text_base = 0x7f130681;

        public static int magic_edit_title = 0x7f130682;

        public static int magic_icon_l = 0x7f130683;

        public static int magic_item_linear_layout = 0x7f130684;

        public static int magic_label_btn_small = 0x7f130685;

        public static int magic_line = 0x7f130686;

        public static int magic_material_appbar_dark = 0x7f130687;

        public static int magic_material_appbar_white = 0x7f130688;

        public static int magic_material_toolbar_dark = 0x7f130689;

        public static int magic_material_toolbar_white = 0x7f13068a;

        public static int magic_music_lyric_edittext = 0x7f13068b;

        public static int magic_music_lyric_title = 0x7f13068c;

        public static int magic_person_image_button = 0x7f13068d;

        public static int magic_person_menu_auto_item = 0x7f13068e;

        public static int magic_person_menu_item = 0x7f13068f;

        public static int magic_single_line_layout = 0x7f130690;

        public static int magic_tag_s = 0x7f130691;

        public static int magic_text = 0x7f130692;

        public static int magic_text_event = 0x7f130693;

        public static int magic_text_label = 0x7f130694;

        public static int magic_text_label_bottom_line = 0x7f130695;

        public static int magic_text_label_left = 0x7f130696;

        public static int magic_text_label_right = 0x7f130697;

        public static int magic_text_label_s_gery = 0x7f130698;

        public static int magic_text_label_s_pd = 0x7f130699;

        public static int magic_title = 0x7f13069a;

        public static int magic_title_tag = 0x7f13069b;

        public static int medalItemTextView = 0x7f13069c;

        public static int myEditText = 0x7f13069d;

        public static int navigation_style = 0x7f13069e;

        public static int no_title = 0x7f13069f;

        public static int off_work_card_item_style = 0x7f1306a0;

        public static int popupTopToBottomAnimation = 0x7f1306a1;

        public static int positiveBtnStyle = 0x7f1306a2;

        public static int recommend_widget_ic_style = 0x7f1306a3;

        public static int search_box_edit = 0x7f1306a4;

        public static int search_box_label = 0x7f1306a5;

        public static int search_box_label_tv = 0x7f1306a6;

        public static int search_box_line_tv = 0x7f1306a7;

        public static int sentenceCategoryCheckboxTheme = 0x7f1306a8;

        public static int setting_item_layout = 0x7f1306a9;

        public static int spinner_default = 0x7f1306aa;

        public static int text_h7_gery = 0x7f1306ab;

        public static int textview_normal = 0x7f1306ac;

        public static int to_do_widget_item_check_4x2 = 0x7f1306ad;

        public static int to_do_widget_item_check_dark = 0x7f1306ae;

        public static int traffic_item_date_style = 0x7f1306af;

        public static int traffic_item_lunar_style = 0x7f1306b0;

        public static int transparent_activity = 0x7f1306b1;

        public static int tv_hint_text = 0x7f1306b2;

        public static int tv_label_gray_s = 0x7f1306b3;

        public static int tv_title_h5_black = 0x7f1306b4;

        public static int tv_title_h5_while = 0x7f1306b5;

        public static int tv_title_h6_black = 0x7f1306b6;

        public static int tv_title_h6_while = 0x7f1306b7;

        public static int vipTextView = 0x7f1306b8;

        public static int weather_item_hour_tv = 0x7f1306b9;

        public static int weather_item_iv = 0x7f1306ba;

        public static int weather_item_layout = 0x7f1306bb;

        public static int weather_item_temperature_tv = 0x7f1306bc;

        public static int widget_battery_style_4_title = 0x7f1306bd;

        public static int widget_battery_style_4_val = 0x7f1306be;

        public static int widget_config_block_layout = 0x7f1306bf;

        public static int widget_config_block_layout_base = 0x7f1306c0;

        public static int widget_config_block_layout_pd = 0x7f1306c1;

        public static int widget_config_checkbox_m = 0x7f1306c2;

        public static int widget_config_content_layout = 0x7f1306c3;

        public static int widget_config_content_layout_anim = 0x7f1306c4;

        public static int widget_config_item_layout = 0x7f1306c5;

        public static int widget_config_item_layout_1 = 0x7f1306c6;

        public static int widget_config_item_layout_left_1 = 0x7f1306c7;

        public static int widget_config_item_layout_pd = 0x7f1306c8;

        public static int widget_config_item_layout_right_1 = 0x7f1306c9;

        public static int widget_config_item_layout_right_base = 0x7f1306ca;

        public static int widget_config_item_left_et = 0x7f1306cb;

        public static int widget_config_item_left_tv_vip = 0x7f1306cc;

        public static int widget_config_preview_layout_base = 0x7f1306cd;

        public static int widget_config_scrollview = 0x7f1306ce;

        public static int widget_config_scrollview_anim = 0x7f1306cf;

        public static int widget_config_spinner_theme = 0x7f1306d0;

        public static int widget_config_tip_textview = 0x7f1306d1;

        public static int widget_hot_list_bottom_label = 0x7f1306d2;

        public static int widget_img_bg_dark_style = 0x7f1306d3;

        public static int widget_img_bg_style = 0x7f1306d4;

        public static int widget_spinner_right = 0x7f1306d5;

        public static int worldCupTextView = 0x7f1306d6;

        public static int x_widget_module_layout = 0x7f1306d7;

        public static int x_widget_module_layout_5 = 0x7f1306d8;

        public static int x_widget_module_layout_black = 0x7f1306d9;

        private style() {}
    }

    public static final class styleable {

        public static int[] AVLoadingIndicatorView = {0x7f04032f, 0x7f040333,
            0x7f04043e, 0x7f040444, 0x7f040477, 0x7f04047b};

        public static int AVLoadingIndicatorView_indicatorColor = 0;

        public static int AVLoadingIndicatorView_indicatorName = 1;

        public static int AVLoadingIndicatorView_maxHeight = 2;

        public static int AVLoadingIndicatorView_maxWidth = 3;

        public static int AVLoadingIndicatorView_minHeight = 4;

        public static int AVLoadingIndicatorView_minWidth = 5;

        public static int[] AlphaSlideBar = {0x7f04008c, 0x7f040090, 0x7f04057a
        };

        public static int AlphaSlideBar_borderColor_AlphaSlideBar = 0;

        public static int AlphaSlideBar_borderSize_AlphaSlideBar = 1;

        public static int AlphaSlideBar_selector_AlphaSlideBar = 2;

        public static int[] AlphaTileView = {0x7f0406db, 0x7f0406dc, 0x7f0406dd
        };

        public static int AlphaTileView_tileEvenColor = 0;

        public static int AlphaTileView_tileOddColor = 1;

        public static int AlphaTileView_tileSize = 2;

        public static int[] AppWidgetAttrs = {0x7f040044, 0x7f040045, 0x7f040046, 0x7f040060
        };

        public static int AppWidgetAttrs_appWidgetInnerRadius = 0;

        public static int AppWidgetAttrs_appWidgetPadding = 1;

        public static int AppWidgetAttrs_appWidgetRadius = 2;

        public static int AppWidgetAttrs_backgroundRadius = 3;

        public static int[] BrightnessSlideBar = {0x7f04008d, 0x7f040091, 0x7f04057b
        };

        public static int BrightnessSlideBar_borderColor_BrightnessSlider = 0;

        public static int BrightnessSlideBar_borderSize_BrightnessSlider = 1;

        public static int BrightnessSlideBar_selector_BrightnessSlider = 2;

        public static int[] CircularProgressView = {0x7f040056, 0x7f040058, 0x7f040522,
            0x7f040523, 0x7f040524, 0x7f040525, 0x7f040526
        };

        public static int CircularProgressView_backColor = 0;

        public static int CircularProgressView_backWidth = 1;

        public static int CircularProgressView_progColor = 2;

        public static int CircularProgressView_progFirstColor = 3;

        public static int CircularProgressView_progStartColor = 4;

        public static int CircularProgressView_progWidth = 5;

        public static int CircularProgressView_progress = 6;

        public static int[] ColorPickerView = {0x7f040013, 0x7f040039, 0x7f04003a,
            0x7f0401b9, 0x7f0401ba,
            0x7f0401bb, 0x7f0401c5,
            0x7f040202, 0x7f040337,
            0x7f0404e3, 0x7f040516,
            0x7f040578, 0x7f04057c
        };

        public static int ColorPickerView_actionMode = 0;

        public static int ColorPickerView_alpha_flag = 1;

        public static int ColorPickerView_alpha_selector = 2;

        public static int ColorPickerView_cpv_alphaChannelText = 3;

        public static int ColorPickerView_cpv_alphaChannelVisible = 4;

        public static int ColorPickerView_cpv_borderColor = 5;

        public static int ColorPickerView_cpv_sliderColor = 6;

        public static int ColorPickerView_debounceDuration = 7;

        public static int ColorPickerView_initialColor = 8;

        public static int ColorPickerView_palette = 9;

        public static int ColorPickerView_preferenceName = 10;

        public static int ColorPickerView_selector = 11;

        public static int ColorPickerView_selector_size = 12;

        public static int[] FlexMenuItemLayout = {0x7f040457, 0x7f040473};

        public static int FlexMenuItemLayout_menu_img_src = 0;

        public static int FlexMenuItemLayout_menu_title = 1;

        public static int[] FlowLineLayout = {0x7f040314, 0x7f0403d0, 0x7f040733};

        public static int FlowLineLayout_horizontalSpace = 0;

        public static int FlowLineLayout_lineGravity = 1;

        public static int FlowLineLayout_verticalSpace = 2;

        public static int[] LeftRightItemView = {0x7f040255, 0x7f040341, 0x7f040342,
            0x7f040439, 0x7f040573, 0x7f0405ac,
            0x7f0405ad, 0x7f0405ae, 0x7f0405af, 0x7f0405b0,
            0x7f0405b1, 0x7f0405b2, 0x7f0405b3, 0x7f0405b4,
            0x7f0405b5, 0x7f04072b
        };

        public static int LeftRightItemView_entries = 0;

        public static int LeftRightItemView_is_dark = 1;

        public static int LeftRightItemView_is_vip = 2;

        public static int LeftRightItemView_max = 3;

        public static int LeftRightItemView_seekbar_is_neg = 4;

        public static int LeftRightItemView_show_bottom_line = 5;

        public static int LeftRightItemView_show_checked = 6;

        public static int LeftRightItemView_show_item_type = 7;

        public static int LeftRightItemView_show_left_img = 8;

        public static int LeftRightItemView_show_left_right_padding = 9;

        public static int LeftRightItemView_show_right_arrow = 10;

        public static int LeftRightItemView_show_right_text = 11;

        public static int LeftRightItemView_show_right_text_display = 12;

        public static int LeftRightItemView_show_text = 13;

        public static int LeftRightItemView_show_text_hint = 14;

        public static int LeftRightItemView_unit_text = 15;

        public static int[] LineBreakLayout = {0x7f0403c9, 0x7f040547};

        public static int LineBreakLayout_leftAndRightSpace = 0;

        public static int LineBreakLayout_rowSpace = 1;

        public static int[] MarqueeTextView = {0x7f0403f9, 0x7f0403fa, 0x7f0403fb
        };

        public static int MarqueeTextView_marquee_first_hold_time = 0;

        public static int MarqueeTextView_marquee_margin_between = 1;

        public static int MarqueeTextView_marquee_move_step = 2;

        public static int[] MaxHeightLayout = {0x7f04043e};

        public static int MaxHeightLayout_maxHeight = 0;

        public static int[] MiClockView = {0x7f04005a, 0x7f0401fd,
            0x7f0403cd, 0x7f0406b8
        };

        public static int MiClockView_backgroundColor = 0;

        public static int MiClockView_darkColor = 1;

        public static int MiClockView_lightColor = 2;

        public static int MiClockView_textSize = 3;

        public static int[] RecyclerGridView = {0x7f040315, 0x7f0404c1, 0x7f040734
        };

        public static int RecyclerGridView_horizontalSpacing = 0;

        public static int RecyclerGridView_numColumns = 1;

        public static int RecyclerGridView_verticalSpacing = 2;

        public static int[] ScaleImageView = {0x7f04033c};

        public static int ScaleImageView_isLimitSize = 0;

        public static int[] SwitchButton = {0x7f04054a, 0x7f04054b, 0x7f04054c, 0x7f04054d,
            0x7f04054e, 0x7f04054f, 0x7f040550, 0x7f040551,
            0x7f040552, 0x7f040553, 0x7f040554, 0x7f040555,
            0x7f040556, 0x7f040557, 0x7f040558, 0x7f040559,
            0x7f04055a, 0x7f04055b, 0x7f04055c, 0x7f04055d
        };

        public static int SwitchButton_sb_background = 0;

        public static int SwitchButton_sb_border_width = 1;

        public static int SwitchButton_sb_button_color = 2;

        public static int SwitchButton_sb_checked = 3;

        public static int SwitchButton_sb_checked_color = 4;

        public static int SwitchButton_sb_checkedbutton_color = 5;

        public static int SwitchButton_sb_checkline_color = 6;

        public static int SwitchButton_sb_checkline_width = 7;

        public static int SwitchButton_sb_effect_duration = 8;

        public static int SwitchButton_sb_enable_effect = 9;

        public static int SwitchButton_sb_shadow_color = 10;

        public static int SwitchButton_sb_shadow_effect = 11;

        public static int SwitchButton_sb_shadow_offset = 12;

        public static int SwitchButton_sb_shadow_radius = 13;

        public static int SwitchButton_sb_show_indicator = 14;

        public static int SwitchButton_sb_uncheck_color = 15;

        public static int SwitchButton_sb_uncheckbutton_color = 16;

        public static int SwitchButton_sb_uncheckcircle_color = 17;

        public static int SwitchButton_sb_uncheckcircle_radius = 18;

        public static int SwitchButton_sb_uncheckcircle_width = 19;

        public static int[] TitleTagLayout = {0x7f0406e7, 0x7f0406ea, 0x7f0406f3
        };

        public static int TitleTagLayout_title = 0;

        public static int TitleTagLayout_titleColor = 1;

        public static int TitleTagLayout_titlePaddingTop = 2;

        public static int[] WebViewWithProgress = {0x7f040077, 0x7f040529};

        public static int WebViewWithProgress_barHeight = 0;

        public static int WebViewWithProgress_progressStyle = 1;

        public static int[] WidgetConfigAdaptiveLayout = {0x7f040520};

        public static int WidgetConfigAdaptiveLayout_previewScrollable = 0;

        public static int[] ZLayout = {0x7f0403d2, 0x7f040441};

        public static int ZLayout_lineSpacing = 0;

        public static int ZLayout_maxLines = 1;

        private styleable() {}
    }

    public static final class xml {

        public static int analog_appwidget = 0x7f150000;

        public static int app_widget_provider_info = 0x7f150001;

        public static int app_widget_provider_info_4_1 = 0x7f150002;

        public static int appusage_detail_widget_provider_info_4_2 = 0x7f150003;

        public static int appusage_widget_provider_info_4_2 = 0x7f150004;

        public static int big_sentence_provider_info_1_1 = 0x7f150005;

        public static int countdown_widget_provider_info_1_1 = 0x7f150006;

        public static int device_admin = 0x7f150008;

        public static int dynamic_fruit_accessibility = 0x7f150009;

        public static int edge_light_prefs = 0x7f15000a;

        public static int edge_wallpaper = 0x7f15000b;

        public static int file_provider_paths = 0x7f15000c;

        public static int img_widget_provider_info_1_1 = 0x7f15000d;

        public static int lock_accessibility = 0x7f15000e;

        public static int magic_image_accessibility = 0x7f150014;

        public static int magic_widget_color_os_provider_info = 0x7f150015;

        public static int magic_widget_provider_info = 0x7f150016;

        public static int magic_widget_provider_info_1_1 = 0x7f150017;

        public static int magic_widget_provider_info_1_3 = 0x7f150018;

        public static int magic_widget_provider_info_2_1 = 0x7f150019;

        public static int magic_widget_provider_info_2_2 = 0x7f15001a;

        public static int magic_widget_provider_info_4_1 = 0x7f15001b;

        public static int magic_widget_provider_info_4_2 = 0x7f15001c;

        public static int magic_widget_provider_info_4_3 = 0x7f15001d;

        public static int magic_widget_provider_info_miui = 0x7f15001e;

        public static int magic_widget_provider_info_no_config = 0x7f15001f;

        public static int magic_widget_provider_info_vivo = 0x7f150020;

        public static int network_security_config = 0x7f150021;

        public static int note_widget_provider_info_4_1 = 0x7f150022;

        public static int oppo_card_appwidget = 0x7f150023;

        public static int sign_widget_provider_info = 0x7f150024;

        public static int text_widget_provider_info_1_2 = 0x7f150025;

        public static int wechat_accessibility = 0x7f150026;

        private xml() {}
    }
}
