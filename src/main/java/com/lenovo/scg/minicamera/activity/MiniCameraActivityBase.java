package com.lenovo.scg.minicamera.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the mini camera screen: a full-screen, untitled window that stays on while scanning.
 * It is a FragmentActivity because the scan engine and its dialogs take one.
 */
public class MiniCameraActivityBase extends FragmentActivity {

    @Override
    public void onCreate(Bundle icicle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
