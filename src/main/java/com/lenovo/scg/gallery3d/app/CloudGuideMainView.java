/*
 * Shows a full-screen cloud guide image that closes on a tap. The boolean extra
 * FIRST_INIT_SHOW_CLOUD_GUIDE changes two things: a tap then returns RESULT_OK, and the back key
 * is ignored. The decoded background bitmap is owned by this activity and recycled in onDestroy.
 */
package com.lenovo.scg.gallery3d.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lenovo.scg.R;

public class CloudGuideMainView extends Activity {
    private View mWelcome;
    private Bitmap mBmpBkg = null;
    private boolean mIsFirstInitShowUserGuide;
    public static final String FIRST_INIT_SHOW_CLOUD_GUIDE = "FIRST_INIT_SHOW_CLOUD_GUIDE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Defaults to false when the extra is absent.
        mIsFirstInitShowUserGuide = getIntent().getBooleanExtra(FIRST_INIT_SHOW_CLOUD_GUIDE, false);
        setContentView(R.layout.cloud_guide_view);

        mWelcome = findViewById(R.id.frame);
        mWelcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only taps on the frame view close the guide.
                if (view == mWelcome) {
                    // On a first-run launch the caller gets RESULT_OK; otherwise the result is
                    // left unset.
                    if(mIsFirstInitShowUserGuide) {
                        setResult(RESULT_OK, null);
                    }
                    finish();
                }
            }
        });

        mBmpBkg = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_guide_bg);
        Drawable drBkg = new BitmapDrawable(getResources(), mBmpBkg);
        mWelcome.setBackground(drBkg);
    }

    @Override
    public void onBackPressed() {
        // On a first-run launch back does nothing, so a tap on the guide is the only way out.
        if(!mIsFirstInitShowUserGuide) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The background is detached before the bitmap is recycled, so the view never draws a
        // recycled bitmap.
        mWelcome.setBackground(null);
        if (mBmpBkg != null && !mBmpBkg.isRecycled()) {
            mBmpBkg.recycle();
            mBmpBkg = null;
        }
        // Only a request; the runtime may ignore it.
        System.gc();
    }
}
