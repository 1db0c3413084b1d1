package com.lenovo.scg;

public final class R {

  public static final class string {
		public static final int sCloud_network_busy = 2131755590;
		public static final int sCloud_not_login = 2131755589;
		public static final int sCloud_illega_argument = 2131755591;
		public static final int sCloud_io_error = 2131755592;
		public static final int sCloud_empty = 2131755593;
		public static final int sCloud_lcp_error = 2131755594;
		public static final int sCloud_malform_error = 2131755595;
		public static final int sCloud_out_of_mem_err = 2131755597;
		public static final int sCloud_unknown_error = 2131755598;

		public static final int scloud_loading_text = 2131755588;
		
		public static final int scloud_bottom_bar_share = 2131755668;
		public static final int scloud_bottom_bar_del  = 2131755669;
		public static final int scloud_bottom_bar_down = 2131755670;

		public static final int sCloud_not_del = 2131755673;
		public static final int sCloud_shared_msg =2131755674;
		public static final int sCloud_shared_tip =2131755675;
		
		public static final int sCloud_rename_progress_msg = 2131755614;
		public static final int sCloud_share_progress_msg = 2131755615;
		public static final int sCloud_network_error = 2131755617;
		public static final int sCloud_rename_successful = 2131755616;
		public static final int sCloud_sms_not_exist = 2131755618;
		public static final int sCloud_sms_unknown = 2131755619;
		public static final int sCloud_network_not_link = 2131755620;
		public static final int sCloud_server_error = 2131755621;
		
		
		public static final int sCloud_download_and_upload_slow_hint =2131755677;
		public static final int sCloud_download_tip_hint = 2131755679;
		public static final int sCloud_upload_tip_hint = 2131755680;

		
		public static final int sCloud_login_error = 2131755659;
		public static final int sCloud_network_loading_err = 2131755660;

		public static final int sCloud_download_succeed = 2131755661;
		public static final int sCloud_start_download = 2131755662;
		public static final int sCloud_start_upload = 2131755664;
		
		public static final int sCloud_no_picture_for_download = 2131755666;
		public static final int sCloud_no_network = 2131755676;


		public static final int sCloud_upandown_hint_cancel = 2131755635;
		public static final int sCloud_upandown_hint = 2131755636;
		public static final int sCloud_upandown_title = 2131755637;

		public static final int sCloud_upandown_volume_b = 2131755651;
		public static final int sCloud_upandown_volume_k = 2131755652;
		public static final int sCloud_upandown_volume_m = 2131755653;

		public static final int sCloud_upandown_unit_b = 2131755654;
		public static final int sCloud_upandown_unit_k = 2131755655;
		public static final int sCloud_upandown_unit_m = 2131755656;
		public static final int sCloud_upandown_total_num = 2131755650;
		

		public static final int sCloud_download_current_hint =2131755640;
		public static final int sCloud_download_fail_titlebar_hint=2131755639;
		public static final int sCloud_download_titlebar_hint=2131755638;
		public static final int sCloud_download_hint_again=2131755634;
		public static final int sCloud_upload_current_hint=2131755644;
		public static final int sCloud_upload_fail_titlebar_hint=2131755646;
		public static final int sCloud_upload_titlebar_hint=2131755645;
		public static final int sCloud_upload_hint_again=2131755633;
		
		public static final int sCloud_no_create=2131755684;
		
		public static final int sCloud_over_download =2131755663;
		public static final int sCloud_over_upload =2131755665;
		
		public static final int sCloud_has_exist=2131755672;
		public static final int sCountTip=2131757203;
		
		public static final int sMoreComments=2131757325;
		
		public static final int sNewComments=2131757327;
					
	    public static final int sDelFail=2131757329;
		public static final int sReloadHint=2131757330;
		public static final int sNoMoreNewWb=2131757331;
		
		public static final int sWbDraft=2131757332;
		public static final int sDraftHint=2131757333;
		public static final int sDelDraftSingle=2131757335;
		public static final int sDelDraftAll=2131757336;
		
				
		public static final int sLoginHint=2131757337;
		
		public static final int sDraft_title_share=2131757401;
		public static final int sDraft_title_forward=2131757402;
		public static final int sDraft_title_comments=2131757403;	
		
		
		public static final int sNoContent=2131757433;
		
		public static final int sDraft_title_share_success=2131757432;
		public static final int sDraft_title_forward_success=2131757431;
		public static final int sDraft_title_comment_success=2131757430;
	
		
    public static final int scgcommon_app_name = 2131756656;
	public static final int sFature=2131757460;
	
	
	public static final int speechpic_err_tip=2131757404;
	
      
  public static final int sFaceDetectInfo=2131756830;
  public static final int sSetName=2131756831;
  public static final int sTouxiang=2131756832;
  public static final int sQuantu=2131756833;
  public static final int sContactor=2131756834;
  public static final int sContactorChange=2131756835;
  public static final int sPhone=2131756836;
  public static final int sSms=2131756837;
  public static final int sNoName=2131756838;

  public static final int sInputName=2131756841;
  public static final int sInputNameHint=2131756842;
  public static final int sFavoriteOK=2131756843;
  public static final int sFavoriteCancel=2131756844;
  public static final int sFaceSelector=2131756846;
  public static final int sFaceNotHim=2131756847;
  public static final int sNotFace=2131756848;
  public static final int sSetAs=2131756849;
  public static final int sMergeHint=2131756850;  
  public static final int sNotMerge=2131756851;
  public static final int sRelateHint=2131756852;
  public static final int sNotRelate=2131756853;
  public static final int sPhotosCount=2131756854;
  public static final int sExitCounterText=2131756855;
  public static final int sFaceDetectProgress=2131756856;
  public static final int sDataSaveProgress=2131756857;  
  public static final int sRegroupHint=2131756858;  
  public static final int sFavoriteHint=2131756859;
  public static final int sFavoriteShowAll=2131756860;
  public static final int sFaceAllHint=2131756861;
  public static final int sMyFriend=2131756862;
  public static final int sFaceCount=2131756864;
  public static final int sMessageWait=2131756865;
  public static final int sNewWeiboCount=2131756866;

  public static final int sPanoShowAll=2131757200;
  public static final int sPanoPics=2131757201;
  
  
  public static final int  sUpdateName=2131756840;

  public static final int scgcommon_native_code=2131757691;

  public static final int sLocal=2131756792;
  public static final int sWeibo=2131756793;
  public static final int sGalleryWall=2131756794;
  public static final int sLeftMenu=2131756796;
  public static final int sRightMenu=2131756797;
  public static final int sFolder=2131756798;
  public static final int sPeople=2131756799;
  public static final int sLandscape=2131756800;
  public static final int sNearby=2131756802;
  public static final int sStaff=2131756803;
  public static final int sFriend=2131756804;
  public static final int sHot=2131756805;
  public static final int sFondof=2131756806;
  public static final int sFavorite=2131756807;
  public static final int sDynamic=2131756808;
  public static final int sToday=2131756810;
  public static final int sYestoday=2131756811;
  public static final int sSaturday=2131756812;
  public static final int sFriday=2131756813;
  public static final int sThursday=2131756814;
  public static final int sWednesday=2131756815;
  public static final int sTuesday=2131756816;
  public static final int sMonday=2131756817;
  public static final int sLastWeek=2131756818;
  public static final int sTwoWeeksAgo=2131756819;
  public static final int sThreeWeeksAgo=2131756820;
  public static final int sFourWeeksAgo=2131756821;
  public static final int sYear=2131756822;
  public static final int sMonth=2131756823;
  public static final int sDay=2131756824;
  public static final int sCurrentWeek=2131756825;
  
  public static final int sWbPraise=2131756923;
  
  public static final int share_panorama = 2131756241;
  public static final int share_as_photo = 2131756242;
  public static final int simple_edit = 2131756243;
  public static final int trim_label = 2131756240;
  public static final int save_into = 2131756267;
  public static final int sharpness = 2131756185;
  public static final int shutter_sound_key = 2131756612;
  public static final int sync_picasa_albums = 2131756731;
  public static final int sync_album_error = 2131756720;
  
  public static final int sepian_effect = 2131755461;
  public static final int sequence_in_set = 2131756733;
  
  public static final int special_effects  = 2131755462;
  public static final int sepia = 2131757641;
  public static final int special_effects_key = 2131756594;

  public static final int saturation = 2131756218;
  public static final int saturation_title = 2131755457;
  public static final int save = 2131757652;
  public static final int save_and_exit = 2131756163;
  public static final int save_before_exit = 2131756162;
  public static final int save_error = 2131756677;
  public static final int save_text = 2131757144;
  public static final int saving_failure = 2131757622;
  public static final int saving_image = 2131756676;
  public static final int scene_mode_key = 2131756591;
  public static final int seekbar_end_value = 2131757186;
  public static final int seekbar_start_value = 2131757185;
  public static final int select_album = 2131756682;
  public static final int select_all = 2131756694;
  public static final int select_color_effect = 2131755458;
  public static final int select_group = 2131756683;
  public static final int select_image = 2131756679;
  public static final int select_item = 2131756681;
  public static final int select_video = 2131756680;
  public static final int self = 2131756231;
  public static final int self_portrait_key = 2131756590;
  public static final int send_comments = 2131756876;
  public static final int send_fail = 2131756873;
  public static final int send_failed = 2131755459;
  public static final int send_repost = 2131756877;
  public static final int send_success = 2131756872;
  public static final int send_sucess = 2131755460;
  public static final int set_as = 2131756709;
  public static final int set_desktop_wallpaper = 2131757702;
  public static final int set_duration = 2131756512;
  public static final int set_image = 2131756684;
  public static final int set_label_all_albums = 2131756759;
  public static final int set_label_local_albums = 2131756760;
  public static final int set_label_mtp_devices = 2131756761;
  public static final int set_label_picasa_albums = 2131756762;
  public static final int set_lock_screen_wallpaper = 2131757701;
  public static final int set_time_interval = 2131756509;
  public static final int set_time_interval_help = 2131756510;
  public static final int set_timer_help = 2131756511;
  public static final int set_wallpaper = 2131756685;
  public static final int setting_album_spec_word = 2131757367;
  public static final int setting_filter_cancel = 2131757358;
  public static final int setting_filter_confirm = 2131757357;
  public static final int setting_filter_default_albums = 2131757364;
  public static final int setting_filter_invisiable_album = 2131757363;
  public static final int setting_filter_middle_text = 2131757361;
  public static final int setting_filter_no_default_albums = 2131757365;
  public static final int setting_filter_spec_finish = 2131757455;
  public static final int setting_filter_spec_invisible_word = 2131757456;
  public static final int setting_filter_spec_invisible_word_plus = 2131755584;
  public static final int setting_filter_spec_visible_word = 2131757457;
  public static final int setting_filter_spec_visible_word_plus = 2131757458;
  public static final int setting_filter_spec_word = 2131757366;
  public static final int setting_filter_title = 2131757359;
  public static final int setting_filter_title_tips = 2131757360;
  public static final int setting_filter_visiable_album = 2131757362;
  public static final int setting_off = 2131756299;
  public static final int setting_off_value = 2131756301;
  public static final int setting_on = 2131756300;
  public static final int setting_on_value = 2131756302;
  public static final int setting_open_gps_conform = 2131757459;
  public static final int setting_wallpaper = 2131756152;
  public static final int settings = 2131756784;
  public static final int sg_goldbox_camera = 2131757342;
  public static final int sg_goldbox_faceeffect = 2131757343;
  public static final int sg_goldbox_materialcenter = 2131757345;
  public static final int sg_goldbox_puzzle = 2131757344;
  public static final int sg_goldbox_qrcode = 2131757346;
  public static final int shadow = 2131757642;
  public static final int shadow_recovery = 2131756191;
  public static final int share = 2131756691;
  public static final int share_text = 2131757135;
  public static final int sharecenter_add_image = 2131757057;
  public static final int sharecenter_add_user_count = 2131757077;
  public static final int sharecenter_app_not_installed_msg = 2131757081;
  public static final int sharecenter_at = 2131757052;
  public static final int sharecenter_at_more_people = 2131757075;
  public static final int sharecenter_at_search_hint = 2131757060;
  public static final int sharecenter_attention_people = 2131757062;
  public static final int sharecenter_badpic = 2131757071;
  public static final int sharecenter_close = 2131757082;
  public static final int sharecenter_confirm = 2131757063;
  public static final int sharecenter_cotent_repeat = 2131757049;
  public static final int sharecenter_error_image = 2131757068;
  public static final int sharecenter_exit_info = 2131757079;
  public static final int sharecenter_exit_info_cmcc = 2131757461;
  public static final int sharecenter_follow_failed = 2131757076;
  public static final int sharecenter_friendcircle_text = 2131757042;
  public static final int sharecenter_image_hd = 2131757045;
  public static final int sharecenter_image_hd_share = 2131757047;
  public static final int sharecenter_image_small = 2131757046;
  public static final int sharecenter_image_small_share = 2131757048;
  public static final int sharecenter_label = 2131757322;
  public static final int sharecenter_loading_data = 2131757073;
  public static final int sharecenter_login_success = 2131757072;
  public static final int sharecenter_network_error = 2131757066;
  public static final int sharecenter_no_recently_at_people = 2131757064;
  public static final int sharecenter_no_record = 2131757069;
  public static final int sharecenter_other_share = 2131757056;
  public static final int sharecenter_other_text = 2131757044;
  public static final int sharecenter_recently_at_people = 2131757061;
  public static final int sharecenter_recently_input_record = 2131757065;
  public static final int sharecenter_select_share_site = 2131757067;
  public static final int sharecenter_send = 2131757051;
  public static final int sharecenter_send_loading = 2131757074;
  public static final int sharecenter_share = 2131757050;
  public static final int sharecenter_sina_weibo = 2131757058;
  public static final int sharecenter_sms_text = 2131757041;
  public static final int sharecenter_system_share = 2131757078;
  public static final int sharecenter_tencent_hd_image_tips = 2131757083;
  public static final int sharecenter_tencent_weibo = 2131757059;
  public static final int sharecenter_tomato_text = 2131757043;
  public static final int sharecenter_topic = 2131757053;
  public static final int sharecenter_user_location = 2131757054;
  public static final int sharecenter_user_location_closed = 2131757323;
  public static final int sharecenter_user_location_failed = 2131757055;
  public static final int sharecenter_userlocation_tips = 2131757080;
  public static final int sharecenter_weibo_checked = 2131757070;
  public static final int shared_center_cancle = 2131757239;
  public static final int shared_center_failed = 2131757236;
  public static final int shared_center_ok = 2131757238;
  public static final int shared_center_retry = 2131757240;
  public static final int shared_center_shared_result = 2131757237;
  public static final int shared_center_successed = 2131757235;
  public static final int sharpen = 2131757643;
  public static final int shear = 2131757118;
  public static final int shortcut_confirm_restore_message = 2131755361;
  public static final int shortcuts_reset_button = 2131755183;
  public static final int show_all = 2131756723;
  public static final int show_images_only = 2131756721;
  public static final int show_imagestate_panel = 2131756158;
  public static final int show_on_map = 2131756701;
  public static final int show_videos_only = 2131756722;
  public static final int sinaweibo_error_msg_20006 = 2131757106;
  public static final int sinaweibo_error_msg_20016 = 2131757107;
  public static final int sinaweibo_error_msg_20019 = 2131757108;
  public static final int sinaweibo_error_msg_20020 = 2131757109;
  public static final int sinaweibo_error_msg_20021 = 2131757110;
  public static final int sinaweibo_error_msg_20032 = 2131757111;
  public static final int sixth_seventh_page_text = 2131757354;
  public static final int size_above = 2131756765;
  public static final int size_below = 2131756764;
  public static final int size_between = 2131756766;
  public static final int skia_name = 2131757278;
  public static final int slid_show = 2131757130;
  public static final int slideshow = 2131756696;
  public static final int slideshow_dream_name = 2131756777;
  public static final int smart_engine_backlight = 2131755195;
  public static final int smart_engine_document = 2131755201;
  public static final int smart_engine_dynamic_lowlight = 2131755197;
  public static final int smart_engine_group = 2131755205;
  public static final int smart_engine_landscape = 2131755203;
  public static final int smart_engine_lowlight = 2131755196;
  public static final int smart_engine_notification_checkbox = 2131755207;
  public static final int smart_engine_notification_tips = 2131755206;
  public static final int smart_engine_portrait = 2131755200;
  public static final int smart_engine_qrc = 2131755202;
  public static final int smart_engine_qrc_info = 2131755208;
  public static final int smart_engine_real_night_flash_tips = 2131755209;
  public static final int smart_engine_reallight = 2131755198;
  public static final int smart_engine_reallight_with_tips = 2131755199;
  public static final int smart_engine_recommend = 2131755194;
  public static final int smart_engine_remove = 2131755204;
  public static final int smart_plus_backlight = 2131755185;
  public static final int smart_plus_document = 2131755189;
  public static final int smart_plus_error = 2131755187;
  public static final int smart_plus_jittering = 2131755192;
  public static final int smart_plus_jittering_move = 2131755193;
  public static final int smart_plus_jittering_no = 2131755191;
  public static final int smart_plus_landscape = 2131755190;
  public static final int smart_plus_lowlight = 2131755186;
  public static final int smart_plus_normal = 2131755184;
  public static final int smart_plus_portrait = 2131755188;
  public static final int smile = 2131756232;
  public static final int smile_tip = 2131755084;
  public static final int solarize_effect = 2131757124;
  public static final int sound_capture_key = 2131756606;
  public static final int spaceIsLow_content = 2131756405;
  public static final int space_is_Low = 2131755542;
  public static final int special_effect_confirm = 2131757119;
  public static final int special_effect_ori_image_deleted = 2131757188;
  public static final int special_effect_pic_error = 2131757187;
  public static final int special_effect_text = 2131757137;
  public static final int start_camera_anim_cjsj = 2131755566;
  public static final int start_camera_anim_title = 2131755567;
  public static final int start_triangle = 2131757356;
  public static final int start_video_time_text = 2131756654;
  public static final int startburst_effect = 2131755463;
  public static final int state_panel_original = 2131756216;
  public static final int state_panel_result = 2131756217;
  public static final int status_align_failture = 2131755126;
  public static final int status_warning_align_failture = 2131755130;
  public static final int status_warning_need_to_stop = 2131755127;
  public static final int status_warning_too_far = 2131755129;
  public static final int status_warning_too_far_1 = 2131755131;
  public static final int status_warning_too_far_2 = 2131755132;
  public static final int status_warning_too_fast = 2131755128;
  public static final int storage_key = 2131756605;
  public static final int straighten = 2131756221;
  public static final int straighten_tooltip = 2131757651;
  public static final int sucai = 2131757434;
  public static final int sucai_online = 2131757435;
  public static final int supernight = 2131756228;
  public static final int sus_check_update = 2131756915;
  public static final int sus_description = 2131756921;
  public static final int sus_download_exception = 2131756913;
  public static final int sus_download_folder_noexist = 2131756912;
  public static final int sus_download_start = 2131756914;
  public static final int sus_new_versionname = 2131756918;
  public static final int sus_query_exception = 2131756916;
  public static final int sus_size = 2131756920;
  public static final int sus_start_loading_after_time = 2131756917;
  public static final int sus_versioncode = 2131756919;
  public static final int switch_photo_filmstrip = 2131756261;
  public static final int switch_photo_fullscreen = 2131756263;
  public static final int switch_photo_grid = 2131756262;
  public static final int switch_to_camera = 2131756700;
  public static final int system_out_of_date = 2131755120;
  public static final int tab_albums = 2131756521;
  public static final int tab_photos = 2131756520;
  public static final int tags = 2131756782;
  public static final int tap_to_focus = 2131756418;
  public static final int temperature = 2131757644;
  public static final int text_X1 = 2131755180;
  public static final int text_X4 = 2131755181;
  public static final int thermo_effect = 2131755464;
  public static final int third_fourth_page_text = 2131757353;
  public static final int tilt_circle_str = 2131757297;
  public static final int tilt_line_str = 2131757298;
  public static final int tilt_range = 2131757295;
  public static final int tilt_scale = 2131757296;
  public static final int tiltshift_no_photo = 2131757369;
  public static final int time = 2131756736;
  public static final int time_format = 2131757204;
  public static final int time_lapse_hours = 2131756507;
  public static final int time_lapse_interval_set = 2131756508;
  public static final int time_lapse_minutes = 2131756506;
  public static final int time_lapse_seconds = 2131756505;
  public static final int time_lapse_title = 2131756288;
  public static final int timer = 2131756234;
  public static final int timer_10s = 2131755081;
  public static final int timer_3s = 2131755079;
  public static final int timer_5s = 2131755080;
  public static final int timer_shoot_key = 2131756611;
  public static final int times = 2131756779;
  public static final int tint = 2131757645;
  public static final int tinyplanet = 2131756183;
  public static final int title = 2131756734;
  public static final int title_activity_filter_show = 2131756149;
  public static final int to_be_continue = 2131757355;
  public static final int toast_mav_how_to_capture = 2131755585;
  public static final int touch_capture_key = 2131756601;
  public static final int touch_tip = 2131755082;
  public static final int trim_action = 2131756244;
  public static final int trim_too_short = 2131756268;
  public static final int trimming = 2131756264;
  public static final int try_to_set_local_album_available_offline = 2131756758;
  public static final int tutorial_details_title_text = 2131755331;
  public static final int tutorial_page_four_page_auto_button_text = 2131755543;
  public static final int tutorial_page_four_page_pro_button_text = 2131755544;
  public static final int tutorial_page_one_detail = 2131755545;
  public static final int tutorial_page_one_detail2 = 2131755546;
  public static final int tutorial_page_one_detail3 = 2131757705;
  public static final int tutorial_page_three_detail = 2131755547;
  public static final int tutorial_page_three_detail2 = 2131755548;
  public static final int tutorial_page_two_detail = 2131755549;
  public static final int tutorial_page_two_detail2 = 2131755550;
  public static final int tutorial_page_two_double_fingers_text = 2131755551;
  public static final int tutorial_page_two_single_click_text = 2131755552;
  public static final int tutorial_page_two_single_longclick_text = 2131755553;
  public static final int tutorial_pro_camera_details_text = 2131755332;
  public static final int tutorial_start_browse_text = 2131755333;
  public static final int tutorial_welcome_browse_text = 2131755334;
  public static final int tutorial_welcome_page_next_page = 2131755554;
  public static final int tutorial_welcome_page_pro_camera_text = 2131755555;
  public static final int tutorial_welcome_page_pro_detail = 2131755556;
  public static final int tutorial_welcome_page_pro_detail_super_camera = 2131757706;
  public static final int tutorial_welcome_page_scan_text = 2131755557;
  public static final int tutorial_window_page_five_details_text = 2131755335;
  public static final int tutorial_window_page_five_no_button_text = 2131755336;
  public static final int tutorial_window_page_five_notice_text = 2131755337;
  public static final int tutorial_window_page_five_title_text = 2131755338;
  public static final int tutorial_window_page_five_yes_button_text = 2131755339;

  }

}
