/*
 * Video mode that sets the video type to "rapid" before the base enter runs, and clears
 * ModeManager's current mode after the base exit.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;

public class FastMotionMode extends VideoMode{

    private static final String TAG = "FastMotionMode";
    
    @Override
    protected void enter(Context context){
        setVideoType("rapid");
        super.enter(context);
    }
    
	protected void exit(){
	    super.exit();
	    ModeManager.getInstance().clearCurrentMode();
	}
}
