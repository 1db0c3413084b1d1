/*
 * A NetThreadTask whose four overridden methods have empty bodies, so running it makes no request
 * and these methods make no callback.
 */
package com.lenovo.scg.gallery3d.net;

class NetThreadTaskWeixin extends NetThreadTask {
    @Override
    public void run() {
        
    }

    @Override
    public void setTaskPara(Object dataType, Object dataUrl, int nRetryCnt) {
        
    }

    @Override
    public void setListener(NetTaskDoneListener listener, Object userContext) {
        
    }

    @Override
    public void cancelTask() {
        
    }
}
