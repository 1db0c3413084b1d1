/*
 * Holds only constants: integer result codes, the ";" separator for multi-value fields, and the
 * literal key strings used in exchanges with the album and video server and in the local config
 * sections. Any code that uses these names reads or sends exactly these strings, so changing a
 * value changes the key every user sends or expects. VALUE_RESULT_ERROR and
 * VALUE_RESULT_PHOTO_EXIST share the value 1, so a result of 1 alone cannot tell a failure from an
 * existing photo.
 */
package com.lenovo.leos.cloud.lcp.storage.photo.protocol;

/**
 * 相册和视频服务器交互使用的通用协议常量类。
 */
public interface PhotoProtocol {

    /*** result 为 0 */
    public static final int VALUE_RESULT_OK = 0;
    /*** result 为 1 */
    public static final int VALUE_RESULT_ERROR = 1;
    /*** result 为 1 */
    public static final int VALUE_RESULT_PHOTO_EXIST = 1;
    /*** 作为一些多选字段的分隔符 */
    public static final String VALUE_SEPRATOR = ";";

    /***
     * 列的头NAME
     */
    public static final String KEY_HEADER_NAME = "NAME";
    /***
     * 列的头ALBUM
     */
    public static final String KEY_HEADER_ALBUM = "ALBUM";
    /*** result字段，一般这个字段为0表示返回成功，1表示返回失败 */
    public static final String KEY_RESULT = "result";
    /*** error字段，用来描述错误的简单原因 */
    public static final String KEY_ERROR = "error";
    /***
     * 图片服务器要求的分辨率参数 <br>
     * 内容为文本
     */
    public static final String KEY_SCALE = "scale";
    /** 服务器要求的图片byte size参数 */
    public static final String KEY_SIZE = "size";
    /** 相册id */
    public static final String KEY_ALBUM_ID = "albumid";
    /** 封面id */
    public static final String KEY_COVER_ID = "coverId";
    /** 图片id */
    public static final String KEY_PHOTO_ID = "photoid";
    /** 相册名称 */
    public static final String KEY_ALBUMNAME = "albumName";
    /** 图片名称 */
    public static final String KEY_PHOTONAME = "photoName";
    /** 原始图片adler */
    public static final String KEY_ORIGINAL_ADLER = "origin";
    /** 真实图片adler */
    public static final String KEY_REAL_ADLER = "compressed";
    /** 备份cache key */
    public static final String KEY_CACHE_KEY = "cacheKey";

    /** id */
    public static final String KEY_ID = "id";

    /** 相册操作类型 */
    public static final String KEY_OP = "op";

    /** 图片缩略图模式 缩略图和上传图都使用 */
    public static final String KEY_ORIENT = "orient";

    /**
     * Keys for moving a photo between albums: source album, target album and photo id.
     */
    public static final String KEY_MOVE_ALBUM_FROM = "albumFrom";
    public static final String KEY_MOVE_ALBUM_TO = "albumTo";
    /**
     * Keys are case sensitive, so "photoId" here and "photoid" in KEY_PHOTO_ID are two different
     * keys.
     */
    public static final String KEY_MOVE_PHOTOID = "photoId";

    /** 添加相册标题 **/
    public static final String KEY_ADD_ALBUM_TITLE = "title";
    /** 添加相册描述 **/
    public static final String KEY_ADD_ALBUM_SUMMARY = "summary";

    /** 视图url **/
    public static final String KEY_VIEW_URL = "viewUrl";
    /** 所有字段信息 **/
    public static final String KEY_DATA = "data";
    /** 相册封面 **/
    public static final String KEY_COVER = "cover";
    /** 相册封面200 **/
    public static final String KEY_COVER_200 = "cover200";
    /** 缩略图 **/
    public static final String KEY_THUMBNAIL = "thumbnail";
    /** 缩略图200 **/
    public static final String KEY_THUMBNAIL_200 = "thumbnail200";
    /** 宽度 **/
    public static final String KEY_WIDTH = "width";
    /** 高度 **/
    public static final String KEY_HEIGHT = "height";
    /** 图片url **/
    public static final String KEY_URL = "url";
    /** 链接 **/
    public static final String KEY_LINK = "link";

    /**
     * Plain "album" key, separate from "albumid", "albumName" and "albumlist".
     */
    public static final String KEY_ALBUM = "album";

    /**
     * Keys for totals and ranges in list requests and replies.
     */
    public static final String KEY_TOTAL = "total";
    public static final String KEY_START = "start";
    public static final String KEY_COUNT = "count";
    public static final String KEY_END = "end";
    public static final String KEY_NAME = "name";
    /**
     * The text is "version", not a name with "album" in it, so search by value when matching
     * payload fields.
     */
    public static final String KEY_ALBUMVERSION = "version";
    public static final String KEY_PHOTO_COUNT = "photo_count";
    public static final String KEY_ALBUM_COUNT = "album_count";
    public static final String KEY_USED = "used";
    public static final String KEY_MAX = "max";
    public static final String KEY_LIMIT = "limit";
    public static final String KEY_ALBUM_LIST = "albumlist";
    public static final String KEY_PHOTO_LIST = "photolist";
    /**
     * The value is "photo", not "photolist", which belongs to KEY_PHOTO_LIST.
     */
    public static final String KEY_ALBUM_PHOTO_LIST = "photo";
    /**
     * "thumb640" and "thumb200" are keys separate from "thumbnail" and "thumbnail200" above.
     */
    public static final String KEY_THUMB_640 = "thumb640";
    public static final String KEY_THUMB_200 = "thumb200";
    public static final String KEY_DESC = "desc";
    public static final String KEY_DISPLAY_NAME = "displayname";
    public static final String KEY_LAST_MODIFY = "last_modify";
    /**
     * Same spelling as the downurl field of ImageInfo.
     */
    public static final String KEY_DOWN_URL = "downurl";
    public static final String KEY_TYPE = "type";

    /** 用于修改时间轴，offset向前位移时使用 */
    public static final String KEY_OFFSET = "offset";
    /** 用于修改时间轴，offset修改generation使用 */
    public static final String KEY_CORRECT = "correct";
    /** 用于修改时间轴，offset修改generation使用 */
    public static final String KEY_VALUE = "value";

    /**
     * Module names; the call log value is "callhistory", not "calllog".
     */
    public static final String VAL_MODULE_SMS = "sms";
    public static final String VAL_MODULE_CONTACT = "contact";
    public static final String VAL_MODULE_CALLLOG = "callhistory";
    /**
     * The "biz" key goes with the module values above.
     */
    public static final String KEY_BIZ = "biz";

    /***本地配置文件信息**/


    //网络策略模块
    public static final String KEY_NETWORK_STRATEGY = "network_strategy";
    /**** 是否上传 (true:上传 false:不上传) */
    public static final String KEY_UPLOAD = "upload";

    //启动页面模块
    public static final String KEY_BOOT_IMAGE = "boot_image";


    //推广信息模块
    public static final String KEY_PROMOTION_IMAGE = "promotion_image";


    //自动备份策略模块
    public static final String KEY_AUTO_CONFIG = "auto_config";
    /**
     * These three keys belong to the auto_config section; the interval constant's value is spelled
     * "interval" even though its name says INTERNAL.
     */
    public static final String KEY_AUTO_ENABLE = "enable";             //自动备份是否生效
    public static final String KEY_AUTO_INTERNAL = "interval";         //检测备份时间间隔
    public static final String KEY_AUTO_MODULE = "module";             //自动备份内容

    //强制升级
    public static final String KEY_FORCE_UPDATE = "force_update";
    /**
     * Key inside the force_update section.
     */
    public static final String KEY_FORCE_UPDATE_VALUE = "update";
}
