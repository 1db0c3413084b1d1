package com.lenovo.scg;

public final class R {

    public static final class string {
        public static final int pref_camera_picturesize_entry_1600x1200 = 2131756332;
        public static final int pref_camera_picturesize_entry_160x120 = 2131756338;
        public static final int pref_camera_picturesize_entry_176x144 = 2131756337;
        public static final int pref_camera_picturesize_entry_1920x1080 = 2131756331;
        public static final int pref_camera_picturesize_entry_1_3mp = 2131757714;
        public static final int pref_camera_picturesize_entry_1mp = 2131757715;
        public static final int pref_camera_picturesize_entry_2592x1944 = 2131756330;
        public static final int pref_camera_picturesize_entry_2880x1728 = 2131756329;
        public static final int pref_camera_picturesize_entry_2960x1800 = 2131756328;
        public static final int pref_camera_picturesize_entry_2mp = 2131757712;
        public static final int pref_camera_picturesize_entry_2mp_wide = 2131757713;
        public static final int pref_camera_picturesize_entry_3040x1824 = 2131756327;
        public static final int pref_camera_picturesize_entry_3200x1800 = 2131756322;
        public static final int pref_camera_picturesize_entry_3200x2400 = 2131756326;
        public static final int pref_camera_picturesize_entry_320x240 = 2131756336;
        public static final int pref_camera_picturesize_entry_3216x2412 = 2131756325;
        public static final int pref_camera_picturesize_entry_3232x2424 = 2131756324;
        public static final int pref_camera_picturesize_entry_3248x2436 = 2131756323;
        public static final int pref_camera_picturesize_entry_3264x1836 = 2131756320;
        public static final int pref_camera_picturesize_entry_3264x2448 = 2131756321;
        public static final int pref_camera_picturesize_entry_3584x2016 = 2131756319;
        public static final int pref_camera_picturesize_entry_3mp = 2131757711;
        public static final int pref_camera_picturesize_entry_4mp = 2131757710;
        public static final int pref_camera_picturesize_entry_5mp = 2131757709;
        public static final int pref_camera_picturesize_entry_640x480 = 2131756335;
        public static final int pref_camera_picturesize_entry_800x480 = 2131756334;
        public static final int pref_camera_picturesize_entry_8mp = 2131757708;
        public static final int pref_camera_picturesize_entry_qvga = 2131757717;
        public static final int pref_camera_picturesize_entry_vga = 2131757716;
        
        public static final int pref_camera_picturesize_title = 2131756317;

        public static final int pref_camera_recordlocation_default = 2131756524;
        public static final int pref_camera_recordlocation_entry_off = 2131756525;
        public static final int pref_camera_recordlocation_entry_on = 2131756526;
        public static final int pref_camera_recordlocation_title = 2131756293;
        
        public static final int pref_camera_saturation_title = 2131756543;

        public static final int pref_camera_scenemode_default = 2131756377;
        public static final int pref_camera_scenemode_entry_action = 2131756381;
        public static final int pref_camera_scenemode_entry_auto = 2131756379;
        public static final int pref_camera_scenemode_entry_backlight = 2131755424;
        public static final int pref_camera_scenemode_entry_beach = 2131755425;
        public static final int pref_camera_scenemode_entry_candlelight = 2131755426;
        public static final int pref_camera_scenemode_entry_dawn = 2131755427;
        public static final int pref_camera_scenemode_entry_fall_color = 2131755428;
        public static final int pref_camera_scenemode_entry_fireworks = 2131755429;
        public static final int pref_camera_scenemode_entry_hdr = 2131756380;
        public static final int pref_camera_scenemode_entry_indoor = 2131755430;
        public static final int pref_camera_scenemode_entry_landscape = 2131755431;
        public static final int pref_camera_scenemode_entry_night = 2131756382;
        public static final int pref_camera_scenemode_entry_party = 2131756384;
        public static final int pref_camera_scenemode_entry_portrait = 2131755432;
        public static final int pref_camera_scenemode_entry_snow = 2131755433;
        public static final int pref_camera_scenemode_entry_sports = 2131755434;
        public static final int pref_camera_scenemode_entry_sunset = 2131756383;
        public static final int pref_camera_scenemode_entry_text = 2131755435;
        public static final int pref_camera_scenemode_label_action = 2131756386;
        public static final int pref_camera_scenemode_label_auto = 2131756385;
        public static final int pref_camera_scenemode_label_night = 2131756387;
        public static final int pref_camera_scenemode_label_party = 2131756389;
        public static final int pref_camera_scenemode_label_sunset = 2131756388;
        public static final int pref_camera_scenemode_title = 2131756378;
        public static final int pref_camera_screen_brightness_default = 2131756340;
        public static final int pref_camera_screen_brightness_entry_default = 2131755436;
        public static final int pref_camera_screen_brightness_entry_optimal = 2131755437;
        public static final int pref_camera_screen_brightness_title = 2131755438;
        public static final int pref_camera_settings_category = 2131756315;
        public static final int pref_camera_sharpness_title = 2131756544;
        
        public static final int pref_camera_shutter_sound_default = 2131756574;
        public static final int pref_camera_shutter_sound_entry_Mute = 2131755440;
        public static final int pref_camera_shutter_sound_entry_large = 2131755439;
        public static final int pref_camera_shutter_sound_entry_normal = 2131755441;
        public static final int pref_camera_shutter_sound_title = 2131755442;
        public static final int pref_camera_smart_light_title = 2131756581;
        public static final int pref_camera_sound_capture_title = 2131755443;
        public static final int pref_camera_special_effects_default = 2131756569;
        public static final int pref_camera_special_effects_title = 2131755444;
        public static final int pref_camera_storage_default = 2131756573;
        public static final int pref_camera_storage_entry_exsd = 2131755445;
        public static final int pref_camera_storage_entry_sd = 2131755446;
        public static final int pref_camera_storage_title = 2131755447;
        
        public static final int pref_camera_time_stamp_title = 2131755450;
        public static final int pref_camera_timer_default = 2131756296;
        public static final int pref_camera_timer_shoot_default = 2131756558;
        public static final int pref_camera_timer_shoot_entry_0s = 2131755448;
        public static final int pref_camera_timer_shoot_entry_10s = 2131756561;
        public static final int pref_camera_timer_shoot_entry_3s = 2131756559;
        public static final int pref_camera_timer_shoot_entry_5s = 2131756560;
        public static final int pref_camera_timer_shoot_title = 2131755449;
        public static final int pref_camera_timer_sound_default = 2131756297;
        public static final int pref_camera_timer_sound_title = 2131756298;
        public static final int pref_camera_timer_title = 2131756295;
        public static final int pref_camera_touch_shoot_default = 2131756571;
        public static final int pref_camera_touch_shoot_title = 2131755451;
        
        public static final int pref_camera_video_flashmode_default = 2131756359;
        public static final int pref_camera_video_hdr_title = 2131755452;
        public static final int pref_camera_videofocus_default = 2131756580;
        public static final int pref_camera_videofocus_title = 2131756579;
        public static final int pref_camera_voice_shutter_default = 2131756576;
        public static final int pref_camera_volume_capture = 2131755453;
        public static final int pref_camera_volume_default = 2131756575;
        public static final int pref_camera_volume_sound = 2131755454;
        public static final int pref_camera_volume_title = 2131755455;
        public static final int pref_camera_volume_zoom = 2131755456;
        public static final int pref_camera_whitebalance_default = 2131756360;
        public static final int pref_camera_whitebalance_entry_auto = 2131756363;
        public static final int pref_camera_whitebalance_entry_cloudy = 2131756367;
        public static final int pref_camera_whitebalance_entry_daylight = 2131756365;
        public static final int pref_camera_whitebalance_entry_fluorescent = 2131756366;
        public static final int pref_camera_whitebalance_entry_incandescent = 2131756364;
        public static final int pref_camera_whitebalance_entry_shade = 2131756369;
        public static final int pref_camera_whitebalance_entry_tungsten = 2131756371;
        public static final int pref_camera_whitebalance_entry_twilight = 2131756368;
        public static final int pref_camera_whitebalance_entry_warm_fluorescent = 2131756370;
        public static final int pref_camera_whitebalance_label = 2131756362;
        public static final int pref_camera_whitebalance_label_auto = 2131756372;
        public static final int pref_camera_whitebalance_label_cloudy = 2131756376;
        public static final int pref_camera_whitebalance_label_daylight = 2131756374;
        public static final int pref_camera_whitebalance_label_fluorescent = 2131756375;
        public static final int pref_camera_whitebalance_label_incandescent = 2131756373;
        public static final int pref_camera_whitebalance_title = 2131756361;
        
        public static final int pref_exposure_default = 2131756398;
        public static final int pref_exposure_label = 2131756399;
        public static final int pref_exposure_title = 2131756397;
        
        
        public static final int pref_mtk_video_quality_entry_1080p = 2131756305;
        
        
        public static final int pref_video_effect_default = 2131756419;
        public static final int pref_video_effect_title = 2131756420;
        
        public static final int pref_video_quality_1280x720 = 2131755064;
        
        public static final int pref_video_quality_176x144 = 2131755066;
        public static final int pref_video_quality_1920x1080 = 2131755063;
        public static final int pref_video_quality_1920x1440 = 2131755071;
        public static final int pref_video_quality_2560x1440 = 2131755062;
        public static final int pref_video_quality_320x240 = 2131755065;
        public static final int pref_video_quality_352x288 = 2131755069;
        public static final int pref_video_quality_3840x2160 = 2131755061;
        public static final int pref_video_quality_4096x2160 = 2131755072;
        
        public static final int pref_video_quality_640x480 = 2131755067;
        public static final int pref_video_quality_720x480 = 2131755070;
        public static final int pref_video_quality_800x480 = 2131755068;
        public static final int pref_video_quality_default = 2131755060;
        public static final int pref_video_quality_entry_1080p = 2131756304;
        public static final int pref_video_quality_entry_480p = 2131756307;
        public static final int pref_video_quality_entry_720p = 2131756306;
        public static final int pref_video_quality_entry_cif = 2131756312;
        public static final int pref_video_quality_entry_high = 2131757440;
        public static final int pref_video_quality_entry_low = 2131757441;
        public static final int pref_video_quality_entry_qcif = 2131756310;
        public static final int pref_video_quality_entry_qvga = 2131756311;
        public static final int pref_video_quality_entry_vga = 2131756309;
       
        public static final int pref_video_quality_entry_wvga = 2131756308;
        public static final int pref_video_quality_title = 2131756303;
        
        public static final int pref_video_time_lapse_frame_interval_1000 = 2131756467;
      
        public static final int pref_video_time_lapse_frame_interval_10000 = 2131756475;
        public static final int pref_video_time_lapse_frame_interval_10800000 = 2131756497;
        public static final int pref_video_time_lapse_frame_interval_12000 = 2131756476;
        public static final int pref_video_time_lapse_frame_interval_120000 = 2131756482;
        public static final int pref_video_time_lapse_frame_interval_1440000 = 2131756491;
        public static final int pref_video_time_lapse_frame_interval_14400000 = 2131756498;
        public static final int pref_video_time_lapse_frame_interval_1500 = 2131756468;
        public static final int pref_video_time_lapse_frame_interval_15000 = 2131756477;
        public static final int pref_video_time_lapse_frame_interval_150000 = 2131756483;
        public static final int pref_video_time_lapse_frame_interval_180000 = 2131756484;
        public static final int pref_video_time_lapse_frame_interval_1800000 = 2131756492;
        public static final int pref_video_time_lapse_frame_interval_18000000 = 2131756499;
        public static final int pref_video_time_lapse_frame_interval_2000 = 2131756469;
        public static final int pref_video_time_lapse_frame_interval_21600000 = 2131756500;
        public static final int pref_video_time_lapse_frame_interval_24000 = 2131756478;
        public static final int pref_video_time_lapse_frame_interval_240000 = 2131756485;
        public static final int pref_video_time_lapse_frame_interval_2500 = 2131756470;
        public static final int pref_video_time_lapse_frame_interval_3000 = 2131756471;
        public static final int pref_video_time_lapse_frame_interval_30000 = 2131756479;
        public static final int pref_video_time_lapse_frame_interval_300000 = 2131756486;
        public static final int pref_video_time_lapse_frame_interval_360000 = 2131756487;
        public static final int pref_video_time_lapse_frame_interval_3600000 = 2131756493;
        public static final int pref_video_time_lapse_frame_interval_36000000 = 2131756501;
        public static final int pref_video_time_lapse_frame_interval_4000 = 2131756472;
        public static final int pref_video_time_lapse_frame_interval_43200000 = 2131756502;
        public static final int pref_video_time_lapse_frame_interval_500 = 2131756466;
        public static final int pref_video_time_lapse_frame_interval_5000 = 2131756473;
        public static final int pref_video_time_lapse_frame_interval_5400000 = 2131756494;
        public static final int pref_video_time_lapse_frame_interval_54000000 = 2131756503;
        public static final int pref_video_time_lapse_frame_interval_6000 = 2131756474;
        public static final int pref_video_time_lapse_frame_interval_60000 = 2131756480;
        public static final int pref_video_time_lapse_frame_interval_600000 = 2131756488;
        public static final int pref_video_time_lapse_frame_interval_720000 = 2131756489;
        public static final int pref_video_time_lapse_frame_interval_7200000 = 2131756495;
        public static final int pref_video_time_lapse_frame_interval_86400000 = 2131756504;
        public static final int pref_video_time_lapse_frame_interval_90000 = 2131756481;
        public static final int pref_video_time_lapse_frame_interval_900000 = 2131756490;
        public static final int pref_video_time_lapse_frame_interval_9000000 = 2131756496;
        public static final int pref_video_time_lapse_frame_interval_default = 2131756314;
        public static final int pref_video_time_lapse_frame_interval_off = 2131756465;
        public static final int pref_video_time_lapse_frame_interval_title = 2131756313;
        
        public static final int preparing_sd = 2131756284;
        
        public static final int pro_setting_reset = 2131755330;
       
        public static final int pro_tutorial_detail = 2131755565;
        
        public static final int process_caching_requests = 2131756706;
        
        public static final int pscenter_cloud_setting = 2131757379;
        public static final int pscenter_cloud_setting_just_wifi = 2131757380;
        
        
        public static final int pscenter_login_loading = 2131757040;
        public static final int pscenter_login_text = 2131756992;

		public static final int puzzle_have_select_21_images = 2131756965;
		public static final int puzzle_have_select_nine_images = 2131756964;
		public static final int puzzle_gallery_camera_bucket_name = 2131756956;
		public static final int puzzle_gif_select_count_string = 2131756958;
		public static final int puzzle_give_up_iamge = 2131756963;
		public static final int puzzle_image_save_fail = 2131756960;
	    public static final int puzzle_image_save_success = 2131756959;
	    public static final int puzzle_no_support_pic = 2131756966;
	    public static final int puzzle_select_album = 2131756968;
	    public static final int puzzle_select_count_string = 2131756957;
	    public static final int puzzle_select_one_image = 2131756969;
	    public static final int puzzle_select_three_iamges = 2131756967;
	    public static final int puzzle_cancel = 2131756962;
	    public static final int puzzle_confirm = 2131756961;
	    public static final int puzzle_start_mosaic = 2131756970;
	    public static final int puzzle_start = 2131756971;
	    public static final int puzzle_back = 2131756972;
	    public static final int puzzle_main_page = 2131756973;
	    public static final int puzzle_save_and_share = 2131756974;
	    public static final int puzzle_save = 2131756975;
	    public static final int puzzle_template_moasic = 2131756977;
	    public static final int puzzle_template_text = 2131756954;
	    public static final int puzzle_title_activity_main = 2131756955;
	    public static final int puzzle_freedom_moasic = 2131756976;
	    public static final int puzzle_joint_moasic = 2131756978;
	    public static final int puzzle_slect_frame = 2131756979;
	    public static final int puzzle_background = 2131756980;
	    public static final int puzzle_slect_background = 2131756981;
	    public static final int puzzle_replace_image = 2131756983;
	    public static final int puzzle_add_and_delete = 2131756982;
	    public static final int puzzle_turn_right = 2131756984;
	    public static final int puzzle_turn_left = 2131756985;
	    public static final int puzzle_left_right = 2131756986;
	    public static final int puzzle_up_down = 2131756987;
	    public static final int puzzle_frame_list = 2131756988;
	    public static final int puzzle_image_have_selected = 2131756989;
	    public static final int puzzle_loding_data = 2131756990;
	    public static final int puzzle_sdcard_unmount = 2131756991;
	    
	    public static final int pscenter_welcome_text = 2131756994;
	    public static final int pscenter_setting = 2131756993;
	    public static final int pscenter_sina_account_login_text = 2131756995;
	    public static final int pscenter_wallpaper_text = 2131756997;
	    public static final int pscenter_puzzle_text = 2131756996;
	    
	    public static final int pscenter_setting_share_setting = 2131756998;
	    public static final int pscenter_setting_gallery_setting = 2131756999;
	    public static final int pscenter_setting_pscenter_account_setting = 2131757000;
	    public static final int pscenter_setting_exit_pscenter_dialog_title = 2131757001;
	    public static final int pscenter_setting_image_prettify_save_as = 2131757002;
	    public static final int pscenter_setting_image_save_as_small = 2131757003;
	    public static final int pscenter_setting_image_save_as_middle = 2131757004;
	    public static final int pscenter_setting_image_save_as_big = 2131757005;
	    public static final int pscenter_setting_timepage_animation = 2131757006;
	    public static final int pscenter_setting_push_in_wifi_net = 2131757007;
	    public static final int pscenter_setting_other_setting = 2131757008;
	    public static final int pscenter_setting_exit_pscenter_account = 2131757009;
	    
	    
	    public static final int pscenter_setting_no_follow_scgweibo = 2131757010;
	    public static final int pscenter_setting_toogle_on = 2131757011;
	    public static final int pscenter_setting_toogle_off = 2131757012;
	    public static final int pscenter_setting_imagefilter_title = 2131757013;
	    public static final int pscenter_setting_shareaccount_title = 2131757014;
	    public static final int pscenter_setting_defaultpage_title = 2131757015;
	    public static final int pscenter_setting_image_filter = 2131757017;
	    public static final int pscenter_setting_local = 2131757016;
	    public static final int pscenter_setting_weibo = 2131757019;
	    public static final int pscenter_setting_local_hide_image = 2131757018;
	    public static final int pscenter_setting_weibo_hide_image = 2131757020;
	    
	    public static final int pscenter_setting_effect_image_quality = 2131757021;
	    public static final int pscenter_setting_people_face = 2131757022;
	    public static final int pscenter_setting_about = 2131757023;
	    public static final int pscenter_setting_no_filter = 2131757024;
	    public static final int pscenter_setting_below_150 = 2131757025;
	    public static final int pscenter_setting_below_320 = 2131757026;
	    public static final int pscenter_setting_below_640 = 2131757027;
	    public static final int pscenter_setting_default_page = 2131757028;
	    
	    
	    public static final int pscenter_setting_show_weibo = 2131757029;
	    public static final int pscenter_setting_page_by_landscape = 2131757030;
	    public static final int pscenter_setting_page_by_people = 2131757031;
	    public static final int pscenter_setting_page_by_file = 2131757032;
	    public static final int pscenter_setting_page_by_time = 2131757033;
	    public static final int pscenter_setting_page_by_video = 2131757034;
	    public static final int pscenter_setting_yes = 2131757035;
	    public static final int pscenter_setting_no = 2131757036;
	    public static final int pscenter_userinfo_follows_count = 2131757037;
	    public static final int pscenter_userinfo_friends_count = 2131757038;
	    public static final int pscenter_userinfo_statuses_count = 2131757039;
	    
	    public static final int pscenter_setting_photoview_oreition = 2131757321;
	    
	    
	    public static final int qr_bar_code_preview_hint = 2131757579;
	    public static final int qr_bar_code_preview_more_codenumber = 2131757585;
	    public static final int qr_bar_code_preview_more_selectpictrue = 2131757586;
	    public static final int qr_bar_code_preview_more_selectpictrue_no_application = 2131757587;
	    public static final int qrcode = 2131756237;
	    public static final int redeye = 2131756220;
	    public static final int redeye_tooltip = 2131757649;
	    public static final int redo_text = 2131757143;
	    public static final int remember_location_no = 2131756516;
	    public static final int remember_location_prompt = 2131756515;
	    public static final int remember_location_title = 2131756514;
	    public static final int remember_location_yes = 2131756517;
	    public static final int remind_mobile_content = 2131757394;
	    public static final int remind_title_prompt = 2131757396;
	    public static final int remind_wifi_content = 2131757395;
	    public static final int remove = 2131756235;
	    public static final int remove_click_hint = 2131755118;
	    public static final int remove_enter_hint = 2131755119;
	    public static final int remove_fail = 2131755117;
	    public static final int remove_hint = 2131755116;
	    public static final int repost = 2131756878;
	    public static final int require_network_dialog_hint = 2131757392;
	    public static final int require_network_dialog_hint1 = 2131757393;
	    public static final int reset = 2131756166;
	    public static final int reset_effect = 2131756171;
	    public static final int resolution_key = 2131756603;
	    public static final int resume_playing_message = 2131756666;
	    public static final int resume_playing_restart = 2131756672;
	    public static final int resume_playing_resume = 2131756667;
	    public static final int resume_playing_title = 2131756665;
	    public static final int review_cancel = 2131756286;
	    public static final int review_ok = 2131756287;
	    public static final int rewind = 2131756236;
	    public static final int rotate = 2131756222;
	    public static final int rotate_left = 2131756702;
	    public static final int rotate_right = 2131756703;
	    public static final int rotate_text = 2131757134;
	    public static final int rotate_tooltip = 2131757650;
	    public static final int sAddAlreadyGroup = 2131756845;
	    public static final int sAddName = 2131756839;
	    public static final int sAll = 2131756801;
	    public static final int sAllComment = 2131757328;
	    public static final int sAllPics = 2131757202;
	    
	    
	    public static final int sAutoFaceDetect = 2131756809;
	    public static final int sCamera = 2131756795;
	    public static final int sCanNotSwitchGroup = 2131757334;
	    public static final int sCenterAbout = 2131756828;
	    public static final int sCenterPintu = 2131756826;
	    public static final int sCenterSetting = 2131756827;
	    public static final int sCenterWeibo = 2131756829;
	    
	    
	    public static final int sCloudAlbum = 2131755587;
	    public static final int sCloudLogin = 2131755586;
	    public static final int sCloud_SMS_share_content = 2131755604;
	    public static final int sCloud_SMS_share_ok = 2131755605;
	    public static final int sCloud_cloud_not_enough = 2131755678;
	    public static final int sCloud_create_progress_msg = 2131755671;
	    
	    public static final int sCloud_decoder_error = 2131755596;
	    public static final int sCloud_default_albumset = 2131755667;
	    public static final int sCloud_del_progress_msg = 2131755613;
	    public static final int sCloud_del_successful = 2131755612;
	    public static final int sCloud_dlg_cancel = 2131755600;
	    public static final int sCloud_dlg_del_photo_msg = 2131755611;
	    public static final int sCloud_dlg_del_photo_title = 2131755609;
	    public static final int sCloud_dlg_delete_msg = 2131755610;
	    public static final int sCloud_dlg_delete_title = 2131755608;
	    public static final int sCloud_dlg_ok = 2131755681;
	    public static final int sCloud_dlg_rename = 2131755606;
	    public static final int sCloud_dlg_rename_msg = 2131755607;
	    public static final int sCloud_dlg_share_content = 2131755603;
	    public static final int sCloud_dlg_share_title = 2131755602;
	    public static final int sCloud_dlg_tip = 2131755599;
	    public static final int sCloud_dlg_title = 2131755601;
    }
}
