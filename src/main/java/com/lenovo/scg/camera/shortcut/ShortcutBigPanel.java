/*
 * Hosts one list view and swaps in an adapter chosen by a panel name. The list view is found when
 * inflation finishes, and the two controllers are set from outside through setters. showListView
 * passes both controllers into the new adapter, so they must be set, and inflation finished,
 * before it is called. Each call builds a fresh adapter instead of reusing the previous one.
 */
package com.lenovo.scg.camera.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.setting.CameraSettingController;

public class ShortcutBigPanel extends LinearLayout {
    private final String TAG = "ShortcutBigPanel";
    private Context mContext;
    private ShortcutAdapterController mAdapterController;
    private CameraSettingController mCameraSettingController;
    private ListView mListView;
    
    public ShortcutBigPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e(TAG, "ShortcutViewItem");
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.e(TAG, "onFinishInflate");
        // Looked up here because child views exist only after inflation; showListView needs it to
        // be non-null.
        mListView = (ListView) findViewById(R.id.shortcutlist1); 
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e(TAG, "onDetachedFromWindow");
    }
    
    /**
     * Handed to each adapter; the antibanding and color effect adapters call hideBigPanel on it
     * after a row click.
     */
    public void setShortcutAdapterController(ShortcutAdapterController adapters){
        mAdapterController = adapters;
    }
    
    /**
     * Must be set before showListView, because the adapter constructors receive it and the
     * antibanding and color effect adapters read preferences from it straight away.
     */
    public void setCameraSettingController(CameraSettingController controller) {
        mCameraSettingController = controller;
    }

    /**
     * Names are matched exactly and case-sensitively. A name matched by no branch leaves the
     * current adapter in place, and a null name throws NullPointerException at the first equals.
     */
    public void showListView(String listname) {
        Log.e(TAG, "showListView : " + listname);
        if(listname.equals("flash")) {
            ShortcutFlashAdapter adapter = new ShortcutFlashAdapter(mContext, mAdapterController, mCameraSettingController);
            mListView.setAdapter(adapter);
        } else if(listname.equals("function")) {
            ShortcutFunctionAdapter adapter = new ShortcutFunctionAdapter(mContext, mAdapterController, mCameraSettingController);
            mListView.setAdapter(adapter);
        } else if(listname.equals("metering")) {
            ShortcutMeteringAdapter adapter = new ShortcutMeteringAdapter(mContext, mAdapterController, mCameraSettingController);
            mListView.setAdapter(adapter);
        } else if(listname.equals("antibanding")) {
            ShortcutAntibandingAdapter adapter = new ShortcutAntibandingAdapter(mContext, mAdapterController, mCameraSettingController);
            mListView.setAdapter(adapter);
        } else if(listname.equals("voicekey")) {
            ShortcutVoiceKeyAdapter adapter = new ShortcutVoiceKeyAdapter(mContext, mAdapterController, mCameraSettingController);
            mListView.setAdapter(adapter);
        } else if(listname.equals("video")) {
            ShortcutVideoAdapter adapter = new ShortcutVideoAdapter(mContext, mAdapterController, mCameraSettingController);
            mListView.setAdapter(adapter);
        } else if(listname.equals("line")) {
            ShortcutLineAdapter adapter = new ShortcutLineAdapter(mContext, mAdapterController, mCameraSettingController);
            mListView.setAdapter(adapter);
        } else if(listname.equals("video_quality")) {
            ShortcutVQualityAdapter adapter = new ShortcutVQualityAdapter(mContext, mAdapterController, mCameraSettingController);
            mListView.setAdapter(adapter);
        } else if(listname.equals("size")){
            ShortcutSizeAdapter adapter = new ShortcutSizeAdapter(mContext, mAdapterController, mCameraSettingController);
            mListView.setAdapter(adapter);
        } else if(listname.equals("coloreffect")){
            ShortcutColorEffectAdapter adapter = new ShortcutColorEffectAdapter(mContext, mAdapterController, mCameraSettingController);
            mListView.setAdapter(adapter);
        }
    }
    
}
