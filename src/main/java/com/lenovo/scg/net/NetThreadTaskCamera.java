/*
 * Task subclass for camera work. NetThreadTaskFactory returns null for TASK_TYPE_CAMERA, so
 * instances come only from direct construction in this package.
 */
package com.lenovo.scg.net;

class NetThreadTaskCamera extends NetThreadTask {
    @Override
    public void setTaskPara(Object dataType, Object dataUrl, int nRetryCnt) {
        
    }

    @Override
    public void setListener(NetTaskDoneListener listener, Object context) {
        super.setListener(listener, context);
    }

    @Override
    public void cancelTask() {
        super.cancelTask();
    }

    @Override
    public void run() {
        
    }

}
