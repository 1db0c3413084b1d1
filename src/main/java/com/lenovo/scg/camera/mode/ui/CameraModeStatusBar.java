/*
 * Shows the active camera mode's name and icon, plus a flash toggle for super night mode, and
 * writes the chosen flash state into the camera parameters. The host must first inflate the view,
 * then call setCameraSettingController, then call setMode: the flash code dereferences the
 * controller and the mode switches dereference mMode. setMode fills the name, icon and flash row
 * for the mode. setOrientation rotates the icons and rebuilds the icon layout for the new angle.
 * Clicks and updateNightFlash turn the torch on or off through torchFlash and closeFlash, which
 * also record the status that getFlashStatusByModeBar returns.
 */
package com.lenovo.scg.camera.mode.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.NightMode;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.camera.ui.RotateLayout;
import com.lenovo.scg.common.ui.TinyTips;

public class CameraModeStatusBar extends RelativeLayout implements View.OnClickListener {
	// ModeName icon
	private RotateImageView mModeIcon = null;
	// super night mode, OIS and flash icon
	private RotateImageView mFlashTorch = null;
	/**
	 * The user's torch choice; after every click it decides whether torchFlash or closeFlash
	 * writes the camera flash parameter.
	 */
	private boolean mbTorchOn = false;
    private RotateImageView mFlashSuper = null;
    private boolean mbSuperOn = false;
    private RotateImageView mOIS = null;

    private RelativeLayout mRlModeFlash = null;
    private RelativeLayout mRlModeFlashSuper = null;
    private RelativeLayout mRlOIS = null;

    private TextView mTvModeName = null;
    
    /**
     * Last orientation passed to setOrientation. It picks the margin set in updateIconLayout and
     * is reused when rotating icons and showing the OIS tip.
     */
    private int mDegree = 0;
    private Context mContext = null;
    
    /**
     * Remembered visibility flags, so that setOrientation can re-run updateIconLayout with the
     * same choices for a new angle.
     */
    private boolean mbShowFlash;
    private boolean mbShowSuper;
    private boolean mbShowOIS;
    
    /**
     * Last flash string written to the camera parameters; null until torchFlash or closeFlash
     * first runs.
     */
    private String mFlashCurrentStatus = null;
    private ModeFactory.MODE mMode;
    private CameraSettingController mCameraSettingController;

	public CameraModeStatusBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public void onClick(View v) {
		// The torch and super buttons flip their own flag and icon; the OIS button only shows a
		// tip.
		switch (v.getId()) {
        case R.id.imgFlashTorch:
            if (mbTorchOn) {
                mbTorchOn = false;
                mFlashTorch.setImageResource(R.drawable.camera_btn_mode_flash_off);
            } else {
                mbTorchOn = true;
                mFlashTorch.setImageResource(R.drawable.camera_btn_mode_flash_on);
            }
            break;
        case R.id.imgFlashSuper:
            if (mbSuperOn) {
                mbSuperOn = false;
                mFlashSuper.setImageResource(R.drawable.camera_btn_mode_flash_super_off);
            } else {
                mbSuperOn = true;
                mFlashSuper.setImageResource(R.drawable.camera_btn_mode_flash_super_on);
            }
            break;
        case R.id.imgOIS:
            TinyTips.show(mContext,
                    (ViewGroup)getParent(),
                    mContext.getString(R.string.camera_ois_tips),
                    mDegree, 3000);
            break;
        }
		// This runs after every click, including super and OIS clicks, so the torch flag is
		// written back to the camera parameters even when it did not change.
		if (mbTorchOn) {
			torchFlash();
		} else {
			closeFlash();
		}
	}
	
	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Every id looked up here must exist in the inflated layout, or the casts and listener
        // calls below fail; each image button routes its clicks to onClick.
        mModeIcon = (RotateImageView)findViewById(R.id.imgModeIcon);
        mTvModeName = (TextView)findViewById(R.id.tvModeName);

        mRlModeFlash = (RelativeLayout)findViewById(R.id.rlModeFlash);
        mRlModeFlashSuper = (RelativeLayout)findViewById(R.id.rlModeFlashSuper);
        mRlOIS = (RelativeLayout)findViewById(R.id.rlModeOIS);
        
        mFlashTorch = (RotateImageView)findViewById(R.id.imgFlashTorch);
        mFlashTorch.setOnClickListener(this);
        mFlashSuper = (RotateImageView)findViewById(R.id.imgFlashSuper);
        mFlashSuper.setOnClickListener(this);
        mOIS = (RotateImageView)findViewById(R.id.imgOIS);
        mOIS.setOnClickListener(this);
    }
	
	public void clear() {
        TinyTips.destroy();
    }
	
	
	public void setOrientation(int orientation) {
		mDegree = orientation;

		// Each child is cast to RotateImageView, so these containers must hold only that type.
		// Hidden children are skipped and keep their old angle, which is why updateNightFlash
		// re-applies mDegree when it shows the torch icon.
		if(mRlModeFlash.getVisibility() == View.VISIBLE){
            final int nCount = mRlModeFlash.getChildCount();
            for(int i = 0; i < nCount; i++){
                RotateImageView rChild = (RotateImageView)mRlModeFlash.getChildAt(i);
                if(rChild.getVisibility() == View.VISIBLE){
                    rChild.setOrientation(orientation, true);
                }
            }
        }
        if(mRlModeFlashSuper.getVisibility() == View.VISIBLE){
            final int nCount = mRlModeFlashSuper.getChildCount();
            for(int i = 0; i < nCount; i++){
                RotateImageView rChild = (RotateImageView)mRlModeFlashSuper.getChildAt(i);
                if(rChild.getVisibility() == View.VISIBLE){
                    rChild.setOrientation(orientation, true);
                }
            }
        }
        if(mRlOIS.getVisibility() == View.VISIBLE){
            mOIS.setOrientation(orientation, true);
        }
        RotateImageView r = (RotateImageView) findViewById(R.id.imgModeIcon);
        r.setOrientation(orientation, true);
        RotateLayout textview = (RotateLayout) findViewById(R.id.tvModeName_bg);
        // The mode-name background is hidden at 0 and 180 degrees and shown at 90 and 270.
        if(orientation == 0 || orientation == 180){
            textview.setVisibility(View.GONE);
        }else{
            textview.setVisibility(View.VISIBLE);
        }
        // The layout is rebuilt because the top margins depend on mDegree % 180.
        updateIconLayout(mbShowFlash, mbShowSuper, mbShowOIS);
	}
	
	/**
	 * Stores the mode first, because the three steps that follow read mMode to choose the name,
	 * the icon and the flash controls.
	 */
	public void setMode(ModeFactory.MODE mode) {
		mMode = mode;
		
		setModeName();
		setModeIcon();
		setFlash();
	}
	
    
    /**
     * A null or empty name from getModeName, which covers every mode without a title, hides the
     * text view instead of showing blank text.
     */
    public void setModeName() {
        String name = getModeName();
        if(TextUtils.isEmpty(name)) {
        	mTvModeName.setVisibility(View.GONE);
        } else {
	        mTvModeName.setVisibility(View.VISIBLE);
	        mTvModeName.setText(getModeName());
        }
    }
	
	public void setCameraSettingController(CameraSettingController controller) {
        mCameraSettingController = controller;
    }
    
    public String getFlashStatusByModeBar() {
        return mFlashCurrentStatus;
    }
    
    /**
     * Restores the torch to its earlier state when the flash row appears again. Unlike setFlash,
     * this also writes the flash parameter through torchFlash or closeFlash. setOrientation with
     * false snaps the icon to the current angle without animating.
     */
    public void updateNightFlash(String oldFlashStatus, boolean bFlash) {
    	if (!bFlash) {
    		showModeFlash(false);
    		closeFlash();
        } else {
        	showModeFlash(true);
        	if (isTorch(oldFlashStatus)) {
        		mbTorchOn = true;
        		mFlashTorch.setImageResource(R.drawable.camera_btn_mode_flash_on);
        	    mFlashTorch.setOrientation(mDegree, false);
                torchFlash();
        	} else {
        		mbTorchOn = false;
        		mFlashTorch.setImageResource(R.drawable.camera_btn_mode_flash_off);
        		mFlashTorch.setOrientation(mDegree, false);
                closeFlash();
        	}
        }
    }
    
    /**
     * Changes only the flash flag and passes the stored super and OIS flags back in, so their
     * layout is redone as well.
     */
    public void showModeFlash(boolean bShow) {
    	updateIconLayout(bShow, mbShowSuper, mbShowOIS);
	}

    
    private void updateIconLayout(boolean bFlash, boolean bFlashSuper, boolean bOSI){	
		mbShowFlash = bFlash;
		mbShowSuper = false;
		mbShowOIS = bOSI;
	    mbShowOIS = false;
	    
        mRlModeFlash.setVisibility(mbShowFlash ? View.VISIBLE:View.GONE);
        mRlModeFlashSuper.setVisibility(mbShowSuper ? View.VISIBLE:View.GONE);
        mRlOIS.setVisibility(mbShowOIS ? View.VISIBLE:View.GONE);
    	
        // With nothing visible, no layout params are built.
        if (!mbShowFlash && !mbShowSuper && !mbShowOIS){
        	return;
        }

        int flash_margin_id = 0, super_margin_id = 0, osi_margin_id = 0;
        // The icons stack in a fixed chain: flash below the mode-name background, super below
        // flash, and OIS below super.
        int flash_below_id = R.id.tvModeName_bg, super_below_id = R.id.rlModeFlash, osi_below_id = R.id.rlModeFlashSuper;
        // The first visible icon gets the _0 margin and the icons after it get _1. The set is
        // chosen by mDegree % 180: for example, 0 or 180 gives 0, so the _0_x dimens are used,
        // while 90 or 270 gives 90, so the _90_x dimens are used.
        if(mbShowFlash) {
            if((mDegree%180) == 0) {
                flash_margin_id = R.dimen.camera_mode_flash_top_margin_0_0;
                super_margin_id = R.dimen.camera_mode_flash_top_margin_0_1;
                osi_margin_id = R.dimen.camera_mode_flash_top_margin_0_1;
            } else {
                flash_margin_id = R.dimen.camera_mode_flash_top_margin_90_0;
                super_margin_id = R.dimen.camera_mode_flash_top_margin_90_1;
                osi_margin_id = R.dimen.camera_mode_flash_top_margin_90_1;
            }
        } else if(mbShowSuper) {
            if((mDegree%180) == 0) {
                super_margin_id = R.dimen.camera_mode_flash_top_margin_0_0;
                osi_margin_id = R.dimen.camera_mode_flash_top_margin_0_1;
            } else {
                super_margin_id = R.dimen.camera_mode_flash_top_margin_90_0;
                osi_margin_id = R.dimen.camera_mode_flash_top_margin_90_1;
            }
        } else {
            if((mDegree%180) == 0) {
                osi_margin_id = R.dimen.camera_mode_flash_top_margin_0_0;
            } else {
                osi_margin_id = R.dimen.camera_mode_flash_top_margin_90_0;
            }
        }
        
        if (mbShowFlash) {
        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        params.addRule(RelativeLayout.BELOW, flash_below_id);
	        // Dimension resources are converted to whole pixels for the current display.
	        params.topMargin = mContext.getResources().getDimensionPixelSize(flash_margin_id);
	        params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.camera_mode_flash_right_margin);
	        mRlModeFlash.setLayoutParams(params);
        }
        
        // update super night, OIS icon layout
        if (mbShowSuper) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        params.addRule(RelativeLayout.BELOW, super_below_id);
	        params.topMargin = mContext.getResources().getDimensionPixelSize(super_margin_id);
	        params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.camera_mode_flash_right_margin);
	        mRlModeFlashSuper.setLayoutParams(params);
        }
        
        if (mbShowOIS) {
        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        params.addRule(RelativeLayout.BELOW, osi_below_id);
	        params.topMargin = mContext.getResources().getDimensionPixelSize(osi_margin_id);
	        params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.camera_mode_flash_right_margin);
	        mRlOIS.setLayoutParams(params);
        }

    }
	/**
	 * Only SUPERNIGHT sets up flash controls; any other mode leaves the icon row as it is.
	 */
	private void setFlash() {
		switch (mMode) {
        case SUPERNIGHT:
        	updateIconLayout(false, true, true);
            // Requires the current mode instance to be a NightMode whenever mMode is SUPERNIGHT,
            // or this cast throws.
            NightMode nm = (NightMode) ModeManager.getInstance().getCurrentModeInstance();

            showModeFlash(nm.needFlash());
            
            // Only the torch flag and icon follow the default flash value here. No flash parameter
            // is written until a click or updateNightFlash calls torchFlash or closeFlash.
            String flashStatus = mCameraSettingController.getSCGCameraParameters().getDefFlashValue();
            if (isTorch(flashStatus)) {
            	mbTorchOn = true;
            	mFlashTorch.setImageResource(R.drawable.camera_btn_mode_flash_on);
                mFlashTorch.setOrientation(mDegree, false);
            } else {
            	mbTorchOn = false;
            	mFlashTorch.setImageResource(R.drawable.camera_btn_mode_flash_off);
                mFlashTorch.setOrientation(mDegree, false);
            }
            break;
            
        default:
            break;
        }
	}
	
	/**
	 * Records the flash-off string and passes it to the camera parameters; torchFlash does the
	 * same with the torch string.
	 */
	private void closeFlash() {
        mFlashCurrentStatus = mContext.getString( R.string.camera_setting_video_flash_off);
        mCameraSettingController.getSCGCameraParameters().setFlashByMode(mFlashCurrentStatus);
    }

    private void torchFlash() {
        mFlashCurrentStatus = mContext.getString( R.string.camera_setting_video_flash_torch);
        mCameraSettingController.getSCGCameraParameters().setFlashByMode(mFlashCurrentStatus);
    }
	
	/**
	 * Case-insensitive match against "torch"; a null status gives false, so it is treated as off.
	 */
	public boolean isTorch(String oldFlashStatus) {
		return ("torch".equalsIgnoreCase(oldFlashStatus));
	}
	
	// icon
    public void setModeIcon() {
    	// -1 is the value getDrawableCurID returns for modes without an icon, and it hides the
    	// icon view.
    	int resId = getDrawableCurID();
        if(resId == -1) {
        	mModeIcon.setVisibility(View.GONE);
        } else {
	    	mModeIcon.setVisibility(View.VISIBLE);
	    	mModeIcon.setImageResource(resId);
        }
    }

    public int getDrawableCurID() {
        int resId = -1;
        // mMode must already be set by setMode, because switching on a null enum throws
        // NullPointerException. Modes not listed keep the -1 value.
        switch (mMode) {
        case SUPERNIGHT:
            resId = R.drawable.camera_mode_icon_supernight;
            break;
        case PANORAMA:
            resId = R.drawable.camera_mode_icon_panorama;
            break;
        case SPECIAL_EFFECTS:
            resId = R.drawable.camera_mode_icon_special_effects;
            break;
        case ART_HDR:
            resId = R.drawable.camera_mode_icon_art_hdr;
        default:
        	break;
        }
        return resId;
    }
    
    public String getModeName() {
        String title = null;
        // Modes not listed return null, which setModeName treats as no name.
        switch (mMode) {
        case SUPERNIGHT:
            title = getContext().getResources().getString(R.string.camera_mode_super_night);
            break;
        case PANORAMA:
            title = getContext().getResources().getString(R.string.camera_mode_panorama);
            break;
        case SPECIAL_EFFECTS:
            title = getContext().getResources().getString(R.string.camera_mode_special_effect);
            break;
        case ART_HDR:
            title = getContext().getResources().getString(R.string.camera_mode_art_hdr);
            break;
        default:
            break;
        }
        return title;
    }
    
    public int getCurrentDegree() {
    	return mDegree;
    }
    
    /**
     * getDrawablePos gives the drawable's rectangle relative to the view, and adding the view's
     * screen position moves it to screen coordinates. For example, a rectangle (4,6,40,42) with
     * the view at screen (100,200) becomes (104,206,140,242).
     */
    public Rect getModeIconPosition() {
    	Rect rc = new Rect();

    	final int[] pos = new int[2];
    	View view = (View) mModeIcon;
    	view.getLocationOnScreen(pos);
        if (view instanceof RotateImageView) {
            ((RotateImageView) view).getDrawablePos(rc);
            rc.left = rc.left + pos[0];
            rc.top = rc.top + pos[1];
            rc.right = rc.right + pos[0];
            rc.bottom = rc.bottom + pos[1];
        } else {
            rc.left = pos[0] + view.getPaddingLeft();
            rc.top = pos[1] + view.getPaddingTop();
            rc.right = rc.left + (view.getRight() - view.getLeft()
                    - view.getPaddingLeft() - view.getPaddingRight());
            rc.bottom = rc.top + (view.getBottom() - view.getTop()
                    - view.getPaddingTop() - view.getPaddingBottom());
        }
        return rc;
    }
    
    public int[] getModeTextPosition() {

    	// Returns the screen x and y of the mode-name view's top-left corner in a new two-element
    	// array.
    	final int[] pos = new int[2];
    	View view = (View) mTvModeName;
    	view.getLocationOnScreen(pos);
    	
    	return pos;
    }
    
    public TextView getModeTextView() {
    	return mTvModeName;
    }
}
