/*
 * Starts BoxControlActivity in single-picture or multi-picture mode from two buttons, and shows
 * any picture Uris passed in through the return_single_pic_key and return_multi_pics_key extras of
 * its starting intent. Each launch also finishes this activity.
 */
package com.lenovo.scg.gallery3d.boxcontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.scg.R;

import java.util.ArrayList;

public class RequestPicsActivity extends Activity{
    
    private static final String TAG = "BoxControlActivity";
    
    /**
     * Mode values sent under request_pics_key to choose single or multiple selection.
     */
    private static final int BOXCONTROL_SINGLE_ELEMENT_MODE = 0;
    private static final int BOXCONTROL_MULTI_ELEMENTS_MODE = 1;
    
    private Button mRequestSingleBtn = null;
    private Button mRequestMultiBtn = null;
    private TextView mTextViewUirs = null;
    
    private String mSinglePicUri = null;
    private Intent mIntent = null;
    private ArrayList<String> mUriList = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.box_control_request_layout);
        mIntent = getIntent();
        // Either extra may be absent and come back as null; both are checked before use.
        mSinglePicUri = mIntent.getStringExtra("return_single_pic_key");
        mUriList = mIntent.getStringArrayListExtra("return_multi_pics_key");
        findViewsIdByXmls();
        ResponsedViewEvents();
    }
    
    private void findViewsIdByXmls(){
        mRequestSingleBtn = (Button)findViewById(R.id.request_single_id);
        mRequestMultiBtn = (Button)findViewById(R.id.request_multi_id);
        mTextViewUirs = (TextView)findViewById(R.id.uris_textview_id);
    }
    
    private void ResponsedViewEvents(){
        mRequestSingleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSinglePic();
            }
        });
        mRequestMultiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMultiPics();
            }
        });
        if(null != mSinglePicUri) {
            mTextViewUirs.setText(mSinglePicUri);
        }
        // Each setText replaces the previous text, so only the last Uri stays visible, although
        // every Uri is logged.
        if(null != mUriList) {
            for(int i = 0; i < mUriList.size(); i++) {
                mTextViewUirs.setText(mUriList.get(i));
                Log.i(TAG, "mUriList.get(i) = " + mUriList.get(i));
            }
        }
    }
    /**
     * The request code -1 is negative, so no result is delivered back to this activity, which then
     * finishes itself.
     */
    protected void requestMultiPics() {
        Intent requestIntent = new Intent();
        requestIntent.setClass(this, BoxControlActivity.class);
        requestIntent.setAction("android.boxcontrol.action");
        requestIntent.putExtra("request_pics_key", BOXCONTROL_MULTI_ELEMENTS_MODE);
        startActivityForResult(requestIntent, -1);
        finish();
    }
    /**
     * Same as requestMultiPics except for the single-selection mode value.
     */
    private void requestSinglePic() {
        Intent requestIntent = new Intent();
        requestIntent.setClass(this, BoxControlActivity.class);
        requestIntent.setAction("android.boxcontrol.action");
        requestIntent.putExtra("request_pics_key", BOXCONTROL_SINGLE_ELEMENT_MODE);
        startActivityForResult(requestIntent, -1);
        finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
