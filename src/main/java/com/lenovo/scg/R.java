package com.lenovo.scg;

/**
 * Generated resource class R. It holds the attribute index arrays and the
 * constant IDs for styleable, xml, style and string resources.
 */
public final class R {
    public static final class styleable {
        //    <!-- Animal View Paper -->

        public static final int AnimalViewPaper_style = 0x00000000;
        /**
         * Fading enabled
         */
        public static final int AnimalViewPaper_fadeEnabled = 0x00000001;
        /**
         * Outline enabled
         */
        public static final int AnimalViewPaper_outlineEnabled = 0x00000002;
        /**
         * Outline color
         */
        public static final int AnimalViewPaper_outlineColor = 0x00000003;
        //    <!-- BigWheel -->

        public static final int BigWheel_bigwheel_bar_pressed = 0x00000000;
        public static final int BigWheel_bigwheel_bar = 0x00000001;
        public static final int BigWheel_bigwheel_devider_number = 0x00000002;
        public static final int BigWheel_bigwheel_type = 0x00000003;
        public static final int BigWheel_bigwheel_wb_small_sun = 0x00000004;
        public static final int BigWheel_bigwheel_wb_small_clude = 0x00000005;
        public static final int BigWheel_bigwheel_wb_small_riguang = 0x00000006;
        public static final int BigWheel_bigwheel_wb_small_yingguang = 0x00000007;
        public static final int BigWheel_bigwheel_wb_small_auto = 0x00000008;
        public static final int BigWheel_bigwheel_iso_auto = 0x00000009;
        public static final int BigWheel_bigwheel_iso_100 = 0x0000000a;
        public static final int BigWheel_bigwheel_iso_200 = 0x0000000b;
        public static final int BigWheel_bigwheel_iso_400 = 0x0000000c;
        public static final int BigWheel_bigwheel_iso_800 = 0x0000000d;
        public static final int BigWheel_bigwheel_iso_1600 = 0x0000000e;
        public static final int BigWheel_bigwheel_iso_3200 = 0x0000000f;
        public static final int BigWheel_bigwheel_exp_02 = 0x00000010;
        public static final int BigWheel_bigwheel_exp_01 = 0x00000011;
        public static final int BigWheel_bigwheel_exp_00 = 0x00000012;
        public static final int BigWheel_bigwheel_exp_11 = 0x00000013;
        public static final int BigWheel_bigwheel_exp_12 = 0x00000014;
        public static final int BigWheel_bigwheel_shutter_auto = 0x00000015;
        public static final int BigWheel_bigwheel_shutter_1 = 0x00000016;
        public static final int BigWheel_bigwheel_mf_0 = 0x00000017;
        public static final int BigWheel_bigwheel_mf_null = 0x00000018;

        public static final int CameraSettingBasePreference_title = 0x00000000;

        public static final int CameraSettingIconListPreference_android_galleryItemBackground = 0x00000000;
        public static final int CameraSettingIconListPreference_icons = 0x00000001;
        public static final int CameraSettingIconListPreference_singleIcon = 0x00000002;
        public static final int CameraSettingIconListPreference_largeIcons = 0x00000003;
        public static final int CameraSettingIconListPreference_images = 0x00000004;

        public static final int CameraSettingListPreference_key = 0x00000000;
        public static final int CameraSettingListPreference_defaultValue = 0x00000001;
        public static final int CameraSettingListPreference_entryValues = 0x00000002;
        public static final int CameraSettingListPreference_entries = 0x00000003;
        /**
         * list only support text.
         * if false, list show text and icon.
         */
        public static final int CameraSettingListPreference_labelList = 0x00000004;
        //    <!-- CircleImageView -->

        public static final int CircleImageView_name = 0x00000000;
        //    <!-- CircleProgressView -->

        public static final int CircleProgressView_progress = 0x00000000;
        public static final int CircleProgressView_background = 0x00000001;
        public static final int CircleProgressView_background_hi = 0x00000002;
        //    <!-- CircularSeekBar -->

        public static final int CircularSeekBar_wheel_progress = 0x00000000;
        public static final int CircularSeekBar_wheel_max = 0x00000001;
        public static final int CircularSeekBar_move_outside_circle = 0x00000002;
        public static final int CircularSeekBar_maintain_equal_circle = 0x00000003;
        public static final int CircularSeekBar_use_custom_radii = 0x00000004;
        public static final int CircularSeekBar_circle_x_radius = 0x00000005;
        public static final int CircularSeekBar_circle_y_radius = 0x00000006;
        public static final int CircularSeekBar_circle_stroke_width = 0x00000007;
        public static final int CircularSeekBar_pointer_radius = 0x00000008;
        public static final int CircularSeekBar_pointer_halo_width = 0x00000009;
        public static final int CircularSeekBar_pointer_halo_border_width = 0x0000000a;
        public static final int CircularSeekBar_circle_color = 0x0000000b;
        public static final int CircularSeekBar_circle_progress_color = 0x0000000c;
        public static final int CircularSeekBar_pointer_color = 0x0000000d;
        public static final int CircularSeekBar_pointer_halo_color = 0x0000000e;
        public static final int CircularSeekBar_pointer_alpha_ontouch = 0x0000000f;
        public static final int CircularSeekBar_start_angle = 0x00000010;
        public static final int CircularSeekBar_end_angle = 0x00000011;
        //    <!-- Fader -->

        public static final int Fader_min = 0x00000000;
        public static final int Fader_max = 0x00000001;
        public static final int Fader_step = 0x00000002;
        public static final int Fader_value = 0x00000003;
        public static final int Fader_track = 0x00000004;
        public static final int Fader_knob = 0x00000005;
        public static final int Fader_knob_hilight = 0x00000006;

        public static final int LoadingBar_circle = 0x00000000;
        //    <!-- RotateLayout -->

        public static final int RotateLayout_orientation = 0x00000000;
        //    <!-- Panel -->

        public static final int Panel_animationDuration = 0x00000000;
        public static final int Panel_position = 0x00000001;
        public static final int Panel_handle = 0x00000002;
        public static final int Panel_content = 0x00000003;
        public static final int Panel_linearFlying = 0x00000004;
        public static final int Panel_weight = 0x00000005;
        public static final int Panel_openedHandle = 0x00000006;
        public static final int Panel_closedHandle = 0x00000007;
        //    <!-- Wheel -->

        public static final int Wheel_src = 0x00000000;
        public static final int Wheel_indicator = 0x00000001;
        public static final int Wheel_indicator_hilight = 0x00000002;

        public static final int IconIndicator_icons = 0x00000000;
        public static final int IconIndicator_modes = 0x00000001;

        public static final int LittleWheelCircle_circleBackground = 0x00000000;
        public static final int LittleWheelCircle_firstChildPosition = 0x00000001;
        public static final int LittleWheelCircle_rotateToCenter = 0x00000002;
        public static final int LittleWheelCircle_isRotating = 0x00000003;
        public static final int LittleWheelCircle_speed = 0x00000004;
        //    <!-- Maximum linear layout settings -->

        public static final int MaxLinearLayout_maxHeight = 0x00000000;
        public static final int MaxLinearLayout_maxWidth = 0x00000001;

        public static final int gifView_delay = 0x00000000;
        public static final int gifView_stop = 0x00000001;

        public static final int GuimiIndicator_guimiActiveColor = 0x00000000;
        public static final int GuimiIndicator_guimiInactiveColor = 0x00000001;
        public static final int GuimiIndicator_guimiRadius = 0x00000002;
        public static final int GuimiIndicator_guimiCentered = 0x00000003;
        public static final int GuimiIndicator_guimiFadeOut = 0x00000004;
        public static final int GuimiIndicator_guimiInactiveType = 0x00000005;
        public static final int GuimiIndicator_guimiActiveType = 0x00000006;

        public static final int RoundCornerImageView_xradius = 0;
        public static final int RoundCornerImageView_yradius = 0x00000001;

        public static final int Switch_trackOn = 0;
        public static final int Switch_trackOff = 0x00000001;
        public static final int Switch_switchMinHeight = 0x00000002;

        public static final int Switch_thumb = 0x00000003;
        public static final int Switch_switch_track = 0x00000004;
        public static final int Switch_textOn = 0x00000005;
        public static final int Switch_textOff = 0x00000006;
        public static final int Switch_thumbTextPadding = 0x00000007;
        public static final int Switch_switchTextAppearance = 0x00000008;
        public static final int Switch_switchMinWidth = 0x00000009;
        public static final int Switch_switchPadding = 0x0000000a;
        public static final int TextAppearance_cloudTextColor = 0;
        public static final int TextAppearance_cloudTextSize = 0x00000001;

        public static final int TextAppearance_textStyle = 0x00000002;

        public static final int TextAppearance_typeface = 0x00000003;
        public static final int TextAppearance_textColorHighlight = 0x00000004;
        public static final int TextAppearance_textColorHint = 0x00000005;
        public static final int TextAppearance_textColorLink = 0x00000006;
        public static final int TextAppearance_textAllCaps = 0x00000007;

        public static final int Theme_GalleryBase_listPreferredItemHeightSmall = 0;
        public static final int Theme_GalleryBase_switchStyle = 0x00000001;
        //    <!-- ProgressWheel -->

        public static final int ProgressWheel_text = 0;
        public static final int ProgressWheel_textColor = 1;
        public static final int ProgressWheel_textSize = 0x00000002;
        public static final int ProgressWheel_barColor = 0x00000003;
        public static final int ProgressWheel_rimColor = 0x00000004;
        public static final int ProgressWheel_rimWidth = 0x00000005;
        public static final int ProgressWheel_spinSpeed = 0x00000006;
        public static final int ProgressWheel_delayMillis = 0x00000007;
        public static final int ProgressWheel_circleColor = 0x00000008;
        public static final int ProgressWheel_radius = 0x00000009;
        public static final int ProgressWheel_barWidth = 0x0000000a;

        public static final int ProgressWheel_barLength = 0x0000000b;

        // Attribute ID arrays, indexed by the constants above.
        public static final int[] AnimalViewPaper = {0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003};
        public static final int[] BigWheel = {0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049,
                0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051,
                0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059,
                0x7f01005a, 0x7f01005b, 0x7f01005c};
        public static final int[] CameraSettingBasePreference = {0x7f010006};
        public static final int[] CameraSettingIconListPreference = {0x0101004c, 0x7f01000c, 0x7f01000e, 0x7f01000f,
                0x7f010010};
        public static final int[] CameraSettingListPreference = {0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
                0x7f01000b};
        public static final int[] CircleImageView = {0x7f010031};
        public static final int[] CircleProgressView = {0x7f010029, 0x7f01002a, 0x7f01002b};
        public static final int[] CircularSeekBar = {0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036,
                0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e,
                0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043};
        public static final int[] Fader = {0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
                0x7f01001a};
        public static final int[] GuimiIndicator = {0x7f01007f, 0x7f010080, 0x7f010081, 0x7f010082, 0x7f010083,
                0x7f010084, 0x7f010085};
        public static final int[] IconIndicator = {0x7f01000c, 0x7f01000d};
        public static final int[] LittleWheelCircle = {0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030};
        public static final int[] LoadingBar = {0x7f01001b};
        public static final int[] MaxLinearLayout = {0x7f010025, 0x7f010026};
        public static final int[] Panel = {0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022,
                0x7f010023, 0x7f010024};
        public static final int[] ProgressWheel = {0x7f01005d, 0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061,
                0x7f010062, 0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068};
        public static final int[] RotateLayout = {0x7f01001c};
        public static final int[] RoundCornerImageView = {0x7f010069, 0x7f01006a};
        public static final int[] Switch = {0x7f01006c, 0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071,
                0x7f010072, 0x7f010073, 0x7f010074, 0x7f010075, 0x7f010076};
        public static final int[] TextAppearance = {0x7f010077, 0x7f010078, 0x7f010079, 0x7f01007a, 0x7f01007b,
                0x7f01007c, 0x7f01007d, 0x7f01007e};
        public static final int[] Theme_GalleryBase = {0x7f010004, 0x7f010005};
        public static final int[] Wheel = {0x7f010011, 0x7f010012, 0x7f010013};
        public static final int[] gifView = {0x7f010027, 0x7f010028};
    }

    public static final class xml {
        public static final int camera_preferences = 0x7f060000;
        public static final int camera_setting_preferences_4_0 = 0x7f060001;
    }

    public static final class style {
        public static final int AlbumBottomMenu = 0x7f100018;
        public static final int AlbumTopMenu = 0x7f100019;
        public static final int Animation_Activity_Style = 0x7f100004;
        public static final int Animation_OnScreenHint = 0x7f100007;
        public static final int CameraControls = 0x7f100015;
        public static final int IndicatorBottom = 0x7f100021;
        public static final int IndicatorLeft = 0x7f100022;
        public static final int IndicatorRight = 0x7f100023;
        public static final int IndicatorUp = 0x7f100020;
        public static final int MenuIndicator = 0x7f100014;
        public static final int NotouchRewindDialog = 0x7f100017;
        public static final int OnScreenHintTextAppearance = 0x7f100005;
        public static final int OnScreenHintTextAppearance_Small = 0x7f100006;
        public static final int OnViewfinderLabel = 0x7f10000d;
        public static final int PanoViewHorizontalBar = 0x7f10001e;
        public static final int PopupTitleSeparator = 0x7f100008;
        public static final int PopupTitleText = 0x7f10001a;
        public static final int PopupTitleText_xlarge = 0x7f100011;
        public static final int ReviewControlIcon = 0x7f10001d;
        public static final int SettingItemList = 0x7f100009;
        public static final int SettingItemText = 0x7f10000b;
        public static final int SettingItemTitle = 0x7f10000a;
        public static final int SettingPopupWindow = 0x7f10001c;
        public static final int SettingPopupWindow_xlarge = 0x7f10001f;
        public static final int SettingRow = 0x7f10000c;
        public static final int ShutterButton = 0x7f100016;
        public static final int ShutterButtonSeperator = 0x7f100025;
        public static final int ShutterGroup = 0x7f100024;
        public static final int SwitcherButton = 0x7f100013;
        public static final int TextAppearance_DialogWindowTitle = 0x7f10000e;
        public static final int TextAppearance_Medium = 0x7f10000f;
        public static final int Theme_Camera = 0x7f100001;
        public static final int Theme_CameraBase = 0x7f100003;
        public static final int Theme_Camera_cwh = 0x7f100002;
        public static final int Theme_ProxyLauncher = 0x7f100000;
        public static final int ViewfinderLabelLayout = 0x7f10001b;
        public static final int ViewfinderLabelLayout_xlarge = 0x7f100012;
        public static final int Widget_Button_Borderless = 0x7f100010;
    }

    public static final class string {
        public static final int burst = 0x7f080182;
        public static final int burst_image_file_name_format = 0x7f08002c;
        public static final int auto = 0x7f080008;
        public static final int app_name = 0x7f080249;
        public static final int about_button = 0x7f080181;
        public static final int accessibility_shutter_button = 0x7f0801e6;
        public static final int accessibility_menu_button = 0x7f0801e7;
        public static final int accessibility_review_thumbnail = 0x7f0801e8;
        public static final int accessibility_camera_picker = 0x7f0801e9;
        public static final int accessibility_camera_mark = 0x7f080269;
        public static final int accessibility_mode_picker = 0x7f0801ea;
        public static final int accessibility_second_level_indicators = 0x7f0801eb;
        public static final int accessibility_check_box = 0x7f0801ec;
        public static final int accessibility_switch_to_camera = 0x7f0801ed;
        public static final int accessibility_switch_to_video = 0x7f0801ee;
        public static final int accessibility_switch_to_panorama = 0x7f0801ef;
        public static final int accessibility_switch_to_new_panorama = 0x7f0801f0;
        public static final int accessibility_review_cancel = 0x7f0801f1;
        public static final int accessibility_review_ok = 0x7f0801f2;
        public static final int accessibility_review_retake = 0x7f0801f3;
        public static final int accessibility_play_video = 0x7f0801f4;
        public static final int accessibility_pause_video = 0x7f0801f5;
        public static final int camera_error_title = 0x7f08017d;
        public static final int camera_disabled = 0x7f08018f;
        public static final int access_sd_fail = 0x7f080194;
        public static final int app_out_of_date = 0x7f080094;
        public static final int btn_cancel = 0x7f080023;
        public static final int btn_ok = 0x7f080024;
        public static final int aperture = 0x7f08001a;
        public static final int _duration_second = 0x7f080021;
        public static final int _duration_minute = 0x7f080020;
        public static final int _duration_hour = 0x7f08001f;
        public static final int camcorder_video_QUALITY_HIGH = 0x7f080065;
        public static final int camcorder_video_QUALITY_QCIF = 0x7f080066;
        public static final int camcorder_video_QUALITY_CIF = 0x7f080067;
        public static final int camcorder_video_QUALITY_480P = 0x7f080068;
        public static final int camcorder_video_QUALITY_720P = 0x7f080069;
        public static final int camcorder_video_QUALITY_1080P = 0x7f08006a;
        public static final int camcorder_video_QUALITY_QVGA = 0x7f08006b;
        public static final int camcorder_video_QUALITY_2160P = 0x7f08006c;
        public static final int camcorder_video_QUALITY_VGA = 0x7f08006e;
        public static final int camcorder_video_QUALITY_WVGA = 0x7f08006d;
        public static final int camcorder_video_QUALITY_WQVGA = 0x7f08006f;
        public static final int camcorder_video_QUALITY_FWVGA = 0x7f080070;
        public static final int camcorder_video_QUALITY_4kDCI = 0x7f080071;
        public static final int camcorder_video_QUALITY_2kDCI = 0x7f080073;
        public static final int camcorder_video_QUALITY_2kUHD = 0x7f080072;
        public static final int camera_label = 0x7f080190;
        public static final int camera_mode_common = 0x7f080096;
        public static final int camera_mode_panorama = 0x7f080097;
        public static final int camera_mode_special_effect = 0x7f080099;
        public static final int camera_mode_art_hdr = 0x7f08009a;
        public static final int camera_mode_strobe_photo = 0x7f08009b;
        public static final int camera_mode_BgBlur = 0x7f08009c;
        public static final int camera_mode_front_panorama = 0x7f08009d;
        public static final int camera_front_mirror_default = 0x7f08005b;
        public static final int camera_front_photo_quality_default = 0x7f080061;
        public static final int camera_front_setting_preview_size_low_video = 0x7f08005e;
        public static final int camera_front_delay_default = 0x7f080054;
        public static final int camera_front_blink_default = 0x7f080057;
        public static final int camera_front_gesture_default = 0x7f080058;
        public static final int camera_front_beauty_default = 0x7f08005a;
        public static final int camera_front_beauty_level_default = 0x7f080060;
        public static final int camera_front_notouch_default = 0x7f080059;
        public static final int camera_front_11_default = 0x7f08005c;
        public static final int camera_front_voice_default = 0x7f080056;
        public static final int camera_front_touch_default = 0x7f080055;
        public static final int camera_front_flash_default = 0x7f08005f;
        public static final int camera_front_supplylight_default = 0x7f080053;
        public static final int camera_front_guimi_default = 0x7f080052;
        public static final int camera_front_water_default = 0x7f080051;
        public static final int camera_front_setting_picture_size_default = 0x7f08005d;
        public static final int camera_front_photofunction_delay = 0x7f080081;
        public static final int camera_front_photofunction_touch = 0x7f080082;
        public static final int camera_front_photofunction_gesture = 0x7f080083;
        public static final int camera_front_frontsetting_supply = 0x7f080084;
        public static final int camera_front_frontsetting_mirror = 0x7f080085;
        public static final int camera_front_frontsetting_size = 0x7f080086;
        public static final int camera_front_frontsetting_size43 = 0x7f080087;
        public static final int camera_front_frontsetting_size169 = 0x7f080088;
        public static final int camera_enter_gesture_spec = 0x7f080080;
        public static final int camera_first_enter_front_spec = 0x7f08007f;
        public static final int camera_focus_mode_preference = 0x7f08002d;
        public static final int camera_mode_pro = 0x7f08009e;
        public static final int camera_focus_ae_af_lock = 0x7f0800be;
        public static final int camera_beauty_arrow_unfold = 0x7f0800f8;
        public static final int camera_beauty_arrow_fold = 0x7f0800f9;
        public static final int auto_setting_reset = 0x7f0800fa;
        public static final int camera_focus_time_text = 0x7f080236;
        public static final int camera_auto_focus_time_text = 0x7f080237;
        public static final int camera_front_frontsetting_video_low = 0x7f08027c;
        public static final int camera_front_frontsetting_video_medium = 0x7f08027d;
        public static final int camera_front_frontsetting_video_high = 0x7f08027e;
        public static final int camera_front_setting_photo_quality = 0x7f080163;
        public static final int camera_front_setting_photo_quality_UHD = 0x7f080165;
        public static final int camera_front_setting_photo_quality_standard = 0x7f080164;
        public static final int camera_front_photofunction_voice = 0x7f08027b;
        public static final int camera_front_notouch_hint_text = 0x7f08015a;
        public static final int camera_front_photofunction_notouch = 0x7f08015b;
        public static final int b_men_take_pic_hint = 0x7f080262;
        public static final int b_men_headset_hint = 0x7f080261;
        public static final int camera_mode_b_men = 0x7f08025c;
        public static final int bmen_style_1_description = 0x7f08025d;
        public static final int bmen_style_2_description = 0x7f08025e;
        public static final int bmen_style_3_description = 0x7f08025f;
        public static final int bmen_style_4_description = 0x7f080260;
        public static final int beauty = 0x7f08024f;
        public static final int art_hdr_style_1_description = 0x7f0800ae;
        public static final int art_hdr_style_2_description = 0x7f0800af;
        public static final int art_hdr_style_3_description = 0x7f0800b0;
        public static final int art_hdr_style_4_description = 0x7f0800b1;
        public static final int b_men_take_one_tip_01 = 0x7f080267;
        public static final int b_men_take_one_tip_02 = 0x7f080268;
        public static final int camera_front_facebeauty_age = 0x7f080090;
        public static final int camera_front_facebeauty_happy = 0x7f080091;
        public static final int camera_front_frontsetting_size11 = 0x7f080154;
        public static final int camera_front_setting_supply_panel_switch_str = 0x7f080089;
        public static final int camera_front_setting_supply_panel_pink_str = 0x7f08008a;
        public static final int camera_front_setting_supply_panel_orange_str = 0x7f08008b;
        public static final int camera_front_setting_supply_tip_pink = 0x7f08008c;
        public static final int camera_front_setting_supply_tip_orange = 0x7f08008d;
        public static final int camera_front_setting_supply_capturing = 0x7f08008e;
        public static final int camera_front_setting_supply_first_hint = 0x7f08008f;
        public static final int camera_mode_pip = 0x7f080281;
        public static final int camera_mode_qrcode = 0x7f080280;
        public static final int camera_mode_panorama360 = 0x7f08027f;
        public static final int camera_front_water_location_hint = 0x7f08013b;
        public static final int camera_front_water_page_hint_1 = 0x7f08013d;
        public static final int camera_front_water_page_hint_2 = 0x7f08013e;
        public static final int camera_front_water_page_hint_3 = 0x7f08013f;
        public static final int camera_front_water_page_hint_4 = 0x7f080140;
        public static final int camera_front_water_page_hint_5 = 0x7f080141;
        public static final int camera_front_water_day = 0x7f08013a;
        public static final int camera_front_water_month = 0x7f08013c;
        public static final int camera_front_water_year = 0x7f080146;
        public static final int camera_front_water_am = 0x7f080139;
        public static final int camera_front_water_pm = 0x7f080142;
        public static final int camera_front_water_time_location_time = 0x7f080144;
        public static final int camera_front_water_time_location_date = 0x7f080143;
        public static final int camera_front_water_time_location_weather = 0x7f080145;
        public static final int camera_front_water_invalid = 0x7f080138;
        public static final int album_txt_share = 0x7f080000;
        public static final int album_txt_delete = 0x7f080001;
        public static final int album_txt_detail = 0x7f080002;
        public static final int album_last_page_tips = 0x7f080003;
        public static final int acutance_title = 0x7f0800fe;
    }
}
