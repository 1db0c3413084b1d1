package com.lenovo.scg;

public final class R {
	public static final class dimen {
		/** Size of the ab_divider
         */
        public static final int ab_divider_size=0x7f090000;
        /** Height of each item view in an ActionBar list
         */
        public static final int ab_list_item_view_height=0x7f090001;
        /** Height of two line item view
         */
        public static final int ab_two_line_list_item_view_height=0x7f090002;
        /** About dialog width
         */
        public static final int aboutdialog_width=0x7f09001b;
        /** About dialog height
         */
        public static final int aboutdialog_height=0x7f09001c;
        /** Update button width
         */
        public static final int aboutdialog_update_width=0x7f09001d;
        /** Update button height
         */
        public static final int aboutdialog_update_height=0x7f09001e;
        public static final int action_bar_arrow_margin_left=0x7f090528;
        public static final int action_bar_arrow_margin_right=0x7f090529;
        public static final int action_bar_icon_padding_left=0x7f09052a;
        public static final int action_bar_icon_padding_right=0x7f09052b;
        public static final int action_button_padding_horizontal=0x7f09052c;
        public static final int action_bar_icon_padding_vertical=0x7f090536;
        public static final int action_button_padding_vertical=0x7f090537;
        public static final int action_item_height=0x7f0904bb;
        public static final int actionbar_triangle_padding_left_top=0x7f090326;
        public static final int albumset_y_offset=0x7f09046c;
        public static final int albumset_label_background_height=0x7f0904b2;
        public static final int albumset_count_offset=0x7f0904b3;
        public static final int albumset_title_offset=0x7f09046a;
        public static final int albumset_left_margin=0x7f09046b;
        /** Slot gap in AlbumSet
         */
        public static final int albumset_slotgap=0x7f09046d;
        /** Pin icon size
         */
        public static final int cache_pin_size=0x7f0904b8;
        public static final int cache_pin_margin=0x7f0904b9;
        /** Album set slot size
         */
        public static final int album_set_item_image_height=0x7f0904bc;
        public static final int album_set_item_width=0x7f0904bd;
        /** Slot gap in AlbumSet
         */
        public static final int albumset_slot_gap=0x7f0904a6;
        public static final int album_slot_gap=0x7f0903c1;
        public static final int albumset_lable_width=0x7f09046e;
        public static final int albumset_lable_height=0x7f09046f;
        public static final int albumset_slot_width=0x7f090471;
        public static final int albumset_slot_height=0x7f090470;
        public static final int albumset_padding_top=0x7f0904a4;
        public static final int albumset_padding_bottom=0x7f0904a5;
        /** Face Pile
         */
        public static final int albumset_slot_gap_face=0x7f0903c5;
        public static final int albumset_slot_padding_left=0x7f0903c8;
        public static final int albumset_slot_width_face=0x7f0903c6;
        public static final int albumset_slot_height_face=0x7f0903c7;
        public static final int albumset_title_font_size=0x7f0904b4;
        public static final int albumset_count_font_size=0x7f0904b5;
        /** Title right margin from icons
         */
        public static final int albumset_title_right_margin=0x7f0904b6;
        public static final int albumset_icon_size=0x7f0904b7;
        public static final int all_shortcutstitl_padding_left=0x7f0903a8;
        public static final int all_shortcutstitl_padding_top=0x7f0903a9;
        public static final int all_shortcuts_rotatelayout_view_height=0x7f0903a6;
        public static final int all_shortcuts_rotatelayout_view_height_1=0x7f0903a7;
        public static final int all_shortcut_bottom_padding=0x7f090106;
        public static final int all_shortcut_height=0x7f090109;
        public static final int all_shortcut_left_padding=0x7f090103;
        public static final int all_shortcut_middle_padding=0x7f090107;
        public static final int all_shortcut_right_padding=0x7f090104;
        public static final int all_shortcut_top_padding=0x7f090105;
        public static final int all_shortcut_width=0x7f090108;
        public static final int all_shortcuts_reset_text_size=0x7f0903ac;
        public static final int all_shortcuts_reset_view_height=0x7f0903ab;
        public static final int all_shortcuts_view_bottom=0x7f09010d;
        public static final int all_shortcuts_view_height=0x7f0903aa;
        public static final int all_shortcuts_view_location_in_screen_x=0x7f09010a;
        public static final int all_shortcuts_view_location_in_screen_y=0x7f09010b;
        public static final int all_shortcuts_view_right=0x7f09010c;
        public static final int all_shortcutviews_parent_height=0x7f090116;
        public static final int all_shortcutviews_parent_width=0x7f090115;
        public static final int anim_value_length_add_value=0x7f0901e6;
        public static final int appwidget_height=0x7f0904a1;
        public static final int appwidget_width=0x7f0904a0;
        public static final int arrow1_margin_left=0x7f0903b8;
        public static final int arrow2_margin_left=0x7f0903b9;
        public static final int arrow3_margin_left=0x7f0903ba;
        public static final int arrow4_margin_left=0x7f0903bb;
        public static final int arrow5_margin_left=0x7f0903bc;
        public static final int arrow_height=0x7f0903b3;
        public static final int arrow_margin_top=0x7f0903b4;
        public static final int arrow_margin_top_more=0x7f0903b5;
        public static final int auto_camera_display_margin_between_views=0x7f090320;
        public static final int auto_camera_display_margin_bottom=0x7f09031f;
        public static final int auto_update_details_text_size=0x7f0901a5;
        public static final int auto_update_details_top_margin=0x7f0901a6;
        public static final int auto_update_details_firtst_top_margin=0x7f0901a7;
        public static final int auto_update_bottom_left_margin=0x7f0901a8;
        /** Bottom margin of bottom buttons
         */
        public static final int auto_update_bottom_bottom_margin=0x7f0901a9;
        /** Height of horizontal dialog
         */
        public static final int auto_update_dialog_height_hor=0x7f0901aa;
        /** Height of vertical dialog
         */
        public static final int auto_update_dialog_height_ver=0x7f0901ab;
        /** Height of horizontal scrollview
         */
        public static final int auto_update_dialog_scrollview_height_hor=0x7f0901ac;
        /** Height of vertical scrollview
         */
        public static final int auto_update_dialog_scrollview_height_ver=0x7f0901ad;
        /** Back bar top before offset
         */
        public static final int back_bar_top_offset=0x7f090468;
        /** Bar top before offset
         */
        public static final int bar_top_offset=0x7f09045b;
        /** Barscan preview buffer size.
         */
        public static final int barscan_preview_decode_size=0x7f090507;
        /** Best live surface view size
         */
        public static final int best_live_surfaceview_width=0x7f09035e;
        public static final int best_live_surfaceview_height=0x7f09035f;
        /** Best live surface view position
         */
        public static final int best_live_surfaceview_left_margin=0x7f090360;
        public static final int best_live_surfaceview_top_margin=0x7f090361;
        public static final int big_setting_popup_window_width=0x7f090085;
        public static final int big_setting_popup_window_width_xlarge=0x7f0900a7;
        /** Bottom button Line's height
         */
        public static final int bottomline_height=0x7f090022;
        public static final int box_control_item_padding=0x7f090473;
        public static final int box_control_recent_view_left_padding=0x7f090474;
        public static final int box_control_recent_view_top_padding=0x7f090475;
        public static final int burst_bottom_width=0x7f090029;
        public static final int burstview_container_marginTop=0x7f09005d;
        public static final int burstview_container_height=0x7f09005c;
        public static final int burstview_container_width=0x7f09005b;
        public static final int burstview_container_marginLeft=0x7f09005e;
        public static final int burstview_container_text_width=0x7f09005f;
        public static final int burstview_container_text_marginLeft=0x7f090060;
        /** Hint of burst number
         */
        public static final int burstview_hint_marginRight=0x7f09001f;
        public static final int burstview_hint_marginBottom=0x7f090020;
        /** Burst bitmap height and width
         */
        public static final int burst_suggest_bitmap_width_16_9=0x7f090061;
        public static final int burst_suggest_bitmap_height_16_9=0x7f090062;
        public static final int burst_suggest_bitmap_width_4_3=0x7f090063;
        public static final int burst_suggest_bitmap_height_4_3=0x7f090064;
        public static final int burst_suggest_bitmap_width_5_3=0x7f090065;
        public static final int burst_suggest_bitmap_height_5_3=0x7f090066;
        public static final int burst_suggest_bitmap_yuv_width=0x7f090067;
        public static final int burst_suggest_bitmap_yuv_height=0x7f090068;
        public static final int camera_4vs3_height_offset=0x7f090312;
        public static final int camera_actionbar_view_item_count_text_size_chinese=0x7f09018e;
        public static final int camera_actionbar_view_item_count_text_size_notchinese=0x7f09018f;
        public static final int camera_back_setting_button_padding=0x7f090032;
        public static final int camera_back_setting_button_width=0x7f090031;
        public static final int camera_change_func_small_text_size=0x7f0902b0;
        public static final int camera_controls_size=0x7f0900ce;
        public static final int camera_effect_bottom_line_margin_top=0x7f090477;
        public static final int camera_effect_bottom_line_textsize=0x7f090476;
        public static final int camera_front_beauty_bar_arrow_width=0x7f090363;
        public static final int camera_front_beauty_bar_arrow_margin_right=0x7f090364;
        public static final int camera_front_beauty_bar_indicator1_margin_left=0x7f090366;
        public static final int camera_front_beauty_bar_margin_right=0x7f090365;
        public static final int camera_front_beauty_bar_indicator2_margin_left=0x7f090367;
        public static final int camera_front_beauty_bar_indicator3_margin_left=0x7f090368;
        public static final int camera_front_beauty_bar_indicator4_margin_left=0x7f090369;
        public static final int camera_front_beauty_bar_indicator5_margin_left=0x7f09036a;
        public static final int camera_front_beauty_bar_indicator6_margin_left=0x7f09036b;
        public static final int camera_front_beauty_bar_indicator7_margin_left=0x7f09036c;
        public static final int camera_front_setting_supply_capture_hint_height=0x7f09018d;
        public static final int camera_front_setting_supply_capture_hint_width=0x7f09018c;
        public static final int camera_front_setting_supply_hint_height=0x7f09018b;
        public static final int camera_front_setting_supply_hint_width=0x7f09018a;
        public static final int camera_front_water_panel_16X9_left_extra1=0x7f09013c;
        public static final int camera_front_water_panel_16X9_left_extra2=0x7f09013d;
        public static final int camera_front_water_panel_agender_left=0x7f09013e;
        public static final int camera_front_water_panel_doubleface_left=0x7f09013f;
        public static final int camera_front_water_panel_smile_0to19_image_left=0x7f09016c;
        public static final int camera_front_water_panel_smile_0to19_rate1_top=0x7f090175;
        public static final int camera_front_water_panel_smile_0to19_rate2_top=0x7f090176;
        public static final int camera_front_water_panel_smile_0to19_rate_left=0x7f090174;
        public static final int camera_front_water_panel_smile_0to19_rate_top=0x7f090177;
        public static final int camera_front_water_panel_smile_20to39_image_left=0x7f09016d;
        public static final int camera_front_water_panel_smile_20to39_image_top=0x7f09016e;
        public static final int camera_front_water_panel_smile_20to39_rate1_top=0x7f090179;
        public static final int camera_front_water_panel_smile_20to39_rate2_top=0x7f09017a;
        public static final int camera_front_water_panel_smile_20to39_rate_left=0x7f090178;
        public static final int camera_front_water_panel_smile_20to39_rate_top=0x7f09017b;
        public static final int camera_front_water_panel_smile_40to59_image_left=0x7f09016f;
        public static final int camera_front_water_panel_smile_40to59_rate1_top=0x7f09017d;
        public static final int camera_front_water_panel_smile_40to59_rate2_top=0x7f09017e;
        public static final int camera_front_water_panel_smile_40to59_rate_left=0x7f09017c;
        public static final int camera_front_water_panel_smile_40to59_rate_top=0x7f09017f;
        public static final int camera_front_water_panel_smile_60to79_image_left=0x7f090170;
        public static final int camera_front_water_panel_smile_60to79_image_top=0x7f090171;
        public static final int camera_front_water_panel_smile_60to79_rate1_top=0x7f090181;
        public static final int camera_front_water_panel_smile_60to79_rate2_top=0x7f090182;
        public static final int camera_front_water_panel_smile_60to79_rate_left=0x7f090180;
        public static final int camera_front_water_panel_smile_60to79_rate_top=0x7f090183;
        public static final int camera_front_water_panel_smile_80to100_image_left=0x7f090172;
        public static final int camera_front_water_panel_smile_80to100_image_top=0x7f090173;
        public static final int camera_front_water_panel_smile_80to100_rate1_top=0x7f090185;
        public static final int camera_front_water_panel_smile_80to100_rate2_top=0x7f090186;
        public static final int camera_front_water_panel_smile_80to100_rate3_top=0x7f090187;
        public static final int camera_front_water_panel_smile_80to100_rate_left=0x7f090184;
        public static final int camera_front_water_panel_smile_80to100_rate_top1=0x7f090188;
        public static final int camera_front_water_panel_smile_80to100_rate_top2=0x7f090189;
        public static final int camera_front_water_panel_tl2_date_bottom=0x7f090166;
        public static final int camera_front_water_panel_tl2_date_day2_top=0x7f09016b;
        public static final int camera_front_water_panel_tl2_date_day_left_distance=0x7f090167;
        public static final int camera_front_water_panel_tl2_date_day_top=0x7f09016a;
        public static final int camera_front_water_panel_tl2_date_month_right=0x7f090169;
        public static final int camera_front_water_panel_tl2_date_month_top=0x7f090168;
        public static final int camera_front_water_panel_tl2_here_left=0x7f090160;
        public static final int camera_front_water_panel_tl2_here_top=0x7f090161;
        public static final int camera_front_water_panel_tl2_location_image_left=0x7f090162;
        public static final int camera_front_water_panel_tl2_location_image_top=0x7f090163;
        public static final int camera_front_water_panel_tl2_location_string_left=0x7f090164;
        public static final int camera_front_water_panel_tl2_location_string_top=0x7f090165;
        public static final int camera_front_water_panel_tl2_season_left=0x7f090159;
        public static final int camera_front_water_panel_tl2_season_top=0x7f09015a;
        public static final int camera_front_water_panel_tl2_year_1_top=0x7f09015c;
        public static final int camera_front_water_panel_tl2_year_2_top=0x7f09015d;
        public static final int camera_front_water_panel_tl2_year_3_top=0x7f09015e;
        public static final int camera_front_water_panel_tl2_year_4_top=0x7f09015f;
        public static final int camera_front_water_panel_tl2_year_left=0x7f09015b;
        public static final int camera_front_water_panel_tl_blue_left=0x7f09014b;
        public static final int camera_front_water_panel_tl_blue_top=0x7f09014c;
        public static final int camera_front_water_panel_tl_date_background_height=0x7f090158;
        public static final int camera_front_water_panel_tl_date_background_left=0x7f090155;
        public static final int camera_front_water_panel_tl_date_background_left_en=0x7f090156;
        public static final int camera_front_water_panel_tl_date_background_top=0x7f090157;
        public static final int camera_front_water_panel_tl_date_left=0x7f090152;
        public static final int camera_front_water_panel_tl_date_pading_bottom=0x7f090153;
        public static final int camera_front_water_panel_tl_date_string_distance=0x7f090154;
        public static final int camera_front_water_panel_tl_font1=0x7f090150;
        public static final int camera_front_water_panel_tl_font1_en=0x7f090151;
        public static final int camera_front_water_panel_tl_font2=0x7f09014e;
        public static final int camera_front_water_panel_tl_font2_en=0x7f09014f;
        public static final int camera_front_water_panel_tl_here_left=0x7f090149;
        public static final int camera_front_water_panel_tl_here_top=0x7f09014a;
        public static final int camera_front_water_panel_tl_line_height=0x7f090146;
        public static final int camera_front_water_panel_tl_line_left=0x7f090147;
        public static final int camera_front_water_panel_tl_line_top=0x7f090148;
        public static final int camera_front_water_panel_tl_line_width=0x7f090145;
        public static final int camera_front_water_panel_tl_location_image_left=0x7f090140;
        public static final int camera_front_water_panel_tl_location_image_string_distance=0x7f090144;
        public static final int camera_front_water_panel_tl_location_image_width=0x7f090143;
        public static final int camera_front_water_panel_tl_location_string_bottom=0x7f090142;
        public static final int camera_front_water_panel_tl_location_string_left=0x7f090141;
        public static final int camera_front_water_panel_tl_time_left=0x7f09014d;
        public static final int camera_liveeffect_effectname_texts_size=0x7f0902c8;
        public static final int camera_liveeffect_effectname_texts_topmargin=0x7f0902c9;
        public static final int camera_liveeffect_effectname_three_texts_max_length=0x7f0902c6;
        public static final int camera_liveeffect_effectname_two_texts_max_length=0x7f0902c7;
        public static final int camera_liveeffect_effectview_height=0x7f0902c1;
        public static final int camera_liveeffect_effectview_leftmargin=0x7f0902c2;
        public static final int camera_liveeffect_effectview_topmargin=0x7f0902c3;
        public static final int camera_liveeffect_effectview_width=0x7f0902c0;
        public static final int camera_liveeffect_glsurfaceview_height=0x7f0902df;
        public static final int camera_liveeffect_glsurfaceview_width=0x7f0902de;
        public static final int camera_liveeffect_hidebtn_height=0x7f0902cb;
        public static final int camera_liveeffect_hidebtn_width=0x7f0902ca;
        public static final int camera_liveeffect_horizontal_anim_move=0x7f0902e0;
        public static final int camera_liveeffect_horizontal_background_centerx=0x7f0902b5;
        public static final int camera_liveeffect_horizontal_background_centery=0x7f0902b6;
        public static final int camera_liveeffect_horizontal_background_height=0x7f0902b2;
        public static final int camera_liveeffect_horizontal_background_lefttopx=0x7f0902b3;
        public static final int camera_liveeffect_horizontal_background_lefttopy=0x7f0902b4;
        public static final int camera_liveeffect_horizontal_background_width=0x7f0902b1;
        public static final int camera_liveeffect_horizontal_effectview_leftTx=0x7f0902c4;
        public static final int camera_liveeffect_horizontal_effectview_leftTy=0x7f0902c5;
        public static final int camera_liveeffect_horizontal_hidebtn_centerx=0x7f0902cc;
        public static final int camera_liveeffect_horizontal_hidebtn_centery=0x7f0902cd;
        public static final int camera_liveeffect_horizontal_hidebtn_lefttopx=0x7f0902d0;
    }
    public static final class drawable {
        public static final int video_mode_live_btn_hl=0x7f0209d0;
        public static final int video_recording_progressbar=0x7f0209d1;
        public static final int voicetip=0x7f0209d2;
        public static final int wait_dot1=0x7f0209d3;
        public static final int wait_dot2=0x7f0209d4;
        public static final int wait_dot3=0x7f0209d5;
        public static final int wallpaper_picker_preview=0x7f0209d6;
        public static final int wb_arrow_down=0x7f0209d7;
        /** Change background
         */
        public static final int wb_change_background_from_gallery=0x7f0209d8;
        public static final int wb_change_background_from_photographer=0x7f0209d9;
        public static final int wb_del=0x7f0209da;
        public static final int wb_follow=0x7f0209db;
        public static final int wb_following=0x7f0209dc;
        public static final int wb_header_background_default=0x7f0209dd;
        public static final int wb_header_flag_big=0x7f0209de;
        public static final int wb_header_flag_small=0x7f0209df;
        public static final int wb_header_no_photo=0x7f0209e0;
        public static final int wb_header_photo_box=0x7f0209e1;
        public static final int wb_header_shadow=0x7f0209e2;
        public static final int wb_header_small_bg=0x7f0209e3;
        // weibo month display
        public static final int wb_month_bg_blue=0x7f0209e4;
        public static final int wb_no_friend_hint=0x7f0209e5;
        public static final int wb_pingluntouxiang=0x7f0209e6;
        public static final int wb_refresh=0x7f0209e7;
        public static final int wb_refresh_hi=0x7f0209e8;
        public static final int wb_shield_off=0x7f0209e9;
        public static final int wb_shield_on=0x7f0209ea;
        /** Background of the button in themetime
         */
        public static final int wb_time_btn_bg_comment=0x7f0209eb;
        public static final int wb_time_btn_bg_del=0x7f0209ec;
        public static final int wb_time_btn_bg_refresh=0x7f0209ed;
        public static final int wb_time_btn_bg_repost=0x7f0209ee;
        public static final int wb_time_btn_bg_send_draft=0x7f0209ef;
        public static final int wb_time_draft_item_bg=0x7f0209f0;
        /** Background of the top page in themetime
         */
        public static final int wb_time_head_bg=0x7f0209f1;
        public static final int wb_time_image_bg=0x7f0209f2;
        public static final int wb_time_item_bg=0x7f0209f3;
        public static final int wb_time_list_item_bg=0x7f0209f4;
        public static final int wb_time_main_btn_bg=0x7f0209f5;
        public static final int wb_touxiangjiazai_03=0x7f0209f6;
        public static final int wb_unfollow=0x7f0209f7;
        public static final int wb_whitelist_arrow_down=0x7f0209f8;
        public static final int wb_whitelist_arrow_down_normal=0x7f0209f9;
        public static final int wb_whitelist_arrow_down_pressed=0x7f0209fa;
        public static final int wb_whitelist_arrow_up=0x7f0209fb;
        public static final int wb_whitelist_arrow_up_normal=0x7f0209fc;
        public static final int wb_whitelist_arrow_up_pressed=0x7f0209fd;
        public static final int wb_whitelist_search_icon=0x7f0209fe;
        public static final int wb_whitelist_update_color_selector=0x7f0209ff;
        public static final int weibo_login_button_bg=0x7f020a00;
        public static final int weibo_login_remind=0x7f020a01;
        public static final int weibo_login_remind_image=0x7f020a02;
        public static final int weibo_pinwheel=0x7f020a03;
        public static final int weibo_pinwheel_01=0x7f020a04;
        public static final int weibo_pinwheel_02=0x7f020a05;
        public static final int weibo_pinwheel_03=0x7f020a06;
        public static final int weibo_pinwheel_04=0x7f020a07;
        public static final int weibo_pinwheel_05=0x7f020a08;
        public static final int weibo_pinwheel_06=0x7f020a09;
        public static final int weibo_pinwheel_07=0x7f020a0a;
        public static final int weibo_pinwheel_08=0x7f020a0b;
        public static final int weibo_single_header_bg=0x7f020a0c;
        public static final int weibo_single_weibo_header_bg=0x7f020a0d;
        public static final int weibo_smile_btn_selector=0x7f020a0e;
        public static final int weibo_splash_bg1=0x7f020a0f;
        public static final int weibo_splash_bg2=0x7f020a10;
        public static final int weibo_splash_welcome=0x7f020a11;
        public static final int weibo_wdy_add_reply=0x7f020a12;
        public static final int weibo_wdy_at_icon=0x7f020a13;
        public static final int weibo_wdy_at_icon_hi=0x7f020a14;
        public static final int weibo_wdy_checkbox_button_selector=0x7f020a15;
        public static final int weibo_wdy_checked=0x7f020a16;
        public static final int weibo_wdy_counter_bg=0x7f020a17;
        public static final int weibo_wdy_get_large_image=0x7f020a18;
        public static final int weibo_wdy_huati=0x7f020a19;
        public static final int weibo_wdy_huati_hi=0x7f020a1a;
        public static final int weibo_wdy_like_btn=0x7f020a1b;
        public static final int weibo_wdy_listview_devide=0x7f020a1c;
        public static final int weibo_wdy_more_btn=0x7f020a1d;
        public static final int weibo_wdy_progressbar=0x7f020a1e;
        public static final int weibo_wdy_reply_btn=0x7f020a1f;
        public static final int weibo_wdy_reply_btn_weight=0x7f020a20;
        public static final int weibo_wdy_reply_comment_at_selector=0x7f020a21;
        public static final int weibo_wdy_reply_comment_huati_selector=0x7f020a22;
        public static final int weibo_wdy_reply_comment_key_selector=0x7f020a23;
        public static final int weibo_wdy_reply_comment_smile_selector=0x7f020a24;
        public static final int weibo_wdy_reply_repost_defhead=0x7f020a25;
        public static final int weibo_wdy_reply_repost_ll_bg=0x7f020a26;
        public static final int weibo_wdy_repost_btn=0x7f020a27;
        public static final int weibo_wdy_repost_btn_weight=0x7f020a28;
        public static final int weibo_wdy_repost_item=0x7f020a29;
        public static final int weibo_wdy_save_single_button_selector=0x7f020a2a;
        public static final int weibo_wdy_save_single_image=0x7f020a2b;
        public static final int weibo_wdy_select_bg=0x7f020a2c;
        public static final int weibo_wdy_single_bg=0x7f020a2d;
        public static final int weibo_wdy_single_update=0x7f020a2e;
        public static final int weibo_wdy_single_weibo_bg=0x7f020a2f;
        public static final int weibo_wdy_single_weibo_top_left=0x7f020a30;
        public static final int weibo_wdy_small_pic_bg=0x7f020a31;
        //smile
        public static final int weibo_wdy_smile_hi=0x7f020a32;
        public static final int weibo_wdy_smile_icon=0x7f020a33;
        public static final int weibo_wdy_smile_keyboard=0x7f020a34;
        public static final int weibo_wdy_smile_keyboard_hi=0x7f020a35;
        //topgallery
        public static final int weibo_wdy_top_gallery_imageview_selector=0x7f020a36;
        public static final int weibo_wdy_topgallery_arrow=0x7f020a37;
        public static final int weibo_wdy_uncheck=0x7f020a38;
        public static final int weiboloading_03=0x7f020a39;
        public static final int white_text_bg_gradient=0x7f020a3a;
    }
}
