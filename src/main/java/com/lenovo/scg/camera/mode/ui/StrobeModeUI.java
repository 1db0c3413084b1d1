/*
 * A FrameLayout for the strobe mode that finds a progress wheel and a count label among its
 * inflated children. Both views are looked up once inflation finishes. Before that the getter
 * returns null and the count setters do nothing.
 */
package com.lenovo.scg.camera.mode.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.ui.ProgressWheel;

public class StrobeModeUI extends FrameLayout {
    private static final String TAG = "StrobeModeUI";

    private Context mContext;
    private ProgressWheel pwTwo;
    private TextView mTestCount;

    public StrobeModeUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        // The children exist only after inflation, so these lookups cannot happen in the
        // constructor.
        pwTwo = (ProgressWheel) findViewById(R.id.progress_bar_two);
        mTestCount = (TextView) findViewById(R.id.test_strobe_input_count);
        Log.d(TAG, "onFinishInflate");
        super.onFinishInflate();
    }

    public ProgressWheel getProgressWheel() {
        return pwTwo;
    }

    public void setCount(int input) {
        if (mTestCount != null) {
            mTestCount.setVisibility(View.VISIBLE);
            // The count is turned into a String first, because the setText overload that takes an
            // int reads it as a resource id. For example, 12 is shown as "12".
            mTestCount.setText(Integer.valueOf(input).toString());
        }
    }

    public void setCountRotation(int rotation) {
        if (mTestCount != null) {
            // The int is widened to a float angle in degrees.
            mTestCount.setRotation(rotation);
        }
    }
}
