/*
 * Shows a short text message in a TextView that is built on first use and added to the
 * camera_controls RelativeLayout of the set Activity, then hides it after 1500 ms. One shared
 * instance is used, and prompt shows nothing until setContext has been called and
 * setPrompterEnable(true) set. Each prompt cancels a pending hide, so the newest text stays up for
 * the full delay. destory detaches the view and drops the Activity, so a later prompt rebuilds the
 * view from a fresh setContext.
 */
package com.lenovo.scg.camera.way;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;

public class Prompter {

    private static final int MSG_REMOVE_MSG = 0;

    // 消息消失时间,单位:毫秒
    private static final int REMOVE_MSG_DELAY = 1500;

    // Log Tag
    private static final String TAG = "Prompter";

    // 单例模式
    private static Prompter mPromter = new Prompter();

    /**
     * 提示内容
     */
    private TextView mTextView = null;

    private Activity mContext = null;

    private RelativeLayout mPrompterRootView = null;

    /**
     * Prompter 使能标志,用于控制是否显示提示消息
     */
    private boolean mEnable = false;

    /**
     * Runs the delayed hide; the view is only made invisible, not removed, so the next prompt
     * reuses it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REMOVE_MSG:
                    if (mTextView != null) {
                        mTextView.setVisibility(View.INVISIBLE);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public static Prompter getInstance() {
        return mPromter;
    }

    // 无参的构造函数
    private Prompter() {
    }

    /**
     * Only stored here; the layout is looked up from this Activity lazily in getPrompterRootView.
     */
    public void setContext(Activity context) {
        this.mContext = context;
    }

    /**
     * 设置可用
     */
    public void setPrompterEnable(boolean able) {
        Log.d(TAG, "setPrompterEnable -- " + able);
        mEnable = able;
    }

    public void prompt(String str) {
        // While disabled the text is dropped, not queued, so a later enable does not show it.
        if (!mEnable) {
            Log.d(TAG, "prompt(): !mEnable && return");
            return;
        }
        if (mTextView == null) {
            initTextView();
        }

        // Cancelling the old hide first means a prompt arriving 1000 ms after another stays
        // visible for 1500 ms from the new call, not for the remaining 500 ms.
        if (mHandler.hasMessages(MSG_REMOVE_MSG)) {
            mHandler.removeMessages(MSG_REMOVE_MSG);
        }
        if (mTextView == null) {
            Log.d(TAG, "prompt(): mTextView init fail && return ");
            return;
        }
        mTextView.setText(str);
        mTextView.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(MSG_REMOVE_MSG, REMOVE_MSG_DELAY);
    }

    /**
     * Cancels the pending hide and clears every view and Activity reference held by this static
     * instance, so nothing from a finished Activity is kept or touched afterwards.
     */
    public void destory() {
        mContext = null;
        mHandler.removeMessages(MSG_REMOVE_MSG);
        if (mPrompterRootView != null && mTextView != null) {
            mPrompterRootView.removeView(mTextView);
        }
        mPrompterRootView = null;
        mTextView = null;
    }

    /**
     * 获得显示提示消息的布局根节点(相对布局)
     */
    private RelativeLayout getPrompterRootView() {
        Log.d(TAG, "getPrompterRootView()");
        // The layout is cached after the first successful lookup, so setContext with another
        // Activity does not change it until destory clears it.
        if (mPrompterRootView == null) {

            if (mContext == null) {
                Log.d(TAG, "getPrompterRootView(): mContext == null && return null");
                return null;
            }
            if (!(mContext instanceof Activity)) {
                Log.d(TAG, "getPrompterRootView(): context is not Activity && return null");
                return null;
            }

            mPrompterRootView = (RelativeLayout) mContext
                    .findViewById(R.id.camera_controls);
        }
        return mPrompterRootView;
    }
    
    /**
     * 动态创建提示内容显示所需的TextView
     */
    private void initTextView() {
        if (mContext == null) {
            Log.d(TAG, "initTextView(): mContext == null && return");
            return;
        }
        mTextView = new TextView(mContext);
        RelativeLayout mLayout = getPrompterRootView();
        if (mLayout == null) {
            Log.d(TAG, "initTextView() mLayout == null && return");
            return;
        }
        // Layout params are read only after addView, because adding the child to the
        // RelativeLayout is what gives it RelativeLayout.LayoutParams.
        mLayout.addView(mTextView);
        final RelativeLayout.LayoutParams mps = (RelativeLayout.LayoutParams) mTextView
                .getLayoutParams();
        // Places the box in the right quarter near the bottom: on a 1080 x 1920 screen it is 270
        // px wide, 810 px from the left, 1536 px from the top and 100 px tall.
        mps.width = CameraUtil.mScreenWidth / 4;
        mps.leftMargin = CameraUtil.mScreenWidth * 3
                / 4;
        mps.topMargin = CameraUtil.mScreenHeight * 4
                / 5;
        mps.height = 100;
        mTextView.setBackgroundColor(1442840320);
        mTextView.setTextColor(Color.BLUE);
    }

}
