package com.sun.quickpay;

public final class R {

    public static final class string {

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
