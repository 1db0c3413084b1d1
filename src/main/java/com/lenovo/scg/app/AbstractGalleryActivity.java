/*
 * Hosts the gallery and camera screens in one activity. It wires the tabbed gallery chrome (top
 * tabs, bottom menu, the right category menu and the sliding left person-center panel), drives the
 * face-detection service and shows its progress, and routes lifecycle, back and result events to
 * the StateManager page stack under the GL render lock. setContentView picks the mode: the main
 * layout builds every gallery view, while any other layout leaves most view fields null, so many
 * methods check mViewGroupGallery, mGLRootView or mWeiboList first. FaceDataSrv callbacks are
 * reposted as messages to FaceDetectHanlder and RegroupHandler, which read the shared fields
 * mTabCur, mViewTab and nMenuOldId to choose what to show. Page changes go through the state
 * manager with a Bundle holding a media path and, for face and landscape pages, a cluster number.
 */
package com.lenovo.scg.app;

import com.lenovo.scg.gallery3d.app.GallerySettingPreferences;
import com.lenovo.scg.camera.OrientationManager;
import com.lenovo.scg.gallery3d.app.GalleryAppImpl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.scg.camera.CameraActivity;
import com.android.camera.gif.GifActivity;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.sus.SUS;
import com.lenovo.scg.R;
import com.lenovo.scg.app.LocalTimeAlbumSet.LocalTimeAlbumSetPage;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.data.ClusterAlbumSet;
import com.lenovo.scg.data.DataManager;
import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.data.MediaObject;
import com.lenovo.scg.data.Path;
import com.lenovo.scg.gallery3d.app.GalleryConfig;
import com.lenovo.scg.edit.PhotoEditorActionBar;
import com.lenovo.scg.face.FaceDataItem;
import com.lenovo.scg.face.FaceDataItemExtras;
import com.lenovo.scg.face.FaceDataSrv;
import com.lenovo.scg.gallery3d.ui.GLRoot;
import com.lenovo.scg.gallery3d.ui.GLRootView;
import com.lenovo.scg.gallery3d.ui.LeftPanel;
import com.lenovo.scg.util.GalleryUtils;
import com.lenovo.scg.util.ThreadPool;
import com.lenovo.scg.weibo.data.GroupInfo;
import com.lenovo.scg.weibo.data.UserInfo;
import com.lenovo.scg.gallery3d.weibo.net.UrlDataReader;
import com.lenovo.scg.gallery3d.weibo.ui.WeiboDataListener;
import com.lenovo.scg.gallery3d.weibo.ui.WeiboList;
import com.lenovo.scg.gallery3d.app.GalleryAboutActivity;
import com.lenovo.scg.gallery3d.weibo.util.AccessTokenKeeper;
import com.lenovo.scg.photos.AlbumActivity;
import com.lenovo.scg.gallery3d.sharecenter.SinaShareManager;
import com.lenovo.scg.gallery3d.sharecenter.SinaWeiboFacade;
import com.lenovo.scgcommon.utils.CommonConfig;
import com.lenovo.scg.common.utils.SCGUtils;

import java.util.ArrayList;

/**
 * Implements the scroll listener for the weibo list, the auth callbacks of WeiboList and the
 * FaceDataSrv detect listener; the face callbacks below only forward to handlers.
 */
public class AbstractGalleryActivity extends Activity implements
        GalleryActivity, OnClickListener , OnScrollListener, WeiboList.OnAuthListener, FaceDataSrv.OnFaceDetectListener{
    private static final String TAG = "AbstractGalleryActivity";

    private static final boolean mShowWeibo = true;
    /**
     * Values of mTabCur; onClick on the top tabs sets them, and selectMenuGroupCur maps each to a
     * group in the category menu layout.
     */
    private static final int TAB_INDEX_ALBUM = 0;
    private static final int TAB_INDEX_WEIBO = 1;
    private static final int TAB_INDEX_WALL = 2;

    /**
     * Found in setContentView by R.id.gl_root_view and null before that; lifecycle, back and menu
     * code lock its render thread around state-manager calls so pages do not change while a frame
     * draws.
     */
    private GLRootView mGLRootView;
    /**
     * Created on first use by getStateManager, which the rest of the class calls instead of
     * reading this field.
     */
    private StateManager mStateManager;
    private OrientationManager mOrientationManager;
    private GalleryActionBar mActionBar;
    /**
     * Created only in the gallery branch of setContentView, so it stays null in camera mode; most
     * uses check it first.
     */
    private WeiboList mWeiboList;
    private WeiboDataListener mWeiboDataListener;

    /** Told by the weibo list as it fetches the groups, picks one and loads its pictures. */
    public interface OnWbGroupStateChangeListener {
        void onWbGroupGetFinished(ViewGroup groupMenuView);
        void onWbGroupSelectChanged();
        void onWbGroupPicListGetStart();
        void onWbGroupPicListGetEnd();
    }

    public void setDataListener(WeiboDataListener listener) {
        mWeiboDataListener = listener;
    }

    /** Signs in to weibo from the weibo tab's login screen. */
    public void weiboLogin() {
        // mWeiboList exists only after the main layout was loaded, so this is meant for the
        // gallery mode only.
        mWeiboList.showAuthLogin();
    }

    private PhotoEditorActionBar mPhotoEditorActionBar;

    /**
     * One store per activity, handed out by getTransitionStore.
     */
    private TransitionStore mTransitionStore = new TransitionStore();
    /**
     * Set by disableToggleStatusBar; toggleStatusBarByOrientation returns at once while it is
     * true.
     */
    private boolean mDisableToggleStatusBar;

    private AlertDialog mAlertDialog = null;
    /**
     * Set to this in onCreate; setContentView builds the gallery views only when it is non-null,
     * and the inner listeners and handlers use it to reach the activity.
     */
    public AbstractGalleryActivity mActivity = null;

    /**
     * Root of the inflated left_menu_group layout, added to the gallery root by initMenu;
     * updateMenuItem and the right-menu button call initMenu while it is null.
     */
    private RelativeLayout mAllMenuGroup = null;
    /**
     * The category group of the current tab, chosen by selectMenuGroupCur; the right-menu button
     * toggles it and most page actions hide it.
     */
    private RelativeLayout mMenuGroupCur = null;
    private int mTabCur = TAB_INDEX_ALBUM;
    /**
     * Person-center content inflated by initLeftPanel and placed in the LeftPanel; showUserInfo
     * does nothing while it is null.
     */
    private RelativeLayout mViewPersonCenter = null;
    protected LeftPanel mLeftPanelLayout;
    private  LinearLayout mGalleryPageContainer;
    /**
     * showUserInfo makes exactly one of these two layouts visible, depending on login state and
     * config.
     */
    private RelativeLayout mPsCenterUnloginLayout = null;
    private LinearLayout mPsCenterLoginedLayout = null;
    private Animation mInAnimation = null;
    private Animation mOutAnimation = null;

    /**
     * The gallery root view; null in camera mode, and showMainMenu, showTabMenu and showMidButton
     * return without work while it is null.
     */
    private ViewGroup mViewGroupGallery = null;
    /**
     * Loaded by initUpDownAnimation and played by showMainMenu and showTabMenu on the top tabs and
     * bottom menu.
     */
    private Animation mTopInAnimation = null;
    private Animation mTopOutAnimation = null;
    private Animation mBottomInAnimation = null;
    private Animation mBottomOutAnimation = null;
    private ViewGroup mViewGroupTopTab = null;
    private ViewGroup mViewGroupBottomMenu = null;
    private ViewGroup mViewGroupFaceSelector = null;
    private ViewGroup mVgLocal = null;
    private ViewGroup mVgWeibo = null;
    private ViewGroup mVgGallery = null;
    private ViewGroup mVgFaceExclude = null;

    /**
     * initMenuItem sets its icon to match the selected category.
     */
    private ImageButton mRightMenuButton = null;

    private View mMainPageCover;

    /**
     * Values of mViewTab, telling which detection-backed page the album tab shows; MSG_FINISHED,
     * MSG_STOPED and the regroup handler rebuild pages according to it.
     */
    protected static final int VIEW_TAB_INVALIDATE = -1;
    protected static final int VIEW_TAB_PORTRAIT = 0;    //人脸视图
    protected static final int VIEW_TAB_LANDSCAPE = 1;    //风景视图
    private int mViewTab = VIEW_TAB_INVALIDATE;
    /**
     * Id of the selected category item (R.id.rlTimeGroup and the like), or -1 before any is set; a
     * tap on this item is ignored, and detection progress shows only while it is the face or
     * landscape item.
     */
    private int nMenuOldId = -1;

    /**
     * setContentView sets this true for every layout except main; pause, resume and destroy skip
     * FaceDataSrv work while it is true.
     */
    private boolean mIsCameraStarted = false;
    /**
     * Pairs FaceDataSrv.onPause with onResume: onPause sets it and onResume clears it, so each
     * runs once per pause-resume cycle in gallery mode.
     */
    private boolean mIsPaused = false;
    private LinearLayout mEmptyView;


    /**
     * 等待处理对话框
     */
    private ProgressDialog mDlgLoading = null;

    /**
     * Passes the scroll state to WeiboList.isLoadImage whenever the list starts or stops
     * scrolling.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(mWeiboList!=null){
            mWeiboList.isLoadImage(scrollState);
        }
    }

    /**
     * Required by OnScrollListener; nothing is done per scroll step.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    /**
     * Looks up R.id.emptyView on the first call and caches it, so the layout in use must contain
     * that view.
     */
    public void setEmptyViewVisible(boolean isVisible){
        if (mEmptyView ==null){
            mEmptyView=(LinearLayout)findViewById(R.id.emptyView);
        }
        mEmptyView.setVisibility(isVisible?View.VISIBLE:View.GONE);
    }

    /**
     * Menu.FIRST is added only when GalleryConfig allows it; onOptionsItemSelected treats that id
     * as ending the weibo session.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // add more menu item when supported for original
        if (GalleryConfig.getInstance().isOriginalMenuSupported())
            menu.add(0, Menu.FIRST, 0, R.string.end_sesstion);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Builds no views; all view setup happens in setContentView. Here only the orientation
     * manager, the person-center toggle hook, common config and analytics are prepared.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, whose gallery branch requires mActivity to be non-null.
        mActivity = this;

        mOrientationManager = new OrientationManager(this);
        toggleStatusBarByOrientation();
        getWindow().setBackgroundDrawable(null);
        ((GalleryAppImpl)getApplication()).setOnPersonCenterToggleListener(new GalleryApp.PsersonCenterToggleListener() {
            @Override
            public void onPersonCenterToggle() {
                closeLeftPanel(true);
            }
        });

        // The config is initialized before isAvatarSuppored is read; when that flag is false,
        // reporting is disabled before the tracker is initialized, and the create event is tracked
        // either way.
        CommonConfig config = CommonConfig.getInstance();
        config.initConfig(this);
        if(!config.isAvatarSuppored()){
            AnalyticsTracker.getInstance().disableReport();
        }
        //initialize the analytics.
        AnalyticsTracker.getInstance().initialize(this);
        AnalyticsTracker.getInstance().trackEvent("category_mainlist",
                "action_mainlist_oncreate", null, 0);
    }

    /**
     * Saves the page stack while holding the render lock so the GL thread does not draw mid-save;
     * any exception is printed, and the lock is released in finally whenever the root view exists.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            mGLRootView.lockRenderThread();
            super.onSaveInstanceState(outState);
            getStateManager().saveState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(mGLRootView != null)
                mGLRootView.unlockRenderThread();
        }
    }

    /**
     * Landscape gives the gallery root the full window; portrait sets its width to the display
     * width in pixels, e.g. 720 on a 720x1280 screen. The state manager then gets the new
     * configuration and the options menu is rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        //当横屏时，设置mViewGroupGallery的宽和高为全屏
        if (mViewGroupGallery != null && config.orientation==Configuration.ORIENTATION_LANDSCAPE) {
            mViewGroupGallery.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }else if (mViewGroupGallery != null){
            //当竖屏时，设置mViewGroupGallery的宽为屏幕宽度
            DisplayMetrics dm=new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth=dm.widthPixels;
            mViewGroupGallery.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, LayoutParams.MATCH_PARENT));

        }

        mStateManager.onConfigurationChange(config);
        invalidateOptionsMenu();
        toggleStatusBarByOrientation();
    }

    @Override
    public Context getAndroidContext() {
        return this;
    }

    /**
     * The data manager and thread pool belong to the application object, not to this activity.
     */
    @Override
    public DataManager getDataManager() {
        return ((GalleryApp) getApplication()).getDataManager();
    }

    @Override
    public ThreadPool getThreadPool() {
        return ((GalleryApp) getApplication()).getThreadPool();
    }

    /**
     * Synchronized so that concurrent first calls create a single StateManager.
     */
    @Override
    public synchronized StateManager getStateManager() {
        if (mStateManager == null) {
            mStateManager = new StateManager(this);
        }
        return mStateManager;
    }

    @Override
    public GLRoot getGLRoot() {
        return mGLRootView;
    }

    @Override
    public OrientationManager getOrientationManager() {
        return mOrientationManager;
    }

    /**
     * getDimension returns pixels as a float; the cast truncates, e.g. 48.75 gives 48.
     */
    public int getTopTabHeight() {
        int h = (int) getResources().getDimension(R.dimen.sg_top_tab_height);
        return h;
    }

    public int getBottomMenuHeight() {
        int h = (int) getResources().getDimension(R.dimen.sg_bottom_tab_height);
        return h;
    }
    
    /**
     * Besides setting the layout, decides between gallery and camera mode from resId, pauses face
     * detection when the camera opens, and in gallery mode wires every tab, menu button, the left
     * panel, the weibo list and the delayed detection start.
     */
    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        //判断当前进入的是否为相机
        mIsCameraStarted = true;
        if (resId == R.layout.main) {
            Utils.TangjrLog("layout is gallery");
            mIsCameraStarted = false;
        } else if (resId == R.layout.camera) {
            Utils.TangjrLog("layout is camera");
            mIsCameraStarted = true;
            FaceDataSrv faceSrv = FaceDataSrv.getInstance();
            if (faceSrv.isStarted()) {
                faceSrv.pauseTime(5000); //如果Face正在运行，暂停运行5s
            }
        }
        // A layout without this view leaves mGLRootView null, and the lifecycle methods then skip
        // their GL steps.
        mGLRootView = (GLRootView) findViewById(R.id.gl_root_view);
        // Gallery setup needs both the main layout and mActivity set by onCreate.
        if (!mIsCameraStarted && mActivity != null) {
            mViewGroupGallery = (ViewGroup) mActivity.findViewById(R.id.gallery_root);
            if (mViewGroupGallery != null) {
                mGLRootView.setActivity(this);
                Utils.TangjrLog("enter gallery");

                // A tap on free gallery space closes the left panel.
                mViewGroupGallery.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeLeftPanel(true);
                    }
                });

                mViewGroupTopTab = (ViewGroup) mViewGroupGallery.findViewById(R.id.llCategory);
                // The activity itself handles each tab and menu button; onClick switches on the
                // view id.
                mViewGroupGallery.findViewById(R.id.btnCamera).setOnClickListener(this);

                mVgLocal = (ViewGroup)mViewGroupTopTab.findViewById(R.id.rlLocal);
                mVgLocal.setOnClickListener(this);

                mVgWeibo = (ViewGroup)mViewGroupTopTab.findViewById(R.id.rlWeibo);
                mVgWeibo.setOnClickListener(this);

                mVgGallery = (ViewGroup)mViewGroupTopTab.findViewById(R.id.rlGalleryWall);
                mVgGallery.setOnClickListener(this);

                mViewGroupBottomMenu = (ViewGroup) mViewGroupGallery.findViewById(R.id.llMenu);
                mViewGroupBottomMenu.findViewById(R.id.btnLeftMenu).setOnClickListener(this);
                mViewGroupBottomMenu.findViewById(R.id.btnRightMenu).setOnClickListener(this);
                mViewGroupBottomMenu.findViewById(R.id.btnHead).setOnClickListener(this);
                mViewGroupBottomMenu.findViewById(R.id.btnFull).setOnClickListener(this);

                mRightMenuButton = (ImageButton)findViewById(R.id.btnRightMenu);

                // Maps the application's default page to a category item: 0 time, 1 landscape, 2
                // face, 3 folder; other values keep nMenuOldId as it was, -1 on a first setup.
                switch (((GalleryApp) getApplication()).getDefaultPage()) {
                    case 0:
                        nMenuOldId = R.id.rlTimeGroup;
                        break;
                    case 1:
                        nMenuOldId = R.id.rlLandscapeGroup;
                        break;
                    case 2:
                        nMenuOldId = R.id.rlFaceGroup;
                        break;
                    case 3:
                        nMenuOldId = R.id.rlFolderGroup;
                        break;
                    default:
                        break;
                }

                // Also builds the category menu through initMenu on the first call.
                updateMenuItem(nMenuOldId);

                // The weibo tab hides when weibo is off in config or the stored token is not
                // valid; onResume and onAuthPass can show it again.
                if (!GalleryConfig.getInstance().isWeiboSupported() || !AccessTokenKeeper.isTokenValidate(this)) {
                    mVgWeibo.setVisibility(View.GONE);
                }

                //判断当前进入的是否为相机
                if (!mIsCameraStarted) {
                    try {
                        // start face detection
                        FaceDataSrv faceSrv = FaceDataSrv.getInstance();
                        if (faceSrv.isStarted()) {
                            faceSrv.pauseTime(); //如果Face正在运行，暂停运行
                        }
                        // The service gets this activity before detection is started later by
                        // mHandlerStartDetect or startFaceLandscapeState.
                        faceSrv.setActivity(this);
                        int nPage = ((GalleryApp) getApplication()).getDefaultPage();
                        //时间和文件夹页面延时启动人脸检测，人像和风景页面由startFaceLandscapeState启动
                        if (nPage != 0  && nPage != 3) {
                            Utils.TangjrLog("will start portrait or landspace by startdefaultpage");
                        } else {

                            Utils.TangjrLogEx("will send start detect face message,nPage=%d", nPage);
                            // After 1500 ms mHandlerStartDetect either reports the state of a
                            // detection already running or starts a new one.
                            mHandlerStartDetect.sendEmptyMessageDelayed(0, 1500);
                        }
                    } catch (Exception e) {
                        Utils.TangjrLog("init FaceSrv error");
                        e.printStackTrace();
                    }
                }

                //初始化上下动画
                initUpDownAnimation();

                // A new WeiboList per gallery setup; it reports login, user info and logout back
                // through onAuthPass, onObtainUserInfo and onLogoff.
                mWeiboList = new WeiboList(this);
                mWeiboList.setAuthListener(this);

                // initLeftPanel uses mViewGroupGallery, so it runs only inside this gallery
                // branch.
                initLeftPanel();

                //当横屏时，设置mViewGroupGallery的宽和高为全屏
                if (mViewGroupGallery != null
                        && getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
                    mViewGroupGallery.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }else if (mViewGroupGallery != null){

                    //当竖屏时，设置mViewGroupGallery的宽为屏幕宽度
                    DisplayMetrics dm=new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenWidth=dm.widthPixels;
                    mViewGroupGallery.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, LayoutParams.MATCH_PARENT));

                }
            }
        }
    }


    /**
     * Builds the sliding person-center panel and sizes the gallery root. The panel height is the
     * larger screen side and the widths use the smaller one, so the sizes hold in either
     * orientation; e.g. on 1080x1920 the panel is 1920 tall.
     */
    private void initLeftPanel(){
        //在左侧菜单栏拉伸的时候，侧边菜单栏占2.5/3的屏幕宽度，因此这里要取得准确的屏幕尺寸
        int leftPanleHeight;
        DisplayMetrics dm=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth=dm.widthPixels;
        int screnHeight=dm.heightPixels;
        // Larger of the two sides becomes the panel height.
        if(screnHeight>screenWidth){
            leftPanleHeight = screnHeight;
        }else{
            leftPanleHeight = screenWidth;
        }
        // Smaller of the two sides becomes screenWidth, used for the gallery root and the panel
        // width.
        if(screenWidth>=screnHeight){
            screenWidth=screnHeight;
        }
        mGalleryPageContainer = (LinearLayout)this.findViewById(R.id.gallery_page_container);
        mViewGroupGallery.setLayoutParams(new LinearLayout.LayoutParams(
                screenWidth, LayoutParams.MATCH_PARENT));
        // Inflated without a parent; LeftPanel.setContentView below attaches it.
        mViewPersonCenter = (RelativeLayout) getLayoutInflater().inflate(R.layout.person_center_new,null);
        mPsCenterUnloginLayout = (RelativeLayout) mViewPersonCenter.findViewById(R.id.pscenter_unlogin_layout);
        mPsCenterLoginedLayout = (LinearLayout) mViewPersonCenter.findViewById(R.id.pscenter_logined_layout);
        // Every clickable row uses the shared OnPersonCenterClicked, which switches on the view
        // id.
        mPsCenterUnloginLayout.findViewById(R.id.sina_weibo_login_layout).setOnClickListener(OnPersonCenterClicked);

        LinearLayout optionLayout = (LinearLayout) mPsCenterUnloginLayout.findViewById(R.id.pscenter_option_layout);
        for (int i = 0; i < optionLayout.getChildCount(); i++) {
            optionLayout.getChildAt(i).setOnClickListener(OnPersonCenterClicked);
        }
        for (int i = 0; i < mPsCenterLoginedLayout.getChildCount(); i++) {
            mPsCenterLoginedLayout.getChildAt(i).setOnClickListener(OnPersonCenterClicked);
        }

        // set title listener.
        mPsCenterLoginedLayout.findViewById(R.id.pscenter_setting_option_layout).setOnClickListener(OnPersonCenterClicked);
        mPsCenterLoginedLayout.findViewById(R.id.pscenter_about_option_layout).setOnClickListener(OnPersonCenterClicked);
        mPsCenterLoginedLayout.findViewById(R.id.pscenter_puzzle_layout).setOnClickListener(OnPersonCenterClicked);
        mPsCenterLoginedLayout.findViewById(R.id.pscenter_gif_layout).setOnClickListener(OnPersonCenterClicked);
        mPsCenterLoginedLayout.findViewById(R.id.pscenter_magicgif_layout).setOnClickListener(OnPersonCenterClicked);

        // Panel width is 2.5/3 of the smaller side: 1080 gives (int)2700.0 / 3 = 900.
        mLeftPanelLayout = new LeftPanel(this,(int)(screenWidth*2.5)/3,leftPanleHeight);
        // Index 0 places the panel before the gallery page in the container.
        mGalleryPageContainer.addView(mLeftPanelLayout, 0);
        mLeftPanelLayout.setContentView(mViewPersonCenter);
    }
    
    /**
     * Does nothing unless the panel exists and is showing; isAnim picks the animated or the
     * instant close.
     */
    private void closeLeftPanel(boolean isAnim) {
        if (mLeftPanelLayout != null && mLeftPanelLayout.isPanleShow()) {
            if(isAnim){
                 mLeftPanelLayout.toggleOffPanle();
            }else {
                mLeftPanelLayout.toggleOffPanleNoAnim();
            }
        }
    } 
    
    /**
     * 重新分组入口View
     */
    private ViewGroup mVgReGroupView = null;
    
    /**
     * 是否由startFaceLandscapeState启动人像或风景页面
     */  
    private boolean mStartPLFirst = false; 

    /**
     * A measured height, so 0 before the first layout pass as well as in camera mode.
     */
    public int getBottomMenuBarHeight(){
        return (mViewGroupBottomMenu != null) ? mViewGroupBottomMenu.getMeasuredHeight() : 0;
    }

    /**
     * Inflates the regroup bar once, just above the bottom menu, and reuses it later; its children
     * report to onClick, which handles btnRegroup and btnCancelRegroup.
     */
    private void initReGroupView() {
        if (mVgReGroupView == null) {
            mVgReGroupView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.sg_face_detect_regroup, null);
            int height = getResources().getDimensionPixelSize(R.dimen.sg_regroup_height);
            LayoutParams lpVg = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            lpVg.addRule(RelativeLayout.ABOVE, R.id.llMenu);
            mViewGroupGallery.addView(mVgReGroupView, lpVg);
            int size = mVgReGroupView.getChildCount();
            for (int i = 0; i < size; i++) {
                mVgReGroupView.getChildAt(i).setOnClickListener(this);
            }

            SCGUtils.setSCGTypeface(mVgReGroupView);
        }
    }

    /**
     * 启动人像或风景页面
     *
     * @param stateType 页面标号
     */
    public void startFaceLandscapeState(int stateType) {
        Utils.TangjrLog("startFaceLandscapeState enter");
        // Any value other than VIEW_TAB_LANDSCAPE highlights the face item.
        mViewTab = stateType;
        // Lets MSG_STOPED send one extra MSG_FINISHED for the portrait page, after which it is
        // cleared.
        mStartPLFirst = true;
        if (mViewTab == VIEW_TAB_LANDSCAPE) {
            updateMenuItem(R.id.rlLandscapeGroup);
            Utils.TangjrLog("startFaceLandscapeState will start landscape");
        } else {
            updateMenuItem(R.id.rlFaceGroup);
            Utils.TangjrLog("startFaceLandscapeState will start portrait");
        }

        // The GL view stays hidden during detection; showNormal shows it again.
        mGLRootView.setVisibility(View.GONE);
        // Starts detection at once, in the same order mHandlerStartDetect uses: activity, init,
        // receiver, listener, start.
        FaceDataSrv faceDataSrv = FaceDataSrv.getInstance();
        faceDataSrv.setActivity(this);
        faceDataSrv.init(this);
        faceDataSrv.registerReceiver();
        faceDataSrv.setFaceDetectListener(this);
        faceDataSrv.startDetect();
        Utils.TangjrLog("startFaceLandscapeState leave");
    }

    /**
     * Carries the image total to MSG_STARTED; the handler uses it only to show the small progress
     * bar.
     */
    @Override
    public void onFaceDetectStart(int nTotal) {
        Message msg = mHandlerFaceDetect.obtainMessage(FaceDetectHanlder.MSG_STARTED);
        msg.arg1 = nTotal;
        mHandlerFaceDetect.sendMessage(msg);

    }

    @Override
    public void onFaceDetected(int nTotal, int nCur, FaceDataItem item) {
        Message msg = mHandlerFaceDetect.obtainMessage(FaceDetectHanlder.MSG_DETECTED);
        msg.arg1 = nTotal;
        msg.arg2 = nCur;
        msg.obj = item;
        mHandlerFaceDetect.sendMessage(msg);
    }

    /**
     * Updates the face page count directly, then posts MSG_STOPED with bNeedDetect boxed in
     * msg.obj; the handler unboxes it to decide whether to refresh the page now.
     */
    @Override
    public void onFaceDetectStop(boolean bNeedDetect) {
        FaceSetPage fsp = (FaceSetPage) getStateManager().findActivityInst(FaceSetPage.class);
        if (fsp != null) {
            fsp.updateShowCount();
        }

        Message msg = mHandlerFaceDetect.obtainMessage(FaceDetectHanlder.MSG_STOPED, bNeedDetect);
        mHandlerFaceDetect.sendMessage(msg);
    }

    @Override
    public void onDetectStart(int nTotalImage, int nTotalThreads) {
        Message msg = mHandlerFaceDetect.obtainMessage(FaceDetectHanlder.MSG_DETECTE_STARTED);
        msg.arg1 = nTotalImage;
        msg.arg2 = nTotalThreads;
        mHandlerFaceDetect.sendMessage(msg);
    }

    @Override
    public void onDetectProgress(int nThreadId, int nTotal, int nCur, FaceDataItem item) {
        Message msg = mHandlerFaceDetect.obtainMessage(FaceDetectHanlder.MSG_DETECTE_PROGRESS);
        msg.arg1 = nThreadId;
        msg.arg2 = nCur;
        msg.obj = item;
        mHandlerFaceDetect.sendMessage(msg);
    }

    @Override
    public void onSaveStart() {
        Message msg = mHandlerFaceDetect.obtainMessage(FaceDetectHanlder.MSG_DETECTE_SAVE_START);
        mHandlerFaceDetect.sendMessage(msg);
    }

    @Override
    public void onSaveProgress(int nTotal, int nCur) {
        Message msg = mHandlerFaceDetect.obtainMessage(FaceDetectHanlder.MSG_DETECTE_SAVE_PROGRESS);
        msg.arg1 = nTotal;
        msg.arg2 = nCur;
        mHandlerFaceDetect.sendMessage(msg);
    }

    @Override
    public void onDetectStop() {
        Message msg = mHandlerFaceDetect.obtainMessage(FaceDetectHanlder.MSG_DETECTE_STOPED);
        mHandlerFaceDetect.sendMessage(msg);
    }

    @Override
    public void onNeedRegroup(Object data) {
        Message msg = mHandlerRegroup.obtainMessage(RegroupHandler.MSG_NEED_REGROUP, data);
        mHandlerRegroup.sendMessage(msg);
    }

    @Override
    public void onRegroupFinish(Object data) {
        Message msg = mHandlerRegroup.obtainMessage(RegroupHandler.MSG_REGROUP_FINISH, data);
        mHandlerRegroup.sendMessage(msg);
    }

    /**
     * One dispatcher for the top tabs, camera, left and right menu, head/full toggle, regroup bar
     * and face-exclude buttons, keyed by view id. A tap on the current tab does nothing, except on
     * the weibo tab, which toggles its group menu.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlLocal: {
                if (mTabCur != TAB_INDEX_ALBUM) {
                    AnalyticsTracker.getInstance().trackEvent("category_mainlist",
                            "action_mainlist_local_btn", null, 0);
                    if (mWeiboList != null) {
                        mWeiboList.setVisibility(View.GONE);
                    }

                    // Back on the album tab the GL view is shown and a redraw requested, since the
                    // weibo tab hid it.
                    mTabCur = TAB_INDEX_ALBUM;
                    mGLRootView.setVisibility(View.VISIBLE);
                    mGLRootView.requestRender();

                    if (mViewGroupBottomMenu.getVisibility() != View.VISIBLE) {
                        mViewGroupBottomMenu.setVisibility(View.VISIBLE);
                    }

                    // Also resumes the state manager and closes the category menu and left panel.
                    updateHiLightStatus(v);
                }
            }
            break;

            case R.id.rlWeibo: {
                if (mTabCur != TAB_INDEX_WEIBO) {
                    AnalyticsTracker.getInstance().
                            trackEvent("category_mainlist","action_mainlist_weibo_btn", null, 0);
                    mTabCur = TAB_INDEX_WEIBO;
                    // The weibo list takes the place of the GL view; updateHiLightStatus pauses
                    // the state manager for this tab.
                    mGLRootView.setVisibility(View.GONE);

                    if (mWeiboList != null) {
                        ViewGroup vg = (ViewGroup) mActivity.findViewById(R.id.gallery_root);
                        mWeiboList.initWeibo(vg,null);
                    }
                    // 将导航栏隐藏
                    if (mViewGroupBottomMenu.getVisibility() != View.GONE) {
                        mViewGroupBottomMenu.setVisibility(View.GONE);
                    }

                    updateHiLightStatus(v);
                } else if (mWeiboList != null) {
                    // a second tap on the Weibo tab opens its friends groups under the tabs
                    mWeiboList.toggleGroupMenu();
                }
            }
            break;

            // The wall tab only changes the highlight and shows the bottom menu; it hides neither
            // the GL view nor the weibo list.
            case R.id.rlGalleryWall: {
                if (mTabCur != TAB_INDEX_WALL) {
                    AnalyticsTracker.getInstance().trackEvent("category_mainlist",
                            "action_mainlist_wall_btn", null, 0);
                    mTabCur = TAB_INDEX_WALL;
                    if (mViewGroupBottomMenu.getVisibility() != View.VISIBLE) {
                        mViewGroupBottomMenu.setVisibility(View.VISIBLE);
                    }

                    updateHiLightStatus(v);
                }
            }
            break;

            case R.id.btnCamera: {
                AnalyticsTracker.getInstance().trackEvent("category_mainlist",
                        "action_mainlist_camera_btn", null, 0);
                // The category menu closes and the top page leaves selection mode before the
                // camera starts.
                hideRightMenu();
                if (getStateManager().getTopState() != null) {
                    getStateManager().getTopState().onLeaveSelectionMode();
                }

                GalleryUtils.startCameraActivity(this);
            }
            break;

            case R.id.btnLeftMenu: {
                AnalyticsTracker.getInstance().trackEvent("category_mainlist",
                        "action_mainlist_personcenter_btn", null, 0);
                // The category menu hides before the panel toggles, and -1 re-enables every
                // person-center option an earlier tap disabled.
                if (mMenuGroupCur != null) {
                    int nVisibility = mMenuGroupCur.getVisibility();
                    if (nVisibility == View.VISIBLE) {
                        mMenuGroupCur.setVisibility(View.GONE);
                    }
                }
                showUserInfo();
                if (getStateManager().getTopState() != null) {
                    getStateManager().getTopState().onLeaveSelectionMode();
                }

                enablePscenterWidget(-1);
                mLeftPanelLayout.togglePanel();
            }
            break;

            case R.id.btnRightMenu: {
                AnalyticsTracker.getInstance().trackEvent("category_mainlist",
                        "action_mainlist_category_btn", null, 0);
                // The menu is built on first use, then the group of the current tab is picked and
                // its visibility flipped.
                if (mAllMenuGroup == null) {
                    initMenu();
                }

                selectMenuGroupCur();
                if (mMenuGroupCur != null) {
                    int nVisibility = mMenuGroupCur.getVisibility();
                    if (nVisibility != View.VISIBLE) {
                        mMenuGroupCur.setVisibility(View.VISIBLE);
                    } else {
                        mMenuGroupCur.setVisibility(View.GONE);
                    }
                }
            }
            break;

            case R.id.btnHead: {
                // Head switches the face list to IMAGE_TYPE_FULL and Full switches it to IMAGE_TYPE_HEAD. Each
                // button hides itself and shows the other. The dialog and the button swap always
                // happen, but the type and the reload change only when FaceSetPage is on top.
                if (FaceDataSrv.getInstance().getImageTypeCur() != FaceDataSrv.IMAGE_TYPE_FULL) {
                    if (mMenuGroupCur != null) {
                        mMenuGroupCur.setVisibility(View.GONE);
                    }

                    String sMsg = getResources().getString(R.string.sMessageWait);
                    // Non-cancelable wait dialog; dismissWaitDialog is the way to close it.
                    mDlgLoading = ProgressDialog.show(this, null, sMsg, false, false);

                    View vHead = mViewGroupBottomMenu.findViewById(R.id.btnHead);
                    View vFull = mViewGroupBottomMenu.findViewById(R.id.btnFull);
                    vHead.setVisibility(View.GONE);
                    vFull.setVisibility(View.VISIBLE);

                    ActivityState actTop = getStateManager().getTopState();
                    if (actTop != null && actTop instanceof FaceSetPage) {
                        FaceDataSrv.getInstance().setImageTypeCur(FaceDataSrv.IMAGE_TYPE_FULL);
                        FaceSetPage.mReloadTag = true;
                        Bundle data = new Bundle();
                        // The face-groups path with cluster 64 is the bundle used wherever
                        // FaceSetPage is rebuilt, with mReloadTag set before the switch.
                        String sPath = "/cluster/{/combo/{/local/all}}/face_group";
                        data.putString("media-path", sPath);
                        data.putInt("selected-cluster", 64);
                        // switchState replaces the current FaceSetPage with one built from the new
                        // bundle.
                        mActivity.getStateManager().switchState(actTop, FaceSetPage.class, data);
                    }
                }
            }
            break;

            case R.id.btnFull: {
                if (FaceDataSrv.getInstance().getImageTypeCur() != FaceDataSrv.IMAGE_TYPE_HEAD) {
                    if (mMenuGroupCur != null) {
                        mMenuGroupCur.setVisibility(View.GONE);
                    }

                    String sMsg = getResources().getString(R.string.sMessageWait);
                    mDlgLoading = ProgressDialog.show(this, null, sMsg, false, false);

                    View vHead = mViewGroupBottomMenu.findViewById(R.id.btnHead);
                    View vFull = mViewGroupBottomMenu.findViewById(R.id.btnFull);
                    vHead.setVisibility(View.VISIBLE);
                    vFull.setVisibility(View.GONE);
                    ActivityState actTop = getStateManager().getTopState();
                    if (actTop != null && actTop instanceof FaceSetPage) {
                        FaceDataSrv.getInstance().setImageTypeCur(FaceDataSrv.IMAGE_TYPE_HEAD);
                        FaceSetPage.mReloadTag = true;
                        Bundle data = new Bundle();
                        String sPath = "/cluster/{/combo/{/local/all}}/face_group";
                        data.putString("media-path", sPath);
                        data.putInt("selected-cluster", 64);
                        mActivity.getStateManager().switchState(actTop, FaceSetPage.class, data);
                    }
                }
            }
            break;

            case R.id.btnCancelRegroup: {
                // Hides the bar and drops the pending regroup in FaceDataSrv.
                mVgReGroupView.setVisibility(View.GONE);
                FaceDataSrv.getInstance().cancelRegroup();
            }
            break;

            case R.id.btnRegroup: {
                String sMsg = "";
                // A missing string resource leaves the message empty instead of stopping the
                // regroup.
                try {
                    sMsg = getResources().getString(R.string.message_regroup);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

                // Indeterminate and not cancelable; RegroupHandler closes it on MSG_REGROUP_FINISH
                // when the album tab's portrait view is current.
                mDlgLoading = ProgressDialog.show(this, null, sMsg, true, false);

                mVgReGroupView.setVisibility(View.GONE);
                // Hands back the data saved by the last MSG_NEED_REGROUP.
                FaceDataSrv.getInstance().faceRegroup(mHandlerRegroup.getData());
                if (mMenuGroupCur != null) {
                    mMenuGroupCur.setVisibility(View.GONE);
                }
            }
            break;

            case R.id.btnNotTa: {
                // The face-exclude buttons expect AlbumPageFace on top of the stack;
                // enterSelectionMode shows them from that page.
                AlbumPageFace apf = (AlbumPageFace) mActivity.getStateManager().getTopState();
                apf.notHim();
            }
            break;

            case R.id.btnNotFace: {
                AlbumPageFace apf = (AlbumPageFace) mActivity.getStateManager().getTopState();
                apf.notFace();
            }
            break;

            case R.id.btnSetAs: {
                AlbumPageFace apf = (AlbumPageFace) mActivity.getStateManager().getTopState();
                apf.setAs();
            }
            break;
        }
    }

    /**
     * 关闭正在等待对话框
     */
    public void dismissWaitDialog() {
        // Does nothing when no dialog is held; clearing the field means a later call does not
        // dismiss it twice.
        if (mDlgLoading != null) {
            mDlgLoading.dismiss();
            mDlgLoading = null;
        }
    }
    
    /**
     * Handles person-center rows; the row id and option-row id of a feature share a case. Each
     * launch first disables the other options, starts its activity, then closes the panel without
     * animation after a delay through mLeftPanelHandler: 1500 ms for gif, 500 ms otherwise.
     */
    private OnClickListener OnPersonCenterClicked = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pscenter_puzzle_layout:
                case R.id.pscenter_puzzle_option_layout:{
                    enablePscenterWidget(R.id.pscenter_puzzle_option_layout);
                    Intent intent = new Intent(AbstractGalleryActivity.this, AlbumActivity.class);
                    AbstractGalleryActivity.this.startActivity(intent);
                    mLeftPanelHandler.sendEmptyMessageDelayed(0, 500);
                    break;
                }
                case R.id.pscenter_gif_layout:
                case R.id.pscenter_gif_option_layout:{
                    enablePscenterWidget(R.id.pscenter_gif_option_layout);
                    Intent gifIntent = new Intent(AbstractGalleryActivity.this, GifActivity.class);
                    AbstractGalleryActivity.this.startActivity(gifIntent);
                    mLeftPanelHandler.sendEmptyMessageDelayed(0, 1500);
                    break;
                }
                case R.id.pscenter_magicgif_layout:
                case R.id.pscenter_magicgif_option_layout:{
                    enablePscenterWidget(R.id.pscenter_magicgif_option_layout);
                    // Starts the camera in a new task with CLEAR_TOP, with ifBootMagicGif set to true.
                    Intent magicGifIntent = new Intent(AbstractGalleryActivity.this, CameraActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    magicGifIntent.putExtra("ifBootMagicGif", true);
                    AbstractGalleryActivity.this.startActivity(magicGifIntent);
                    mLeftPanelHandler.sendEmptyMessageDelayed(0, 500);
                    break;
                }
                case R.id.pscenter_setting_option_layout:{
                    enablePscenterWidget(R.id.pscenter_setting_option_layout);
                    Intent settingIntent = new Intent(AbstractGalleryActivity.this,SettingActivity.class);
                    AbstractGalleryActivity.this.startActivity(settingIntent);
                    mLeftPanelHandler.sendEmptyMessageDelayed(0,500);

                    break;
                }
                case R.id.pscenter_about_option_layout:{
                    enablePscenterWidget(R.id.pscenter_about_option_layout);
                    Intent aboutIntent = new Intent(AbstractGalleryActivity.this,GalleryAboutActivity.class);
                    AbstractGalleryActivity.this.startActivity(aboutIntent);
                    mLeftPanelHandler.sendEmptyMessageDelayed(0,500);

                    break;
                }
                case R.id.sina_weibo_login_layout:{
                    //weibo Login
                    if (!SCGUtils.isNetworkAvaliable(mActivity)) {
                        showToast(mActivity.getString(R.string.sharecenter_network_error));
                        return;
                    }
                    mWeiboList.showAuthLogin();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * -1 enables all five option rows; a row id disables the other four and leaves the chosen one
     * as it is, so they ignore taps until btnLeftMenu passes -1 again. Only rows inside the
     * unlogin layout change; other ids do nothing.
     */
    private void enablePscenterWidget(int widgetId){
        if(widgetId == -1){
            mPsCenterUnloginLayout.findViewById(R.id.pscenter_setting_option_layout).setEnabled(true);
            mPsCenterUnloginLayout.findViewById(R.id.pscenter_about_option_layout).setEnabled(true);
            mPsCenterUnloginLayout.findViewById(R.id.pscenter_puzzle_option_layout).setEnabled(true);
            mPsCenterUnloginLayout.findViewById(R.id.pscenter_gif_option_layout).setEnabled(true);
            mPsCenterUnloginLayout.findViewById(R.id.pscenter_magicgif_option_layout).setEnabled(true);
        }else{
            switch (widgetId){
                case R.id.pscenter_setting_option_layout:{
                    mPsCenterUnloginLayout.findViewById(R.id.pscenter_about_option_layout).setEnabled(false);
                    mPsCenterUnloginLayout.findViewById(R.id.pscenter_puzzle_option_layout).setEnabled(false);
                    mPsCenterUnloginLayout.findViewById(R.id.pscenter_gif_option_layout).setEnabled(false);
                    mPsCenterUnloginLayout.findViewById(R.id.pscenter_magicgif_option_layout).setEnabled(false);
                    break;
                }
                case R.id.pscenter_about_option_layout:{
                    mPsCenterUnloginLayout.findViewById(R.id.pscenter_setting_option_layout).setEnabled(false);
                    mPsCenterUnloginLayout.findViewById(R.id.pscenter_puzzle_option_layout).setEnabled(false);
                    mPsCenterUnloginLayout.findViewById(R.id.pscenter_gif_option_layout).setEnabled(false);
                    mPsCenterUnloginLayout.findViewById(R.id.pscenter_magicgif_option_layout).setEnabled(false);
                    break;
                }
                case R.id.pscenter_puzzle_option_layout:{
                    mPsCenterUnloginLayout.findViewById(R.id.pscenter_setting_option_layout).setEnabled(false);
                    mPsCenterUnloginLayout.findViewById(R.id.pscenter_about_option_layout).setEnabled(false);
                    mPsCenterUnloginLayout.findViewById(R.id.pscenter_gif_option_layout).setEnabled(false);
                    mPsCenterUnloginLayout.findViewById(R.id.pscenter_magicgif_option_layout).setEnabled(false);
                    break;
                }
                case R.id.pscenter_gif_option_layout:{
                    mPsCenterUnloginLayout.findViewById(R.id.pscenter_magicgif_option_layout).setEnabled(false);
                    mPsCenterUnloginLayout.findViewById(R.id.pscenter_setting_option_layout).setEnabled(false);
                    mPsCenterUnloginLayout.findViewById(R.id.pscenter_about_option_layout).setEnabled(false);
                    mPsCenterUnloginLayout.findViewById(R.id.pscenter_puzzle_option_layout).setEnabled(false);
                    break;
                }
                case R.id.pscenter_magicgif_option_layout:{
                    mPsCenterUnloginLayout.findViewById(R.id.pscenter_setting_option_layout).setEnabled(false);
                    mPsCenterUnloginLayout.findViewById(R.id.pscenter_about_option_layout).setEnabled(false);
                    mPsCenterUnloginLayout.findViewById(R.id.pscenter_puzzle_option_layout).setEnabled(false);
                    mPsCenterUnloginLayout.findViewById(R.id.pscenter_gif_option_layout).setEnabled(false);
                    break;
                }
                default:
                    break;
            }
        }
    }
    /**
     *  显示自定义Toast提示
     * @param toastMsg
     */
    private void showToast(String toastMsg){
        Toast toast = Toast.makeText(mActivity, toastMsg, Toast.LENGTH_SHORT);
        // Centered on screen instead of the default toast position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
    /**
     * 更新选中状态
     * @param clickedId 点击的ID
     */
    public void updateMenuItem(int clickedId) {
        if (mAllMenuGroup == null) {
            initMenu();
        }

        // Highlights the item first, then records it as the current selection.
        initMenuItem(clickedId);
        nMenuOldId = clickedId;
    }

    /**
     * Shared by every category item. It hides the menu, ignores the current item, hides the face
     * UI, then opens the matching page, replacing the top state or starting one on an empty stack.
     * Unfinished detection in a mode other than 2 shows only the full progress view for face and
     * landscape; the early break still reaches updateMenuItem, so the item is highlighted though
     * no page opens.
     */
    private OnClickListener menuItemOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            //点亮或不点亮目录
            if (mMenuGroupCur != null) {
                mMenuGroupCur.setVisibility(View.GONE);
            }

            if (nMenuOldId == v.getId()) {
                return;
            }

            showMidButton(false);
            if (mVgReGroupView != null) {
                mVgReGroupView.setVisibility(View.INVISIBLE);
            }

            //更新以前界面的状态
            mViewTab = VIEW_TAB_INVALIDATE;
            setEmptyViewVisible(false);
            
            switch (v.getId()) {
                case R.id.rlLandscapeGroup:
                    
                    //设置正在浏览的界面
                    mViewTab = VIEW_TAB_LANDSCAPE;
                    // Cached head images are freed on the way to the landscape page.
                    FaceDataSrv.getInstance().freeHeadCacheImage();
                    FaceDataSrv faceDataSrv = FaceDataSrv.getInstance();
                    if (!faceDataSrv.isDetectFinished()) {
                        int nMode = faceDataSrv.getDetectMode();
                        // Only mode 2 lets the page open while detection runs, with the small bar
                        // in the bottom menu.
                        if (nMode != 2) {
                            mHandlerFaceDetect.ShowProgress(true);
                            mGLRootView.setVisibility(View.GONE);
                            break;
                        }
                        mHandlerFaceDetect.ShowProgressSingle(true);
                    } else {
                        showNormal();
                    }
                    
                    Bundle data = new Bundle();
                    String sPath = "/cluster/{/combo/{/local/all}}/landscape";
                    data.putString("media-path", sPath);
                    // 128 selects the landscape cluster that goes with the path above.
                    data.putInt("selected-cluster", 128);
                    ActivityState actTop = getStateManager().getTopState();
                    if (actTop != null) {
                            mActivity.getStateManager().switchState(actTop, LandscapePage.class, data);
                    } else {
                        mActivity.getStateManager().startState(LandscapePage.class, data);
                    }
                    break;
                    
                case R.id.rlFaceGroup:
                    
                    //设置正在浏览的界面
                    mViewTab = VIEW_TAB_PORTRAIT;

                    faceDataSrv = FaceDataSrv.getInstance();
                    if (!faceDataSrv.isDetectFinished()) {
                        int nMode = faceDataSrv.getDetectMode();
                        if (nMode != 2) {
                            mHandlerFaceDetect.ShowProgress(true);
                            mGLRootView.setVisibility(View.GONE);
                            break;
                        }
                        mHandlerFaceDetect.ShowProgressSingle(true);
                        showMidButton(false);
                    } else {
                        // The head/full pair appears only when detection has finished.
                        showMidButton(true);
                        showNormal();
                    }
                    
                    data = new Bundle();
                    sPath = "/cluster/{/combo/{/local/all}}/face_group";
                    data.putString("media-path", sPath);
                    data.putInt("selected-cluster", 64);
                    actTop = getStateManager().getTopState();
                    if (actTop != null) {
                            mActivity.getStateManager().switchState(actTop, FaceSetPage.class, data);
                    } else {
                        mActivity.getStateManager().startState(FaceSetPage.class, data);
                    }
                    
                    
                    break;
                case R.id.rlFolderGroup:
                    // No detection check for folders; showNormal hides any progress view and shows
                    // the GL view.
                    FaceDataSrv.getInstance().freeHeadCacheImage();

                    showNormal();
                    
                    data = new Bundle();
                    sPath = "/local/all";
                    data.putString("media-path", sPath);
                    actTop = getStateManager().getTopState();
                    if (actTop != null) {
                            getStateManager().switchState(actTop, AlbumSetPage.class, data);
                    } else {
                        getStateManager().startState(AlbumSetPage.class, data);
                    }
                    break;
                case R.id.rlTimeGroup:
                    FaceDataSrv.getInstance().freeHeadCacheImage();

                    showNormal();
                    data = new Bundle();
                    // The time clusters need no cluster number, only the path.
                    sPath = "/cluster/{/combo/{/local/all}}/time";
                    data.putString("media-path", sPath);
                    actTop = getStateManager().getTopState();
                    if (actTop != null) {
                        getStateManager().switchState(actTop, LocalTimeAlbumSetPage.class, data);
                    } else {
                        getStateManager().startState(LocalTimeAlbumSetPage.class, data);
                    }
                    break;
                default:
                    break;
            }

            
            
            // Records the item, so a second tap returns early; for face and landscape,
            // initMenuItem sets mViewTab again.
            updateMenuItem(v.getId());
        }
    };

    /**
     * Runs 1500 ms after gallery setup. If detection already runs, it posts the matching UI event,
     * MSG_DETECTE_STARTED with image and thread totals for mode 1 or MSG_STARTED otherwise, so the
     * progress shows again; else it initializes and starts detection with this activity as
     * listener.
     */
    private Handler mHandlerStartDetect = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FaceDataSrv faceDataSrv = FaceDataSrv.getInstance();
            if (faceDataSrv.isStarted()) {
                //如果启动了，直接返回当前的状态
                if (faceDataSrv.getDetectMode() == 1) {
                    Message msgInit = mHandlerFaceDetect.obtainMessage(FaceDetectHanlder.MSG_DETECTE_STARTED,
                            faceDataSrv.getTotalImage(), faceDataSrv.getTotalThreads());
                    mHandlerFaceDetect.sendMessage(msgInit);
                } else {
                    Message msgInit = mHandlerFaceDetect.obtainMessage(FaceDetectHanlder.MSG_STARTED);
                    mHandlerFaceDetect.sendMessage(msgInit);
                }
            } else {
                faceDataSrv.init(AbstractGalleryActivity.this);
                faceDataSrv.registerReceiver();
                faceDataSrv.setFaceDetectListener(AbstractGalleryActivity.this);
                faceDataSrv.startDetect();
            }
        }
    };

    /**
     * Any message closes the panel without animation; posted after a person-center activity
     * starts.
     */
    private Handler mLeftPanelHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            closeLeftPanel(false);
        }
    };

    private RegroupHandler mHandlerRegroup = new RegroupHandler();

    private FaceDetectHanlder mHandlerFaceDetect = new FaceDetectHanlder();

    /**
     * Main-thread side of face detection: turns FaceDataSrv events into progress views and page
     * switches. There are two progress views, a large one (mVgProgress) fed with per-thread
     * counts, and a small bar in the bottom menu (mVgSingleProgress). It reads the activity's
     * mTabCur, mViewTab and nMenuOldId to decide what to show.
     */
    private class FaceDetectHanlder extends Handler {
        /**
         * MSG_DETECTE_* come from the threaded callbacks and MSG_STARTED, MSG_DETECTED and
         * MSG_STOPED from the single ones; MSG_FINISHED is only posted by this handler itself.
         */
        public static final int MSG_FINISHED = 1;           //人脸检测完成

        public static final int MSG_DETECTE_STARTED = 2;    //人脸检测开始
        public static final int MSG_DETECTE_PROGRESS = 4;   //人脸检测进度
        public static final int MSG_DETECTE_STOPED = 3;     //人脸检测停止

        public static final int MSG_DETECTE_SAVE_START = 5; //人脸数据保存开始
        public static final int MSG_DETECTE_SAVE_PROGRESS = 6;      //人脸数据保存进度

        public static final int MSG_STARTED = 10001;        //人脸检测进度TAB
        public static final int MSG_DETECTED = 10002;        //人脸检测进度TAB   
        public static final int MSG_STOPED = 10003;      //人脸检测停止

        private ViewGroup mVgProgress = null;    //检测进度的UI
        private LinearLayout mVgHeadImg = null;  //头像的UI
        private int mTotalImage = 0;
        private int mTotalThreads = 0;
        /**
         * Progress of each detection thread, indexed by thread id; the sum gives the done count.
         */
        private int[] mArrCurrentPos = null;
        /**
         * Last head bitmap per thread; a replaced one is recycled.
         */
        private Bitmap[] mBitmapsCache = null;   //缓存的头像

        private ViewGroup mVgSingleProgress = null;
        /**
         * Last preview of the small bar; non-null at MSG_STOPED means heads were previewed and
         * triggers an immediate portrait refresh.
         */
        private Bitmap mHeadBitmapCache = null;   //缓存的头像

        /**
         * initProgressView also re-creates the per-thread arrays while the thread total is
         * positive, which resets their counts.
         */
        public void ShowProgress(boolean bShow) {
            initProgressView();

            if (mVgProgress != null) {
                mVgProgress.setVisibility(bShow ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * initProgressViewSingle hides an existing bar first, so showing sets it visible again
         * right after.
         */
        public void ShowProgressSingle(boolean bShow) {
            initProgressViewSingle();

            if (mVgSingleProgress != null) {
                mVgSingleProgress.setVisibility(bShow ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Any exception in a case is logged and swallowed, so later messages still run.
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    // Rebuilds the page for the current view after detection, on the album tab
                    // only. Portrait goes to FaceSetPage unless both FaceSetPage and
                    // AlbumSetPageFace are on the stack; landscape goes to LandscapePage unless a
                    // PhotoPage is on top.
                    case MSG_FINISHED:
                        if (mTabCur == TAB_INDEX_ALBUM) { //需要判断当前的选项卡
                            if(mViewTab == VIEW_TAB_PORTRAIT){
                                ActivityState as1 = mActivity.getStateManager().findActivityInst(FaceSetPage.class);
                                ActivityState as2 = mActivity.getStateManager().findActivityInst(AlbumSetPageFace.class);
                                if(as1==null || as2==null) {
                                    showNormal();
                                    updateMenuItem(R.id.rlFaceGroup);

                                    Bundle data = new Bundle();
                                    String sPath = "/cluster/{/combo/{/local/all}}/face_group";
                                    data.putString("media-path", sPath);
                                    data.putInt("selected-cluster", 64);
                                    FaceSetPage.mReloadTag = true;
                                    ActivityState actTop = getStateManager().getTopState();
                                    if (actTop != null) {
                                        mActivity.getStateManager().switchState(actTop, FaceSetPage.class, data);
                                    } else {
                                        mActivity.getStateManager().startState(FaceSetPage.class, data);
                                    }
                                    showMidButton(true);
                                    showMainMenu(true);
                                }
                            }else if(mViewTab == VIEW_TAB_LANDSCAPE){
                                showNormal();
                                updateMenuItem(R.id.rlLandscapeGroup);

                                Bundle data = new Bundle();
                                String sPath = "/cluster/{/combo/{/local/all}}/landscape";
                                data.putString("media-path", sPath);
                                data.putInt("selected-cluster", 128);
                                ActivityState actTop = getStateManager().getTopState();
                                if (actTop != null) {
                                    if(!(actTop instanceof PhotoPage)) {
                                        mActivity.getStateManager().switchState(actTop, LandscapePage.class, data);
                                    }
                                } else {
                                    mActivity.getStateManager().startState(LandscapePage.class, data);
                                }

                            }
                        }
                        break;
                    case MSG_DETECTE_STARTED:
                        // Totals are stored before initProgressView so the arrays get one slot per
                        // thread, e.g. 3 threads give 3 slots.
                        mTotalImage = msg.arg1;
                        mTotalThreads = msg.arg2;
                        initProgressView();

                        // The large view shows only with the face or landscape item selected on
                        // the album tab, while the GL view hides for that item on any tab.
                        if (nMenuOldId == R.id.rlLandscapeGroup || nMenuOldId == R.id.rlFaceGroup) {
                            if (mTabCur == TAB_INDEX_ALBUM) {
                                mVgProgress.setVisibility(View.VISIBLE);
                            }
                            mGLRootView.setVisibility(View.GONE);
                        }
                        // Makes this activity the listener of the running detection.
                        FaceDataSrv.getInstance().setFaceDetectListener(AbstractGalleryActivity.this);
                        break;

                    case MSG_DETECTE_STOPED:
                        // Frees progress bitmaps, hides both large-view parts and posts
                        // MSG_FINISHED 10 ms later to rebuild the page.
                        FaceDataSrv.getInstance().freeProgressCacheImage();

                        mHandlerFaceDetect.sendEmptyMessageDelayed(MSG_FINISHED, 10);
                        if (mVgHeadImg != null) {
                            mVgHeadImg.setVisibility(View.GONE);
                        }
                        if (mVgProgress != null) {
                            mVgProgress.setVisibility(View.GONE);
                        }
                        break;

                    case MSG_DETECTE_PROGRESS: {
                        int nThreadId = msg.arg1;
                        int nCur = msg.arg2;
                        FaceDataItem item = (FaceDataItem) msg.obj;

                        // arg1 is the thread id, which must be below the slot count set at
                        // MSG_DETECTE_STARTED.
                        mArrCurrentPos[nThreadId] = nCur;

                        // Only type 101 items carry a head preview; the thread's previous bitmap
                        // is recycled after the new one is set in the view.
                        if (item.nImageType == 101) {
                            Bitmap bmpHead = FaceDataSrv.getInstance().getProgressBitmap(item.nImageId);
                            if (bmpHead != null) {
                                ImageView imgHead = (ImageView) mVgProgress.findViewById(R.id.imgHead);
                                imgHead.setImageBitmap(bmpHead);

                                Bitmap bmpLast = mBitmapsCache[nThreadId];
                                if (bmpLast != null && !bmpLast.isRecycled()) {
                                    bmpLast.recycle();
                                }
                                mBitmapsCache[nThreadId] = bmpHead;
                            }
                        }

                        // Sum of every thread's position, e.g. slots 40, 35 and 25 give 100, and
                        // with 400 images nPer = 100 * 100 / 400 = 25.
                        int nTotalCur = 0;
                        for (int i = 0; i < mArrCurrentPos.length; i++) {
                            nTotalCur += mArrCurrentPos[i];
                        }

                        // Falls back to the service total when the start message gave none; a
                        // total still 0 makes the division throw, and the outer catch logs it
                        // without touching the hint.
                        if (mTotalImage <= 0) {
                            mTotalImage = FaceDataSrv.getInstance().getTotalImage();
                        }
                        int nPer = nTotalCur * 100 / mTotalImage;
                        TextView tvHint = (TextView) mVgProgress.findViewById(R.id.tvProgressHint);

                        String sHint = "";
                        try {

                        	// The string takes the percent as its format argument, and a literal %
                        	// is appended.
                        	sHint = getResources().getString(R.string.sFaceDetectProgress, nPer) + "%";
                            
                        } catch (Resources.NotFoundException e) {
                            Utils.TangjrLogEx("MSG_DETECTE_PROGRESS-getString(R.string.sFaceDetectProgress,nPer) error:%s", e.getLocalizedMessage());
                            e.printStackTrace();
                        }

                        tvHint.setText(sHint);
                    }
                    break;

                    // Small-bar mode: shows the bar when the face or landscape item is selected on
                    // the album tab, and hides the head/full pair in every case.
                    case MSG_STARTED:
                        initProgressViewSingle();
                        if (nMenuOldId == R.id.rlLandscapeGroup || nMenuOldId == R.id.rlFaceGroup) {
                            if (mTabCur == TAB_INDEX_ALBUM) {
                                mVgSingleProgress.setVisibility(View.VISIBLE);
                            }
                            showMidButton(false);
                        }

                        FaceDataSrv.getInstance().setFaceDetectListener(AbstractGalleryActivity.this);

                        showMidButton(false);
                        break;
                        
                    // End of single-bar detection, on the album tab only. Beyond hiding the bar, a
                    // PhotoPage on the stack blocks all change; with AlbumPageFace on the stack it
                    // only leaves that page when FaceDataSrv.mNeedBackToMain was set. Otherwise,
                    // unless PortraitAutoGroupPage is on top, it shows the normal view and
                    // schedules MSG_FINISHED for the current view.
                    case MSG_STOPED:
                        if (mTabCur == TAB_INDEX_ALBUM) {
                            Utils.TangjrLogEx("mViewTab = %d",mViewTab);
                            
                            ShowProgressSingle(false);

                            if(getStateManager().findActivityInst(PhotoPage.class)!=null) {
                                //block while photo page is showing.
                            } else if(getStateManager().findActivityInst(AlbumPageFace.class)!=null) {
                                // Read and reset together so the flag acts once.
                                boolean bNeedBack = FaceDataSrv.mNeedBackToMain;
                                FaceDataSrv.mNeedBackToMain = false;
                                if(bNeedBack) {
                                    ActivityState state = getStateManager().getTopState();
                                    if (state instanceof AlbumPageFace) {
                                        // The page is finished first and then told to hide its
                                        // slots and go back to the main view.
                                        getStateManager().finishState(state);
                                        AlbumPageFace apf = (AlbumPageFace)state;
                                        apf.showSlotView(false);
                                        apf.backToMain();
                                    }
                                }
                            } else {
                                ActivityState state = getStateManager().getTopState();
                                if (state instanceof PortraitAutoGroupPage) { //如果是人像分组过程中，不处理此信息
                                } else {
                                    showNormal();

                                    // Heads were previewed: the cache is freed and the portrait
                                    // page refreshed at once.
                                    if (mHeadBitmapCache != null) {
                                        FaceDataSrv.getInstance().freeProgressCacheImage();
                                        mHeadBitmapCache = null;

                                        if(mViewTab == VIEW_TAB_PORTRAIT) {
                                            //直接更新UI
                                            mHandlerFaceDetect.sendEmptyMessage(MSG_FINISHED);
                                        }
                                    } else if (mViewTab == VIEW_TAB_LANDSCAPE) {
                                        //强制更新集合
                                        String sPath = "/cluster/{/combo/{/local/all}}/landscape";
                                        // The landscape clusters are recomputed before the page is
                                        // rebuilt.
                                        Path setPath = Path.fromString(sPath);
                                        MediaObject mediaObject = setPath.getObject();
                                        if (mediaObject != null && mediaObject instanceof ClusterAlbumSet) {
                                            ClusterAlbumSet albumset = (ClusterAlbumSet) mediaObject;
                                            albumset.updateClusters();
                                        }

                                        //判断当前是否还需要进行人脸分组
                                        boolean bNeedDetect = (Boolean)msg.obj;
                                        if(!bNeedDetect){
                                            ActivityState act = getStateManager().getTopState();
                                            if(act instanceof LandscapePage) {
                                                // With detection no longer needed and LandscapePage
                                                // on top, the refresh runs only while getFirstFlag
                                                // is negative, and setFirstFlag is called before
                                                // posting so it runs once.
                                                int nProcIdOld = FaceDataSrv.getInstance().getFirstFlag();
                                                if(nProcIdOld < 0) {
                                                    FaceDataSrv.getInstance().setFirstFlag(); //避免重复进入此段
                                                    Utils.TangjrLog("the process has been changed,will update ui");
                                                    mHandlerFaceDetect.sendEmptyMessageDelayed(MSG_FINISHED,1);
                                                }
                                                // Leaves the whole switch, so the refresh below and
                                                // the mStartPLFirst check are skipped.
                                                break; //跳出switch
                                            }
                                        }
                                        //直接更新UI
                                        mHandlerFaceDetect.sendEmptyMessage(MSG_FINISHED);
                                    } else if (mViewTab == VIEW_TAB_PORTRAIT) {
                                        //判断当前是否还需要进行人脸分组
                                        boolean bNeedDetect = (Boolean)msg.obj;
                                        if(!bNeedDetect){
                                            ActivityState act = getStateManager().getTopState();
                                            if(act instanceof FaceSetPage) {
                                                // Same one-time refresh as for landscape, with
                                                // FaceSetPage on top.
                                                int nProcIdOld = FaceDataSrv.getInstance().getFirstFlag();
                                                if(nProcIdOld < 0) {
                                                    FaceDataSrv.getInstance().setFirstFlag(); //避免重复进入此段
                                                    Utils.TangjrLog("the process has been changed,will update ui");
                                                    mHandlerFaceDetect.sendEmptyMessageDelayed(MSG_FINISHED,1);
                                                }
                                                break; //跳出switch
                                            }
                                        }
                                        //直接更新UI
                                        mHandlerFaceDetect.sendEmptyMessageDelayed(MSG_FINISHED,300);
                                    }

                                    // Extra refresh for a portrait page opened by
                                    // startFaceLandscapeState, done once.
                                    if (mStartPLFirst && mViewTab == VIEW_TAB_PORTRAIT) {
                                        mHandlerFaceDetect.sendEmptyMessage(MSG_FINISHED);
                                        mStartPLFirst = false;
                                    }
                                }
                            }
                        }
                        break;

                    case MSG_DETECTED: {
                        int nTotal = msg.arg1;
                        // arg1 is the total and arg2 the current count; a total of 0 skips the
                        // update, and 30 of 120 shows 25.
                        if (nTotal != 0) {
                            int nCur = msg.arg2;
                            int nPer = nCur * 100 / nTotal;

                            TextView tvHint = (TextView) mVgSingleProgress.findViewById(R.id.tvHintSingle);

                            String sHint = "";
                            try {

                            	sHint = getResources().getString(R.string.sFaceDetectProgress, nPer) + "%";
                                
                            } catch (Resources.NotFoundException e) {
                                Utils.TangjrLogEx("MSG_DETECTED-getString(R.string.sFaceDetectProgress,nPer) error:%s", e.getLocalizedMessage());
                                e.printStackTrace();
                            }

                            tvHint.setText(sHint);

                            showMidButton(false);
                            
                            FaceDataItem item = (FaceDataItem) msg.obj;
                            if (item != null && item.nImageType == 101) {
                                Bitmap bmpHead = FaceDataSrv.getInstance().getProgressBitmap(item.nImageId);
                                if (bmpHead != null && !bmpHead.isRecycled()) {
                                    // The old preview is recycled just before the new one replaces
                                    // it in the view and the cache.
                                    if (mHeadBitmapCache != null && !mHeadBitmapCache.isRecycled()) {
                                       mHeadBitmapCache.recycle();
                                    }

                                    ImageView imgHead = (ImageView) mVgSingleProgress.findViewById(R.id.imgHeadPreview);
                                    imgHead.setImageBitmap(bmpHead);
                                    mHeadBitmapCache = bmpHead;
                                }
                            }
                        }
                    }
                    break;
                        
                    // Shows the save percent in the large view, e.g. 50 of 200 gives 25; a total
                    // of 0 throws inside the try and leaves the hint empty. mVgProgress must
                    // already exist.
                    case MSG_DETECTE_SAVE_PROGRESS: {
                        int nTotal1 = msg.arg1;
                        int nCur1 = msg.arg2;
                        String sHint1;
                        sHint1 = "";

                        try {
                            
                        	 sHint1 = getResources().getString(R.string.sDataSaveProgress, (100*nCur1/nTotal1)) + "%";
                            
                        } catch (Exception e) {
                            Utils.TangjrLogEx("MSG_DETECTE_SAVE_PROGRESS-getString(R.string.sDataSaveProgress,nPer) error:%s", e.getLocalizedMessage());
                            e.printStackTrace();
                        }

                        TextView tvHint = (TextView) mVgProgress.findViewById(R.id.tvProgressHint);
                        tvHint.setText(sHint1);
                    }
                    break;
                        
                    default:
                        break;
                }
            } catch (Exception e) {
                Utils.TangjrLogEx("FaceDetectHanlder error: %s ", e.getLocalizedMessage());
                e.printStackTrace();
            }
        }

        /**
         * Replaces each match of rFix in rStr with rRep, resuming after the inserted text so it is
         * not matched again; ("a-b-c", "-", "+") gives "a+b+c".
         */
        @SuppressWarnings("unused")
		private String StrReplace(String rStr, String rFix, String rRep){
            int l;
            String gRtnStr = rStr;
            l=0;
            while(true){
                l = rStr.indexOf(rFix, l);
                if(l == -1){
                    break;
                }

                gRtnStr=rStr.substring(0,l)+rRep+rStr.substring(rFix.length()+l);
                l = l + rRep.length();
                rStr = gRtnStr;
            }

            return gRtnStr.substring(0,gRtnStr.length());
        }

        /**
         * Synchronized on the handler. Re-creates the per-thread arrays while the thread total is
         * positive, and inflates the large view once between the top tabs and bottom menu, at the
         * category menu's child index so the menu stays drawn above it; without the menu it goes
         * last.
         */
        private void initProgressView() {
            synchronized(this) {
                if (mTotalThreads > 0) {
                    mArrCurrentPos = new int[mTotalThreads];
                    mBitmapsCache = new Bitmap[mTotalThreads];
                }

                if (mVgProgress == null) {
                    int nCntChild = mViewGroupGallery.getChildCount();
                    View viewSrc = mAllMenuGroup;
                    int nPos = -1;
                    for (int i=0; i < nCntChild; i++) {
                        View viewDst = mViewGroupGallery.getChildAt(i);
                        if (viewSrc == viewDst) {
                            nPos = i;
                            break;
                        }
                    }

                    mVgProgress = (ViewGroup) LayoutInflater.from(AbstractGalleryActivity.this).inflate(R.layout.sg_face_detect_progress, null);
                    LayoutParams lpVg = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    lpVg.addRule(RelativeLayout.ABOVE, R.id.llMenu);
                    lpVg.addRule(RelativeLayout.BELOW, R.id.llCategory);
                    if (nPos >= 0) {
                        mViewGroupGallery.addView(mVgProgress, nPos, lpVg);
                    } else {
                        mViewGroupGallery.addView(mVgProgress, lpVg);
                    }

                    SCGUtils.setSCGTypeface(mVgProgress);
                }
            }
        }
        
        /**
         * Creates the small bar once inside the bottom menu, between the left and right menu
         * buttons, and leaves it hidden in every case; callers make it visible.
         */
        private void initProgressViewSingle() {
            synchronized(this) {
                if (mVgSingleProgress != null) {
                    mVgSingleProgress.setVisibility(View.GONE);
                } else {
                    mVgSingleProgress = (ViewGroup) LayoutInflater.from(AbstractGalleryActivity.this).inflate(R.layout.sg_face_detect_progress_single, null);
                    mVgSingleProgress.setVisibility(View.GONE);
                    LayoutParams lpVg = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    lpVg.addRule(RelativeLayout.RIGHT_OF, R.id.btnLeftMenu);
                    lpVg.addRule(RelativeLayout.LEFT_OF, R.id.btnRightMenu);
                    mViewGroupBottomMenu.addView(mVgSingleProgress, lpVg);   
                    SCGUtils.setSCGTypeface(mVgSingleProgress);
                }
            }
        }
    }

    /**
     * Shows the regroup bar when FaceDataSrv asks for a regroup and keeps the request data for
     * btnRegroup; on finish it reloads the face groups page.
     */
    private class RegroupHandler  extends Handler {
        /**
         * 需要重新分组
         */
        public static final int MSG_NEED_REGROUP = 100;

        /**
         * 重新分组完成
         */
        public static final int MSG_REGROUP_FINISH = 101;

        private Object mDataSave = null;

        public Object getData() {
            return  mDataSave;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NEED_REGROUP:
                    initReGroupView();
                    mVgReGroupView.setVisibility(View.VISIBLE);
                    mDataSave = msg.obj;
                    break;

                case MSG_REGROUP_FINISH:
                    // Outside the album tab's portrait view the finish message changes nothing, so
                    // the bar and wait dialog stay as they are.
                    if (mTabCur == TAB_INDEX_ALBUM && mViewTab == VIEW_TAB_PORTRAIT) {
                        Bundle data = new Bundle();
                        String sPath = "/cluster/{/combo/{/local/all}}/face_group";
                        data.putString("media-path", sPath);
                        data.putInt("selected-cluster", 64);
                        FaceSetPage.mReloadTag = true;
                        ActivityState actTop = getStateManager().getTopState();
                        if (actTop != null) {
                            mActivity.getStateManager().switchState(actTop, FaceSetPage.class, data);
                        }

                        mVgReGroupView.setVisibility(View.GONE);
                        dismissWaitDialog();
                    }
                    break;
            }
        }
    }

    /**
     * 判断当前选中的menu组
     */
    private void selectMenuGroupCur() {
        // Each tab has its own group in the category layout, found by the same ids as the top
        // tabs; with no menu built, mMenuGroupCur keeps its value.
        if (mAllMenuGroup != null) {
             switch (mTabCur) {
             case TAB_INDEX_ALBUM: {
                 mMenuGroupCur = (RelativeLayout) mAllMenuGroup.findViewById(R.id.rlLocal);
             }
             break;
                 
             case TAB_INDEX_WEIBO: {
                 mMenuGroupCur = (RelativeLayout) mAllMenuGroup.findViewById(R.id.rlWeibo);
             }
             break;
                 
             case TAB_INDEX_WALL: {
                 mMenuGroupCur = (RelativeLayout) mAllMenuGroup.findViewById(R.id.rlGalleryWall);
             }
             break;
             
             default:
                 break;
            }
        }
    }

    /**
     * Dismisses the no-storage dialog and unregisters the mount receiver; with no dialog it does
     * nothing, since onStart registers the receiver only together with the dialog.
     */
    protected void onStorageReady() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
            unregisterReceiver(mMountReceiver);
        }
    }

    /**
     * A mount counts only once the external cache dir is available again.
     */
    private BroadcastReceiver mMountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getExternalCacheDir() != null) {
                onStorageReady();
            }
        }
    };

    private IntentFilter mMountFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);

    /**
     * With no external cache dir, shows a dialog whose button cancels it and whose cancel finishes
     * the activity, and listens for media mounts to close it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (getExternalCacheDir() == null) {
            DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            };

            DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            };

            mAlertDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("No Storage")
                .setMessage("No external storage available.")
                .setNegativeButton(android.R.string.cancel, onClick)
                .setOnCancelListener(onCancel)
                .show();
            registerReceiver(mMountReceiver, mMountFilter);
        }
    }

    /**
     * Drops the dialog and receiver while still waiting; onStart builds them again on the next
     * start.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mAlertDialog != null) {
            unregisterReceiver(mMountReceiver);
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    /**
     * Enters picture-quality mode, syncs the weibo tab with the stored login flag, then resumes
     * pages and data under the render lock before restarting the GL view and the orientation
     * listener.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SCGUtils.enterPictureQualityMode();
        if(mVgWeibo != null && GalleryConfig.getInstance().isWeiboSupported()
                && GallerySettingPreferences.getInstance(getApplication()).getHasLogin()) {
                mVgWeibo.setVisibility(View.VISIBLE);
        } else if(mVgWeibo != null ){
                // signed out elsewhere (the settings' Sign out): the list drops that session
                if (mWeiboList != null && mWeiboList.mAccessToken != null) {
                    mWeiboList.logout();
                }
                mVgWeibo.setVisibility(View.INVISIBLE);
        }
        
        AnalyticsTracker.getInstance().trackResume(this);

        // Without a GL root, resuming pages, data and face detection is skipped.
        if (mGLRootView != null) {
            mGLRootView.lockRenderThread();
            try {
                getStateManager().resume();
                getDataManager().resume();
            } finally {
                mGLRootView.unlockRenderThread();
            }

            mGLRootView.onResume();
            mOrientationManager.resume();

            // Resumes face detection only when onPause paused it.
            if(!mIsCameraStarted && mIsPaused) {
                mIsPaused = false;
                FaceDataSrv faceDataSrv = FaceDataSrv.getInstance();
                faceDataSrv.onResume();
                Utils.TangjrLog("FaceDataSrv on resume");
            }
        }
    }

    /**
     * Mirror of onResume: the GL view pauses before the render lock is taken, the shared thumbnail
     * and buffer pools are cleared, and face detection pauses once per cycle in gallery mode.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SCGUtils.exitPictureQualityMode();

        AnalyticsTracker.getInstance().trackPause(this);

        mOrientationManager.pause();
        if(mGLRootView != null){
            mGLRootView.onPause();
            mGLRootView.lockRenderThread();
        }
        try {
            getStateManager().pause();
            getDataManager().pause();
        } finally {
            if(mGLRootView != null) {
                mGLRootView.unlockRenderThread();
            }
        }

        // The shared MediaItem pools are emptied on each pause.
        MediaItem.getMicroThumbPool().clear();
        MediaItem.getThumbPool().clear();
        MediaItem.getBytesBufferPool().clear();

        if (!mIsCameraStarted && !mIsPaused) {
            FaceDataSrv faceDataSrv = FaceDataSrv.getInstance();
            faceDataSrv.onPause();
            mIsPaused = true;
            Utils.TangjrLog("FaceDataSrv on pause");
        }

        if(mWeiboList != null) {
            // The weibo list drops its friends references while the activity is paused.
            mWeiboList.clearWBAllFrinedsReference();
        }
    }

    /**
     * super runs first, and the whole body is wrapped in a try. The render thread is locked and
     * unlocked only when there is a GL root view (the camera has none).
     */
    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();

            if(mGLRootView != null){
                mGLRootView.lockRenderThread();
            }
            try {
                 getStateManager().destroy();
            } catch (Exception e) {
                 e.printStackTrace();
            } finally {
                if(mGLRootView != null)
                    mGLRootView.unlockRenderThread();
            }

            // Only the gallery mode set up detection, so only it calls uninit.
            if (!mIsCameraStarted) {
                FaceDataSrv.getInstance().uninit();
            }

            SUS.finish();
            
            AnalyticsTracker.getInstance().shutdown();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    //新建相册名
    public static final int REQUEST_CODE_ALBUM_SET_NAME = 123001;

    /**
     * Naming from the group list page (AlbumSetPageFace), as opposed to
     * REQUEST_CODE_ALBUM_SET_NAME from a person's album page.
     */
    public static final int REQUEST_CODE_ALBUMSET_SET_NAME = 123002;
    
    //头像选择
    public static final int REQUEST_CODE_FACE_SELECTOR = 123003;
    
    //联系人选择
    public static final int REQUEST_CODE_PICK_CONTACT = 123004;

    /**
     * The four face request codes are handled here; any other code goes to the state manager under
     * the render lock.
     */
    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK_CONTACT) {
            if (resultCode == RESULT_OK) {
                Uri contactData = data.getData();
                if (contactData != null) {
                    String sContactName = null;
                    String sContactNumber = null;
                    long lContactId = -1;

                    String[] sProjection = {
                            ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.HAS_PHONE_NUMBER,
                            ContactsContract.Contacts.DISPLAY_NAME
                    };

                    // Reads the id, has-phone flag and display name of the picked contact; only a
                    // contact with a phone gets a name and number.
                    Cursor cursor = getContentResolver().query(contactData, sProjection, null, null, null);

                    if (cursor.moveToFirst()) {
                        String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER is returned as text here, so it is compared with "1".
                        if (hasPhone.equalsIgnoreCase("1")) {
                            sContactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                            lContactId =  cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                            String[] sPhoneProjection = { ContactsContract.CommonDataKinds.Phone.NUMBER };

                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, sPhoneProjection,
                                                                       ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + lContactId, null, null);

                            if (phones != null) {
                                // Only the first phone row is used when a contact has several.
                                phones.moveToFirst();
                                sContactNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                phones.close();
                            }

                        }
                        cursor.close();
                    }

                    // Nothing is passed on without a number; the top state must then be
                    // AlbumPageFace.
                    if (!TextUtils.isEmpty(sContactNumber)) {
                        AlbumPageFace albumPageFace=(AlbumPageFace)getStateManager().getTopState();
                        albumPageFace.setContact(lContactId, sContactName, sContactNumber);
                    }
                }


            }
        } else if (requestCode == REQUEST_CODE_ALBUM_SET_NAME) {
            // Any code other than RESULT_CANCELED counts as confirm. The name comes from the
            // static ActivitySetFaceName.mFaceName, not from the result intent.
            if (resultCode == RESULT_CANCELED) {
                Utils.TangjrLog("album set name canceled");
            } else {
                // ActivitySetFaceName stores the entered name in this static field; an empty name
                // changes nothing.
                String sFaceName = ActivitySetFaceName.mFaceName;
                if(!TextUtils.isEmpty(sFaceName)){
                    AlbumPageFace albumPageFace=(AlbumPageFace)getStateManager().getTopState();
                    albumPageFace.updateName(sFaceName);
                    // Pops back to the face groups page and reloads it.
                    mBackMainFaceHandler.sendEmptyMessage(0);
                }
            }
        } else if (requestCode == REQUEST_CODE_ALBUMSET_SET_NAME) {
            if (resultCode == RESULT_CANCELED) {
                Utils.TangjrLog("albumset set name canceled");
            } else {
                String sFaceName = ActivitySetFaceName.mFaceName;
                if(!TextUtils.isEmpty(sFaceName)){
                    AlbumSetPageFace setPageFace=(AlbumSetPageFace)getStateManager().getTopState();
                    setPageFace.updateName(sFaceName);

                    // The person's album under the group list, if open, gets the new name without
                    // a reload.
                    AlbumPageFace pf=(AlbumPageFace)getStateManager().findActivityInst(AlbumPageFace.class);
                    if(pf!=null) {
                        pf.updateNameOnly(sFaceName);
                    }
                    // the people are grouped again, so the people page shows the new name when back on it,
                    // and the groups page reads its groups as they now stand (their paths go by name)
                    getDataManager().getMediaSet("/cluster/{/combo/{/local/all}}/face_group").notifyContentChanged();
                    setPageFace.reload();
                }
            }
        } else if (requestCode == REQUEST_CODE_FACE_SELECTOR) {
            if (resultCode == RESULT_CANCELED) {
                Utils.TangjrLog("face select canceled");
            } else {
                Utils.TangjrLog("face select confirm");
                AlbumSetPageFace setPageFace = (AlbumSetPageFace) getStateManager().getTopState();
                getStateManager().finishState(setPageFace);
                ActivityState stateOld = getStateManager().findActivityInst(FaceSetPage.class);
                AlbumPageFace pf= (AlbumPageFace)getStateManager().findActivityInst(AlbumPageFace.class);
                if (pf != null) {
                    getStateManager().finishState(pf);
                }
                FaceSetPage.mReloadTag = true;
                Bundle bundle = new Bundle();
                String sPath = "/cluster/{/combo/{/local/all}}/face_group";
                bundle.putString("media-path", sPath);
                bundle.putInt("selected-cluster", 64);
                // stateOld was found after the group list page was popped; switchState replaces it
                // with a fresh FaceSetPage.
                mActivity.getStateManager().switchState(stateOld, FaceSetPage.class, bundle);
                showMainMenu(true);

                FaceDataSrv.getInstance().removeKey("media_set_src");
                FaceDataSrv.getInstance().removeKey("media_set_dst");
            }
        } else {
            // Other results go to the pages that started them, under the render lock.
            mGLRootView.lockRenderThread();
            try {
                getStateManager().notifyActivityResult(requestCode, resultCode, data);
            } finally {
                mGLRootView.unlockRenderThread();
            }
        }
    }


    /**
     * 延时重新启动FaceSetPage
     */
    public void restartFaceSetPage() {
        // Waits 1500 ms, then mRestartHandler rebuilds the page.
        mRestartHandler.sendEmptyMessageDelayed(0, 1500);
    }

    /**
     * 重新启动FaceSetPage
     */ 
    private Handler mRestartHandler = new Handler() {
        // Replaces FaceSetPage with a fresh one when it is on the stack; showStack runs before and
        // after.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mActivity.getStateManager().showStack();

            FaceSetPage.mReloadTag = true;
            ActivityState act = mActivity.getStateManager().findActivityInst(FaceSetPage.class);
            if (act != null) {
                Bundle bundle = new Bundle();
                String sPath = "/cluster/{/combo/{/local/all}}/face_group";
                bundle.putString("media-path", sPath);
                bundle.putInt("selected-cluster", 64); 
                FaceSetPage.mReloadTag = true;
                mActivity.getStateManager().switchState(act, FaceSetPage.class, bundle);
            }
            mActivity.getStateManager().showStack();
        }
    };


    /**
     * Two steps: message 0 removes the item from the open person album and the face groups page
     * and, if the album is open, schedules message 1 1300 ms later to show its slot view again.
     */
    private Handler mHandlerRemoveImage = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 0:
                    FaceDataItem item = (FaceDataItem)msg.obj;
                    AlbumPageFace apf = (AlbumPageFace) getStateManager().findActivityInst(AlbumPageFace.class);
                    if (apf != null) {
                        apf.removeHeadStatus(item);
                    }

                    FaceSetPage fsp = (FaceSetPage) getStateManager().findActivityInst(FaceSetPage.class);
                    if (fsp != null) {
                        fsp.removeImageItem(item);
                    }
                    if (apf != null) {
                        mHandlerRemoveImage.sendEmptyMessageDelayed(1, 1300);
                    }
                    break;

                case 1:
                    apf = (AlbumPageFace)getStateManager().findActivityInst(AlbumPageFace.class);
                    if (apf != null) {
                        apf.showSlotView(true);
                    }
                    break;
            }
        }
    };

    /**
     * 把头像从相册中和相册分组列表中移除
     * @param item 人像数据
     * @param extras 人像附加数据
     */
    public void removeHeadStatus(FaceDataItem item, FaceDataItemExtras extras) {
        // Items of image type 100, 102 or -1 are ignored.
        if((item.nImageType == 100) ||
                (item.nImageType == 102) ||
                (item.nImageType == -1)) {
            return;
        }

        // For a favorite (nFavorite 1) with the person album open, the album's set path shrinks
        // first; with a PhotoPage on top, it either leaves the photo for the new path or, when no
        // other item shares the face id, returns to the face groups page through
        // mHandlerBackToFaceMain and stops here.
        if((extras != null) && extras.nFavorite==1) {
            AlbumPageFace apf = (AlbumPageFace)getStateManager().findActivityInst(AlbumPageFace.class);
            if (apf != null) {
                String sNewPath = apf.decreaMediaSetPath(item.nImageId);
                //若果是在PhotoPage中，退回到AlbumPagePhoto.
                ActivityState actTop = getStateManager().getTopState();
                if (actTop instanceof PhotoPage) {
                    boolean bExist = FaceDataSrv.getInstance().isExistSameFaceId(item);
                    if (!bExist) {
                        //If the same face group don't exist, will jump back to FaceSetPage
                        getStateManager().showStack();
                        Message msg = mHandlerBackToFaceMain.obtainMessage(0, item);
                        mHandlerBackToFaceMain.sendMessageDelayed(msg, 100);
                        return;
                    } else {
                        Utils.TangjrLog("delete favorite pic,will exit photopage");
                        PhotoPage pActPage = (PhotoPage)actTop;
                        pActPage.exitPhotoPage(sNewPath);
                    }
                }
            }
        }

        // Removal runs on the handler, after any PhotoPage exit above.
        Message msg = mHandlerRemoveImage.obtainMessage(0, item);
        mHandlerRemoveImage.sendMessage(msg);
    }

    /**
     * Message 0 asks the top PhotoPage to exit and post message 1 when done; message 1 pops
     * AlbumPageFace if it is on top, removes the item from FaceSetPage, recomputes the face
     * clusters and reloads FaceSetPage.
     */
    private Handler mHandlerBackToFaceMain = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 0:
                    ActivityState topState = getStateManager().getTopState();
                    if (topState instanceof PhotoPage) {
                        PhotoPage pp = (PhotoPage)topState;
                        pp.syncExitPhotoPage(mHandlerBackToFaceMain, 1);
                    }
                    break;

                case 1:
                    //PhotoPage's onPause has been executed.
                    Utils.TangjrLog("after finish photopage:");
                    getStateManager().showStack();

                    ActivityState topState1 = getStateManager().getTopState();
                    if (topState1 instanceof AlbumPageFace) {
                        getStateManager().finishState(topState1);
                    }

                    Utils.TangjrLog("after finish AlbumPageFace:");
                    getStateManager().showStack();
                    ActivityState act = mActivity.getStateManager().findActivityInst(FaceSetPage.class);
                    if (act != null) {
                        FaceSetPage fsp = (FaceSetPage)act;
                        fsp.removeImageItem((FaceDataItem)msg.obj);

                        // reloading the cluster list.
                        Bundle bundle = new Bundle();
                        String sPath = "/cluster/{/combo/{/local/all}}/face_group";
                        bundle.putString("media-path", sPath);
                        bundle.putInt("selected-cluster", 64);

                        FaceSetPage.mReloadTag = true;
                        Path p = Path.fromString(sPath);
                        // The cast expects the face-groups path to resolve to a ClusterAlbumSet.
                        ClusterAlbumSet albumSet = (ClusterAlbumSet) p.getObject();
                        albumSet.updateClusters();
                        Utils.TangjrLog("mHandlerBackToFaceMain before switch show stack");
                        getStateManager().showStack();
                        getStateManager().switchState(act, FaceSetPage.class, bundle);
                        Utils.TangjrLog("mHandlerBackToFaceMain after switch show stack");
                        getStateManager().showStack();

                        showMainMenu(true);
                    }
                    break;

            }
        }
    };

    /**
     * The pages above FaceSetPage (AlbumPageFace, and the AlbumSetPageFace it was opened from) are
     * popped, and FaceSetPage is reloaded.
     */
    private Handler mBackMainFaceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            ActivityState stateOld = mActivity.getStateManager().findActivityInst(FaceSetPage.class);
            // Pops until FaceSetPage is on top, so FaceSetPage must be on the stack for the loop
            // to stop there.
            while (getStateManager().getTopState() != stateOld) {
                getStateManager().finishState(getStateManager().getTopState());
            }

            FaceSetPage.mReloadTag = true;
            Bundle bundle = new Bundle();
            String sPath = "/cluster/{/combo/{/local/all}}/face_group";
            bundle.putString("media-path", sPath);
            bundle.putInt("selected-cluster", 64);

            mActivity.getStateManager().switchState(stateOld, FaceSetPage.class, bundle);
            showMainMenu(true);
        }
    };

    /**
     * Shows or hides the top tabs, camera button and bottom menu with their animations, leaving
     * full screen before showing them and entering it after hiding them.
     */
    public void showMainMenu(boolean bShow) {
        if (mViewGroupGallery != null) {
            if (bShow) {
                // 退出全屏
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // Clears only the fullscreen bit and keeps the other window flags.
                params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(params);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                mViewGroupTopTab.setVisibility(View.VISIBLE);
                mViewGroupGallery.findViewById(R.id.rlCamera).setVisibility(View.VISIBLE);
                mViewGroupBottomMenu.setVisibility(View.VISIBLE);
                mViewGroupTopTab.startAnimation(mTopInAnimation);
                mViewGroupBottomMenu.startAnimation(mBottomInAnimation);
            } else {
                mViewGroupTopTab.setVisibility(View.GONE);
                mViewGroupBottomMenu.setVisibility(View.GONE);
                mViewGroupGallery.findViewById(R.id.rlCamera).setVisibility(View.GONE);
                mViewGroupTopTab.startAnimation(mTopOutAnimation);
                mViewGroupBottomMenu.startAnimation(mBottomOutAnimation);

                // 进入全屏
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(params);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    /**
     * Same window flag changes as showMainMenu, without touching any view.
     */
    public void fullScreen(boolean bFull) {
        if (bFull) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
    
    /**
     * Like showMainMenu but leaves the window flags alone; hiding also hides the regroup bar.
     */
    public void showTabMenu(boolean bShow) {
        if (mViewGroupGallery != null) {
            if (bShow) {
                mViewGroupTopTab.setVisibility(View.VISIBLE);
                mViewGroupBottomMenu.setVisibility(View.VISIBLE);
                mViewGroupGallery.findViewById(R.id.rlCamera).setVisibility(View.VISIBLE);

                mViewGroupTopTab.startAnimation(mTopInAnimation);
                mViewGroupBottomMenu.startAnimation(mBottomInAnimation);
            } else {
                mViewGroupTopTab.setVisibility(View.GONE);
                mViewGroupBottomMenu.setVisibility(View.GONE);
                mViewGroupGallery.findViewById(R.id.rlCamera).setVisibility(View.GONE);

                mViewGroupTopTab.startAnimation(mTopOutAnimation);
                mViewGroupBottomMenu.startAnimation(mBottomOutAnimation);

                if (mVgReGroupView != null) {
                    mVgReGroupView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The pair shows only with FaceSetPage on the stack holding at least one set; the visible
     * button is the one that switches to the other type, Full while showing full images since its
     * tap selects heads.
     */
    public void showMidButton(boolean bShow) {
        if (mViewGroupGallery != null) {
            FaceSetPage fsp = (FaceSetPage)getStateManager().findActivityInst(FaceSetPage.class);
            if (fsp == null) {
                bShow = false;
            } else if (fsp.getMediaSetCount() <= 0) {
                bShow = false;
            }

            View vMidButtons = mViewGroupBottomMenu.findViewById(R.id.rlMidButtons);
            if (bShow) {
                boolean bFull = (FaceDataSrv.getInstance().getImageTypeCur() == FaceDataSrv.IMAGE_TYPE_FULL);
                if (bFull) {
                    vMidButtons.findViewById(R.id.btnFull).setVisibility(View.VISIBLE);
                    vMidButtons.findViewById(R.id.btnHead).setVisibility(View.GONE);
                } else {
                    vMidButtons.findViewById(R.id.btnFull).setVisibility(View.GONE);
                    vMidButtons.findViewById(R.id.btnHead).setVisibility(View.VISIBLE);
                }
            }

            vMidButtons.setVisibility(bShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示个人用户信息
     */
    protected void showUserInfo() {
        boolean bShow = GallerySettingPreferences.getInstance(getApplication()).getHasLogin();

        SinaShareManager SShareManger = new SinaShareManager(this);
        boolean tokenValid = SShareManger.isLogin();

        if (mViewPersonCenter != null) {
            // The unlogin layout shows only for the domestic person center with neither the stored
            // login flag nor a valid Sina token; otherwise the logged-in layout shows, its user
            // info block hidden for the foreign variant.
            if (!GalleryConfig.getInstance().getForeignPscenter() && !bShow && !tokenValid) {
                //国内版未登录的情况需要显示登录按钮
                mPsCenterUnloginLayout.setVisibility(View.VISIBLE);
                mPsCenterLoginedLayout.setVisibility(View.GONE);
            } else {
                UserInfo userInfo = GallerySettingPreferences
                        .getInstance(getApplication()).getUserInfo();

                mPsCenterLoginedLayout.setVisibility(View.VISIBLE);
                mPsCenterUnloginLayout.setVisibility(View.GONE);

                if (GalleryConfig.getInstance().getForeignPscenter()) {//无需显示UserInfo
                    mPsCenterLoginedLayout.findViewById(R.id.pscenter_logined_userinfo_layout)
                            .setVisibility(View.GONE);
                }


                TextView screenName = (TextView) mPsCenterLoginedLayout.findViewById(R.id.pscenter_userinfo_nickname);
                TextView location = (TextView) mPsCenterLoginedLayout.findViewById(R.id.pscenter_userinfo_location);
                TextView friendCount = (TextView) mPsCenterLoginedLayout.findViewById(R.id.pscenter_userinfo_friends_count);
                TextView followerCount = (TextView)mPsCenterLoginedLayout.findViewById(R.id.pscenter_userinfo_followers_count);
                TextView statusCount = (TextView) mPsCenterLoginedLayout.findViewById(R.id.pscenter_userinfo_statuses_count);
                final ImageView avatar = (ImageView) mPsCenterLoginedLayout.findViewById(R.id.pscenter_userinfo_avatar);
                // Without stored user info the text fields keep what they showed before.
                if (userInfo != null) {
                    screenName.setText(userInfo.getUser_screen_name());
                    location.setText(userInfo.getUser_location());
                    friendCount.setText(String.valueOf(userInfo.getUser_friends_count()));
                    followerCount.setText(String.valueOf(userInfo
                            .getUser_followers_count()));
                    statusCount.setText(String.valueOf(userInfo
                            .getUser_statuses_count()));
                    final String avatarUrl = userInfo.getUser_profile_image_url();

                    // Created on the calling thread, so the avatar is set on that thread, not on
                    // the download thread.
                    final Handler avatarHnadler = new Handler(){
                        @Override
                        public void handleMessage(Message msg){
                            avatar.setImageBitmap((Bitmap)msg.obj);
                        }
                    };
                    // A new thread downloads the avatar on each call; a null result is still
                    // posted and clears the image.
                    new Thread(){
                        @Override
                        public void run(){

                            Thread.currentThread().setName("AbstractGalleryActivity_load_avatar_thread");
                            Bitmap avatar = UrlDataReader.getNetBitmap(avatarUrl);
                            Message msg = avatarHnadler.obtainMessage();
                            msg.obj = avatar;
                            avatarHnadler.sendMessage(msg);
                        }
                    }.start();

                }
            }
        }
    }

    /**
     * 显示或隐藏个人中心
     */
    private void togglePersonCenter() {
        // First call inflates person_center into the gallery root at 2.5/3 of its width, kept
        // between the top tabs and bottom menu by margins, and animates it in; later calls flip
        // its visibility, disabling the GL view while it shows.
        if (mViewPersonCenter == null) {
            mGLRootView.setEnabled(false);

            if(mViewGroupGallery == null) {
                mViewGroupGallery = (ViewGroup) mActivity.findViewById(R.id.gallery_root);
            }

            int top = mViewGroupTopTab.getHeight();
            int bottom = mViewGroupBottomMenu.getHeight();
            mViewPersonCenter = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.person_center, null);
            mViewPersonCenter.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                }
            });

            //个人中心的宽度占页面宽度的2.5/3
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    (int) (mViewGroupGallery.getWidth() * 2.5) / 3, mViewGroupGallery.getHeight());
            // Margins keep the panel clear of the tabs and bottom menu measured just above.
            lp.topMargin=top;
            lp.bottomMargin=bottom;

            mViewGroupGallery.addView(mViewPersonCenter, lp);

            final int nCnt = mViewPersonCenter.getChildCount();
            mPsCenterUnloginLayout = (RelativeLayout) mViewPersonCenter.findViewById(R.id.pscenter_unlogin_layout);
            mPsCenterLoginedLayout = (LinearLayout) mViewPersonCenter.findViewById(R.id.pscenter_logined_layout);
            for (int i = 0; i < mPsCenterUnloginLayout.getChildCount(); i++) {
                mPsCenterUnloginLayout.getChildAt(i).setOnClickListener(OnPersonCenterClicked);
            }
            for (int i = 0; i < mPsCenterLoginedLayout.getChildCount(); i++) {
                mPsCenterLoginedLayout.getChildAt(i).setOnClickListener(OnPersonCenterClicked);
            }

            for (int i=0; i < nCnt; i++) {
                mViewPersonCenter.getChildAt(i).setOnClickListener(OnPersonCenterClicked);
            }

            mViewPersonCenter.findViewById(R.id.pscenter_login_button).setOnClickListener(OnPersonCenterClicked);

            mInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.left_to_right_in);
            mInAnimation.setFillAfter(true);
            mOutAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.right_to_left_out);
            mInAnimation.setFillAfter(true);
            mViewPersonCenter.startAnimation(mInAnimation);
        } else {
            if (mViewPersonCenter.getVisibility() != View.VISIBLE) {
                mViewPersonCenter.setVisibility(View.VISIBLE);
                mViewPersonCenter.startAnimation(mInAnimation);
                mGLRootView.setEnabled(false);
            } else {
                mViewPersonCenter.setVisibility(View.GONE);
                mViewPersonCenter.startAnimation(mOutAnimation);
                mGLRootView.setEnabled(true);
            }
        }

        showUserInfo();
    }

    /**
     * data is not read; the picked contact returns in onActivityResult under
     * REQUEST_CODE_PICK_CONTACT.
     */
    public void pickContact(Bundle data) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_PICK);
        i.setData(ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(i, REQUEST_CODE_PICK_CONTACT);
    }

    /**
     * 修改名字
     * @param data 头像信息
     * @param requestCode 操作码
     */
    public void showFaceNameEditor(Bundle data, int requestCode) {

        Intent intent = new Intent(this, ActivitySetFaceName.class);
        // Both editor activities get this activity through static fields before the start; the
        // entered name comes back through ActivitySetFaceName.mFaceName.
        ActivitySetFaceName.mActivity = mActivity;
        ActivityFaceSelector.mActivity = mActivity;

        if (data != null) {
            intent.putExtras(data);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 外部设置联系人后，该过程完成后，通知相应page有联系人被设置为无名
     */
    public void changeNoNameStatus() {
        AlbumPageFace apf = (AlbumPageFace) getStateManager().findActivityInst(AlbumPageFace.class);
        if (apf != null) {
            apf.changeNoName();
            // as after a new name: the pages over the people page are popped and it is read afresh
            mBackMainFaceHandler.sendEmptyMessage(0);
        }

        AlbumSetPageFace aspf = (AlbumSetPageFace) getStateManager().findActivityInst(AlbumSetPageFace.class);
        if (aspf != null) {
            aspf.changeNoName();
        }
    }

    /**
     * 显示头像选择页面
     */
    public void showFaceSelector() {
        Intent intent = new Intent(this, ActivityFaceSelector.class);
        // The result comes back to onActivityResult under REQUEST_CODE_FACE_SELECTOR.
        startActivityForResult(intent, REQUEST_CODE_FACE_SELECTOR);
    }

    /**
     * 更新当前的图片
     * @param nImgId 图片ID
     * @param nDegree 旋转角度
     */
    public void rotateImage(int nImgId, int nDegree) {
        // Only an open person album is rotated; nothing happens otherwise.
        AlbumPageFace apf = (AlbumPageFace) getStateManager().findActivityInst(AlbumPageFace.class);
        if (apf != null) {
            apf.rotateImage(nImgId, nDegree);
        }
    }
    
    /**
     * 设置不是人脸及不是他的菜单可显示性
     * @param bShow true:显示 false:隐藏
     */
    public void showFaceExclude(boolean bShow) {
        // First call inflates the bar at the bottom of the gallery root and shows it whatever
        // bShow is; later calls set visibility from bShow.
        if (mVgFaceExclude != null) {
            final int visibility = bShow ? View.VISIBLE : View.GONE;
            mVgFaceExclude.setVisibility(visibility);
        } else {
            mVgFaceExclude = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.sg_face_exclude, null);
            SCGUtils.setSCGTypeface(mVgFaceExclude);
            LayoutParams lpVg = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lpVg.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mViewGroupGallery.addView(mVgFaceExclude, lpVg);

            mVgFaceExclude.setVisibility(View.VISIBLE);

            final int nCnt = mVgFaceExclude.getChildCount();
            for (int i=0; i < nCnt; i++) {
                // Its buttons report to onClick, which handles btnNotTa, btnNotFace and btnSetAs.
                mVgFaceExclude.getChildAt(i).setOnClickListener(this);
            }
        }
    }
    
    /**
     * 进入选择模式
     * @param nImgId 图片id
     */
    public void enterSelectionMode(int nImgId) {
        showFaceExclude(true);
        
        // Not-him and set-as show only when the image already has a face name; not-face always
        // shows.
        if (FaceDataSrv.getInstance().hasFaceName(nImgId)) {
            mVgFaceExclude.findViewById(R.id.btnNotTa).setVisibility(View.VISIBLE);
            mVgFaceExclude.findViewById(R.id.btnSetAs).setVisibility(View.VISIBLE);
        } else {
            mVgFaceExclude.findViewById(R.id.btnNotTa).setVisibility(View.GONE);
            mVgFaceExclude.findViewById(R.id.btnSetAs).setVisibility(View.GONE);
        }

        mVgFaceExclude.findViewById(R.id.btnNotFace).setVisibility(View.VISIBLE);
    }
    
    /**
     * 离开选择模式
     */
    public void leaveSelectionMode() {
        showFaceExclude(false);
    }
    
    /**
     * 更新当前选中状态
     * @param nImgId 图片id
     * @param arrSelected 选中id
     */
    public void updateSelectionStatus(int nImgId, SparseIntArray arrSelected) {
        // For a named face, set-as shows only with exactly one item selected, and an empty
        // selection leaves selection mode; the bar must already exist from showFaceExclude.
        if (!FaceDataSrv.getInstance().hasFaceName(nImgId)) {
            mVgFaceExclude.findViewById(R.id.btnSetAs).setVisibility(View.GONE);
        } else {
            final int size = arrSelected.size();
            if (size == 1) { //仅选中一个时才显示
                mVgFaceExclude.findViewById(R.id.btnSetAs).setVisibility(View.VISIBLE);
            } else if (size > 1) { //选中为大于1时不存在设置按钮
                mVgFaceExclude.findViewById(R.id.btnSetAs).setVisibility(View.GONE);
            } else if (size == 0) {
                leaveSelectionMode();
            }
        }
    }

    /**
     * In animations keep their end state; out animations do not, and the views they play on are
     * set GONE in the same call.
     */
    public void initUpDownAnimation() {
        mTopInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.top_to_down_in);
        mTopInAnimation.setFillAfter(true);
        mTopOutAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.down_to_top_out);
        mTopOutAnimation.setFillAfter(false);
        mBottomInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.down_to_top_in);
        mBottomInAnimation.setFillAfter(true);
        mBottomOutAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.top_to_down_out);
        mBottomOutAnimation.setFillAfter(false);
    }

    public void hideRightMenu() {
        // Only hides; the right-menu button is what shows the group again.
        if (mMenuGroupCur != null) {
            int nVisibility = mMenuGroupCur.getVisibility();
            if (nVisibility == View.VISIBLE) {
                mMenuGroupCur.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化菜单
     */
    private void initMenu() {
        // Inflates the category menu into the gallery root between the tabs and bottom menu,
        // aligned right, and wires the local and wall groups; with a weibo list it also adds one
        // button per weibo group. An exception is logged and ends the setup where it happened.
        try {
            if(mViewGroupGallery == null) {
                mViewGroupGallery = (ViewGroup) mActivity.findViewById(R.id.gallery_root);
            }

            View vMenu = null;
            try {
                vMenu = LayoutInflater.from(this).inflate(R.layout.left_menu_group, null);
            } catch (Exception e) {
                Utils.TangjrLogEx("inflate left_menu_group.xml error: %s", e.getLocalizedMessage());
                e.printStackTrace();
            }

            if(vMenu != null) {
                LayoutParams lpMenu = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lpMenu.addRule(RelativeLayout.ABOVE, R.id.llMenu);
                lpMenu.addRule(RelativeLayout.BELOW, R.id.llCategory);
                lpMenu.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mViewGroupGallery.addView(vMenu, lpMenu);
                mAllMenuGroup = (RelativeLayout) vMenu;

                //菜单可点击事件
                RelativeLayout rlMenuGroup = (RelativeLayout) vMenu.findViewById(R.id.rlLocal);
                int nCnt = rlMenuGroup.getChildCount();
                for (int i=0; i < nCnt; i++) {
                    rlMenuGroup.getChildAt(i).setOnClickListener(menuItemOnClickListener);
                }

                //菜单可点击事件
                RelativeLayout rlMenuGroup1 = (RelativeLayout) vMenu.findViewById(R.id.rlGalleryWall);
                nCnt = rlMenuGroup1.getChildCount();
                for (int i=0; i < nCnt; i++) {
                    rlMenuGroup1.getChildAt(i).setOnClickListener(menuItemOnClickListener);
                }

                int nPage = ((GalleryApp) getApplication()).getDefaultPage();

                // A page number 0 to 3 here, which initMenuItem accepts alongside item ids.
                initMenuItem(nPage);

                if (mWeiboList != null) {
                    RelativeLayout rlMenuGroup2 = (RelativeLayout) vMenu.findViewById(R.id.rlWeibo);
                    ArrayList<GroupInfo> groups = mWeiboList.getGroupList();

                    if (groups != null) {
                        for (int i = 0; i < groups.size(); i++) {
                            Button btn = new Button(this);
                            // Ids 1, 2, ... stack the buttons: button 0 sits above btnAllMenu, and
                            // button i above the view with id i, which is button i-1.
                            btn.setId(1 + i);
                            btn.setBackgroundResource(R.drawable.btn_bg_menu);
                            btn.setTextSize(8);
                            btn.setText(groups.get(i).getName());
                            LayoutParams lp = new LayoutParams(80, 48);
                            if (i == 0) {
                                lp.addRule(RelativeLayout.ABOVE, R.id.btnAllMenu);
                            } else {
                                lp.addRule(RelativeLayout.ABOVE, i);
                            }
                            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            rlMenuGroup2.addView(btn, lp);
                        }
                    }

                    //菜单可点击事件
                    nCnt = rlMenuGroup2.getChildCount();
                    Log.i("AbstractGalleryActivity", "group count=" + nCnt);
                    // Every child, including the group buttons just added, shares
                    // menuItemOnClickListener.
                    for (int i = 0; i < nCnt; i++) {
                        rlMenuGroup2.getChildAt(i).setOnClickListener(menuItemOnClickListener);
                    }
                }

                SCGUtils.setSCGTypeface(mViewGroupGallery);
            }
        } catch (Exception e) {
            Utils.TangjrLogEx("initMenu error: %s", e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Accepts a page number or an item id: 0 or rlTimeGroup, 1 or rlFaceGroup, 2 or
     * rlLandscapeGroup, 3 or rlFolderGroup. It highlights that item's icon and text, sets the
     * right-menu icon and, for face and landscape, mViewTab; any other value changes nothing.
     */
    private void initMenuItem(int selectId) {
        RelativeLayout rlMenuGroup = (RelativeLayout) mAllMenuGroup.findViewById(R.id.rlLocal);

        final ImageView imgTime = (ImageView)rlMenuGroup.findViewById(R.id.imgItemTime);
        final ImageView imgFace = (ImageView)rlMenuGroup.findViewById(R.id.imgItemFace);
        final ImageView imgLandscapte =(ImageView) rlMenuGroup.findViewById(R.id.imgItemLandscape);
        final ImageView imgFolder = (ImageView)rlMenuGroup.findViewById(R.id.imgItemFolder);

        final TextView textTime = (TextView)rlMenuGroup.findViewById(R.id.textItemTime);
        final TextView textFace = (TextView)rlMenuGroup.findViewById(R.id.textItemFace);
        final TextView textLandscapte = (TextView)rlMenuGroup.findViewById(R.id.textItemLandscape);
        final TextView textFolder = (TextView)rlMenuGroup.findViewById(R.id.textItemFolder);
        ColorStateList textColor = getResources().getColorStateList(R.drawable.right_menu_group_text_selector);
        ColorStateList textSelectedColor = getResources().getColorStateList(R.drawable.right_menu_group_text_selected_selector);

        switch (selectId) {
            case 0:
            case R.id.rlTimeGroup:
                imgTime.setImageResource(R.drawable.photo_ic_time_selected_selector);
                imgFace.setImageResource(R.drawable.photo_ic_people_selector);
                imgLandscapte.setImageResource(R.drawable.photo_ic_scenery_selector);
                imgFolder.setImageResource(R.drawable.photo_ic_folder_selector);

                textTime.setTextColor(textSelectedColor);
                textFace.setTextColor(textColor);
                textLandscapte.setTextColor(textColor);
                textFolder.setTextColor(textColor);
                mRightMenuButton.setImageResource(R.drawable.photo_ic_time_right_menu_selector);
                break;

            case 1:
            case R.id.rlFaceGroup:
                //点亮面部的入口
                //设置正在浏览的界面
                mViewTab = VIEW_TAB_PORTRAIT;

                imgTime.setImageResource(R.drawable.photo_ic_time_selector);
                imgFace.setImageResource(R.drawable.photo_ic_people_selected_selector);
                imgLandscapte.setImageResource(R.drawable.photo_ic_scenery_selector);
                imgFolder.setImageResource(R.drawable.photo_ic_folder_selector);

                textTime.setTextColor(textColor);
                textFace.setTextColor(textSelectedColor);
                textLandscapte.setTextColor(textColor);
                textFolder.setTextColor(textColor);
                mRightMenuButton.setImageResource(R.drawable.photo_ic_people_right_menu_selector);
                break;

            case 2:
            case R.id.rlLandscapeGroup:
                //点亮风景的入口
                //设置正在浏览的界面
                mViewTab = VIEW_TAB_LANDSCAPE;

                imgTime.setImageResource(R.drawable.photo_ic_time_selector);
                imgFace.setImageResource(R.drawable.photo_ic_people_selector);
                imgLandscapte.setImageResource(R.drawable.photo_ic_scenery_selected_selector);
                imgFolder.setImageResource(R.drawable.photo_ic_folder_selector);

                textTime.setTextColor(textColor);
                textFace.setTextColor(textColor);
                textLandscapte.setTextColor(textSelectedColor);
                textFolder.setTextColor(textColor);
                mRightMenuButton.setImageResource(R.drawable.photo_ic_scenery_right_menu_selector);
                break;
            case 3:
            case R.id.rlFolderGroup:
                imgTime.setImageResource(R.drawable.photo_ic_time_selector);
                imgFace.setImageResource(R.drawable.photo_ic_people_selector);
                imgLandscapte.setImageResource(R.drawable.photo_ic_scenery_selector);
                imgFolder.setImageResource(R.drawable.photo_ic_folder_selected_selector);

                textTime.setTextColor(textColor);
                textFace.setTextColor(textColor);
                textLandscapte.setTextColor(textColor);
                textFolder.setTextColor(textSelectedColor);
                mRightMenuButton.setImageResource(R.drawable.photo_ic_folder_right_menu_selector);
                break;

            default:
                break;
        }
    }

    /**
     * Shows only the clicked tab's marker image; the album tab resumes the state manager, the
     * weibo tab pauses it and the wall tab does neither. Then the category menu and left panel
     * close.
     */
    private void updateHiLightStatus(View vClicked) {
        switch (vClicked.getId()) {
            case R.id.rlLocal:
                mVgLocal.findViewById(R.id.imgLocal).setVisibility(View.VISIBLE);
                mVgWeibo.findViewById(R.id.imgWeibo).setVisibility(View.INVISIBLE);
                mVgGallery.findViewById(R.id.imgGalleryWall).setVisibility(View.INVISIBLE);
                getStateManager().resume();
                break;
            case R.id.rlWeibo:
                getStateManager().pause();
                mVgLocal.findViewById(R.id.imgLocal).setVisibility(View.INVISIBLE);
                mVgWeibo.findViewById(R.id.imgWeibo).setVisibility(View.VISIBLE);
                mVgGallery.findViewById(R.id.imgGalleryWall).setVisibility(View.INVISIBLE);
                break;
            case R.id.rlGalleryWall:
                mVgLocal.findViewById(R.id.imgLocal).setVisibility(View.INVISIBLE);
                mVgWeibo.findViewById(R.id.imgWeibo).setVisibility(View.INVISIBLE);
                mVgGallery.findViewById(R.id.imgGalleryWall).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        if (mMenuGroupCur != null) {
            mMenuGroupCur.setVisibility(View.GONE);
        }

        closeLeftPanel(true);
    }

    /**
     * 获得AlbumPageFace中的相册内Head
     * @return AlbumPageFace::mAlbumPageFaceHead
     */
    public int getAlbumPageFaceHead() {
        int albumPageFaceHead;

        //首先从相册页面获取
        AlbumPageFace apf = (AlbumPageFace) getStateManager().findActivityInst(AlbumPageFace.class);
        if (apf != null) {
            albumPageFaceHead = apf.getAlbumPageFaceHead();
        } else {
            //否则，再次从相册集页面获取
            AlbumSetPageFace aspf = (AlbumSetPageFace) getStateManager().findActivityInst(AlbumSetPageFace.class);
            //如果这两种情况都取不到，则返回0
            albumPageFaceHead = (aspf != null) ? aspf.getHeadImgId() : 0;
        }

        return albumPageFaceHead;
    }

    /**
     * 设置新的头像ID
     * @param nNewHeadId 新头像ID
     */
    public void setAlbumPageFaceHead(int nNewHeadId) {
        // Every open face page gets the new head id, the person album and the group list alike.
        AlbumPageFace apf = (AlbumPageFace) getStateManager().findActivityInst(AlbumPageFace.class);
        if (apf != null) {
            apf.setAlbumPageFaceHead(nNewHeadId);
        }

        AlbumSetPageFace aspf = (AlbumSetPageFace) getStateManager().findActivityInst(AlbumSetPageFace.class);
        if (aspf != null) {
            aspf.setHeadImgId(nNewHeadId);
        }
     }

    /**
     * 设置头像数目和图片数目
     * @param nTotalFace 头像数目
     * @param nFavorite 图片数目
     */
    public void setFaceCount(int nTotalFace, int nFavorite) {
        // Counts go only to an open FaceSetPage.
        FaceSetPage fsp = (FaceSetPage) getStateManager().findActivityInst(FaceSetPage.class);
        if (fsp != null) {
            fsp.setFaceCount(nTotalFace, nFavorite);
        }
    }    

    /**
     * Shows the GL view and hides both progress views; hiding builds each view first if it does
     * not exist yet.
     */
    private void showNormal() {
        if (mGLRootView.getVisibility() != View.VISIBLE) {
            mGLRootView.setVisibility(View.VISIBLE);
        }

        mHandlerFaceDetect.ShowProgress(false);
        mHandlerFaceDetect.ShowProgressSingle(false);
    }


    /**
     * Stores the login flag, refreshes the person center, shows the weibo tab when enabled, closes
     * the panel and sets mTabCur to the album tab without changing any view.
     */
    @Override
    public void onAuthPass() {
        //save has login
        GallerySettingPreferences.getInstance(getApplication()).storeHasLogin(true);

        // 如果登陆状态改变，应该刷新个人中心
        showUserInfo();

        if (GalleryConfig.getInstance().isWeiboSupported()) {
            mVgWeibo.setVisibility(View.VISIBLE);
        }

        closeLeftPanel(true);
        mTabCur = TAB_INDEX_ALBUM;
    }
    @Override
    public void onObtainUserInfo(UserInfo userInfo) {
        //save userinfo
        GallerySettingPreferences.getInstance(getApplication()).storeUserInfo(userInfo);
    }

    @Override
    public void onLogoff() {
        //set has login false
        GallerySettingPreferences.getInstance(getApplication()).storeHasLogin(false);
        // Both the login flag and the stored user info are cleared, so showUserInfo falls back to
        // the unlogin layout where that applies.
        GallerySettingPreferences.getInstance(getApplication()).clearUserInfo();

        mVgWeibo.setVisibility(View.GONE);
        if (mWeiboList != null) {
            mWeiboList.setVisibility(View.GONE);
        }

        // Returns to the album tab as a tap on it would.
        mGLRootView.setVisibility(View.VISIBLE);
        mGLRootView.requestRender(); 

        mTabCur = TAB_INDEX_ALBUM;

        if (mViewGroupBottomMenu.getVisibility() != View.VISIBLE) {
            mViewGroupBottomMenu.setVisibility(View.VISIBLE);
        }

        //高亮
        updateHiLightStatus(mVgLocal);
    }

    public void setPhotoEditorActionBar(PhotoEditorActionBar photoEditorActionBar) {
        mPhotoEditorActionBar = photoEditorActionBar;
    }

    public PhotoEditorActionBar getPhotoEditorActionBar() {
        return mPhotoEditorActionBar;
    }

    /**
     * Closes an open left panel first; otherwise the weibo list may take the press, and if not,
     * the top page handles it under the render lock. With default page 1 or 2 and an empty stack
     * afterwards, two presses within the reset time of mRunnableExit are needed to exit.
     */
    @Override
    public void onBackPressed() {
        if(mLeftPanelLayout!=null&&mLeftPanelLayout.isPanleShow()){
            mLeftPanelLayout.toggleOffPanle();
        }else {
            //return true if executed backoperation in weibo.
            if(mWeiboList != null){
                boolean result=mWeiboList.updateDisplayType();
                Log.i("AbstractGalleryActivity", "result="+result);
                if(result){
                    return;
                }
            }
            GLRoot root = getGLRoot();
            root.lockRenderThread();
            try {
                getStateManager().onBackPressed();
            } finally {
                root.unlockRenderThread();
            }

            // Each press starts a thread that zeroes the count after 2000 ms: presses at 0 s and 1
            // s finish, while presses at 0 s and 3 s only toast twice.
            int nPage = ((GalleryApp) getApplication()).getDefaultPage();
            if ((nPage == 2 || nPage == 1)   //如果是启动到人像或风景界面，不能直接退出
                    && getStateManager().isEmpty()) {
                mExitCnt++;
                if (mExitCnt >= 2) {
                    finish();
                } else {
                    Toast.makeText(this, getString(R.string.sExitCounterText), Toast.LENGTH_SHORT).show();
                }
                Thread td = new Thread(mRunnableExit);
                td.start();
            }
        }
    }

    /**
     * Written on the main thread and by the reset thread of mRunnableExit.
     */
    private int mExitCnt = 0;

    /**
     * 2秒后重置退出计数，需在此时间内连续按两次返回才退出
     */
    private Runnable mRunnableExit = new Runnable() {
        @Override
        public void run() {
            Thread.currentThread().setName(this.getClass().getName() + "RunnableExit pool");
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
            }

            mExitCnt = 0;
        }
    };

    @Override
    public GalleryActionBar getGalleryActionBar() {
        // Created on first use and kept for the activity's life.
        if (mActionBar == null) {
            mActionBar = new GalleryActionBar(this);
        }
        
        return mActionBar;
    }
    
    /**
     * Menu.FIRST ("End session") ends the weibo session on the server and logs out. The item is
     * still passed to the state manager under the render lock.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case Menu.FIRST:
        {
        	if(mWeiboList != null ) {
                // The server logout result is ignored; the local logout follows immediately.
                new SinaWeiboFacade(this).logoutSinaWeibo(new SinaWeiboFacade.ScgLogoutListener() {
                    public void logoutResult(boolean isSuccess) {
                    }
                });
                mWeiboList.logout();
            }
        }
            break;
        }

        // Every item, Menu.FIRST included, then goes to the state manager, whose answer is
        // returned.
        GLRoot root = getGLRoot();
        root.lockRenderThread();
        try {
            return getStateManager().itemSelected(item);
        } finally {
            root.unlockRenderThread();
        }
    }
    
    protected void disableToggleStatusBar() {
        mDisableToggleStatusBar = true;
    }
    
    private void toggleStatusBarByOrientation() {
        if (mDisableToggleStatusBar) {
            return;
        }
    }

    @Override
    public TransitionStore getTransitionStore() {
        return mTransitionStore;
    }

    public ViewGroup getParentView() {
        // The gallery root in gallery mode, else R.id.root; null when neither exists.
        ViewGroup parent = (RelativeLayout)findViewById(R.id.gallery_root);
        if (parent == null) {
            parent = (FrameLayout)findViewById(R.id.root);
        }
        return parent;
    }

    protected void setGalleryFlag() {
        mGLRootView.setGalleryFlag();
    }


}
