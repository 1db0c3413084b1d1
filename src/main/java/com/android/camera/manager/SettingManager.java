/*
 * Drives the camera's settings UI from the Camera activity. It covers a tabbed settings pager
 * built from three groups of setting keys, an expandable settings list, a row of mode buttons
 * (flash, camera switch, picture size) with one shared basic-setting popup, and an effects
 * shortcut popup with seek bars. Clicks on user shortcuts and mode buttons come here, and the
 * static CURRET_WINDOW records which mode popup is open so a second click closes it. Hiding the
 * pager container or the mode popup posts a delayed message to the main-thread handler that
 * detaches the view after 3000 ms, and showing either one again cancels that message. Setting
 * changes go back to the activity through onSharedPreferenceChanged, after which the pages reload
 * or the mode icons are redrawn.
 */
package com.android.camera.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.camera.Camera;
import com.android.camera.CameraSettings;
import com.android.camera.ComboPreferences;
import com.android.camera.IconListPreference;
import com.android.camera.PreferenceGroup;
import com.android.camera.Util;
import com.android.camera.editShortcuts.CameraUsersShortcutsView;
import com.lenovo.scg.camera.modemanager.ShortcutInfo;
import com.android.camera.editShortcuts.UserShortcutView;
import com.android.camera.ui.EffectSettingPopupModify;
import com.android.camera.ui.ModeBasicSettingPopup;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as click listener for the mode buttons, listener for setting lists, tab changes and
 * the mode popup, and preference-ready listener for the activity.
 */
public class SettingManager extends ViewManager implements
        View.OnClickListener, SettingListLayout.Listener,
        Camera.OnPreferenceReadyListener, TabHost.OnTabChangeListener, ModeBasicSettingPopup.Listener {
    private static final String TAG = "SettingManager";
    private static final boolean LOG = true;
    /**
     * Layer index passed to inflate and removeView for the settings container and its pages, so
     * removal targets the same layer the views were inflated into.
     */
    private static final int SETTING_PAGE_LAYER = 1;
    private static final String TAB_INDICATOR_KEY_COMMON = "common";
    private static final String TAB_INDICATOR_KEY_EXTEND = "extend";
    private static final String TAB_INDICATOR_KEY_OTHER = "other";
    // Handle messages in Main Thread.
    private static final int MSG_REMOVE_SETTING = 0;
    /**
     * What identifies the delayed detach of the mode basic-setting popup; MSG_REMOVE_SETTING does
     * the same for the settings container.
     */
    private static final int MSG_REMOVE_MODE_BASIC_SETTING = 2;
    /**
     * Hidden views stay attached this long, so reopening within 3 seconds reuses the attached view
     * instead of re-adding it.
     */
    private static final int DELAY_MSG_REMOVE_SETTING_MS = 3000;
    private ViewGroup mSettingLayout;
    private ViewPager mPager;
    /**
     * One page per tab, in the same order the tabs are added, so a tab index is also a page index
     * for the adapter.
     */
    private List<SettingListLayout> mPageViews = new ArrayList<SettingListLayout>();
    /**
     * True from showSetting until hideSetting, and gates collapse and page reloads in onRefresh.
     */
    private boolean mShowingContainer;
    private TabHost mTabHost;
    private MyPagerAdapter mAdapter;
    private Camera mContext;
    public EffectSettingPopupModify mEffectSettingShortcut;
    public ExpandableSettingListLayout mExpandableSettingListLayout;
    //mode setting 
    private ViewGroup mModeSettingLayout;
    private RotateImageView mModeFlash;
    private RotateImageView mModeCameraId;
    private RotateImageView mModePicSize;
    private ModeBasicSettingPopup mModeBasicSettingPopup;
    private Animation mFadeIn;
    private Animation mFadeOut;
    final private int FLASH = 0;
    final private int CAMERAID = 1;
    final private int PICSIZE = 2;
    /**
     * Holds FLASH, PICSIZE or -1 for no open mode popup; it is static, so it is shared by every
     * instance and reset in onRelease and hideModeBasicSetting.
     */
    static int CURRET_WINDOW = -1;
    
    /**
     * Indices passed to setSeekBar on the effects popup in initSeekBarShortcut.
     */
    private static final int BRIGHTNESS = 0;
    private static final int CONTRAST = 1;
    private static final int SATURATION = 2;
    private static final int SHARPNESS = 3;

    /**
     * Registering here makes onPreferenceReady drop the cached pager so it is built against the
     * new preference group.
     */
    public SettingManager(Camera context) {
        super(context);
        mContext = context;
        context.addOnPreferenceReadyListener(this);
    }

    @Override
    protected View getView() {
        // The mode button row is looked up in the activity, not in the inflated indicator, and it
        // starts hidden until showModeSetting.
        View view = inflate(R.layout.setting_indicator);
        mModeSettingLayout = (ViewGroup) mContext.findViewById(R.id.mode_layout_id);
        mModeFlash = (RotateImageView) mModeSettingLayout.findViewById(R.id.mode_flash);
        mModeCameraId = (RotateImageView) mModeSettingLayout.findViewById(R.id.mode_camera_id);
        mModePicSize = (RotateImageView) mModeSettingLayout.findViewById(R.id.mode_pic_size);
        mModeFlash.setOnClickListener(this);
        mModeCameraId.setOnClickListener(this);
        mModePicSize.setOnClickListener(this);
        mModeSettingLayout.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        if (null != mModeFlash) {
            mModeFlash.setOnClickListener(null);
            mModeFlash = null;
        }
        
        if (null != mModeCameraId) {
            mModeCameraId.setOnClickListener(null);
            mModeCameraId = null;
        }
        
        if (null != mModePicSize) {
            mModePicSize.setOnClickListener(null);
            mModePicSize = null;
        }
        CURRET_WINDOW = -1;
        releaseSettingResource();
    }

    /**
     * Runs only when the container was built, in which case mPager was set in the same step;
     * nulling mSettingLayout lets initializeSettings build it again.
     */
    public void releaseSettingResource() {
        // Release memory
        if (mSettingLayout != null) {
            mPageViews.clear();
            mPager.removeAllViews();
            mPager = null;
            mAdapter = null;
            mSettingLayout = null;
        }
    }
    
    @Override
    public void hide() {
        collapse(true);
        super.hide();
    }

    @Override
    public void onClick(View view){
        if (view == mModeFlash){
            if (!isSetDrawableAlpha((RotateImageView)view, "pref_camera_flashmode_key")){
                IconListPreference preference = (IconListPreference) mContext.getPreferenceGroup().findPreference("pref_camera_flashmode_key");
                if (CURRET_WINDOW != FLASH) {
                    showModeBasicSetting(preference);
                    CURRET_WINDOW = FLASH ;
                } else {
                   hideModeBasicSetting();
                }
            }
        }else if(view == mModeCameraId){
            // The camera-switch button opens no popup and switches the preview directly.
            if (!isSetDrawableAlpha((RotateImageView)view, "pref_camera_id_key")) {
                mContext.changeCameraPreview();
            }
        }else if(view == mModePicSize){
            if (!isSetDrawableAlpha((RotateImageView)view, "pref_camera_picturesize_key")) {
                IconListPreference preference = (IconListPreference) mContext.getPreferenceGroup().findPreference("pref_camera_picturesize_key");
                if (CURRET_WINDOW != PICSIZE) {
                    showModeBasicSetting(preference);
                    CURRET_WINDOW = PICSIZE ;
                } else {
                    hideModeBasicSetting();
                }
            }
        }
    }

    protected void initializePopup(int width) {
    }
    
    /**
     * Maps 1 to 4 onto popup layouts; any other value, such as 0 or 5, falls back to the same
     * layout as 2.
     */
    public int getResource(int width) {

        int layoutResourceId = R.layout.basic_setting_popup_modify;
        if (width == 1) {
            layoutResourceId = R.layout.basic_setting_popup_center_left;
        } else if (width == 2) {
            layoutResourceId = R.layout.basic_setting_popup_modify;
        } else if (width == 3) {
            layoutResourceId = R.layout.basic_setting_popup_center_reight;
        } else if (width == 4) {
            layoutResourceId = R.layout.basic_setting_popup_reight;
        }

        return layoutResourceId;
    }

    // ////////////////////////////////////////////////////////////////////////
    // ViewPagerAdapter
    // ////////////////////////////////////////////////////////////////////////
    private class MyPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * The adapter's pages are the SettingListLayout views themselves, and it also serves as
         * the pager's page-change listener.
         */
        @Override
        public int getCount() {
            return mPageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Page objects are the views returned by instantiateItem, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        /**
         * Removes the page stored at that position, which relies on mPageViews staying in step
         * with getCount.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            if (LOG)
                Log.v(TAG, "destroyItem(" + position + ")");
            ((ViewPager) container).removeView(mPageViews.get(position));
        }

        /**
         * Adds the page view to the pager at child index 0 and returns the same view as the page
         * key.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            if (LOG)
                Log.v(TAG, "instantiateItem(" + position + ")");
            ((ViewPager) container).addView(mPageViews.get(position), 0);
            return mPageViews.get(position);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * No pager state is saved, so the current page is not restored after the pager is rebuilt.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {

            // Every scroll callback collapses expanded rows in all pages, so a row cannot stay
            // open while swiping.
            collapseChild(true);
        }

        /**
         * Moves the tab highlight to the selected page; onTabChanged does the reverse, keeping
         * tabs and pages in step from either side.
         */
        @Override
        public void onPageSelected(int position) {
            highlightCurrentSetting(position);
            collapseChild(true);
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    // TabHost
    // ////////////////////////////////////////////////////////////////////////
    @Override
    public void onTabChanged(String tabId) {
        if (LOG)
            Log.v(TAG, "onTabChanged(" + tabId + ")");

        // Tab index is used as page index because initializeSettings adds each tab and its page in
        // the same loop.
        if (mTabHost != null) {
            mPager.setCurrentItem(mTabHost.getCurrentTab());
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    // Collapse/Expand
    // ////////////////////////////////////////////////////////////////////////
    @Override
    public boolean collapse(boolean animation) {
        // Returns true whenever the container is showing. The container is hidden only when
        // collapseChild reports false: with animation true it collapses every page's rows and
        // returns false, so the container also hides. With animation false it stops at the first
        // page that had something to collapse, and the container stays open.
        boolean ret = false;
        if (mShowingContainer) {
            if (collapseChild(animation) == false) {
                hideSetting();
                mContext.showAllScreen();
            }
            ret = true;
        }

        if (LOG)
            Log.v(TAG, "collapse(" + animation + ") return " + ret);
        return ret;
    }

    // ////////////////////////////////////////////////////////////////////////
    // Setting
    // ////////////////////////////////////////////////////////////////////////
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.v(TAG, "handleMessage(" + msg + ")");

            switch (msg.what) {
                case MSG_REMOVE_SETTING:
                    if ( null == mSettingLayout || null == mSettingLayout.getParent()) {
                        return;
                    }
                    getContext().removeView(mSettingLayout, SETTING_PAGE_LAYER);
                    break;
                case MSG_REMOVE_MODE_BASIC_SETTING:
                    if (null == mModeBasicSettingPopup || null == mModeBasicSettingPopup.getParent()) {
                        return;
                    }
                    // Layer -1 matches the addView call in showModeBasicSetting.
                    getContext().removeView(mModeBasicSettingPopup, -1);
                    break;
            }
        }
    };

    /**
     * Returns true only when animation is false and some page actually collapsed a child; in that
     * case the loop stops there and later pages are left as they are.
     */
    private boolean collapseChild(boolean animation) {
        boolean ret = false;
        for (int i = 0, count = mPageViews.size();i < count; i++) {
            SettingListLayout view = mPageViews.get(i);
            if (view != null) {
                if (view.collapseChild() == true
                        && animation == false) {
                    ret = true;
                    break;
                }
            }
        }

        if (LOG)
            Log.v(TAG, "collapseChild(" + animation + ") return " + ret);
        return ret;
    }

    /**
     * Acts as a toggle: it opens the settings with all other screens cleared except the shortcuts,
     * or collapses them if already showing.
     */
    public void showTab() {
        if (!mShowingContainer) {
            mContext.clearAllScreenExceptShortcut();
            showSetting();
        } else {

            collapse(true);
        }
    }

    private void showSetting() {
        Log.v(TAG, "showSetting() mShowingContainer=" + mShowingContainer);
        if (!mShowingContainer) {
            // Cancels a pending detach so a container hidden less than 3 seconds ago is not
            // removed while it is being shown again.
            mMainHandler.removeMessages(MSG_REMOVE_SETTING);
            mShowingContainer = true;
            showExpandableSetting();
        }
        setChildrenClickable(true);
    }

    /**
     * The expandable list is created once, and every call makes it visible, re-initializes it and
     * hides the user shortcuts.
     */
    public void showExpandableSetting() {
        initExpandableSettingListLayoutPopup();
        mExpandableSettingListLayout.setVisibility(View.VISIBLE);
        mExpandableSettingListLayout.init();
        // Passing false hides all user shortcuts except the "more" one, which stays to toggle the
        // settings.
        updateUserShortcutView(false);
    }

    /**
     * Only starts the list's hide animation when it is visible; what happens to its visibility
     * afterwards is up to the list.
     */
    public void hideExpandableSetting() {
        if (mExpandableSettingListLayout != null
                && mExpandableSettingListLayout.getVisibility() == View.VISIBLE) {
            mExpandableSettingListLayout.hideAnimation();
        }
    }

    /**
     * Every child of the shortcuts view is cast to UserShortcutView, so that view must hold only
     * such children. Children without info, and the "more" shortcut, keep their visibility.
     */
    public void updateUserShortcutView(boolean bShow) {
        CameraUsersShortcutsView mUsersShortcutsView = mContext.getUsersShortcutsView();
        if (null != mUsersShortcutsView) {
            int count = mUsersShortcutsView.getChildCount();
            for (int i=0; i<count; i++){
                UserShortcutView child = (UserShortcutView)mUsersShortcutsView.getChildAt(i);
                ShortcutInfo shortInfo = child.getInfo();
                // The "more" shortcut stays visible because it is what toggles the settings pager.
                if (null != shortInfo && !shortInfo.getPreferenceKey().equals("pref_camera_more_key")){
                    child.setVisibility(bShow?View.VISIBLE:View.GONE);
                }
            }
        }
    }

    public void showModeSetting() {
        initModeSettings();
        // onSettingChanged inside initModeSettings already redrew the icons; this second pass
        // redraws them after the orientation is set.
        updateModeShortcutImage();
        mModeSettingLayout.setVisibility(View.VISIBLE);
        startFadeInAnimation(mModeSettingLayout);
    }

    /**
     * Cancels any pending detach first, so a popup hidden moments ago is reused. It is added to
     * layer -1 only when it has no parent.
     */
    public void showModeBasicSetting(IconListPreference preference) {
        mMainHandler.removeMessages(MSG_REMOVE_MODE_BASIC_SETTING);
        initModeBasicSettings(preference);
        mModeBasicSettingPopup.setVisibility(View.VISIBLE);
        if (mModeBasicSettingPopup.getParent() == null) {
            getContext().addView(mModeBasicSettingPopup, -1);
        }
        startFadeInAnimation(mModeBasicSettingPopup);
    }

    public void initModeSettings() {
        Util.setOrientation(mModeSettingLayout, getOrientation(), false);
        onSettingChanged();
    }

    /**
     * The popup is inflated once and reused; its listener and preference are set again on each
     * call, so it always shows the preference just clicked.
     */
    private void initModeBasicSettings(IconListPreference preference) {
        if (mModeBasicSettingPopup == null) {
            mModeBasicSettingPopup = (ModeBasicSettingPopup) getContext().inflate(R.layout.mode_basic_setting_popup, -1);
        }
        mModeBasicSettingPopup.setSettingChangedListener(this);
        mModeBasicSettingPopup.initialize(preference);
        Util.setOrientation(mModeBasicSettingPopup, getOrientation(), false);

    }

    /**
     * Builds the tabbed pager only once, and only when the activity has a preference group. The
     * orientation step at the end runs on every call.
     */
    private void initializeSettings() {
        PreferenceGroup preferenceGroup = getContext().getPreferenceGroup();
        // Make sure we only create one setting popup
        if (mSettingLayout == null && preferenceGroup != null) {
            // Tabs are built from three Holders (common, extend, other), each carrying the setting
            // keys, titles, icons, front/back and scene arrays that SettingChecker supplies for
            // that tab.
            Log.d(TAG, "initializeSettings ");
            mSettingLayout = (ViewGroup) getContext().inflate(R.layout.setting_container,
                    SETTING_PAGE_LAYER);
            mTabHost = (TabHost) mSettingLayout.findViewById(R.id.tab_title);
            mTabHost.setup();

            // Create and add titles
            List<Holder> holder = new ArrayList<Holder>();
            holder.add(new Holder(TAB_INDICATOR_KEY_COMMON, R.string.tab_title_common,
            		SettingChecker.SETTING_GROUP_COMMON_FOR_TAB, 
            		SettingChecker.SETTING_GROUP_COMMON_TITLE_FOR_TAB, 
            		SettingChecker.SETTING_GROUP_COMMON_IMAGE_FOR_TAB,
                    SettingChecker.SETTING_GROUP_COMMON_FOR_TAB_FRONT_OR_BACK,
                    SettingChecker.SETTING_GROUP_COMMON_FOR_TAB_SCENE));
            holder.add(new Holder(TAB_INDICATOR_KEY_EXTEND, R.string.tab_title_extend,
            		SettingChecker.SETTING_GROUP_EXTEND_FOR_TAB, 
            		SettingChecker.SETTING_GROUP_EXTEND_TITLE_FOR_TAB, 
            		SettingChecker.SETTING_GROUP_EXTEND_IMAGE_FOR_TAB, 
                    SettingChecker.SETTING_GROUP_EXTEND_FOR_TAB_FRONT_OR_BACK,
                    SettingChecker.SETTING_GROUP_EXTEND_FOR_TAB_SCENE));
            holder.add(new Holder(TAB_INDICATOR_KEY_OTHER, R.string.tab_title_other,
            		SettingChecker.SETTING_GROUP_OTHER_FOR_TAB, 
            		SettingChecker.SETTING_GROUP_OTHER_TITLE_FOR_TAB, 
            		SettingChecker.SETTING_GROUP_OTHER_IMAGE_FOR_TAB, 
                    SettingChecker.SETTING_GROUP_OTHER_FOR_TAB_FRONT_OR_BACK,
                    SettingChecker.SETTING_GROUP_OTHER_FOR_TAB_SCENE));
            int count = holder.size();
            // Cleared so page indices start at 0 and match the tab indices added in the loop
            // below.
            mPageViews.clear();
            for (int i = 0; i < count; i++) {
                Holder p = holder.get(i);
                SettingListLayout pageView = (SettingListLayout) getContext().inflate(
                        R.layout.setting_list_layout, SETTING_PAGE_LAYER);
                pageView.initialize(preferenceGroup, p.mSettingtitle, p.mSettingKeys, p.mSettingIconids, p.mSettingBackFront, p.mSettingScene);
                mPageViews.add(pageView);
                // title
                TextView view = new TextView(getContext());
                // Each tab indicator is a plain TextView whose text comes from the Holder's string
                // resource.
                view.setBackgroundResource(R.drawable.bg_tab_title);
                view.setText(p.mIndicatorIconRes);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(getContext().getResources().getInteger(R.integer.tab_title_text_size));
               
                // The tab content is the framework placeholder id; the pager below shows the real
                // pages.
                mTabHost.addTab(mTabHost.newTabSpec(p.mIndicatorKey).setIndicator(view)
                        .setContent(android.R.id.tabcontent));
            }

            mAdapter = new MyPagerAdapter();
            mPager = (ViewPager) mSettingLayout.findViewById(R.id.pager);
            mPager.setAdapter(mAdapter);
            // The adapter also listens for page changes so swiping updates the tab highlight.
            mPager.setOnPageChangeListener(mAdapter);
            mTabHost.setOnTabChangedListener(this);

            mSettingLayout.setVisibility(View.VISIBLE);
        }
        Util.setOrientation(mSettingLayout, getOrientation(), false);

    }

    /**
     * Hides the expandable list and schedules the container's removal from its layer after 3000
     * ms, unless showSetting cancels it first.
     */
    public void hideSetting() {
        Log.v(TAG, "hideSetting() mShowingContainer=" + mShowingContainer);
        if (mShowingContainer) {
    
            hideExpandableSetting();
            mShowingContainer = false;
            mMainHandler.sendEmptyMessageDelayed(MSG_REMOVE_SETTING, DELAY_MSG_REMOVE_SETTING_MS);
        }
        setChildrenClickable(false);
    }

    /**
     * Closes the basic-setting popup first so it does not outlive the button row. The row then
     * gets a fade-out and is set GONE.
     */
    public void hideModeSetting() {
        hideModeBasicSetting();
        if (mModeSettingLayout != null && mModeSettingLayout.getVisibility() == View.VISIBLE) {
            startFadeOutAnimation(mModeSettingLayout);
            mModeSettingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when the popup was visible. It removes any pending detach before posting a
     * new one, so only one is queued, and resets CURRET_WINDOW so the next button click opens a
     * popup again.
     */
    public boolean hideModeBasicSetting() {
        boolean ret = false;
        if (mModeBasicSettingPopup != null) {
            Log.v(TAG, "hideModeBasicSetting() mModeBasicSettingPopup=" + mModeBasicSettingPopup);
            if (mModeBasicSettingPopup.getVisibility() == View.VISIBLE) {
                mMainHandler.removeMessages(MSG_REMOVE_MODE_BASIC_SETTING);
                ret = true;
                startFadeOutAnimation(mModeBasicSettingPopup);
                mModeBasicSettingPopup.setVisibility(View.GONE);
                mMainHandler.sendEmptyMessageDelayed(MSG_REMOVE_MODE_BASIC_SETTING, DELAY_MSG_REMOVE_SETTING_MS);
                CURRET_WINDOW = -1;
            }
        }
        return ret;
    }

    private void setChildrenClickable(boolean clickable) {

    }

    /**
     * Inflated without attaching, then added to the frame layout by hand, and only once. Its
     * rotation is always 270, here and in onOrientationChanged.
     */
    public void initExpandableSettingListLayoutPopup(){
        LayoutInflater inflater = (LayoutInflater)mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mExpandableSettingListLayout == null) {
            ViewGroup root = (ViewGroup) mContext.findViewById(R.id.frame_layout);
            mExpandableSettingListLayout = (ExpandableSettingListLayout ) inflater.inflate(R.layout.expandable_setting_layout, root, false);
            root.addView(mExpandableSettingListLayout);
        }
        Util.setOrientation(mExpandableSettingListLayout, 270, false);
    }

    /**
     * Picks one of four layouts from the camera id (1 is the front camera) and CPUType == 1. Each
     * call inflates a new popup, adds it hidden to the frame layout and replaces the reference.
     */
    public void initEffectSettingShortcut(){
        LayoutInflater inflater = (LayoutInflater)mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup root = (ViewGroup) mContext.findViewById(R.id.frame_layout);
        if (Util.CameraId == 1){ //front Camera
            if(Util.CPUType == 1) {
                mEffectSettingShortcut = (EffectSettingPopupModify ) inflater.inflate(R.layout.effect_setting_popup_mtk_front_camera_shortcut, root, false);
            } else {
                mEffectSettingShortcut = (EffectSettingPopupModify ) inflater.inflate(R.layout.effect_setting_popup_modify_front_camera_shortcut, root, false);
            }
        } else {// back Camera
            if(Util.CPUType == 1) {
                mEffectSettingShortcut = (EffectSettingPopupModify ) inflater.inflate(R.layout.effect_setting_popup_mtk_back_camera_shortcut, root, false);
            } else {
                mEffectSettingShortcut = (EffectSettingPopupModify ) inflater.inflate(R.layout.effect_setting_popup_modify_back_camera_shortcut, root, false);
            }
        }
        // The popup is initialized before it is added and hidden, and onEffectsClicked initializes
        // it again each time it opens.
        mEffectSettingShortcut.initEffectSettingPopupModify();
        mEffectSettingShortcut.setVisibility(View.GONE);
        root.addView(mEffectSettingShortcut);
        
        Util.setOrientation(mEffectSettingShortcut,  getOrientation(), false);
    }
    
    /**
     * Must run after initEffectSettingShortcut, since it reads mEffectSettingShortcut without a
     * null check. It closes other popups and the pager, then toggles the effects popup by its
     * visibility. An analytics event is sent on every click, both open and close.
     */
    public void onEffectsClicked(){
        Log.e("SettingManager", "onEffectsClicked");
        mContext.dismisPopupWindow();
        collapse(true);
        // GONE means closed. Opening reinitializes the popup and reloads every seek bar from
        // stored preferences so they show current values.
        if (mEffectSettingShortcut.getVisibility() == View.GONE) {
            mContext.showMenu(mEffectSettingShortcut);
            mEffectSettingShortcut.initEffectSettingPopupModify();
            initSeekBarShortcut();
        } else {
            dismisEffectSettingPopupShortcut();
        }
        AnalyticsTracker.getInstance().trackEvent("EFFECTS_VIEW",
                "EFFECTS_VIEW", null, 0);
    }
    
    /**
     * Exposure has its own setter; the other bars take an index and a string value. Brightness is
     * skipped on camera 1, and contrast is read as a raw preference string with a resource
     * default.
     */
    public void initSeekBarShortcut(){
        ComboPreferences mPreferences = mContext.getPreferences();
        int progressExposure = CameraSettings.readExposure(mPreferences);
        mEffectSettingShortcut.setExposureSeekBar(progressExposure);

        int progressBrightness =
                CameraSettings.readBrightness(mPreferences);
        if (Util.CameraId != 1) {
            mEffectSettingShortcut.setSeekBar(BRIGHTNESS, "" + progressBrightness);
        }

        final String keyContrast = "pref_camera_contrast_key";
        String contrastMode =
                mPreferences.getString(keyContrast,
                        mContext.getResources().getString(R.string.pref_camera_contrast_default));
        mEffectSettingShortcut.setSeekBar(CONTRAST, contrastMode);

        int progressSaturation =
                CameraSettings.readSaturation(mPreferences);
        mEffectSettingShortcut.setSeekBar(SATURATION, "" + progressSaturation);

        int progressSharpness =
                CameraSettings.readSharpness(mPreferences);
        mEffectSettingShortcut.setSeekBar(SHARPNESS, "" + progressSharpness);
    } 
    
    public boolean dismisEffectSettingPopupShortcut() {
        boolean ret = false;
        if (mEffectSettingShortcut != null && mEffectSettingShortcut.getVisibility() == View.VISIBLE) {
            // Stops any running animation, such as a fade-in, before the fade-out starts.
            mEffectSettingShortcut.clearAnimation();
            startFadeOutAnimation(mEffectSettingShortcut);
            mEffectSettingShortcut.setVisibility(View.GONE);
            ret = true;
        }

        return ret;
    }
    
    /**
     * Returns early when the shortcut has no info or is dimmed. On camera 1 the effect shortcut
     * also does nothing unless the effect preference reads "none"; it is ignored as well when
     * preferences are null.
     */
    public void UserShortcutViewClick(View v){
        ShortcutInfo info = ((UserShortcutView)v).getInfo();
        if (null == info || mContext.isSetDrawableAlpha(info))
        	return;

        int mCameraId = Util.CameraId;
        ComboPreferences mPreferences = mContext.getPreferences();
        if (mCameraId == 1 && info.getPreferenceKey().equals("pref_camera_effect_key")
                && (mPreferences == null || !mPreferences.getString("pref_camera_effect_key",
                        mContext.getResources().getString(R.string.pref_camera_effect_default)).equals("none")))
        return;

        // If the all-shortcuts view is showing, it returns to the full screen first so the chosen
        // shortcut acts on the normal screen.
        if (mContext.getAllShortcutViews().getVisibility() == View.VISIBLE) {
            mContext.showAllScreen();
            mContext.startAnimation(false);
        }

        if (null != info) {
            // Slot index of the tapped view, passed to its popup to place the arrow.
            int position = showOrHideArrow(v);
            UserShortcutView child = (UserShortcutView)v;
            if (info.getPreferenceKey().equals("pref_camera_id_key")){
                mContext.changeCameraPreview();
            } else if (info.getPreferenceKey().equals("pref_camera_more_key")) {
                // The "more" shortcut opens the pager only when the all-shortcuts view is not
                // shown, after closing the effects popup and other popups.
                if (!Util.isShowShortcutAllView){
                    mContext.dismisEffectSettingPopupShortcut();
                    mContext.dismisPopupWindow();
                    showTab();
                }
            } else if (info.getPreferenceKey().equals("pref_camera_effect_key")){
                onEffectsClicked();
            } else{
                // Any other key closes the pager and effects popup, then shows the preference's
                // own popup using the current camera id and the arrow slot.
                collapse(true);
                mContext.dismisEffectSettingPopupShortcut();
                IconListPreference preference = (IconListPreference)mContext.getPreferenceGroup().
                        findPreference(info.getPreferenceKey());

                child.setCameraID(mCameraId);
                child.setPosition(position);
                child.showPreference(preference);
                AnalyticsTracker.getInstance().trackEvent("USER_SHORTCUT_VIEW",
                        info.getPreferenceKey(), null, 0);
            }
        }
    }
    
    /**
     * Splits the screen width into 5 equal slots and returns the first slot whose centre lies
     * strictly between the view's left and right edges, or -1 if none does. Left and right are
     * relative to the view's parent.
     */
    public static int showOrHideArrow(View v)
    {
        final int mWindowSize = 5;
        int posistion = -1;
        int left = v.getLeft();
        int reight = v.getRight();
        // Example: screen width 1080 gives base 216 and slot centres 108, 324, 540, 756 and 972. A
        // view from 300 to 400 matches 324, so the result is 1.
        int base = Util.mScreenWidth / mWindowSize;
        int role = base/2;
        for (int i = 0; i < mWindowSize; i++)
        {
            if (role > left && role < reight)
            {
                posistion = i;
                break;
            }
            else
            {
                role = role + base;
            }
        }
        return posistion;
    }
    
    /**
     * Each animation is loaded once and the same instance is reused for every view it is started
     * on.
     */
    private void startFadeInAnimation(View view) {
        if (mFadeIn == null) {
            mFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.setting_popup_grow_fade_in);
        }
        if(null != view && mFadeIn != null)
        view.startAnimation(mFadeIn);
    }

    private void startFadeOutAnimation(View view) {
        if (mFadeOut == null) {
            mFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.setting_popup_shrink_fade_out);
        }
        if(null != view && mFadeOut != null)
        view.startAnimation(mFadeOut);
    }

    /**
     * Rotates every popup that exists to the device orientation with animation, but the expandable
     * list is pinned at 270.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);
        Log.v(TAG, "onOrientationChanged()   orientation = " + orientation);
        Util.setOrientation(mSettingLayout, orientation, true);
        Util.setOrientation(mEffectSettingShortcut, orientation, true);
        Util.setOrientation(mModeSettingLayout, orientation, true);
        Util.setOrientation(mModeBasicSettingPopup, orientation, true);
        Util.setOrientation(mExpandableSettingListLayout, 270, true);
    }

    // ////////////////////////////////////////////////////////////////////////
    // SettingListLayout.Listener
    // ////////////////////////////////////////////////////////////////////////
    @Override
    public void onSettingChanged(SettingListLayout settingList) {
        Log.v(TAG, "onSettingChanged()");

        // The activity applies the changed preference before refresh runs.
        mContext.onSharedPreferenceChanged();
        refresh();
    }

    // ////////////////////////////////////////////////////////////////////////
    // ViewManager
    // ////////////////////////////////////////////////////////////////////////
    @Override
    public void onRefresh() {
        // Pages reload only while the container is showing; a hidden container is not updated.
        Log.v(TAG, "notifySettingChanged() isShowing()=" + isShowing() + ", mShowingContainer="
                + mShowingContainer);
        if (mShowingContainer) {
            notifySettingChanged();
        }
    }

    private void notifySettingChanged() {
        for (SettingListLayout page : mPageViews) {
            if (page != null) {
                // Each page gets this manager as listener again before reloading its values, so
                // later edits come back through onSettingChanged.
                page.setSettingChangedListener(this);
                page.reloadPreference();
            }
        }
    }

    /**
     * Dropping the pager makes the next initializeSettings build pages from the newly ready
     * preference group.
     */
    @Override
    public void onPreferenceReady() {
        releaseSettingResource();
    }
    
    private void highlightCurrentSetting(int currentItem) {
        if (mTabHost != null) {
            mTabHost.setCurrentTab(currentItem);
        }
    }
    
    /**
     * Updates a mode shortcut: sets its icon drawable and alpha.
     * @param key preference key of the shortcut
     * @param ModeView the shortcut view
     */
    public void updateIconListPreferenceImageDrawable(String key, RotateImageView ModeView) {
        if (null == ModeView)
            return;
        PreferenceGroup mPreferenceGroup = mContext.getPreferenceGroup();
        IconListPreference preference = null;
        // The camera-id button has no IconListPreference lookup, so preference stays null and only
        // the alpha step at the end applies to it.
        if (!key.equals("pref_camera_id_key")) {
            if (null == mPreferenceGroup)
                return;
            preference = (IconListPreference)mPreferenceGroup.findPreference(key);
        }
        
        if(null != preference){
            int[] IconIds = preference.getIconIds();
            int[] largeIcons = preference.getLargeIconIds();
            
            // Update the image drawable.
            int index = preference.findIndexOfValue(preference.getValue());
            Log.d(TAG, "index = " + index + "  pref.getValue() = " + preference.getValue());
            // A value missing from the preference's list leaves the icon and alpha unchanged.
            if (index < 0)
                return;
            ModeView.setImageDrawable(mContext.getResources().getDrawable(IconIds[index]));
        }else{
            // With no flash preference the icon becomes flash_off, but the alpha step below still
            // decides the final dim or full look.
            if(key.equals("pref_camera_flashmode_key")){
                ModeView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flash_off));
                setDrawableAlpha(100, ModeView);
            }
        }
        
        // The final alpha depends only on isSetDrawableAlpha, and it overrides any dimming applied
        // earlier in this method.
        if(isSetDrawableAlpha(ModeView, key)){
            setDrawableAlpha(100, ModeView);
        }else{
            setDrawableAlpha(255, ModeView);
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    // ModeBasicSettingPopup.listener
    // ////////////////////////////////////////////////////////////////////////
    @Override
    public void onSettingChanged() {
        // Called by the mode popup after a choice: it applies the change, closes the popup and
        // redraws the three mode icons.
        mContext.onSharedPreferenceChanged();
        hideModeBasicSetting();
        updateModeShortcutImage();
    }

    /**
     * Refreshes flash, picture size and camera switch icons and their dim state.
     */
    public void updateModeShortcutImage(){
        updateIconListPreferenceImageDrawable("pref_camera_flashmode_key", mModeFlash);
        updateIconListPreferenceImageDrawable("pref_camera_picturesize_key", mModePicSize);
        updateIconListPreferenceImageDrawable("pref_camera_id_key", mModeCameraId);
    }

    /**
     * Only 100 (dimmed, 0.3 alpha) and 255 (full) are handled; other values change nothing. The
     * background depends on whether the all-shortcuts view is shown.
     */
    public void setDrawableAlpha(int alpha, RotateImageView ModeView){
        Log.d(TAG, "value " + alpha);
        if(alpha == 100){
            ModeView.setAlpha(0.3f);
            if (Util.isShowShortcutAllView){
                ModeView.setBackground(mContext.getResources().getDrawable(R.drawable.kuaijiefangshi_bg));
            }else{
                ModeView.setBackground(mContext.getResources().getDrawable(R.drawable.shortcuts_bottom_gray));
            }
        }else if(alpha == 255){
            ModeView.setAlpha(1f);
            if (Util.isShowShortcutAllView){
                ModeView.setBackground(mContext.getResources().getDrawable(R.drawable.kuaijiefangshi_bg));
            }else{
                ModeView.setBackground(mContext.getResources().getDrawable(R.drawable.shortcut_bg));
            }
        }
    }

    /**
     * True means the button is shown dimmed and its click is ignored. Picture size is dimmed on
     * camera 0. Flash follows isSyncModeFlash on camera 0 and is always dimmed on camera 1. Camera
     * switch is dimmed in every mode except SELF and TIMER. Other keys and a null view give false.
     */
    public boolean isSetDrawableAlpha(RotateImageView mode, String key){
        boolean ret = false;
        int CameraId = Util.CameraId;
        Log.d(TAG, "key " + key + ", ModeView.mMode = " + mContext.getMode() +",view " + mode);
        if(null == mode)
            return ret;
        if(key.equals("pref_camera_picturesize_key")){
            if(CameraId == 0)
                ret = true;
        }else if(key.equals("pref_camera_flashmode_key")){
            if(CameraId == 0){
    	        ret = isSyncModeFlash();
            }else if(CameraId == 1){
                ret = true;
            }
        }
        if(key.equals("pref_camera_id_key")){
            if(mContext.getMode() != Camera.MODE.SELF && mContext.getMode() != Camera.MODE.TIMER)
                ret = true;
        }
        return ret;
    }

    /**
     * Returns false, meaning flash is usable, in NORMAL mode, or in SELF, TIMER or SMILE while
     * Util.isUnClickAble is false. Every other case returns true.
     */
    public boolean isSyncModeFlash(){
        boolean ret = true;
        Log.d("dxtBattery", "Util.isUnClickAble  " + Util.isUnClickAble);
        if((mContext.getMode() == Camera.MODE.NORMAL) ||
        	((mContext.getMode() == Camera.MODE.SELF || mContext.getMode() == Camera.MODE.TIMER || mContext.getMode() == Camera.MODE.SMILE) && !Util.isUnClickAble)){

            ret = false;
        }
        return ret;
    }

    // ////////////////////////////////////////////////////////////////////////
    // Helper classes
    // ////////////////////////////////////////////////////////////////////////
    private class Holder {
        /**
         * Data for one settings tab: its tab key, the title string resource, and the arrays passed
         * to SettingListLayout.initialize for its page.
         */
        String mIndicatorKey;
        int mIndicatorIconRes;
        String[] mSettingKeys;
        int[] mSettingtitle;
        int[] mSettingIconids;
        int[] mSettingBackFront;
        int[] mSettingScene;
        
        public Holder(String key, int res, String[] keyres, int[] titles, int[] iconids, int[] backfront, int[] scene) {
            mIndicatorKey = key;
            mIndicatorIconRes = res;
            mSettingKeys = keyres;
            mSettingtitle = titles;
            mSettingIconids = iconids;
            mSettingBackFront = backfront;
            mSettingScene = scene;
        }
    }
}
