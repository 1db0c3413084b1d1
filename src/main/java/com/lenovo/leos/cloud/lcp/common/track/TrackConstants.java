/*
 * Defines the fixed key names and values for tracking records: shared and per-type parameter keys,
 * operation codes, action names, category names and result flags. Every member is a compile-time
 * constant, so other classes get the value inlined when they are compiled and must be rebuilt when
 * one changes. Fields in the nested interfaces are implicitly public static final, so the repeated
 * modifiers add nothing.
 */
package com.lenovo.leos.cloud.lcp.common.track;

/**
 * common track data constants
 */
public final class TrackConstants {

	/**
	 * APP_TOKEN is a key name and APP_TOKEN_VALUE is the fixed value paired with it; nothing else
	 * in this class refers to either.
	 */
	public final static String APP_TOKEN = "SPECIAL_TOKEN";
	public final static String APP_TOKEN_VALUE = "PJPRUFMX2B3H";
	
	/**
	 * Operation codes are the digit strings "0" through "6", not ints, so compare them with
	 * equals; nothing here stops two codes from sharing a digit.
	 */
	public interface OPEARATIONTYPE {
		public final static String OPEARATION_BACKUP = "0"; // 备份
		public final static String OPEARATION_RESTORE = "1"; // 恢复
		public final static String OPEARATION_SYNC = "2"; // 同步
		public final static String OPEARATION_UPLOAD = "3"; // 上传
		public final static String OPEARATION_DOWNLOAD = "4"; // 下载
		public final static String OPEARATION_BATCH_UPLOAD = "5"; // 批量上传
		public final static String OPEARATION_BATCH_DOWNLOAD = "6"; // 批量下载
	}
	
	/**
	 * NO_TIME_COST is the only int member here and the only one that is a value rather than a key
	 * name.
	 */
	public interface COMMON {
		public final static int NO_TIME_COST = -1; // -1 : when no need to send costtime
		// Common: network type, operation(backup or restore or sync or download or upload or bath_upload or batch_download)
		public final static String NETWORK_TYPE = "networkType";
		public final static String OPERATION = "operation";
		public final static String DEVICE_ID= "deviceId";
		public final static String DEVICE_MODEL = "deviceModel";
		public final static String USER_NAME = "userName";
		public final static String REAL_FLOW = "realFlow";
		public final static String VERSION_CODE = "versionCode";
		public final static String VERSION_NAME = "versionName";
		public final static String INSTALL_TIME = "installTime";
		public final static String PACKAGE_NAME = "packageName";
		
	}
	
	/**
	 * CONTACT is both this interface's name and a member name, and CATEGORY has its own CONTACT,
	 * so write CONTACT.CONTACT or CATEGORY.CONTACT to keep them apart.
	 */
	public interface CONTACT {
		public final static String CONTACT = "contatc";
		public final static String CONTACT_GROUP = "contactGroup"; //Contact group number
		public final static String CONTACT_NUMBER= "contactNum"; // Contact number
		public final static String CONTACT_PHOTO = "contactPhoto";
		public final static String PHOTO_NUMBER = "photoNum";
	}

	public interface CALLLOG {
		public final static String CALLLOG_NUM = "calllogNum"; // CallLog number
	}

	public interface SMS {
		public final static String SMS_NUM = "smsNum"; //Sms number
		/**
		 * SMS.IS_AUTO and MMS.IS_AUTO hold the same key string, so the key alone does not show
		 * which message type set it.
		 */
		public final static String IS_AUTO = "isAuto"; // identify operation is auto or manual
	}

	public interface MMS {
		public final static String MMS_NUM = "mmsNum"; //MMS number
		public final static String IS_AUTO = "isAuto"; // identify operation is auto or manual
	}

	public interface APP {
		public final static String APP_NUM = "appNum"; //Application number
		public final static String DESCRIPTION = "description"; // description
	}

	/**
	 * Inside TrackConstants, and wherever TrackConstants.File is imported, the simple name File
	 * means this interface, so java.io.File must then be written fully qualified.
	 */
	public interface File {
		public final static String FILE_NUM = "fileNum"; // file numbers
	}
	
	//value of one stat item
	public interface ACTION {
		/**
		 * Each ACTION value is the same text as its constant name, e.g. CONTACT_BACKUP holds
		 * "CONTACT_BACKUP", so a value read back matches its constant by name; keep this when
		 * adding entries.
		 */
		public final static String CONTACT_BACKUP = "CONTACT_BACKUP"; //备份联系人
		public final static String CONTACT_RESTORE = "CONTACT_RESTORE"; //恢复联系人
		public final static String CONTACT_SYNC = "CONTACT_SYNC"; //同步联系人
		public final static String CONTACT_GROUP_BACKUP = "CONTACT_GROUP_BACKUP"; //备份联系人分组
		public final static String CONTACT_GROUP_RESTORE = "CONTACT_GROUP_RESTORE"; //恢复联系人分组
		public final static String CONTACT_PHOTO_BACKUP = "CONTACT_PHOTO_BACKUP"; //备份联系人头像
		public final static String CONTACT_PHOTO_RESTORE = "CONTACT_PHOTO_RESTORE"; //恢复联系人头像
		public final static String CALLLOG_BACKUP = "CALLLOG_BACKUP"; //备份通话记录
		public final static String CALLLOG_RESTORE = "CALLLOG_RESTORE"; //恢复通话记录
		public final static String SMS_BACKUP = "SMS_BACKUP"; //备份短信
		public final static String SMS_RESTORE = "SMS_RESTORE"; // 恢复短信
		public final static String MMS_BACKUP = "MMS_BACKUP"; //备份彩信
		public final static String MMS_RESTORE = "MMS_RESTORE"; //恢复彩信
		public final static String APP_BACKUP = "APP_BACKUP"; //备份应用
		public final static String APP_RESTORE = "APP_RESTORE"; // 恢复应用
		public final static String DOC_BACKUP = "DOC_BACKUP"; //备份效率文档
		public final static String DOC_RESTORE = "DOC_RESTORE"; // 恢复效率文档
		public final static String PHOTO_BACKUP = "PHOTO_BACKUP"; //备份照片
		public final static String PHOTO_RESTORE = "PHOTO_RESTORE"; // 恢复(下载)照片
		public final static String PHOTO_DELETE = "PHOTO_DELETE"; // 删除照片
		public final static String SDCARD_BACKUP = "SDCARD_BACKUP"; //备份sdcard里的应用和数据
		public final static String SDCARD_RESTORE = "SDCARD_RESTORE"; //恢复sdcard信息
		public final static String SETTING_BACKUP = "SETTING_BACKUP"; //备份系统设置
		public final static String SETTING_RESTORE = "SETTING_RESTORE"; //恢复系统设置 
		// for sdcard items
		public final static String SDCARD_CONTACT_BACKUP = "SDCARD_CONTACT_BACKUP"; //备份联系人
		/**
		 * Of all the data types, only contact has a SYNC action, both in the plain group and in
		 * this SDCARD_ group.
		 */
		public final static String SDCARD_CONTACT_RESTORE = "SDCARD_CONTACT_RESTORE"; //恢复联系人
		public final static String SDCARD_CONTACT_SYNC = "SDCARD_CONTACT_SYNC"; // 同步
		public final static String SDCARD_CALLLOG_BACKUP = "SDCARD_CALLLOG_BACKUP"; // 备份
		public final static String SDCARD_CALLLOG_RESTORE = "SDCARD_CALLLOG_RESTORE"; // 恢复
		public final static String SDCARD_SMS_BACKUP = "SDCARD_SMS_BACKUP"; // 备份
		public final static String SDCARD_SMS_RESTORE = "SDCARD_SMS_RESTORE"; // 恢复
		public final static String SDCARD_MMS_BACKUP = "SDCARD_MMS_BACKUP"; // 备份
		public final static String SDCARD_MMS_RESTORE = "SDCARD_MMS_RESTORE"; // 恢复
		public final static String SDCARD_APP_BACKUP = "SDCARD_APP_BACKUP"; // 备份
		public final static String SDCARD_APP_RESTORE = "SDCARD_APP_RESTORE"; // 恢复
		
		public final static String ONEKEY_BACKUP = "ONEKEY_BACKUP"; // one key backup
		public final static String ONEKEY_RESTORE = "ONEKEY_RESTORE"; // one key restore
		
		public final static String FILE_BATCH_UPLOAD = "FILE_BATCH_UPLOAD";//批量上传文件
		public final static String FILE_BATCH_DOWNLOAD = "FILE_BATCH_DOWNLOAD";//批量下载文件
		
		public final static String FILE_UPLOAD = "FILE_UPLOAD";//上传文件
		public final static String FILE_DOWNLOAD = "FILE_DOWNLOAD";//下载文件
		
		public final static String APP_RECOMMEND_INSTALL = "APP_RECOMMEND_INSTALL";//推荐应用安装
		
		public final static String APP_RECOMMEND_DOWNLOAD = "APP_RECOMMEND_DOWNLOAD";//推荐应用下载
	}
	/**
	 * Every value starts with "LCP", and the SD card ones continue with "SDcard"; unlike ACTION,
	 * names and values differ, e.g. PCMONEKEY holds "LCPOnekey".
	 */
	public interface CATEGORY {
		
		public final static String PCMONEKEY = "LCPOnekey";
		public final static String CONTACT = "LCPContact";
		public final static String SMS = "LCPSms";
		public final static String APP = "LCPApp";
		public final static String DOC = "LCPDoc";
		public final static String PHOTO = "LCPPhoto";
		public final static String CALLLOG = "LCPCalllog";
		public final static String MMS = "LCPMms";
		public final static String SETTING = "LCPSetting";
		public final static String FILE = "LCPFile";
		// for sdcard items
		public final static String SDCARD = "LCPSDcard";
		public final static String SDCARDCONTACT = "LCPSDcardContact";
		public final static String SDCARDCALLLOG = "LCPSDcardCalllog";
		public final static String SDCARDSMS = "LCPSDcardSMS";
		public final static String SDCARDAPP = "LCPSDcardApp";

		
	}
	
	
	/**
	 * These flags are ints, unlike the string codes in OPEARATIONTYPE, e.g. FLAG_SUCCESS is 1
	 * while OPEARATION_RESTORE is "1".
	 */
	public final static int FLAG_FAIL = 0;
	public final static int FLAG_SUCCESS = 1;
	public final static int FLAG_CANCEL = 2;
}
