package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util;

public interface Constants {
	public final static String SEPERATOR_CHAR = "\u0001";
	public final static String SDK_VERSION = "0.3";

	public final static String DEFAULT_SERVER_DOMAIN = "http://feedback.example";
	public final static String SERVER_HOST = DEFAULT_SERVER_DOMAIN + "/feedback";

	public interface Http {
		public static final String HTTP_HEADER_HOST = "Host";
	}

	public interface Task {
		public enum TaskType {
			TASK_TYPE_CONFIG, TASK_TYPE_MSG_SEND, TASK_TYPE_MSG_QUERY, TASK_TYPE_MSG_VOTE
		}

		public interface HeaderType {
			public enum MsgType {
				MESSAGE
			}

			public enum ConfigType {
				CONFIG
			}
		}
	}

	public interface ServerConfig {

		public interface UpdateIntervalConst {
			public static final String CATEGORY = "UpdateInterval";
			public static final String KEY_TIMESTAMP = "LastUpdateTimestamp";
			// unit: minute
			public static final int INTERVAL_MINUTE_DEFAULT = 6 * 60;
		}

		public interface MsgConfigConst {
			public static final String CATEGORY_ENABLE = "MsgEnable";
			public static final boolean ENABLE_DEFAULT = true;
		}

		public interface HttpTimeoutConst {
			public static final String CATEGORY = "HttpTimeout";
			public static final int SECOND_DEFAULT = 20;
		}
	}

	public interface SharedPreference {
		public final static String COMMON = "FeedbackCommon";
		public final static String CONFIGUPDATE = "FeedbackConfigUpdate";
		public final static String PLUSUTIL = "FeedbackPlusUtil";
	}

	public interface MsgConstants {
		public enum DataType {
			MSG, UNKNOW, PIC, LOG, OTHER
		}

	}

	public interface Network {
		/** 不关注 */
		public static final int STATUS_NOTCONCERN = 0;
		/** 无网络 */
		public static final int STATUS_OFFLINE = 1;
		/** WIFI 网络 */
		public static final int STATUS_WIFI = 2;
		/** 3G/4G网络 */
		public static final int STATUS_3G4G = 3;
		public static final int STATUS_2G = 4;
	}

	public static final String CHANNEL_DEFAULT = "All";

}
