/*
 * Base for pool tasks: a Thread subclass that NetThreadPool submits to its executor as a Runnable
 * after calling setListener and setTaskGcListener; subclasses override these hooks and run.
 */
package com.lenovo.scg.net;

public abstract class NetThreadTask extends Thread {
    public interface TaskGcListener {
        void onTaskGc(NetThreadTask task);
    }
    
    public void setTaskPara(Object dataType, Object dataUrl, int nRetryCnt) {
        
    }
    
    public void setListener(final NetTaskDoneListener listener, final Object context) {
        
    }
    
    public void cancelTask() {
        
    }
    
    public void setTaskGcListener(final TaskGcListener listener) {
        
    }
}
