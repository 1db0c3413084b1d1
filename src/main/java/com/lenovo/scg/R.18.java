package com.lenovo.scg;

public final class R {

    public static final class styleable {
        public static final int ABListItemView_abShowArrow = 2;

        public static final int ABListItemView_abShowSummary = 3;

        public static final int ABListItemView_abSummary = 1;

        public static final int ABListItemView_abTitle = 0;

        public static final int AboutTheme_ActionBar_abActionBarBackground = 1;

        public static final int AboutTheme_ActionBar_abActionBarTitleTextColor = 2;

        public static final int AboutTheme_ActionBar_abBackButton = 3;

        public static final int AboutTheme_ActionBar_abBackButtonBackground = 4;

        public static final int AboutTheme_ActionBar_abIsStatusBarDarkIcon = 11;

        public static final int AboutTheme_ActionBar_abIsTintStatusBar = 12;

        public static final int AboutTheme_ActionBar_abStatusBarTintColor = 0;

        public static final int AboutTheme_ActionBar_fbAddFeedbackBtn = 9;

        public static final int AboutTheme_ActionBar_fbAddFeedbackBtnBackground = 10;

        public static final int AboutTheme_ActionBar_fbMyFeedbackBtn = 5;

        public static final int AboutTheme_ActionBar_fbMyFeedbackBtnBackground = 6;

        public static final int AboutTheme_ActionBar_fbPersonalInfoBtn = 7;

        public static final int AboutTheme_ActionBar_fbPersonalInfoBtnBackground = 8;

        public static final int AboutTheme_actionBarBackground = 1;

        public static final int AboutTheme_actionBarTitleTextColor = 2;

        public static final int AboutTheme_appNameTextColor = 5;

        public static final int AboutTheme_backButton = 13;

        public static final int AboutTheme_backButtonBg = 14;

        public static final int AboutTheme_cmccPromptTextColor = 15;

        public static final int AboutTheme_copyrightBackground = 11;

        public static final int AboutTheme_copyrightTextColor = 10;

        public static final int AboutTheme_listViewDivider = 7;

        public static final int AboutTheme_listViewSummaryTextColor = 9;

        public static final int AboutTheme_listViewTextColor = 8;

        public static final int AboutTheme_mainBackground = 4;

        public static final int AboutTheme_mainDivider = 3;

        public static final int AboutTheme_mainDividerHeight = 17;

        public static final int AboutTheme_padLandRightBackground = 18;

        public static final int AboutTheme_statusBarTintColor = 0;

        public static final int AboutTheme_tableItemViewDivider = 12;

        public static final int AboutTheme_tableItemViewDividerHeight = 16;

        public static final int AboutTheme_versionNameTextColor = 6;

        public static final int BigWheel_bigwheel_bar = 1;

        public static final int BigWheel_bigwheel_bar_pressed = 0;

        public static final int BigWheel_bigwheel_devider_number = 2;

        public static final int BigWheel_bigwheel_exp_00 = 18;

        public static final int BigWheel_bigwheel_exp_01 = 17;

        public static final int BigWheel_bigwheel_exp_02 = 16;

        public static final int BigWheel_bigwheel_exp_11 = 19;

        public static final int BigWheel_bigwheel_exp_12 = 20;

        public static final int BigWheel_bigwheel_iso_100 = 10;

        public static final int BigWheel_bigwheel_iso_1600 = 14;

        public static final int BigWheel_bigwheel_iso_200 = 11;

        public static final int BigWheel_bigwheel_iso_3200 = 15;

        public static final int BigWheel_bigwheel_iso_400 = 12;

        public static final int BigWheel_bigwheel_iso_800 = 13;

        public static final int BigWheel_bigwheel_iso_auto = 9;

        public static final int BigWheel_bigwheel_mf_0 = 26;

        public static final int BigWheel_bigwheel_mf_null = 27;

        public static final int BigWheel_bigwheel_shutter_1_4 = 24;

        public static final int BigWheel_bigwheel_shutter_1_60 = 23;

        public static final int BigWheel_bigwheel_shutter_1_800 = 22;

        public static final int BigWheel_bigwheel_shutter_4 = 25;

        public static final int BigWheel_bigwheel_shutter_auto = 21;

        public static final int BigWheel_bigwheel_type = 3;

        public static final int BigWheel_bigwheel_wb_small_auto = 8;

        public static final int BigWheel_bigwheel_wb_small_clude = 5;

        public static final int BigWheel_bigwheel_wb_small_riguang = 6;

        public static final int BigWheel_bigwheel_wb_small_sun = 4;

        public static final int BigWheel_bigwheel_wb_small_yingguang = 7;

        public static final int CameraSettingBasePreference_title = 0;

        public static final int CameraSettingIconListPreference_android_galleryItemBackground = 0;

        public static final int CameraSettingIconListPreference_icons = 1;

        public static final int CameraSettingIconListPreference_images = 4;

        public static final int CameraSettingIconListPreference_largeIcons = 3;

        public static final int CameraSettingIconListPreference_singleIcon = 2;

        public static final int CameraSettingListPreference_defaultValue = 1;

        public static final int CameraSettingListPreference_entries = 3;

        public static final int CameraSettingListPreference_entryValues = 2;

        public static final int CameraSettingListPreference_key = 0;

        public static final int CameraSettingListPreference_labelList = 4;

        public static final int CategoryTrack_iconSize = 0;

        public static final int CenteredLinearLayout_max_width = 0;

        public static final int CircleImageView_name = 0;

        public static final int CircleProgressView_background = 1;

        public static final int CircleProgressView_background_hi = 2;

        public static final int CircleProgressView_progress = 0;

        public static final int CircularSeekBar_circle_color = 11;

        public static final int CircularSeekBar_circle_progress_color = 12;

        public static final int CircularSeekBar_circle_stroke_width = 7;

        public static final int CircularSeekBar_circle_x_radius = 5;

        public static final int CircularSeekBar_circle_y_radius = 6;

        public static final int CircularSeekBar_end_angle = 17;

        public static final int CircularSeekBar_maintain_equal_circle = 3;

        public static final int CircularSeekBar_move_outside_circle = 2;

        public static final int CircularSeekBar_pointer_alpha_ontouch = 15;

        public static final int CircularSeekBar_pointer_color = 13;

        public static final int CircularSeekBar_pointer_halo_border_width = 10;

        public static final int CircularSeekBar_pointer_halo_color = 14;

        public static final int CircularSeekBar_pointer_halo_width = 9;

        public static final int CircularSeekBar_pointer_radius = 8;

        public static final int CircularSeekBar_start_angle = 16;

        public static final int CircularSeekBar_use_custom_radii = 4;

        public static final int CircularSeekBar_wheel_max = 1;

        public static final int CircularSeekBar_wheel_progress = 0;

        public static final int Fader_knob = 5;

        public static final int Fader_knob_hilight = 6;

        public static final int Fader_max = 1;

        public static final int Fader_min = 0;

        public static final int Fader_step = 2;

        public static final int Fader_track = 4;

        public static final int Fader_value = 3;

        public static final int FeedbackTheme_addFeedbackBtn = 21;

        public static final int FeedbackTheme_fbActionBarBackground = 1;

        public static final int FeedbackTheme_fbActionBarTitleTextColor = 2;

        public static final int FeedbackTheme_fbBackButton = 17;

        public static final int FeedbackTheme_fbBackButtonBg = 18;

        public static final int FeedbackTheme_fbIMBackground = 12;

        public static final int FeedbackTheme_fbIMInfoBackground = 13;

        public static final int FeedbackTheme_fbIcSendSelector = 25;

        public static final int FeedbackTheme_fbLineColor = 8;

        public static final int FeedbackTheme_fbListEmptyTextTimeColor = 16;

        public static final int FeedbackTheme_fbListItemSelector = 27;

        public static final int FeedbackTheme_fbListItemTextColor = 14;

        public static final int FeedbackTheme_fbListItemTextTimeColor = 15;

        public static final int FeedbackTheme_fbListViewLineColor = 9;

        public static final int FeedbackTheme_fbMoreButton = 26;

        public static final int FeedbackTheme_fbMyfeedbackTimeTextColor = 10;

        public static final int FeedbackTheme_fbStatusBarTintColor = 0;

        public static final int FeedbackTheme_fbTextColorOpposite = 11;

        public static final int FeedbackTheme_fbTipTextColor = 5;

        public static final int FeedbackTheme_feedbackIcAddPic = 22;

        public static final int FeedbackTheme_listItemSelector = 29;

        public static final int FeedbackTheme_moreButton = 28;

        public static final int FeedbackTheme_myFeedbackBtn = 20;

        public static final int FeedbackTheme_personalInfoBtn = 19;

        public static final int FeedbackTheme_shapeCornerLine = 7;

        public static final int FeedbackTheme_submitBtnBackgroundColor = 24;

        public static final int FeedbackTheme_submitBtnTextColor = 23;

        public static final int FeedbackTheme_titleBarBackground = 3;

        public static final int FeedbackTheme_titleBarBackgroundOpposite = 6;

        public static final int FeedbackTheme_titleNameTextColor = 4;

        public static final int IconIndicator_icons = 0;

        public static final int IconIndicator_modes = 1;

        public static final int ImageButtonTitle_android_text = 1;

        public static final int ImageButtonTitle_android_textColor = 0;

        public static final int LittleWheelCircle_circleBackground = 0;

        public static final int LittleWheelCircle_firstChildPosition = 1;

        public static final int LittleWheelCircle_isRotating = 3;

        public static final int LittleWheelCircle_rotateToCenter = 2;

        public static final int LittleWheelCircle_speed = 4;

        public static final int LoadingBar_circle = 0;

        public static final int MaxLinearLayout_maxHeight = 0;

        public static final int MaxLinearLayout_maxWidth = 1;

        public static final int Panel_animationDuration = 0;

        public static final int Panel_closedHandle = 7;

        public static final int Panel_content = 3;

        public static final int Panel_handle = 2;

        public static final int Panel_linearFlying = 4;

        public static final int Panel_openedHandle = 6;

        public static final int Panel_position = 1;

        public static final int Panel_weight = 5;

        public static final int ProgressWheel_barColor = 3;

        public static final int ProgressWheel_barLength = 11;

        public static final int ProgressWheel_barWidth = 10;

        public static final int ProgressWheel_circleColor = 8;

        public static final int ProgressWheel_delayMillis = 7;

        public static final int ProgressWheel_radius = 9;

        public static final int ProgressWheel_rimColor = 4;

        public static final int ProgressWheel_rimWidth = 5;

        public static final int ProgressWheel_spinSpeed = 6;

        public static final int ProgressWheel_text = 0;

        public static final int ProgressWheel_textColor = 1;

        public static final int ProgressWheel_textSize = 2;

        public static final int RotateLayout_orientation = 0;

        public static final int RoundCornerImageView_xradius = 0;

        public static final int RoundCornerImageView_yradius = 1;

        public static final int StatePanelTrack_elemEndSize = 1;

        public static final int StatePanelTrack_elemSize = 0;

        public static final int Switch_switchMinHeight = 2;

        public static final int Switch_switchMinWidth = 9;

        public static final int Switch_switchPadding = 10;

        public static final int Switch_switchTextAppearance = 8;

        public static final int Switch_switch_track = 4;

        public static final int Switch_textOff = 6;

        public static final int Switch_textOn = 5;

        public static final int Switch_thumb = 3;

        public static final int Switch_thumbTextPadding = 7;

        public static final int Switch_trackOff = 1;

        public static final int Switch_trackOn = 0;

        public static final int TextAppearance_cloudTextColor = 0;

        public static final int TextAppearance_cloudTextSize = 1;

        public static final int TextAppearance_textAllCaps = 7;

        public static final int TextAppearance_textColorHighlight = 4;

        public static final int TextAppearance_textColorHint = 5;

        public static final int TextAppearance_textColorLink = 6;

        public static final int TextAppearance_textStyle = 2;

        public static final int TextAppearance_typeface = 3;

        public static final int Theme_GalleryBase_listPreferredItemHeightSmall = 0;

        public static final int Theme_GalleryBase_switchStyle = 1;

        public static final int UpdateActivityTheme_defaultTextColor = 0;

        public static final int Wheel_indicator = 1;

        public static final int Wheel_indicator_hilight = 2;

        public static final int Wheel_src = 0;

        public static final int gifView_delay = 0;

        public static final int gifView_stop = 1;

        public static final int[] ABListItemView = { 0x7f010000, 0x7f010001,
                0x7f010002, 0x7f010003 };

        public static final int[] AboutTheme = { 0x7f010011, 0x7f010012,
                0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
                0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
                0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
                0x7f010022, 0x7f010023 };

        public static final int[] AboutTheme_ActionBar = { 0x7f010004,
                0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
                0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
                0x7f01000f, 0x7f010010 };

        public static final int[] BigWheel = { 0x7f010065, 0x7f010066,
                0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a, 0x7f01006b,
                0x7f01006c, 0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070,
                0x7f010071, 0x7f010072, 0x7f010073, 0x7f010074, 0x7f010075,
                0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079, 0x7f01007a,
                0x7f01007b, 0x7f01007c, 0x7f01007d, 0x7f01007e, 0x7f01007f,
                0x7f010080 };

        public static final int[] CameraSettingBasePreference = { 0x7f010027 };

        public static final int[] CameraSettingIconListPreference = {
                0x0101004c, 0x7f01002d, 0x7f01002f, 0x7f010030, 0x7f010031 };

        public static final int[] CameraSettingListPreference = { 0x7f010028,
                0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c };

        public static final int[] CategoryTrack = { 0x7f0100c4 };

        public static final int[] CenteredLinearLayout = { 0x7f0100c1 };

        public static final int[] CircleImageView = { 0x7f010052 };

        public static final int[] CircleProgressView = { 0x7f01004a,
                0x7f01004b, 0x7f01004c };

        public static final int[] CircularSeekBar = { 0x7f010053, 0x7f010054,
                0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059,
                0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e,
                0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063,
                0x7f010064 };

        public static final int[] Fader = { 0x7f010035, 0x7f010036, 0x7f010037,
                0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b };

        public static final int[] FeedbackTheme = { 0x7f0100a3, 0x7f0100a4,
                0x7f0100a5, 0x7f0100a6, 0x7f0100a7, 0x7f0100a8, 0x7f0100a9,
                0x7f0100aa, 0x7f0100ab, 0x7f0100ac, 0x7f0100ad, 0x7f0100ae,
                0x7f0100af, 0x7f0100b0, 0x7f0100b1, 0x7f0100b2, 0x7f0100b3,
                0x7f0100b4, 0x7f0100b5, 0x7f0100b6, 0x7f0100b7, 0x7f0100b8,
                0x7f0100b9, 0x7f0100ba, 0x7f0100bb, 0x7f0100bc, 0x7f0100bd,
                0x7f0100be, 0x7f0100bf, 0x7f0100c0 };

        public static final int[] IconIndicator = { 0x7f01002d, 0x7f01002e };

        public static final int[] ImageButtonTitle = { 0x01010098, 0x0101014f };

        public static final int[] LittleWheelCircle = { 0x7f01004d, 0x7f01004e,
                0x7f01004f, 0x7f010050, 0x7f010051 };

        public static final int[] LoadingBar = { 0x7f01003c };

        public static final int[] MaxLinearLayout = { 0x7f010046, 0x7f010047 };

        public static final int[] Panel = { 0x7f01003e, 0x7f01003f, 0x7f010040,
                0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045 };

        public static final int[] ProgressWheel = { 0x7f010081, 0x7f010082,
                0x7f010083, 0x7f010084, 0x7f010085, 0x7f010086, 0x7f010087,
                0x7f010088, 0x7f010089, 0x7f01008a, 0x7f01008b, 0x7f01008c };

        public static final int[] RotateLayout = { 0x7f01003d };

        public static final int[] RoundCornerImageView = { 0x7f01008d,
                0x7f01008e };

        public static final int[] StatePanelTrack = { 0x7f0100c2, 0x7f0100c3 };

        public static final int[] Switch = { 0x7f010090, 0x7f010091, 0x7f010092,
                0x7f010093, 0x7f010094, 0x7f010095, 0x7f010096, 0x7f010097,
                0x7f010098, 0x7f010099, 0x7f01009a };

        public static final int[] TextAppearance = { 0x7f01009b, 0x7f01009c,
                0x7f01009d, 0x7f01009e, 0x7f01009f, 0x7f0100a0, 0x7f0100a1,
                0x7f0100a2 };

        public static final int[] Theme_GalleryBase = { 0x7f010025, 0x7f010026 };

        public static final int[] UpdateActivityTheme = { 0x7f010024 };

        public static final int[] Wheel = { 0x7f010032, 0x7f010033, 0x7f010034 };

        public static final int[] gifView = { 0x7f010048, 0x7f010049 };
    }

    public static final class xml {
        public static final int camera_preferences = 2131165184;

        public static final int camera_setting_preferences_4_0 = 2131165185;

        public static final int device_filter = 2131165186;

        public static final int video_preferences = 2131165187;

        public static final int wallpaper_picker_preview = 2131165188;

        public static final int widget_info = 2131165189;
    }
}
