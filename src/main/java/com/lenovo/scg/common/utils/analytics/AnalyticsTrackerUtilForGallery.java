/*
 * Holds analytics category and action strings for gallery, sharing and social screens, with one
 * static nested class per screen and no methods or state. Each class keeps a private NAME and
 * builds every public string from it. CATEGORY is "category_" plus NAME, and each action is
 * "action_" plus NAME plus a suffix, so one edit to NAME renames every string in that class. Every
 * value is a constant expression made only of string literals, so the compiler copies it into the
 * classes that use it. A change here reaches those classes only after they are recompiled too.
 */
package com.lenovo.scg.common.utils.analytics;

public class AnalyticsTrackerUtilForGallery {
    /**
     * With NAME "gold_box_view", CATEGORY becomes "category_gold_box_view" and ACTION_ENTER
     * becomes "action_gold_box_view_enter"; NAME is private, so only these built strings can be
     * seen from outside.
     */
    public static class gold_box_view
     {
        /** 一级树形菜单*/
        private static final String NAME = "gold_box_view";
        public static final String CATEGORY = "category_" + NAME;

         public static final String ACTION_ENTER = "action_"+ NAME+"_enter";
         public static final String ACTION_EXIT = "action_"+ NAME+"_exit";
        public static final String ACTION_CLICK_ID_EXIT = "action_"+ NAME+"_click_id_exit";
        public static final String ACTION_CLICK_ID_CAMERA = "action_"+ NAME+"_click_id_camera";
        /**
         * Unlike ACTION_CLICK_ID_EXIT and ACTION_CLICK_ID_CAMERA, this action and the ones after
         * it leave out the "_id" part, so the constant names do not match their strings:
         * ACTION_CLICK_ID_GIF is "action_gold_box_view_click_gif".
         */
        public static final String ACTION_CLICK_ID_GIF = "action_"+ NAME+"_click_gif";
        public static final String ACTION_CLICK_ID_QRCODE = "action_"+ NAME+"_click_qrcode";
        public static final String ACTION_CLICK_ID_PUZZLE = "action_"+ NAME+"_click_puzzle";
        public static final String ACTION_CLICK_ID_MAGICGIF = "action_"+ NAME+"_click_magicgif";
        public static final String ACTION_CLICK_ID_VIDEOEDIT = "action_"+ NAME+"_click_videoedit";
        public static final String ACTION_CLICK_ID_FACEEFFECT = "action_"+ NAME+"_click_faceeffect";
        public static final String ACTION_CLICK_ID_MATERIALCENTER = "action_"+ NAME+"_click_materialcenter";
     }

    /**
     * Every action here contains the stem "weibo_sina_mainlist", so it cannot clash with an action
     * in another class that uses the same suffix.
     */
    public static class Weibo_sina_mainlist {
        /**session(地点信息：在主界面按2下返回键)*/
        /**一级树形菜单*/
        private static final String NAME = "weibo_sina_mainlist";
        public static final String CATEGORY = "category_" + NAME;
        /**
         * The three background-dialog choices add "_gallery", "_grapher" or "_cancel" to
         * ACTION_CHANGE_BACKGROUND_DIALOG, giving for example
         * "action_weibo_sina_mainlist_changebackgrounddialog_gallery". That base field must stay
         * declared above them, because reading a static field by its simple name before its
         * declaration does not compile.
         */
        public static final String ACTION_ONCREATE = "action_"+ NAME+"_oncreate";
        /**组命令*/
        public static final String ACTION_CLICK_GROUPS_BUTTON = "action_"+ NAME+"_groups_btn";
        /**白名单命令*/
        public static final String ACTION_CLICK_WHITELIST_BUTTON = "action_"+ NAME+"_whitelist_btn";
        /**更换背景方法弹框*/
        public static final String ACTION_CHANGE_BACKGROUND_DIALOG = "action_"+ NAME+"_changebackgrounddialog";
        /**从本地相册导入*/
        public static final String ACTION_CHANGE_BACKGROUND_DIALOG_GALLERY = ACTION_CHANGE_BACKGROUND_DIALOG+"_gallery";
        /**拍照*/
        public static final String ACTION_CHANGE_BACKGROUND_DIALOG_GRAPHER = ACTION_CHANGE_BACKGROUND_DIALOG+"_grapher";
        /**取消*/
        public static final String ACTION_CHANGE_BACKGROUND_DIALOG_CANCEL = ACTION_CHANGE_BACKGROUND_DIALOG+"_cancel";
        /**进入朋友微博的菜单*/
        public static final String ACTION_CLICK_FRIEND_PHOTO_IMAGE = "action_"+ NAME+"_click_friendphotoimage";
        /**进入自己微博的菜单*/
        public static final String ACTION_CLICK_MY_PHOTO = "action_"+ NAME+"_clickmyphoto";
        /**点赞按钮*/
        public static final String ACTION_CLICK_FRIEND_GOOD_BUTTON = "action_"+ NAME+"_click_friendgood_btn";
        /**评论按钮*/
        public static final String ACTION_CLICK_FRIEND_COMMENT_BUTTON = "action_"+ NAME+"_click_friendcomment_btn";
        /**转发按钮*/
        public static final String ACTION_CLICK_FRIEND_REPOST_BUTTON = "action_"+ NAME+"_click_friendrepost_btn";
        /**点赞VIP头像*/
        public static final String ACTION_CLICK_FRIEND_WEIBO_IMAGE = "action_"+ NAME+"_click_friendweiboimage";
        /**评论照片进入单张图片*/
        public static final String ACTION_CLICK_FRIEND_COMMENT_PHOTO = "action_"+ NAME+"_clickfriendcommentphoto";
        /**评论进入评论列表*/
        public static final String ACTION_CLICK_FRIEND_COMMENT_ALL_BUTTON = "action_"+ NAME+"_clickfriendcommentall_btn";
    }

    /**
     * Reuses many suffixes from Weibo_sina_mainlist under its own stem. For example,
     * ACTION_CLICK_COMMENT_PHOTO is "action_weibo_sina_friendlist_clickfriendcommentphoto", and
     * the mainlist string with the same suffix is a different value. Its background-dialog actions
     * are built from its own ACTION_CHANGE_BACKGROUND_DIALOG in the same order-dependent way.
     */
    public static class Weibo_sina_friendlist{
        /**session(地点信息：在朋友列表进入单张图片上)*/
        /**一级树形菜单*/
        private static final String NAME = "weibo_sina_friendlist";
        public static final String CATEGORY = "category_" + NAME;
        public static final String ACTION_ONCREATE = "action_"+ NAME+"_oncreate";
        /**左上角返回按钮*/
        public static final String ACTION_CLICK_RETURN_BUTTON = "action_"+ NAME+"_click_return_btn";
        /**点赞按钮*/
        public static final String ACTION_CLICK_GOOD_BUTTON = "action_"+ NAME+"_click_good_btn";
        /**评论按钮*/
        public static final String ACTION_CLICK_COMMENT_BUTTON = "action_"+ NAME+"_click_comment_btn";
        /**转发按钮*/
        public static final String ACTION_CLICK_REPOST_BUTTON = "action_"+ NAME+"_click_repost_btn";
        /**点赞VIP*/
        public static final String ACTION_CLICK_WEIBO_IMAGE = "action_"+ NAME+"_click_weiboimage";
        /**加关注*/
        public static final String ACTION_CLICK_FRIENDSHIP_BUTTON = "action_"+ NAME+"_click_friendship_btn";
        /**评论照片进入单张图片*/
        public static final String ACTION_CLICK_COMMENT_PHOTO = "action_"+ NAME+"_clickfriendcommentphoto";
        /**评论进入评论列表*/
        public static final String ACTION_CLICK_COMMENT_ALL_BUTTON = "action_"+ NAME+"_clickfriendcommentall_btn";
        /**删除按钮*/
        public static final String ACTION_CLICK_DELETE_BUTTON = "action_"+ NAME+"_click_delete_btn";

        /**更换背景方法弹框*/
        public static final String ACTION_CHANGE_BACKGROUND_DIALOG = "action_"+ NAME+"_changebackgrounddialog";
        /**从本地相册导入*/
        public static final String ACTION_CHANGE_BACKGROUND_DIALOG_GALLERY = ACTION_CHANGE_BACKGROUND_DIALOG+"_gallery";
        /**拍照*/
        public static final String ACTION_CHANGE_BACKGROUND_DIALOG_GRAPHER = ACTION_CHANGE_BACKGROUND_DIALOG+"_grapher";
        /**取消*/
        public static final String ACTION_CHANGE_BACKGROUND_DIALOG_CANCEL = ACTION_CHANGE_BACKGROUND_DIALOG+"_cancel";
    }

    /**
     * NAME here is "weibo_sina_singleimage2", so this class reports under
     * "category_weibo_sina_singleimage2". The class named Weibo_sina_singleimage2 uses
     * "weibo_sina_singleimage" instead. Anything that matches or reads these events has to go by
     * the NAME values, not by the class names.
     */
    public static class Weibo_sina_viewpager{
        /**session(地点信息：在图像列表中)*/
        /**一级树形菜单*/
        private static final String NAME = "weibo_sina_singleimage2";
        public static final String CATEGORY = "category_" + NAME;
        public static final String ACTION_ONCREATE = "action_"+ NAME+"_oncreate";
        /**左上角返回按钮*/
        public static final String ACTION_CLICK_RETURN_BUTTON = "action_"+ NAME+"_click_return_btn";
        /**下载原图按钮*/
        public static final String ACTION_CLICK_ORG_BUTTON = "action_"+ NAME+"_click_org_btn";
        /**保存到本地*/
        public static final String ACTION_CLICK_SAVE_BUTTON = "action_"+ NAME+"_click_save_btn";
    }

    /**
     * The strings here use the stem "weibo_sina_singleimage": ACTION_CLICK_IMAGE is
     * "action_weibo_sina_singleimage_click_image", and CATEGORY is
     * "category_weibo_sina_singleimage".
     */
    public static class Weibo_sina_singleimage2{
        /**进入单张图片从已发布微博等界面*/
        /**一级树形菜单*/
        private static final String NAME = "weibo_sina_singleimage";
        public static final String CATEGORY = "category_" + NAME;
        public static final String ACTION_ONCREATE = "action_"+ NAME+"_oncreate";
        /**左上角返回按钮*/
        public static final String ACTION_CLICK_RETURN_BUTTON = "action_"+ NAME+"_click_return_btn";
        /**点赞按钮*/
        public static final String ACTION_CLICK_REPOST_BUTTON = "action_"+ NAME+"_click_repost_btn";
        /**评论按钮*/
        public static final String ACTION_CLICK_COMMENT_BUTTON = "action_"+ NAME+"_click_comment_btn";
        /**点击图片*/
        public static final String ACTION_CLICK_IMAGE = "action_"+ NAME+"_click_image";
        /**点击发表评论方法*/
        public static final String ACTION_CLICK_COMMENT_REPLY = "action_"+ NAME+"_click_commentreply";
        /**点击发表转发方法*/
        public static final String ACTION_CLICK_REPOST_REPLY = "action_"+ NAME+"_click_repostreply";
        /**点击列表转发按钮*/
        public static final String ACTION_CLICK_REPOSTLIST_BUTTON = "action_"+ NAME+"_click_repostlist_btn";
        /**右上角更新按钮*/
        public static final String ACTION_CLICK_UPDATE_BUTTON = "action_"+ NAME+"_click_update_btn";
        /**点击评论进入评论列表*/
        public static final String ACTION_CLICK_COMMENTLIST_BUTTON = "action_"+ NAME+"_click_commentlist_btn";
    }

    public static class Weibo_sina_commentalllist{
        /**session(地点信息：在微博详情界面点评论到所有评论界面)*/
        /**一级树形菜单*/
        private static final String NAME = "weibo_sina_commentalllist";
        public static final String CATEGORY = "category_" + NAME;
        /**
         * The return and update actions use the same suffixes as the single-image class, and only
         * the stem keeps them apart: "action_weibo_sina_commentalllist_click_update_btn" against
         * "action_weibo_sina_singleimage_click_update_btn".
         */
        public static final String ACTION_ONCREATE = "action_"+ NAME+"_oncreate";
        /**左上角返回按钮*/
        public static final String ACTION_CLICK_RETURN_BUTTON = "action_"+ NAME+"_click_return_btn";
        /**右上角更新按钮*/
        public static final String ACTION_CLICK_UPDATE_BUTTON = "action_"+ NAME+"_click_update_btn";
        /**点击回复按钮及方法*/
        public static final String ACTION_CLICK_REPLY = "action_"+ NAME+"_click_reply";
    }

    public static class Weibo_sina_commentrepostpage{
        /**session(地点信息：在转发微博页面)*/
        /**一级树形菜单*/
        private static final String NAME = "weibo_sina_commentrepostpage";
        public static final String CATEGORY = "category_" + NAME;
        /**
         * The constant ACTION_CLICK_iCON_BUTTON has a lowercase i in its name but builds
         * "action_weibo_sina_commentrepostpage_click_icon_btn"; the two checkbox actions end in
         * "_checkbox" rather than "_btn".
         */
        public static final String ACTION_ONCREATE = "action_"+ NAME+"_oncreate";
        /**左上角返回按钮*/
        public static final String ACTION_CLICK_RETURN_BUTTON = "action_"+ NAME+"_click_return_btn";
        /**右上角发送按钮*/
        public static final String ACTION_CLICK_SEND_BUTTON = "action_"+ NAME+"_click_send_btn";
        /**表情*/
        public static final String ACTION_CLICK_iCON_BUTTON = "action_"+ NAME+"_click_icon_btn";
        /**@好友*/
        public static final String ACTION_CLICK_FRIENDS_BUTTON = "action_"+ NAME+"_click_friends_btn";
        /**#话题#*/
        public static final String ACTION_CLICK_TOPIC_BUTTON = "action_"+ NAME+"_click_topic_btn";
        /**同时评论*/
        public static final String ACTION_CLICK_COMMENTTOO_CHECKBOX = "action_"+ NAME+"_click_commenttoo_checkbox";
        /**同时转发*/
        public static final String ACTION_CLICK_REPOSTTOO_CHECKBOX = "action_"+ NAME+"_click_reposttoo_checkbox";
    }

    /**
     * Cloud actions mix two endings: the back and save actions end in "_btn", while ok and cancel
     * end in "_button". For example, ACTION_CLICK_OK_BUTTON is
     * "action_CloudActivity_click_ok_button".
     */
    public static class CloudPage {
        /**
         * The stem keeps its capitals, so CATEGORY is "category_CloudActivity", unlike the
         * all-lowercase stems of the Weibo classes.
         */
        private static final String NAME = "CloudActivity";
        public static final String CATEGORY = "category_" + NAME;
        // 启动Activity
        public static final String ACTION_ONCREATE = "action_" + NAME + "_oncreate";
        // 点击相册子页
        public static final String ACTION_CLICK_ALBUM_SET_PAGE = "action_" + NAME + "_click_album_set_page";
        // 点击相册页
        public static final String ACTION_CLICK_ALBUM_PAGE = "action_" + NAME + "_click_album_page";
        // 点击照片页
        public static final String ACTION_CLICK_PHOTO_PAGE = "action_" + NAME + "_click_photo_page";
        // 点击返回键
        public static final String ACTION_CLICK_BACK_BUTTON ="action_"+ NAME+"_click_back_btn";
        // 点击保存键
        public static final String ACTION_CLICK_SAVE_BUTTON ="action_"+ NAME+"_click_save_btn";
        // 点击确定键
        public static final String ACTION_CLICK_OK_BUTTON = "action_"+NAME+"_click_ok_button";
        // 点击取消键
        public static final String ACTION_CLICK_CANCLE_BUTTON = "action_"+NAME+"_click_cancle_button";
        //点击下载菜单
        public static final String ACTION_CLICK_DOWNLOAD_MENU = "action_"+NAME+"_click_download_menu";
        //点击删除菜单
        public static final String ACTION_CLICK_DEL_MENU = "action_"+NAME+"_click_delete_menu";
        //点击添加上传菜单
        public static final String ACTION_CLICK_ADD_UPLOAD_MENU = "action_"+NAME+"_click_add_or_upload_menu";
        //点击取消全部菜单
        public static final String ACTION_CLICK_DIS_ALL_MENU = "action_"+NAME+"_click_dis_all_menu";
        //点击全选菜单
        public static final String ACTION_CLICK_SELECT_ALL_MENU = "action_"+NAME+"_click_select_all_menu";
        //点击重命名菜单
        public static final String ACTION_CLICK_RENAME_MENU = "action_"+NAME+"_click_rename_menu";
        //点击分享菜单
        public static final String ACTION_CLICK_SHARE_MENU = "action_"+NAME+"_click_share_menu";
    }

    public static class SharePage {
        /** 分享页面 */
        private static final String NAME = "sharepage";
        /**
         * The SharePage stem is "sharepage"; for example, ACTION_CLICK_SPEED_BUTTON is
         * "action_sharepage_click_speed_btn" and ACTION_CLICK_SMS_BUTTON is
         * "action_sharepage_click_sms_btn".
         */
        public static final String CATEGORY = "category_" + NAME;
        // 启动Activity
        public static final String ACTION_ONCREATE = "action_" + NAME + "_oncreate";
        // 点击返回键
        public static final String ACTION_CLICK_RETURN_BUTTON = "action_" + NAME + "_click_return_btn";
        // 点击发送键
        public static final String ACTION_CLICK_SEND_BUTTON = "action_" + NAME + "_click_send_btn";
        // 点击好友键
        public static final String ACTION_CLICK_FRIENDS_BUTTON = "action_" + NAME + "_click_friends_btn";
        // 点击短信键
        public static final String ACTION_CLICK_SMS_BUTTON = "action_" + NAME + "_click_sms_btn";
        // 点击快传键
        public static final String ACTION_CLICK_SPEED_BUTTON = "action_" + NAME + "_click_speed_btn";
        // 点击其他键
        public static final String ACTION_CLICK_OTHERS_BUTTON = "action_" + NAME + "_click_others_btn";
    }


    /**
     * The back, save, ok and cancel suffixes match CloudPage's exactly, so these strings differ
     * from those only by the "BoxControlActivity" stem.
     */
    public static class BoxControlPage {
        private static final String NAME = "BoxControlActivity";
        /**
         * ACTION_CLICK_RECENT_GRID builds from the suffix "_click_grid_item", which gives
         * "action_BoxControlActivity_click_grid_item"; the string does not contain the word
         * recent.
         */
        public static final String CATEGORY = "category_" + NAME;
        // 启动Activity
        public static final String ACTION_ONCREATE = "action_" + NAME + "_oncreate";
        // 点击列表网格切换
        public static final String ACTION_CLICK_LIST_GRID = "action_" + NAME + "_click_list_grid";
        // 点击列表项
        public static final String ACTION_CLICK_LIST_ITEM = "action_" + NAME + "_click_list_item";
        // 点击网格项
        public static final String ACTION_CLICK_RECENT_GRID = "action_" + NAME + "_click_grid_item";
        // 点击返回键
        public static final String ACTION_CLICK_BACK_BUTTON ="action_"+ NAME+"_click_back_btn";
        // 点击保存键
        public static final String ACTION_CLICK_SAVE_BUTTON ="action_"+ NAME+"_click_save_btn";
        // 点击确定键
        public static final String ACTION_CLICK_OK_BUTTON = "action_"+NAME+"_click_ok_button";
        // 点击取消键
        public static final String ACTION_CLICK_CANCLE_BUTTON = "action_"+NAME+"_click_cancle_button";
    }

    public static class TiltShiftPage {
        private static final String NAME = "TiltShiftActivity";
        /**
         * Under the stem "TiltShiftActivity", the return action ends "_click_return_btn", while
         * fold and unfold end "_button". The two slider actions end "_progress", as in
         * "action_TiltShiftActivity_click_size_progress".
         */
        public static final String CATEGORY = "category_" + NAME;
        // 启动Activity
        public static final String ACTION_ONCREATE = "action_" + NAME + "_oncreate";
        // 点击返回键
        public static final String ACTION_CLICK_RETURN_BUTTON ="action_"+ NAME+"_click_return_btn";
        // 点击保存键
        public static final String ACTION_CLICK_SAVE_BUTTON ="action_"+ NAME+"_click_save_btn";
        // 点击折叠键
        public static final String ACTION_CLICK_FOLD_BUTTON ="action_"+ NAME+"_click_fold_button";
        // 点击展开键
        public static final String ACTION_CLICK_UNFOLD_BUTTON ="action_"+ NAME+"_click_unfold_button";
        // 点击退出键
        public static final String ACTION_CLICK_QUIT_BUTTON ="action_"+ NAME+"_click_quit_btn";
        // 点击线性键
        public static final String ACTION_CLICK_LINE_BUTTON ="action_"+ NAME+"_click_line_btn";
        // 点击子圆形键
        public static final String ACTION_CLICK_CIRCLE_BUTTON ="action_"+ NAME+"_click_circle_btn";
        // 点击大小进度条
        public static final String ACTION_CLICK_SIZE_PROGRESS = "action_" + NAME + "_click_size_progress";
        // 点击缩放进度条
        public static final String ACTION_CLICK_SCALE_PROGRESS = "action_" + NAME + "_click_scale_progress";
    }

    public static class MainList {
        /** PixZoom主界面 */
        private static final String NAME = "mainlist";
        /**
         * These actions leave out the "_click" part that most other classes use;
         * ACTION_CAMERA_BUTTON, for example, is "action_mainlist_camera_btn".
         */
        public static final String CATEGORY = "category_" + NAME;
        // 启动Activity
        public static final String ACTION_ONCREATE = "action_" + NAME + "_oncreate";
        // 点击相机按钮
        public static final String ACTION_CAMERA_BUTTON = "action_" + NAME + "_camera_btn";
        // 点击分类按钮
        public static final String ACTION_CATEGORY_BUTTON = "action_" + NAME + "_category_btn";
        // 点击本地按钮
        public static final String ACTION_LOCAL_BUTTON = "action_" + NAME + "_local_btn";
        // 点击微博按钮
        public static final String ACTION_WEIBO_BUTTON = "action_" + NAME + "_weibo_btn";
        // 点击墙按钮
        public static final String ACTION_WALL_BUTTON = "action_" + NAME + "_wall_btn";
        // 点击个人中心按钮
        public static final String ACTION_PERSONCENTER_BUTTON = "action_" + NAME + "_personcenter_btn";
    }
    public static class PhotoEdit {
        /** PhotoEdit主界面 */
        private static final String NAME = "photoedit";
        public static final String CATEGORY = "category_" + NAME;
        // 启动Activity
        public static final String ACTION_ONCREATE = "action_" + NAME + "_oncreate";
        //美化
        public static final String ACTION_BEAUTY_BUTTON = "action_"+NAME+"_beauty_btn";
        //气泡
        public static final String ACTION_BUBBLE_BUTTON = "action_"+NAME+"_bubble_btn";
        //删除
        public static final String ACTION_DELETE_BUTTON = "action_"+NAME+"_delete_btn";
        //特效
        public static final String ACTION_EFFECT_BUTTON = "action_"+NAME+"_effect_btn";
        //涂鸦
        public static final String ACTION_MODE_BUTTON = "action_"+NAME+"_mode_btn";
        //更多
        public static final String ACTION_MORE_BUTTON = "action_"+NAME+"_more_btn";
        /**
         * The three extra "more" actions add one more word to the "more" suffix, for example
         * "action_photoedit_more_slideshow_btn", so each stays separate from ACTION_MORE_BUTTON's
         * "action_photoedit_more_btn".
         */
        public static final String ACTION_MORE_AS_BUTTON = "action_"+NAME+"_more_as_btn";
        public static final String ACTION_MORE_DETAIL_BUTTON = "action_"+NAME+"_more_detail_btn";
        public static final String ACTION_MORE_SLIDESHOW_BUTTON = "action_"+NAME+"_more_slideshow_btn";
        //马赛克
        public static final String ACTION_MOSAIC_BUTTON = "action_"+NAME+"_mosaic_btn";
        //人物
        public static final String ACTION_PEOPLE_BUTTON = "action_"+NAME+"_people_btn";
        //重做
        public static final String ACTION_REDO_BUTTON = "action_"+NAME+"_redo_btn";
        //旋转
        public static final String ACTION_ROTATE_BUTTON = "action_"+NAME+"_rotate_btn";
        //保存
        public static final String ACTION_SAVE_BUTTON = "action_"+NAME+"_save_btn";
        //分享
        public static final String ACTION_SHARE_BUTTON = "action_"+NAME+"_share_btn";
        //裁剪
        public static final String ACTION_SHEAR_BUTTON = "action_"+NAME+"_shear_btn";
        //撤销
        public static final String ACTION_UNDO_BUTTON = "action_"+NAME+"_undo_btn";

    }

    public static class Effect {
        /** Effect主界面 */
        private static final String NAME = "effect";
        /**
         * ACTION_EFFECT_BUTTON and ACTION_SAVE_BUTTON use the same suffixes as PhotoEdit, and only
         * the stem keeps them apart: "action_effect_effect_btn" against
         * "action_photoedit_effect_btn".
         */
        public static final String CATEGORY = "category_" + NAME;
        // 启动Activity
        public static final String ACTION_ONCREATE = "action_" + NAME + "_oncreate";
        //取消
        public static final String ACTION_CANCEL_BUTTON = "action_"+NAME+"_cancel_btn";
        //特效
        public static final String ACTION_EFFECT_BUTTON = "action_"+NAME+"_effect_btn";
        //魔术
        public static final String ACTION_MAGIC_BUTTON = "action_"+NAME+"_magic_btn";
        //镜头
        public static final String ACTION_LENS_BUTTON = "action_"+NAME+"_lens_btn";
        //保存
        public static final String ACTION_SAVE_BUTTON = "action_"+NAME+"_save_btn";
        //右旋转
        public static final String ACTION_ROTATERIGHT_BUTTON = "action_"+NAME+"_rotateright_btn";
        //左旋转
        public static final String ACTION_ROTATELEFT_BUTTON = "action_"+NAME+"_rotateleft_btn";
    }

}
