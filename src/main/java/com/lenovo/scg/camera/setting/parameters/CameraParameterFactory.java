/*
 * Picks which SCGCameraParameters subclass serves the running device, keyed on the integer code
 * from AndroidCPUUtils.getCPUType(), and passes it the shared setting controller.
 */
package com.lenovo.scg.camera.setting.parameters;

import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;

public class CameraParameterFactory {
	public static SCGCameraParameters createCameraParameters(CameraSettingController mSettingController) {
		SCGCameraParameters scgCameraParameters = null;
        // Codes 0 to 3 select the four vendor subclasses, and any other code falls back to
        // CommonCameraParameters, so the result is never null.
        switch (AndroidCPUUtils.getCPUType()) {
        case 0:
        	scgCameraParameters = new IntelCameraParameters(mSettingController);
        	break;
        case 1:
        	scgCameraParameters = new MtkCameraParameters(mSettingController);
        	break;
        case 2:
        	scgCameraParameters = new SamsungCameraParameters(mSettingController);
        	break;
        case 3:
        	scgCameraParameters = new QualcommCameraParameters(mSettingController);
        	break;
        default:
        	scgCameraParameters = new CommonCameraParameters(mSettingController);
        	break;
        }
        return scgCameraParameters;
	}
}
