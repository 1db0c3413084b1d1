/*
 * Task that NetThreadTaskFactory creates for TASK_TYPE_MATERIAL; its constructor receives the
 * pool's Context and action type, and setListener and cancelTask forward to NetThreadTask.
 */
package com.lenovo.scg.net;

import android.content.Context;

class NetThreadTaskMaterial extends NetThreadTask {
    public NetThreadTaskMaterial(final Context context, final NetDataConst.EnumActionType actionType) {
    }

    @Override
    public void run() {
        
    }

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
}
