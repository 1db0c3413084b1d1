/*
 * Shared constants, enums and small parameter holders for the networking code. NetDataSerializer
 * takes its log TAG from here and hands back text through NetRetString. NetThreadPool and
 * NetThreadTaskFactory use EnumPoolType, EnumTaskType and EnumActionType to pick pools and tasks.
 */
package com.lenovo.scg.net;

/**
 * 定义网络数据传输基础参数，结构体，常量，基础数据结构
 */
public interface NetDataConst {
    // 定义了一个TAG，供Log输出当前模块标记使用
    final String TAG = "SCGNetThreadPool";
    // 网络的最大重试次数
    final int NET_TRY_MAX_COUNT = 5;

    
    // 网络类型
    enum EnumNetType {
        NET_TYPE_MOBILE_2G,  // 3G 以下网络
        NET_TYPE_MOBILE_3G,  // 3G 网络
        NET_TYPE_WIFI,       // Wifi 网络
        NET_TYPE_UNKNOWN,    // 未获取到网络状态
    }
    
    
    // 任务执行结果
    enum EnumResultType {
        RESULT_TYPE_SUCCEEDED,
        RESULT_TYPE_FAILED,
        RESULT_TYPE_CANCELED,
    }
    
    
    // 网络数据类型
    enum EnumNetDataType {
        DATA_TYPE_STRING,       // 字符串
        DATA_TYPE_BYTES,        // byte[]
        DATA_TYPE_BITMAP,       // 单张图片
        DATA_TYPE_GIF,          // 动画图(GIF)
        DATA_TYPE_SOUND,        // 声音
        DATA_TYPE_VIDEO,        // 视频

        /**
         * DATA_TYPE_SIZE has ordinal 6, the count of the data types above it, and keeps that
         * meaning only while new types are added before it.
         */
        DATA_TYPE_SIZE,
    }

    
    // 定义Action类型中枚举
    enum EnumActionType {
        ACTION_TYPE_GET,
        ACTION_TYPE_POST,
        ACTION_TYPE_DEL,
    }
    
    
    // 线程类别类型
    // 对应真实任务类别
    enum EnumTaskType {
        TASK_TYPE_WEIBO,
        TASK_TYPE_MICROALBUM,
        TASK_TYPE_MATERIAL,
        TASK_TYPE_WEIXIN,
        TASK_TYPE_FACEBOOK,
        TASK_TYPE_CAMERA,

        /**
         * TASK_TYPE_SIZE likewise has ordinal 6, one past the last task type; NetThreadTaskFactory
         * maps it, like other unhandled types, to null.
         */
        TASK_TYPE_SIZE,
    }
    
    
    // 线程池种类
    enum EnumPoolType {
        POOL_TYPE_PUBLIC,
        POOL_TYPE_WEIBO,
        POOL_TYPE_MATERIAL,
        POOL_TYPE_CAMERA,
    }
    
    
    // 线程返回的字符串结果
    class NetRetString {
        /**
         * Out-parameter that NetDataSerializer.getNetString and post fill with the response body,
         * an error body, or, for post, an exception message.
         */
        public String sResult;
    }
    
    
    enum EnumNetDataPostType {
        POST_TYPE_COMMMENT,
        POST_TYPE_REPOST,
    }
    
    class WbParamComment {
        public String sCommentUrl;
        public String sCommnetParam;
        
        public WbParamComment(final String sUrl, final String sParam) {
            sCommentUrl = sUrl;
            sCommnetParam = sParam;
        }
    }
    
    
    class WbParamRepost {
        public String sRepostUrl;
        public String sRepostParam;
        public String sRepostFile;
        
        public WbParamRepost(final String sUrl, final String sParam) {
            sRepostUrl = sUrl;
            sRepostParam = sParam;
            // The two-argument form sets no file, for reposts without an attachment.
            sRepostFile = null;
        }
        public WbParamRepost(final String sUrl, final String sParam, final String sFile) {
            sRepostUrl   = sUrl;
            sRepostParam = sParam;
            sRepostFile  = sFile;
        }
    }
    
    
    enum EnumWbPicGetMode {
        MODE_AUTO,
        MODE_SMALL,
        MODE_MIDDLE,
        MODE_LARGE,
    }
    
    
    // 微网或者其他新闻，所使用的图片数据格式
    class WbParamReqPic {
        /**
         * Starts as MODE_AUTO with all three URLs null; the no-argument constructor keeps those
         * defaults.
         */
        public EnumWbPicGetMode mode = EnumWbPicGetMode.MODE_AUTO;
        public String sUrlSmall = null;
        public String sUrlMiddle = null;
        public String sUrlLarge = null;
        
        public WbParamReqPic() {
        }
        
        public WbParamReqPic(final String sSmall, final String sMiddle, final String sLarge) {
            sUrlSmall = sSmall;
            sUrlMiddle = sMiddle;
            sUrlLarge = sLarge;
        }
    }
    

}
