/*
 * Abstract base for watermark panels. A caller sets the controller and parent view before
 * enterWaterPanel; subclasses add and remove their views, report which data they consume, and draw
 * the watermark onto a capture canvas. The hint methods default to NO_HINT.
 */
package com.lenovo.scg.camera.water;

import android.graphics.Canvas;
import android.view.ViewGroup;

import com.lenovo.scg.camera.mode.controller.ModeBaseController;

public abstract class WaterPanel {
    protected ViewGroup mParentView;
    protected ModeBaseController mController;
    public static final int NO_HINT = -1;
    /**
     * Static, so it is one value shared by all panels; WaterPanelAgender writes it after each face
     * result, and drawWater takes the id as a parameter.
     */
    public static int resIdOnDraw = -1;
    public enum DATA_TYPE {
        FACE_CALLBACK,
        SMILE,
        TIME_LOCATION
    }
    
    public WaterPanel() {
    }
    
    public void setController(ModeBaseController controller) {
        mController = controller;
    }
    
    public void setParentView(ViewGroup viewGroup) {
        mParentView = viewGroup;
    }
    
    public abstract DATA_TYPE getDataType();
    
    public abstract void enterWaterPanel();
    
    public abstract void exitWaterPanel();
    
    public abstract void drawWater(Canvas canvas, int orientation, int resIdOnDraw);
    
    public int onCaptureStartHint() {
        return NO_HINT;
    }
    
    public int loadImage(int gender, int age) {
        return NO_HINT;
    }
}
