/*
 * Dialog asking whether to turn on a no-touch feature, shown with a confirm and a cancel button.
 * needShow returns true once per preference store, because it reads the flag with default true and
 * at once writes false. onCreate inflates the layout and routes both buttons to this dialog's
 * onClick. Confirm calls doConfirm; cancel calls doCancel and then dismisses. A listener must be
 * set with setClickLitener before any button is pressed.
 */
package com.lenovo.scg.camera.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;

public class  NoTouchGuideTip extends Dialog  implements View.OnClickListener{
	
	private String TAG="NoTouchGuideTip";
	private Context mContext;
	private static String NOTOUCH_GUIDE_TIP="NoTouchGuideTip";
	private Button mNotouchOk;
	private Button mNotouchNo;
	
	/**
	 * Reading and clearing happen in one call, so merely checking uses up the single showing. Any
	 * exception, or a missing preference store, yields false.
	 */
	public static boolean needShow(Context context) {
        boolean need  = false;
        try {
            SharedPreferences preferences = SharedPreferenceUtils.getSCGPreferences();
            if (preferences != null) {
                need = preferences.getBoolean(NOTOUCH_GUIDE_TIP, true);
                // apply updates the in-memory value at once and writes to disk in the background,
                // so a second call in the same process already sees false.
                preferences.edit().putBoolean(NOTOUCH_GUIDE_TIP, false).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return need;
    }
	
	public NoTouchGuideTip(Context context, int theme) {
        super(context, theme);
        this.mContext  = context;
    }

    public NoTouchGuideTip(Context context) {
        super(context);
        this.mContext  = context;
    }
    
    /**
     * Null until setClickLitener is called; onClick calls it without a check.
     */
    public ClickListenerInterface mClickListenerInterface;
    
    public interface ClickListenerInterface
    {
        public void doConfirm();
        
        public void doCancel();
    }
    
    public void setClickLitener(ClickListenerInterface clickListenerInterface)
    {
        this.mClickListenerInterface = clickListenerInterface;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_notouch_guide_tip);
        mNotouchOk = (Button) findViewById(R.id.notouch_OK);
        mNotouchNo = (Button) findViewById(R.id.notouch_NO);
        mNotouchNo.setOnClickListener(this);
        mNotouchOk.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Confirm leaves the dialog open; only the cancel branch dismisses it here.
            case R.id.notouch_OK:
                //确定
            	mClickListenerInterface.doConfirm();
            	Log.d(TAG, "开启 无触");
                break;
            case R.id.notouch_NO:
                //取消
            	mClickListenerInterface.doCancel();
            	Log.d(TAG, "暂不开启  无触");
                this.dismiss();
                break;
        }
    }

}
