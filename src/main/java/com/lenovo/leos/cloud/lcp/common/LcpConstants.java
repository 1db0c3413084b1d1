/*
 * Gathers the compile-time constants the library uses for cloud requests: service ids and host ids
 * per data type, relative endpoint paths grouped by module and API version, base URLs, query
 * suffixes, key strings and small integer codes. All fields are static final and the private
 * constructor prevents instances; String and int constants like these are inlined into callers at
 * compile time, so a changed value reaches them only after they are rebuilt. Some modules share
 * ids: SMS and call log use the same sid and host, while contacts, MMS, calendar and the general
 * app share one host.
 */
package com.lenovo.leos.cloud.lcp.common;

/**
 * 常量类，非必要状况下，禁止修改此类中的常量
 */
public final class LcpConstants {

	
	/********************Cloud数字和Activity数字与key***********************/
	
	/**
	 * 通用功能的Sid
	 */
	public static final String APP_SID 							= "rpca001";
	
	/**
	 * 联系人
	 */
	public static final String CONTACT_SID 						= "rpim001";
	
	/**
	 * 短信
	 */
	public static final String SMS_SID 							= "rpms001";
	
	/**
	 * 通话记录
	 */
	public static final String CALLLOG_SID 						= "rpms001";
	
	/**
	 * 网盘
	 */
	public static final String NETDISK_SID1 					= "rpnd001";
	
	/**
	 * 网盘
	 */
	public static final String NETDISK_SID2 					= "rpnd002";
	
	/**
	 * 网盘
	 */
	public static final String NETDISK_SID3 					= "rpnd003";
		
	
	/**
	 * 照片模块的Sid
	 */
	public static final String PHOTO_SID 						= "rpcp001";
	
	/**
	 * 日历
	 */
	public static final String CALENDAR_SID 					= "rpcd002";
	
	/**
	 * 照片相册Activity相关的权限控制
	 */
	public static final String ACTIVITIES_SID 					= "rpat001";
	
	/**
	 * 配置信息模块的Sid
	 */
	public static final String APP_CONFIG_SID 					= "rpco001";
	
	/**
	 * 通用功能的Axis RID
	 */
	public static final String APP_RID 							= "contact.cloud.lps.lenovo.com";
	
	/**
	 * 联系人的Axis RID
	 */
	public static final String CONTACT_RID 						= "contact.cloud.lps.lenovo.com";
	
	/**
	 * 短息的RID
	 */
	public static final String SMS_RID 							= "sms.cloud.lps.lenovo.com";
	
	/**
	 * 彩信的RID
	 */
	public static final String MMS_RID 							= "contact.cloud.lps.lenovo.com";
	
	/**
	 * 通话记录的RID
	 */
	public static final String CALLLOG_RID 						= "sms.cloud.lps.lenovo.com";
	
	/**
	 * 照片的请求axis
	 */
	public static final String PHOTO_RID 						= "photo.cloud.lps.lenovo.com";
	
	
	/**
	 * 日历的RID
	 */
	public static final String CALENDAR_RID 					= "contact.cloud.lps.lenovo.com";
	
	
	/*********************APP的几个类型**************************/
	
	/**
	 * 桌面配置的key
	 */
	public static final String DESKTOP_APP_CONFIG_KEY 			= "desktopAppConfig";
	
	/**
	 * 设置应用的key
	 */
	public static final String SETTING_APP_CONFIG_KEY 			= "settingAppConfig";
	
	/**
	 * Category string for phones; the pad value below differs, so the two categories never compare
	 * equal.
	 */
	public static final String DESKTOP_APP_CATEGORY_PHONE 		= "categoryPhone";
	public static final String DESKTOP_APP_CATEGORY_PAD 		= "categoryPad";
	
	
	/*********************对应的统计ID***********************/
	public static final String PILOT_BUCKET_APP_CONFIG = "appconfig";
	
	
	/*********************配置信息模块的相关常量***********************/
	public static final String APP_CONFIG_BACKUP_URL 			= "v1/backup";
	
	/**
	 * Like most paths here this one has no leading slash, so it joins onto a base URL that ends in
	 * a slash: such a base followed by this path ends in /v1/getdata.
	 */
	public static final String APP_CONFIG_GET_DATA 				= "v1/getdata";
	
	public static final String APP_CONFIG_QUERY_DEF_CONFIG_LIST = "v1/defconfig/get.action";
	
	public static final String APP_CONFIG_QUERY_LIST 			= "v1/querylist";
	
	
	/**********************联系人的相关常量**********************/
	public static final String APP_V3_BACKUPCHECK_URL 			= "v3/backupcheck";
	
	/**
	 * Contact endpoints span v3, v4 and v5: fields ending in _V4 carry v4 paths, and the
	 * unsuffixed backup and restore paths just below carry v5.
	 */
	public static final String APP_V3_APPLINK_URL 				= "v3/applink";
	
	public static final String APP_CONTACT_ALL_URL 				= "v4/count.action";
	
	public static final String CONTACT_BACKUP_URL 				= "v5/contactbackup.action";
	
	public static final String CONTACT_RESTORE_URL 				= "v5/contactrevert.action";
	
	public static final String CONTACT_GET_VERSION_URL 			= "v4/version.action";
	
	/**
	 * Checksum, backup and restore each exist at both v4 and v5 as separate fields, so choosing a
	 * field also chooses the API version.
	 */
	public static final String CONTACT_CHECKSUM_URL_V4 			= "v4/checksum.action";
	
	public static final String CONTACT_NEW_CHECKSUM_URL 		= "v5/checksum.action";
	
	public static final String CONTACT_BACKUP_URL_V4 			= "v4/contactbackup.action";
	
	/**
	 * Same string as CONTACT_GROUP_RESTORE_URL_V4, so contact and group restore both resolve to
	 * the one v4 revert path.
	 */
	public static final String CONTACT_RESTORE_URL_V4 			= "v4/revert.action";	
	
	/**
	 * Integer flags where 1 stands for true: starred here, has-photo on the next constant.
	 */
	public static final int CONTACT_STARRED_TRUE				= 1;
	
	public static final int CONTACT_HAS_PHOTO_TRUE				= 1;
	
	public static final String CONTACT_QUERY_CHANGE_URL_V4 		= "v4/querychange.action";
	
	public static final String CONTACT_GROUP_BACKUP_URL_V4		= "v4/categorybackup.action";
	
	public static final String CONTACT_GROUP_RESTORE_URL_V4		= "v4/revert.action";
	
	/**
	 * The value ends in 2 and so differs from the field name; anything matching on it must use
	 * this exact string, while the sync user key below equals its name.
	 */
	public static final String CONTACT_LAST_SYNC_SERVER_VERSION = "CONTACT_LAST_SYNC_SERVER_VERSION2";
	
	public static final String CONTACT_LAST_SYNC_USER 			= "CONTACT_LAST_SYNC_USER";
	
	public static final String CONTACT_PHOTO_BACKUP_URL_V4 		= "v4/photobackup.action";
	
	public static final String CONTACT_PHOTO_RESTORE_URL_V4 	= "v4/photorevert.action";
	
	/**
	 * Stream variants add a stream/ segment to the plain v4 photo backup and restore paths.
	 */
	public static final String CONTACT_PHOTO_STREAM_BACKUP_URL_V4 	= "v4/stream/photobackup.action";
	
	public static final String CONTACT_PHOTO_STREAM_RESTORE_URL_V4 = "v4/stream/photorevert.action";
	
	/**
	 * This key and the two after it are strings equal to their field names.
	 */
	public static final String CONTACT_SYNC_TASK_TYPE = "CONTACT_SYNC_TASK_TYPE";
	
	public static final String CONTACT_SYNC_NOTIFY_USER_CHOOSE = "CONTACT_SYNC_NOTIFY_USER_CHOOSE";
	
	public static final String CONTACT_SYNC_FAST_CHECK_LOCAL_ALLOWED
		= "CONTACT_SYNC_FAST_CHECK_LOCAL_ALLOWED";
	
	/**
	 * Foreground is 1 and background is 2; any check that tells them apart depends on these
	 * staying distinct.
	 */
	public static final int CONTACT_SYNC_TASK_TYPE_FORGROUND = 1;
	
	public static final int CONTACT_SYNC_TASK_TYPE_BACKGROUND = 2;
	
	/**
	 * The v5 contact photo endpoints are separate relative paths for checksum, single and batch
	 * info lookup, fast backup and info backup.
	 */
	public static final String CONTACT_PHOTO_CHECKSUM_URL = "v5/photo/checksum.action";
	
	/**
	 * Uses the same photorevert segment as the v4 photo restore path, with only the version
	 * segment changed.
	 */
	public static final String CONTACT_PHOTO_GET_INFO_URL = "v5/photorevert.action";
	
	public static final String CONTACT_PHOTO_FAST_BACKUP_URL = "v5/fast/photoback.action";
	
	public static final String CONTACT_PHOTO_INFO_BACKUP_URL = "v5/photobackup.action";
	
	public static final String CONTACT_PHOTO_BATCH_GET_INFO_URL = "v5/batch/photorevert.action";
	
    /**
     * The v5 stream paths repeat the v4 stream paths with only the version segment changed.
     */
    public static final String CONTACT_PHOTO_STREAM_BACKUP_URL_V5 	= "v5/stream/photobackup.action";
	
	public static final String CONTACT_PHOTO_STREAM_RESTORE_URL_V5 = "v5/stream/photorevert.action";
	
	/**
	 * At v5 groups have their own categoryrevert restore path, whereas at v4 the group restore
	 * shares the generic revert path with contacts.
	 */
	public static final String CONTACT_GROUP_BACKUP_URL		= "v5/categorybackup.action";
	
	public static final String CONTACT_GROUP_RESTORE_URL	= "v5/categoryrevert.action";
	/**********************相册的模块的相关常量**********************/
	public static final String PHOTO_CONFIG_URL 			= "v2/netdisk/config";
	
	/**
	 *  query count api : v2/countall
	 */
	public static final String PHOTO_QUERY_COUNT_URL 		= "v2/countall";
	
	/**
	 * query space api: v2/queryspace
	 */
	public static final String PHOTO_QUERY_SPACE_URL 		= "v2/queryspace";
    	
	
	/**
	 * query album api: v3/albumquery
	 */
	public static final String PHOTO_ALBUM_QUERY_URL 		= "v3/albumquery";
	
	/**
	 * query albums by ids api: v4/albumQueryById
	 */
	public static final String PHOTO_ALBUM_QUERY_BY_ID 		= "v4/albumQueryById";
	
	/**
	 * query photo api: v4/photoquery
	 */
	public static final String PHOTO_QUERY_PHOTO_URL 		= "v4/photoquery";
	
	/**
	 * query photo api: v4/photoQueryById
	 */
	public static final String PHOTO_QUERY_BY_ID 			= "v4/photoQueryById";
	
	/**
	 * Lookup by id, link generation, sharing and backup check all sit at v4, alongside the v2 and
	 * v3 photo paths.
	 */
	public static final String PHOTO_QUERY_BY_ADLER_URL		= "v4/queryByAdler";
	
	public static final String PHOTO_QUERY_ORIGINTO_LINK	= "v4/origintolink";
	
	public static final String PHOTO_QUERY_THUMB_LINK_SPAWN	= "v4/thumblinkspawn";
	
	public static final String PHOTO_GET_ALBUM_SHARE_URL	= "v4/share/albumexternal";
	
	public static final String PHOTO_SHARE_SHAREEXTERNAL	= "/v4/share/shareexternal";
	
	public static final String PHOTO_BACKUP_CHECK_URL		= "v4/backupcheck";
	
	/**
	 * add a new album: v3/albumadd
	 */
	public static final String PHOTO_ADD_ALBUM_URL 			= "v3/albumadd";
	
	/**
	 * update an album: v3/albumupdate
	 */
	public static final String PHOTO_UPDATE_ALBUM_URL 		= "v3/albumupdate";
	
	/**
	 * rotate photo: v3/rotate
	 */
	public static final String PHOTO_ROTATE_URL 			= "v3/rotate";
	
	/**
	 * move photo: v3/photomove
	 */
	public static final String PHOTO_MOVE_URL 				= "v3/photomove";
	
	/**
	 * delete album: v3/albumdel
	 */
	public static final String PHOTO_DELETE_ALBUM_URL 		= "v3/albumdel";
	
	/**
	 * delete photo: v4/photodel
	 */
	public static final String PHOTO_DELETE_URL 			= "v4/photodel";
	
	/**********************通话记录的模块的相关常量**********************/
	public static final String CALLLOG_BACKUP_URL 				= "callhistory/api/v2/backup";
	
	/**
	 * The call-log total path has no v2 segment, unlike the backup, checksum and revert paths
	 * beside it.
	 */
	public static final String CALLLOG_ALL_URL 					= "callhistory/api/total";
	
	public static final String CALLLOG_CHECKSUM_URL 			= "callhistory/api/v2/checksum";
	
	public static final String CALLLOG_RESTORE_URL 				= "callhistory/api/v2/revert";
	
	/**********************日历的模块的相关常量**********************/
	public static final String CALENDAR_CALENDARBACKUP_URL 		= "v1/calendarbackup.action";
	
	/**
	 * Calendar paths form backup and revert pairs for calendars, events and parts under v1, with
	 * one checksum path among them.
	 */
	public static final String CALENDAR_CALENDARREVERT_URL 		= "v1/calendarrevert.action";
	
	public static final String CALENDAR_CHECKSUM_URL 			= "v1/checksum.action";
	
	public static final String CALENDAR_EVENTBACKUP_URL 		= "v1/eventbackup.action";
	
	public static final String CALENDAR_EVENTREVERT_URL 		= "v1/eventrevert.action";
	
	public static final String CALENDAR_PARTBACKUP_URL 			= "v1/partbackup.action";
	
	public static final String CALENDAR_PARTREVERT_URL 			= "v1/partrevert.action";
	
	/**********************联系人相关常量**********************/
	
	public static final String URL_GZIP_FALSE = "?gzip=false";
	
	/**
	 * Both gzip suffixes begin with a question mark, so they open a query string:
	 * CONTACT_BACKUP_URL followed by URL_GZIP_TRUE reads v5/contactbackup.action?gzip=true.
	 */
	public static final String URL_GZIP_TRUE = "?gzip=true";
	
	/**********************新短信相关常量**********************/
	public static final String SMS_PRODUCT_URL = "http://cloud.vendor.example/smsapi/";
	
	/**
	 * 测试环境地址
	 */
	public static final String SMS_TEST_URL = "http://test.push.example/smsapi/";
	
	/**
	 * SMS paths have no leading slash and both SMS base URLs end in one, so the production base
	 * followed by this path ends in smsapi/pcs/v3/version.
	 */
	public static final String SMS_GET_VERSION_URL 							= "pcs/v3/version";
	
	public static final String SMS_BACKUP_URL 								= "pcs/v3/backup";
	
	public static final String SMS_CHECKSUM_URL 							= "pcs/v3/checksum";
	
	public static final String SMS_ALL_URL 									= "pcs/v3/total";
	
	public static final String SMS_RESTORE_URL 								= "pcs/v3/revert";
	
	public static final String SMS_RESTORE_NEARSMSLIST 						= "pcs/v3/nearsmslist";
	
	public static final String SMS_RESTORE_PHONE_LIST 						= "pcs/v3/phonelist";
	
	/**
	 * From here the SMS constants are key strings equal to their field names, not paths to join
	 * onto a base URL.
	 */
	public static final String SMS_IS_AUTO_SYNC 							= "SMS_IS_AUTO_SYNC";
	
	public static final String SMS_IS_AUTO_SYNC_SERVER_CONFIG 				= "SMS_IS_AUTO_SYNC_SERVER_CONFIG";
	
	public static final String SMS_AUTO_SYNC_NETWORK_STRATEGY_CONFIG		= 
			"SMS_AUTO_SYNC_NETWORK_STRATEGY_CONFIG";
	
	public static final String SMS_AUTO_SYNC_INTERNAL_SERVER_CONFIG			=
			"SMS_AUTO_SYNC_INTERNAL_SERVER_CONFIG";
	/**********************彩信相关**********************/
	
	public static final String MMS_PRODUCT_URL = "http://cloud.vendor.example/mmsapi/";
	
	/**
	 * Both MMS bases end in a slash, and the count and phone-list constants are bare segments, so
	 * the test base followed by MMS_URL_COUNT ends in mmsapi/count.
	 */
	public static final String MMS_TEST_URL = "http://pimapi.test.vendor.example/mmsapi/";
	
	public static final String MMS_URL_COUNT = "count";
	
	public static final String MMS_PHONE_LIST = "phonelist";
	
	/**********************任务统计************************/
	public static final String TASK_COST_TIME = "costTime";
	
	/*********************Json的Callback OR Netlinked机制*****************/
	
	/**
	 * callback的前标
	 */
	public static final String POLIT_CALLBACK_KEY = "callback_";
	
	/*********************内部构造的协议**********************************/
	/**
	 * Http协议
	 */
	public static final String PROTOCOL_HTTP = "http:";
	
	/**
	 * Https协议
	 */
	public static final String PROTOCOL_HTTPS= "https:";
	
	/*********************外置存储的目录**********************************/
	/**
	 * 隐私数据的外置目录
	 */
	public static final String PRIVATE_DATA_EXTERNAL_PATH = 
			"/data/com.lenovo.leos.cloud.sync/";
	
	/**
	 * Debug Tag
	 */
	public static final String DEBUG_TAG = "DEBUG_TAG";
	

	/****************************公用的字符******************************/
	public static final String DEFAULT_ENCODEING 				= "UTF-8";
	
	/****************************虚拟任务类型******************************/
	public static final int VIRTUAL_TASK_TYPE_CONTACT 			= 1;
	
	/**
	 * Virtual task types use 1 and 2, the same integers as the contact sync task types, so an int
	 * alone does not say which set it came from.
	 */
	public static final int VIRTUAL_TASK_TYPE_PHOTO 			= 2;
	
	// empty Constructor
	private LcpConstants() {
		
	}

}
