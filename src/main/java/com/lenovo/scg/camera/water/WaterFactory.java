/*
 * Maps each WATER kind to a WaterPanel subclass and builds a new instance of it through its
 * no-argument constructor by reflection, so every call returns a separate panel.
 */
package com.lenovo.scg.camera.water;

import com.lenovo.scg.loger.SCGAssert;
import com.lenovo.scg.loger.SCGError;

import java.util.HashMap;

public class WaterFactory {
    public enum WATER {
        AGENDER, SMILE, DOUBLE_FACE
    }
    
    private static HashMap<WATER, Class<? extends WaterPanel>> mMapWater2Class
            = new HashMap<WATER, Class<? extends WaterPanel>>() {{
        put(WATER.AGENDER, WaterPanelAgender.class);
        put(WATER.SMILE, WaterPanelSmile.class);
        put(WATER.DOUBLE_FACE, WaterPanelDoubleFace.class);
    }};

    /**
     * A kind with no mapping, including null, returns null; when instantiation fails, the error is
     * logged, the assert helper is called with false, and null is returned if that does not throw.
     */
    public static WaterPanel createWaterPanel(WATER which, Object para) {
        WaterPanel waterpanel = null;
        Class<? extends WaterPanel> KClass = mMapWater2Class.get(which);
        if (KClass == null) {
            return waterpanel;
        }
        try {
            waterpanel = KClass.newInstance();
        } catch (Exception e) {
            SCGError.E("WaterPanel.createWater :", e);
            SCGAssert.ThrowExceptionIfFalse(false, e.getMessage());
        }
        return waterpanel;
    }
}
