/*
 * Picks the concrete task for a task type and builds it with the given context and action type.
 * Only the weibo, material and photographer types produce a task. Any other type falls to default
 * and the method returns null, so callers must check the result before setting parameters or
 * starting it.
 */
package com.lenovo.scg.gallery3d.net;

import android.content.Context;

import com.lenovo.scg.gallery3d.net.NetDataConst.EnumActionType;
import com.lenovo.scg.gallery3d.net.NetDataConst.EnumTaskType;

class NetThreadTaskFactory {

	/**
	 * NetThreadTaskFactory
	 * 
	 * @param type
	 * @param context
	 * @param actionType
	 * @see {@link EnumActionType}
	 */
	public static NetThreadTask createInstance(EnumTaskType type, Context context, EnumActionType actionType) {
		NetThreadTask task = null;
		switch (type) {
		case TASK_TYPE_WEIBO:
			task = new NetThreadTaskWeibo(context, actionType);
			break;
		case TASK_TYPE_MATERIAL:
			task = new NetThreadTaskMaterial(context, actionType);
			break;
		case TASK_TYPE_PHOTO_GRPAHER:
			task = new NetThreadTaskPhotoGrapher(context, actionType);
			break;
		default:
			break;
		}

		return task;

	}
}
