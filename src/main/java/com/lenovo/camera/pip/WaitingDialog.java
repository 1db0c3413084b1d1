/*
 * Shows one shared ProgressDialog at a time through a singleton: show creates it on first use or
 * reuses it with a new title and message, and cancel closes and forgets it.
 */
package com.lenovo.camera.pip;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待对话框
 * */
public class WaitingDialog { 
	private ProgressDialog mWaitingDialog = null;
	private static WaitingDialog dialog = new WaitingDialog();
	
	private WaitingDialog() {};
	
	/**
	 * 实例化
	 * */
	public static WaitingDialog newInstance(){
		return dialog;
	}
	
	/**
	 * 根据标题、消息显示对话框
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * */
	public void show( Context context, String title, String msg ){
        // An existing dialog keeps the context it was built with; a new context takes effect only
        // after cancel.
        if ( mWaitingDialog == null ) {
            mWaitingDialog = new ProgressDialog( context );
        }
        mWaitingDialog.setTitle( title );
        mWaitingDialog.setMessage( msg );
        mWaitingDialog.show( );
    }
	
	/**
	 * 取消显示的对话框.
	 * */
	public void cancel(){
		if ( mWaitingDialog != null ) {
            mWaitingDialog.cancel();
            mWaitingDialog = null;
        }
	}
}
