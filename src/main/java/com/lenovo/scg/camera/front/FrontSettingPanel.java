/*
 * Runs the front-camera settings overlay: a row of top buttons (size, supply, function, quality,
 * mirror), each opening a drop-down panel that reads and writes the camera's default
 * SharedPreferences and pushes the result to the front preview view. onFinishInflate runs first
 * and builds the slide animations and the function and mirror panels. The host must then call
 * setController and setParent before the view is attached, because onAttachedToWindow reads
 * preferences through the controller and the handlers and onDetachedFromWindow call the parent
 * view. Opening any panel first collapses the others through hideAllPanel. changeButtonUI blocks
 * repeat taps for 250 ms until the handler restores clickability.
 */
package com.lenovo.scg.camera.front;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.function.FrontCameraFunctionUI;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.common.ui.RotateTips;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;
import com.lenovo.scg.common.utils.camera.BaseSizeFacade;
import com.lenovo.scg.common.utils.camera.PictureSizeFacade;

public class FrontSettingPanel extends RelativeLayout {
	private final String TAG = "FrontSettingPanel";
	
	private Context mContext;
	/**
	 * Created by showTip on first use and reused after that.
	 */
	private RotateTips mRotateTips;
	
	/**
	 * Outer containers whose VISIBLE or GONE state is what the top-button handlers test to decide
	 * whether a panel is open; the fade-out listeners set them GONE only after the slide ends.
	 */
	private FrameLayout mSizePanelContainer;
	private FrameLayout mSupplyPanelContainer;
	private LinearLayout mFrontSettingPanelContent;
	private TextView mSizeButton;
	private TextView mSupplyButton;
	
	/**
	 * Inner panels that the slide animations run on; hideSizePanel and hideSupplyPanel test these,
	 * not the containers, before starting a fade-out.
	 */
	private LinearLayout mSizePanel;
	private LinearLayout mSupplyPanel;
	private TextView mSize11Button;
	private TextView mSize43Button;
	private TextView mSize169Button;
	private TextView mSupplySwitchButton;
	private TextView mSupplyPinkButton;
	private TextView mSupplyOrangeButton;
	private TextView mFunctionButton;
	private TextView mQualityButton;
	private TextView mMirrorButton;
	
	/**
	 * setController assigns the same object to this field and to mPhotoModule. This field is used
	 * for preferences, camera parameters and the activity; mPhotoModule is handed to the
	 * sub-panels.
	 */
	private CameraSettingController mCameraSettingController;
	private PhotoModuleSuperEx mPhotoModule;
	/**
	 * Set by setParent. Some handlers test it for null, but the size options, the supply options,
	 * the fade-out listener and onDetachedFromWindow call it directly and need it set.
	 */
	private FrontView mFrontView;
	
	/**
	 * Whole-panel slide in and out, plus the shorter slides of the size and supply drop-downs; all
	 * six are loaded and given listeners in onFinishInflate.
	 */
	private Animation mFrontSettingFadeInAnimation;
	private Animation mFrontSettingFadeOutAnimation;
	private Animation mSizePanelFadeInAnimation;
	private Animation mSizePanelFadeOutAnimation;
	private Animation mSupplyPanelFadeInAnimation;
	private Animation mSupplyPanelFadeOutAnimation;

	private static final String NORMAL_TEXT_COLOR = "#FFFFFF";
	private static final String HIGH_LIGHT_TEXT_COLOR = "#25c6ff";
	
	/**
	 * The function and mirror panels are built in onFinishInflate. The quality panel is built in
	 * onAttachedToWindow only when needHideQuality is false, and stays null otherwise.
	 */
	private FrontSettingFunctionPanel mFunctionPanel;
	private FrontSettingQualityPanel mQualityPanel;
	private FrontMirrorPanel mMirrorPanel;
	
	/**
	 * Milliseconds that a supply tip stays on screen, passed to RotateTips.showTips.
	 */
	private static final int TIP_SHOW_TIME = 800;
	
	/**
	 * Static, so every instance shares it. updateSizeButton, showSizePanel and the three size
	 * option clicks keep it true exactly when the stored square setting is "on".
	 */
	public static boolean is11SizeOpen = false;
	
	/**
	 * What code for the delayed message that changeButtonUI posts.
	 */
	private final int ENABLEALLBUTTONS = 1;
	/**
	 * Bound to the looper of the thread that creates the view. Each ENABLEALLBUTTONS message makes
	 * every top button, size option and sub-panel clickable again, not just the button that was
	 * pressed. mQualityButton is null only before attach, and mQualityPanel is null whenever the
	 * quality option is hidden, hence the checks.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ENABLEALLBUTTONS:
				mSupplyButton.setClickable(true);
				mMirrorButton.setClickable(true);
				mSizeButton.setClickable(true);
				mSize11Button.setClickable(true);
				mSize43Button.setClickable(true);
				mSize169Button.setClickable(true);
				mFunctionPanel.setClickable(true);
				mFunctionButton.setClickable(true);
				if (mQualityButton != null) {
					mQualityButton.setClickable(true);
				}
				if (mQualityPanel != null) {
					mQualityPanel.setClickable(true);
				}
				mMirrorPanel.setClickable(true);
				break;
			}
			
		}
	};
	
	
	/**
	 * Only stores the context; child views are looked up in onFinishInflate and
	 * onAttachedToWindow.
	 */
	public FrontSettingPanel(Context context, AttributeSet attrs) {

		super(context, attrs);
		Log.i(TAG, "FrontSettingPanel");
		mContext = context;
	}

	/**
	 * Must run before the view is attached, since onAttachedToWindow reads every stored setting
	 * through this controller.
	 */
	public void setController(PhotoModuleSuperEx controller) {
		Log.i(TAG, "setController");
		mCameraSettingController = controller;
		mPhotoModule = controller;
	}
	
    @Override 
    protected void onFinishInflate() {
    	super.onFinishInflate();
		Log.i(TAG, "onFinishInflate");
		
		mSizePanelContainer = (FrameLayout) findViewById(R.id.sizepanelcontainer);
		mSupplyPanelContainer = (FrameLayout) findViewById(R.id.supplypanelcontainer);
		mFrontSettingPanelContent = (LinearLayout) findViewById(R.id.frontsettingpanelcontent);
		
		mFrontSettingFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.translate_in_top_to_bottom);
		// The whole panel waits 100 ms and then slides for 200 ms; the size and supply drop-downs
		// below slide for 100 ms with no offset.
		mFrontSettingFadeInAnimation.setStartOffset(100);
		mFrontSettingFadeInAnimation.setDuration(200);
        
		mFrontSettingFadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.translate_out_bottom_to_top);
		mFrontSettingFadeOutAnimation.setStartOffset(100);
		mFrontSettingFadeOutAnimation.setDuration(200);
		
        mSizePanelFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.translate_in_top_to_bottom);
		mSizePanelFadeInAnimation.setDuration(100);

		mSizePanelFadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.translate_out_bottom_to_top);
		mSizePanelFadeOutAnimation.setDuration(100);
		
		mSupplyPanelFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.translate_in_top_to_bottom);
		mSupplyPanelFadeInAnimation.setDuration(100);
		
		mSupplyPanelFadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.translate_out_bottom_to_top);
		mSupplyPanelFadeOutAnimation.setDuration(100);
        
		// The whole panel is marked clickable only while it slides in. hide() returns early while
		// clickable, so a touch during the slide does not start a fade-out.
		mFrontSettingFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
			public void onAnimationStart(Animation animation){
        		Log.i(TAG, "mFrontSettingFadeInAnimation start");
        		setClickable(true);
            }
            
            @Override
			public void onAnimationRepeat(Animation animation){  
                
            }
            
            @Override
			public void onAnimationEnd(Animation animation){
        		Log.i(TAG, "mFrontSettingFadeInAnimation end");
        		setClickable(false);
            }
            
        });
		
		// Fade-out also sets the panel clickable while it runs, so a second hide() is ignored
		// until the slide ends.
		mFrontSettingFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
			public void onAnimationStart(Animation animation){
        		Log.i(TAG, "mFrontSettingFadeOutAnimation start");
        		setClickable(true);
        
            }
            
            @Override
			public void onAnimationRepeat(Animation animation){  
                
            }
            
            @Override
			public void onAnimationEnd(Animation animation){
        		Log.i(TAG, "mFrontSettingFadeOutAnimation end");
        		setClickable(false);
        		// The view goes GONE only after the slide-out has played; the group photo alpha on
        		// the parent is then restored to 1.0.
        		setVisibility(View.GONE);
        		mFrontView.setGroupPhotoAlpha(1.0f);
            }
            
        });

        // While a drop-down slides in or out, the top buttons are disabled through setEnabled and
        // re-enabled when it ends, so another panel cannot be opened mid-slide.
        mSizePanelFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
			public void onAnimationStart(Animation animation){
        		Log.i(TAG, "mSizePanelFadeInAnimation start");
        		disableAllButton();
            }
            
            @Override
			public void onAnimationRepeat(Animation animation){  
                
            }
            
            @Override
			public void onAnimationEnd(Animation animation){
        		Log.i(TAG, "mSizePanelFadeInAnimation end");
        		enableAllButton();
        		
            }
            
        });

        mSizePanelFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
			public void onAnimationStart(Animation animation){
        		Log.i(TAG, "mSizePanelFadeOutAnimation start");
        		disableAllButton();
            }
            
            @Override
			public void onAnimationRepeat(Animation animation){  
                
            }
            
            @Override
			public void onAnimationEnd(Animation animation){
        		Log.i(TAG, "mSizePanelFadeOutAnimation end");
                // Hiding the container here, not when the fade-out starts, keeps the drop-down
                // drawn while it slides away; the size button's next tap reads this GONE state to
                // choose showSizePanel.
                mSizePanelContainer.setVisibility(View.GONE);
                enableAllButton();
            }
            
        });

        mSupplyPanelFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
			public void onAnimationStart(Animation animation){
            	Log.i(TAG, "mSupplyPanelFadeInAnimation start");
        		disableAllButton();
            }
            
            @Override
			public void onAnimationRepeat(Animation animation){  
                
            }
            
            @Override
			public void onAnimationEnd(Animation animation){
            	Log.i(TAG, "mSupplyPanelFadeInAnimation end");
        		enableAllButton();
            }
            
        });

        mSupplyPanelFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
			public void onAnimationStart(Animation animation){
            	Log.i(TAG, "mSupplyPanelFadeOutAnimation start");
        		disableAllButton();
            }
            
            @Override
			public void onAnimationRepeat(Animation animation){  
                
            }
            
            @Override
			public void onAnimationEnd(Animation animation){
            	Log.i(TAG, "mSupplyPanelFadeOutAnimation end");
                mSupplyPanelContainer.setVisibility(View.GONE);
        		enableAllButton();
            }
            
        });
        
        // Both panels receive this view as their owner; their containers and the photo module are
        // given later through init.
        mFunctionPanel = new FrontSettingFunctionPanel(mContext, this);
        
        mMirrorPanel = new FrontMirrorPanel(mContext, this);
        
	}
    
    /**
     * Plays the 300 ms slide-in on the content, during which hide() is ignored.
     */
    public void startAni(){
    	mFrontSettingPanelContent.startAnimation(mFrontSettingFadeInAnimation);
    }
    
    @Override 
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
		Log.i(TAG, "onAttachedToWindow");

        initSupplyButton();
        initSizeButton();
        initSupplyPanel();
        initSizePanel();
        
        initFunctionButton();
        mFunctionPanel.init(mPhotoModule, 
        		(FrameLayout)findViewById(R.id.functionpanelcontainer));
        if (needHideQuality()) {
            mQualityButton = (TextView) findViewById(R.id.qualitybtn);
            mQualityButton.setVisibility(View.GONE);
        } else {
            initQualityButton();
            mQualityPanel = new FrontSettingQualityPanel(mContext, this);
            mQualityPanel.init(mPhotoModule, 
            		(FrameLayout)findViewById(R.id.qualitypanelcontainer));
        }
        

        initMirrorButton();
        mMirrorPanel.init(mPhotoModule, 
        		(FrameLayout)findViewById(R.id.mirrorpanelcontainer));
        
        // A press on the panel itself, outside any control that takes the touch, closes the whole
        // overlay and consumes the event. Other actions return false.
        setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
	    		Log.i(TAG, "mFrontSettingPanel, onTouch");
				boolean ret = false;
				
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                	hide();
                	ret = true;
                }
				return ret;
			}
        	
        });

    }
    
    @Override
    protected void onDetachedFromWindow(){
    	super.onDetachedFromWindow();
		Log.i(TAG, "onDetachedFromWindow");
		
		mFrontView.removeSupplyView();
    }
    
    /**
     * Shows the resting icon for the stored size. The square setting wins: "on" shows the 1:1 icon
     * whatever the size key holds. Otherwise "4x3" or "16x9" picks the icon, and any other value
     * leaves the current icon in place. For example, square "off" with size "16x9" shows the 16:9
     * icon and sets is11SizeOpen false.
     */
    private void updateSizeButton() {
        if(mCameraSettingController.getDefaultPreferences()
                .getString("camera_setting_square_pic_key", mContext.getString(R.string.camera_front_11_default))
                .equals("on")){
        	is11SizeOpen = true;
        	Log.d(TAG,"updateSizeButton" + is11SizeOpen);
    		mSizeButton.setCompoundDrawablesWithIntrinsicBounds(null, 
        			getResources().getDrawable(R.drawable.camera_front_setting_size_panel_11), null, null);
        } else {
        	is11SizeOpen = false;
        	Log.d(TAG,"updateSizeButton" + is11SizeOpen);
            String value = mCameraSettingController.getDefaultPreferences()
                    .getString("camera_front_setting_picture_size_key", mContext.getString(R.string.camera_front_setting_picture_size_default));
            if (value.equals("4x3")) {
        		mSizeButton.setCompoundDrawablesWithIntrinsicBounds(null, 
            			getResources().getDrawable(R.drawable.camera_front_setting_size_panel_43), null, null);
            } else if (value.equals("16x9")) {
        		mSizeButton.setCompoundDrawablesWithIntrinsicBounds(null, 
            			getResources().getDrawable(R.drawable.camera_front_setting_size_panel_169), null, null);
            }
        }
		mSizeButton.setTextColor(Color.parseColor(NORMAL_TEXT_COLOR));
    }
    
    /**
     * Refreshes the icon from the stored size and then toggles the size drop-down on each tap.
     */
    private void initSizeButton() {
        mSizeButton = (TextView) findViewById(R.id.sizebtn);
         updateBntLayout4Row(mSizeButton);
        updateSizeButton();
        
        SCGInputFilter.setOnClickListener(mSizeButton, new OnClickListener() {
            @Override
			public void onClick(View v) {	
            
                // With group photo open, the function button is greyed out and disabled before the
                // panel opens.
                if (mFrontView != null && mFrontView.isPhotoGroupOpen()) {
                    disableFunctionButton(true);
                }
                // GONE means closed. The container only becomes GONE once a fade-out finishes, so
                // a tap during the slide-out takes the hide branch again.
                if (mSizePanelContainer.getVisibility() == View.GONE) {
                	showSizePanel();
                } else {
            		hideSizePanel();
                }
            }
            
        });
    }
    
    /**
     * Each size option stores its choice, reapplies the supply mask for the new ratio, updates the
     * water and group-photo controls on the parent, and closes the drop-down.
     */
    private void initSizePanel() {
    	mSizePanel = (LinearLayout) findViewById(R.id.sizepanel);
    	
        mSize11Button = (TextView) findViewById(R.id.size11btn);
         updateBntLayout4Row(mSize11Button);
        mSize43Button = (TextView) findViewById(R.id.size43btn);
         updateBntLayout4Row(mSize43Button);
        mSize169Button = (TextView) findViewById(R.id.size169btn);
         updateBntLayout4Row(mSize169Button);
        
        SCGInputFilter.setOnClickListener(mSize11Button, new OnClickListener() {
            @Override
			public void onClick(View v) {
            	Log.i(TAG, "mSize11Button onClick!");
            	is11SizeOpen = true;
            	Log.d(TAG,"initSizePanel" + is11SizeOpen);
            	// The cast assumes the current function UI is a FrontCameraFunctionUI. The result
            	// is used only when group photo is open.
            	final FrontCameraFunctionUI tmp = (FrontCameraFunctionUI)FunctionUIManager.getInstance().getCurFunctionUI();
            	// The mask is removed before the ratio changes and shown again below with the
            	// values for the new ratio. When supply is "off", neither branch matches and no
            	// mask comes back.
            	mFrontView.removeSupplyView();
            	// 1:1 is stored as square "on" together with size "4x3". As a result, is169Open
            	// returns false and the supply buttons later pick the same mask values used here.
            	mCameraSettingController.updateCameraParameter("camera_setting_square_pic_key", "on");
            	mCameraSettingController.updateCameraParameter("camera_front_setting_picture_size_key", "4x3");
            	FrontUtil.setRatio(FrontUtil.RATIO.SAMLL);
            	String value = getSupplyValue();
        		if ("pink".equals(value)) {
        			mFrontView.showSupplyMaskView(-8717);
        		} else if ("orange".equals(value)) {
        			mFrontView.showSupplyMaskView(-11090);
        		}
        		// In 1:1 the water panel is released and its button disabled; the 4:3 and 16:9
        		// handlers release it but enable the button.
        		mFrontView.releaseFrontWaterPanel();
        		mFrontView.setWaterButtonEnabled(false);
        		// If group photo was open, the face frame and beauty button are turned back on
        		// before the group photo panel is released just below.
        		if(mFrontView.isPhotoGroupOpen()) {
        			tmp.setFaceFrameVisibility(true);
        			mFrontView.setBeautyButtonEnabled(true);
        		}
        		
        		// The group photo button is disabled only for 1:1; the other two ratios enable it.
        		mFrontView.releaseFrontGroupPhotoPanel();
        		mFrontView.setGroupPhotoButtonEnabled(false);
        		CameraUtil.enableScroll(true);
        		
        		// Runs last, so the updateSizeButton inside hideSizePanel already sees the new
        		// preference values and shows the matching icon.
        		hideSizePanel();
            }
            
        });

        // Same sequence as 1:1, but with square "off" and the water and group photo buttons
        // enabled.
        SCGInputFilter.setOnClickListener(mSize43Button, new OnClickListener() {
            @Override
			public void onClick(View v) {
            	Log.i(TAG, "mSize43Button onClick!");
            	is11SizeOpen = false;
            	Log.d(TAG,"initSizePanel" + is11SizeOpen);
            	final FrontCameraFunctionUI tmp = (FrontCameraFunctionUI)FunctionUIManager.getInstance().getCurFunctionUI();
            	mFrontView.removeSupplyView();
            	mCameraSettingController.updateCameraParameter("camera_setting_square_pic_key", "off");
            	mCameraSettingController.updateCameraParameter("camera_front_setting_picture_size_key", "4x3");
            	FrontUtil.setRatio(FrontUtil.RATIO.SAMLL);
            	String value = getSupplyValue();
        		if ("pink".equals(value)) {
        			mFrontView.showSupplyMaskView(-8717);
        		} else if ("orange".equals(value)) {
        			mFrontView.showSupplyMaskView(-11090);
        		}
        		mFrontView.releaseFrontWaterPanel();
        		mFrontView.setWaterButtonEnabled(true);
        		if(mFrontView.isPhotoGroupOpen()) {
        			tmp.setFaceFrameVisibility(true);
        			mFrontView.setBeautyButtonEnabled(true);
        		}
        		
        		mFrontView.releaseFrontGroupPhotoPanel();
        		mFrontView.setGroupPhotoButtonEnabled(true);
        		CameraUtil.enableScroll(true);
        		hideSizePanel();
            }
            
        });

        // 16:9 uses RATIO.BIG and its own pair of mask values. These are the same values the pink
        // and orange handlers pick when is169Open is true.
        SCGInputFilter.setOnClickListener(mSize169Button, new OnClickListener() {
            @Override
			public void onClick(View v) {
            	Log.i(TAG, "mSize169Button onClick!");
            	is11SizeOpen = false;
            	Log.d(TAG,"initSizePanel" + is11SizeOpen);
            	final FrontCameraFunctionUI tmp = (FrontCameraFunctionUI)FunctionUIManager.getInstance().getCurFunctionUI();
            	mFrontView.removeSupplyView();
            	mCameraSettingController.updateCameraParameter("camera_setting_square_pic_key", "off");
            	mCameraSettingController.updateCameraParameter("camera_front_setting_picture_size_key", "16x9");
            	FrontUtil.setRatio(FrontUtil.RATIO.BIG);
            	String value = getSupplyValue();
        		if ("pink".equals(value)) {
        			mFrontView.showSupplyMaskView(1728036327);
        		} else if ("orange".equals(value)) {
        			mFrontView.showSupplyMaskView(1728035710);
        		}
        		mFrontView.releaseFrontWaterPanel();
        		mFrontView.setWaterButtonEnabled(true);
        		if(mFrontView.isPhotoGroupOpen()) {
        			tmp.setFaceFrameVisibility(true);
        			mFrontView.setBeautyButtonEnabled(true);
        		}
        		mFrontView.releaseFrontGroupPhotoPanel();
        		mFrontView.setGroupPhotoButtonEnabled(true);
        		CameraUtil.enableScroll(true);
        		hideSizePanel();
            }
            
        });
    }
    
    /**
     * Resets the function and quality icons and collapses every panel first. hideAllPanel also
     * sets this container GONE, so VISIBLE must come after it. The option matching the stored
     * setting is highlighted, and the square setting takes priority as in updateSizeButton.
     */
    public void showSizePanel() {
   	 	updateFunctionButton();
    	updateQualityButton();
        hideAllPanel();
        mSizePanelContainer.setVisibility(View.VISIBLE);
        if(mCameraSettingController.getDefaultPreferences()
                .getString("camera_setting_square_pic_key", mContext.getString(R.string.camera_front_11_default))
                .equals("on")){
        	is11SizeOpen = true;
        	Log.d(TAG,"showSizePanel" + is11SizeOpen);
        	mSizeButton.setCompoundDrawablesWithIntrinsicBounds(null, 
        			getResources().getDrawable(R.drawable.camera_front_setting_size_panel_11_hi), null, null);
    		changeButtonUI(mSize11Button, R.drawable.camera_front_setting_size_panel_11_hi, HIGH_LIGHT_TEXT_COLOR);
        } else {
        	is11SizeOpen = false;
        	Log.d(TAG,"showSizePanel" + is11SizeOpen);
            String value = mCameraSettingController.getDefaultPreferences()
                    .getString("camera_front_setting_picture_size_key", mContext.getString(R.string.camera_front_setting_picture_size_default));
            if (value.equals("4x3")) {
        		mSizeButton.setCompoundDrawablesWithIntrinsicBounds(null, 
            			getResources().getDrawable(R.drawable.camera_front_setting_size_panel_43_hi), null, null);
        		changeButtonUI(mSize43Button, R.drawable.camera_front_setting_size_panel_43_hi, HIGH_LIGHT_TEXT_COLOR);
            } else if (value.equals("16x9")) {
        		mSizeButton.setCompoundDrawablesWithIntrinsicBounds(null, 
            			getResources().getDrawable(R.drawable.camera_front_setting_size_panel_169_hi), null, null);
        		changeButtonUI(mSize169Button, R.drawable.camera_front_setting_size_panel_169_hi, HIGH_LIGHT_TEXT_COLOR);
            }
        }
		mSizeButton.setTextColor(Color.parseColor(HIGH_LIGHT_TEXT_COLOR));
		// The slide-in listener disables the top buttons until it ends.
		mSizePanel.startAnimation(mSizePanelFadeInAnimation);
    }
    
    /**
     * Acts only while the inner panel is not GONE. The container is hidden by the fade-out
     * listener, not here.
     */
    public void hideSizePanel() {
    	if (mSizePanel.getVisibility() != View.GONE) {
    		Log.i(TAG, "hideSizePanel");
    		mSizePanel.startAnimation(mSizePanelFadeOutAnimation);
            // Restores the resting icons. Each changeButtonUI call also blocks that option for 250
            // ms and queues its own re-enable message.
            updateSizeButton();
            changeButtonUI(mSize11Button, R.drawable.camera_front_setting_size_panel_11, NORMAL_TEXT_COLOR);
            changeButtonUI(mSize43Button, R.drawable.camera_front_setting_size_panel_43, NORMAL_TEXT_COLOR);
            changeButtonUI(mSize169Button, R.drawable.camera_front_setting_size_panel_169, NORMAL_TEXT_COLOR);
    	}
    }

    /**
     * The switch turns supply off, and pink and orange each select a colour. Every option closes
     * the drop-down whether or not the setting changed.
     */
    private void initSupplyPanel() {
    	mSupplyPanel = (LinearLayout) findViewById(R.id.supplypanel);
    	
        mSupplySwitchButton = (TextView) findViewById(R.id.supplyswitchbtn);
         updateBntLayout4Row(mSupplySwitchButton);
        mSupplyPinkButton = (TextView) findViewById(R.id.supplypinkbtn);
         updateBntLayout4Row(mSupplyPinkButton);
        mSupplyOrangeButton = (TextView) findViewById(R.id.supplyorangebtn);
         updateBntLayout4Row(mSupplyOrangeButton);
    	
        SCGInputFilter.setOnClickListener(mSupplySwitchButton, new OnClickListener() {
            @Override
			public void onClick(View v) {	
            	// When supply is already off, the tap only closes the panel.
            	boolean open = isSupplyOpen();
            	if (open) {
            		udpateCameraDefaultPreferencesForSupply("off");
            		mFrontView.removeSupplyView();
            		
            		mSupplyButton.setCompoundDrawablesWithIntrinsicBounds(null, 
                			getResources().getDrawable(R.drawable.camera_front_setting_supply_panel_off), null, null);
            		// Puts the shutter, video and beauty buttons back to their non-supply look.
            		// The shutter is left alone while the 3-second delay is on.
            		updateCameraShutterButton(false);
                	updateCameraVideoButton(false);
                    updateSupplyBeautyBotton(false);
            	}
            	hideSupplyPanel();
            }
        });
        
        SCGInputFilter.setOnClickListener(mSupplyPinkButton, new OnClickListener() {
            @Override
			public void onClick(View v) {	
            	// Choosing the colour already stored does nothing but close the panel, so the mask
            	// is not reapplied and the tip is not repeated.
            	String value = getSupplyValue();
            	if (!"pink".equals(value)) {
                	udpateCameraDefaultPreferencesForSupply("pink");
                	// The mask values depend only on the stored size: "16x9" picks one value, and
                	// anything else picks the other, including 1:1, which is stored as "4x3".
                	boolean open = is169Open();
            		if (open) {
            			mFrontView.showSupplyMaskView(1728036327);
                    } else {
                    	mFrontView.showSupplyMaskView(-8717);
                    }
                	mSupplyButton.setCompoundDrawablesWithIntrinsicBounds(null,
                			getResources().getDrawable(R.drawable.camera_front_setting_supply_panel_pink), null, null);
                	updateCameraShutterButton(true);
                	updateCameraVideoButton(true);
                	updateSupplyBeautyBotton(true);
                    // The tip shows only if none is currently visible.
                    showTip(R.string.camera_front_setting_supply_tip_pink);
            	}
            	hideSupplyPanel();
            }
        });
        
        SCGInputFilter.setOnClickListener(mSupplyOrangeButton, new OnClickListener() {
            @Override
			public void onClick(View v) {	
            	String value = getSupplyValue();
            	if (!"orange".equals(value)) {
                	udpateCameraDefaultPreferencesForSupply("orange");
                	boolean open = is169Open();
            		if (open) {
            			mFrontView.showSupplyMaskView(1728035710);
                    } else {
                    	mFrontView.showSupplyMaskView(-11090);
                    }
                	mSupplyButton.setCompoundDrawablesWithIntrinsicBounds(null,
                			getResources().getDrawable(R.drawable.camera_front_setting_supply_panel_orange), null, null);            	
                	updateCameraShutterButton(true);
                	updateCameraVideoButton(true);
                	updateSupplyBeautyBotton(true);
                    showTip(R.string.camera_front_setting_supply_tip_orange);
            	}
            	hideSupplyPanel();
            }
        });
    }
    
    /**
     * Sets the icon from the stored value. Any value other than "pink" or "orange", including
     * "off" or an unknown string, shows the off icon.
     */
    private void initSupplyButton() {
    	mSupplyButton = (TextView) findViewById(R.id.supplybtn);
         updateBntLayout4Row(mSupplyButton);
        String value = getSupplyValue();
        int resId;
        if ("pink".equals(value)) {
        	resId = R.drawable.camera_front_setting_supply_panel_pink;
        } else if ("orange".equals(value)) {
            resId = R.drawable.camera_front_setting_supply_panel_orange;
        } else {
        	resId = R.drawable.camera_front_setting_supply_panel_off;
        }
		mSupplyButton.setCompoundDrawablesWithIntrinsicBounds(null, 
    			getResources().getDrawable(resId), null, null);
        
        SCGInputFilter.setOnClickListener(mSupplyButton, new OnClickListener() {
            @Override
			public void onClick(View v) {	
            	// Same group-photo guard as the size button, then the drop-down is toggled by
            	// container visibility.
            	if (mFrontView != null && mFrontView.isPhotoGroupOpen()) {
                    disableFunctionButton(true);
                }
            	if (mSupplyPanelContainer.getVisibility() == View.GONE) {
            		showSupplyPanel();
                } else {
                	hideSupplyPanel();
                }
            }
            
        });
    }
    
    /**
     * Public, and unlike most other buttons its listener is registered directly instead of through
     * SCGInputFilter. Opening resets the size icon, collapses the other panels and shows the
     * highlighted on or off icon. Closing hides the mirror panel with animation and restores the
     * resting icon.
     */
    public void initMirrorButton() {
        mMirrorButton = (TextView) findViewById(R.id.mirrorbtn);
        
        if(isMirrorOpen()){
        	changeButtonUI(mMirrorButton,
        			R.drawable.camera_front_setting_mirror_panel_on, 
        			NORMAL_TEXT_COLOR);
        }else{
        	changeButtonUI(mMirrorButton,
        			R.drawable.camera_front_setting_mirror_panel_off, 
        			NORMAL_TEXT_COLOR);
        }

        mMirrorButton.setOnClickListener(new OnClickListener() {
            @Override
			public void onClick(View v) {
            	if (mFrontView != null && mFrontView.isPhotoGroupOpen()) {
                    disableFunctionButton(true);
                }
            	if (!mMirrorPanel.isVisible()) {
            		updateSizeButton();
            		hideAllPanel();
            		mMirrorPanel.show();
            		if(isMirrorOpen()){
            			changeButtonUI(mMirrorButton,
		            			R.drawable.camera_front_setting_mirror_panel_on_hi, 
		            			HIGH_LIGHT_TEXT_COLOR);
		            }else{
		            	changeButtonUI(mMirrorButton,
		            			R.drawable.camera_front_setting_mirror_panel_off_hi, 
		            			HIGH_LIGHT_TEXT_COLOR);
		            }
            	} else {
                    mMirrorPanel.hide(true);
                    updateMirrorButton();
            	}
            	
            }
        });
    }
    
    
    /**
     * hideAllPanel also sets this container GONE, so VISIBLE must follow it. Unlike showSizePanel,
     * this method refreshes the quality and size icons but not the function button.
     */
    public void showSupplyPanel() {
    	hideAllPanel();
    	mSupplyPanelContainer.setVisibility(View.VISIBLE);
    	updateQualityButton();
    	updateSizeButton();
    	mSupplyPanel.startAnimation(mSupplyPanelFadeInAnimation);
    }
    
    /**
     * Only starts the fade-out; its listener hides the container and re-enables the top buttons
     * when the slide ends.
     */
    public void hideSupplyPanel() {
    	if(mSupplyPanel.getVisibility() != View.GONE) {
    		mSupplyPanel.startAnimation(mSupplyPanelFadeOutAnimation);
    	}
    }
    
    // Non-Chinese labels get a smaller text size.
    private void updateBntLayout4Row(TextView button) {
        if (!CameraUtil.isChineseLanguage(mContext)) {
           button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
    }
    
    /**
     * Sets the icon and text colour, then makes this button unclickable and queues
     * ENABLEALLBUTTONS in 250 ms. For example, pressing the function button blocks it until the
     * handler makes every button clickable again 250 ms later. Each call queues a separate
     * message.
     */
    public void changeButtonUI(TextView button, int resId, String color) {
    	button.setCompoundDrawablesWithIntrinsicBounds(null, 
    			getResources().getDrawable(resId), null, null);
    	button.setTextColor(Color.parseColor(color));
    	button.setClickable(false);
    	myHandler.sendEmptyMessageDelayed(ENABLEALLBUTTONS, 250);
    }
    
    /**
     * Same visual change as changeButtonUI, but it leaves clickability alone and queues no
     * message.
     */
    public void changeButtonUIWithClickable(TextView button, int resId, String color) {
    	button.setCompoundDrawablesWithIntrinsicBounds(null, 
    			getResources().getDrawable(resId), null, null);
    	button.setTextColor(Color.parseColor(color));
    }
    
    /**
     * Any stored value other than exactly "off" counts as open, including the resource default
     * when no value has been stored.
     */
    public boolean isSupplyOpen() {
        return !mCameraSettingController.getDefaultPreferences()
                .getString("camera_front_supply", mContext.getString(R.string.camera_front_supplylight_default))
                .equals("off");
    }
    
    /**
     * Only the exact value "on" counts as mirrored; a missing key falls back to the resource
     * default.
     */
    public boolean isMirrorOpen() {
        return mCameraSettingController.getDefaultPreferences()
                .getString("camera_front_mirror", mContext.getString(R.string.camera_front_mirror_default))
                .equals("on");
    }
    
    /**
     * Returns early while the whole panel is clickable, which is only during its slide-in or
     * slide-out. Otherwise each open drop-down is faded out: size through hideSizePanel, and
     * supply by starting its fade-out whenever its container is visible. The function, quality and
     * mirror panels are hidden with animation, and the whole content then slides out; its end
     * listener sets the view GONE.
     */
    public void hide() {
    	Log.i("panhui1", "FrontSettingPanel, hide!!");
		if (!isClickable()) {
			if (mSizePanelContainer.getVisibility() ==  View.VISIBLE) {
				hideSizePanel();
			}
			if (mSupplyPanelContainer.getVisibility() == View.VISIBLE) {
				mSupplyPanel.startAnimation(mSupplyPanelFadeOutAnimation);
			}
			mFunctionPanel.hide(true);
			if (mQualityPanel != null) {
			    mQualityPanel.hide(true);
			}
			if (mMirrorPanel != null) {
			    mMirrorPanel.hide(true);
			}
		    mFrontSettingPanelContent.startAnimation(mFrontSettingFadeOutAnimation);
		}
    }
    
    /**
     * Must be called before attach; the size and supply handlers call this view without a null
     * check.
     */
    public void setParent(FrontView parent) {
    	mFrontView = parent;
    }
    
    public FrontView getFrontView() {
    	return mFrontView;
    }
    
    /**
     * Creates the tip on the app's root frame layout on first use. It is shown only when not
     * already visible, so a second selection within TIP_SHOW_TIME does not restart it.
     */
    private void showTip(int resId) {
    	Log.i(TAG, "showTip");
   	 if(mRotateTips == null) {
   		 Log.i(TAG, "showTip, mRotateTips = null, create a new one.");
   		 mRotateTips = new RotateTips(mContext,
				mCameraSettingController.getCameraAppRootFrameLayout(),
				mCameraSettingController.getOrientation(), true);
   	 }
		
   	 if (!mRotateTips.isVisible()) {
   		 Log.i(TAG, "showTip,mRotateTips is not visible, to show.");
	   	 mRotateTips.setType(RotateTips.TipsType.BOTTOM, mCameraSettingController.getOrientation());
	   	 mRotateTips.showTips(mContext.getString(resId), TIP_SHOW_TIME);
   	 }
    }
    
    /**
     * While the 3-second capture delay is on, the shutter icon is left unchanged in both
     * directions.
     */
    private void updateCameraShutterButton(boolean supply) {
        if (!CaptureWayManager.getInstance().isCapture3sDelayOn()) {
            if (supply) {
                mCameraSettingController.getCameraActivity().getShutterButton()
                        .setImageResource(R.drawable.camera_front_supply_capture);
            } else {
                mCameraSettingController.restoreShutterButton();	
            }
        }
    }
    
    /**
     * Swaps the video shutter icon between the supply version and the normal one; unlike the photo
     * shutter, there is no delay check.
     */
    private void updateCameraVideoButton(boolean supply) {
    	if (supply) {
    		mCameraSettingController.getCameraActivity().getShutterButtonVideo()
                    .setImageResource(R.drawable.camera_front_supply_video);
    	} else {
    		mCameraSettingController.getCameraActivity().getShutterButtonVideo()
                    .setImageResource(R.drawable.camera_btn_shutter_video);
    	}
    }
   
    private void updateSupplyBeautyBotton(boolean supply) {
    	mFrontView.updateSupplyBeautyBotton(supply);
    }
    
    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * getSupplyValue and isSupplyOpen see the new value right away.
     */
    private void udpateCameraDefaultPreferencesForSupply(String value) {
		SharedPreferences preference = mCameraSettingController.getDefaultPreferences();
		preference.edit().putString("camera_front_supply", value).apply();
    }
    
    /**
     * Returns the stored supply value, which is "off", "pink", "orange", or the resource default
     * when unset.
     */
    private String getSupplyValue() {
    	String value = mCameraSettingController.getDefaultPreferences()
    			.getString("camera_front_supply", mContext.getString(R.string.camera_front_supplylight_default));
    	return value;
    }
    
    /**
     * Checks only the size key. The square key is not consulted, so 1:1, stored as "4x3", returns
     * false.
     */
    private boolean is169Open() {
    	return mCameraSettingController.getDefaultPreferences()
                .getString("camera_front_setting_picture_size_key", mContext.getString(R.string.camera_front_setting_picture_size_default))
                .equals("16x9");
    }
    
    /**
     * Rotates each button opposite to the device orientation; for example, 90 gives 270, and 0
     * gives 360, which looks the same as 0. Must run after attach, since only the quality and
     * mirror controls are null-checked.
     */
    public void setOrientation(int orientation) {
    	float rotation = 360 - orientation; 
    	
		
		mSupplyButton.setRotation(rotation);
		
		mSizeButton.setRotation(rotation);
		mFunctionButton.setRotation(rotation);
		if (mQualityButton != null) {
		    mQualityButton.setRotation(rotation);
		}

		mSize11Button.setRotation(rotation);
		mSize43Button.setRotation(rotation);
		mSize169Button.setRotation(rotation);
		
		
		mSupplySwitchButton.setRotation(rotation);
		mSupplyPinkButton.setRotation(rotation);
		mSupplyOrangeButton.setRotation(rotation);
		mFunctionPanel.setRotation(rotation);
		if (mQualityPanel != null) {
		    mQualityPanel.setRotation(rotation);
		}
		if (mMirrorButton != null) {
            mMirrorButton.setRotation(rotation);
        }
		
		if (mMirrorPanel != null) {
			mMirrorPanel.setRotation(rotation);
	    }
    }
	    
		/**
		 * Opening resets the size and quality icons, collapses the other panels and highlights
		 * this button. Closing hides the function panel with animation and restores the icon,
		 * which stays greyed out while group photo is open.
		 */
		private void initFunctionButton() {
			mFunctionButton = (TextView) findViewById(R.id.functionbtn);
	
			SCGInputFilter.setOnClickListener(mFunctionButton,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!mFunctionPanel.isVisible()) {
								updateSizeButton();
								updateQualityButton();
								hideAllPanel();
								mFunctionPanel.show();
								changeButtonUI(mFunctionButton,
										R.drawable.camera_front_setting_funtction_hi,
										HIGH_LIGHT_TEXT_COLOR);
							} else {
								mFunctionPanel.hide(true);
								updateFunctionButton();
							}
	
						}
	
					});
		}
	
		/**
		 * disable mFunctionButton if value is true else refresh it
		 * 
		 * @param value
		 */
		public void disableFunctionButton(boolean value) {
			// setEnabled(false) keeps the button inert even after a pending ENABLEALLBUTTONS
			// message makes it clickable again.
			if (value == true) {
				mFunctionButton.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources()
								.getDrawable(
										R.drawable.camera_front_setting_funtction_invalid),
						null, null);
				mFunctionButton.setTextColor(Color.parseColor("#868686"));
				mFunctionButton.setClickable(false);
				mFunctionButton.setEnabled(false);
			} else {
				updateFunctionButton();
			}
		}
	
		/**
		 * update mFunctionButton
		 */
		public void updateFunctionButton() {
			// With group photo open the button stays greyed out and disabled. Otherwise it gets
			// the normal icon and is enabled, and changeButtonUI briefly blocks clicks for 250 ms.
			if (mFrontView != null && mFrontView.isPhotoGroupOpen()) {
				disableFunctionButton(true);
			} else {
				changeButtonUI(mFunctionButton,
						R.drawable.camera_front_setting_funtction,
						NORMAL_TEXT_COLOR);
				mFunctionButton.setEnabled(true);
			}
		}
		
		/**
		 * Returns true, hiding quality, only when a largest 4:3 front picture size is found and
		 * its pixel count is below 5500000. For example, 2592x1944 = 5,038,848 hides quality,
		 * while 3264x2448 = 7,990,272 keeps it. If no size is found, quality is shown.
		 */
		private boolean needHideQuality() {
	        boolean ret = true;
	        Camera.Size size = PictureSizeFacade.getSuiteSize(Camera.CameraInfo.CAMERA_FACING_FRONT,
	                BaseSizeFacade.SizeRatioType.PSIZE_4_3, BaseSizeFacade.SuiteSizeType.MAX_SIZE);
	        if (size != null) {
	            if (size.width*size.height >= 5500000) {
	                ret = false;
	            }
	        } else {
	            ret = false;
	        }
	        return ret;
	    }
		
		/**
		 * Reached only when needHideQuality is false, so mQualityPanel exists whenever this
		 * listener can fire.
		 */
		private void initQualityButton() {
            mQualityButton = (TextView) findViewById(R.id.qualitybtn);
            updateQualityButton();
            
            SCGInputFilter.setOnClickListener(mQualityButton, new OnClickListener() {
                @Override
                public void onClick(View v) {   
                    if (mFrontView != null && mFrontView.isPhotoGroupOpen()) {
                        disableFunctionButton(true);
                    }
                    if (!mQualityPanel.isVisible()) {
                        updateSizeButton();
                        hideAllPanel();
                        mQualityPanel.show();
                        // Highlights the icon for "mid" or "uhd". Any other stored value keeps
                        // whatever icon the button already had.
                        String value = mCameraSettingController.getDefaultPreferences()
                                .getString("camera_front_photo_quality", mContext.getString(R.string.camera_front_photo_quality_default));
                        if (value.equals("mid")) {
                            changeButtonUI(mQualityButton,
                                    R.drawable.camera_front_setting_quality_panel_mid_hi, 
                                    HIGH_LIGHT_TEXT_COLOR);
                        } else if (value.equals("uhd")) {
                            changeButtonUI(mQualityButton,
                                    R.drawable.camera_front_setting_quality_panel_uhd_hi, 
                                    HIGH_LIGHT_TEXT_COLOR);
                        }
                    } else {
                        mQualityPanel.hide(true);
                        updateQualityButton();
                    }
                }
                
            });
		}
	
		/**
		 * update mQualityButton
		 */
		public void updateQualityButton() {
		    // The null check covers calls made before attach, such as from showSizePanel. After
		    // attach the button is always found, even when it was set GONE because quality is
		    // hidden.
		    if (mQualityButton != null) {
    		    String value = mCameraSettingController.getDefaultPreferences()
                        .getString("camera_front_photo_quality", mContext.getString(R.string.camera_front_photo_quality_default));
                if (value.equals("mid")) {
                    changeButtonUI(mQualityButton,
                            R.drawable.camera_front_setting_quality_panel_mid, 
                            NORMAL_TEXT_COLOR);
                } else if (value.equals("uhd")) {
                    changeButtonUI(mQualityButton,
                            R.drawable.camera_front_setting_quality_panel_uhd, 
                            NORMAL_TEXT_COLOR);
                }
		    }
		}
		
		/**
		 * Restores the resting mirror icon from the stored setting and blocks the button for 250
		 * ms through changeButtonUI.
		 */
		public void updateMirrorButton() {
        	if(isMirrorOpen()){
        		changeButtonUI(mMirrorButton,
            			R.drawable.camera_front_setting_mirror_panel_on, 
            			NORMAL_TEXT_COLOR);
            }else{
            	changeButtonUI(mMirrorButton,
            			R.drawable.camera_front_setting_mirror_panel_off, 
            			NORMAL_TEXT_COLOR);
            }
		}
		
		/**
		 * Called when a drop-down slide ends. It restores enabled state only; clickability is
		 * handled separately by the ENABLEALLBUTTONS handler. The function button stays disabled
		 * while group photo is open.
		 */
		public void enableAllButton() {
			mSizeButton.setEnabled(true);
			if (mFrontView != null && mFrontView.isPhotoGroupOpen()) {
			      mFunctionButton.setEnabled(false);
        	} else {
        	      mFunctionButton.setEnabled(true);
        	}
            if (mQualityButton != null) {
                mQualityButton.setEnabled(true);
            }
        	mSupplyButton.setEnabled(true);
        	if (mMirrorButton != null) {
	       		mMirrorButton.setEnabled(true);
	        }
		}
	    
		/**
		 * Called when a size or supply slide starts, so no top button can open another panel
		 * mid-animation.
		 */
		public void disableAllButton() {
			mSizeButton.setEnabled(false);
			mFunctionButton.setEnabled(false);
	        if (mQualityButton != null) {
	            mQualityButton.setEnabled(false);
	        }
			mSupplyButton.setEnabled(false);
			if (mMirrorButton != null) {
			    mMirrorButton.setEnabled(false);
			}
		}
		
		/**
		 * Closes everything at once without animation: both containers go GONE directly and the
		 * three sub-panels get hide(false). Callers refresh the top-button icons themselves and
		 * open their own panel afterwards.
		 */
		private void hideAllPanel() {
	        mSupplyPanelContainer.setVisibility(View.GONE);
            mSizePanelContainer.setVisibility(View.GONE);
	    	mFunctionPanel.hide(false);
	    	if(mQualityPanel != null) {
	    		mQualityPanel.hide(false);
	        }
	    	mMirrorPanel.hide(false);
		}
	    
}
