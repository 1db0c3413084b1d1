/*
 * Task subclass for TASK_TYPE_FACEBOOK work; the factory returns null for that type, so instances
 * come only from direct construction.
 */
package com.lenovo.scg.net;

class NetThreadTaskFacebook extends NetThreadTask {
    @Override
    public void setTaskPara(Object dataType, Object dataUrl, int nRetryCnt) {
        
    }

    @Override
    public void setListener(NetTaskDoneListener listener, Object context) {
        
    }

    @Override
    public void cancelTask() {
        
    }

    @Override
    public void run() {
        
    }
}
