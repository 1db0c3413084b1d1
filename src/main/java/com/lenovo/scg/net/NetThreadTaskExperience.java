/*
 * Public task subclass in which every override forwards to NetThreadTask. run calls Thread.run,
 * which executes a target Runnable only if one was passed to the constructor, and none is passed
 * here.
 */
package com.lenovo.scg.net;

public class NetThreadTaskExperience extends NetThreadTask {

    @Override
    public void setTaskPara(Object dataType, Object dataUrl, int nRetryCnt) {
        super.setTaskPara(dataType, dataUrl, nRetryCnt);
    }

    @Override
    public void setListener(final NetTaskDoneListener listener, final Object context) {
        super.setListener(listener, context);
    }

    @Override
    public void cancelTask() {
        super.cancelTask();
    }

    @Override
    public void setTaskGcListener(final TaskGcListener listener) {
        super.setTaskGcListener(listener);
    }

    @Override
    public void run() {
        super.run();
    }
}
