/*
 * Holds one process-wide record of the camera's focus state, snapshot state and frame rate. Every
 * caller reaches it through getInstance, so all callers read and write the same fields. States are
 * plain ints taken from the nested Focus and Snap constant sets, and the setters store any value
 * without checking it.
 */
package com.lenovo.scg.camera.smartengine;

public class CameraState {
    private static CameraState instance = null;

    private long currentFPS = 0;
    private boolean isSetFPS = false;
    private int focusState = Focus.STATE_IDLE;
    private int snapState = Snap.STATE_IDLE;

    private CameraState() {}

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static CameraState getInstance() {
        if(instance==null) {
            instance = new CameraState();
        }
        return instance;
    }

    public int getFocusState() {
        return focusState;
    }

    public void setFocusState(int state) {
        focusState = state;
    }

    public int getSnapState() {
        return snapState;
    }

    public void setSnapState(int state) {
        snapState = state;
    }

    public long getCurrentFPS() {
        return currentFPS;
    }

    /**
     * Zero marks the rate as unset but leaves currentFPS as it was: setFPS(30) then setFPS(0)
     * gives getCurrentFPS() 30 and isSetFPS() false.
     */
    public void setFPS(long fps) {
        if(fps==0) {
            isSetFPS = false;
        } else {
            currentFPS = fps;
            isSetFPS = true;
        }
    }

    public boolean isSetFPS() {
        return isSetFPS;
    }

    public static class Focus {
        public final static int STATE_IDLE = 0;
        public final static int STATE_FOCUSING = 1;
        public final static int STATE_FOCUSING_SNAP_ON_FINISH = 2;
        public final static int STATE_SUCCESS = 3;
        public final static int STATE_FAIL = 4;
        public final static int STATE_CONTINOUS_FOCUSING = 5;
        public final static int STATE_CONTINOUS_FOCUSING_SNAP_ON_FINISH = 6;
    }
    public static class Snap {
        public final static int STATE_IDLE = 0;
        public final static int STATE_SNAP_START = 1;
        public final static int STATE_SNAP_STOP = 2;
    }
}
