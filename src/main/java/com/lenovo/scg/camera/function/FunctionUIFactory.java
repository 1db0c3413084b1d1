/*
 * Builds a FunctionUI from a FUNC value by looking up its class in a static map, creating an
 * instance by reflection and handing it the parameters. AUTO and UNKNOWN have no entry in the map.
 */
package com.lenovo.scg.camera.function;

import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.loger.SCGAssert;
import com.lenovo.scg.loger.SCGError;

import java.util.HashMap;

public class FunctionUIFactory {

    private static final HashMap<FUNC, Class<? extends FunctionUI>> mMapFunc2Class = new HashMap<FUNC, Class<? extends FunctionUI>>() {
        {
            put(FUNC.SFUNC, ProFunctionUI.class);
            put(FUNC.PFUNC, PFunctionUI.class);
            put(FUNC.FRONT_CAMERA, FrontCameraFunctionUI.class);
            put(FUNC.IMAGE_CAPTURE_INTENT, ImageCaptureFunctionUI.class);
            put(FUNC.VIDEO_CAPTURE_INTENT, VideoCaptureFunctionUI.class);
         }
    };

    public static enum FUNC {
        UNKNOWN, AUTO, SFUNC, PFUNC, IMAGE_CAPTURE_INTENT, VIDEO_CAPTURE_INTENT, FRONT_CAMERA;
    }

    /**
     * The class needs a public no-argument constructor. For an unmapped func, kClass is null, so
     * the call throws and the catch block handles it; if the assert call returns, the result is
     * null.
     */
    public static FunctionUI createFunction(FUNC func, Object functionPara) {
        FunctionUI function = null;
        Class<? extends FunctionUI> kClass = mMapFunc2Class.get(func);
        try {
            function = kClass.newInstance();
            function.setFunctionPara(functionPara);
        } catch (Exception e) {
            Utils.TangjrLogEx("createFunction %s error: %s", func + "", e.getLocalizedMessage());
            SCGError.E("FunctionFactory.createFunction", e);
            SCGAssert.ThrowExceptionIfFalse(false, e.getMessage());
        }
        return function;
    }

}
