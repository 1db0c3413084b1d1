/*
 * Shows a focus result hint as two copies of the same text, one in a portrait container and one in
 * a landscape container. setHint and setHintColor write both copies, and setOrientation makes one
 * container visible and removes the other. The child views are found in onFinishInflate, so the
 * setters work only after inflation has finished.
 */
package com.lenovo.scg.camera.focus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;

public class FocusResultScreenHint extends RelativeLayout {
    private static final String TAG = "FocusResultScreenHint";
    private String mHint;

    private LinearLayout mHintLandLL;
    private LinearLayout mHintPortLL;
    private TextView mHintLandTV;
    private TextView mHintPortTV;

    public FocusResultScreenHint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mHintLandLL = (LinearLayout) this.findViewById(R.id.focus_result_hint_bg_land);
        mHintPortLL = (LinearLayout) this.findViewById(R.id.focus_result_hint_bg_port);

        mHintLandTV = (TextView) this.findViewById(R.id.focus_result_hint_land);
        mHintPortTV = (TextView) this.findViewById(R.id.focus_result_hint_port);
    }

    /**
     * Both text views get the text, so the hint is already correct in whichever container
     * setOrientation shows later.
     */
    public void setHint(String hint) {
        mHint = hint;

        mHintLandTV.setText(hint);
        mHintPortTV.setText(hint);
    }

    public void setHintColor(int color) {
        mHintLandTV.setTextColor(color);
        mHintPortTV.setTextColor(color);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden container takes no layout space; exactly one of
     * the two is visible after each call.
     */
    private void setPortOrLandVisible(boolean portVis) {
        if (portVis) {
            mHintPortLL.setVisibility(View.VISIBLE);
            mHintLandLL.setVisibility(View.GONE);
        } else {
            mHintPortLL.setVisibility(View.GONE);
            mHintLandLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only exact values match: 90, 270, or an unnormalised 360 all select the landscape hint.
     */
    public void setOrientation(int orientation) {
        // 0 and 180 degrees show the portrait hint, any other angle the landscape one
        if (orientation == 0 || orientation == 180) {
            setPortOrLandVisible(true);
        } else {
            setPortOrLandVisible(false);
        }
    }
}
