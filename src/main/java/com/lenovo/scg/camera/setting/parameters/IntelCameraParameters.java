/*
 * Bridges camera settings to a camera extension class that is reached only through reflection. The
 * extension class is loaded by name and constructed around the current Camera.
 * initProSettingExpandUIDependSupportedParameters then trims the metering and ISO preference lists
 * to what the extension reports and caches its min and max for brightness, contrast, saturation
 * and sharpness. updateIntelCameraParamters reads the stored preference levels, scales them into
 * those cached ranges and pushes them through the extension's setters, so the ranges must be read
 * first or every scaled value comes out 0. Most other overrides return null or do nothing.
 */
package com.lenovo.scg.camera.setting.parameters;

import android.hardware.Camera;
import android.util.Log;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SettingUtils;
import com.lenovo.scg.camera.setting.preference.CameraSettingListPreference;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceGroup;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IntelCameraParameters extends SCGCameraParameters {

    /**
     * Extension instance built around the current Camera; it stays null if loading or construction
     * fails.
     */
    public Object mIntelCamera;
    /**
     * Set as soon as the class is found, so it can be non-null while mIntelCamera is still null;
     * that is why both are checked before reuse.
     */
    private Class<?> intelclass = null;

    /**
     * These ranges are read from the extension in initIntelPreferences and used to scale
     * preference levels; they stay 0 until then.
     */
    private int MaxBrightness = 0;
    private int MinBrightness = 0;
    private int MaxContrast = 0;
    private int MinContrast = 0;
    private int MaxSaturation = 0;
    private int MinSaturation = 0;
    private int MaxSharpness = 0;
    private int MinSharpness = 0;

    /**
     * Copy of the controller that is also passed to the base class; it supplies the camera device,
     * preferences and cached parameters.
     */
    private CameraSettingController mSettingController;
	public IntelCameraParameters(CameraSettingController mSettingController) {
		super(mSettingController);
		this.mSettingController = mSettingController;
	}

	/**
	 * These queries return null here; instead, supported values are applied by filtering the
	 * preference lists in initIntelPreferences.
	 */
	@Override
	public List<String> getSupportISOValue() {
		return null;
	}

	@Override
	public List<String> getSupportWhiteBlance() {
		return null;
	}
	/**
	 * Returns null rather than the given object, unlike CommonCameraParameters.
	 */
	@Override
	public ParametersSync updateParameters(ParametersSync param) {
		return null;
	}
	@Override
	public void initProSettingExpandUIDependSupportedParameters() {
		// Goes through initIntelCamera, so intelclass and mIntelCamera are loaded first when
		// missing.
		initIntelCamera();
	}

	@Override
	public String getDefaultMetering() {
		return null;
	}

	@Override
	public ParametersSync getDefaultParameters() {
		return null;
	}
	
	/**
	 * Loads the extension class by name and builds one instance around the controller's current
	 * Camera object.
	 */
	private void initIntelClass(){
		try {
			String className = "com.intel.camera.extensions.IntelCamera";            
			intelclass = Class.forName(className);
			Camera camera = mSettingController.getCameraDevice().getCamera();
	        // getConstructor matches parameter types exactly, so the lookup uses the runtime class
	        // of the camera object.
	        Constructor<?> c = intelclass.getConstructor(mSettingController.getCameraDevice().getCamera().getClass());
	        mIntelCamera = c.newInstance(camera);
			Log.d("TAG", "---------------initIntelCamera ---- ");
		} catch (Exception e) {
		    e.printStackTrace();
			Log.d("TAG", "initIntelCamera -------e = " + e);
		}
	}
	
	private void initIntelCamera(){
		// Loading runs only when something is missing, but the preferences are refreshed on every
		// call.
		if (intelclass == null || mIntelCamera == null) {
			initIntelClass();
		}
		initIntelPreferences();
	}
	
	/**
	 * Trims the metering and ISO preference lists to what the extension supports and caches the
	 * four min and max pairs that updateIntelCameraParamters scales into.
	 */
	private void initIntelPreferences() { 
		CameraSettingPreferenceGroup mPreferenceGroup =
				mSettingController.getPreferenceGroup();
        // Without a preference group nothing is read, so the cached ranges keep their previous
        // values.
        if (mPreferenceGroup != null) {

    		List<String> intelParametersSupportedMetering = (List<String>)
					getMethod(intelclass ,mIntelCamera ,"getSupportedMeteringModes");
    		Log.d("TAG", "initIntelCamera ---initIntelPreferences----getParameters &&&&& intelParametersSupportedMetering = " + intelParametersSupportedMetering);
		       
	   		CameraSettingListPreference metering =
	   				mPreferenceGroup.findPreference("camera_setting_ce_guang_key");
	    	// Metering options are filtered by the extension's raw names, with no prefix handling,
	    	// unlike ISO below.
	    	filterUnsupportedOptions(mPreferenceGroup, metering, intelParametersSupportedMetering);
	    			
        	// Each reflective result is cast to Integer before unboxing, so a result of another
        	// type throws ClassCastException and stops the rest of this method.
        	MaxBrightness = (Integer) getMethod(intelclass ,mIntelCamera ,"getMaxBrightnessValue");
			Log.d("TAG", "initIntelCamera -------initIntelPreferences    MaxBrightness = " +  MaxBrightness);

        	MinBrightness =  (Integer) getMethod(intelclass ,mIntelCamera ,"getMinBrightnessValue");
			Log.d("TAG", "initIntelCamera ------initIntelPreferences-  MinBrightness = " +  MinBrightness);

        	MaxContrast =  (Integer) getMethod(intelclass ,mIntelCamera ,"getMaxContrastValue");
			Log.d("TAG", "initIntelCamera ------initIntelPreferences-  MaxContrast = " +  MaxContrast);

        	MinContrast =  (Integer) getMethod(intelclass ,mIntelCamera ,"getMinContrastValue");
			Log.d("TAG", "initIntelCamera ------initIntelPreferences-  MinContrast = " +  MinContrast);

        	MaxSaturation =  (Integer) getMethod(intelclass ,mIntelCamera ,"getMaxSaturationValue");
			Log.d("TAG", "initIntelCamera ------initIntelPreferences-  MaxSaturation = " +  MaxSaturation);

        	MinSaturation =  (Integer) getMethod(intelclass ,mIntelCamera ,"getMinSaturationValue");
			Log.d("TAG", "initIntelCamera ------initIntelPreferences-  MinSaturation = " +  MinSaturation);

        	MaxSharpness =  (Integer) getMethod(intelclass ,mIntelCamera ,"getMaxSharpnessValue");
			Log.d("TAG", "initIntelCamera ------initIntelPreferences-  MaxSharpness = " +  MaxSharpness);

        	MinSharpness =  (Integer) getMethod(intelclass ,mIntelCamera ,"getMinSharpnessValue");
			Log.d("TAG", "initIntelCamera ------initIntelPreferences-  MinSharpness = " +  MinSharpness);
		
    		List<String> intelParametersSupportedISO = (List<String>)
					getMethod(intelclass ,mIntelCamera ,"getSupportedISO");
    		Log.d("TAG", "initIntelCamera ---initIntelPreferences----getParameters &&&&& intelParametersSupportedISO = " + intelParametersSupportedISO);
	       
	   		CameraSettingListPreference iso =
				mPreferenceGroup.findPreference("pref_camera_isovalue_key");
	    	// The ISO preference is filtered by the bare values, and updateIntelCameraParamters
	    	// adds the prefix back when it sends the chosen one.
	    	filterUnsupportedOptions(mPreferenceGroup, iso, getIntelSupportedIso(intelParametersSupportedISO));
        }
	    
	}
	// Strips the "iso-" style prefix from each value; "auto" is always included
	public List<String> getIntelSupportedIso(List<String> intelParametersSupportedISO) { 
		List<String> isoList = new ArrayList<String>();
		boolean isAddAuto = false;
		// A null list throws NullPointerException here.
		Iterator<String> isoIterator = intelParametersSupportedISO.iterator(); 
		while (isoIterator.hasNext()) { 
			String iso = isoIterator.next();
			// Only the first '-' splits, so "iso-100" gives "100" and "a-b-c" gives "b-c"; entries
			// with no '-' are dropped.
			int index = iso.indexOf('-');
			if (index != -1) {
				String value = iso.substring(index + 1);
				Log.d("TAG", "initIntelCamera ---initIntelPreferences----getSupportedIso isovalue = " + value);
				// Records whether auto was already reported so it is not appended again;
				// ["iso-100", "iso-200"] yields ["100", "200", "auto"].
				if (value.equals("auto")) {
					isAddAuto = true;
				}
				isoList.add(value);
			} 
		} 
		if (!isAddAuto) {
			isoList.add("auto");
		}
		return isoList;
	}
	
	/**
	 * Reads the extension's current GBCE, ISO and effect values and only logs them; nothing is
	 * stored or returned, and the extension is not loaded here first.
	 */
	public void getIntelParameters() {
		Object intelParametersGbceState = getMethod(intelclass ,mIntelCamera ,"getGbceState");
		Log.d("TAG", "initIntelCamera -------getIntelParameters &&&&& intelParametersGbceState = " + intelParametersGbceState);

		List<String> intelParametersSupportedGbceState = (List<String>)
				getMethod(intelclass ,mIntelCamera ,"getSupportedGbceState");
		Log.d("TAG", "initIntelCamera -------getIntelParameters &&&&& intelParametersSupportedGbceState = " + intelParametersSupportedGbceState);

		Object intelParametersGbceStrength = getMethod(intelclass ,mIntelCamera ,"getGbceStrength");
		Log.d("TAG", "initIntelCamera -------getIntelParameters &&&&& intelParametersGbceStrength = " + intelParametersGbceStrength);

		List<String> intelParametersSupportedGbceStrength = (List<String>)
				getMethod(intelclass ,mIntelCamera ,"getSupportedGbceStrength");
		Log.d("TAG", "initIntelCamera -------getIntelParameters &&&&& intelParametersSupportedGbceStrength = " + intelParametersSupportedGbceStrength);

		Object intelParametersIsoMode = getMethod(intelclass ,mIntelCamera ,"getISOMode");
		Log.d("TAG", "initIntelCamera -------getIntelParameters &&&&& intelParametersgetISOMode = " + intelParametersIsoMode);

		Object intelParametersIso = getMethod(intelclass ,mIntelCamera ,"getISO");
		Log.d("TAG", "initIntelCamera -------getIntelParameters &&&&& intelParametersIso = " + intelParametersIso);

		Object intelParametersBrightness = getMethod(intelclass ,mIntelCamera ,"getBrightness");
		Log.d("TAG", "initIntelCamera -------getIntelParameters &&&&& intelParametersBrightness = " + intelParametersBrightness);

		Object intelParametersContrast = getMethod(intelclass ,mIntelCamera ,"getContrast");
		Log.d("TAG", "initIntelCamera -------getIntelParameters &&&&& intelParametersContrast = " + intelParametersContrast);

		Object intelParametersSaturation = getMethod(intelclass ,mIntelCamera ,"getSaturation");
		Log.d("TAG", "initIntelCamera -------getIntelParameters &&&&& intelParametersSaturation = " + intelParametersSaturation);

		Object intelParametersSharpness = getMethod(intelclass ,mIntelCamera ,"getSharpness");
		Log.d("TAG", "initIntelCamera -------getIntelParameters &&&&& intelParametersSharpness = " + intelParametersSharpness);
	}
	
	/**
	 * Pushes stored preference values into the extension, loading it first if either field is
	 * missing.
	 */
	private void updateIntelCameraParamters() {
		Log.d("TAG", "---------------updateIntelCameraParamters ---- ");
        try {
            if (intelclass == null || mIntelCamera == null) {
                initIntelClass();
            } 
            Log.d("TAG", "---------------updateIntelCameraParamters ----return  ");
    		Log.d("TAG", "initIntelCamera ---3333----getParameters &&&&& parameters = ");
    		ComboSharedPreferences mPreferences = mSettingController.getDefaultPreferences();
    		// With no default preferences nothing is sent, not even the final setParameters.
    		if (mPreferences != null) {
	    		// GBCE state and strength get fixed values before the preference-driven ones.
	    		setMethod(intelclass ,mIntelCamera ,"setGbceState", "true");
	    		setMethod(intelclass ,mIntelCamera ,"setGbceStrength", 0);
	    		Integer paramtersPreferences = SettingUtils.readBrightnessFromSharedPreference(mPreferences);
	    		// Level p is offset by 2 and scaled in quarters of max - min, truncated after
	    		// scaling. Min -4, max 4 maps p = -2, 0, 2 to -4, 0, 4. Min 0, max 10 maps p = 2
	    		// to 10.
	    		Integer paramtersPreferences1 = MinBrightness + (MaxBrightness - MinBrightness) * (paramtersPreferences+2) / 4;
				setMethod(intelclass ,mIntelCamera ,"setBrightness", paramtersPreferences1);
	    		
	    		// The variables are reused, so paramtersPreferences1 now holds the raw contrast
	    		// level rather than the scaled brightness.
	    		paramtersPreferences1 = SettingUtils.readContrastFromSharedPreference(mPreferences);
	    		// Contrast and saturation scale in truncated quarter steps of |min| + max, then
	    		// divide by 3, truncating toward zero. Min -6, max 6, p = 2 gives
	    		// (-6 + 3 * 4) / 3 = 2.
	    		Integer paramtersPreferences2 = (MinContrast + (Math.abs(MinContrast) + MaxContrast)/4 * (paramtersPreferences1+2))/3;
				setMethod(intelclass ,mIntelCamera ,"setContrast", paramtersPreferences2);
				
	    		paramtersPreferences2 = SettingUtils.readSaturationFromSharedPreference(mPreferences);
	    		// Saturation uses the contrast formula with its own range; min 0, max 10, level 0
	    		// gives (0 + 10/4 * 2) / 3 = 4 / 3 = 1.
	    		Integer paramtersPreferences3 = (MinSaturation + (Math.abs(MinSaturation) + MaxSaturation)/4 * (paramtersPreferences2+2))/3;
				setMethod(intelclass ,mIntelCamera ,"setSaturation", paramtersPreferences3);
				
	    		paramtersPreferences3 = SettingUtils.readSharpnessFromSharedPreference(mPreferences);
	    		// Sharpness uses the brightness formula; min 0, max 8, level -1 gives 0 + 8 * 1 /
	    		// 4 = 2.
	    		Integer paramtersPreferences4 = MinSharpness + (MaxSharpness - MinSharpness) * (paramtersPreferences3+2) / 4;
				setMethod(intelclass ,mIntelCamera ,"setSharpness", paramtersPreferences4);
				
	    		// When the metering preference is unset, it falls back to the app's default string
	    		// resource.
	    		String paramtersPreferences5 = mPreferences.getString("camera_setting_ce_guang_key",
	                    mSettingController.getCameraActivity().getResources()
	                            .getString(R.string.pref_camera_metering_default));
	    		setMethod(intelclass ,mIntelCamera ,"setMeteringMode", paramtersPreferences5);
	    		
	    		String iso = SettingUtils.readIsoFromSharedPreference(mPreferences); 
	    		// Puts back the prefix that getIntelSupportedIso strips, so "100" is sent as
	    		// "iso-100".
	    		paramtersPreferences5 = "iso-" + iso;
	    		setMethod(intelclass ,mIntelCamera ,"setISO", paramtersPreferences5);
	    		
	    		// Sent last, after every single setter, with the controller's cached camera
	    		// parameters.
	    		setMethod(intelclass ,mIntelCamera ,"setParameters", mSettingController.getParametersInCache());
	    		Log.d("TAG", "---------------updateIntelCameraParamters ----end  ");
			}
        } catch (Exception e) {
            e.printStackTrace();
    		Log.d("TAG", "initIntelCamera -------e = " + e);
        }
        
	}

	@Override
	public List<String> getSupportVideoQuality(int cameraID) {
		return getCommonSupportVideoQuality(cameraID);
	}

	/**
	 * In this class the effect info getters return null and the matching setters do nothing.
	 */
	@Override
	public CameraSaturationInfo getCameraSaturationInfo() {
		return null;
	}

	@Override
	public void setSaturation(String saturation) {
		
	}

	@Override
	public void setISO(String isoValue) {
	}

	@Override
	public CameraContrastInfo getCameraContrastInfo() {
		return null;
	}

	@Override
	public void setContrast(String contrast) {
		
	}

	@Override
	public CameraSharpnessInfo getCameraSharpnessInfo() {
		return null;
	}

	@Override
	public void setSharpness(String sharpness) {
	}

	/**
	 * ZSD is reported as off, and setZSDModeStatus ignores its argument.
	 */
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
	public void initEffectPara() {
		
	}

	@Override
	public List<String> getSupportVideoType(int cameraID) {
		return null;
	}

   /**
    * Returns null whatever the arguments.
    */
   @Override
   public ParametersSync setISO(String isoValue, ParametersSync para) {
      return null;
   }
}
