/*
 * Fallback parameter set for devices with no vendor-specific handling. Video quality comes from
 * the shared base-class helper, ZSD is reported as off, and updateParameters passes its argument
 * through unchanged. The info getters, the ISO, white balance and video type lists, the default
 * metering and the default parameters all return null, and the void setters do nothing, so callers
 * must accept null results.
 */
package com.lenovo.scg.camera.setting.parameters;

import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.setting.CameraSettingController;

import java.util.List;

public class CommonCameraParameters extends SCGCameraParameters{

    private CameraSettingController mSettingController;

	/**
	 * The controller goes to the base class and is also kept in a private field of the same name
	 * here.
	 */
	public CommonCameraParameters(CameraSettingController mSettingController) {
		super(mSettingController);
		this.mSettingController = mSettingController;
	}

	@Override
	public List<String> getSupportISOValue() {
		return null;
	}

	@Override
	public List<String> getSupportWhiteBlance() {
		return null;
	}
	/**
	 * Hands back the same object untouched, so this path adds nothing to the camera parameters.
	 */
	@Override
	public ParametersSync updateParameters(ParametersSync param) {
		return param;
	}
	@Override
	public String getDefaultMetering() {
		return null;
	}

	@Override
	public ParametersSync getDefaultParameters() {
		return null;
	}

	@Override
	public void initProSettingExpandUIDependSupportedParameters() {
	}

	@Override
	public List<String> getSupportVideoQuality(int cameraID) {
		return getCommonSupportVideoQuality(cameraID);
	}

	@Override
	public CameraSaturationInfo getCameraSaturationInfo() {
		return null;
	}

	@Override
	public void setISO(String isoValue) {
	}

	@Override
	public CameraContrastInfo getCameraContrastInfo() {
		return null;
	}

	@Override
	public CameraSharpnessInfo getCameraSharpnessInfo() {
		return null;
	}

	@Override
	public String getZSDModeStatus() {
		return "off";
	}

	@Override
	public void setZSDModeStatus(String zsdMode) {
		
	}

	@Override
	public CameraExposureInfo getCameraExposureInfo() {
		return null;
	}

	@Override
	public void setExposure(int exposure) {
		
	}
	@Override
	public void setSaturation(String saturation) {
	}

	@Override
	public void setContrast(String contrast) {
	}

	@Override
	public void setSharpness(String sharpness) {
	}

	@Override
	public void initEffectPara() {
		
	}

	@Override
	public List<String> getSupportVideoType(int cameraID) {
		return null;
	}

   /**
    * Unlike updateParameters, this overload returns null instead of the object it was given.
    */
   @Override
   public ParametersSync setISO(String isoValue, ParametersSync para) {
      return null;
   }

}
