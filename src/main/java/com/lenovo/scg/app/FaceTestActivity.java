/*
 * Test screen: the user enters a face distance threshold between 0.2 and 2.0. A valid value shows
 * a wait dialog and deletes all face data on a background thread, then on the main thread stores
 * the threshold in FaceDataSrv.DistinguishDistance, re-initialises the service with the activity
 * it held, closes the dialog and finishes.
 */
package com.lenovo.scg.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.face.FaceDataSrv;

public class FaceTestActivity extends Activity implements View.OnClickListener{

    private ProgressDialog mDlgLoading = null;
    private AbstractGalleryActivity mActivity =null;
    private EditText mEtParam = null;
    /**
     * Default threshold; applied only after the background deletion has finished.
     */
    private float mFloatParam = 0.5f;
    /**
     * 在后台程序中删除所有用户图片
     */
    private Runnable mRunnableDelAll = new Runnable(){
        // The service's activity is read before delAll so the handler can pass it back to init and
        // setActivity.
        public void run() {
            FaceDataSrv dataSrv = FaceDataSrv.getInstance();
            mActivity = dataSrv.getActivity();
            dataSrv.delAll();
            mHandler.sendEmptyMessage(0);
        }
    };
    
    /**
     * Created on the main thread, so this runs on the UI thread where the dialog can be dismissed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FaceDataSrv dataSrv = FaceDataSrv.getInstance();
            FaceDataSrv.DistinguishDistance = mFloatParam;
            dataSrv.init(mActivity);
            dataSrv.setActivity(mActivity);
            hideWait();
            finish();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_test_activity);
        
        //设置按钮
        final Button btnSet = (Button) findViewById(R.id.btnSet);
        btnSet.setOnClickListener(this);
        // The label means "Set parameters"; the hint asks for a value between 0.2 and 2.0.
        btnSet.setText("设置参数");
        
        mEtParam = (EditText) findViewById(R.id.etParam);
        mEtParam.setHint("请输入0.2到2.0之间的数值");
    }
    
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        case R.id.btnSet:
            // 捕获无法解析的输入
            try {
                String sParam = mEtParam.getText().toString();
                float fParam = Float.parseFloat(sParam);
                // Bounds are inclusive; a parse failure and an out-of-range value both fall
                // through to the "invalid input" toast.
                if (fParam >= 0.2f && fParam <= 2.0f) {
                    mFloatParam = fParam;
                    showWait();
                    Thread td = new Thread(mRunnableDelAll);
                    td.start();
                    return;// 正常完成
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(this, "输入的数据非法", Toast.LENGTH_SHORT).show();
            break;
         default:
            break;
        }
    }
    
    /**
     * A non-cancelable dialog; the null check keeps a second call from opening another one.
     */
    private void showWait() {
        synchronized (this) {
            if (mDlgLoading == null) {
                String sMsg = getResources().getString(R.string.sMessageWait);
                mDlgLoading = ProgressDialog.show(this, null, sMsg, false, false);
            }
        }
    }
    
    /**
     * The field is reset even when no dialog was showing, so a later showWait opens a new dialog.
     */
    private void hideWait() {
        synchronized (this) {
            if (mDlgLoading != null) {
                mDlgLoading.dismiss();
            }
            mDlgLoading = null;
        }
    }
}
