/*
 * Constants and small parameter holders shared by the network layer: enums naming request actions,
 * network types, data kinds, pool and task kinds and result outcomes, plus the thread-pool log
 * tag, a retry limit, a string result holder and holders for picture, comment and repost requests.
 */
package com.lenovo.scg.gallery3d.net;

public interface NetDataConst {
	enum EnumActionType {
		ACTION_TYPE_GET,
		ACTION_TYPE_POST,
		ACTION_TYPE_DEL,
	}
	
	enum EnumNetType {
		NET_TYPE_MOBILE_2G,
		NET_TYPE_MOBILE_3G,
		NET_TYPE_WIFI,
		NET_TYPE_UNKNOWN,
	}
	
	enum EnumNetDataType {
		DATA_TYPE_STRING,
		DATA_TYPE_BYTES,
		DATA_TYPE_BITMAP,
		DATA_TYPE_GIF,
		DATA_TYPE_SOUND,
		DATA_TYPE_VIDEO,
		DATA_TYPE_SIZE,
	}
	
	enum EnumNetDataPostType {
		POST_TYPE_COMMMENT,
		POST_TYPE_REPOST,
	}
	
	
	/**
	 * Keys under which NetThreadPool keeps one pool instance each.
	 */
	enum EnumPoolType{
		POOL_TYPE_PUBLIC,
		POOL_TYPE_WEIBO,
		POOL_TYPE_MATERIAL,
		POOL_TYPE_CAMERA,
	}
	
	/**
	 * Passed as the first argument of NetTaskDoneListener.onTaskDone.
	 */
	enum EnumResultType {
		RESULT_TYPE_SUCCEEDED,
		RESULT_TYPE_FAILED,
		RESULT_TYPE_CANCELED,
	}
	
	/**
	 * Passed, with a context and an action type, to NetThreadTaskFactory.createInstance through
	 * NetThreadPool.getTask.
	 */
	enum EnumTaskType{
		TASK_TYPE_WEIBO,
		TASK_TYPE_MICROALBUM,
		TASK_TYPE_MATERIAL,
		TASK_TYPE_WEIXIN,
		TASK_TYPE_FACEBOOK,
		TASK_TYPE_CAMERA,
		TASK_TYPE_SIZE,
		TASK_TYPE_PHOTO_GRPAHER,
	}
	
	/////interface for thread pool
	String TAG = "SCGNetThreadPool";
	/////max try count
	int	NET_TRY_MAX_COUNT = 5;
	
	/////various parameters
	class NetRetString {
		/**
		 * Out-parameter that getNetString and post fill with the response body, or with an error
		 * message.
		 */
		public String sResult;
	}
	
	////////parameters for weibo's get picture
	enum EnumWbPicGetMode {
		MODE_AUTO,
		MODE_SMALL,
		MODE_MIDDLE,
		MODE_LARGE,
	}
	
	/**
	 * Both constructors leave mode at MODE_AUTO; the no-argument one also leaves all three URLs
	 * null.
	 */
	class WbParamReqPic {
		public WbParamReqPic() {
			mode = EnumWbPicGetMode.MODE_AUTO;
		}
		public WbParamReqPic(String sSmall, String sMiddle, String sLarge) {
			mode = EnumWbPicGetMode.MODE_AUTO;
			sUrlSmall = sSmall;
			sUrlMiddle = sMiddle;
			sUrlLarge = sLarge;
		}
		public EnumWbPicGetMode mode;
		public String	sUrlSmall = null;
		public String	sUrlMiddle = null;
		public String 	sUrlLarge = null;
	}
	
	////////parameters for weibo's comment
	class WbParamComment {
		public WbParamComment(String sUrl, String sParam) {
			sCommentUrl = sUrl;
			sCommnetParam = sParam;
		}
		public String sCommentUrl;
		public String sCommnetParam;
	}
	
	////////parameters for weibo's repost
	class WbParamRepost {
		/**
		 * The two-argument form leaves sRepostFile null, as a text-only repost.
		 */
		public WbParamRepost(String sUrl, String sParam) {
			sRepostUrl = sUrl;
			sRepostParam = sParam;
			sRepostFile = null;
		}
		
		public WbParamRepost(String sUrl, String sParam, String sFile) {
			sRepostUrl = sUrl;
			sRepostParam = sParam;
			sRepostFile = sFile;
		}
		public String sRepostUrl;
		public String sRepostParam;
		//---only used for send picture and text weibo
		public String sRepostFile = null;;
	}
	
}
