/*
 * RelativeLayout that, after inflation, finds the child group modelistview and gives each of its
 * direct children one shared click listener. A click looks up a mode in a static map from item id
 * to mode, then hides the whole list. The map is built once per class load.
 */
package com.lenovo.scg.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.mode.ModeFactory;

import java.util.HashMap;

public class ModeView extends RelativeLayout {
	private final String TAG = "ModeView";
	private View mModeMask;
	private ViewGroup mModeListView;
	private TextView mModeSpuerNighttext;
	private TextView mModeSmiletext;
	private TextView mModeNighttext;
	private TextView mModeLowlighttext;
	private TextView mModeBursttext;
	private TextView mModeTimertext;
	private TextView mModeSelftext;
	private TextView mModeBeautytext;
	private TextView mModeFullviewtext;
	private TextView mModeextext;
	private TextView mModePIPtext;
	private TextView mModeMacrotext;
	private TextView mModeHDRtext;
	private ImageView mModeexMask;
	private TextView mModeWidetext;
	private TextView mModeSpeechPhototext;

	/*
	 * Use a map to bind layout id to mode
	 */
	private static HashMap<Integer, ModeFactory.MODE> mMapId2Mode = new HashMap<Integer, ModeFactory.MODE>(){
		{
			// Only these four ids have entries; any other clicked child gets null from the lookup.
			put(R.id.fullview, ModeFactory.MODE.PANORAMA);
			put(R.id.night, ModeFactory.MODE.NIGHT);
			put(R.id.hdr, ModeFactory.MODE.HDR);
			put(R.id.supernight, ModeFactory.MODE.SUPERNIGHT);
		}
	};
	View.OnClickListener mModeClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.e(TAG, "onClick");
			// The mode is null for an unmapped id; the list is hidden either way.
			ModeFactory.MODE mode = mMapId2Mode.get(v.getId());
			mModeListView.setVisibility(View.GONE);
		}
	};

	public ModeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.e(TAG, "ModeView");
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Log.e(TAG, "onFinishInflate");
		// Children from the layout exist only once inflation finishes, so the lookup has to happen
		// here and not in the constructor.
		mModeListView = (ViewGroup) findViewById(R.id.modelistview);
		
		int childNum = mModeListView.getChildCount();
		int  i;
		// Only direct children get the listener; views nested inside them keep their own click
		// handling.
		for(i=0;i<childNum;i++){
			mModeListView.getChildAt(i).setOnClickListener(mModeClicked);
		}
	}
	
}
