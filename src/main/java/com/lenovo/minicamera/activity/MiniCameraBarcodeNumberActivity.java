/*
 * Shows a full-screen, untitled screen with a text field, a search button and a return button.
 * Tapping search reads the typed text. Empty text shows a hint toast. Any other text goes to an
 * Etao-backed engine's handleExpress. That engine is created on the first non-empty search and
 * reused on later ones. The return button just finishes the activity.
 */
package com.lenovo.minicamera.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lenovo.minicamera.engine.IMiniCameraQRandBarCodeEngine;
import com.lenovo.minicamera.engine.etao.MiniCameraEtaoQRandBarCodeEngine;
import com.lenovo.scg.R;

public class MiniCameraBarcodeNumberActivity extends FragmentActivity implements OnClickListener {
    private static final String TAG = "BarcodeNumberActivity";

    private EditText mInputView;
    private ImageView mSearchView;
    private ImageView mReturnview;
    
    private IMiniCameraQRandBarCodeEngine mIQRandBarCodeEngine = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws,
        // so this stays ahead of the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTitle(R.string.kakalib_express_no);
        setContentView(R.layout.minicamera_barcode_number_activity);
        initViews();
    }

    private void initViews() {
        mInputView = (EditText) findViewById(R.id.barcode_number_activity_input_editview);
        mSearchView = (ImageView) findViewById(R.id.barcode_number_activity_search_btn);
        mSearchView.setOnClickListener(this);
        mReturnview = (ImageView) findViewById(R.id.barcode_number_activity_header_return_btn);
        mReturnview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.barcode_number_activity_search_btn: {
                Log.i(TAG, "onClick, barcode_number_activity_ok_textview!!");
                handleInput();
            } break;
            case R.id.barcode_number_activity_header_return_btn: {
                Log.i(TAG, "onClick, barcode_number_activity_header_return_btn!!");
                finish();
            } break;
            default:
                break;
        }
    }

    private void handleInput() {
        // This stays null when getText returns null, and the isEmpty check below treats that the
        // same as "".
        String inputString = null;
        Editable editable = mInputView.getText();
        if (editable != null) {
            inputString = editable.toString();
        }
        
        // TextUtils.isEmpty is true only for null or zero length, so input such as " " is not
        // caught and is sent on unchanged.
        if(TextUtils.isEmpty(inputString)) {
            Toast.makeText(MiniCameraBarcodeNumberActivity.this, R.string.barcode_number_activity_hint, Toast.LENGTH_SHORT).show();
        } else {
            createEngine();
            handleData(inputString);
        }
    }

    private void createEngine() {
        // The engine is built once, with null for its last two arguments. Every later search
        // reuses the same instance.
        if(mIQRandBarCodeEngine == null) {
            mIQRandBarCodeEngine = new MiniCameraEtaoQRandBarCodeEngine(MiniCameraBarcodeNumberActivity.this, null, null);
        }
    }
    
    private void handleData(String inputString) {
        // handleInput always calls createEngine first, so this null check only matters if
        // handleData is reached some other way.
        if(mIQRandBarCodeEngine != null) {
            mIQRandBarCodeEngine.handleExpress(inputString);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
}
