/*
 * Builds a new task for a task type, passing on the pool's Context and the action type; only
 * TASK_TYPE_WEIBO and TASK_TYPE_MATERIAL yield a task.
 */
package com.lenovo.scg.net;

import android.content.Context;

class NetThreadTaskFactory {
    public static NetThreadTask createInstance(final NetDataConst.EnumTaskType taskType, final Context context,
            final NetDataConst.EnumActionType actionType) {
        NetThreadTask task = null;
        switch(taskType) {
            case TASK_TYPE_WEIBO: {// 社交weibo网络请求
                task = new NetThreadTaskWeibo(context, actionType);
            } break;
            case TASK_TYPE_MATERIAL: {
                task = new NetThreadTaskMaterial(context, actionType);
            } break;
            // Every other type returns null, so callers must check the result before passing it to
            // runTask.
            case TASK_TYPE_MICROALBUM:
            case TASK_TYPE_CAMERA:
            default: {
            } break;
        }
        
        return task;
    }
}
