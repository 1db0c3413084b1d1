/*
 * Shows the camera settings as a rotating panel with an expandable list, split into three tabs
 * (common, extend, other), or only the common tab in PFUNC mode. init runs initdate to build one
 * Holder per tab, then initialize filters that tab's keys into listItem and the parallel icon,
 * back/front and scene arrays before the adapter is created and the list fades in. Tab header
 * clicks and flings through changeItem change currentPosition and rebuild the list. Child clicks
 * write a preference value, apply it to the camera parameters, collapse the group and schedule a
 * delayed refresh through mInvalidateHandler. onFinishInflate must run before init, and init
 * before any tab switch.
 */
package com.lenovo.scg.camera.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.setting.preference.CameraSettingIconListPreference;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceGroup;
import com.lenovo.scg.camera.ui.RotateLayout;
import com.lenovo.scg.camera.way.CaptureWayTips;
import com.lenovo.scg.common.ui.RotateTips;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.loger.SCGLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableSettingListLayout extends RotateLayout
		implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener,
		View.OnClickListener, AbsListView.OnScrollListener, GestureDetector.OnGestureListener {
	private static final String TAG = "ExpandableSettingListLayout";
	/**
	 * One map per visible row, with the entries "text" (title string), "image" (icon id) and "key"
	 * (preference key); onChildClick reads "key" by group position, so row order must match the
	 * adapter's group order.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String,Object>>();
	public static final String CAMERA_RESTORESCENE_MODE_FLAG = "isRestoreScene";
	private static final String TAB_COMMON_KEY = "common";
	private static final String TAB_VIDEO_KEY = "extend";
	private static final String TAB_OTHER_KEY = "other";
	private static final int IDLE = 1;
	private ExpandableListView expandableList;
	private CameraSettingController mCameraSettingController;
	Holder holder;
	/**
	 * One Holder per tab, indexed by currentPosition: a single entry in PFUNC mode and three
	 * otherwise.
	 */
	List<Holder> mIconListPreferencesHolders;
	private Context mContext;
	private ExpandableViewAdapter myBaseExpandableListAdapter;
	/**
	 * Filled by initialize so that index j matches listItem row j; slots past listItem.size() stay
	 * 0 when keys are skipped.
	 */
	private int[] icons;
	private int[] backFront;
	private int[] scene;
    private RelativeLayout mMenuLayout;
    private RelativeLayout mCommonLayout;
    private RelativeLayout mExtendLayout;
    private RelativeLayout mOtherLayout;
    protected Animation mMenuFadeIn;
    protected Animation mMenuFadeOut;
    protected Animation mListFadeIn;
    protected Animation mListFadeOut;
    private CameraSettingPreferenceGroup group;
    /**
     * Group count recorded at the last tab switch; stays 0 until the first switch.
     */
    private int mCount = 0;

    /**
     * Message 0 forces a redraw and an adapter refresh; onChildClick sends it 10 ms after a
     * selection, so the list redraws again after the collapse has been processed.
     */
    Handler mInvalidateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
	            case 0:
	            	SCGLog.LogI(false, "Handler in ===============");
	            	expandableList.postInvalidate();
	            	if (null != myBaseExpandableListAdapter) {
	            		myBaseExpandableListAdapter.notifyDataSetChanged();
	            	}
	                break;
            }
        }
    };
    
	/**
	 * Loads the four fade animations once so that show and hide can reuse them.
	 */
	public ExpandableSettingListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        mContext = context;
        mMenuFadeIn = AnimationUtils.loadAnimation(context,
                R.anim.camera_setting_menu_fade_in);
        mMenuFadeOut = AnimationUtils.loadAnimation(context,
                R.anim.camera_setting_menu_fade_out);
        mListFadeIn = AnimationUtils.loadAnimation(context,
                R.anim.camera_setting_list_fade_in);
        mListFadeOut = AnimationUtils.loadAnimation(context,
                R.anim.camera_setting_list_fade_out);
        
        // When the menu fade-out ends, the whole layout is set to GONE, so hideAnimation also
        // removes the panel from the layout.
        mMenuFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) { }

            @Override
            public void onAnimationRepeat(Animation arg0) { }

            @Override
            public void onAnimationEnd(Animation arg0) {
                setVisibility(View.GONE);
            }
        });
	}
	
	/**
	 * Child views are looked up here, so every method that touches the tab layouts or
	 * expandableList depends on inflation having finished.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mMenuLayout = (RelativeLayout) findViewById(R.id.menu_layout);
		mCommonLayout = (RelativeLayout) findViewById(R.id.common_layout);
		mExtendLayout = (RelativeLayout) findViewById(R.id.extend_layout);
		mOtherLayout = (RelativeLayout) findViewById(R.id.other_layout);
		
		expandableList = (ExpandableListView) findViewById(R.id.ExpandableListView01);
		// Hides the extend and other tab headers in PFUNC mode, which matches initdate building
		// only the common Holder there.
		if (FunctionUIManager.getInstance().getCurFunctionType() ==
						FunctionUIFactory.FUNC.PFUNC) {
			mExtendLayout.setVisibility(View.GONE);
			mOtherLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Recreates the Holder list from the static config arrays; each Holder's child arrays must be
	 * parallel to its keys, because initialize indexes them with the same i.
	 */
	public void initdate(){
		mIconListPreferencesHolders = new ArrayList<Holder>();
		if (FunctionUIManager.getInstance().getCurFunctionType() ==
				FunctionUIFactory.FUNC.PFUNC) {
			mIconListPreferencesHolders.add(new Holder(TAB_COMMON_KEY,
					R.string.camera_setting_tab_title_common,
					ExpandableSettingListConfig.PRO_COMMON_TAB_CHILD_KEYS_V5,
					ExpandableSettingListConfig.PRO_COMMON_TAB_CHILD_TILDS_V5, 
	       			ExpandableSettingListConfig.PRO_COMMON_TAB_CHILD_ICON_IDS_V5,
	       			ExpandableSettingListConfig.PRO_COMMON_TAB_CHILD_BACK_OR_FRONT_V5,
	       			ExpandableSettingListConfig.PRO_COMMON_TAB_CHILD_FOR_SCENE_V5));
		} else {
			mIconListPreferencesHolders.add(new Holder(TAB_COMMON_KEY,
					R.string.camera_setting_tab_title_common,
					ExpandableSettingListConfig.COMMON_TAB_CHILD_KEYS_V4,
					ExpandableSettingListConfig.COMMON_TAB_CHILD_TILDS_V4, 
	       			ExpandableSettingListConfig.COMMON_TAB_CHILD_ICON_IDS_V4,
	       			ExpandableSettingListConfig.COMMON_TAB_CHILD_BACK_OR_FRONT_V4,
	       			ExpandableSettingListConfig.COMMON_TAB_CHILD_FOR_SCENE_V4));
			mIconListPreferencesHolders.add(new Holder(TAB_VIDEO_KEY,
					R.string.camera_setting_tab_title_extend,
					ExpandableSettingListConfig.SETTING_GROUP_EXTEND_FOR_TAB_V4,
					ExpandableSettingListConfig.SETTING_GROUP_EXTEND_TITLE_FOR_TAB_V4, 
	       			ExpandableSettingListConfig.SETTING_GROUP_EXTEND_IMAGE_FOR_TAB_V4,
	       			ExpandableSettingListConfig.SETTING_GROUP_EXTEND_FOR_TAB_FRONT_OR_BACK_V4,
	       			ExpandableSettingListConfig.SETTING_GROUP_EXTEND_FOR_TAB_SCENE_V4));
			// The other tab takes its keys from GetOtherKeys() rather than a constant array, but
			// its titles, icons and flags must still line up with those keys by index.
			mIconListPreferencesHolders.add(new Holder(TAB_OTHER_KEY,
					R.string.camera_setting_tab_title_other,
					ExpandableSettingListConfig.GetOtherKeys(),
					ExpandableSettingListConfig.SETTING_GROUP_OTHER_TITLE_FOR_TAB_V4, 
	       			ExpandableSettingListConfig.SETTING_GROUP_OTHER_IMAGE_FOR_TAB_V4,
	       			ExpandableSettingListConfig.SETTING_GROUP_OTHER_FOR_TAB_FRONT_OR_BACK_V4,
	       			ExpandableSettingListConfig.SETTING_GROUP_OTHER_FOR_TAB_SCENE_V4));
		}
         
	}
	
	/**
	 * The controller is stored first because initGroupdata and initialize read the preference
	 * group and camera config from it. initGroupdata fills icons, backFront and scene before
	 * adapter.init reads them.
	 */
	public void init(CameraSettingController Info, Animation.AnimationListener mAnimationListener) {
		mCameraSettingController = Info;
		initdate();
		initGroupdata(currentPosition);
		android.util.Log.d(TAG, "dongxt init icons.len = " + icons.length + ", backFront.len = " + backFront.length);
		myBaseExpandableListAdapter = new ExpandableViewAdapter(Info, mContext, listItem, group);
		myBaseExpandableListAdapter.init(icons, backFront, scene);
		expandableList.setAdapter(myBaseExpandableListAdapter);
    	expandableList.setOnChildClickListener(this);
    	expandableList.setOnGroupClickListener(this);
    	expandableList.setOnGroupExpandListener(this);
    	expandableList.setOnGroupCollapseListener(this);
    	expandableList.setOnScrollListener(this);
    	// Starts the fade-in before the tab header click listeners are attached.
    	showAnimation(mAnimationListener);
    	mExtendLayout.setOnClickListener(this);
    	mOtherLayout.setOnClickListener(this);
    	mCommonLayout.setOnClickListener(this);
	}
	
    /**
     * If the listener argument is null, any listener set on mListFadeIn by an earlier call stays
     * attached.
     */
    public void showAnimation(Animation.AnimationListener mAnimationListener) {
    	mMenuLayout.clearAnimation();
    	mMenuLayout.startAnimation(mMenuFadeIn);
    	expandableList.clearAnimation();
    	if (null != mAnimationListener) {
    		mListFadeIn.setAnimationListener(mAnimationListener);
    	}
    	expandableList.startAnimation(mListFadeIn);
    }

    /**
     * The list and the menu fade out together; the menu's end callback set in the constructor
     * hides this layout.
     */
    public void hideAnimation(Animation.AnimationListener mAnimationListener) {
    	expandableList.clearAnimation();
    	if (null != mAnimationListener) {
    		mListFadeOut.setAnimationListener(mAnimationListener);
    	}
    	expandableList.startAnimation(mListFadeOut);
    	
    	mMenuLayout.clearAnimation();
    	mMenuLayout.startAnimation(mMenuFadeOut);
    }
	
	/**
	 * Does nothing until initdate has run. position indexes the Holder list, so it must be 0 in
	 * PFUNC mode and 0 to 2 otherwise.
	 */
	public void initGroupdata(int position){
		if (mIconListPreferencesHolders != null) {
			setTextColor(position);
			holder = mIconListPreferencesHolders.get(position);
			initialize(mCameraSettingController.getPreferenceGroup(),
					holder.mSettingtitle,
					holder.mSettingKeys, 
					holder.mSettingIconids,
					holder.mSettingBackFront,
					holder.mSettingScene);
		}
	}
	
	/**
	 * Marks exactly one tab header as selected for positions 0 to 2; any other position leaves the
	 * current states unchanged.
	 */
	public void setTextColor(int position) {
		switch (position) {
		case 0:
			mCommonLayout.setSelected(true);
			mExtendLayout.setSelected(false);
			mOtherLayout.setSelected(false);
			break;
			
		case 1:
			mCommonLayout.setSelected(false);
			mExtendLayout.setSelected(true);
			mOtherLayout.setSelected(false);
			break;
			
		case 2:
			mCommonLayout.setSelected(false);
			mExtendLayout.setSelected(false);
			mOtherLayout.setSelected(true);
			break;
			
		default:
			break;
		}
	}
	/**
	 * Routes the three tab header clicks to their tab switch methods; other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		Utils.TangjrLog("ExpandableSettingListLayout enter");
		switch (v.getId()) {
		case R.id.common_layout:
			onPictureSettingGroupClicked();
			break;
			
		case R.id.extend_layout:
			onVideoSettingGroupClicked();
			break;
			
		case R.id.other_layout:
			onOtherSettingGroupClicked();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Returns without doing anything if tab 0 is already current. Otherwise it rebuilds the rows,
	 * hands the new arrays to the adapter, collapses every group and then notifies the listener.
	 */
	public void onPictureSettingGroupClicked() {
		if (currentPosition != 0) {
			currentPosition = 0;
			initGroupdata(currentPosition);
			if (null != myBaseExpandableListAdapter) {
				// initialize allocates new icon, backFront and scene arrays on every call, so the
				// adapter must receive them again here or it would keep the previous tab's arrays.
				myBaseExpandableListAdapter.init(icons, backFront, scene);
				myBaseExpandableListAdapter.notifyDataSetChanged();
			int itemSize = myBaseExpandableListAdapter.getGroupCount();
			mCount = itemSize;
	        // Collapses every group so that no group index stays expanded from the previous tab.
	        // The count is also saved in mCount for getGroupChildCount.
	        for(int i = 0 ;i < itemSize ;i++){
	        	expandableList.collapseGroup(i);
	        }
			// The listener is only notified when the adapter exists, that is, after init.
			if (null != mClickedListener) {
				mClickedListener.onPictureSettingGroupClicked();
			}
			}
		}
	}
	
	/**
	 * Same sequence as onPictureSettingGroupClicked, for tab 1.
	 */
	public void onVideoSettingGroupClicked() {
		if (currentPosition != 1) {
			currentPosition = 1;
			initGroupdata(currentPosition);
			if (null != myBaseExpandableListAdapter) {
				myBaseExpandableListAdapter.init(icons, backFront, scene);
				myBaseExpandableListAdapter.notifyDataSetChanged();
			int itemSize = myBaseExpandableListAdapter.getGroupCount();
			mCount = itemSize;
	        Log.d("ExpandableSettingListLayoutitemSize","itemSize: "+itemSize);
	        for(int i = 0 ;i < itemSize ;i++){
	        	expandableList.collapseGroup(i);
	        }
	        
			if (null != mClickedListener) {
				mClickedListener.onVideoSettingGroupClicked();
			}
			}
		}
	}
	
	/**
	 * Same sequence as onPictureSettingGroupClicked, for tab 2.
	 */
	public void onOtherSettingGroupClicked() {
		if (currentPosition != 2) {
			currentPosition = 2;
			initGroupdata(currentPosition);
			if (null != myBaseExpandableListAdapter) {
				myBaseExpandableListAdapter.init(icons, backFront, scene);
				myBaseExpandableListAdapter.notifyDataSetChanged();
			int itemSize = myBaseExpandableListAdapter.getGroupCount();
			mCount = itemSize;
	        for(int i = 0 ;i < itemSize ;i++){
	        	expandableList.collapseGroup(i);
	        }
			if (null != mClickedListener) {
				mClickedListener.onOtherSettingGroupClicked();
			}
			}
		}
	}

	/**
	 * Callbacks fired after a tab switch has rebuilt and collapsed the list; at most one listener
	 * is kept.
	 */
	public interface OnVideoSettingGroupClickedListener {
    	public void onPictureSettingGroupClicked();
    	public void onVideoSettingGroupClicked();
    	public void onOtherSettingGroupClicked();
    }
    
    private OnVideoSettingGroupClickedListener mClickedListener;
    
    public void setOnVideoSettingGroupClickedListener(OnVideoSettingGroupClickedListener mClickedListener){
		this.mClickedListener = mClickedListener;
	}
    
    /**
     * Returns the group count stored at the last tab switch, not a live count from the adapter.
     */
    public int getGroupChildCount() {
    	return mCount;
    }
    
    /**
     * Always returns false. A selection is handled only when the controller's camera state is 1,
     * and only when the row's key resolves to a CameraSettingIconListPreference in the current
     * group.
     */
    @Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
    	SCGLog.LogI(true, "onChildClick 0000000000000000000000000000000000");
    	if (mCameraSettingController.getCameraState() == 1) {
    	SCGLog.LogI(true, "onChildClick 1111111111111111111111111111111111");
    	    // Each group row stands for one preference, so the group position chooses the key and
    	    // the child position chooses the value index.
    	    String key = listItem.get(groupPosition).get("key").toString();
    		CameraSettingIconListPreference mCameraSettingIconListPreference = getPreference(key);
    		Log.d("onChildClick()", " onChildClick   groupPosition = " + groupPosition + " , childPosition = " + childPosition + ", getCameraState = " + mCameraSettingController.getCameraState() + "  key  " + key);
    		if (mCameraSettingIconListPreference != null) {
    			// With HDR on, child 2 of the picture size or ratio setting is ignored and the
    			// list stays as it is.
    			boolean isHDR = mCameraSettingController.getDefaultPreferences().getString("camera_setting_hdr_key", "off").equals("on");
    			if (isHDR
    					&&("camera_setting_picture_size_key".equals(mCameraSettingIconListPreference.getKey()) 
    							|| "pro_camera_setting_picture_ratio_key".equals(mCameraSettingIconListPreference.getKey()))
    		            && childPosition == 2) {
    				SCGLog.LogI(true, "isHDR__");
    				return false;
    			}
    			
    			// Child 0 of the location setting is refused while GPS is off, and a tip is shown
    			// for 2000 ms instead.
    			if ("camera_setting_location_key".equals(mCameraSettingIconListPreference.getKey()) && childPosition == 0) {
    				Log.d("lxy", "open gps now !!!!!");
    				if (!AndroidUtils.isGpsOpened()) {
    					Log.d("lxy","the GPS has not been opened !!!!!");
    			        RotateTips.show(mContext, mCameraSettingController.getCameraRootView(),
    			        		mContext.getResources().getString(R.string.please_open_gps_first),
    			        		RotateTips.TipsType.BOTTOM, mCameraSettingController.getOrientation(), 2000);
    					return false;
    				}
				}
    			
		        if ("camera_setting_takepicture_type_key".equals(mCameraSettingIconListPreference.getKey())) {
		        	CaptureWayTips.getInstance().shwoTipsAfterSettingUiRemove(childPosition);
		        }
		        
		        // For picture size and ratio, children 0 and 1 set the value index and turn the
		        // square flag off. Any other child only turns the square flag on and leaves the
		        // stored index unchanged.
		        if ("camera_setting_picture_size_key".equals(mCameraSettingIconListPreference.getKey())) {
		            if (childPosition == 0 || childPosition == 1) {
		            	mCameraSettingController.updateCameraParameter("camera_setting_square_pic_key", ("off"));
			            mCameraSettingIconListPreference.setValueIndex(childPosition);
		            } else {
		            	mCameraSettingController.updateCameraParameter("camera_setting_square_pic_key", ("on"));
		            }
		            
		        } else if ("pro_camera_setting_picture_ratio_key".equals(mCameraSettingIconListPreference.getKey())) {
		            if (childPosition == 0 || childPosition == 1) {
		            	mCameraSettingController.updateCameraParameter("pro_camera_setting_square_pic_key", ("off"));
			            mCameraSettingIconListPreference.setValueIndex(childPosition);
		            } else {
		            	mCameraSettingController.updateCameraParameter("pro_camera_setting_square_pic_key", ("on"));
		            }
		        } else {
		            mCameraSettingIconListPreference.setValueIndex(childPosition);
		        }
		        
		        // Applies the preferences to the camera parameters after the value is written and
		        // before the storage entry is re-read.
		        mCameraSettingController.applyPreferencesToParameters();
		        
		        // Re-sync the selected storage entry with the stored value.
		        if ("camera_setting_storage_key".equals(mCameraSettingIconListPreference.getKey())) {
	        		String value = mCameraSettingController.getDefaultPreferences().getString(
	        				"camera_setting_storage_key", mContext.getString(R.string.camera_setting_storage_default));
	        		Log.d("ExpandableSettingListLayout", "onChildClick():storage value ="+value);
	        		// Any stored value other than "sd" selects index 1.
	        		if (value.equals("sd")) {
	        			mCameraSettingIconListPreference.setValueIndex(0);
	        		} else {
	        			mCameraSettingIconListPreference.setValueIndex(1);
	        		}
	        	}
	        	
	        	// Refreshes the rows and collapses the group that was clicked; the delayed message
	        	// triggers a second redraw.
	        	myBaseExpandableListAdapter.notifyDataSetChanged();
	        	expandableList.collapseGroup(groupPosition);
	        	mInvalidateHandler.sendEmptyMessageDelayed(0, 10);
    		}
    	}
		return false;
	}

	/**
	 * Returns true to consume the click for action rows (effects, reset, developer, smart course),
	 * so those groups never expand. Any other title returns false, and the list toggles the group
	 * as usual.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Matches rows by their displayed title text rather than by key, and relies on the adapter
		// having set a ViewHolderParent as the group view's tag.
		ExpandableViewAdapter.ViewHolderParent viewholder = (ExpandableViewAdapter.ViewHolderParent) v.getTag();
		String tag = viewholder.title.getText().toString();
		boolean ret = false;
		
		if (tag.equals(getResources().getString(R.string.pref_camera_effects_title))){
			mCameraSettingController.hideUISetting();
			mCameraSettingController.onCameraSettingEffectClicked();
			ret = true;
		} else if (tag.equals(getResources().getString(R.string.camera_setting_reset_to_default))) {
			mCameraSettingController.onRestCameraPreferenceClicked();
			ret = true;
		} else if (tag.equals(getResources().getString(R.string.camera_setting_developer))) {
			mCameraSettingController.hideUISetting();
			mCameraSettingController.onDeveloperPreferenceClicked();
			ret = true;
		} else if (tag.equals(getResources().getString(R.string.camera_setting_smart_goutu_course))) {
			mCameraSettingController.hideUISetting();
			mCameraSettingController.onSmartDraftClicked();
			ret = true;
		} else {
			myBaseExpandableListAdapter.notifyDataSetChanged();
		}
		return ret;
	}

	/**
	 * Collapses every other group so that at most one group is open at a time.
	 */
	@Override
	public void onGroupExpand(int groupPosition) {
        int itemSize = myBaseExpandableListAdapter.getGroupCount();

        for(int i = 0 ;i < itemSize ;i++){
                if(i != groupPosition){
                        expandableList.collapseGroup(i);
                }
        }
	}
	
	@Override
	public void onGroupCollapse(int groupPosition) {
		
	}
	
    /**
     * Looks up the key in the group set by initialize, so it must not be called before init. A
     * missing key returns null; a preference of another type would throw ClassCastException at the
     * cast.
     */
    public CameraSettingIconListPreference getPreference(String keys) {
    	CameraSettingIconListPreference mPerference = (CameraSettingIconListPreference)group.findPreference(keys);
    	if (mPerference == null) {
    		return null;
    	}
    	return mPerference;
	}
    
    /**
     * Per-tab config: the tab key, the tab title resource passed as tabNameid, and child arrays
     * indexed in parallel with mSettingKeys.
     */
    private class Holder {
    	String mIndicatorKey;
    	int mIndicatorIconRes;
    	String[] mSettingKeys;
    	int[] mSettingtitle;
    	int[] mSettingIconids;
    	int[] mSettingBackFront;
        int[] mSettingScene;
    	public Holder(String tabKey, int tabNameid,String[] childKeys, int[] childTitles, int[] childIconIds, int[] backOrFront, int[] scene){
    		mIndicatorKey = tabKey;
    		mIndicatorIconRes = tabNameid;
    		mSettingKeys = childKeys;
    		mSettingtitle = childTitles;
    		mSettingIconids = childIconIds;
    		mSettingBackFront = backOrFront;
    		mSettingScene = scene;
    	}
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Set by onScroll once the last row has been visible and cleared only by changeItem; a fling
	 * changes tab only while it is true.
	 */
	boolean isLastRow = false;
	/**
	 * Index of the active tab (0 common, 1 extend, 2 other); init builds the list from its value.
	 */
	int currentPosition = 0;
	
	/**
	 * Marks the end of the list as reached. Example: first 3, visible 5, total 8 gives 3 + 5 == 8,
	 * so isLastRow becomes true. An empty list (total 0) never sets it.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			                        int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem + visibleItemCount == totalItemCount &&
                totalItemCount > 0) {
			isLastRow = true; 
		}
	}

	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * A fling counts only when it moves more than 100 px along one axis. Vertical is checked
	 * first, so a diagonal fling past both limits counts as vertical. Example: y from 500 to 350
	 * gives 150 > 100, so the gesture is up.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean ret = false;
		final int FLING_MIN_DISTANCE = 100;
		
		// 垂直从下往上滑
		if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE) {   
			Log.d("scroll"," onFling  手势向上滑动");
			mGesture = GESTURE_UP;
			changeItem(0);
			ret = true;
		} 
		// 垂直从上往下滑
		else if (e1.getY() - e2.getY() < -FLING_MIN_DISTANCE) {
			Log.d("scroll"," onFling  手势向下滑动");
			mGesture = GESTURE_DOWN;
			changeItem(0);
			ret = true;
		} 
		// 水平从右往左滑
		else if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {
				Log.d("scroll"," onFling  手势向左滑动");
				mGesture = GESTURE_LEFT;
				changeItem(0);
				ret = true;
		} 
		// 水平从左往右滑
		else if (e1.getX() - e2.getX() < -FLING_MIN_DISTANCE){
			Log.d("scroll"," onFling  手势向右滑动");
			mGesture = GESTURE_RIGHT;
			changeItem(0);
			ret =  true;
		}
		
		return ret;
	}
	
	/**
	 * -1 means no pending gesture; changeItem acts only when the value is positive.
	 */
	int mGesture = -1;
	final int GESTURE_UP = 1;
	final int GESTURE_DOWN = 2;
	final int GESTURE_LEFT = 3;
	final int GESTURE_RIGHT = 4;
	
	/**
	 * onFling always passes 0, which equals AbsListView's SCROLL_STATE_IDLE, so the outcome
	 * depends on isLastRow and mGesture.
	 */
	public void changeItem(int scrollState) {
		// Clears isLastRow first, so the next tab change needs the end of the list to be reached
		// again.
		if (isLastRow && (scrollState == SCROLL_STATE_IDLE) && mGesture > 0) {
			isLastRow = false;
			
			switch (mGesture) {
			case GESTURE_UP:
				// Adding 1 mod 3 moves to the next tab and wraps around. Example: 2 becomes (2 +
				// 1) % 3 = 0.
				currentPosition = (currentPosition + 1) % 3;
				break;
				
			case GESTURE_DOWN:
				// Adding 2 mod 3 moves to the previous tab without going negative. Example: 0
				// becomes (0 + 2) % 3 = 2.
				currentPosition = (currentPosition + 2) % 3;
				break;
				
			case GESTURE_LEFT:
				currentPosition = (currentPosition + 1) % 3;
				break;
				
			case GESTURE_RIGHT:
				currentPosition = (currentPosition + 2) % 3;
				break;

			default:
				break;
			}
			
			// The gesture is reset before dispatch so that it is used only once.
			mGesture = -1;
			
			// Calls the tab handler that matches the new currentPosition.
			switch (currentPosition) {
			case 0:
				onPictureSettingGroupClicked();
				break;
				
			case 1:
				onVideoSettingGroupClicked();
				break;
				
			case 2:
				onOtherSettingGroupClicked();
				break;

			default:
				break;
			}
			Log.d("scroll","changeItem()  scrollState = " + scrollState + ", currentPosition =  " + currentPosition + ", mGesture = " + mGesture);
		} 
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.d("scroll"," onLongPress");
	}

	/**
	 * Returning false from these detector callbacks leaves the events unconsumed.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.d("scroll"," onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.d("scroll"," onSingleTapUp");
		return false;
	}
	
	/**
	 * Rebuilds listItem and the parallel arrays from one tab's keys, skipping entries that cannot
	 * be shown; j counts the rows kept. Example: keys a, b, c where b is missing from the group
	 * and is not an action row gives rows a and c, backFront[1] = backFront[2] from the input, and
	 * slot 2 = 0.
	 */
	public void initialize(CameraSettingPreferenceGroup group,int[] titleid, String[] keys, int[] Iconids,int[] backFront,int[] scene){
		this.group = group;
		listItem.clear();
		this.backFront = null;
		this.scene = null;
		// backFront and scene are sized by keys.length, while icons is sized by Iconids.length.
		// Only the first j slots of each are written.
		this.backFront = new int[keys.length];
		this.scene = new int[keys.length];
		icons = new int[ Iconids.length];
		int j = 0;
		for(int i = 0 ; i < keys.length ; i++){
			boolean isAbout = keys[i].equals("camera_setting_about_info_key");
			boolean isDeveloper = keys[i].equals("camera_setting_developer_key");
			Log.d("isDeveloper",isDeveloper+""+"    "+keys[i]);
			boolean isReset = keys[i].equals("camera_setting_reset_to_default_key");
			boolean isEffect = keys[i].equals("pref_camera_effect_key");
			// This checks whether the group has a camera id preference at all, so the result is
			// the same for every key.
			boolean isCameraIDPreference = group.findPreference("pref_camera_id_key")==null?false:true;
			boolean isScene = keys[i].equals("pref_camera_scenemode_key");
			boolean isFlashMode = keys[i].equals("pref_camera_flashmode_key");
			boolean isKeynull = group.findPreference(keys[i]) == null;
			boolean isStorage = keys[i].equals("camera_setting_storage_key");
			boolean isSupportDoubleStorage = mCameraSettingController.getCameraConfig().isDoubleStorageSupported();
			boolean isSmartGoutu = keys[i].equals("camera_setting_smart_goutu_key");
			boolean isSmartGoutuCourse = keys[i].equals("camera_setting_smart_goutu_course_key");
			boolean isCameraID_isScnen = (isCameraIDPreference && isScene);
			boolean isCameraID_isFlashMode = (isCameraIDPreference && isFlashMode);
			// judge1 is true for ordinary settings. Action rows (about, reset, effect, developer,
			// smart course), plus scene and flash when a camera id preference exists, stay in the
			// list even without a matching preference.
			boolean judge1 = !isAbout && !isReset && !isEffect && !isCameraID_isScnen
					&& !isCameraID_isFlashMode && !isDeveloper && !isSmartGoutuCourse;
			boolean judge2 = (judge1 && isKeynull);
			// The storage row is dropped unless double storage is supported. The about row and the
			// smart rows are dropped when the config or CameraUtil.mIsSupportSmart says they are
			// not supported.
			boolean storageJudge = (isStorage && !isSupportDoubleStorage);
			boolean removeAbout = isAbout && !mCameraSettingController.getCameraConfig().isAboutSupported();
			boolean removeSmartGoutuCourse = isSmartGoutuCourse && !CameraUtil.mIsSupportSmart;
			boolean removeSmartGoutu = isSmartGoutu && !CameraUtil.mIsSupportSmart;
			if (judge2 || storageJudge || removeAbout ||removeSmartGoutu||removeSmartGoutuCourse) {
				Log.d("continue",keys[i]+"           返回了");
			} 
			else
			    {
				// Kept entries are packed at index j, so the arrays stay aligned with listItem
				// rows rather than with the keys.
				this.backFront[j] = backFront[i];
				this.scene[j] = scene[i];
				HashMap<String, Object> map = new HashMap<String, Object>();  
				map.put("text", getResources().getString(titleid[i]));  
				// Uses the icon id from SettingUtils unless it returns -1, in which case the
				// configured icon for that key is used.
				int id = SettingUtils.getIconIds(group, keys[i]) == -1 ? Iconids[i] : SettingUtils.getIconIds(group, keys[i]);
				map.put("image", id);
				icons[j] = id;
				Log.d("ExpandableSettingListLayout","initialize key = " + keys[i] + ", j = " + j);
		        map.put("key", keys[i]);
				listItem.add(map); 
				j++;
			}
		}
	}
    
}
