/*
 * A two-option quality picker for the front camera. On init it reads the stored
 * "camera_front_photo_quality" preference to highlight either the mid or the uhd button. A click
 * writes "mid" or "uhd", swaps the highlight and hides the panel with animation, and that hide
 * asks the parent panel to refresh its quality button. The button setup depends on the base init
 * having stored the controller and container first. Rotation and clickability are forwarded to
 * both buttons.
 */
package com.lenovo.scg.camera.front;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;

public class FrontSettingQualityPanel extends FrontSettingSecondaryPanelBase{

    private final String TAG = "FrontSettingQualityPanel";

    private TextView mMidButton;
    private TextView mUHDButton;

    FrontSettingQualityPanel(Context context, FrontSettingPanel parent) {
        super(context, parent);
    }

    @Override
    public void init(PhotoModuleSuperEx controller, FrameLayout panelContainer) {
        // This must run before the button lookups, because it stores mPanelContainer and
        // mCameraSettingController, which the lookups and isMid/isUHD read.
        super.init(controller, panelContainer);
        Log.i(TAG, "init");

        // The base show and hide animate mPanel, so it has to be assigned here before either is
        // called.
        mPanel = (LinearLayout)mPanelContainer.findViewById(R.id.qualitypanel);

        initMidButton();
        initUHDButton();

    }

    @Override
    public void deInit() {
        super.deInit();
        Log.i(TAG, "deInit");
    }

    @Override
    public void show() {
        super.show();
        Log.i(TAG, "show");
    }

    @Override
    public void hide(boolean ani) {
        super.hide(ani);
        Log.i(TAG, "hide");
        // This runs on every hide, even when the base call did nothing because the panel was
        // already hidden, so the parent re-reads the stored quality each time.
        mParent.updateQualityButton();
    }

    @Override
    public void setRotation(float degree) {
        super.setRotation(degree);
        Log.i(TAG, "setRotation");
        // These null guards cover calls made before init has looked up the buttons.
        if(mMidButton != null) {
            mMidButton.setRotation(degree);
        }
        if(mUHDButton != null) {
            mUHDButton.setRotation(degree);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);

        if(mMidButton != null) {
            mMidButton.setClickable(clickable);
        }
        if(mUHDButton != null) {
            mUHDButton.setClickable(clickable);
        }
    }

    private void initMidButton() {
        mMidButton = (TextView)mPanelContainer.findViewById(R.id.mid_btn);

        // If the stored value is neither "mid" nor "uhd", both buttons render in the normal style.
        // changeButtonUI also disables the button briefly, as the base class explains.
        if(isMid()) {
            changeButtonUI(
                    mMidButton,
                    R.drawable.camera_front_setting_quality_panel_mid_hi,
                    HIGH_LIGHT_TEXT_COLOR);
        }
        else {
            changeButtonUI(
                    mMidButton,
                    R.drawable.camera_front_setting_quality_panel_mid,
                    NORMAL_TEXT_COLOR);
        }

        SCGInputFilter.setOnClickListener(mMidButton,new android.view.View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // apply() updates the in-memory preferences at once and writes to disk
                // asynchronously, so isMid/isUHD see "mid" immediately.
                mCameraSettingController
                        .getDefaultPreferences()
                        .edit().putString("camera_front_photo_quality", "mid")
                        .apply();

                changeButtonUI(
                        mMidButton,
                        R.drawable.camera_front_setting_quality_panel_mid_hi,
                        HIGH_LIGHT_TEXT_COLOR);

                // The other button is set back to normal so that only one choice appears selected.
                // Each changeButtonUI call posts its own delayed re-enable.
                changeButtonUI(
                        mUHDButton,
                        R.drawable.camera_front_setting_quality_panel_uhd,
                        NORMAL_TEXT_COLOR);
                // The animated hide lets the fade-out listener hide the container and re-enable
                // the parent's buttons when it ends.
                hide(true);
            }
        });
    }

    private void initUHDButton() {
        mUHDButton = (TextView)mPanelContainer.findViewById(R.id.uhd_btn);

        if(isUHD()) {
            changeButtonUI(
                    mUHDButton,
                    R.drawable.camera_front_setting_quality_panel_uhd_hi,
                    HIGH_LIGHT_TEXT_COLOR);
        }
        else {
            changeButtonUI(
                    mUHDButton,
                    R.drawable.camera_front_setting_quality_panel_uhd,
                    NORMAL_TEXT_COLOR);
        }

        // This mirrors the mid handler: it stores "uhd", highlights this button and dims mid.
        SCGInputFilter.setOnClickListener(mUHDButton,new android.view.View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mCameraSettingController
                        .getDefaultPreferences()
                        .edit().putString("camera_front_photo_quality", "uhd")
                        .apply();
                changeButtonUI(
                        mUHDButton,
                        R.drawable.camera_front_setting_quality_panel_uhd_hi,
                        HIGH_LIGHT_TEXT_COLOR);

                changeButtonUI(
                        mMidButton,
                        R.drawable.camera_front_setting_quality_panel_mid,
                        NORMAL_TEXT_COLOR);
                hide(true);
            }
        });
    }

    private boolean isMid() {
        // When the key is absent, the default comes from a string resource, so the initial
        // highlight follows that resource.
        String value = mCameraSettingController
                .getDefaultPreferences()
                .getString("camera_front_photo_quality",
                    mContext.getString(R.string.camera_front_photo_quality_default));
        return value.equals("mid");
    }

    private boolean isUHD() {
        // Both isMid and isUHD can be false at once, for example for an unknown stored value.
        String value = mCameraSettingController
                .getDefaultPreferences()
                .getString("camera_front_photo_quality",
                        mContext.getString(R.string.camera_front_photo_quality_default));
        return value.equals("uhd");
    }

}
