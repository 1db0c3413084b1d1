/*
 * Shows an effect panel over the activity's window with four seek bars: exposure, plus the
 * contrast, saturation and sharpness slots of mSeekBar. Each bar maps onto the entries of a camera
 * list preference at 10 progress units per entry. The layout is inflated once, lazily, by
 * setOrientation, resetRotateDialog or showAlertDialog, and that must come before
 * initRotateEffectDialog and the listener setters, which use the bars it finds. Once
 * setEnterTouch(true) is called, dragging updates the preference index at each multiple of 10.
 * Release snaps the bar to the nearest entry, saves it to shared preferences and recomputes
 * CameraUtil.isEffectChange.
 */
package com.lenovo.scg.camera.setting.view;

import android.app.Activity;
import android.graphics.Rect;
import android.util.FloatMath;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.function.FunctionUIFactory.FUNC;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SettingUtils;
import com.lenovo.scg.camera.setting.preference.CameraSettingListPreference;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceGroup;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.gallery3d.tiltshift.Rotatable;
import com.lenovo.scg.camera.ui.RotateLayout;

public class RotateEffectDialog implements Rotatable{
    
    /**
     * Length of the fade-in and fade-out animations set up in inflateDialogLayout, in milliseconds
     * as Animation.setDuration takes it.
     */
    private static final long ANIM_DURATION = 150;
    /**
     * Slots of mSeekBar, passed as the id to setExtendEffectSeekbarProgress; the exposure bar has
     * no slot.
     */
    private static final int CONTRAST = 0;
    private static final int SATURATION = 1;
    private static final int SHARPNESS = 2;
    
    private Activity mActivity;
    private Animation mFadeInAnim;
    private Animation mFadeOutAnim;
    //Rotate dialog layout parent
    private ViewGroup mLayoutRoot;
    private ViewGroup mViewParent;
    private RotateLayout mRotateDialog;
    private View mDialogRootLayout;
    private Runnable mRunnable;
    private CameraSettingController mCameraSettingController;
    private CameraSettingPreferenceGroup mPreferenceGroup;
    private ParametersSync mParameters;
    private ComboSharedPreferences mComboSharedPreferences;
    /**
     * The bars stay null until inflateDialogLayout finds them in the inflated layout;
     * initExposureView and initQualcommExtendEffectView skip a null bar.
     */
    private SCGSeekBar mDuiBiDuSeekBar = null;
    private SCGSeekBar mBaoHeDuSeekBar = null;
    private SCGSeekBar mRuiDuSeekBar = null;
    private SCGSeekBar mBaoGuangSeekBar = null;
    private TextView mBaoHeDuText = null;
    private TextView mDuiBiDuText = null;
    /**
     * Entry value of the last index a bar applied, handed to OnSCGSeekBarChangeListener on
     * release; for exposure it is the preference's current value.
     */
    private String progressValue;
    /**
     * Last progress seen while dragging, shared by all four bars. onStopTrackingTouch reads the
     * bar's own progress instead.
     */
    private int value_temp;
    /**
     * Holds the contrast, saturation and sharpness bars at the indexes named by the constants, so
     * setExtendEffectSeekbarProgress can pick a bar by id.
     */
    private SeekBar[] mSeekBar = new SeekBar[3];
    
    /**
     * Only stores the activity and controller; nothing is inflated or read until one of the public
     * entry points runs.
     */
    public RotateEffectDialog(Activity activity, CameraSettingController controller) {
        mActivity = activity;
        mCameraSettingController = controller;
    }
    
    public void initRotateEffectDialog() {
        // Clearing the flag makes every onProgressChanged handler ignore the setProgress calls
        // that follow, so restoring positions writes no preferences; setEnterTouch(true) turns
        // live updates back on.
        isEnterTouch = false;
        mParameters = mCameraSettingController.getParametersInCache();
        mPreferenceGroup = mCameraSettingController.getPreferenceGroup();
        mComboSharedPreferences = mCameraSettingController.getDefaultPreferences();
        if (mParameters != null) {
            initExposureView(mParameters);
            // Pro mode and other modes keep the same three effects under different preference
            // keys.
            if (FunctionUIManager.getInstance().getCurFunctionType() == FUNC.PFUNC) {
                initQualcommExtendEffectView(mPreferenceGroup, 
                        "pro_camera_setting_contrast_key", mDuiBiDuSeekBar);
                initQualcommExtendEffectView(mPreferenceGroup, 
                        "pro_camera_setting_saturation_key", mBaoHeDuSeekBar);
                initQualcommExtendEffectView(mPreferenceGroup, 
                        "pro_camera_setting_sharpness_key", mRuiDuSeekBar);
            } else {
                initQualcommExtendEffectView(mPreferenceGroup, 
                        "pref_camera_contrast_key", mDuiBiDuSeekBar);
                initQualcommExtendEffectView(mPreferenceGroup, 
                        "pref_camera_saturation_key", mBaoHeDuSeekBar);
                initQualcommExtendEffectView(mPreferenceGroup, 
                        "pref_camera_sharpness_key", mRuiDuSeekBar);
            }
        }
        // Runs even without cached parameters; positions come after the ranges above because
        // SeekBar.setProgress clamps to the current max.
        initSeekBar();
    }
    
    /**
     * Sizes the exposure bar at 10 units per exposure entry. With max 12, min -12 and step 1 this
     * gives 24 steps and a max of 240; step 0.5 gives 12 steps and a max of 120.
     */
    private void initExposureView(ParametersSync mParameters) {
        // A null bar means the layout is not inflated yet, and the exposure bounds then keep their
        // previous values.
        if (mParameters == null || mBaoGuangSeekBar == null) {
            return;
        }
        
        maxExposureValue = mParameters.getMaxExposureCompensation();
        minExposureValue = mParameters.getMinExposureCompensation();
        
        // Both bounds zero means no exposure compensation; Num below is then 0, and setEnabled(Num
        // > 0) keeps the bar disabled as well.
        if (maxExposureValue == 0 && minExposureValue == 0) {
            mBaoGuangSeekBar.setEnabled(false);
        }
        float stepValue = mParameters.getExposureCompensationStep();
        // The bar has one position per entry of the exposure list, which scales by the step; only
        // a missing (zero) step is taken as 1.
        if (stepValue <= 0) {
            stepValue = 1;
        }
        // floor and ceil pull both bounds toward zero, so a fractional product never adds a
        // position: max 5 with step 0.5 gives 2.5, floored to 2.
        maxExposureValue = (int) FloatMath.floor(maxExposureValue * stepValue);
        minExposureValue = (int) FloatMath.ceil(minExposureValue * stepValue);
        // Num is also the cap used by getExposureValue, so bar positions map to preference indexes
        // 0 through Num.
        int Num = Math.abs(maxExposureValue) + Math.abs(minExposureValue);
        mBaoGuangSeekBar.setMax(Num * 10);
        mBaoGuangSeekBar.setEnabled(Num > 0);
    }

    private void initSeekBar() {
        String value = "";
        int num = 0;

        // In pro mode the exposure bar position is not restored here.
        if (FunctionUIManager.getInstance().getCurFunctionType() == FUNC.PFUNC) {
            num = SettingUtils.readContrastFromSharedPreference(mComboSharedPreferences);
            // value starts empty, so this equals value = "" + num; setSeekBar parses it back to an
            // int.
            value += num;
            setSeekBar(CONTRAST, value, "pro_camera_setting_contrast_key");
            
            num = SettingUtils.readSaturationFromSharedPreference(mComboSharedPreferences);
            value = "" + num;
            setSeekBar(SATURATION, value, "pro_camera_setting_saturation_key");
            
            num = SettingUtils.readSharpnessFromSharedPreference(mComboSharedPreferences);
            value = "" + num;
            setSeekBar(SHARPNESS, value, "pro_camera_setting_sharpness_key");
        } else {
            // Exposure is stored as an entry value, not an index, and setSupportedExposureSeekBar
            // converts it to a bar position.
            num = SettingUtils.readExposure(mComboSharedPreferences);
            setSupportedExposureSeekBar(num);
            
            num = SettingUtils.readContrastFromSharedPreference(mComboSharedPreferences);
            value = "" + num;
            setSeekBar(CONTRAST, value, "pref_camera_contrast_key");
            
            num = SettingUtils.readSaturationFromSharedPreference(mComboSharedPreferences);
            value = "" + num;
            setSeekBar(SATURATION, value, "pref_camera_saturation_key");
            
            num = SettingUtils.readSharpnessFromSharedPreference(mComboSharedPreferences);
            value = "" + num;
            setSeekBar(SHARPNESS, value, "pref_camera_sharpness_key");
        }
    }

    /**
     * Finds the position of the saved exposure value in the exposure list preference and places
     * the bar at 10 units per position, so the value found at index 12 gives progress 120. Without
     * a preference group or preference the index stays 0, the left end of the bar.
     */
    private void setSupportedExposureSeekBar(int progress) {
        int i = 0;
        if (mPreferenceGroup != null) {
            CameraSettingListPreference pref = mPreferenceGroup
                    .findPreference("pref_camera_exposure_key");
            Log.e("lnliu" , "pref = "+pref);
            if (pref != null) {
                i = pref.findIndexOfValue("" + progress);
                Log.d("lnliu", "setSupportedExposureSeekBar pref.getValue() = " + pref.getValue() + " , value temp = " + i);
            }else {
                Log.d("pangfan1", "setSupportedExposureSeekBar pref == null!");
            }
        }else {
            Log.d("lnliu", "setSupportedExposureSeekBar  group == null");
        }
        if (mBaoGuangSeekBar != null) {
            mBaoGuangSeekBar.setProgress(i * 10);
        }
        
    }
    
    /**
     * value always comes from an int in initSeekBar, so the parse there always succeeds.
     */
    private void setSeekBar(int seekbarId, String value, String key) {
        int num = Integer.valueOf(value);
        setExtendEffectSeekbarProgress(num, key, seekbarId);
    }
    
    /**
     * Shifts a centred effect value up by half the entry count. With 7 entries, value -1 gives (-1
     * + 3) * 10 = 20, and value 0 lands on 30, the middle of a 0 to 60 bar. mSeekBar[id] must
     * already have been assigned by inflateDialogLayout.
     */
    public void setExtendEffectSeekbarProgress(int value, String key, int id) {
        if (mPreferenceGroup != null) {
            CameraSettingListPreference pref = mPreferenceGroup.findPreference(key);
            if (pref != null) {
                int num = pref.getEntryValues().length;
                // values are centred around zero; each step is 10 seekbar units
                num = (value + num / 2) * 10;
                mSeekBar[id].setProgress(num);
            }
        }
    }
    
    /**
     * Sets a bar's max to 10 units per step between the first and last entry. max and min both
     * equal num / 2, so the step count is num rounded down to even. 7 entries give 6 steps and a
     * max of 60, matching indexes 0 to 6. 6 entries also give 60, and getValueIndex then caps the
     * top positions at index 5. With no entries the bar is disabled.
     */
    private void initQualcommExtendEffectView(
            CameraSettingPreferenceGroup preferenceGroup,
            String key, SCGSeekBar duiBiDuSeekBar) {
        CameraSettingListPreference pref = null;
        // A missing group, key or bar leaves the bar untouched.
        if (preferenceGroup != null) {
            pref = preferenceGroup.findPreference(key);
        }else {
            return;
        }
        if (pref != null && duiBiDuSeekBar != null) {
            int num = pref.getEntryValues().length;
            if (num == 0) {
                duiBiDuSeekBar.setEnabled(false);
            }else {
                int max = num / 2;
                int min = num / 2;
                num = Math.abs(max) + Math.abs(min);
                duiBiDuSeekBar.setMax(num * 10);
                duiBiDuSeekBar.setEnabled(true);
            }
        }
    }

    /**
     * Maps a progress value to an entry index and applies it to the preference. When isFinished is
     * false, only the preference and progressValue change. On release the bar also snaps to index
     * * 10, and the index is saved as an offset from the middle entry.
     */
    private void setValueToPreference(
            CameraSettingPreferenceGroup preferenceGroup, String key,
            int seekbarValue, boolean isFinished, SeekBar seekBar) {
        CameraSettingListPreference pref = null;
        if (preferenceGroup != null) {
            pref = preferenceGroup.findPreference(key);
        } else {
            return;
        }
        
        if (pref != null) {
            final int numi = pref.getEntryValues().length;
            // numi - 1 is the last valid index, which getValueIndex uses as its cap.
            int index = getValueIndex(seekbarValue, numi - 1);
            pref.setValueIndex(index);
            progressValue = pref.getEntryValues()[index].toString();
            if (isFinished) {
                if (seekBar != null) {
                    // Snapping calls setProgress, which may call this bar's onProgressChanged
                    // again; at a multiple of 10 that re-applies the same index.
                    seekBar.setProgress(index * 10);
                }
                // With 7 entries, index 5 is saved as "2" and the middle index 3 as "0", the value
                // isChangeEffect treats as unchanged.
                putImageCaptureIntentValue(key, "" + (index - numi / 2));
            }
        }
    }
    
    // Rounds the seekbar progress to the nearest entry index, capped at numi
    private int getValueIndex(int seekbarValue, int numi) {
        // Progress 24 gives (24 + 5) / 10 = 2 and progress 25 gives 3; with numi 6, progress 61 is
        // above 60 and returns 6.
        int index;
        if (seekbarValue > numi * 10) {
            index = numi;
        } else {
            index = (seekbarValue + 5) / 10;
        }
        return index;
    }
    
    /**
     * Image-capture intents store under key + "_Intent" and leave CameraUtil.isEffectChange alone.
     * Otherwise the value goes under key + "_custom" and the flag is recomputed.
     */
    private void putImageCaptureIntentValue(String key, String value) {
        if (mCameraSettingController.isImageCaptureIntent()) {
            if (mComboSharedPreferences != null) {
                mComboSharedPreferences.edit().putString(key + "_Intent",
                        value).commit();
            }
        } else {
            if (mComboSharedPreferences != null) {
                mComboSharedPreferences.edit()
                        .putString(key + "_custom", value).commit();
            }
            isChangeEffect();
        }
    }
    
    /**
     * Sets CameraUtil.isEffectChange true when any tracked _custom value differs from the string
     * "0", and missing keys read as "0". Pro mode checks contrast, saturation and sharpness; other
     * modes also check exposure. Without shared preferences the flag keeps its previous value.
     */
    private void isChangeEffect() {
        String duiBiDuValue = "0";
        String baoHeDuValue = "0";
        String ruiDuValue = "0";
        String baoGuangValue = "0";
        if (mComboSharedPreferences != null) {
            if (FunctionUIManager.getInstance().getCurFunctionType() == FUNC.PFUNC) {
                duiBiDuValue = mComboSharedPreferences.getString(
                        "pro_camera_setting_contrast_key_custom", "0");
                baoHeDuValue = mComboSharedPreferences.getString(
                        "pro_camera_setting_saturation_key_custom", "0");
                ruiDuValue = mComboSharedPreferences.getString(
                        "pro_camera_setting_sharpness_key_custom", "0");
                if (duiBiDuValue.equals("0") && baoHeDuValue.equals("0") && ruiDuValue.equals("0")) {
                    CameraUtil.isEffectChange = false;
                } else {
                    CameraUtil.isEffectChange = true;
                }
            } else {
                baoGuangValue = mComboSharedPreferences.getString(
                        "pref_camera_exposure_key_custom", "0");
                duiBiDuValue = mComboSharedPreferences.getString(
                        "pref_camera_contrast_key_custom", "0");
                baoHeDuValue = mComboSharedPreferences.getString(
                        "pref_camera_saturation_key_custom", "0");
                ruiDuValue = mComboSharedPreferences.getString(
                        "pref_camera_sharpness_key_custom", "0");
                if (baoGuangValue.equals("0") && duiBiDuValue.equals("0") && baoHeDuValue.equals("0")
                        && ruiDuValue.equals("0")) {
                    CameraUtil.isEffectChange = false;
                } else {
                    CameraUtil.isEffectChange = true;
                }
            }
        }
    }
    
    /**
     * Gates live preference updates in every onProgressChanged handler; initRotateEffectDialog
     * resets it to false.
     */
    boolean isEnterTouch = false;
    public void setEnterTouch(boolean enter) {
        isEnterTouch = enter;
    }
    
    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Inflates on first use, so the first orientation update also creates and attaches the
        // panel.
        inflateDialogLayout();
        mRotateDialog.setOrientation(orientation, animation);
    }
    
    /**
     * Receives progressValue once per release of a bar, never during a drag.
     */
    public interface OnSCGSeekBarChangeListener {
        void onScgSeekBarChange(String value);
    }

    /**
     * Must run after inflation, since it dereferences mDuiBiDuSeekBar; the saturation and
     * sharpness setters follow the same flow with their own bar and keys.
     */
    public void setOnDuiBiDuChangeListener(final OnSCGSeekBarChangeListener listener) {
        mDuiBiDuSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("lnliu","onStopTrackingTouch");
                // The key set is chosen at release time from the current function type.
                if (FunctionUIManager.getInstance().getCurFunctionType() == FUNC.PFUNC) {
                    setValueToPreference(mPreferenceGroup, "pro_camera_setting_contrast_key",
                            seekBar.getProgress(), true, mDuiBiDuSeekBar);
                } else {
                    setValueToPreference(mPreferenceGroup, "pref_camera_contrast_key",
                            seekBar.getProgress(), true, mDuiBiDuSeekBar);
                }
                if (listener != null) {
                    listener.onScgSeekBarChange(progressValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                Log.e("lnliu","onProgressChanged isEnterTouch = " + isEnterTouch);
                if (isEnterTouch) {
                    value_temp = progress;
                    // Only exact multiples of 10, the entry positions, touch the preference during
                    // a drag; progress in between only updates value_temp.
                    if (progress % 10 == 0) {
                        if (FunctionUIManager.getInstance().getCurFunctionType() 
                                == FUNC.PFUNC) {
                            setValueToPreference(mPreferenceGroup, 
                                    "pro_camera_setting_contrast_key",
                                    value_temp, false, mDuiBiDuSeekBar);
                        } else {
                            setValueToPreference(mPreferenceGroup, 
                                    "pref_camera_contrast_key",
                                    value_temp, false, mDuiBiDuSeekBar);
                        }
                    }
                }
            }
        });
    }

    /**
     * Same flow as the contrast bar, for the saturation keys and bar.
     */
    public void setOnBaoHeDuChangeListener(final OnSCGSeekBarChangeListener listener) {
        mBaoHeDuSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (FunctionUIManager.getInstance().getCurFunctionType() == FUNC.PFUNC) {
                    setValueToPreference(mPreferenceGroup,
                            "pro_camera_setting_saturation_key", seekBar.getProgress(), true, mBaoHeDuSeekBar);
                } else {
                    setValueToPreference(mPreferenceGroup,
                            "pref_camera_saturation_key", seekBar.getProgress(), true, mBaoHeDuSeekBar);
                }
                if (listener != null) {
                    listener.onScgSeekBarChange(progressValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                if (isEnterTouch) {
                    value_temp = progress;
                    if (progress % 10 == 0) {
                        if (FunctionUIManager.getInstance().getCurFunctionType() 
                                == FUNC.PFUNC) {
                            setValueToPreference(mPreferenceGroup,
                                    "pro_camera_setting_saturation_key", value_temp, false, mBaoHeDuSeekBar);
                        } else {
                            setValueToPreference(mPreferenceGroup,
                                    "pref_camera_saturation_key", value_temp, false, mBaoHeDuSeekBar);
                        }
                    }
                }
            }
        });
    }

    /**
     * Same flow as the contrast bar, for the sharpness keys and bar.
     */
    public void setOnRuiDuChangeListener(final OnSCGSeekBarChangeListener listener) {
        mRuiDuSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (FunctionUIManager.getInstance().getCurFunctionType() == FUNC.PFUNC) {
                    setValueToPreference(mPreferenceGroup, 
                            "pro_camera_setting_sharpness_key", seekBar.getProgress(), true, mRuiDuSeekBar);
                } else {
                    setValueToPreference(mPreferenceGroup, 
                            "pref_camera_sharpness_key", seekBar.getProgress(), true, mRuiDuSeekBar);
                }
                if (listener != null) {
                    listener.onScgSeekBarChange(progressValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                if (isEnterTouch) {
                    value_temp = progress;
                    if (progress % 10 == 0) {
                        if (FunctionUIManager.getInstance().getCurFunctionType() == FUNC.PFUNC) {
                            setValueToPreference(mPreferenceGroup, "pro_camera_setting_sharpness_key",
                                    value_temp, false, mRuiDuSeekBar);
                        } else {
                            setValueToPreference(mPreferenceGroup, "pref_camera_sharpness_key",
                                    value_temp, false, mRuiDuSeekBar);
                        }
                    }
                }
            }
        });
    }

    /**
     * Unlike the other bars, the index comes from getExposureValue, capped by the step-scaled
     * bounds from initExposureView, and the saved value is the entry value itself rather than an
     * offset from the middle.
     */
    public void setOnBaoGuangChangeListener(final OnSCGSeekBarChangeListener listener) {
        mBaoGuangSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int index = getExposureValue(seekBar.getProgress());
                // The snap runs even without a preference, so the bar ends on an entry position.
                mBaoGuangSeekBar.setProgress(index * 10);
                if (mPreferenceGroup != null) {
                    CameraSettingListPreference pref = mPreferenceGroup
                            .findPreference("pref_camera_exposure_key");
                    if (pref != null) {
                        pref.setValueIndex(index);
                        progressValue = pref.getValue();
                        Log.d("lnliu", " onStopTrackingTouch value = " + progressValue);
                        // Saved under pref_camera_exposure_key in every mode; the pro-mode check
                        // in isChangeEffect ignores exposure.
                        putImageCaptureIntentValue("pref_camera_exposure_key", progressValue);
                    }
                }
                if (listener != null) {
                    listener.onScgSeekBarChange(progressValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                if (isEnterTouch) {
                    value_temp = progress;
                    if (progress % 10 == 0) {
                        if (mPreferenceGroup != null) {
                            CameraSettingListPreference pref = mPreferenceGroup.findPreference("pref_camera_exposure_key");
                            if (pref != null) {
                                // This drag path leaves progressValue unchanged, so the listener
                                // sees the new value only on release.
                                pref.setValueIndex(getExposureValue(value_temp));
                                Log.d("lnliu", " onProgressChanged exposure value = " + pref.getValue());
                            }
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Step-scaled bounds from initExposureView; both are 0 until then, which makes
     * getExposureValue return index 0 for any progress.
     */
    private int maxExposureValue;
    private int minExposureValue;
    /**
     * Uses the same rounding as getValueIndex, capped at Num. With bounds 12 and -12, progress 117
     * gives (117 + 5) / 10 = 12, and 245 is above 240, giving 24.
     */
    private int getExposureValue(int value) {
        int Num = Math.abs(maxExposureValue) + Math.abs(minExposureValue);
        int index;
        if (value > Num * 10) {
            index = Num;
        } else {
            index = (value + 5) / 10;
        }
        Log.d("lnliu", "getExposureValue = " + index + ", progress = " + value);
        return index;
    }
    
    /**
     * Runs its body only once, guarded by mDialogRootLayout. The layout is added to the
     * window's decor view explicitly, so it overlays the activity and dismissDialog can remove
     * it. Bars that were already assigned are kept.
     */
    private void inflateDialogLayout() {
        if (mDialogRootLayout == null) {
            mLayoutRoot = (ViewGroup) mActivity.getWindow().getDecorView();
            LayoutInflater li = mActivity.getLayoutInflater();
            // Inflating with attachToRoot false and then calling addView keeps mViewParent as the
            // inflated root, the view that dismissDialog removes and showAlertDialog re-adds.
            mViewParent = (ViewGroup) li.inflate(R.layout.camera_pro_effect_layout, mLayoutRoot, false);
            mLayoutRoot.addView(mViewParent);
            mDialogRootLayout = mViewParent.findViewById(R.id.camera_effect_root);
            if (mDialogRootLayout != null) {
                // Touches on the root reach mListener, which tests them against the rotating
                // dialog's bounds.
                mDialogRootLayout.setOnTouchListener(mListener);
            }
            mRotateDialog = (RotateLayout) mViewParent.findViewById(R.id.camera_effect_rotatelayout);
            if (mDuiBiDuSeekBar == null) {
                mDuiBiDuSeekBar = (SCGSeekBar) mViewParent.findViewById(R.id.camera_effect_seekbar_duibidu);
            }
            if (mBaoHeDuSeekBar == null) {
                mBaoHeDuSeekBar = (SCGSeekBar) mViewParent.findViewById(R.id.camera_effect_seekbar_baohedu);
            }
            if (mRuiDuSeekBar == null) {
                mRuiDuSeekBar = (SCGSeekBar) mViewParent.findViewById(R.id.camera_effect_seekbar_ruidu);
            }
            if (mBaoGuangSeekBar == null) {
                mBaoGuangSeekBar = (SCGSeekBar) mViewParent.findViewById(R.id.camera_effect_seekbar_baoguang);
            }
            // mSeekBar is filled here, so setExtendEffectSeekbarProgress can reach a bar only
            // after this block has run.
            mSeekBar[CONTRAST] = mDuiBiDuSeekBar;
            mSeekBar[SATURATION] = mBaoHeDuSeekBar;
            mSeekBar[SHARPNESS] = mRuiDuSeekBar;  
            String webview_language = mActivity.getApplicationContext().getResources().getConfiguration().locale.getLanguage();
            mBaoHeDuText = (TextView) mViewParent.findViewById(R.id.baohedu_text);
            mDuiBiDuText = (TextView) mViewParent.findViewById(R.id.duibidu_text);
            // Language codes bg and hu get 12 sp labels; for bg only the saturation label shrinks.
            if (webview_language.endsWith("bg")) {
                mBaoHeDuText.setTextSize(12);
            } else if (webview_language.endsWith("hu")) {
                mBaoHeDuText.setTextSize(12);
                mDuiBiDuText.setTextSize(12);
            }
            // The fade animations are loaded once from the platform resources and shortened to
            // ANIM_DURATION.
            mFadeInAnim = AnimationUtils.loadAnimation(mActivity,
                    android.R.anim.fade_in);
            mFadeOutAnim = AnimationUtils.loadAnimation(mActivity,
                    android.R.anim.fade_out);

            mFadeInAnim.setDuration(ANIM_DURATION);
            mFadeOutAnim.setDuration(ANIM_DURATION);
        }
    }
    
    /**
     * Returns true only when the root was not GONE. It hides the root with a fade-out and then
     * removes mViewParent from the decor view at once. A second call returns false because the
     * root is then GONE.
     */
    public boolean dismissDialog() {
        if (mDialogRootLayout != null
                && mDialogRootLayout.getVisibility() != View.GONE) {
            fadeOutDialog();
            mLayoutRoot.removeView(mViewParent);
            return true;
        }
        return false;
    }
    private void fadeOutDialog() {
        mDialogRootLayout.startAnimation(mFadeOutAnim);
        mDialogRootLayout.setVisibility(View.GONE);
    }
    /**
     * Visibility alone decides whether dismissDialog treats the panel as showing.
     */
    private void fadeInDialog() {
        mDialogRootLayout.startAnimation(mFadeInAnim);
        mDialogRootLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Only ensures the layout exists; after the first call it changes nothing.
     */
    public void resetRotateDialog() {
        inflateDialogLayout();
    }
    
    /**
     * Inflates on first use, re-attaches the panel if dismissDialog removed it, keeps runnable for
     * the next outside touch and fades in. Right after the first inflation the view already has a
     * parent, so it is not added twice.
     */
    public void showAlertDialog(String title, String message, Runnable runnable) {
        resetRotateDialog();
        if (mViewParent.getParent() == null) {
            mLayoutRoot.addView(mViewParent);
        }
        mRunnable = runnable;
        fadeInDialog();
    }
    
    /**
     * A touch outside the rotating dialog's hit rectangle counts as a tap outside. The pending
     * runnable, if any, runs once and is cleared; otherwise the panel is dismissed. An unset
     * mRotateDialog leaves the rectangle empty, so every touch counts as outside. Returning false
     * leaves the event unconsumed.
     */
    private View.OnTouchListener mListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            Rect hitRect = new Rect();
            if (mRotateDialog != null)
                mRotateDialog.getHitRect(hitRect);
            if (!hitRect.contains(x, y)) {
                if (mRunnable != null) {
                    mRunnable.run();
                    mRunnable = null;
                } else {
                    dismissDialog();
                }
            }
            return false;
        }
    };
    
}
