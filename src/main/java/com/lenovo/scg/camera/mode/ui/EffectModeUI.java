/*
 * Wraps a single SpecialEffectWindow, which the constructor builds from a context and a window
 * type. Requests for the effect screen nail, visibility, previous orientation, effect type and
 * picture-taken handling are forwarded to that window. Callers that need the window itself get it
 * from getEffectWindow. The wrapper holds no state of its own besides that window.
 */
package com.lenovo.scg.camera.mode.ui;

import android.content.Context;
import android.os.Handler;

import com.lenovo.scg.camera.effect.Le3dLiveEffectFactory;
import com.lenovo.scg.camera.effect.SpecialEffectWindow;
import com.lenovo.scg.gallery3d.ui.ScreenNail;

public class EffectModeUI {

    private SpecialEffectWindow mEffectWindow;
    
    public EffectModeUI(Context context, int windowType){
        mEffectWindow = new SpecialEffectWindow(context, windowType);
    }
    
    public SpecialEffectWindow getEffectWindow(){
        return mEffectWindow;
    }
    
    public void setEffectScreenNail(ScreenNail newNail){
        mEffectWindow.setEffectScreenNail(newNail);
    }
    
    /**
     * Hiding passes visibility code 1 to the window and showing passes 0. setEffectShowOrHide and
     * getEffectShowOrHide take and return the same raw codes unchanged.
     */
    public void hideEffectWindow(){
        mEffectWindow.setVisibility(1);
    }
    
    public void showEffectWindow(){
        mEffectWindow.setVisibility(0);
    }
    
    public void setEffectShowOrHide(int showOrHide){
        mEffectWindow.setVisibility(showOrHide);
    }
    
    public int getEffectShowOrHide(){
        return mEffectWindow.getVisibility();
    }
    
    public void destoryEffectWindow(){
        mEffectWindow.destoryWindow();
    }
    
    public void setEffectWindowPreOrienation(int preOrientation){
        mEffectWindow.setPreOrientaion(preOrientation);
    }
    
    public void setEffectHideOrShowState(boolean state){
    }
    
    public boolean getEffectShowOrHideState(){
        return false;
    }

    public Le3dLiveEffectFactory.Type getCurrentEffectType(){
        return mEffectWindow.getCurrentEffectType();
    }
    
    public void setCurrentEffectType(Le3dLiveEffectFactory.Type type){
        mEffectWindow.setCurrentEffectType(type);
    }
    
    public void setEffecListtHide(){
    }
    
    public float getEffectWindowMoveX(){
        return 0;
    }
    
    public void setEffectWindowMoveX(float moveX){
    }
    
    /**
     * Passes the captured frame bytes, their width, height and orientation, the one-shot flag and
     * the caller's handler straight to the window.
     */
    public void startEffectPicTaken(Handler handler, byte[] data, int width, int height,
            int orientation, boolean isOneShot) {
        mEffectWindow.startEffectPicTaken(handler, data, width, height, orientation, isOneShot);
    }

}
